/*
 * Wraps the Gism SDK so that game events are sent only after init has succeeded with an
 * Application context. These events are launch, registration, role creation, level-up, payment,
 * exit and custom actions. init reads appID and appName through getConfig, which tries Walle
 * channel data, then a META-INF file, then an assets file. The channel code comes from the
 * manifest. Every event method except exitGame checks isInit, and buy also removes the reported
 * order from MediaOrderInfoModel. isPaid reads a cached JSON list of per-user payment dates from
 * external storage.
 */
package com.jaltano.sdk.advert.uc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.CustomGismEvent;
import com.gism.sdk.event.PayGismEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * UC浏览器统计
 */
public class UcLogSDK {

    /**
     * Marked volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile UcLogSDK ucLogSDK;

    public static UcLogSDK getInstance() {

        // Checking outside the lock avoids synchronizing on every call once the instance exists.
        if (ucLogSDK == null) {
            synchronized (UcLogSDK.class) {
                // Checking again inside the lock stops two threads that both passed the outer
                // check from each creating an instance.
                if (ucLogSDK == null) {
                    ucLogSDK = new UcLogSDK();
                }
            }
        }
        return ucLogSDK;
    }

    private void showLog(String msg) {
        BnLog.d("UcLogSDK", msg);
    }

    /**
     * Set once GismSDK.init returns without throwing, and never reset.
     */
    private boolean isInit = false;


    /**
     * 初始化
     */
    public void init(Context context) {
        // Any context that is not an Application leaves the SDK uninitialized, without a log line.
        if (context instanceof Application) {
            String appId = getConfig(context, "appID");
            String appName = getConfig(context, "appName");

            String appChannel = ManifestUtils.get(SdkInfo.XML_BN_CHANNEL_ID);
            showLog("init uc sdk , appName : " + appName + " , appID : " + appId);
            try {
                //调试模式
                GismSDK.debug();
                GismSDK.init(GismConfig.newBuilder((Application) context)
                        .appID(appId)//配置您应用的AppID
                        .appName(appName)//应用名称
                        .appChannel(appChannel)//渠道码
                        .build());
                // Reached only if init did not throw.
                isInit = true;
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    }

    /**
     * 应用启动
     */
    public void onLaunchApp() {
        if (!isInit) {
            showLog("onLaunchApp fail, no init");
            return;
        }
        try {
            GismSDK.onLaunchApp();
            showLog("onLaunchApp success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void signUp(String behav, boolean isNewUser) {
        if (!isInit) {
            showLog("signUp fail, no init");
            return;
        }
        try {
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(isNewUser)   //是否注册成功
                    .registerType("other")          //注册的方式
                    .build());

            if (!TextUtils.isEmpty(behav)) {
                // Uses behav as the key in the media_reg preferences to mark that this
                // registration was reported. An empty behav skips the write.
                SharePreDataUtils sharePreDataUtils = new SharePreDataUtils("media_reg");
                sharePreDataUtils.putBoolean(behav, true);
            }
            showLog("uc sign up " + isNewUser);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void createRole() {
        if (!isInit) {
            showLog("createRole fail, no init");
            return;
        }
        try {
            GismSDK.onEvent(GismEventBuilder.onRoleEVent()
                    .build());
            showLog("uc create role");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void updateRole(HashMap<String, Object> roleInfo) {
        if (!isInit) {
            showLog("updateRole fail, no init");
            return;
        }
        // Stays 0 when "rl" is missing or not an integer. For example, "rl" of "15" sends 15,
        // while "x" logs a NumberFormatException and sends 0. A null map is caught the same way.
        int level = 0;
        try {
            if (roleInfo.containsKey("rl")) {
                level = Integer.parseInt(String.valueOf(roleInfo.get("rl")));
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        try {
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .level(level)    //当前的角色等级
                    .build());
            showLog("uc level role " + level);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }


    public void buy(boolean isReportMediaBuy, int priceAmount, String productName, String productNo,String orderNo) {
        if (!isInit) {
            showLog("buy fail, no init");
            return;
        }

        // The caller decides whether this purchase is reported to the media SDK at all.
        if (!isReportMediaBuy) {
            showLog("ucsdk buy Fail , Not reported");
            return;
        }

        try {
            showLog("uc buy " + priceAmount);
            // priceAmount is in hundredths, so 650 becomes 6.5f.
            PayGismEvent.Builder builder = GismEventBuilder
                    .onPayEvent()
                    .isPaySuccess(true)           //是否交易成功
                    .payAmount((float) priceAmount / 100);       //本次交易的交易额
            if (!TextUtils.isEmpty(productName)) {
                builder.contentName(productName);
            }
            if (!TextUtils.isEmpty(productNo)) {
                // A non-numeric productNo such as "p100" is logged and sent as contentID 0.
                long productNoLong=0;
                try {
                   productNoLong = Long.parseLong(productNo);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                builder.contentID(productNoLong);
            }
            GismSDK.onEvent(builder.build());
            showLog("uc buy success");

            // The order is deleted only after onEvent returned. If anything earlier throws, the
            // order info stays.
            MediaOrderInfoModel.getInstance().delOrderInfo(orderNo);

        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

    }

    private boolean isPaid() {
        boolean ret = false;
        // The cache lives under the external storage path plus jaltano/sdk/statistics/uc, in a
        // file named by appId.
        String sdk_path = BnFileUtils.getSDCardPath("jaltano");
        String cachePath = sdk_path + "/sdk/statistics/uc";

        String appId = SdkManager.getInstance().getSdkInfo().appId;
        String userId = LoginSDK.getInstance().getLoginData().user_id;
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        try {
            String jsonData = BnFileUtils.getJsonFormFile(cachePath, appId);
            if (!TextUtils.isEmpty(jsonData)) {
                List<UcLogPayV2Entity> data = getCacheList(jsonData);
                int count = data.size();
                for (int i = 0; i < count; i++) {
                    if (null != data.get(i)) {
                        if (userId.equals(data.get(i).uid)) {
                            Calendar now = Calendar.getInstance();
                            // Calendar.MONTH counts from 0, hence the +1. A match needs the same
                            // uid and today's year, month and day.
                            if (now.get(Calendar.YEAR) == data.get(i).year
                                    && (now.get(Calendar.MONTH) + 1) == data.get(i).month
                                    && (now.get(Calendar.DAY_OF_MONTH)) == data.get(i).day
                            ) {
                                //已存在
                                return true;
                            }

                        }
                    }
                }


            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // Stays false when there is no file, no match, or reading or parsing fails.
        return ret;
    }

    private List<UcLogPayV2Entity> getCacheList(String list) {
        List<UcLogPayV2Entity> ret = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic list type for Gson. On failure, the empty
            // list created above is returned.
            ret = gson.fromJson(list, new TypeToken<List<UcLogPayV2Entity>>() {
            }.getType());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return ret;
    }


    //退出游戏
    public void exitGame(Activity act) {
        try {
            // Sent without an isInit check.
            GismSDK.onExitApp();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    //自定义事件跟踪
    public void customEvent(String eventName, HashMap<String, Object> eventValue) {
        if (!isInit) {
            showLog("customEvent fail, no init");
            return;
        }
        CustomGismEvent.Builder builder = GismEventBuilder
                .onCustomEvent()
                .action(eventName);
        try {
            if (eventValue != null && eventValue.size() > 0) {
                // The TreeSet sorts the keys, so {b=1, a=2} is added as a then b. A null value
                // becomes the string "null".
                TreeSet<String> treeSet = new TreeSet<>(eventValue.keySet());
                Iterator<String> it = treeSet.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    builder.putKeyValue(key, String.valueOf(eventValue.get(key)));
                }
            }
        } catch (Throwable e) {
            // On an error, the pairs already added are kept and the event is still sent.
            e.printStackTrace();
        }

        // This call runs outside the try, so an exception from build or onEvent reaches the
        // caller.
        GismSDK.onEvent(builder.build());

        showLog("customEvent success, eventName: " + eventName);
    }

    /**
     * 获取配置
     */
    private String getConfig(Context context, String key) {
        String value = "";
        // Walle channel data under "bn_uc" takes priority over the META-INF file, which takes
        // priority over the assets file. The first non-empty value for the key wins.
        String data = BnFileUtils.getWalleData(context, "bn_uc");
        if (!TextUtils.isEmpty(data)) {
            value = JsonUtils.getJsonDataValue(data, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        data = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(), "uc_sdk_config.json");
        if (!TextUtils.isEmpty(data)) {
            value = JsonUtils.getJsonDataValue(data, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        data = AssetsUtils.getFile(context, "bnsdk/config/uc_sdk_config.json");
        if (!TextUtils.isEmpty(data)) {
            value = JsonUtils.getJsonDataValue(data, key);
        }
        return value;
    }

    private static String getJsonDataValue(String jsonData, String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has(key)) {
                // Returns "" when the key is absent or the text is not valid JSON.
                value = jsonObject.optString(key, "");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return value;
    }
}
