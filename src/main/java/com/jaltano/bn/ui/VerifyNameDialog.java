/*
 * Real-name form embedded as a fragment: its owner sets the callback or FragmentIntent, the
 * message and the negative-button text before or after the view exists. The setters keep the
 * values in fields, and init() applies them once the views are found. Submitting trims and checks
 * both inputs, calls UserInfoModel.bindRealName, and routes the outcome. A success goes first to
 * VerifyNameGate.onVerified and then to the callback or FragmentIntent, while a failure shows the
 * server message and keeps the form open.
 */
package com.jaltano.bn.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.bn.login.ui.ILoginView;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.bn.verifyname.VerifyNameGate;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 实名认证表单：姓名 + 身份证号提交到 /account/bindReal。
 * 成功回调 onVerifyResult(1)，失败回调 onVerifyResult(2) 并留在表单；负按钮（文案为 accountName）回调 onVerifyCancel。
 * 没有 callback 时（浮点个人中心）成功与取消都走 fragmentIntent.back()。
 */
public final class VerifyNameDialog extends BaseFragment {

    /**
     * Used only when no callback is set; then success and cancel both navigate back through it.
     */
    private FragmentIntent fragmentIntent;
    private ILoginView.Callback callback;
    /**
     * Stored by setVerifyType; the code below never reads it.
     */
    private int verifyType;
    private int mode;
    private String accountName;
    /**
     * Holds the message until messageText exists; init() applies it, and setMessage keeps it in
     * sync afterwards.
     */
    private CharSequence pendingMessage;

    private TextView messageText;
    private TextView promptText;
    private Button cancelButton;

    /**
     * An empty Bundle is attached so the fragment always has non-null arguments.
     */
    public static VerifyNameDialog create() {
        VerifyNameDialog fragment = new VerifyNameDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public final void setFragmentIntent(FragmentIntent fragmentIntent) {
        this.fragmentIntent = fragmentIntent;
    }

    public final void setCallback(ILoginView.Callback callback) {
        this.callback = callback;
    }

    public final void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    /**
     * @param mode 1 在实名弹窗 (RealNameFragment) 中
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public final void setPendingMessage(CharSequence pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    /**
     * Before init() the button is still null, so showCancelButton returns early; init() later
     * applies the stored name.
     */
    public final void updateAccountName(String accountName) {
        this.accountName = accountName;
        showCancelButton();
    }

    public final void setMessage(CharSequence message) {
        this.pendingMessage = message;
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    @Override
    protected int getLayoutId() {
        // UI type "4" selects the alternate layout; both layouts must provide every view id looked
        // up in init().
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentFloatVerifiname4);
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentFloatVerifiname);
    }

    @Override
    protected void init() {
        // The lookups below read mContentView, so they must run after super.init().
        super.init();
        messageText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhTvContent));
        promptText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPrompt));
        final EditText nameEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtName));
        final EditText idEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtCode));
        final Button submitButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnVerify));
        cancelButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnCancel));
        if (pendingMessage != null) {
            messageText.setText(pendingMessage);
        }
        // Called here because the setters may have run before cancelButton was assigned.
        showCancelButton();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback takes precedence; with neither a callback nor a FragmentIntent set,
                // the click does nothing.
                if (callback != null) {
                    callback.onVerifyCancel();
                } else if (fragmentIntent != null) {
                    fragmentIntent.back();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty.
                final String name = nameEdit.getText().toString().trim();
                final String id = idEdit.getText().toString().trim();
                // Name is checked first, so when both fields are empty only "请输入真实姓名" is shown.
                String error = TextUtils.isEmpty(name) ? "请输入真实姓名" : TextUtils.isEmpty(id) ? "请输入身份证号码" : null;
                if (error != null) {
                    ToastUtils.show(error);
                    ToastUtils.showTextViewPrompt(promptText, error);
                    return;
                }
                // Disabled while the request is pending so it cannot be submitted twice; finish()
                // re-enables it for both outcomes.
                submitButton.setEnabled(false);
                new UserInfoModel().bindRealName(name, id, new UserInfoModel.ResultCallBack<AccountInfoEntity.RealInfo>() {
                    @Override
                    public void finish(int code, String msg, AccountInfoEntity.RealInfo data) {
                        submitButton.setEnabled(true);
                        if (code == 1) {
                            ToastUtils.show("实名认证成功");
                            // The gate is updated before the callback, so whoever handles
                            // onVerifyResult(1) already sees isVerified() as true.
                            VerifyNameGate.getInstance().onVerified(name, id, data, msg);
                            if (callback != null) {
                                callback.onVerifyResult(1);
                            } else if (fragmentIntent != null) {
                                fragmentIntent.back();
                            }
                        } else {
                            // An empty server message falls back to the generic failure text.
                            String error = TextUtils.isEmpty(msg) ? "实名认证失败" : msg;
                            ToastUtils.show(error);
                            ToastUtils.showTextViewPrompt(promptText, error);
                            // On failure the form stays open; without a callback nothing else
                            // happens, so the FragmentIntent is not used here.
                            if (callback != null) {
                                callback.onVerifyResult(2);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns early when called before init(). An empty or null accountName hides the button, so
     * the cancel action is only reachable when a negative text was set.
     */
    private void showCancelButton() {
        if (cancelButton == null) {
            return;
        }
        cancelButton.setVisibility(TextUtils.isEmpty(accountName) ? View.GONE : View.VISIBLE);
        cancelButton.setText(accountName);
    }
}
