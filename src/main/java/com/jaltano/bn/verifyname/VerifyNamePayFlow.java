/*
 * Decides whether a payment may proceed after real-name checks and reports code 1 with a success
 * text or code 2 with a message to ResultCallback. For htype 3, checkPay first checks the cached
 * account data, which can fail at once or pass without contacting the server. If the gate is
 * unchecked, it runs a PayCheckRequest through VerifyNameGate and continues only on code 1.
 * queryVerifyLimit then asks UserInfoModel for limits and maps the answer to pass, a confirmation
 * dialog or failure for htype 3. For other types it may show RealNameFragment, whose dismissal is
 * resolved by onPayResult.
 */
package com.jaltano.bn.verifyname;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.bn.ui.RealNameFragment;
import com.jaltano.bn.verifyname.entity.VerifyNameLimitEntity;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;

/**
 * 支付前的实名认证校验流程
 */
public final class VerifyNamePayFlow {

    /**
     * Passed to VerifyNameGate for the pay check; the dialogs and the fragment use the state
     * manager's contexts instead.
     */
    private Context context;
    /**
     * Forwarded unchanged to the limit query.
     */
    private HashMap<String, String> params;
    /**
     * Must be set before checkPay for the result to be seen; while it is null, both pass and fail
     * are dropped.
     */
    private ResultCallback callback;

    /**
     * 设置回调
     */
    public final void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public VerifyNamePayFlow(Context context, HashMap<String, String> params) {
        this.context = context;
        this.params = params;
    }

    /**
     * 校验入口，htype 为 3 时先检查账号的支付实名状态
     */
    public final void checkPay(final int htype) {
        AccountInfoEntity entity;
        // Only htype 3 runs the local account checks and the gate step; any other value goes
        // straight to the server query.
        if (htype == 3) {
            entity = BnSdkData.getInstance().getAccountInfo();
            // Missing account or v3 verification data fails at once, without a server call.
            if (entity == null || entity.verify_v3 == null) {
                showError("支付认证异常，请稍后重试。");
                return;
            }

            // With no SDK pay limit, the payment passes without further checks.
            if (!VerifyNameManager.getInstance().is_sdk_pay_limit()) {
                onVerifyPassed();
                return;
            }
            if ("1".equals(entity.verify_v3.status)) {
                onVerifyPassed();
                return;
            }
            // Defaults to -1, so an unparsable visitor_free_day counts as no free days; a value of
            // 3 parses to 3 and lets an unchecked visitor through.
            int cycle = -1;
            try {
                cycle = Integer.parseInt(entity.verify_v3.visitor_free_day);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            // 游客且仍有免费天数时直接通过
            if (!VerifyNameGate.getInstance().isChecked() && "1".equals(entity.verify_v3.is_visitor) && cycle > 0) {
                onVerifyPassed();
                return;
            }
            // With the gate unchecked, the limit query runs only after the pay check reports 1 and
            // any other code fails; with it checked, control falls through to the query below.
            if (!VerifyNameGate.getInstance().isChecked()) {
                // 先走支付校验，结果为 1 时再查询充值限制
                PayCheckRequest request = new PayCheckRequest();
                request.setListener(new PayResultListener() {
                    @Override
                    public void onResult(int code) {
                        if (code == 1) {
                            VerifyNamePayFlow.this.queryVerifyLimit(htype);
                        } else {
                            VerifyNamePayFlow.this.showError("支付失败");
                        }
                    }
                });
                VerifyNameGate.getInstance().check(context, request);
                return;
            }
        }

        queryVerifyLimit(htype);
    }

    /**
     * 查询账号充值限制
     */
    private void queryVerifyLimit(final int htype) {
        // The callback branches on the htype captured from checkPay.
        UserInfoModel model = new UserInfoModel();
        model.queryVerifyNameLimit(params, new UserInfoModel.VerifiNameLimitCallBack() {
            @Override
            public void finish(int code, final String errMsg, final VerifyNameLimitEntity entity) {
                if (htype == 3) {
                    if (code == 1) {
                        // 非强制时先弹窗提示，确认后再通过
                        if (entity != null && entity.no_force == 1) {
                            // Dialogs in this branch use the pay context from the state manager,
                            // not the field context.
                            final BnHintDialog hintDialog = new BnHintDialog(BnSdkStateManager.getInstance().payContext);
                            hintDialog.setData(errMsg, "确认");
                            hintDialog.setOnClickListener(new BnHintDialog.OnClickListener() {

                                @Override
                                public void clickLeft() {
                                }

                                @Override
                                public void clickRight() {
                                    hintDialog.dissmiss();
                                    VerifyNamePayFlow.this.onVerifyPassed();
                                }
                            });
                            hintDialog.show();
                        } else {
                            VerifyNamePayFlow.this.onVerifyPassed();
                        }

                    } else if (code == 2) {
                        // Code 2 shows the server message and reports failure only after the right
                        // button; every other code fails at once with errMsg appended.
                        final String pwd = "暂不充值";
                        final BnHintDialog hintDialog = new BnHintDialog(BnSdkStateManager.getInstance().payContext);
                        hintDialog.setData(errMsg, pwd);
                        hintDialog.setOnClickListener(new BnHintDialog.OnClickListener() {

                            @Override
                            public void clickLeft() {

                            }

                            @Override
                            public void clickRight() {
                                hintDialog.dissmiss();
                                VerifyNamePayFlow.this.showError("充值失败，" + errMsg);
                            }
                        });
                        hintDialog.show();
                    } else {
                        VerifyNamePayFlow.this.showError("充值失败，" + errMsg);
                    }
                } else {
                    // Other types need code 1 and a non-null entity; anything else fails.
                    if (code == 1 && entity != null) {

                        if ("1".equals(entity.showAuth)) {
                            // 需要显示实名认证弹窗
                            RealNameFragment fragment = RealNameFragment.newInstance();
                            if (fragment.isAdded()) {
                                return;
                            } else {
                                String msg = "根据国家相关法规，网游用户必须先进行实名认证后，方可进行游戏充值以及安全登录游戏，请使用有效身份证件进行实名认证。";
                                String pwd = "暂不充值";
                                // With limitPay 1 the button defers payment, otherwise it defers
                                // verification, matching whether declining blocks payment in
                                // onPayResult.
                                if (!"1".equals(entity.limitPay)) {
                                    pwd = "暂不实名";
                                }
                                fragment.setVerifyType(1);
                                // Server text replaces the default message when present.
                                if (!TextUtils.isEmpty(entity.showMsg)) {
                                    msg = entity.showMsg;
                                }
                                fragment.setPendingMessage(msg);
                                fragment.setAccountName(pwd);

                                fragment.setDismissListener(new OnVerifynameDismissListener() {
                                    @Override
                                    public void dismiss(int dialogType) {
                                        // The dismissal type goes straight into onPayResult, where
                                        // only 1 counts as verified.
                                        VerifyNamePayFlow.this.onPayResult(dialogType, entity.limitPay);
                                    }
                                });
                                // loginContext is cast directly, so it must hold an Activity when
                                // this branch runs.
                                Activity activity = (Activity) BnSdkStateManager.getInstance().loginContext;
                                fragment.show(activity.getFragmentManager(), "verifi_name_dialog");
                            }
                        } else {
                            if (!TextUtils.isEmpty(entity.showMsg)) {
                                ToastUtils.show(entity.showMsg);
                            }

                            // Without the auth prompt the result is treated as code 0: with
                            // limitPay 1 that fails the payment, otherwise it passes.
                            VerifyNamePayFlow.this.onPayResult(0, entity.limitPay);
                        }
                    } else {
                        VerifyNamePayFlow.this.showError("支付失败");
                    }
                }
            }
        });
    }

    /**
     * 处理实名弹窗结果，limitPay 为 "1" 时只有结果为 1 才通过
     */
    private void onPayResult(final int code, String limitPay) {
        // Example: limitPay 1 with code 1 marks the account pay-verified, refreshes, then passes;
        // limitPay 1 with code 0 fails; any other limitPay passes whatever the code.
        if ("1".equals(limitPay)) {
            if (code == 1) {
                // State is updated before the success callback runs.
                VerifyNameStateHelper.onPayVerified();
                VerifyNameStateHelper.refresh();
            } else {
                VerifyNamePayFlow.this.showError("支付失败");
                return;
            }
        }

        VerifyNamePayFlow.this.onVerifyPassed();

    }

    /**
     * 认证通过
     */
    final void onVerifyPassed() {
        // Reports code 1; package-private, so other classes in this package can also signal a
        // pass.
        if (this.callback != null) {
            this.callback.onResult(1, "验证成功");
        }
    }

    /**
     * 认证失败
     *
     * @param msg error msg
     */
    private void showError(String msg) {
        // Reports code 2 with the given message.
        if (this.callback != null) {
            this.callback.onResult(2, msg);
        }
    }

    /**
     * 校验结果回调
     */
    public interface ResultCallback {

        /**
         * @param code 1：通过；2：失败
         */
        void onResult(int code, String msg);
    }
}
