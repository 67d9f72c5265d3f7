/*
 * Gives static typed access to the SDK preferences file named by BnConstant.SHAREPER_NAME, looked
 * up again on every call through SdkManager's application context. Writes commit synchronously,
 * and missing keys read as 0 or false.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltano.sdk.entity.BnConstant;

/**
 * SharedPreferences存储工具类 of the SDK (file bn_user).
 */
public class SharePreUtils {

    private static SharedPreferences prefs() {
        return SdkManager.getInstance().getAppContext()
                .getSharedPreferences(BnConstant.SHAREPER_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int val) {
        prefs().edit().putInt(key, val).commit();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putBoolean(String key, boolean val) {
        prefs().edit().putBoolean(key, val).commit();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
