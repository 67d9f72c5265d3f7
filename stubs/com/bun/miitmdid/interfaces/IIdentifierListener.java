// Stand-in for the MSA device-id SDK (v1.0.22) listener of the id result.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
