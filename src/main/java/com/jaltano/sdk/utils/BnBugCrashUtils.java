/*
 * Event and crash-info helpers that only write to BnLog. Pay events use their own tag,
 * BugPayEvent, apart from BugEvent.
 */
package com.jaltano.sdk.utils;

import android.os.Build;
import android.util.Log;

import com.jaltano.sdk.statistics.BnLog;

/**
 * 异常事件记录: logged only (it is also called from the HTTP error paths).
 */
public class BnBugCrashUtils {

    /**
     * Each event is one warning line, title then detail: uploadEvent("login", "timeout") logs
     * "login: timeout".
     */
    public static void uploadEvent(String title, String detail) {
        BnLog.w("BugEvent", title + ": " + detail);
    }

    public static void uploadPayEvent(String title, String detail) {
        BnLog.w("BugPayEvent", title + ": " + detail);
    }

    public static String getErrorStack(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static void setDeviceInfo() {
        BnLog.d("BugEvent", "device: " + Build.MANUFACTURER + " " + Build.MODEL + ", android " + Build.VERSION.RELEASE);
    }
}
