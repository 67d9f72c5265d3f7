/*
 * Abstract over BnSDK and its ActivityLifecycle, so every subclass implements all the other calls
 * itself. The three defaults below log the concrete class's simple name, which shows in the log
 * which platform received the call.
 */
package com.jaltano.channel;

import android.app.Activity;

import com.jaltano.sdk.BnSDK;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.callback.VerifyNameCallBack;
import com.jaltano.sdk.statistics.BnLog;

/**
 * Base of the platform implementations IBnSdk hands its calls to: the SDK's own platform
 * (BnPlatformSdk) or a channel (ChannelAdapter). The calls a platform may lack only log here:
 * real-name screens and the permission result belong to the platform that has them, and the
 * caller's callback is answered there.
 */
public abstract class ChannelSdk implements BnSDK, BnSDK.ActivityLifecycle {

    @Override
    public void showRealName(Activity activity, ShowRealNameCallBack callBack) {
        BnLog.d("ChannelSdk", "showRealName: " + getClass().getSimpleName());
    }

    @Override
    public void verifyName(Activity activity, VerifyNameCallBack callBack) {
        BnLog.d("ChannelSdk", "verifyName: " + getClass().getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code is logged; the permissions and grant results are not read.
        BnLog.d("ChannelSdk", "onRequestPermissionsResult, requestCode: " + requestCode);
    }
}
