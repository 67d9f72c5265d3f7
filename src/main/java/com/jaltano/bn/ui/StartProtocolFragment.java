/*
 * Builds a full-screen consent prompt in code rather than from a layout id, and reports its
 * closing to a callback held in a static field. buildView inflates one of two layouts depending on
 * the SDK UI type, wires the two buttons, and builds the message text with three tappable title
 * spans. Those spans call back into showAgreement, which opens a UserAgreementDialog as a child of
 * this dialog. onStart blocks the back key so only the buttons can close the prompt, and onDismiss
 * then always reports code 0 to the stored callback.
 */
package com.jaltano.bn.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.bn.login.ui.UserAgreementDialog;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.UIManager;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * A new instance needs no arguments; all of its setup happens in setContentView/buildView, and its
 * only outside state is the static callback.
 */
public final class StartProtocolFragment extends BaseDialogFragment {

    /**
     * AgreeClickListener sets this to true when the user agrees. Declining never writes it.
     */
    public static String SHOW_PROTOCOL_KEY = "is_show_start_protocol";

    /**
     * This is static, so the callback from the most recent newInstance call applies to every
     * instance, including ones the system recreates.
     */
    private static ICallback callback;

    /**
     * Each call replaces the static callback, so an earlier caller's callback is no longer called
     * once a newer prompt is created.
     */
    public static StartProtocolFragment newInstance(ICallback iCallback) {
        BnLog.d("StartProtocolFragment", "StartProtocolFragment start");
        callback = iCallback;
        return new StartProtocolFragment();
    }

    @Override
    protected final boolean isGetLayoutId() {
        // The view is built in setContentView, so no layout id is supplied.
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    protected final int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
    }

    @Override
    protected final void init() {
        super.init();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Consumes the back key-down, so back never dismisses this prompt. The user has to pick
        // one of the two buttons.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returns true only for the back key's down event. Every other key and event
                    // returns false and keeps the dialog's default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
                }
            });
        }
    }

    @Override
    protected final View setContentView() {
        View view = new View(getActivity());

        // If building fails, the error is logged and the dialog closes. An empty View is still
        // returned, so the caller never gets null.
        try {
            view = buildView();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            // The dialog closes even though the empty View is still returned, so a layout that
            // cannot be inflated or lacks a view id ends the prompt instead of crashing.
            onClose();
        }

        return view;
    }

    private View buildView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int layoutId = UIManager.getLayout(getActivity(), "bn_fragment_user_policy_prompt");
        // The default layout is always inflated first. UI type "4" then replaces it, so both
        // layouts must contain bnTvContact, yhBtnLeft and yhBtnRight.
        View view = inflater.inflate(layoutId, null);

        // The SDK UI type string is compared against "4" with "4".equals, so a null UI type simply
        // keeps the default layout.
        if ("4".equals(UIManager.getSdkUiType())) {
            int layoutId4 = UIManager.getLayout(getActivity(), "bn_fragment_user_policy_prompt_4");
            view = inflater.inflate(layoutId4, null);
        }

        // 控件初始化
        TextView bnTvContact = view.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvContact));
        // If the inflated layout lacks one of these ids, the setOnClickListener or setText calls
        // below throw, and setContentView catches that and closes the dialog.
        Button yhBtnLeft = view.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnLeft));
        Button yhBtnRight = view.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhBtnRight));

        // Both listeners keep a reference to this fragment, so the left button is the cancel
        // action and the right button is the agree action.
        yhBtnLeft.setOnClickListener(new CancelClickListener(this));
        yhBtnRight.setOnClickListener(new AgreeClickListener(this));

        // 内容拼接
        SpannableString ss1 = new SpannableString("《用户协议》");
        // Each span covers the whole title, brackets included, so the full title can be tapped.
        ss1.setSpan(new AgreementSpan(this), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss2 = new SpannableString("《隐私政策》");
        ss2.setSpan(new PrivacySpan(this), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss3 = new SpannableString("《儿童协议》");
        ss3.setSpan(new ChildSpan(this), 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Appending SpannableStrings keeps their spans, so the three titles stay tappable inside
        // the combined text.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("为了更好的保护您的隐私和信息安全，根据国家相关法律规定和国家标准进行更新了");
        ssb.append(ss1);
        ssb.append("并专门制作了");
        ssb.append(ss2);
        ssb.append("和");
        ssb.append(ss3);
        ssb.append("，请您在使用前务必仔细阅读并透彻理解。\n若您同意前述用户协议及隐私政策，请点击“同意”并开始使用我们的产品和服务，我们会全力保护您的个人信息安全。");
        bnTvContact.setText(ssb);

        bnTvContact.setMovementMethod(LinkMovementMethod.getInstance()); // 设置点击响应
        bnTvContact.setOnLongClickListener(new LongClickBlocker(this));

        return view;
    }

    /**
     * type is passed unchanged to UserAgreementDialog.setAgreement; the spans decide which value
     * they pass.
     */
    void showAgreement(String type) {
        try {
            UserAgreementDialog fragment = UserAgreementDialog.create();
            fragment.setAgreement(type);
            // Shown through the child fragment manager, so it belongs to this dialog. Failures are
            // only logged.
            if (!fragment.isAdded()) {
                fragment.show(getChildFragmentManager(), "user_agreement_dialog");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports code 0 on every dismiss, whether the user agreed or not. Agreement shows only
        // through SHOW_PROTOCOL_KEY.
        if (callback != null) {
            // The static callback is read at dismiss time, so it is the one from the most recent
            // newInstance call, not necessarily the one given when this instance was created.
            callback.onFinished(0, BN_SdkAdapter.jsonMsg("关闭"));
        }
    }
}
