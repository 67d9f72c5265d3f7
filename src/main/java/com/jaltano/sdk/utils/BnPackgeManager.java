/*
 * Answers questions about other installed apps through the PackageManager: whether one package is
 * installed, and a map from each installed package to its label. Failures are logged rather than
 * thrown.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;

/**
 * 应用安装信息
 */
public class BnPackgeManager {

    public static String isInstalledApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return BnConstant.InstallApp.INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            return BnConstant.InstallApp.NOT_INSTALLED;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return BnConstant.InstallApp.UNKNOWN;
        }
    }

    /**
     * package name to label of every installed application.
     */
    public static HashMap<String, String> getAllAppInfo(Activity activity) {
        HashMap<String, String> map = new HashMap<>();
        try {
            PackageManager pm = activity.getPackageManager();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                map.put(info.packageName, String.valueOf(info.loadLabel(pm)));
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return map;
    }
}
