/*
 * Builds the platform object by reflection and records which channel is active in the static
 * channelName, which holds a value only after newInstance() or switchBnChannel() has run. Also
 * stores data from a channel login for the SDK's own platform: the account in the local user
 * database and the latest role in preferences. Every method catches Throwable and logs it, so a
 * failure never reaches the caller.
 */
package com.jaltano.channel;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.bn.BnPlatformSdk;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.channel.sdk.ChannelAPI;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SharePreDataUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Picks the platform IBnSdk works with: the channel found by name (BnConstant.SDK_BN_CHANNEL_NAME)
 * in a ChannelAdapter, or the SDK's own platform (BnPlatformSdk, "bingniao") when there is no
 * channel or the init answer switches to it.
 */
public class ChannelSdkManager {

    /**
     * The current platform's channel: "bingniao" for the SDK's own platform, else the channel's
     * name (e.g. "uc").
     */
    public static String channelName;

    /**
     * Runs while IBnSdk loads, so it never throws: without a channel the SDK's own platform is
     * used.
     */
    public static ChannelSdk newInstance() {
        try {
            // Class.forName throws when the channel class is absent from the build, which sends
            // control to the catch and then to the fallback.
            Class<?> clz = Class.forName(BnConstant.SDK_BN_CHANNEL_NAME);
            // The factory is a static no-argument method, hence invoke(null); a result that is not
            // a ChannelAPI fails the cast and also falls back.
            ChannelAPI channelAPI = (ChannelAPI) clz.getMethod(BnConstant.SDK_CHANNEL_CREATE_METHOD).invoke(null);
            // Read after the factory ran, because the channel's construction is what sets the name
            // in ChannelManager.
            channelName = ChannelManager.getInstance().getChannel();
            BnLog.d("ChannelSdkManager", "channel sdk: " + channelName);
            return new ChannelAdapter(channelAPI);
        } catch (Throwable e) {
            BnLog.catchLog("ChannelSdkManager", "no channel sdk, use bn sdk", e);
        }
        // Can still return null when even the SDK's own platform fails to build.
        return switchBnChannel();
    }

    /**
     * The SDK's own platform; null if it cannot be built.
     */
    public static ChannelSdk switchBnChannel() {
        try {
            ChannelSdk sdk = new BnPlatformSdk();
            // Set only after construction succeeds, so a failure leaves channelName as it was.
            channelName = BnConstant.CHANNEL_BN;
            BnLog.d("ChannelSdkManager", "switch to bn sdk");
            return sdk;
        } catch (Throwable e) {
            BnLog.catchLog("ChannelSdkManager", "switch to bn sdk error", e);
        }
        return null;
    }

    /**
     * Saves the bn account of a channel login with the device's accounts (UserInfoService), so the
     * SDK's own platform offers it later. extra is not stored.
     */
    public static void saveUserToNative(Context context, String uid, String username, String password, String extra) {
        try {
            // Without a username nothing is saved; a uid alone is not enough.
            if (TextUtils.isEmpty(username)) {
                return;
            }
            SqlDataEntity entity = new SqlDataEntity();
            entity.user_id = uid;
            entity.username = username;
            entity.type = "0";
            // Both password fields are set only when a password is given.
            if (!TextUtils.isEmpty(password)) {
                entity.password = password;
                // The stored hash is the md5 of the password followed by the md5 of the password.
                entity.md5password = HashUtils.md5(password + HashUtils.md5(password));
            }
            // The username is the key: an existing row is updated, otherwise one is inserted, so
            // repeated logins do not add duplicates.
            if (UserInfoService.isHaveUser(username)) {
                UserInfoService.updateFromUsername(entity);
            } else {
                UserInfoService.insertAll(entity);
            }
        } catch (Throwable e) {
            BnLog.catchLog("ChannelSdkManager", "save channel user error", e);
        }
    }

    /**
     * Keeps the latest role of the bn account a channel login bound (preferences CHANNEL_MOVE_ROLE,
     * keyed by the bn uid), to go along when the channel's accounts move to the SDK's own platform.
     */
    public static void updateBnBindInfo(Context context, HashMap<String, Object> roleInfo) {
        try {
            // Without a channel login entity, or with an empty uid, nothing is stored.
            String uid = BnSdkData.getInstance().getChannelLoginEntity() == null ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();
            if (TextUtils.isEmpty(uid) || roleInfo == null) {
                return;
            }
            // One entry per uid, so a later call overwrites the earlier role.
            new SharePreDataUtils(BnConstant.CHANNEL_MOVE_ROLE).putString(uid, new JSONObject(roleInfo).toString());
        } catch (Throwable e) {
            BnLog.catchLog("ChannelSdkManager", "update bind info error", e);
        }
    }
}
