/*
 * Wraps one private SharedPreferences file with typed reads and writes, opened through
 * SdkManager's application context when the object is built. Each write is a separate synchronous
 * commit, so the value is on disk when the call returns.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, named prefix + name ("bn_" by default). Missing keys give "", false
 * or 0.
 */
public class SharePreDataUtils {

    private final SharedPreferences preferences;

    /**
     * DeviceInfoManager and SdkManager use this form for their device and user stores.
     */
    public SharePreDataUtils(String name) {
        this(name, "bn_");
    }

    /**
     * The application context must already be available. For example, name "device" with the
     * default prefix opens bn_device.
     */
    public SharePreDataUtils(String name, String prefix) {
        preferences = SdkManager.getInstance().getAppContext()
                .getSharedPreferences(prefix + name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String val) {
        preferences.edit().putString(key, val).commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean val) {
        preferences.edit().putBoolean(key, val).commit();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int val) {
        preferences.edit().putInt(key, val).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
