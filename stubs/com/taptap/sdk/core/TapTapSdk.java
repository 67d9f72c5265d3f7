// Stand-in for the TapTap SDK's entry point: init keeps the options and the app's context;
// TapTapLogin and TapTapUpdate refuse to work before it.
package com.taptap.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class TapTapSdk {
    private static TapTapSdkOptions options;
    private static Context context;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        if (context == null || sdkOptions == null || sdkOptions.clientId == null || sdkOptions.clientId.isEmpty()) {
            throw new IllegalArgumentException("context and client id are required");
        }
        options = sdkOptions;
        TapTapSdk.context = context.getApplicationContext();
        if (sdkOptions.enableLog) {
            Log.d("TapTapSdk", "init, clientId: " + sdkOptions.clientId + ", region: " + sdkOptions.region);
        }
    }

    public static boolean isInitialized() {
        return options != null;
    }

    /** Where the SDK keeps its own data on the device (the signed-in account). */
    public static SharedPreferences preferences() {
        return context.getSharedPreferences("taptap_sdk", Context.MODE_PRIVATE);
    }
}
