/*
 * Sends the account requests made after login: the pay limit check, real-name binding, phone bind
 * or unbind, the red dot query and reports that only log their result. Each call starts from a
 * fresh map of shared fields built by getParams from the SDK, device and login singletons. It adds
 * its own fields, puts the sign last over the finished map and posts it with BnHttpHelper. Success
 * is always passed to callers as code 1, whatever code the server returned. Failures pass the
 * helper's error code and message unchanged, so callers test only for 1.
 */
package com.jaltano.bn.model;

import android.os.Build;

import com.jaltano.bn.verifyname.entity.VerifyNameLimitEntity;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.LoginVerificationEntity;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.model.BaseSignModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 帐号相关请求：充值限制、实名认证、绑定手机、在线时长、红点
 */
public class UserInfoModel extends BaseSignModel {

    /**
     * Same code rule as ResultCallBack: 1 on success, and anything else is a failure.
     */
    public interface VerifiNameLimitCallBack {
        /**
         * @param code 1 成功，其它为服务器 ret 或网络错误码
         */
        void finish(int code, String errMsg, VerifyNameLimitEntity entity);
    }

    public interface ResultCallBack<T> {
        void finish(int code, String msg, T data);
    }

    /**
     * Keeps null out of the parameter map, so a missing value is sent as an empty string.
     */
    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * 公共参数：应用、设备与当前帐号
     */
    private static HashMap<String, Object> getParams() {
        // A new map on every call, so callers may add and overwrite fields without affecting other
        // requests.
        HashMap<String, Object> params = new HashMap<>();
        ChannelLoginEntity login = BnSdkData.getInstance().getChannelLoginEntity();
        LoginVerificationEntity verification = BnSdkData.getInstance().getLoginVerifiData();
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        // Before login, or before the verification data exists, user_id, user_name and
        // access_token are empty strings rather than absent.
        params.put("user_id", login == null ? "" : emptyIfNull(login.getUid()));
        params.put("user_name", login == null ? "" : emptyIfNull(login.username));
        params.put("access_token", verification == null ? "" : emptyIfNull(verification.accessToken));
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("sdk_version", SdkInfo.SDK_VERSION);
        params.put("game_version", SdkManager.getInstance().getGameVersion());
        // Taken at call time, so every request carries its own time.
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /**
     * 支付前查询充值限制 (/api/preRequest)，参数带上订单数据
     */
    public void queryVerifyNameLimit(HashMap<String, String> order, final VerifiNameLimitCallBack callBack) {
        HashMap<String, Object> params = getParams();
        if (order != null) {
            // Order fields are put after the shared ones, so an order key with the same name
            // replaces the shared value. A null order sends only the shared fields.
            params.putAll(order);
        }
        // getSign gets the finished map, so every field must be put before this line.
        params.put("sign", getSign(params));
        // Both addresses are given to the helper through setRequestTime, and doPost is started
        // with the first one.
        new BnHttpHelper.Builder()
                .setRequestTime(new int[]{1, 1}, new String[]{BnConstant.VERIFINAMELIMIT_URL, BnConstant.VERIFINAMELIMIT_URL2})
                .build()
                .doPost(BnConstant.VERIFINAMELIMIT_URL, params, new HttpCallBack<VerifyNameLimitEntity>() {
                    @Override
                    public void onSuccess(VerifyNameLimitEntity data, int code, String msg) {
                        // The server code is dropped here; callers receive 1 for any success.
                        callBack.finish(1, msg, data);
                    }

                    @Override
                    public void onError(VerifyNameLimitEntity data, int errorCode, String errorMessage) {
                        callBack.finish(errorCode, errorMessage, data);
                    }
                });
    }

    /**
     * 提交实名信息 (/account/bindReal)，成功时返回实名结果（年龄、是否成年）
     */
    public void bindRealName(String realName, String idCard, final ResultCallBack<AccountInfoEntity.RealInfo> callBack) {
        HashMap<String, Object> params = getParams();
        params.put("real_name", realName);
        params.put("id_card", idCard);
        params.put("sign", getSign(params));
        new BnHttpHelper.Builder().build().doPost(BnConstant.VERIFINAME_URL, params, new HttpCallBack<AccountInfoEntity.RealInfo>() {
            @Override
            public void onSuccess(AccountInfoEntity.RealInfo data, int code, String msg) {
                callBack.finish(1, msg, data);
            }

            @Override
            public void onError(AccountInfoEntity.RealInfo data, int errorCode, String errorMessage) {
                callBack.finish(errorCode, errorMessage, data);
            }
        });
    }

    /**
     * 绑定 / 解绑手机 (/account/opBind)
     *
     * @param opType BnConstant.PHONE_BIND 或 PHONE_UNBIND
     */
    public void opBindPhone(String opType, String phone, String code, final ResultCallBack<Object> callBack) {
        HashMap<String, Object> params = getParams();
        params.put(BnConstant.OP_TYPE, opType);
        params.put(BnConstant.TEL_NUM, phone);
        params.put(BnConstant.CODE, code);
        params.put("sign", getSign(params));
        new BnHttpHelper.Builder().build().doPost(BnConstant.BINDPHONE_URL, params, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                callBack.finish(1, msg, data);
            }

            @Override
            public void onError(Object data, int errorCode, String errorMessage) {
                callBack.finish(errorCode, errorMessage, data);
            }
        });
    }

    /**
     * 查询浮点红点 (/account/reddot)，content 中 status 为 "1" 时显示
     */
    public void queryRedDot(final ResultCallBack<Map<String, String>> callBack) {
        HashMap<String, Object> params = getParams();
        params.put("sign", getSign(params));
        new BnHttpHelper.Builder().build().doPost(BnConstant.RED_DOT_URL, params, new HttpCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data, int code, String msg) {
                callBack.finish(1, msg, data);
            }

            @Override
            public void onError(Map<String, String> data, int errorCode, String errorMessage) {
                callBack.finish(errorCode, errorMessage, data);
            }
        });
    }

    /**
     * 防沉迷计时结束时上报本次计时的在线秒数 (/account/reportReal)
     */
    public void reportRealOnlineTime(int seconds) {
        HashMap<String, Object> params = getParams();
        // DUR holds the seconds as an int, unlike the string fields around it.
        params.put(BnConstant.DUR, seconds);
        // No backup address is given. The shared fields built above travel inside extra.
        report(BnConstant.REPORT_REAL_ONLINE_TIME, null, params);
    }

    /**
     * 只记录结果的上报，url2 为备用地址（可为 null），extra 为已带上公共参数之外的字段
     */
    public void report(final String url, String url2, HashMap<String, Object> extra) {
        HashMap<String, Object> params = getParams();
        // extra is merged into a second fresh set of shared fields, so its values replace any
        // shared key they repeat. For example, the time taken by reportRealOnlineTime's own
        // getParams call wins.
        params.putAll(extra);
        params.put("sign", getSign(params));
        BnHttpHelper.Builder builder = new BnHttpHelper.Builder();
        // Without a backup address the builder keeps its defaults.
        if (url2 != null) {
            builder.setRequestTime(new int[]{1, 1}, new String[]{url, url2});
        }
        builder.build().doPost(url, params, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                // Results are only logged; nothing is returned to the caller.
                BnLog.d("UserInfoModel", "report success: " + url);
            }

            @Override
            public void onError(Object data, int errorCode, String errorMessage) {
                BnLog.d("UserInfoModel", "report fail: " + url + ", " + errorCode + " " + errorMessage);
            }
        });
    }
}
