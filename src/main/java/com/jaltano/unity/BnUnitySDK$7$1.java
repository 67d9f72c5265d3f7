package com.jaltano.unity;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class BnUnitySDK$7$1 implements ICallback
{
    private BnUnitySDK$7 outer;
    
    BnUnitySDK$7$1(final BnUnitySDK$7 outer) {
        this.outer = outer;
    }
    
    @Override
    public final void onFinished(final int code, final JSONObject jsonObject) {
        // Forwards code, msg (empty if absent) and the full JSON text to outer.a.
        this.outer.a.onFinish(code, jsonObject.optString("msg"), jsonObject.toString());
    }
}
