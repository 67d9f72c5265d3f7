// Stand-in for the Kuaishou attribution SDK: accepts and logs the game's events and page
// changes, no network; calls before init are dropped.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        Log.d(TAG, "init, appId: " + turboConfig.appId + ", appName: " + turboConfig.appName + ", channel: " + turboConfig.appChannel + ", debug: " + turboConfig.enableDebug);
    }

    public static void onRegister() {
        report("register");
    }

    public static void onPay(double amount) {
        report("pay " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        report("create role " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        report("upgrade role " + level);
    }

    public static void onGameWatchRewardVideo() {
        report("watch reward video");
    }

    public static void onPageResume(Activity activity) {
        report("page resume " + activity.getLocalClassName());
    }

    public static void onPagePause(Activity activity) {
        report("page pause " + activity.getLocalClassName());
    }

    public static void onPageResume() {
        report("page resume");
    }

    public static void onPagePause() {
        report("page pause");
    }

    public static void reportKeyPathOptimization(String name) {
        report("key path " + name);
    }

    private static void report(String what) {
        Log.d(TAG, (config == null ? "not initialized, dropped: " : "report: ") + what);
    }
}
