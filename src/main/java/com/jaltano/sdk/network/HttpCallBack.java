/*
 * Parses a JSON envelope with ret, msg and content into typed callbacks. onResponse first decodes
 * a raw BaseResponse to compare ret with getSuccessCode, then decodes again with content typed as
 * T. T is read from the concrete subclass's generic superclass, so instances must be subclasses
 * with a concrete type argument, for example new HttpCallBack<Foo>(){}. Empty bodies, failure
 * codes and malformed JSON go to onError.
 */
package com.jaltano.sdk.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaltano.sdk.entity.BnBaseEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class HttpCallBack<T> {
    public abstract void onSuccess(T data, int code, String msg);
    public void onError(T data, int errorCode, String errorMessage) {
    }
    /**
     * Compared as a string with ret and also passed through Integer.parseInt as onSuccess's code,
     * so an override must return an integer string.
     */
    protected String getSuccessCode(){
        return "1";
    }

    public void onResponse(String url, String response) throws IOException {
        try {
            if(url.startsWith(BnBaseEntity.SDK_TJ_DOMAIN_NAME))
                url = url.split("\\?")[0];
        }catch(Throwable tr) {
            BnLog.catchLog(tr);
        }

        // Code 200 marks a response that arrived but had an empty body.
        if (TextUtils.isEmpty(response)) {
            onError(null, 200, "数据为空");
            if(!url.startsWith(BnBaseEntity.SDK_TJ_DOMAIN_NAME) && !url.startsWith(BnConstant.KICE_URL)) {
                BnBugCrashUtils.uploadEvent("接口返回数据异常", "返回的数据为空, " + url);
            }
            return;
        }

        try {
            Gson gson = new Gson();
            BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
            // Gson yields null for input such as the JSON literal null.
            if (baseResponse == null) {
                onError(null, 200, "数据为空");
                return;
            }
            if (baseResponse.ret.equals(getSuccessCode())) {
                if(baseResponse.content instanceof ArrayList){
                    // Decoding again with the type made from BaseResponse.class and T's actual
                    // argument makes Gson build content as T, not as untyped maps or lists.
                    BaseResponse<T> typedResponse = gson.fromJson(response, new ParameterizedTypeImpl(BaseResponse.class, new Type[]{((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]}));
                    onSuccess(typedResponse.content, Integer.parseInt(getSuccessCode()), typedResponse.msg);
                }else {
                    BaseResponse<T> typedResponse = gson.fromJson(response, new ParameterizedTypeImpl(BaseResponse.class, new Type[]{((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]}));
                    onSuccess(typedResponse.content, Integer.parseInt(getSuccessCode()), typedResponse.msg);
                }
            } else {
                BaseResponse<T> typedResponse;
                try{
                    typedResponse = gson.fromJson(response, new ParameterizedTypeImpl(BaseResponse.class, new Type[]{((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]}));
                }catch (Throwable tr) {
                    BnLog.catchLog(tr);
                    typedResponse = null;
                }
                
                try{
                    // Example: ret "1003" gives onError(content, 1003, msg); a non-numeric ret
                    // falls into the catch and gives -1.
                    int ret = Integer.parseInt(baseResponse.ret);
                    if(typedResponse != null) {
                        onError(typedResponse.content, ret, baseResponse.msg);
                    }else{
                        onError(null, ret, baseResponse.msg);
                    }
                    BnBugCrashUtils.uploadEvent("接口返回码错误", "服务器返回码错误, url=" + url + ", ret=" + baseResponse.ret);
                }catch (Throwable tr){
                    BnLog.catchLog(tr);
                    onError(null, -1, "返回码有误");
                    BnBugCrashUtils.uploadEvent("接口返回码解析错误", "接口返回码解析错误 url: " + url + "\n" + BnBugCrashUtils.getErrorStack(tr));
                }
            }
        } catch (JsonSyntaxException e) {
            BnLog.catchLog(e);
            onError(null, -1, "获取解析错误");
            if(!url.startsWith(BnBaseEntity.SDK_TJ_DOMAIN_NAME) && !url.startsWith(BnConstant.KICE_URL)) {
                BnBugCrashUtils.uploadEvent("接口数据解析异常", "接口数据解析异常 url: " + url + "\n" + BnBugCrashUtils.getErrorStack(e));
            }
        }
    }
}
