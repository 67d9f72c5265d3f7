/*
 * Sends POST requests through the HTTP client of the current sdk type and turns every outcome into
 * one ICallback shape: code 1 with a {"msg": ...} object on success, code 0 with the same shape on
 * failure. The public post methods read the type from HandleSdkUtils on each call and pick the
 * "fx" OkHttp client or the "bn" BnHttpHelper. The callback is invoked from inside that client's
 * own callback, so it runs on whatever thread the client uses.
 */
package com.jaltano.channel.utils;

import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;
import prj.iyinghun.platform.sdk.network.OkHttpClientInstance;
import prj.iyinghun.platform.sdk.network.OkHttpInfo;

/**
 * http请求
 */

public class OkHttpUtils {

    /**
     * Only the "fx" and "bn" types send anything.
     */
    public static void post(String reqUrl, HashMap<String, Object> info, final ICallback callback) {
        if (HandleSdkUtils.SdkType.FX.equals(HandleSdkUtils.getInstance().getSdkType())) {
            fxPost(reqUrl, info, callback);
        } else if (HandleSdkUtils.SdkType.BN.equals(HandleSdkUtils.getInstance().getSdkType())) {
            bnPost(reqUrl, info, callback);
        }
    }

    /**
     * The variant with extra OkHttpInfo is handled only by the "fx" client; for other types it
     * sends nothing.
     */
    public static void post(String reqUrl, HashMap<String, Object> info, OkHttpInfo httpInfo, final ICallback callback) {
        if (HandleSdkUtils.SdkType.FX.equals(HandleSdkUtils.getInstance().getSdkType())) {
            fxPost(reqUrl, info, httpInfo, callback);
        }
    }

    private static void bnPost(String reqUrl, HashMap<String, Object> info, final ICallback callback) {
        new BnHttpHelper.Builder().build().doPost(reqUrl, info, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int ret, String msg) {
                // The "bn" success payload is re-encoded: ret and msg go into a JSON object whose
                // string form becomes the "msg" value, e.g. {"msg":"{\"ret\":1,\"msg\":\"ok\"}"}.
                JSONObject result = new JSONObject();
                try {
                    result.put("ret", ret);
                    result.put("msg", msg);
                } catch (Throwable e) {
                    // If building that object fails, the call reports code 0 even though the
                    // request itself succeeded.
                    callback.onFinished(0, ChannelUtils.jsonMsg("数据解析失败"));
                    return;
                }
                callback.onFinished(1, ChannelUtils.jsonMsg(result.toString()));
            }

            @Override
            public void onError(Object data, int ret, String msg) {
                super.onError(data, ret, msg);
                callback.onFinished(0, ChannelUtils.jsonMsg(msg));
            }
        });
    }

    private static void fxPost(String reqUrl, HashMap<String, Object> info, final ICallback callback) {
        OkHttpClientInstance.getInstance().post(reqUrl, info, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, String msg) {
                // The "fx" client's message text is passed through unchanged as the "msg" value.
                callback.onFinished(1, ChannelUtils.jsonMsg(msg));
            }

            @Override
            public void onFailure(int code, Call call, String msg) {
                callback.onFinished(0, ChannelUtils.jsonMsg(msg));
            }
        });
    }

    private static void fxPost(String reqUrl, HashMap<String, Object> info, OkHttpInfo httpInfo, final ICallback callback) {
        OkHttpClientInstance.getInstance().post(reqUrl, info, httpInfo, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, String msg) {
                callback.onFinished(1, ChannelUtils.jsonMsg(msg));
            }

            @Override
            public void onFailure(int code, Call call, String msg) {
                callback.onFinished(0, ChannelUtils.jsonMsg(msg));
            }
        });
    }

}
