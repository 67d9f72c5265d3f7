/*
 * Lazily builds one ChannelSdkUtils for the "uc" channel and returns it as a ChannelSdkApi; the
 * lock stops concurrent first calls from creating two.
 */
package com.jaltano.channel.sdk.utils;

import com.jaltano.channel.sdk.uc.ChannelSdkUtils;
import com.jaltano.channel.utils.ChannelSdkApi;

/**
 * 渠道初始化
 */

public class ChannelSdkManager {

    private static ChannelSdkUtils channelSdkUtils;

    public synchronized static ChannelSdkApi getInstantialize() {
        if (channelSdkUtils == null) {
            channelSdkUtils = new ChannelSdkUtils("uc", 18 + 13, 42 * 4);
        }
        return channelSdkUtils;
    }

}
