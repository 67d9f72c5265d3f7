/*
 * Process-wide singleton with plain getters and setters. No method validates its input, and the
 * login and buy types stay 0 until a channel sets them. ChannelSdkManager reads the channel name
 * right after the channel is created, so a channel that never sets it yields "" there.
 */
package com.jaltano.channel.sdk;

import android.app.Activity;
import android.content.Context;

import com.jaltano.channel.utils.ChannelUtils;

import org.json.JSONObject;

/**
 * Channel data of the bn SDK type: the channel name with its login type (login_type at
 * /account/authorize) and buy type (pay_type at /api/request), set by the channel's constructor
 * through HandleSdkUtils.setChannelData, and the channel info the channel hands over after login
 * (vc_id, channel_version, channel_data).
 */
public class ChannelManager {

    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    private String channel = "";
    private int channelLoginType;
    private int channelBuyType;
    /**
     * Starts as an empty object, not null, but setChannelInfo accepts any value.
     */
    private JSONObject channelInfo = new JSONObject();

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getChannelLoginType() {
        return channelLoginType;
    }

    public void setChannelLoginType(int channelLoginType) {
        this.channelLoginType = channelLoginType;
    }

    public int getChannelBuyType() {
        return channelBuyType;
    }

    public void setChannelBuyType(int channelBuyType) {
        this.channelBuyType = channelBuyType;
    }

    /**
     * Returns the live object, so a caller that changes it changes the shared state.
     */
    public JSONObject getChannelInfo() {
        return channelInfo;
    }

    /**
     * Replaces the whole object instead of merging keys into it.
     */
    public void setChannelInfo(JSONObject channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * Manifest meta-data as text, "" when absent.
     */
    public String getManifestData(Context context, String key) {
        // Hands off to ChannelUtils.getChannelXml.
        return ChannelUtils.getChannelXml(context, key);
    }

    /**
     * The YSDK sandbox flag. This build carries no YSDK channel, so the answer is 2, the same one
     * HandleSdkUtils gives when no SDK type knows it.
     */
    public static int getYsdkSandBox(Activity activity) {
        // A constant; the activity is not read.
        return 2;
    }
}
