/*
 * Click handler for the other-login text in the type 4 auth theme, with the same behaviour as
 * OtherLoginClickListener. Each tap logs and, if the owner holds a callback, reports code 1000
 * without closing the page or calling hideLoading.
 */
package com.jaltano.bn.login.manager;

import android.content.Context;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;

final class OtherLoginTextClickListener implements ShanYanCustomInterface {

    private SyPhoneLoginManager owner;

    OtherLoginTextClickListener(SyPhoneLoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(Context context, View view) {
        BnLog.d("SyPhoneLoginManager", "click other login btn");
        if (owner.callback != null) {
            owner.callback.onFinished(1000, BN_SdkAdapter.jsonMsg("其他登录方式"));
        }
    }
}
