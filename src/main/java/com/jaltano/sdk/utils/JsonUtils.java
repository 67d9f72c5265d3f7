/*
 * Converts between JSON text, org.json objects, Gson output and maps. Parse failures are logged
 * and yield empty results instead of exceptions, so callers always get a usable value.
 */
package com.jaltano.sdk.utils;

import com.google.gson.Gson;
import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON 工具
 */
public class JsonUtils {

    /**
     * The value of one key as text, "" when the text is not JSON or the key is missing.
     */
    public static String getJsonDataValue(String json, String key) {
        String value = "";
        if (json == null || json.isEmpty()) {
            return value;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key)) {
                // optString turns a value that is not a string into its text; for example, the
                // number 5 becomes "5".
                value = jsonObject.optString(key, "");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return value;
    }

    public static JSONObject mapToJson(Map<String, Object> map) {
        if (map == null) {
            return new JSONObject();
        }
        return new JSONObject(map);
    }

    public static HashMap<String, Object> jsonToMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            // A null or malformed text throws here and leaves the map empty. Values keep their
            // org.json types, so nested values stay JSONObject or JSONArray.
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.get(key));
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return map;
    }

    /**
     * null gives "{}".
     */
    public static String toJson(Object object) {
        if (object == null) {
            return "{}";
        }
        // A new Gson per call, with Gson's default rules, which leave out fields whose value is
        // null.
        return new Gson().toJson(object);
    }

    /**
     * {"msg": msg}, the data of a callback answer.
     */
    public static JSONObject toMsg(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return json;
    }

    public static HashMap<String, String> mapToMapString(Map<String, Object> map) {
        HashMap<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Null values become the text "null", unlike HashUtils.obj2str, which keeps them
                // null.
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }
}
