// Stand-in for the MSA device-id SDK (v1.0.22) supplier of the device's OAID, VAID and AAID.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
