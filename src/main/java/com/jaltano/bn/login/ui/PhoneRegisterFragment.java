/*
 * Phone-number registration screen: it finds its views in the SDK layout, wires each one to a
 * small listener class in this package, and passes the validated input to the login controller.
 * Those listeners read and write the package-private fields here, so init must run before any
 * listener fires and setLoginController must run before taps that use the controller. Sending a
 * code goes through the controller and SendCodeCallback, which starts the 60-second countdown that
 * countdownRunnable drives on the main looper and that onDestroyView cancels. UI types 2 and 5 add
 * an area-code picker whose code is sent along with the phone.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.widget.type.BnCheckBox;
import com.jaltano.sdk.ui.widget.type.BnImageView;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class PhoneRegisterFragment extends BaseFragment implements BnLoginBaseFragment {
    private ImageView switchRegisterButton;
    private ImageView closeButton;
    /**
     * These fields are package-private so the listener and watcher classes in this package can use
     * them directly. They are null until initViews fills them.
     */
    ImageView clearPhoneButton;
    ImageView clearPasswordButton;
    ImageView clearConfirmPasswordButton;
    CheckBox agreeCheckBox;
    TextView sendCodeText;
    EditText phoneEdit;
    EditText codeEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    private Button submitButton;
    TextView promptText;
    /**
     * This is set only through setLoginController. Several listeners dereference it without a null
     * check, while the send-code path checks it and shows a failure toast instead.
     */
    LoginControlle loginController;
    /**
     * These stay null unless the UI type is 2 or 5. Callers pass an empty area code when
     * areaCodeView is null.
     */
    SelectAreaCodeView areaCodeView;
    LinearLayout areaCodeLayout;
    /**
     * Seconds left on the resend countdown. It is set to 60 by SendCodeCallback or startCountdown
     * and decremented once per tick by countdownRunnable.
     */
    int countdown;
    /**
     * A new main-looper Handler is created each time a countdown starts, and onDestroyView removes
     * pending ticks through it.
     */
    Handler handler;
    boolean sending = false;
    /**
     * One countdown tick. With countdown at 60 it shows 59s and reposts itself one second later.
     * After the 60th tick it shows 0s, then the resend label, and makes the text clickable again.
     * If any error occurs, it is logged and the tick is not reposted.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                countdown--;
                sendCodeText.setText(countdown + "s");

                if (countdown > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    sendCodeText.setClickable(true);
                    sendCodeText.setText("重新发送");
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    };
    
    public PhoneRegisterFragment() {
    }
    
    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static PhoneRegisterFragment newInstance() {
        Bundle args = new Bundle();
        PhoneRegisterFragment fragment = new PhoneRegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Looks the layout id up at run time through UIManager using the current activity.
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentUsernameReg2);
    }

    @Override
    protected void init() {
        // Views must be looked up before listeners are bound, because bindListeners dereferences
        // every view field that initViews fills.
        super.init();
        
        // 初始化 UI 元素
        initViews();
        
        // 设置监听器
        bindListeners();
    }
    
    /**
     * Finds each view by id inside the base class's mContentView, resolving ids at run time
     * through UIManager.
     */
    private void initViews() {
        switchRegisterButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.yhIvBack));
        closeButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.yhIvClose));
        phoneEdit = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnEdtPhone));
        codeEdit = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnEdtVerify));
        sendCodeText = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnTvPhoneCode));
        passwordEdit = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnEdtPassword));
        confirmPasswordEdit = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnEdtPassword2));
        promptText = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnTvPrompt));
        submitButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnBtnNext));
        clearPhoneButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnIvUnClear));
        clearPasswordButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnIvPwClear));
        clearConfirmPasswordButton = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnIvPwClear2));

        // Area-code views exist only for SDK UI types 2 and 5; for other types areaCodeView and
        // areaCodeLayout stay null. Type 5 still initialises the picker but hides its layout.
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            BnImageView pullImg = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvPull));
            areaCodeView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvAreaCode));
            areaCodeLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlAreaCodeContent));
            areaCodeView.init(this, pullImg);
            if ("5".equals(UIManager.getSdkUiType())) {
                areaCodeLayout.setVisibility(View.GONE);
            }
        }
        
        agreeCheckBox = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnCb));
        // Draws the send-code text underlined. setFlags replaces the paint's whole flag set with
        // this single flag.
        sendCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView agreementText = mContentView.findViewById(UIManager.getID(getActivity(),
                BnR.ViewIds.bnTvAgreement));
        // AgreementManager ties the checkbox to the agreement text; submission is refused until
        // the box is checked.
        AgreementManager.getInstance().bindAgreementLinks(getActivity(), agreeCheckBox, agreementText);
    }
    
    /**
     * Each listener keeps a reference to this fragment and works on its fields. The area-code
     * listener is bound under the same UI-type check as in initViews, because areaCodeLayout is
     * null otherwise.
     */
    private void bindListeners() {
        switchRegisterButton.setOnClickListener(new SwitchFragmentListener(this));
        closeButton.setOnClickListener(new CloseListener(this));
        sendCodeText.setOnClickListener(new SendCodeListener(this));
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        clearPhoneButton.setOnClickListener(new ClearPhoneListener(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        clearPasswordButton.setOnClickListener(new ClearPasswordListener(this));
        confirmPasswordEdit.addTextChangedListener(new ConfirmPasswordTextWatcher(this));
        clearConfirmPasswordButton.setOnClickListener(new ClearConfirmPasswordListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            areaCodeLayout.setOnClickListener(new AreaCodeClickListener(this));
        }
    }
    
    /**
     * Same logic as SendCodeCallback.onResult. Status 1 locks the send text at 60s and schedules
     * the first tick one second later; any other status restores the clickable resend label.
     */
    private void startCountdown(int status) {
        sending = false;
        if (1 == status) {
            sendCodeText.setClickable(false);
            sendCodeText.setText("60s");
            countdown = 60;
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(countdownRunnable, 1000);
        } else {
            sendCodeText.setText("重新发送");
            sendCodeText.setClickable(true);
        }
    }
    
    /**
     * Same steps as SendCodeListener.onClick: hide the keyboard, reject a phone that is empty
     * after trimming, then pass the phone and area code to the controller.
     */
    private void sendVerificationCode() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            ToastUtils.show(getActivity(), "请输入正确的手机号码");
            ToastUtils.showTextViewPrompt(promptText, "请输入正确的手机号码");
            return;
        }
        
        if (loginController != null) {
            loginController.enterSendMessage(phoneEdit.getText().toString().trim(), areaCodeView != null ? areaCodeView.getCode() : "");
            // enterSendMessage runs for every UI type, but the smsreg request, whose callback
            // starts the countdown, is only sent for UI types 2 and 5.
            if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                loginController.sendMessage(getActivity(), "smsreg", new SendCodeCallback(this));
            }
        } else {
            ToastUtils.show(getActivity(), "系统操作失败，请退出后重试。");
        }
    }
    
    /**
     * Same checks in the same order as SubmitClickListener. The first failing check shows its
     * message and returns without registering.
     */
    private void submitRegistration(String phone, String code, String password, String confirmPassword) {
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.show("请同意用户协议");
            ToastUtils.showTextViewPrompt(promptText, "请先同意用户协议");
            return;
        }
        
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            ToastUtils.showTextViewPrompt(promptText, "请输入手机号");
            return;
        }
        
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            ToastUtils.showTextViewPrompt(promptText, "请输入验证码");
            return;
        }
        
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.show("请输入密码");
            ToastUtils.showTextViewPrompt(promptText, "请输入密码");
            return;
        }
        
        if (!password.equals(confirmPassword)) {
            ToastUtils.show("两次密码输入不一致");
            ToastUtils.showTextViewPrompt(promptText, "两次密码输入不一致");
            return;
        }
        
        // 密码复杂度校验
        if (!StringUtils.isRealPassword(password)) {
            // Only the toast text differs by UI type. Both branches return before registration and
            // leave the prompt text unchanged.
            if ("5".equals(UIManager.getSdkUiType())) {
                ToastUtils.show("密码只能为8-12位数字、英文和下划线。");
                return;
            }
            ToastUtils.show("密码只能为6-14位数字、英文和下划线。");
            return;
        }
        
        // Reached only after every check passes. The phone_reg type and the empty fourth argument
        // are passed as they are.
        loginController.registerFromUsername("phone_reg", phone, password, "",
                areaCodeView != null ? areaCodeView.getCode() : "", code, promptText);
    }
    
    /**
     * Errors are caught and logged instead of crashing, for example a NullPointerException when
     * getActivity() returns null on a detached fragment.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
    
    /**
     * Must be called before the user taps close, back or submit, because those handlers
     * dereference the controller without a null check.
     */
    public void setLoginController(LoginControlle loginController) {
        this.loginController = loginController;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending ticks so countdownRunnable does not touch sendCodeText after the view is
        // gone. handler is null if no countdown ever started.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    public String getFragmentTag() {
        // This is the same tag that SwitchFragmentListener passes to showFragment.
        return "phone_register";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keycode, KeyEvent event) {
        // Reports no interception for any key code.
        return false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The cast applies only when the layout supplies the SDK's
        // BnCheckBox type.
        if(agreeCheckBox != null && agreeCheckBox instanceof BnCheckBox) {
            ((BnCheckBox)agreeCheckBox).setSdkOnCheckedChangeListener();
        }
    }

}
