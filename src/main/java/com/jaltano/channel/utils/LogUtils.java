/*
 * Writes every line under the single tag "BN_CHANNEL"; the two-argument forms put the caller's tag
 * in brackets at the front of the message instead, and catchLog reports caught exceptions at
 * warning level.
 */
package com.jaltano.channel.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志
 */
public final class LogUtils {

    private static final String TAG = "BN_CHANNEL";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, "[" + tag + "] " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, "[" + tag + "] " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, "[" + tag + "] " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, "[" + tag + "] " + msg);
    }

    public static void catchLog(Throwable e) {
        catchLog("", "", e);
    }

    public static void catchLog(String msg, Throwable e) {
        catchLog("", msg, e);
    }

    /**
     * An empty tag becomes "CATCH"; with a message it logs the message plus the exception's
     * message, so catchLog("save", e) gives "[CATCH] save, " followed by e.getMessage(), and
     * without one it logs the full stack trace.
     */
    public static void catchLog(String tag, String msg, Throwable e) {
        if (TextUtils.isEmpty(tag)) {
            tag = "CATCH";
        }

        if (!TextUtils.isEmpty(msg)) {
            w(tag, msg + ", " + e.getMessage());
        } else {
            w(tag, Log.getStackTraceString(e));
        }
    }

}
