// Stand-in for the Tencent GDT SDK's helpers that turn game events into GDTAction actions.
package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {
    public static void onLogin(String method, boolean success) {
        GDTAction.logAction("LOGIN", params("login_method", method, "success", success));
    }

    public static void onCreateRole(String roleName) {
        GDTAction.logAction("CREATE_ROLE", params("role_name", roleName, null, null));
    }

    public static void onUpdateLevel(int level) {
        GDTAction.logAction("UPDATE_LEVEL", params("level", level, null, null));
    }

    private static JSONObject params(String key, Object value, String key2, Object value2) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
            if (key2 != null) {
                json.put(key2, value2);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
