/*
 * Forwards game events to the TurboAgent tracking library. One eagerly created instance holds an
 * isInit flag that init sets once the agent config is built and accepted; each reporting method
 * checks it first and returns with a log while it is false. init takes AppName and AppID from
 * getConfig, which tries channel data, a META-INF file, then a bundled asset. Page lifecycle comes
 * in two forms: onResume, onPause and startGame pass an Activity, while enterServer and exitGame
 * call the agent's no-argument variants.
 */
package com.jaltano.sdk.advert.ks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 快手日志上传
 */

public class KsLogSDK {


    /**
     * True once TurboAgent.init returns without throwing; nothing resets it.
     */
    private boolean isInit = false;

    /**
     * Created when the class loads; only this instance carries the flag that init sets.
     */
    private final static KsLogSDK instance = new KsLogSDK();

    public static KsLogSDK getInstance() {
        return instance;
    }

    private void showLog(String string) {
        BnLog.d("KsLogSDK", string);
    }

    /**
     * 初始化
     * @param context 上下文
     */
    public void init(Context context) {
        try {
            // Neither value is checked for emptiness, so an empty AppID or AppName is handed to
            // the builder as is.
            String appName = getConfig(context, "AppName");
            String appId = getConfig(context, "AppID");
            showLog("init ks sdk , appName : " + appName + " , appID : " + appId);
            // This reporter takes xmlChannel, whereas GdtLogSDK uses channelId.
            String channelID = SdkManager.getInstance().getSdkInfo().xmlChannel;
            TurboAgent.init(TurboConfig.TurboConfigBuilder
                    .create(context)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel(channelID) // 设置渠道号
                    .setEnableDebug(true)
                    .build());
            isInit = true;
            showLog("init Success");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    /**
     * 注册
     * @param isReport 广告SDK是否有上报角色注册
     * @param signType 注册方法
     */
    public void onRegister(String signType, boolean isReport) {
        if (!isInit) {
            showLog("onRegister fail, no init");
            return;
        }
        // isReport false returns with no log; there is no once-per-install check here, so each
        // reported call sends a registration.
        if (isReport) {
            try {
                TurboAgent.onRegister();
                if (!TextUtils.isEmpty(signType)) {
                    // Records signType as registered in the "media_reg" store, as GdtLogSDK does
                    // on its repeat path.
                    SharePreDataUtils preDataUtils = new SharePreDataUtils("media_reg");
                    preDataUtils.putBoolean(signType, true);
                }
                showLog("register ks");
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
            }
        }
    }

    /**
     * 支付
     * @param isReport 广告SDK是否有上报角色注册
     * @param amount 支付金额
     * @param orderId 订单号
     */
    public void onPay(boolean isReport, int amount, String orderId) {
        try {
            // The init check sits inside the try here, unlike the other methods, with the same
            // effect.
            if (!isInit) {
                showLog("onPay fail, no init");
                return;
            }
            if (!isReport) {
                showLog("ks buy Fail , Not reported");
                return;
            }
            // amount / 100.00f is float division widened to double, so 648 gives 6.48f, which
            // becomes about 6.480000019 as a double; an int above 2^24 also loses precision in the
            // float step.
            double a = amount / 100.00f;
            TurboAgent.onPay(a);
            showLog("ks pay success, a: " + a);
            // The order record is removed only after onPay returns; a throw keeps it.
            MediaOrderInfoModel.getInstance().delOrderInfo(orderId);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    /**
     * 创建角色
     * @param object 参数
     */
    public void onGameCreateRole(HashMap<String, Object> object) {
        if (!isInit) {
            showLog("onGameCreateRole fail, no init");
            return;
        }
        // Falls back to "" for a missing "rn", a null map or a non-String value; the role is still
        // reported.
        String name = "";
        try {
            if (object.containsKey("rn")) {
                name = (String) object.get("rn");
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        try {
            TurboAgent.onGameCreateRole(name);
            showLog("create role ks");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    /**
     * 更新角色
     * @param object 参数
     */
    public void onGameUpgradeRole(HashMap<String, Object> object) {
        if (!isInit) {
            showLog("onGameUpgradeRole fail, no init");
            return;
        }
        // Same parse as GdtLogSDK.updateRole: 12 or "12" gives 12, and anything unparsable gives
        // 0, which is still sent.
        int level = 0;
        try {
            if (object.containsKey("rl")) {
                level = Integer.parseInt(String.valueOf(object.get("rl")));
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        try {
            showLog("update role ks");
            TurboAgent.onGameUpgradeRole(level);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    public void startGame(Context context) {
        if (!isInit) {
            showLog("startGame fail, no init");
            return;
        }
        try {
            // Non-Activity contexts are skipped with no log.
            if (context instanceof Activity) {
                TurboAgent.onPageResume((Activity)context);
                showLog("start game ks");
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    public void onResume(Activity activity) {
        if (!isInit) {
            showLog("onResume fail, no init");
            return;
        }
        try {
            TurboAgent.onPageResume(activity);
            showLog("onResume ks");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    public void onPause(Activity activity) {
        if (!isInit) {
            showLog("onPause fail, no init");
            return;
        }
        try {
            TurboAgent.onPagePause(activity);
            showLog("onPause ks");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    public void enterServer(HashMap<String, Object> object) {
        if (!isInit) {
            showLog("enterServer fail, no init");
            return;
        }
        try {
            // The map is ignored; the agent's no-argument onPageResume is called.
            TurboAgent.onPageResume();
            showLog("enterServer ks");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    public void exitGame(Activity activity) {
        if (!isInit) {
            showLog("exitGame fail, no init");
            return;
        }
        try {
            // The activity is ignored; the no-argument onPagePause is called.
            TurboAgent.onPagePause();
            showLog("exitGame ks");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    public void adShow() {
        if (!isInit) {
            showLog("adShow fail, no init");
            return;
        }
        try {
            // Sends a reward-video view on every call after init.
            TurboAgent.onGameWatchRewardVideo();
            showLog("adShow ks");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }


    public void customEvent(String paramName, HashMap<String, Object> reportMap) {
        if (!isInit) {
            showLog("customEvent Fail , no init");
            return;
        }
        try {
            // Only the event name is sent; reportMap is not used.
            TurboAgent.reportKeyPathOptimization(paramName);
            showLog("customEvent success, eventName: " + paramName);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    /**
     * Same three-step lookup as in GdtLogSDK: "bn_ks" channel data, META-INF ks_sdk_config.json
     * via the SDK's app context, then the asset under bnsdk/config. The first non-empty value
     * wins; the asset step returns even an empty value, and "" results when nothing is found.
     */
    private String getConfig(Context context, String key) {
        String value = "";
        String walleData = BnFileUtils.getWalleData(context, "bn_ks");
        if (!TextUtils.isEmpty(walleData)) {
            value = JsonUtils.getJsonDataValue(walleData, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        String metaInfFile = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(), "ks_sdk_config.json");
        if (!TextUtils.isEmpty(metaInfFile)) {
            value = JsonUtils.getJsonDataValue(metaInfFile, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        String file = AssetsUtils.getFile(context, "bnsdk/config/ks_sdk_config.json");
        if (!TextUtils.isEmpty(file)) {
            value = JsonUtils.getJsonDataValue(file, key);
            return value;
        }
        return value;
    }

    /**
     * Gives "" for an absent key or unparsable data; optString returns non-string values in text
     * form.
     */
    private static String getJsonDataValue(String jsonData, String key){
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has(key)) {
                value = jsonObject.optString(key, "");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return value;
    }

}
