// Stand-in for the TapTap SDK's entry point: init keeps the options; TapTapLogin and
// TapTapUpdate refuse to work before it.
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

public class TapTapSdk {
    private static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        if (context == null || sdkOptions == null || sdkOptions.clientId == null || sdkOptions.clientId.isEmpty()) {
            throw new IllegalArgumentException("context and client id are required");
        }
        options = sdkOptions;
        if (sdkOptions.enableLog) {
            Log.d("TapTapSdk", "init, clientId: " + sdkOptions.clientId + ", region: " + sdkOptions.region);
        }
    }

    public static boolean isInitialized() {
        return options != null;
    }
}
