/*
 * Wraps the two API 23 permission calls in an SDK_INT check, so callers can use them on any device
 * without checking the version themselves.
 */
package com.jaltano.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permission calls that exist only from API 23; below that every permission counts as
 * granted at install time.
 */
public class BnFunctionVsAdapter {

    public static int checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.checkSelfPermission(permission);
        }
        // Reported as granted, since older systems grant permissions at install time.
        return PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Below 23 nothing is requested and no result callback arrives, so callers should
            // check again rather than wait.
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
