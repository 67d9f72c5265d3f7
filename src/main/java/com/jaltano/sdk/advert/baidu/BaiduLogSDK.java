/*
 * Reports user actions (register, login, role creation, role upgrade, purchase, custom events) to
 * the Baidu action SDK through one eagerly created shared instance. init must run first: it reads
 * the action set id and secret key from configuration, starts BaiduAction, sets isInit and applies
 * the saved privacy choice. Every other reporting method checks isInit and returns early when init
 * has not succeeded. Sign-up and purchase also need the caller's isMediasReported flag, and a
 * reported purchase removes its stored order record.
 */
package com.jaltano.sdk.advert.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.jaltano.bn.ui.StartProtocolFragment;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.SharePreUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BaiduLogSDK {

    private static final BaiduLogSDK instance = new BaiduLogSDK();
    /**
     * Stored by init from its argument, even when init then fails because configuration is
     * missing.
     */
    private Context context;

    /**
     * Set only after BaiduAction.init returns, so a bad id or key leaves the SDK off and a later
     * init call retries.
     */
    private boolean isInit = false;

    public static BaiduLogSDK getInstance() {
        return instance;
    }

    private void showLog(String msg){
        BnLog.d("BaiduLogSDK", msg);
    }

    // 初始化
    public void init(Context context) {
        try {
            //已经初始化过了，直接返回
            if (isInit) {
                showLog("init end, initialized");
                return;
            }
            showLog("init start");
            // The key is masked only when present; an empty or null key is logged as it is, so the
            // log shows why init stops below.
            this.context = context;

            String userActionSetIdStr = getConfig(context, "UserActionSetID");
            String appSecretKey = getConfig(context, "AppSecretKey");

            // 不在日志中输出密钥内容
            showLog("UserActionSetID : " + userActionSetIdStr + " , AppSecretKey : " + (TextUtils.isEmpty(appSecretKey) ? appSecretKey : "***"));

            // Both values are required; a missing one leaves isInit false, so every reporting
            // method below quietly does nothing.
            if(TextUtils.isEmpty(userActionSetIdStr) || TextUtils.isEmpty(appSecretKey)){
                showLog("init fail, user_action_set_id or app_secret_key is null");
                return;
            }


            BaiduAction.setPrintLog(true);

            // A non-numeric id throws NumberFormatException here, which the Throwable catch logs,
            // and isInit stays false.
            long userActionSetId = Long.parseLong(userActionSetIdStr);

            BaiduAction.init(context, userActionSetId, appSecretKey);
            // This must come before setProtocol, which returns at once while isInit is false and
            // would drop the saved privacy choice.
            isInit = true;

            //按已保存的隐私协议状态设置采集开关
            boolean protocolStatus = SharePreUtils.getBoolean(StartProtocolFragment.SHOW_PROTOCOL_KEY);
            setProtocol(protocolStatus);

            showLog("init success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("init fail, msg : "+e.getMessage());
        }
    }

    /**
     * 处理隐私协议
     *
     * @param isOpen 是否同意了
     */
    public void setProtocol(boolean isOpen){
        // Calls made before a successful init are dropped and are not stored, so init itself
        // reapplies the saved preference.
        if(!isInit){
            return;
        }

        showLog("setProtocol, isOpen: " + isOpen);

        try {
            // Consent maps to privacy status 1 and refusal to -1.
            if (isOpen) {
                BaiduAction.setPrivacyStatus(1);
                return;
            }

            //拒绝采集
            BaiduAction.setPrivacyStatus(-1);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * 采集权限列表
     * @param requestCode code码
     * @param permissions 权限组
     * @param grantResults 结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Only logs the call; the request code, permissions and results are not passed to the SDK.
        showLog("onRequestPermissionsResult start");
    }

    // 注册
    public void signUp(String userId, boolean isMediasReported) {
        if(!isInit){
            showLog("request signUp fail, no init");
            return;
        }

        // The event is skipped unless the caller says the media report was already made.
        if(!isMediasReported){
            showLog("signUp fail, Not reported");
            return;
        }

        try {
            //在您的项目中标记用户已进行了“注册”行为
            BaiduAction.logAction("REGISTER");

            // After a successful report, the user id is recorded as true in the "media_reg"
            // preferences; an empty id skips this, and a failed logAction skips it too.
            if(!TextUtils.isEmpty(userId)){
                SharePreDataUtils preUtils = new SharePreDataUtils("media_reg");
                preUtils.putBoolean(userId, true);
            }

            showLog("signUp success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("signUp fail, msg : "+e.getMessage());
        }
    }

    // 登录
    public void login() {
        if(!isInit){
            showLog("request login fail, no init");
            return;
        }

        try {
            //在您的项目中标记用户已进行了“登录”行为
            BaiduAction.logAction("LOGIN");

            showLog("login success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("login fail, msg : "+e.getMessage());
        }
    }


    /**
     * 创建角色
     */
    public void createRole() {
        if(!isInit){
            showLog("request createRole fail, no init");
            return;
        }

        try {
            showLog("createRole success");

            BaiduAction.logAction("CREATE_ROLE");

        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("createRole fail, "+e.getMessage());
        }
    }

    /**
     * 角色升级
     *
     */
    public void updateRole(HashMap<String, Object> extras) {
        if(!isInit){
            showLog("request updateRole fail, no init");
            return;
        }

        try {
            // The extras map is not used; only the bare UPGRADE action is sent.
            showLog("updateRole success");

            BaiduAction.logAction("UPGRADE");

        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("updateRole Fail " + e.getMessage());
        }
    }

    // 支付回调
    public void buy(boolean isMediasReported, int price, String bnOrderId) {
        if(!isInit){
            showLog("request buy fail, no init");
            return;
        }

        if(!isMediasReported){
            showLog("buy fail , Not reported");
            return;
        }

        // Price is sent unchanged as purchase_money, for example price 600 gives
        // {"purchase_money":600}.
        try {
            //上报用户的支付金额
            JSONObject purchaseExtra = new JSONObject();
            purchaseExtra.put("purchase_money", price);

            BaiduAction.logAction("PURCHASE", purchaseExtra);

            showLog("buy success");

            // The stored order is deleted only after logAction returns; if reporting throws, the
            // order row stays for a later attempt.
            MediaOrderInfoModel.getInstance().delOrderInfo(bnOrderId);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("buy fail, "+e.getMessage());
        }
    }

    /**
     * 自定义事件
     * @param event_name 事件名
     * @param extras 事件参数
     */
    public void customEvent(String event_name, HashMap<String, Object> extras) {
        if(!isInit){
            showLog("customEvent fail, no init");
            return;
        }

        // Unlike the other reporting methods, this one has no try/catch, so a failure in the
        // conversion or in logAction reaches the caller.
        JSONObject jsonExtra = JsonUtils.mapToJson(extras);
        BaiduAction.logAction(event_name, jsonExtra);

        showLog("customEvent success, eventName: "+event_name+", eventValue: "+jsonExtra);
    }


    /**
     * 获得百度的初始化参数
     * @param context
     * @param key
     * @return
     */
    private String getConfig(Context context, String key){
        //先从 walle 渠道信息中读取
        String res = "";

        // Sources are tried in a fixed order: walle channel data "bn_bd", then the META-INF file
        // (read with the SdkManager app context), then the bundled asset file. The first non-empty
        // value for the key wins.
        String config = BnFileUtils.getWalleData(context, "bn_bd");

        if(!TextUtils.isEmpty(config)){
            res = JsonUtils.getJsonDataValue(config, key);
            if(!TextUtils.isEmpty(res)){
                return res;
            }
        }

        config = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(), "bd_sdk_config.json");

        if(!TextUtils.isEmpty(config)){
            res = JsonUtils.getJsonDataValue(config, key);
            if(!TextUtils.isEmpty(res)){
                return res;
            }
        }

        config = AssetsUtils.getFile(context, "bnsdk/config/bd_sdk_config.json");

        if(!TextUtils.isEmpty(config)){
            res = JsonUtils.getJsonDataValue(config, key);
            if(!TextUtils.isEmpty(res)){
                return res;
            }
        }

        // Reached only when every source failed, so res is whatever the last lookup left: empty or
        // null.
        return res;
    }
}
