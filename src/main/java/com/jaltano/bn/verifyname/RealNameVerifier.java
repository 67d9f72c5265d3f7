/*
 * Singleton that runs the real-name step after login and the one a CP starts through showRealName.
 * The caller sets init data, account info and a callback before calling verify(). verify() decides
 * whether a form is needed, its text and whether it is forced, then shows it through showForm,
 * whose dismiss listener maps the outcome to a state. setAccountInfo also resets VerifyNameGate,
 * so a new account starts unverified and unsettled. finish records the state, settles the gate,
 * starts VerifyNameStateHelper and tells the callback.
 */
package com.jaltano.bn.verifyname;

import android.app.Activity;
import android.content.Context;

import com.jaltano.bn.ui.RealNameFragment;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.FinishApplicationManager;

/**
 * 登录后的实名认证，以及 CP 主动调起的实名认证 (showRealName)。
 * state 取 BnConstant.RN_*：0 强制实名时离开，1 认证成功，2 无需认证，3 玩家跳过，4 showRealName 认证成功
 */
public final class RealNameVerifier {

    private static final RealNameVerifier instance = new RealNameVerifier();

    public static RealNameVerifier getInstance() {
        return instance;
    }

    private InitEntity initData;
    private AccountInfoEntity accountInfo;
    private VerifyNameListener.VerifyNameCallback callback;
    /**
     * Keeps the last outcome; it reads RN_FINISH until some verify call ends differently.
     */
    private int state = BnConstant.RN_FINISH;

    private RealNameVerifier() {
    }

    public final void setInitData(InitEntity initData) {
        this.initData = initData;
    }

    public final void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
        VerifyNameGate.getInstance().setAccountInfo(accountInfo);
    }

    public final void setCallback(VerifyNameListener.VerifyNameCallback callback) {
        this.callback = callback;
    }

    public final int getState() {
        return state;
    }

    /**
     * Null, empty or non-numeric strings all become 0, because the NumberFormatException or
     * NullPointerException is caught.
     */
    static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 登录后实名：已实名或未开启时直接结束；v3 按游客时长限制决定文案与是否强制，v2 按 is_verify.enter（可游戏小时数）
     */
    public final void verify() {
        // With v3 the check counts as open whatever initData says.
        boolean v3 = VerifyNameManager.getInstance().isCzdmx();
        boolean open = v3 || (initData != null && initData.is_verify != null && !"0".equals(initData.is_verify.open));
        if (VerifyNameGate.getInstance().isVerified() || !open) {
            finish(BnConstant.RN_FINISH);
            return;
        }
        final boolean forced;
        CharSequence msg;
        if (v3) {
            AccountInfoEntity.VerifyV3 verifyV3 = accountInfo == null ? null : accountInfo.verify_v3;
            // Worked example: not_verify_limit_hour "2" gives 7200; with daily "3600", 7200 > 3600
            // so play remains and the form is optional with a 2-hour tip; with daily "7200" the
            // comparison fails and the form is forced with the no-real-name tip.
            boolean visitorLimit = VerifyNameManager.getInstance().is_sdk_visitor_limit() && verifyV3 != null && "1".equals(verifyV3.not_verify_limit_witch);
            double limit = verifyV3 == null ? 0 : parseDouble(verifyV3.not_verify_limit_hour);
            boolean remainCanPlay = limit * 3600 > (accountInfo == null ? 0 : parseDouble(accountInfo.daily));
            if (visitorLimit) {
                forced = !remainCanPlay;
                msg = remainCanPlay ? VerifyTipBuilder.buildRealNameTipWithTime(limit, true) : VerifyTipBuilder.buildNoRealNameTip();
            } else {
                // This branch reads initData.is_verify_v3 directly, so both must be set whenever
                // v3 is on.
                forced = "1".equals(initData.is_verify_v3.open);
                msg = VerifyTipBuilder.buildRealNameTip();
            }
        } else {
            // open is true and v3 false here, so initData and is_verify are non-null. Example:
            // enter 0 forces the form with "退出游戏"; enter 1.5 gives an optional form with a
            // 1.5-hour tip.
            double enter = initData.is_verify.enter;
            forced = enter <= 0;
            msg = forced ? VerifyTipBuilder.buildRealNameTip() : VerifyTipBuilder.buildRealNameTipWithTime(enter, true);
        }
        boolean shown = showForm(null, msg, forced ? "退出游戏" : "下次再说", forced, new OnVerifynameDismissListener() {
            @Override
            public void dismiss(int dialogType) {
                if (dialogType == 1) {
                    finish(BnConstant.RN_SUCCESS);
                    return;
                }
                // The gate is settled on every non-success close. After a success it was already
                // settled by VerifyNameGate.onVerified.
                VerifyNameGate.getInstance().finishCheck();
                if (forced) {
                    // A forced close ends in onExit instead of finish(), so VerifyNameStateHelper
                    // is not started and onFinish is not called.
                    state = BnConstant.RN_EXIT;
                    if (callback != null) {
                        callback.onExit();
                    }
                } else {
                    finish(BnConstant.RN_CANCEL);
                }
            }
        });
        // No Activity was available, so login continues as if no check were needed.
        if (!shown) {
            finish(BnConstant.RN_FINISH);
        }
    }

    /**
     * The state is written before the callback runs, so getState() inside onFinish already returns
     * the new value.
     */
    private void finish(int state) {
        BnLog.d("RealNameVerifier", "verify finish, state: " + state);
        this.state = state;
        VerifyNameGate.getInstance().finishCheck();
        VerifyNameStateHelper.start();
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * CP 调起实名：1 本次认证成功，2 已实名，0 未完成
     */
    public final void verify(Activity activity, final ShowRealNameCallBack callBack) {
        // An already verified account gets 2 without any form being shown.
        if (VerifyNameGate.getInstance().isVerified()) {
            callBack.result(2, "已完成实名认证");
            return;
        }
        boolean shown = showForm(activity, VerifyTipBuilder.buildRealNameTip(), "取消", false, new OnVerifynameDismissListener() {
            @Override
            public void dismiss(int dialogType) {
                if (dialogType == 1) {
                    // Only the state changes here; finish() is not called, so neither
                    // VerifyNameStateHelper nor the login callback is triggered.
                    state = BnConstant.RN_VF_SUCCESS;
                    callBack.result(1, "实名认证成功");
                } else {
                    VerifyNameGate.getInstance().finishCheck();
                    callBack.result(0, "实名认证未完成");
                }
            }
        });
        // Without an Activity the CP gets 0 with a failure text, unlike a user cancel, which also
        // gives 0 but with "未完成".
        if (!shown) {
            callBack.result(0, "实名认证失败");
        }
    }

    /**
     * 弹出实名认证表单（RealNameFragment + VerifyNameDialog），context 不是 Activity 时用登录时的 Activity
     *
     * @return 是否已显示
     */
    static boolean showForm(Context context, CharSequence msg, String negativeText, boolean forced, OnVerifynameDismissListener listener) {
        // Falls back to the Activity saved at login; if neither is an Activity the form is skipped
        // and false returned.
        if (!(context instanceof Activity)) {
            context = BnSdkStateManager.getInstance().loginContext;
        }
        if (!(context instanceof Activity)) {
            BnLog.w("RealNameVerifier", "show real name form fail, no activity");
            return false;
        }
        RealNameFragment fragment = RealNameFragment.newInstance();
        fragment.setVerifyType(1);
        fragment.setPendingMessage(msg);
        fragment.setAccountName(negativeText);
        // A forced form cannot be dismissed with back, so the user must verify or take the
        // negative button.
        fragment.setBackCancelable(!forced);
        fragment.setDismissListener(listener);
        // Uses the platform android.app FragmentManager, not a support-library one.
        fragment.show(((Activity) context).getFragmentManager(), BnConstant.VERIFI_NAME_DIALOG);
        return true;
    }

    /**
     * 达到游戏时长限制：登出并结束游戏
     */
    static void exitGame() {
        // Logs out first, then calls over(1), then kills the game; killGame receives null when the
        // login context is not an Activity.
        IBnSdk.getInstance().logout(null);
        FinishApplicationManager.getInstance().over(1);
        Context context = BnSdkStateManager.getInstance().loginContext;
        FinishApplicationManager.getInstance().killGame(context instanceof Activity ? (Activity) context : null);
    }
}
