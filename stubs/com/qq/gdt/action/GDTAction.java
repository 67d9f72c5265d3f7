// Stand-in for the Tencent GDT (ad attribution) SDK: accepts and logs the user actions, no
// network; actions before init and start are dropped.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";
    private static boolean initialized = false;
    private static boolean started = false;
    private static String userUniqueId;

    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        initialized = true;
        Log.d(TAG, "init, userActionSetId: " + userActionSetId + ", channel: " + channel);
    }

    public static void start() {
        started = initialized;
        Log.d(TAG, "start, tracking: " + started);
    }

    public static void setUserUniqueId(String id) {
        userUniqueId = id;
    }

    public static void logAction(String type) {
        logAction(type, null);
    }

    public static void logAction(String type, JSONObject params) {
        Log.d(TAG, (started ? "action: " : "not started, dropped: ") + type + " " + params + ", user: " + userUniqueId);
    }
}
