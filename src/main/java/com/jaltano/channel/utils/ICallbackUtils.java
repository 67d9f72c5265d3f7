/*
 * Same shape as ChannelCallback, but it carries channel-side codes that ChannelAPIImp translates
 * before they reach ChannelAdapter; for example, 37 becomes 10.
 */
package com.jaltano.channel.utils;

import org.json.JSONObject;

/**
 * Answer of a ChannelSdkApi call. The codes are the BN_Constants ones: init 64/65, login 0/1 and 6
 * (account switch), logout 21/22, pay 37 (pay screen closed) or 33, exit 27.
 */
public interface ICallbackUtils {

    void onFinished(int code, JSONObject data);
}
