/*
 * Click handler for the other-login text in the default auth theme. Each tap logs and, when the
 * owner holds a stored callback, reports code 1000. It neither closes the auth page here nor
 * touches the owner's showing flag or hideLoading counter.
 */
package com.jaltano.bn.login.manager;

import android.content.Context;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;

final class OtherLoginClickListener implements ShanYanCustomInterface {

    private SyPhoneLoginManager owner;

    OtherLoginClickListener(SyPhoneLoginManager owner) {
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
