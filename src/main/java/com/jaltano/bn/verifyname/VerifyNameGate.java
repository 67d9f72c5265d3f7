/*
 * Singleton holding the current account's real-name data as strings that are empty when unknown.
 * setAccountInfo reloads them from the account entity and marks the check as unsettled. onVerified
 * stores a successful bind, writes it back into the shared account entity and notifies the CP
 * listener. finishCheck settles the check and runs the one pending Runnable, and setCallback runs
 * its Runnable at once if the check is already settled. check and verify are the payment and CP
 * entry points; both end in onVerified or finishCheck.
 */
package com.jaltano.bn.verifyname;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.callback.OnCpRealNameListener;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;

/**
 * 当前帐号的实名状态（姓名、身份证号、年龄），支付前的实名校验，以及 CP 上报的实名信息
 */
public final class VerifyNameGate {

    private static final VerifyNameGate instance = new VerifyNameGate();

    public static VerifyNameGate getInstance() {
        return instance;
    }

    private String uid = "";
    private String realName = "";
    private String idNumber = "";
    private String age = "";
    private String isAdult = "";
    private OnCpRealNameListener listener;
    private Runnable callback;
    /** The current account's real-name check has ended (finishCheck): a later waiter is answered at once. */
    private boolean settled;

    private VerifyNameGate() {
    }

    /**
     * 姓名与身份证号都已知即为已实名
     */
    public final boolean isVerified() {
        // Age and adult status play no part; both name and ID must be non-empty.
        return !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNumber);
    }

    /**
     * 是否已通过实名校验
     */
    public final boolean isChecked() {
        return isVerified();
    }

    /**
     * 已实名且未成年
     */
    final boolean isMinor() {
        // Only the exact string "0" counts as minor; an empty is_adult is treated as not minor.
        return isVerified() && "0".equals(isAdult);
    }

    public final String getIdCard() {
        return idNumber;
    }

    public final String getRealName() {
        return realName;
    }

    public final String getRealId() {
        return idNumber;
    }

    public final String getAge() {
        return age;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final void setRealName(String realName) {
        this.realName = realName;
    }

    public final void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public final void setListener(OnCpRealNameListener listener) {
        this.listener = listener;
    }

    /**
     * 实名结果确定（认证成功或弹窗关闭）后回调一次
     */
    public final void setCallback(Runnable callback) {
        // Replaces any earlier callback that has not run yet, so only the last waiter is answered.
        // When already settled it runs at once and is cleared.
        this.callback = callback;
        if (settled) {
            finishCheck();
        }
    }

    /**
     * Leaves settled, listener and callback unchanged, so it does not reopen a finished check.
     */
    public final void clear() {
        uid = "";
        realName = "";
        idNumber = "";
        age = "";
        isAdult = "";
    }

    /**
     * 从帐号信息 (account/info) 读取实名状态
     */
    final void setAccountInfo(AccountInfoEntity info) {
        // Resetting settled makes waiters registered from now on wait for this account's own
        // finishCheck.
        clear();
        settled = false;
        if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
            uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }
        if (info == null) {
            return;
        }
        // Top-level fields win: an empty real_name with real_info.name set uses real_info.name.
        realName = firstNonEmpty(info.real_name, info.real_info == null ? null : info.real_info.name);
        idNumber = firstNonEmpty(info.real_id, info.real_info == null ? null : info.real_info.id_card);
        // Priority differs per field: age prefers real_info, while is_adult prefers verify_v3.
        age = firstNonEmpty(info.real_info == null ? null : info.real_info.age, info.verify_v3 == null ? null : info.verify_v3.age);
        isAdult = firstNonEmpty(info.verify_v3 == null ? null : info.verify_v3.is_adult, info.real_info == null ? null : info.real_info.is_adult);
    }

    private static String firstNonEmpty(String a, String b) {
        // Returns "" rather than null when both are empty, so the fields loaded here are never
        // null.
        return !TextUtils.isEmpty(a) ? a : (TextUtils.isEmpty(b) ? "" : b);
    }

    /**
     * 认证成功 (/account/bindReal)：保存实名信息并写回帐号信息，通知 CP
     */
    public final void onVerified(String name, String id, AccountInfoEntity.RealInfo data, String msg) {
        realName = name;
        idNumber = id;
        // A null data resets age and adult status to "", so isMinor() becomes false.
        age = data == null ? "" : firstNonEmpty(data.age, "");
        isAdult = data == null ? "" : firstNonEmpty(data.is_adult, "");
        AccountInfoEntity account = BnSdkData.getInstance().getAccountInfo();
        if (account != null) {
            account.real_name = name;
            account.real_id = id;
            account.real_info = data;
            // verify_v3 is only updated when the account already has one; none is created here.
            if (account.verify_v3 != null) {
                account.verify_v3.age = age;
                account.verify_v3.is_adult = isAdult;
            }
        }
        BnLog.d("VerifyNameGate", "verified, age: " + age + ", is_adult: " + isAdult);
        // Refreshed before the listener and waiters run, so they see the updated state.
        VerifyNameStateHelper.refresh();
        if (listener != null) {
            listener.onResult(1, msg, name, id);
        }
        finishCheck();
    }

    /**
     * 实名结果已确定，回调等待者
     */
    final void finishCheck() {
        // settled is set before the Runnable runs and the field is cleared first, so each waiter
        // runs at most once, and a setCallback made inside it fires immediately.
        settled = true;
        Runnable pending = callback;
        callback = null;
        if (pending != null) {
            pending.run();
        }
    }

    /**
     * 支付前实名：弹出实名认证，认证成功回调 1，否则 2
     */
    public final void check(Context context, final PayCheckRequest request) {
        // A success needs no finishCheck here, since VerifyNameDialog's success path already
        // called onVerified, which settles the check.
        boolean shown = RealNameVerifier.showForm(context, VerifyTipBuilder.buildVerifyLimitTip(), "暂不充值", false,
                new OnVerifynameDismissListener() {
                    @Override
                    public void dismiss(int dialogType) {
                        if (dialogType != 1) {
                            finishCheck();
                        }
                        if (request.getListener() != null) {
                            request.getListener().onResult(dialogType == 1 ? 1 : 2);
                        }
                    }
                });
        // Without an Activity the listener gets 2, the same as a cancelled form.
        if (!shown && request.getListener() != null) {
            request.getListener().onResult(2);
        }
    }

    /**
     * CP 上报玩家的实名信息，提交服务器后通知 setListener 的监听
     */
    public final void verify(final String name, final String id) {
        // Success goes through onVerified, which also notifies the listener with 1; a failure
        // reports 0 and leaves the stored state and waiters unchanged.
        new UserInfoModel().bindRealName(name, id, new UserInfoModel.ResultCallBack<AccountInfoEntity.RealInfo>() {
            @Override
            public void finish(int code, String msg, AccountInfoEntity.RealInfo data) {
                if (code == 1) {
                    onVerified(name, id, data, msg);
                } else if (listener != null) {
                    listener.onResult(0, msg, name, id);
                }
            }
        });
    }
}
