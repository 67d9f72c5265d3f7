/*
 * Owns the SDK's application context and the SdkInfo filled from manifest meta-data and the APK's
 * channel mark. create runs first with the Application: it stores the context, reads the manifest
 * at once and may start OAID. Other code then reads the ids through getSdkInfo. If create never
 * ran, getAppContext falls back to the init activity's application. The class also supplies the
 * game version, a stored first-start time and the channel flag.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.statistics.BnLog;

/**
 * SDK 信息管理: the application context and the manifest values in SdkInfo.
 */
public class SdkManager {

    private static final SdkManager instance = new SdkManager();

    /**
     * One SdkInfo for the whole process. checkUpManifestData overwrites its fields in place, so
     * anyone holding it sees the new values.
     */
    private final SdkInfo sdkInfo = new SdkInfo();
    private Context appContext;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * Called by reflection from HandleSdkUtils.onCreate with the Application. OAID starts here
     * unless the manifest delays it until the protocol is accepted (BN_SDK_DELAY_OAID=true).
     */
    public static void create(Context context) {
        // The passed context is used itself only when it has no application context.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        instance.appContext = app;
        // Mirrored into the state manager so code that reads BnSdkStateManager sees the same
        // context.
        BnSdkStateManager.getInstance().applicationContext = app;
        BnLog.d("SdkManager", "create");
        // The ids are read at once: the activity and the engines compare the game id before init.
        instance.checkUpManifestData();
        // Only the exact text "true" delays OAID; a missing key gives "", so OAID starts now.
        if (!"true".equals(ManifestUtils.get(app, BnConstant.BN_SDK_DELAY_OAID))) {
            BnMiitHelper.getInstance().init(app);
        }
    }

    /**
     * Before create has run (no ProxyApplication), the init activity's application is used.
     */
    public Context getAppContext() {
        // Cached once found, so later calls no longer depend on initContext. Returns null when
        // neither source is set.
        if (appContext == null && BnSdkStateManager.getInstance().initContext != null) {
            appContext = BnSdkStateManager.getInstance().initContext.getApplicationContext();
        }
        return appContext;
    }

    public SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    /**
     * 读取manifest配置, false when game id, channel id, pay sign or app id is missing.
     */
    public boolean checkUpManifestData() {
        Context context = getAppContext();
        sdkInfo.gameId = ManifestUtils.get(context, SdkInfo.XML_BN_GAME_ID);
        sdkInfo.channelId = ManifestUtils.get(context, SdkInfo.XML_BN_CHANNEL_ID);
        sdkInfo.paySign = ManifestUtils.get(context, SdkInfo.XML_BN_PAY_SIGN);
        sdkInfo.appId = ManifestUtils.get(context, SdkInfo.XML_BN_APP_ID);
        // 渠道标识: the Walle channel of the APK first, then the manifest.
        String channel = BnFileUtils.getWalleData(context, BnConstant.WALLE_bn_channel);
        // An empty channel mark in the APK falls back to the manifest key, and a missing key there
        // gives "".
        sdkInfo.xmlChannel = TextUtils.isEmpty(channel) ? ManifestUtils.get(context, SdkInfo.XML_BN_CHANNEL) : channel;
        String appType = ManifestUtils.get(context, SdkInfo.BN_APP_TYPE);
        // An empty manifest value keeps SdkInfo's existing appType or specialGameType instead of
        // clearing it.
        if (!TextUtils.isEmpty(appType)) {
            sdkInfo.appType = appType;
        }
        String specialGameType = ManifestUtils.get(context, SdkInfo.BN_SPECIAL_GAME_TYPE);
        if (!TextUtils.isEmpty(specialGameType)) {
            sdkInfo.specialGameType = specialGameType;
        }
        // Shown unless the manifest says exactly "false"; a missing key counts as shown.
        sdkInfo.isShowBnInfo = !"false".equals(ManifestUtils.get(context, BnConstant.SHOW_BN_INFO));
        BnLog.d("SdkManager", "manifest gameId: " + sdkInfo.gameId + ", channelId: " + sdkInfo.channelId
                + ", appId: " + sdkInfo.appId + ", channel: " + sdkInfo.xmlChannel);
        // Only these four ids decide the result; the channel mark and app type may be empty.
        return !TextUtils.isEmpty(sdkInfo.gameId) && !TextUtils.isEmpty(sdkInfo.channelId)
                && !TextUtils.isEmpty(sdkInfo.paySign) && !TextUtils.isEmpty(sdkInfo.appId);
    }

    /**
     * The version the game passed to init, else the APK's versionName.
     */
    public String getGameVersion() {
        String gameVersion = BnSdkData.getInstance().gameVersion;
        if (!TextUtils.isEmpty(gameVersion)) {
            return gameVersion;
        }
        try {
            Context context = getAppContext();
            // versionName may itself be null and is returned as it is; only an exception leads to
            // "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }

    /**
     * 第一次启动时间, stored at the first call and kept afterwards.
     */
    public long getFirstTime() {
        SharePreDataUtils pre = new SharePreDataUtils("user");
        String first = pre.getString(BnConstant.FST_START);
        if (TextUtils.isEmpty(first)) {
            // Milliseconds since the epoch, kept as text in the bn_user preferences file.
            first = String.valueOf(System.currentTimeMillis());
            pre.putString(BnConstant.FST_START, first);
        }
        return Long.parseLong(first);
    }

    public void setOrientation(int orientation) {
        sdkInfo.orientation = orientation;
    }

    public void switchChannel(boolean isBn) {
        // Stored as 1 or 0; isChannelBn tests for exactly 1.
        sdkInfo.isChannelBn = isBn ? 1 : 0;
    }

    public boolean isChannelBn() {
        return sdkInfo.isChannelBn == 1;
    }

    /**
     * 聚合渠道 for orders: the channel mark of this APK.
     */
    public String getJHChannelGdt() {
        return sdkInfo.xmlChannel;
    }

    public String readAssetsTxt(Context context, String path) {
        return AssetsUtils.getFile(context, path);
    }
}
