/*
 * Reads application meta-data from the manifest as text, using the SDK's application context
 * unless a context is passed.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * manifest meta-data. A missing key gives "", a numeric value its text.
 */
public class ManifestUtils {

    public static String get(String key) {
        return get(SdkManager.getInstance().getAppContext(), key);
    }

    public static String get(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data at all leaves metaData null; the resulting exception, like
            // any other, is caught and gives "".
            Object value = appInfo.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
