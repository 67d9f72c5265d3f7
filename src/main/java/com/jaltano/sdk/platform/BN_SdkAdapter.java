/*
 * Static helpers that build JSONObjects from a map or a message and read string values back
 * without throwing. Failures are logged through BnLog or printed, and the caller gets an empty
 * object or the default value.
 */
package com.jaltano.sdk.platform;

import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BN_SdkAdapter {


    /**
     * Copies each entry as a string pair; a null map throws inside the try, so the result is an
     * empty object.
     */
    public static JSONObject jsonMsg(HashMap<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, String> entry = iterator.next();
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return json;
    }

    public static JSONObject jsonMsg(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put(BN_Constants.User.MSG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The two-argument overloads fall back to an empty string.
     */
    public static String getJsonValue(String jsonString, String key){
        return getJsonValue(jsonString, key, "");
    }

    public static String getJsonValue(JSONObject jsonObject , String key){
        return getJsonValue(jsonObject, key, "");
    }

    /**
     * Returns defaultValue when the text is null or not a JSON object, or when the key is absent;
     * for example, ("{\"a\":\"x\"}", "b", "d") gives "d".
     */
    public static String getJsonValue(String jsonString , String key , String defaultValue){
        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            defaultValue = jsonObject.optString(key, defaultValue);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return defaultValue;
    }

    public static String getJsonValue(JSONObject jsonObject , String key , String defaultValue){
        try{
            if (jsonObject != null) {
                defaultValue = jsonObject.optString(key, defaultValue);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return defaultValue;
    }

}
