// Stand-in for the Gism (UC attribution) SDK: accepts and logs launch, exit and events; no
// network. Events before init are dropped, as the real SDK does.
package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.event.GismEvent;

public class GismSDK {
    private static final String TAG = "GismSDK";
    private static GismConfig config;

    public static void debug() {
        Log.d(TAG, "debug mode on");
    }

    public static void init(GismConfig gismConfig) {
        config = gismConfig;
        Log.d(TAG, "init " + gismConfig.packageName + ", appId: " + gismConfig.appId + ", appName: " + gismConfig.appName + ", channel: " + gismConfig.appChannel);
    }

    public static void onLaunchApp() {
        report("launch");
    }

    public static void onEvent(GismEvent event) {
        report(String.valueOf(event));
    }

    public static void onExitApp() {
        report("exit");
    }

    private static void report(String what) {
        Log.d(TAG, (config == null ? "not initialized, dropped: " : "report: ") + what);
    }
}
