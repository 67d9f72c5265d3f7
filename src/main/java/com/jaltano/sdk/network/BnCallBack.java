/*
 * Turns OkHttp's asynchronous Callback into two hooks. For a successful HTTP response, the body is
 * read as a string on the OkHttp callback thread and passed to onSuccess on the Android main
 * thread. Network errors, non-2xx statuses and errors while reading the body all lead to onFail,
 * which runs on the callback thread. Failures are logged and reported through BnBugCrashUtils,
 * except for URLs under BnConstant.KICE_URL.
 */
package com.jaltano.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.entity.BnBaseEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BnCallBack implements Callback {

    /**
     * Gets the whole body as a string; it is always called on the main looper, after the response
     * has already been closed.
     */
    protected abstract void onSuccess(String result);
    /**
     * Called on OkHttp's callback thread, not the main thread; errorCode is the HTTP status for a
     * non-2xx response and -1 otherwise.
     */
    protected void onFail(int errorCode, String errorMessage) {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        String url = call.request().url().toString();
        BnLog.w("BnCallBack", "response url: " + url + ", fail: " + e.toString());
        onFail(-1, "服务器异常");
        try {
            // Cuts the query string off SDK_TJ domain URLs before reporting, so "…/path?a=1" is
            // reported as "…/path".
            if(url.startsWith(BnBaseEntity.SDK_TJ_DOMAIN_NAME))
                url = url.split("\\?")[0];
        }catch(Throwable tr) {
            BnLog.catchLog(tr);
        }
        if(!url.startsWith(BnConstant.KICE_URL) ) {
            BnBugCrashUtils.uploadEvent("接口请求失败", "接口请求失败 url: " + url + "\n" + BnBugCrashUtils.getErrorStack(e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Set before the try so the catch block can still check its prefix if reading the URL
        // throws.
        String url = "";
        try {
            url = call.request().url().toString();
            try {
                if (url.startsWith(BnBaseEntity.SDK_TJ_DOMAIN_NAME))
                    url = url.split("\\?")[0];
            } catch (Throwable tr) {
                BnLog.catchLog(tr);
            }
            if (response.isSuccessful()) {
                // The body has to be read here, before the finally block closes the response; only
                // the finished string crosses to the main thread.
                final String content = response.body().string();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(content);
                    }
                });
            } else {
                BnLog.w("BnCallBack","response error: " + response.code() + "    " + response.message());
                onFail(response.code(), "服务器异常");
                if (!url.startsWith(BnConstant.KICE_URL)) {
                    BnBugCrashUtils.uploadEvent("接口请求失败", "服务器异常, url:" + url + ", code: " + response.code());
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog("BnCallBack", "response error", e);
            onFail(-1, "服务器异常");
            if (!url.startsWith(BnConstant.KICE_URL)) {
                BnBugCrashUtils.uploadEvent("接口数据解析异常", "接口数据处理异常 url: " + url + "\n" + BnBugCrashUtils.getErrorStack(e));
            }
        } finally {
            // Closes the response on every path, including after onSuccess has been posted.
            if(response != null) {
                response.close();
            }
        }
    }
}
