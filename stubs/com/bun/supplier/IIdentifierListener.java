// Stand-in for the MSA device-id SDK (v1.0.13) listener of the id result.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
