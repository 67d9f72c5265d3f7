/*
 * Callbacks through which the SDK returns results to the engine: init, login, login response,
 * logout and pay outcomes, then the game, channel and app ids and the app info text.
 */
package com.jaltano.sdk.platform;

/**
 * Implemented by the game engine. Results arrive as JSON text holding "code" and "msg"; the id
 * callbacks get the plain id.
 */
public interface BnOlEngineCallBack {
    void sdkInitCallBack(String result);

    void sdkLoginCallBack(String result);

    void sdkLoginRspCallBack(String result);

    void sdkLogoutCallBack(String result);

    void sdkPayCallBack(String result);

    void sdkGetGameIdCallBack(String gameId);

    void sdkGetChannelIDCallBack(String channelId);

    void sdkGetAppIdCallBack(String appId);

    void sdkGetAppInfo(String appInfo);
}
