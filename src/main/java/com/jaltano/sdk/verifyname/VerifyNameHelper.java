/*
 * Decides whether to start a real-name verification prompt for the current account. It returns
 * early when no callback is given, when the stored account already has both real_id and real_name,
 * or when a prompt is already marked as showing. Otherwise it marks the prompt as showing and
 * fills a VerifyViewParams with the activity and its display values.
 */
package com.jaltano.sdk.verifyname;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltano.bn.login.ui.ILoginView;
import com.jaltano.bn.verifyname.entity.VerifyViewParams;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;

public class VerifyNameHelper {

    /**
     * volatile allows the double-checked locking in getInstance to publish a fully constructed
     * helper.
     */
    private volatile static VerifyNameHelper instance;

    private static VerifyNameHelper getInstance() {
        if (null == instance) {
            synchronized (VerifyNameHelper.class) {
                if (null == instance) {
                    instance = new VerifyNameHelper();
                }
            }
        }
        return instance;
    }

    private static void log(String msg) {
        BnLog.d("BnShowVerifyNameHelper", msg);
    }

    /**
     * Starts at 0. show sets it to 1 and returns early while it is 1. Because show is
     * synchronized, two callers cannot both pass that check.
     */
    private volatile int showState = 0;
    /**
     * activity ： 当前界面的 Activity
     * callback ： 实名制认证回调
     */
    private synchronized void show(Activity activity, ILoginView.RealNameCallback callback) {
        if (null == callback) {
            return;
        }

        AccountInfoEntity accountInfo = BnSdkData.getInstance().getAccountInfo();

        boolean verifyname = false;
        // If reading the account throws, the error is logged and the account counts as unverified,
        // so the prompt path continues.
        try {
            if (null != accountInfo &&
                    !TextUtils.isEmpty(accountInfo.real_id) &&
                    !TextUtils.isEmpty(accountInfo.real_name)) {
                verifyname = true;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        if (verifyname) {
            BnLog.d("BnShowVerifyNameHelper", "show verifyname finish , the user vname already");
            return;
        }

        // Checked only after the verified test, so an already verified user returns without the
        // state being touched.
        if (showState == 1) {
            BnLog.d("BnShowVerifyNameHelper", "show verifyname now, can not repeat");
            return;
        }
        // 标记为正在展示
        showState = 1;

        VerifyViewParams dialogEntity = new VerifyViewParams();
        dialogEntity.negativeText = "下次再说";
        dialogEntity.height = 1;
        dialogEntity.url = "call";
        dialogEntity.context = activity;
    }
}
