// Stand-in for the TapTap SDK's signed-in account: profile ids and its access token.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final AccessToken accessToken;
    private final String name;
    private final String openId;
    private final String unionId;

    TapTapAccount(AccessToken accessToken, String name, String openId, String unionId) {
        this.accessToken = accessToken;
        this.name = name;
        this.openId = openId;
        this.unionId = unionId;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getName() {
        return name;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }
}
