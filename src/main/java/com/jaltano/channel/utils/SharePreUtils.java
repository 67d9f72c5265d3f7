/*
 * Stores strings, ints and booleans in the private "bn_channel" preferences file through static
 * state. init must run first, because every other method uses the preferences and editor it sets
 * and would throw on null before that. All writes share one editor and commit synchronously.
 */
package com.jaltano.channel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存储工具类
 */

public class SharePreUtils {

    private final static String SHAREPER_NAME = "bn_channel";

    private static SharedPreferences mSharedPreferences;

    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        LogUtils.d("[init] init sharepreference");
        mSharedPreferences = context.getSharedPreferences(SHAREPER_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        editor.apply();
    }

    public static void putString(String key, String val) {
        editor.putString(key, val);
        editor.commit();
    }

    public static String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public static void putInt(String key, int val) {
        editor.putInt(key, val);
        editor.commit();
    }

    public static int getInt(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    public static void putBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
        editor.commit();
    }

    public static boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    /**
     * Reads the same string value as getString.
     */
    public static String getObject(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public static void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Keeps the key but stores "", so getString returns "" just as it would after remove.
     */
    public static void deleteKey(String key) {
        putString(key, "");
    }

}
