/*
 * Handles taps on the custom back image of the type 4 auth theme. Every tap calls hideLoading on
 * the owning SyPhoneLoginManager, which also counts toward its four-call fallback. Only when
 * backAllowed is true and a callback is stored does it clear the showing flag and report code 2.
 */
package com.jaltano.bn.login.manager;

import android.content.Context;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;

final class BackClickListener implements ShanYanCustomInterface {

    private SyPhoneLoginManager owner;
    private boolean backAllowed;

    BackClickListener(SyPhoneLoginManager owner, boolean backAllowed) {
        this.owner = owner;
        this.backAllowed = backAllowed;
    }

    @Override
    public final void onClick(Context context, View view) {
        BnLog.d("SyPhoneLoginManager", "click back btn success, isBack: " + backAllowed);
        owner.hideLoading();
        if (owner.callback != null && backAllowed) {
            owner.loginViewShowing = false;
            owner.callback.onFinished(2, BN_SdkAdapter.jsonMsg("关闭登录页面"));
        }
    }
}
