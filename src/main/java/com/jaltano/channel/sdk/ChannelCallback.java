/*
 * Single-method, so lambdas and method references fit it, as in ChannelAPIImp.
 */
package com.jaltano.channel.sdk;

import org.json.JSONObject;

/**
 * Answer of a channel call: the code, plus the channel's data (at least {"msg": ...}).
 */
public interface ChannelCallback {

    void onFinished(int code, JSONObject data);
}
