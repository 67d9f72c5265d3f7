/*
 * Static logging helpers that write everything under one Android log tag and wrap each Log call in
 * a catch-all, so logging cannot disturb the caller; the debug-only and exception variants build
 * on them.
 */
package com.jaltano.sdk.statistics;

import android.text.TextUtils;
import android.util.Log;

import com.jaltano.sdk.entity.BnSdkData;

/**
 * SDK 日志, all output under the BN_SDK tag; the tag argument becomes a bracketed prefix.
 * Never throws.
 */
public final class BnLog {

    private static final String TAG = "BN_SDK";

    public static void d(String msg) {
        try {
            // String.valueOf turns a null message into "null".
            Log.d(TAG, String.valueOf(msg));
        } catch (Throwable ignored) {
        }
    }

    public static void d(String tag, String msg) {
        // Example: d("Net", "ok") logs "[Net] ok" at debug level.
        d("[" + tag + "] " + msg);
    }

    public static void i(String msg) {
        try {
            Log.i(TAG, String.valueOf(msg));
        } catch (Throwable ignored) {
        }
    }

    public static void w(String tag, String msg) {
        try {
            Log.w(TAG, "[" + tag + "] " + msg);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sensitive data (accounts, file contents): logged only while the game runs the SDK in debug.
     */
    public static void hideLog(String tag, String msg) {
        BnSdkData data = BnSdkData.bnSdkData;
        // Nothing is logged before BnSdkData.bnSdkData is set.
        if (data != null && data.isDebug) {
            d(tag, msg);
        }
    }

    public static void catchLog(Throwable e) {
        // Empty tag and message, so this takes the stack-trace branch below.
        catchLog("", "", e);
    }

    /**
     * An empty tag becomes CATCH. With a message, only e.getMessage() is appended; without one,
     * the full stack trace is logged.
     */
    public static void catchLog(String tag, String msg, Throwable e) {
        if (TextUtils.isEmpty(tag)) {
            tag = "CATCH";
        }
        if (!TextUtils.isEmpty(msg)) {
            // Example: tag "Net", msg "post" and an exception with message "timeout" log "[Net]
            // post, timeout" at warn level.
            w(tag, msg + ", " + (e == null ? "" : e.getMessage()));
        } else {
            w(tag, Log.getStackTraceString(e));
        }
    }

}
