/*
 * Process-wide singleton. initConfig reads the plugin package name from assets once, and every
 * installation check uses it. startPlugin calls onFinish at once when the package is installed
 * with a versionCode of at least minVersion. Otherwise it shows a toast, calls onClose, and keeps
 * the tag, version and callback as one pending start. onResume, called with the returning
 * activity, re-checks and fires the pending onFinish once the plugin has appeared.
 */
package com.jaltano.bn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The companion plugin app that some web features start (e.g. the mini-program jump). Its package
 * comes from assets bnsdk/config/plugin_info.json ({"package_name": ...}). A start that finds the
 * plugin missing or too old waits, and goes on once the app is back with the plugin installed.
 */
public final class PluginManager {

    private static final PluginManager instance = new PluginManager();

    /**
     * Stays empty until initConfig succeeds; while empty, isInstalled always returns false, so
     * every start goes pending.
     */
    private String pluginPN = "";
    /**
     * Only one start can be pending; a later failed startPlugin overwrites all three fields.
     */
    private String pendingTag;
    private long pendingVersion;
    private OnPluginInitCallBack pendingCallBack;

    public static PluginManager getInstance() {
        return instance;
    }

    public void initConfig(Context context) {
        try {
            String config = AssetsUtils.getFile(context, "bnsdk/config/plugin_info.json");
            if (!TextUtils.isEmpty(config)) {
                // optString yields "" when package_name is missing, leaving the plugin treated as
                // not installed.
                pluginPN = new JSONObject(config).optString("package_name");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        BnLog.d("PluginManager", "plugin package: " + pluginPN);
    }

    public String getPluginPN() {
        return pluginPN;
    }

    private boolean isInstalled(Context context, long minVersion) {
        if (TextUtils.isEmpty(pluginPN)) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pluginPN, 0);
            // A package that is not installed makes getPackageInfo throw, which the catch turns
            // into false. The int versionCode is widened to long for the comparison.
            return info.versionCode >= minVersion;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * onFinish when the plugin (at least minVersion) is installed; otherwise the player is asked to
     * install it and onClose reports that nothing was started.
     */
    public void startPlugin(Context context, String tag, long minVersion, OnPluginInitCallBack callBack) {
        BnLog.d("PluginManager", "start plugin: " + tag);
        if (isInstalled(context, minVersion)) {
            // A successful start drops any older pending start, so its onFinish will not fire
            // later.
            pendingCallBack = null;
            callBack.onFinish();
            return;
        }
        pendingTag = tag;
        pendingVersion = minVersion;
        pendingCallBack = callBack;
        ToastUtils.show("请先安装插件后重试");
        // The same callback can get onClose now and onFinish later from onResume if the plugin is
        // installed in the meantime.
        callBack.onClose();
    }

    public void onResume(Activity activity) {
        if (pendingCallBack != null && isInstalled(activity, pendingVersion)) {
            OnPluginInitCallBack callBack = pendingCallBack;
            // Cleared before onFinish so that onFinish fires at most once per pending start, even
            // if onResume runs again during it.
            pendingCallBack = null;
            BnLog.d("PluginManager", "plugin installed, go on: " + pendingTag);
            callBack.onFinish();
        }
    }

    public interface OnPluginInitCallBack {
        void onFinish();

        void onClose();

        void selectResult(boolean isAgree, boolean isInstall);
    }
}
