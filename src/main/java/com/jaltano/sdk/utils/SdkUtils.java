/*
 * Tells whether this app is in front in two ways: by the importance of its process, or by the
 * package of the top task's activity. Both return false when the system gives no data.
 */
package com.jaltano.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 前后台判断
 */
public class SdkUtils {

    /**
     * By the importance of this app's process.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process whose name equals the package name is matched, which is the app's
            // default process; other processes of the app are ignored.
            if (context.getPackageName().equals(info.processName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * By the package of the top task.
     */
    public static boolean isAppInTopTask(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                    && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
        } catch (Throwable e) {
            // Errors, such as a missing ActivityManager, count as not on top.
            return false;
        }
    }
}
