// Stand-in for the MSA OAID SDK (com.bun.miitmdid): an id supplier; empty and unsupported when
// made without ids.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    private final String oaid;
    private final String vaid;
    private final String aaid;

    public IdSupplierImpl() {
        this("", "", "");
    }

    public IdSupplierImpl(String oaid, String vaid, String aaid) {
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }

    @Override
    public boolean isSupported() {
        return !oaid.isEmpty();
    }

    @Override
    public String getOAID() {
        return oaid;
    }

    @Override
    public String getVAID() {
        return vaid;
    }

    @Override
    public String getAAID() {
        return aaid;
    }
}
