/*
 * Login result callback whose two default overloads funnel channel logout results into the
 * four-argument finish.
 */
package com.jaltano.sdk.callback;

import org.json.JSONObject;

/**
 * Login and logout result. The codes are those of BN_Constants.User: 0 login success, 1 fail,
 * 6 logout, 21 logout success, 22 logout fail.
 */
public interface LoginCallBack {
    void finish(String uid, String token, int code, String msg);

    /**
     * Channel logout result with the channel's data: 0 the account was logged out.
     */
    default void finish(int code, String msg, JSONObject data) {
        // data is dropped; only code and msg go on.
        finish(code, msg);
    }

    /**
     * Channel logout result: 0 logged out (21), any other code the account stays (22).
     */
    default void finish(int code, String msg) {
        // uid and token go out empty, so finish(0, "ok") becomes finish("", "", 21, "ok") and
        // finish(5, msg) gives 22.
        finish("", "", code == 0 ? 21 : 22, msg);
    }
}
