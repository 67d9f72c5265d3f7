/*
 * Requests a user token from the user API and hands the server's reply to the platform's
 * login-response step. getUserToken signs the game, channel and app IDs together with the caller's
 * sid and extra, and posts them. When the reply parses as JSON, the raw text goes to
 * BN_Platform.onLoginRsp with the caller's callback, so that callback receives the platform's
 * login result. Parse or network failures answer the callback with LOGIN_RSP_FAIL instead.
 */
package com.jaltano.unity;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.model.SignUtils;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpStringCallBack;
import com.jaltano.sdk.platform.BN_Constants;
import com.jaltano.sdk.platform.BN_Platform;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class BnUnitySdkManager {

    /**
     * The instance is created eagerly at class load, so getInstance needs no locking.
     */
    private static final BnUnitySdkManager instance = new BnUnitySdkManager();

    public static BnUnitySdkManager getInstance() {
        return instance;
    }

    public void getUserToken(String sid, String extra, final ICallback callback) {
        String gameId = BN_Platform.getInstance().getGameID();
        String channelId = BN_Platform.getInstance().getChannelID();
        String appId = BN_Platform.getInstance().getAppID();
        HashMap<String, Object> paramList = new HashMap<String, Object>();
        paramList.put("gameId", gameId);
        paramList.put("channelId", channelId);
        paramList.put("appId", appId);
        paramList.put("extra", extra);
        paramList.put("sid", sid);
        // The signature is computed over the five entries above, and sign itself is added
        // afterwards, so it is not part of its own input.
        paramList.put("sign", SignUtils.getSign(paramList));
        BnHttpHelper httpHelper = new BnHttpHelper.Builder().build();
        httpHelper.doPost(BnConstant.USER_API_TOKEN_URL, paramList, new HttpStringCallBack() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                try {
                    BnLog.i("getUserToken success, data length: " + (data == null ? 0 : data.length()));
                    // A reply that is not JSON throws here and takes the failure path before
                    // onLoginRsp is called.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject content = jsonObject.optJSONObject("content");
                    if (content != null) {
                        JSONObject json = content.optJSONObject("data");
                        if (json != null) {
                            BnLog.i("getUserToken success, u: " + json.optString("userId"));
                        }
                    }
                    // The unparsed reply text goes to onLoginRsp, not the parsed object; the
                    // parsing above only serves the log lines and the format check.
                    BN_Platform.getInstance().onLoginRsp(data, callback);
                } catch (Throwable e) {
                    BnLog.i("getUserToken data parsing exception, msg: " + e.getMessage());
                    callback.onFinished(BN_Constants.User.LOGIN_RSP_FAIL, BN_SdkAdapter.jsonMsg("请求二次验证失败"));
                }
            }

            @Override
            public void onError(String data, int code, String msg) {
                // After the base handler runs, the caller gets a fixed failure message, and the
                // server's data and code are not forwarded.
                super.onError(data, code, msg);
                BnLog.d("getUserToken fail, msg: " + msg);
                callback.onFinished(BN_Constants.User.LOGIN_RSP_FAIL, BN_SdkAdapter.jsonMsg("请求二次验证失败"));
            }
        });
    }
}
