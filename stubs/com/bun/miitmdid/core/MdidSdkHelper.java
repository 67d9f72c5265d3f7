// Stand-in for the MSA device-id SDK's entry point, called by reflection with the listener type
// of each SDK version. No device-id service runs here: every listener is told the device is not
// supported (no supplier), and the "device not supported" code is returned.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return notSupported();
    }

    public static int InitSdk(Context context, boolean logOn, com.bun.supplier.IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return notSupported();
    }

    public static int InitSdk(Context context, boolean logOn, com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return notSupported();
    }

    private static int notSupported() {
        Log.d("MdidSdkHelper", "device not supported");
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
