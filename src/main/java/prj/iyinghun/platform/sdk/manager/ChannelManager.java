/*
 * Holds the fx SDK type's channel values in one shared instance. Platform, platformData and
 * channelInfo are set by callers and kept in fields. Every id getter reads manifest meta-data
 * again through getChannelXml and ChannelUtils, so no id is cached. The id getters use
 * ProxyApplication.context, while isGdtSdk and getChannelXml take the context they are given.
 */
package prj.iyinghun.platform.sdk.manager;

import android.content.Context;

import com.jaltano.channel.utils.ChannelUtils;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel state of the fx SDK type: the channel's platform name, its promotion mark (vc_id) and
 * the channel info, plus the ids of the manifest (meta-data with the "YH_" value prefix
 * stripped).
 */
public class ChannelManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the same fields.
     */
    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    private String platform = "";
    private String platformData = "";
    /**
     * Starts as an empty object, so it is never null even before setChannelInfo runs.
     */
    private JSONObject channelInfo = new JSONObject();

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformData(String vcId) {
        this.platformData = vcId;
    }

    /**
     * Keeps a copy of the channel's info; a null info throws.
     */
    public void setChannelInfo(JSONObject channelInfo) throws JSONException {
        // Going through toString and back builds a separate object, so later edits to the caller's
        // object don't show here.
        this.channelInfo = new JSONObject(channelInfo.toString());
    }

    public String getGameID() {
        return getChannelXml(ProxyApplication.context, SdkInfo.XML_BN_GAME_ID);
    }

    public String getAppID() {
        return getChannelXml(ProxyApplication.context, SdkInfo.XML_FX_APP_ID);
    }

    public String getChannelID() {
        return getChannelXml(ProxyApplication.context, SdkInfo.XML_BN_CHANNEL_ID);
    }

    public String getPaySign() {
        return getChannelXml(ProxyApplication.context, SdkInfo.XML_FX_PAY_SIGN);
    }

    /**
     * The channel id the package was built with; "" when absent.
     */
    public String getOldChannelID() {
        // Reads the same manifest key as getChannelID, so both always return the same text.
        return getChannelID();
    }

    public boolean isGdtSdk(Context context) {
        // Only the exact text "true" counts; "TRUE", "1" or an absent key all give false.
        return "true".equals(getChannelXml(context, BnConstant.IS_GDT_SDK));
    }

    /**
     * Manifest meta-data as text, "YH_" value prefix stripped; "" when absent.
     */
    public String getChannelXml(Context context, String key) {
        return ChannelUtils.getChannelXml(context, key);
    }
}
