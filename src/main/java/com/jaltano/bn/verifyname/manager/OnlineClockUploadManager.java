/*
 * Reports online time to the server and keeps the daily seconds figure the server returns.
 * uploadOnlineClock gathers account, app and device fields into a map, signs it with the inherited
 * getSign and posts it. On success, the reply's daily value is parsed into onlineSeconds, and the
 * registered PayResultListener, if any, receives result 1. One shared instance holds this state.
 * The listener field is read when the reply is handled, not when the upload starts. Failures are
 * logged and never thrown to the caller.
 */
package com.jaltano.bn.verifyname.manager;

import android.os.Build;
import android.text.TextUtils;

import com.jaltano.bn.verifyname.VerifyNameManager;
import com.jaltano.bn.verifyname.entitydata.OnlinePeriodEntity;
import com.jaltano.bn.verifyname.VerifyNameGate;
import com.jaltano.bn.verifyname.PayResultListener;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.model.BaseSignModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

/**
 * @Desc 在线时长上报接口管理
 */
public final class OnlineClockUploadManager extends BaseSignModel {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static OnlineClockUploadManager instance = new OnlineClockUploadManager();
    public static OnlineClockUploadManager getInstance() { return instance; }
    private final String logTag = "BnRnUploadManager";

    /**
     * Daily online seconds from the last successful upload reply; it stays 0 until a reply or
     * setOnlineSeconds changes it.
     */
    private int onlineSeconds = 0; // 在线时长
    private String clockTag = "";
    public final int getOnlineSeconds() {
        return onlineSeconds;
    }
    public final void setOnlineSeconds(int onlineSeconds) {
        this.onlineSeconds = onlineSeconds;
    }
    public final String getClockTag() {
        return clockTag;
    }
    public final void setClockTag(String clockTag) {
        this.clockTag = clockTag;
    }

    /**
     * Read only in the success callback; null means no one is notified.
     */
    private PayResultListener listener = null;
    public final void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    /**
     * Maps both null and "" to "", so uid and app_id are never null in the request.
     */
    private static String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    private static String getMapString(HashMap<String, Object> map, String key) {
        return map.containsKey(key) && map.get(key) != null ? String.valueOf(map.get(key)) : "";
    }

    public final void uploadOnlineClock() {
        try {
            String uid = emptyIfNull(BnSdkData.getInstance().getChannelLoginEntity().getUid());
            String appId = emptyIfNull(SdkManager.getInstance().getSdkInfo().appId);
            // Defaults to "0" when there is no account info or no verify_v3 block; otherwise the
            // account's is_visitor value is copied as is.
            String v3_is_visitor = "0";
            if (BnSdkData.getInstance().getAccountInfo() != null && BnSdkData.getInstance().getAccountInfo().verify_v3 != null) {
                v3_is_visitor = BnSdkData.getInstance().getAccountInfo().verify_v3.is_visitor;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("app_id", appId);
            params.put("user_id", uid);
            params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
            params.put("imei", DeviceInfoManager.getInstance().getIMEI());
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("sdk_version", SdkInfo.SDK_VERSION);
            params.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
            params.put("time", TimeUtil.unixTimeString());
            params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
            params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
            params.put("ad_id", SdkManager.getInstance().getSdkInfo().advertisingId);
            params.put("os", DeviceInfoManager.getInstance().getOS());
            params.put("game_version", SdkManager.getInstance().getGameVersion());
            params.put("oaid", BnMiitHelper.getInstance().getOaid());
            params.put("is_visitor", v3_is_visitor);
            // id_card is added only when isCzdmx() is true. It is added before the sign step so
            // that getSign receives it.
            if (VerifyNameManager.getInstance().isCzdmx()) {
                params.put("id_card", VerifyNameGate.getInstance().getIdCard());
            }
            // getSign receives the whole map, so every other field must be put before this line.
            params.put("sign", getSign(params));
            // Posts the signed map to the online-clock endpoint, and the reply body is read as an
            // OnlinePeriodEntity.
            new BnHttpHelper.Builder().setRequestTime(2, true).build().doPost(BnConstant.UPLOAD_RN_ONLINE_CLOCK, params, new HttpCallBack<OnlinePeriodEntity>() {
                @Override
                public final void onError(OnlinePeriodEntity object, int code, String errorMsg) {
                    // Only logs the failure; onlineSeconds keeps its previous value and the
                    // listener is not called.
                    super.onError(object, code, errorMsg);
                    BnLog.d(logTag, "uploadOnlineClock fail, msg: " + errorMsg);
                }

                @Override
                public final void onSuccess(OnlinePeriodEntity bean, int code, String msg) {
                    // Example: daily "3600" sets onlineSeconds to 3600. A non-numeric daily or a
                    // null bean throws here. That exception is logged, onlineSeconds stays
                    // unchanged, and the listener is still called with 1.
                    try {
                        setOnlineSeconds(Integer.parseInt(bean.getDaily()));
                    } catch (Throwable throwable) {
                        BnLog.catchLog(throwable);
                    }
                    if (listener != null) {
                        listener.onResult(1);
                    }
                    BnLog.d(logTag, "uploadOnlineClock success, ret: " + code + ", time: " + getOnlineSeconds());
                }
            });
        } catch (Throwable throwable) {
            // Any exception while building or sending the request is logged and uploaded as a
            // crash event, instead of reaching the caller.
            BnLog.catchLog(throwable);
            BnBugCrashUtils.uploadEvent("实名认证-上报在线时长异常", BnBugCrashUtils.getErrorStack(throwable));
        }
    }
}
