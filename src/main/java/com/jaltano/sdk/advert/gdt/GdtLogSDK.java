/*
 * Reports game and user events to the GDTAction tracking library. One eagerly created instance
 * keeps an isInit flag that init sets only after both config values are found and passed to the
 * library; every reporting method checks the flag first and returns with a log line while it is
 * false, so init must run before anything else. init reads its two keys through getConfig, which
 * tries channel data, then a META-INF file, then a bundled asset. Registration without repeats is
 * limited to once per install by a SharedPreferences flag, and a reported purchase removes its
 * cached order record.
 */
package com.jaltano.sdk.advert.gdt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 广点通日志
 */

public class GdtLogSDK {

    /**
     * Built when the class loads; the isInit flag lives on this object, so reporting works only
     * through the instance returned here after init was called on it.
     */
    private final static GdtLogSDK instance = new GdtLogSDK();

    public static GdtLogSDK getInstance() {
        return instance;
    }

    /**
     * Becomes true once GDTAction.init returns, and nothing resets it; a failed or skipped init
     * leaves every reporting method a logged no-op.
     */
    private boolean isInit = false;


    private void showLog(String string) {
        BnLog.d("GdtLogSDK", string);
    }


    /**
     * 初始化
     * @param context 上下文
     */
    public void init(Context context) {
        try {
            String userActionSetId = getConfig(context, "UserActionSetID");
            String appSecretKey = getConfig(context, "AppSecretKey");
            // The ternary prints the secret only when it is empty (null or ""), which shows
            // nothing sensitive; any real value is masked.
            showLog("GdtLogSDK UserActionSetID : " + userActionSetId + " , AppSecretKey : " + (TextUtils.isEmpty(appSecretKey) ? appSecretKey : "******"));
            String channelID = SdkManager.getInstance().getSdkInfo().channelId;
            // Both values are required; the channel ID is not checked and is passed on as found.
            if (TextUtils.isEmpty(userActionSetId) || TextUtils.isEmpty(appSecretKey)) {
                showLog("GdtLogSDK Init error, user_action_set_id or app_secret_key is null");
                return;
            }
            GDTAction.init(context, userActionSetId, appSecretKey, channelID);
            // The flag is set before start(), so if start() throws, the catch logs it but
            // reporting stays enabled.
            isInit = true;
            GDTAction.start();//开启数据跟踪
            showLog("GdtLogSDK Init Success");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    /**
     * 设置用户id
     * @param object 参数
     */
    public void setUid(AdvertEntity object) {
        if (!isInit) {
            showLog("setUid Fail , no init");
            return;
        }
        try {
            // A null entity, a null login or an empty uid each end with a failure log and no
            // library call.
            if (object != null && object.login != null) {
                if (TextUtils.isEmpty(object.login.uid)) {
                    showLog("setUid Fail , uid is null");
                    return;
                } else {
                    GDTAction.setUserUniqueId(object.login.uid);
                    showLog("setUid Success");
                }
            } else {
                showLog("setUid Fail , uid is null");
            }
        } catch (Throwable e) {
            showLog("setUid Fail , uid is null");
        }
    }

    /**
     * 注册
     * @param isSdkReport 广告SDK是否有上报角色注册
     */
    public void signUp(boolean isRepeat, String signType, boolean isSdkReport) {
        if (!isInit) {
            showLog("signUp Fail , no init");
            return;
        }
        // isSdkReport false stops both register paths, including the media_reg record below.
        if (!isSdkReport) {
            showLog("signUp Fail , Not reported");
            return;
        }
        try {
            //允许重复上报注册行为
            if (isRepeat) {
                GDTAction.logAction("REGISTER");
                showLog("GdtLogSDK SignUp Success , isRepeat : " + true);
                if (!TextUtils.isEmpty(signType)) {
                    // Only this path records signType as registered in the "media_reg" store; a
                    // null or empty signType skips the record.
                    SharePreDataUtils preDataUtils = new SharePreDataUtils("media_reg");
                    preDataUtils.putBoolean(signType, true);
                }
                return;
            }
            //用户设备首次上报激活行为
            if (getActivationInfo()) {
                showLog("GdtLogSDK SignUp Fail , No New User");
                return;
            }
            GDTAction.logAction("REGISTER");
            showLog("GdtLogSDK SignUp Success");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    public void login() {
        if (!isInit) {
            showLog("login Fail , no init");
            return;
        }
        try {
            showLog("GdtLogSDK login success");
            // Always reports a successful login with the fixed method string "default"; no user id
            // is passed here.
            ActionUtils.onLogin("default", true);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    /**
     * 创建角色
     * @param object 参数
     */
    public void createRole(HashMap<String, Object> object) {
        if (!isInit) {
            showLog("createRole Fail , no init");
            return;
        }
        // Stays "" when the map lacks "rn", when the map is null (containsKey throws) or when the
        // value is not a String; the role creation is still reported with that name.
        String name = "";
        try {
            if (object.containsKey("rn")) {
                name = (String) object.get("rn");
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        try {
            showLog("GdtLogSDK create role " + name);
            ActionUtils.onCreateRole(name);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    /**
     * 更新角色
     * @param object 参数
     */
    public void updateRole(HashMap<String, Object> object) {
        if (!isInit) {
            showLog("updateRole Fail , no init");
            return;
        }
        // String.valueOf accepts both numeric and text values: an "rl" of 12 or "12" gives 12,
        // while "12.5", a missing key or a null map leave 0, which is still reported.
        int level = 0;
        try {
            if (object.containsKey("rl")) {
                level = Integer.parseInt(String.valueOf(object.get("rl")));
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        try {
            showLog("GdtLogSDK level role " + level);
            ActionUtils.onUpdateLevel(level);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    /**
     * 支付
     * @param isSdkReport 广告SDK是否有上报角色注册
     * @param amount 支付金额
     * @param orderId 订单id
     */
    public void buy(boolean isSdkReport, int amount, String orderId) {
        if (!isInit) {
            showLog("updateRole Fail , no init");
            return;
        }
        if (!isSdkReport) {
            showLog("GdtLogSDK buy Fail , Not reported");
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            // amount is put unchanged, whereas KsLogSDK.onPay divides it by 100 before reporting.
            obj.put("value", amount);
            obj.put("name", DeviceInfoManager.getInstance().getDeviceName());
            GDTAction.logAction("PURCHASE", obj);
            showLog("GdtLogSDK buy Success");
            // The cached order record is deleted only after logAction returns; if it throws, the
            // catch leaves the record in place.
            MediaOrderInfoModel.getInstance().delOrderInfo(orderId);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
            showLog("GdtLogSDK buy Fail , " + throwable.getMessage());
        }
    }

    public void customEvent(String paramName, HashMap<String, Object> reportMap) {
        if (!isInit) {
            showLog("customEvent Fail , no init");
            return;
        }
        // The map conversion runs outside the try, so anything it throws reaches the caller.
        JSONObject eventValue = JsonUtils.mapToJson(reportMap);
        try {
            GDTAction.logAction(paramName, eventValue);
            showLog("customEvent success, eventName: " + paramName + ", eventValue: " + eventValue);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    public void onResume(Activity activity) {
        if (!isInit) {
            showLog("onResume Fail , no init");
            return;
        }
        try {
            // activity is not used; START_APP is sent on each resume after init.
            GDTAction.logAction("START_APP");
            showLog("GdtLogSDK onResume START_APP Success");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }


    /**
     * 当前设备是否已上报过注册，未上报时记录为已上报
     */
    private boolean getActivationInfo() {
        // isNewUser is never changed, so the method returns true only when the flag was already
        // stored, and false both on the first call and when preference access throws, which lets
        // signUp report in either case.
        boolean isNewUser = false;
        try {
            Context context = SdkManager.getInstance().getAppContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("gdtSignUpInfo", Context.MODE_PRIVATE);
            boolean isUploadSignUp = sharedPreferences.getBoolean("isUploadSignUp", false);
            showLog("GdtLogSDK getActivationInfo , isUploadSignUp : " + isUploadSignUp);
            if (isUploadSignUp) {
                return true;
            }
            // apply() writes to disk asynchronously, but the new value is visible in memory to the
            // next read in the same process, so a second signUp right after still sees true.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isUploadSignUp", true);
            editor.apply();
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        return isNewUser;
    }

    /**
     * Tries three sources in order and returns the first non-empty value: the "bn_gdt" channel
     * data, META-INF gdt_sdk_config.json read through the SDK's app context, then the bundled
     * asset. The asset step returns its value even when empty, and "" comes back when no source
     * has the key.
     */
    private String getConfig(Context context, String key) {
        String value = "";
        String walleData = BnFileUtils.getWalleData(context, "bn_gdt");
        if (!TextUtils.isEmpty(walleData)) {
            value = JsonUtils.getJsonDataValue(walleData, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        String metaInfFile = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(), "gdt_sdk_config.json");
        if (!TextUtils.isEmpty(metaInfFile)) {
            value = JsonUtils.getJsonDataValue(metaInfFile, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        String file = AssetsUtils.getFile(context, "yhsdk/config/gdt_sdk_config.json");
        if (!TextUtils.isEmpty(file)) {
            value = JsonUtils.getJsonDataValue(file, key);
            return value;
        }
        return value;
    }

    /**
     * Returns "" when the key is absent or parsing throws; optString turns non-string values such
     * as numbers into their text form.
     */
    private static String getJsonDataValue(String jsonData, String key){
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if(jsonObject.has(key)){
                value = jsonObject.optString(key, "");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return value;
    }

}
