// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the callback of InitSdk. The SDK calls both
// forms; a caller implements the one it knows.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    default void onSupport(IdSupplier idSupplier) {
    }

    default void OnSupport(boolean isSupport, IdSupplier idSupplier) {
    }
}
