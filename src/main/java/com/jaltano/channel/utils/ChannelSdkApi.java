/*
 * Concrete, not abstract, so a channel overrides only what it handles. The methods answer through
 * ICallbackUtils, whose codes ChannelAPIImp translates. There is no showRealName here because
 * ChannelAPIImp answers that call itself.
 */
package com.jaltano.channel.utils;

import android.app.Activity;

import java.util.HashMap;

/**
 * Base of a channel implementation (ChannelSdkUtils for UC). A channel overrides the calls it
 * handles and calls super first; the base itself has nothing to do and never answers a callback.
 */
public class ChannelSdkApi {

    /**
     * An override should answer with 64 or 65, which ChannelAPIImp maps to 1 or 0.
     */
    public void init(Activity activity, int orientation, boolean isDebug, String gameVersion, ICallbackUtils callback) {
    }

    public void login(Activity activity, ICallbackUtils callback) {
    }

    public void onLoginRsp(String result, ICallbackUtils callback) {
    }

    public void logout(Activity activity, ICallbackUtils callback) {
    }

    public void buy(Activity activity, HashMap<String, Object> payInfo, ICallbackUtils callback) {
    }

    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
    }

    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
    }

    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
    }

    /**
     * Exit answers with 27, which ChannelAPIImp passes on unchanged.
     */
    public void exit(Activity activity, ICallbackUtils callback) {
    }

    /**
     * onCreate is the only lifecycle hook in this base.
     */
    public void onCreate(Activity activity) {
    }
}
