// Stand-in for the Baidu ad attribution SDK: accepts and logs the user actions, no network;
// actions before init, or while the user refuses the privacy terms, are dropped.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {
    private static final String TAG = "BaiduAction";
    private static boolean printLog = false;
    private static boolean initialized = false;
    /**
     * 1 agreed, -1 refused, 0 not asked yet.
     */
    private static int privacyStatus = 0;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        initialized = true;
        log("init, userActionSetId: " + userActionSetId);
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
        log("privacy status " + status);
    }

    public static void logAction(String type) {
        logAction(type, null);
    }

    public static void logAction(String type, JSONObject params) {
        log((initialized && privacyStatus != -1 ? "action: " : "dropped: ") + type + " " + params);
    }

    private static void log(String msg) {
        if (printLog) {
            Log.d(TAG, msg);
        }
    }
}
