// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the ids that the SDK hands over.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
