package com.jaltano.unity;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class BnUnitySDK$3$1 implements ICallback
{
    private BnUnitySDK$3 outer;
    
    BnUnitySDK$3$1(final BnUnitySDK$3 outer) {
        this.outer = outer;
    }
    
    @Override
    public final void onFinished(final int code, final JSONObject jsonObject) {
        // Forwards code, msg (empty if absent) and the full JSON text to outer.a.
        this.outer.a.onFinish(code, jsonObject.optString("msg"), jsonObject.toString());
    }
}
