/*
 * Crash-report hooks for init, session ids, login and crashes, all of which write only to BnLog.
 * Every hook logs at debug level except crash, which logs the full stack trace as a warning.
 */
package com.jaltano.sdk.ui.widget;

import android.app.Activity;
import android.util.Log;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;

/**
 * 崩溃收集: this build has no crash service, so the reports go to the log.
 */
public class BuglyUtils {

    private static final String TAG = "BuglyUtils";

    public static void init(Activity activity) {
        BnLog.d(TAG, "init, app id: " + ManifestUtils.get(activity, SdkInfo.XML_BN_BUGLY_ID));
    }

    /**
     * Records the ids of this session once init finished.
     */
    public static void queryId() {
        // Both ids come from the SdkInfo that SdkManager holds.
        BnLog.d(TAG, "game: " + SdkManager.getInstance().getSdkInfo().gameId
                + ", channel: " + SdkManager.getInstance().getSdkInfo().channelId);
    }

    public static void login() {
        // An empty user is logged when no channel login entity is held yet.
        BnLog.d(TAG, "login, user: " + (BnSdkData.getInstance().getChannelLoginEntity() == null
                ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid()));
    }

    public static void crash(Throwable e) {
        BnLog.w(TAG, "crash: " + Log.getStackTraceString(e));
    }
}
