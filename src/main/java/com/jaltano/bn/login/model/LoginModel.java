/*
 * Builds signed request maps for account login, registration, SMS code sending and password reset,
 * and posts them through BnHttpHelper. Each public login or register variant puts only the
 * credential fields for its login_type or reg_type, then hands the map to the private login or
 * registerLogin. Those methods add device and app fields, call the inherited getSign last, and
 * post to a primary URL with a backup URL. On success the response is checked, the encrypted user
 * id is decrypted into the caller's SqlDataEntity, and the callback receives code 1. On failure it
 * receives the server or local error code.
 */
package com.jaltano.bn.login.model;

import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.bn.login.entity.RegisterLoginEntity;
import com.jaltano.bn.login.entity.ReplacePwEntity;
import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.model.SignModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.RC4;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.TimeUtil;
import com.jaltano.sdk.utils.UIManager;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps no fields of its own, so one instance can serve overlapping requests; each anonymous
 * callback captures its own entity and params map.
 */
public class LoginModel extends SignModel {

    /**
     * 从用户
     */
    public void loginFromUser(final SqlDataEntity entity, final LoginCallBack back) {
        HashMap<String,Object> params = new HashMap<>();
        // Under UI type "5" with a known phone, login_type 19 identifies the account by tel_num.
        // Otherwise login_type 1 uses user_name. Both branches send the already hashed md5password
        // unchanged, so the caller must have filled it.
        if("5".equals(UIManager.getSdkUiType()) && !TextUtils.isEmpty(entity.phone)){//UI类型5且有手机号时用手机号登录
            params.put("login_type", 19);
            params.put("tel_num", entity.phone);
        }else{
            params.put("login_type", 1);
            params.put("user_name", entity.username);
        }
        params.put("password", entity.md5password);
        login(params, entity, back);
    }

    /**
     * 从token
     */
    public void loginFromToken(final SqlDataEntity entity, final LoginCallBack back) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("login_type", 2);
        // Token login stays login_type 2 in every UI type; under UI type "5" the phone is only an
        // extra field next to access_token.
        if("5".equals(UIManager.getSdkUiType())&& !TextUtils.isEmpty(entity.phone)){
            params.put("tel_num", entity.phone);
        }
        params.put("access_token", entity.token);
        login(params, entity, back);
    }

    /**
     * 从手机登录
     */
    public void loginFromPhone(final SqlDataEntity entity, String loginType, String code, final LoginCallBack back) {
        HashMap<String,Object> params = new HashMap<>();
        // login_type is taken from the caller as a String, so the caller chooses which SMS login
        // variant the server applies.
        params.put("login_type", loginType);
        String phone = entity.phone;
        // Under UI type "2" with an area code, the phone is sent as areaCode+"+"+phone. For
        // example, area "86" and phone "5551234" are sent as "86+5551234". Other UI types send the
        // bare phone.
        if ("2".equals(UIManager.getSdkUiType()) && !TextUtils.isEmpty(entity.areaCode)){
            phone = entity.areaCode+"+"+phone;
        }
        params.put("tel_num", phone);
        params.put("smscode", code);

        login(params, entity, back);
    }

    /**
     * 手机号密码登录
     */
    public void loginFromPhoneAndPass(final SqlDataEntity entity,final LoginCallBack back){
        HashMap<String,Object> params = new HashMap<>();
        params.put("login_type","10");
        String phone = entity.phone;
        if ("2".equals(UIManager.getSdkUiType()) && !TextUtils.isEmpty(entity.areaCode)){
            phone = entity.areaCode+"+"+phone;
        }
        params.put("tel_num",phone);
        params.put("password",entity.md5password);
        login(params,entity,back);
    }

    /**
     * 一键登录
     */
    public void loginFromOneKeyPhone(final SqlDataEntity entity, final LoginCallBack back) {
        HashMap<String,Object> params = new HashMap<>();
        // One-key login sends only entity.syToken, as phone_token; no username, phone or password
        // is included.
        params.put("login_type", 15);
        params.put("phone_token", entity.syToken);
        login(params, entity, back);
    }

    /**
     * TapTap登录
     * @param entity
     * @param back
     */
    public void loginFromTapTap(final SqlDataEntity entity, final LoginCallBack back){
        HashMap<String,Object> params = new HashMap<>();
        // login_type 20 sends entity.token as channel_sid and entity.user_id as userId, the same
        // keys that channel logins use.
        params.put("login_type", 20);
        params.put("channel_sid",entity.token);
        params.put("userId",entity.user_id);
        login(params, entity, back);
    }

    /**
     * 渠道登录
     */
    public void loginFromChannel(int loginType, String userId, String token, String cData, String activateCode, final LoginCallBack back) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("login_type", loginType);
        // Type 9 sends the token only, as ysdk_token, and userId and cData are dropped. Every
        // other type sends userId, channel_sid and channel_data.
        if(loginType == 9){//类型9只传ysdk_token
            params.put("ysdk_token", token);
        }else {
            params.put("userId", userId);
            params.put("channel_sid", token);
            params.put("channel_data", cData);
        }
        // Channel logins start from an empty entity that carries only activateCode. On success,
        // login fills in user_id, username, authorize_code, password and openid. Passing true
        // selects that channel branch.
        final SqlDataEntity entity = new SqlDataEntity();
        entity.activateCode = activateCode;

        login(params, entity, true, back);
    }

    /**
     * Non-channel overload. It skips password decryption, records login result type 0, and resets
     * the saved auto-login preferences on failure.
     */
    private void login(HashMap<String,Object> params, final SqlDataEntity entity, final LoginCallBack back) {
        login(params, entity, false, back);
    }

    private void login(HashMap<String,Object> params, final SqlDataEntity entity, final boolean isChannelLogin, final LoginCallBack back) {
        // These common fields are put into the caller's own map, so they replace any key of the
        // same name the variant set earlier.
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("time", TimeUtil.unixTimeString());
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("os",DeviceInfoManager.getInstance().getOS());
        params.put("oaid", BnMiitHelper.getInstance().getOaid());
        params.put("game_version", SdkManager.getInstance().getGameVersion());
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("sdk_version", "3.5.7.4");
        params.put("device_name",DeviceInfoManager.getInstance().getDeviceName());
        params.put("ad_id",SdkManager.getInstance().getSdkInfo().advertisingId);
        params.put("and_id",DeviceInfoManager.getInstance().getAndroidID());
        // active_code is sent only when non-empty, which lets a caller retry after an error
        // reported needActivateCode.
        if(entity!= null && !TextUtils.isEmpty(entity.activateCode)) {
            params.put("active_code", entity.activateCode);
        }

        // getSign receives the map as it stands here, so a field put after this line is not part
        // of what it signs.
        params.put("sign",getSign(params));

        // Both login URLs are given to setRequestTime with counts {1, 1} and a time of 20, while
        // doPost names the first URL as the target.
        new BnHttpHelper.Builder()
            .setRequestTime(new int[]{1, 1}, new String[]{BnConstant.LOGIN_URL, BnConstant.LOGIN_URL2})
            .setTime(20).build()
            .doPost(BnConstant.LOGIN_URL, params, new HttpCallBack<RegisterLoginEntity>() {

            @Override
            public void onSuccess(RegisterLoginEntity data, int code, String message) {
                // A null body is routed into onError with code -1, so the callback and the
                // saved-login reset run exactly as for a server failure.
                if(data == null){
                    onError(null, -1, "获取登录信息失败");
                    return;
                }

                // authorize_code, user_name, user_id and data are all required. cData is also
                // required unless ChannelSdkManager.channelName equals the one name exempted here.
                // Any gap fails with -1 before the entity is touched.
                if (TextUtils.isEmpty(data.authorize_code)
                    || TextUtils.isEmpty(data.user_name)
                    || TextUtils.isEmpty(data.user_id)
                        || data.data == null) {
                    onError(null, -1, "获取登录信息失败");
                    return;
                }else if(!"bingniao".equals(ChannelSdkManager.channelName) && data.cData == null){
                    onError(null, -1, "获取登录信息失败");
                    return;
                }

                // user_id arrives as Base64 text; the decoded bytes are RC4-decrypted with the
                // SDK's paySign as key.
                byte[] base64Info = Base64.decode(data.user_id, Base64.DEFAULT);
                entity.user_id = RC4.decry_RC4(base64Info,SdkManager.getInstance().getSdkInfo().paySign);
                entity.username = data.user_name;
                // The phone is overwritten only when the server returns one, so a phone the user
                // entered survives an empty reply.
                if(!TextUtils.isEmpty(data.phone)) entity.phone = data.phone;
                entity.authorize_code = data.authorize_code;
                // Only channel logins receive a password, which is decoded and decrypted like
                // user_id, and an openid. Direct logins record result type 0 instead, while
                // registration records 1.
                if(isChannelLogin){
                    byte[] psInfo = Base64.decode(data.password, Base64.DEFAULT);
                    entity.password = RC4.decry_RC4(psInfo,SdkManager.getInstance().getSdkInfo().paySign);
                    entity.openid = data.openid;
                }else{
                    BnSdkStateManager.getInstance().setLoginResultType(0);
                }

                // reg_login "1" means this login created the account, so a successful "normal"
                // registration is reported to the advert SDK with the decrypted uid.
                if(!TextUtils.isEmpty(data.reg_login)&&"1".equals(data.reg_login)){//注册登录
                    registerAdvertResult("normal",true, entity.user_id);
                }
                entity.cData = data.cData;
                entity.data = data.data;
                // Success is always reported as code 1, whatever code the server sent.
                back.finish(entity, 1, message);
            }

            @Override
            public void onError(RegisterLoginEntity data, int code, String message) {
                super.onError(data, code, message);
                // Channel logins leave these preferences alone. Other failed logins store
                // savelogin false and autoLoginType -1.
                if(!isChannelLogin) {
                    SharePreUtils.putBoolean("savelogin", false);
                    SharePreUtils.putInt("autoLoginType", -1);
                }
                // needActivateCode comes from the error payload, or is -1 when there is none,
                // including the local -1 failures above that pass null.
                if(data != null)
                    entity.needActivateCode = data.needActivateCode;
                else
                    entity.needActivateCode = -1;
                back.finish(entity, code, message);
            }
        });
    }

    /**
     * Requests a generated username and password from the quick-register URLs, using device and
     * app fields only, with time 10. Success requires both values to be non-empty. Otherwise the
     * callback receives a null entity.
     */
    public void getUserAndPass(final UserPassCallBack callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("sdk_version", "3.5.7.4");
        params.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("time", TimeUtil.unixTimeString());
        params.put("oaid", BnMiitHelper.getInstance().getOaid());

        params.put("sign", getSign(params));

        new BnHttpHelper.Builder().setRequestTime(new int[]{1, 1},
            new String[]{BnConstant.QUICKREG_URL, BnConstant.QUICKREG_URL2}).setTime(10).build()
                .doPost(BnConstant.QUICKREG_URL, params, new HttpCallBack<UsernameEntity>() {
            @Override
            public void onSuccess(UsernameEntity data, int code, String message) {
                if (data == null || TextUtils.isEmpty(data.username) || TextUtils.isEmpty(data.password)) {
                    onError(null, -1, "生成帐号信息失败");
                    return;
                }

                callback.finish(data, 1, message);
            }

            @Override
            public void onError(UsernameEntity data, int code, String message) {
                super.onError(data, code, message);

                callback.finish(null, code, message);
            }
        });
    }

    public void registerLoginFromVisitor(final SqlDataEntity entity, final LoginCallBack back) {
        HashMap<String,Object> params = new HashMap<>();
        // reg_type "6" registers a visitor account from entity.username and md5password; it is
        // reported to advertising as "normal".
        params.put("reg_type", "6");
        params.put("user_name", entity.username);
        params.put("password", entity.md5password);

        registerLogin(params, entity, back);
    }

    public void registerLoginFromUser(final SqlDataEntity entity, final LoginCallBack back) {
        HashMap<String,Object> params = new HashMap<>();
        // reg_type "1" is ordinary username and password registration.
        params.put("reg_type", "1");
        params.put("user_name", entity.username);
        params.put("password", entity.md5password);

        registerLogin(params, entity, back);
    }

    public void registerLoginFromPhone(final SqlDataEntity entity, String smsCode, final LoginCallBack back) {
        HashMap<String,Object> params = new HashMap<>();
        // reg_type "2" is SMS registration. The server returns the password, which is handled in
        // registerLogin's success path.
        params.put("reg_type", "2");
        params.put("tel_num", entity.phone);
        params.put("smscode", smsCode);

        registerLogin(params, entity, back);
    }

    public void registerLoginFromPhonePass(final SqlDataEntity entity, String smsCode, final LoginCallBack back){
        HashMap<String,Object> params = new HashMap<>();
        params.put("reg_type","10");
        // Phone-password registration reads the phone from entity.username, not entity.phone,
        // before applying the UI type "2" area-code prefix.
        String phone = entity.username;
        if ("2".equals(UIManager.getSdkUiType()) && !TextUtils.isEmpty(entity.areaCode)){
            phone = entity.areaCode+"+"+phone;
        }
        params.put("tel_num",phone);
        params.put("password", entity.md5password);
        params.put("smscode",smsCode);

        registerLogin(params, entity, back);
    }

    /**
     * Mirrors login's field filling, signing and response checks, but posts to the registration
     * URLs. It always records result type 1 and reports every outcome, success or failure, to the
     * advert SDK.
     */
    private void registerLogin(HashMap<String,Object> params, final SqlDataEntity entity, final LoginCallBack back) {
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("sdk_version", "3.5.7.4");
        params.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        params.put("time", TimeUtil.unixTimeString());
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("and_id",DeviceInfoManager.getInstance().getAndroidID());
        params.put("ad_id",SdkManager.getInstance().getSdkInfo().advertisingId);
        params.put("os",DeviceInfoManager.getInstance().getOS());
        params.put("oaid", BnMiitHelper.getInstance().getOaid());

        if(entity!= null && !TextUtils.isEmpty(entity.activateCode)) {
            params.put("active_code", entity.activateCode);
        }
        params.put("sign", getSign(params));

        new BnHttpHelper.Builder().setRequestTime(new int[]{1, 1},
            new String[]{BnConstant.USERKREG_URL, BnConstant.USERKREG_URL2})
                .setTime(20).build()
            .doPost(BnConstant.USERKREG_URL, params, new HttpCallBack<RegisterLoginEntity>() {

                @Override
                public void onSuccess(RegisterLoginEntity data, int code, String message) {
                    if(data == null){
                        onError(null, -1, "获取登录信息失败");
                        return;
                    }

                    if (TextUtils.isEmpty(data.authorize_code)
                        || TextUtils.isEmpty(data.user_name)
                        || TextUtils.isEmpty(data.user_id)
                            || data.data == null) {
                        onError(null, -1, "获取登录信息失败");
                        return;
                    }else if(!"bingniao".equals(ChannelSdkManager.channelName) && data.cData == null){
                        onError(null, -1, "获取登录信息失败");
                        return;
                    }
                    //尚未上报启动结果时先上报进入游戏
                    if(!BnSdkStateManager.getInstance().uploadStartResult){
                        StatisticsSDK.getInstance().uploadEntryGame();
                    }

                    entity.username = data.user_name;
                    entity.authorize_code = data.authorize_code;

                    // Same Base64 plus RC4 decryption as in login, keyed by paySign.
                    byte[] base64Info = Base64.decode(data.user_id, Base64.DEFAULT);
                    entity.user_id = RC4.decry_RC4(base64Info,SdkManager.getInstance().getSdkInfo().paySign);

                    // This check only matches because every variant puts reg_type as a String, so
                    // an Integer 2 would not match. For SMS registration the server's plaintext
                    // password is stored, and md5password is rebuilt as md5(password +
                    // md5(password)). For example, "abc" becomes md5("abc" + md5("abc")).
                    if("2".equals(params.get("reg_type"))) {
                        entity.password = data.password;
                        entity.md5password = HashUtils.md5(entity.password + HashUtils.md5(entity.password));
                    }
                    //向广告通道发送注册成功事件
                    String type = "normal";
                    // Only SMS registration is reported as "mobile". Visitor, username and
                    // phone-password registrations are all "normal".
                    if("2".equals(params.get("reg_type"))) type = "mobile";
                    registerAdvertResult(type,true, entity.user_id);
                    BnSdkStateManager.getInstance().setLoginResultType(1);
                    entity.cData = data.cData;
                    entity.data = data.data;
                    back.finish(entity, 1, message);
                }

                @Override
                public void onError(RegisterLoginEntity data, int code, String message) {
                    super.onError(data, code, message);
                    //向广告通道发送注册失败事件
                    String type = "normal";
                    if("2".equals(params.get("reg_type"))) type = "mobile";
                    // A failed registration is reported with an empty uid, since no user id was
                    // decrypted.
                    registerAdvertResult(type,false,"");
                    if(data != null)
                        entity.needActivateCode = data.needActivateCode;
                    else
                        entity.needActivateCode = -1;
                    back.finish(entity, code, message);
                }
            });
    }

    /**
     * 发送注册事件至广告SDK
     * @param isSuccess
     */
    private void registerAdvertResult(String type,boolean isSuccess, String uid){
        AdvertEntity entity = new AdvertEntity();
        AdvertEntity.Register register = new AdvertEntity.Register();
        register.type = type;
        register.isSuccess = isSuccess;
        // isRepeat is set to true for every event, success or failure, from both login and
        // registration.
        register.isRepeat = true;
        register.uid = uid;

        entity.register = register;

        AdvertSDK.getInstance().signUp(entity);
    }

    /**
     * Sends an SMS code request to one URL with default builder settings. The callback gets the
     * code and message on both paths without any payload check, so the caller must treat only a
     * success code as sent.
     */
    public void sendMessage(String phone, String type, final SendMessageCallBack callback) {
        HashMap<String,Object> params = new HashMap<>();

        params.put("tel_num", phone);

        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("time", TimeUtil.unixTimeString());
        params.put("type",type);

        params.put("sign", getSign(params));

        new BnHttpHelper.Builder().build().doPost(BnConstant.SEND_MESSAGE_URL, params, new HttpCallBack<List<String>>() {

            @Override
            public void onSuccess(List<String> strings, int code, String message) {
                callback.finish(code, message);
            }

            @Override
            public void onError(List<String> strings, int code, String message) {
                super.onError(strings, code, message);

                callback.finish(code, message);
            }
        });
    }

    /**
     * Resets a password by phone plus SMS code; the code is sent under the key "code", not
     * "smscode". entity.md5password must already hold the new password's hash. The same entity is
     * passed to the callback on every path, gaining the username only on success.
     */
    public void replacePassword(final SqlDataEntity entity, String code, final ReplacePwCallBack callback) {
        HashMap<String,Object> params = new HashMap<>();
        String phone = entity.phone;
        if ("2".equals(UIManager.getSdkUiType()) && !TextUtils.isEmpty(entity.areaCode)){
            phone = entity.areaCode+"+"+phone;
        }
        params.put("tel_num", phone);
        params.put("code", code);
        params.put("password", entity.md5password);
        params.put("time", TimeUtil.unixTimeString());
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("os",DeviceInfoManager.getInstance().getOS());

        params.put("sign", getSign(params));

        new BnHttpHelper.Builder().build().doPost(BnConstant.REPLACE_PASSWORD_URL, params, new HttpCallBack<ReplacePwEntity>() {

            @Override
            public void onSuccess(ReplacePwEntity data, int status, String message) {
                // A missing body or user_name becomes a failure with code -1. Any partial data is
                // handed on to onError.
                if(data == null || data.user_name == null) {
                    onError(data, -1, "获取帐号失败");
                }else {
                    entity.username = data.user_name;
                    callback.finish(entity, 1, message);
                }
            }

            @Override
            public void onError(ReplacePwEntity data, int status, String message) {
                super.onError(data, status, message);

                callback.finish(entity, status, message);
            }
        });
    }

    /**
     * entity is null whenever code is not 1.
     */
    public interface UserPassCallBack {
        void finish(UsernameEntity entity, int code, String message);
    }

    /**
     * Code 1 means success. For non-channel calls the entity is the same object the caller passed
     * in, now filled or marked with needActivateCode.
     */
    public interface LoginCallBack {
        void finish(SqlDataEntity entity, int code, String message);
    }

    /**
     * Receives the request's code and message from both the success and error paths.
     */
    public interface SendMessageCallBack {
        void finish(int code, String message);
    }

    /**
     * Called with the caller's entity on every path; username is set from the server only when
     * code is 1.
     */
    public interface ReplacePwCallBack {
        void finish(SqlDataEntity entity, int code, String message);
    }
}
