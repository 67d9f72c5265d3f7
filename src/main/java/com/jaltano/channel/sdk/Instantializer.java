/*
 * ChannelAPIImp adapts the ICallbackUtils answers of ChannelSdkApi to ChannelCallback. Where codes
 * pass unchanged it uses a method reference, and where a code changes it uses a lambda that
 * rewrites it. Calls without a callback are forwarded directly, and the hooks it does not override
 * keep ChannelAPI's empty defaults.
 */
package com.jaltano.channel.sdk;

import android.app.Activity;

import com.jaltano.channel.entity.ChannelRealNameInfoEntity;
import com.jaltano.channel.sdk.utils.ChannelSdkManager;
import com.jaltano.channel.utils.ChannelSdkApi;
import com.jaltano.channel.utils.ChannelUtils;
import com.jaltano.channel.utils.HandleSdkUtils;
import com.jaltano.channel.utils.LogUtils;

import java.util.HashMap;

/**
 * Builds the bn ChannelAPI over the channel's ChannelSdkApi (found by name through
 * BnConstant.SDK_BN_CHANNEL_NAME). The SDK type is marked "bn" before the channel is created, so
 * its constructor stores the channel data in the bn ChannelManager.
 */
public class Instantializer {

    public static ChannelAPI instantialize() {
        HandleSdkUtils.getInstance().setSdkType(HandleSdkUtils.SdkType.BN);
        // This ChannelSdkManager is the one in channel.sdk.utils, not
        // com.jaltano.channel.ChannelSdkManager.
        return new ChannelAPIImp(ChannelSdkManager.getInstantialize());
    }

    /**
     * Forwards to the channel and turns its answers (BN_Constants codes) into the codes
     * ChannelAdapter expects: init 64 -> 1 (else 0), logout 21 -> 38 with isBack true, pay 37 (pay
     * screen closed, result follows from the server) -> 10; login, exit and other codes pass as they are.
     */
    public static class ChannelAPIImp extends ChannelAPI {
        private final ChannelSdkApi sdk;

        public ChannelAPIImp(ChannelSdkApi sdk) {
            this.sdk = sdk;
        }

        @Override
        public void init(Activity activity, int orientation, boolean isDebug, String gameVersion, final ChannelCallback callback) {
            // Only 64 counts as success; 65 or any other code becomes 0.
            sdk.init(activity, orientation, isDebug, gameVersion, (code, data) -> callback.onFinished(code == 64 ? 1 : 0, data));
        }

        @Override
        public void login(Activity activity, final ChannelCallback callback) {
            // Code and data pass untouched, for example 6 for an account switch.
            sdk.login(activity, callback::onFinished);
        }

        @Override
        public void onLoginRsp(String result, final ChannelCallback callback) {
            sdk.onLoginRsp(result, callback::onFinished);
        }

        @Override
        public void logout(Activity activity, final ChannelCallback callback) {
            sdk.logout(activity, (code, data) -> {
                // The channel's data object is changed in place; if it is null, put throws, the
                // error is logged and the code is still rewritten.
                if (code == 21) {
                    try {
                        data.put("isBack", true);
                    } catch (Throwable e) {
                        LogUtils.catchLog(e);
                    }
                    // Reassigning the lambda parameter is allowed: 21 arrives as 38 with isBack
                    // true, while 22 passes as 22.
                    code = 38;
                }
                callback.onFinished(code, data);
            });
        }

        @Override
        public void buy(Activity activity, HashMap<String, Object> payInfo, final ChannelCallback callback) {
            // 33 and any other code pass unchanged.
            sdk.buy(activity, payInfo, (code, data) -> callback.onFinished(code == 37 ? 10 : code, data));
        }

        /**
         * The channel has no real-name screen: the answer is its reported state, 2 (already
         * verified) or 0.
         */
        @Override
        public void showRealName(Activity activity, ChannelCallback callback) {
            // Reads the state set by HandleSdkUtils.realNameSuccess; it is false from a new
            // channel login until that call.
            boolean isRealName = ChannelRealNameInfoEntity.getInstance().isRealName();
            callback.onFinished(isRealName ? 2 : 0, ChannelUtils.jsonMsg(isRealName ? "当前用户已经实名认证" : "渠道未实名认证"));
        }

        @Override
        public void exit(Activity activity, final ChannelCallback callback) {
            sdk.exit(activity, callback::onFinished);
        }

        @Override
        public void onCreate(Activity activity) {
            sdk.onCreate(activity);
        }

        @Override
        public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
            sdk.onUploadCreateRole(activity, roleInfo);
        }

        @Override
        public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
            sdk.onLoginRoleInfo(activity, roleInfo);
        }

        @Override
        public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
            sdk.onUpdateRoleInfo(activity, roleInfo);
        }
    }
}
