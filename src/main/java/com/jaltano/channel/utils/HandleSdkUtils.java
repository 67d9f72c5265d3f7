/*
 * Holds the current sdk type ("fx" or "bn") in one eagerly created singleton and routes channel,
 * user, real-name, login and protocol calls to the matching SDK's singletons. Every routed method
 * checks the type when it is called, so setSdkType must run first; with no type set, getters
 * return "" or fixed defaults and setters store nothing. Real-name state is cleared by
 * loginSuccess and then filled field by field by realNameSuccess, so loginSuccess should come
 * before a user's realNameSuccess calls. The nested classes hold string constants for type names,
 * data keys and real-name fields.
 */
package com.jaltano.channel.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.channel.entity.ChannelRealNameInfoEntity;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils_sdk.data.SharePreDataUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.ui.fragment.StartProtocolFragment;

/**
 * 用于区分处理不同的sdk
 */

public class HandleSdkUtils {

    /**
     * Only stored and read through isSplashEnd and setSplashEnd; nothing else in this class acts
     * on it.
     */
    private boolean isSplashEnd = false;

    /**
     * The two values setSdkType is expected to receive; every routing branch compares against
     * these.
     */
    public static class SdkType {
        public static final String FX = "fx";
        public static final String BN = "bn";
    }

    public static class DataKey {
        public static final String CHANNEL_VERSION = "channel_version";
        public static final String CHANNEL_DATA = "channel_data";
    }

    public static class RealNameType {
        public static final String IS_REAL_NAME = "is_real_name";
        public static final String IS_ADULT = "is_adult";
        public static final String AGE = "age";
        public static final String SEX = "sex";
        public static final String NAME = "name";
        public static final String ID_CARD = "id_card";
    }

    /**
     * Created when the class loads, so getInstance never returns null and needs no lock; all
     * callers share this object and its sdkType.
     */
    private static final HandleSdkUtils instance = new HandleSdkUtils();

    public static HandleSdkUtils getInstance() {
        return instance;
    }

    /**
     * Never null: it starts as "" and setSdkType accepts only non-empty values, which keeps the
     * String switches below from throwing.
     */
    private String sdkType = "";

    public void setSdkType(String type) {
        // Null or empty input is ignored, so the previous type stays in place rather than being
        // cleared.
        if (!TextUtils.isEmpty(type)) {
            this.sdkType = type;
        }
    }

    public String getSdkType() {
        if (TextUtils.isEmpty(sdkType)) {
            sdkType = "";
        }
        return sdkType;
    }

    public boolean isSplashEnd() {
        return isSplashEnd;
    }

    public void setSplashEnd(boolean splashEnd) {
        isSplashEnd = splashEnd;
    }

    public void setChannelData(String channel, int channelLoginType, int channelBuyType) {
        // A String switch compares with equals; an unset or unknown type matches no case and
        // nothing is stored.
        switch (sdkType) {
            case SdkType.FX:
                prj.iyinghun.platform.sdk.manager.ChannelManager.getInstance().setPlatform(channel);
                LogUtils.d("Platform setChannelData, channel: " + channel);
                break;
            case SdkType.BN:
                // Only the "bn" manager receives the login and buy types; the "fx" branch passes
                // on the channel alone.
                com.jaltano.channel.sdk.ChannelManager.getInstance().setChannel(channel);
                com.jaltano.channel.sdk.ChannelManager.getInstance().setChannelLoginType(channelLoginType);
                com.jaltano.channel.sdk.ChannelManager.getInstance().setChannelBuyType(channelBuyType);
                LogUtils.d("Platform setChannelData, channel: " + channel);
                break;
        }
    }

    public void setChannelInfo(JSONObject channelInfo) {
        switch (sdkType) {
            case SdkType.FX:
                // optString gives "" when "vc_id" is missing, so the platform data is set to an
                // empty string instead of failing.
                prj.iyinghun.platform.sdk.manager.ChannelManager.getInstance().setPlatformData(channelInfo.optString("vc_id"));
                // A failure here is printed and swallowed, and the platform data set just above
                // stays applied.
                try {
                    prj.iyinghun.platform.sdk.manager.ChannelManager.getInstance().setChannelInfo(channelInfo);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case SdkType.BN:
                com.jaltano.channel.sdk.ChannelManager.getInstance().setChannelInfo(channelInfo);
                break;
        }
    }

    public String getcUid() {
        if (SdkType.FX.equals(sdkType)) {
            return UserInfo.getInstance().getcUid();
        } else if (SdkType.BN.equals(sdkType)) {
            return BnSdkData.getInstance().getChannelLoginEntity().getCUid();
        }
        return "";
    }

    public String getUid() {
        if (SdkType.FX.equals(sdkType)) {
            return UserInfo.getInstance().getUid();
        } else if (SdkType.BN.equals(sdkType)) {
            return BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }
        return "";
    }

    public String getGameID() {
        if (SdkType.FX.equals(sdkType)) {
            return prj.iyinghun.platform.sdk.manager.ChannelManager.getInstance().getGameID();
        } else if (SdkType.BN.equals(sdkType)) {
            return BnChannelSDK.getInstance().getGameID();
        }
        return "";
    }

    public String getAppID() {
        if (SdkType.FX.equals(sdkType)) {
            return prj.iyinghun.platform.sdk.manager.ChannelManager.getInstance().getAppID();
        } else if (SdkType.BN.equals(sdkType)) {
            return BnChannelSDK.getInstance().getAppID();
        }
        return "";
    }

    public String getChannelID() {
        if (SdkType.FX.equals(sdkType)) {
            return prj.iyinghun.platform.sdk.manager.ChannelManager.getInstance().getChannelID();
        } else if (SdkType.BN.equals(sdkType)) {
            return BnChannelSDK.getInstance().getChannelID();
        }
        return "";
    }

    /**
     * Returns 2 when the sdk type is neither "fx" nor "bn".
     */
    public int getYsdkSandBox(Activity activity) {
        if (SdkType.FX.equals(sdkType)) {
            return MyCommon.getYsdkSandBox(activity);
        } else if (SdkType.BN.equals(sdkType)) {
            return ChannelManager.getYsdkSandBox(activity);
        }
        return 2;
    }

    /**
     * The shorter realNameSuccess overloads pass "" for the fields they lack, which the full
     * version treats as "leave unchanged".
     */
    public void realNameSuccess(boolean isRealName) {
        realNameSuccess(isRealName, "", "");
    }

    public void realNameSuccess(boolean isRealName, String isAdult) {
        realNameSuccess(isRealName, isAdult, "");
    }

    public void realNameSuccess(boolean isRealName, String isAdult, String age) {
        realNameSuccess(isRealName, isAdult, age, "", "");
    }

    /**
     * Supplying a name and ID card always marks the user as real-named.
     */
    public void realNameSuccess(String name, String idCard) {
        realNameSuccess(true, "", "", name, idCard);
    }

    public boolean isRealName() {
        if (SdkType.FX.equals(sdkType)) {
            return UserInfo.getInstance().getChannelRealNameInfo().isRealName();
        } else if (SdkType.BN.equals(sdkType)) {
            return ChannelRealNameInfoEntity.getInstance().isRealName();
        }
        return false;
    }

    /**
     * The first argument is returned only for "fx"; "bn", an unknown type and an unset type all
     * get the second.
     */
    public String getOrderInfo(String platformKey, String loginKey) {
        if (SdkType.FX.equals(sdkType)) {
            return platformKey;
        } else {
            return loginKey;
        }
    }

    public void onCreate(Application app) {
        try {
            // The static create(Context) method is found by name at run time and called with the
            // Application; a missing class or method, or an exception thrown inside create, is
            // caught and ignored.
            Class<?> clz = Class.forName("com.jaltano.sdk.utils.SdkManager");
            Method method = clz.getMethod("create", Context.class);
            method.invoke(null, app);
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Only the "fx" SDK keeps an init status here; for other types the call does nothing.
     */
    public void initSuccess() {
        if (SdkType.FX.equals(sdkType)) {
            YH_Common.getInstance().setInitStatus(true);
        }
    }

    public void initFail() {
        if (SdkType.FX.equals(sdkType)) {
            YH_Common.getInstance().setInitStatus(false);
        }
    }

    public void loginSuccess(String sessionID, String uid) {
        loginSuccess(sessionID, uid, true);
    }

    /**
     * Old real-name data is cleared before the new session is recorded, so a previous user's
     * values cannot carry over; later realNameSuccess calls fill it in again.
     */
    public void loginSuccess(String sessionID, String uid, boolean updateRealName) {
        if (SdkType.FX.equals(sdkType)) {
            UserInfo.getInstance().clearChannelRealNameInfo();
            UserInfo.getInstance().setSessionID(sessionID);
            UserInfo.getInstance().setUpdateRealName(updateRealName);
        } else if (SdkType.BN.equals(sdkType)) {
            ChannelRealNameInfoEntity.getInstance().clearChannelRealNameInfo();
            ChannelRealNameInfoEntity.getInstance().setUpdateRealName(updateRealName);
        }
    }

    public void logoutSuccess() {
        if (SdkType.FX.equals(sdkType)) {
            UserInfo.getInstance().Logout();
        }
    }

    /**
     * isRealName is always written, while the other fields are written only when non-empty, so an
     * empty argument keeps whatever an earlier call stored since the last login.
     */
    public void realNameSuccess(boolean isRealName, String isAdult, String age, String name, String idCard) {
        if (SdkType.FX.equals(sdkType)) {
            UserInfo.getInstance().getChannelRealNameInfo().setIsRealName(isRealName);
            if (!TextUtils.isEmpty(isAdult)) {
                UserInfo.getInstance().getChannelRealNameInfo().setIsAdult(isAdult);
            }
            if (!TextUtils.isEmpty(age)) {
                UserInfo.getInstance().getChannelRealNameInfo().setAge(age);
            }
            if (!TextUtils.isEmpty(name)) {
                UserInfo.getInstance().getChannelRealNameInfo().setReal_name(name);
            }
            if (!TextUtils.isEmpty(idCard)) {
                UserInfo.getInstance().getChannelRealNameInfo().setIdCard(idCard);
            }
        } else if (SdkType.BN.equals(sdkType)) {
            ChannelRealNameInfoEntity.getInstance().setIsRealName(isRealName);
            if (!TextUtils.isEmpty(isAdult)) {
                ChannelRealNameInfoEntity.getInstance().setIsAdult(isAdult);
            }
            if (!TextUtils.isEmpty(age)) {
                ChannelRealNameInfoEntity.getInstance().setAge(age);
            }
            if (!TextUtils.isEmpty(name)) {
                ChannelRealNameInfoEntity.getInstance().setReal_name(name);
            }
            if (!TextUtils.isEmpty(idCard)) {
                ChannelRealNameInfoEntity.getInstance().setIdCard(idCard);
            }
        }
    }

    public void showProtocol(Activity activity, final Runnable callback) {
        if (SdkType.FX.equals(sdkType)) {
            // If the stored flag is false, the protocol fragment is shown and the callback waits
            // for it to finish; otherwise the callback runs at once.
            SharePreDataUtils sharePreDataUtils = new SharePreDataUtils("user", "bn_");
            boolean isShow = sharePreDataUtils.getBoolean(StartProtocolFragment.IS_SHOW);
            if (!isShow) {
                StartProtocolFragment fragment = new StartProtocolFragment();
                fragment.setViewType("start_protocol");
                fragment.disableBackPress(false);
                // The result code and message are ignored, so any finish of the fragment continues
                // with the callback.
                fragment.setCallBack(new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject msg) {
                        callback.run();
                    }
                });
                fragment.show(activity.getFragmentManager(), "start_protocol");
            } else {
                callback.run();
            }
        } else if (SdkType.BN.equals(sdkType)) {
            // For "bn" the whole decision, including whether anything is shown, is left to IBnSdk,
            // and its result code is likewise ignored.
            IBnSdk.getInstance().showProtocol(activity, new ICallback() {
                @Override
                public void onFinished(int code, JSONObject msg) {
                    callback.run();
                }
            });
        }
    }

}
