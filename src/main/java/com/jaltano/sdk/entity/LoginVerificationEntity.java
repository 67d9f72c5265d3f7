/*
 * Login verification result: access token, app, channel and game ids, plus a nested channel uid.
 */
package com.jaltano.sdk.entity;

public class LoginVerificationEntity
{
    public SdkData sdkData;
    public String accessToken;
    public String appId;
    public String channelId;
    public String gameId;

    public static class SdkData
    {
        public String channelUid;
    }
}
