/*
 * Gives an MD5 hex digest of text and copies between string-valued and object-valued HashMaps. A
 * null map gives an empty map, never null.
 */
package com.jaltano.sdk.utils;

import com.jaltano.sdk.statistics.BnLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * md5 and map conversions.
 */
public class HashUtils {

    /**
     * Lower-case hex md5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned and %02x pads it to two digits, so the 16
                // digest bytes always give 32 characters; for example, byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    public static HashMap<String, Object> str2obj(HashMap<String, String> map) {
        HashMap<String, Object> result = new HashMap<>();
        if (map != null) {
            result.putAll(map);
        }
        return result;
    }

    public static HashMap<String, String> obj2str(HashMap<String, Object> map) {
        HashMap<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Null values stay null instead of becoming the text "null", unlike
                // JsonUtils.mapToMapString.
                result.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return result;
    }
}
