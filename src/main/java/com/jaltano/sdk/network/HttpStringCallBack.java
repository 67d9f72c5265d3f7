/*
 * Turns the raw response text into the String callbacks, with a default onError that only logs.
 */
package com.jaltano.sdk.network;

import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;

import java.io.IOException;

/**
 * Hands the whole response body to onSuccess unparsed; the caller reads ret, msg and content
 * itself. onError is only reached when the request fails or the body is empty.
 */
public abstract class HttpStringCallBack extends HttpCallBack<String> {

    @Override
    public void onResponse(String url, String response) throws IOException {
        if (TextUtils.isEmpty(response)) {
            // Null or empty text reports code 200 with an empty-data message and null data.
            onError(null, 200, "数据为空");
            return;
        }
        // The success code comes from getSuccessCode and must parse as an int, else parseInt
        // throws NumberFormatException; msg is always empty here.
        onSuccess(response, Integer.parseInt(getSuccessCode()), "");
    }

    @Override
    public void onError(String data, int errorCode, String errorMessage) {
        BnLog.d("HttpStringCallBack", "request fail, code: " + errorCode + ", msg: " + errorMessage);
    }
}
