/*
 * Builds a phone-number sign-in screen whose layout and wiring change with the SDK UI type string
 * (2, 4, 5 or anything else) and with the only_phone_login flag from init data. init runs
 * initViews and then bindListeners, and both branch on the same UI type, so a listener is only
 * attached to a view that the matching branch looked up. Navigation and network actions go through
 * the LoginControlle given by setLoginController, and most handlers show a failure toast when it
 * is missing. In UI types 2, 4 and 5 the send-code link requests an SMS and starts a 60-second
 * countdown kept in the countdown, sending and handler fields, while the login button checks the
 * code and calls verifyFromPhone; in other types the login button only hands the number to the
 * controller.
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
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.bn.login.manager.SyPhoneLoginManager;
import com.jaltano.bn.login.manager.TapLoginManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.widget.type.BnCheckBox;
import com.jaltano.sdk.ui.widget.type.BnImageView;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Phone login fragment
 */
public final class PhoneLoginFragment extends BaseFragment implements BnLoginBaseFragment {
    
    private ImageView backButton;
    private ImageView closeButton;
    EditText phoneEdit;
    private Button loginButton;
    private View registerView;
    private View usernameLoginView;
    private ImageView clearPhoneButton;
    private RelativeLayout passwordLayout;
    /**
     * Looked up for every UI type; it is checked before login in only_phone_login mode, and again
     * in UI types 2 and 5 before verification.
     */
    CheckBox agreeCheckBox;
    private TextView agreementText;
    private TextView phoneLoginTitle;
    private RelativeLayout phoneOnlyLayout;
    private LinearLayout otherLoginLayout;
    /**
     * Bound only in UI types 2, 4 and 5; type 5 hides it but still gives it a click listener.
     */
    LinearLayout areaCodeLayout;
    /**
     * Bound only in UI type 4, so bindListeners uses a non-null value to pick the picker anchor
     * and to register the width listener.
     */
    RelativeLayout areaCodeContainer;
    /**
     * Bound only in UI types 2, 4 and 5, the only types whose code reads it.
     */
    EditText codeEdit;
    TextView sendCodeText;
    /**
     * Bound only in UI types 2 and 5; it stays null in type 4, which the send callback checks
     * before choosing a toast.
     */
    TextView promptText;
    private TextView forgotPasswordText;
    /**
     * Null outside UI types 2, 4 and 5, so callers pass an empty area code instead of calling
     * getCode.
     */
    SelectAreaCodeView areaCodeView;

    /**
     * The countdown tick stops early while this is true; startCountdown resets it to false on
     * every send result.
     */
    boolean sending = false;
    /**
     * Seconds left in the resend countdown, set to 60 on a successful send and lowered by one each
     * tick.
     */
    int countdown;
    /**
     * Created on the main looper for each successful send and used by the tick to post itself
     * again.
     */
    Handler handler;
    LoginControlle loginController;
    
    /**
     * The arguments bundle is empty; the controller has to be attached separately through
     * setLoginController.
     */
    public static PhoneLoginFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * UI types 2 and 5 share one layout, type 4 has its own, and any other value, including null,
     * gets the default layout.
     */
    @Override
    protected int getLayoutId() {
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentPhoneLogin2);
        } else if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentPhoneLogin4);
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentPhoneLogin);
    }

    /**
     * The phone entity is only prepared if setLoginController ran before onCreate; a controller
     * attached later skips this step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (loginController != null) {
            loginController.initPhoneSqlEntity();
        }
    }

    /**
     * initViews must run first because bindListeners attaches handlers to the fields it fills.
     */
    @Override
    protected void init() {
        super.init();
        initViews();
        bindListeners();
    }

    

    /**
     * Initialize views
     */
    private void initViews() {
        // These lookups run for every UI type, and bindListeners later sets click handlers on the
        // back, close, next, register and username views without null checks.
        backButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvBack));
        closeButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.yhIvClose));
        phoneEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtPhone));
        loginButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnNext));
        registerView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlFast));
        usernameLoginView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlUser));
        clearPhoneButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvClear));
        phoneOnlyLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlProtocolContent));
        agreeCheckBox = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnCb));
        agreementText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvAgreement));
        phoneLoginTitle = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvTitle));
        passwordLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlHint));
        otherLoginLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlContent));
        
        // UI types 2 and 5 add the code field, prompt, forgot-password link, area code picker and
        // agreement links.
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            updateBackButtonVisibility();
            codeEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtVerify));
            sendCodeText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPhoneCode));
            promptText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPrompt));
            forgotPasswordText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvForget));
            agreeCheckBox = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnCb));
            BnImageView pullButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvPull));
            areaCodeView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvAreaCode));
            areaCodeLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlAreaCodeContent));
            // Type 5 hides the area code row, yet getCode is still passed to the controller on
            // submit.
            if ("5".equals(UIManager.getSdkUiType())) {
                areaCodeLayout.setVisibility(View.GONE);
            }
            areaCodeView.init(PhoneLoginFragment.this, pullButton);
            sendCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            forgotPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // usernameLoginView is typed as View; if the layout's view is not a TextView, the cast
            // failure is logged and setup continues.
            try {
                ((TextView) usernameLoginView).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            agreementText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvAgreement));
            AgreementManager.getInstance().bindAgreementLinks(getActivity(), agreeCheckBox, agreementText);
        } else if ("4".equals(UIManager.getSdkUiType())) {
            updateBackButtonVisibility();
            codeEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnEdtVerify));
            sendCodeText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvPhoneCode));
            BnImageView pullButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvPull));
            areaCodeView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvAreaCode));
            areaCodeLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlAreaCodeContent));
            areaCodeContainer = (RelativeLayout) mContentView
                    .findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlAreaCodeContent));
            areaCodeView.init(PhoneLoginFragment.this, pullButton, 4);
        } else {
            // Default layout: with only_phone_login set to "1", the password and other-login
            // sections are hidden. Null init data is treated as normal mode.
            if (BnSdkData.getInstance().getInitData() != null && "1".equals(BnSdkData.getInstance().getInitData().only_phone_login)) {
                // Phone only login mode
                phoneLoginTitle.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                otherLoginLayout.setVisibility(View.GONE);
                phoneOnlyLayout.setVisibility(View.VISIBLE);
                updateBackButtonVisibility();
            } else {
                // Normal mode
                if (AgreementManager.getInstance().isRegisterViewClosed()) {
                    registerView.setVisibility(View.GONE);
                    mContentView.findViewById(UIManager.getID(getActivity(), "bn_view_line")).setVisibility(View.GONE);
                } else {
                    phoneLoginTitle.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                    otherLoginLayout.setVisibility(View.VISIBLE);
                    
                    // The manifest value BN_PRIORITY_PHONE_LOGIN must equal the string "true" to
                    // show the title and run the back-button rules.
                    if ("true".equals(ManifestUtils.get("BN_PRIORITY_PHONE_LOGIN"))) {
                        phoneLoginTitle.setVisibility(View.VISIBLE);
                        updateBackButtonVisibility();
                    }
                }
            }
        }
        // The number is prefilled only when the previous screen tag is "user_login" and the stored
        // user entity has a non-empty phone.
        if (loginController != null) {
            if ("user_login".equals(loginController.getOldTag())) {
                if (loginController.getUserSqlEntity() != null && !TextUtils.isEmpty(loginController.getUserSqlEntity().phone)) {
                    phoneEdit.setText(loginController.getUserSqlEntity().phone);
                }
            }
        }
        
    }

    

    /**
     * Update back button visibility
     */
    private void updateBackButtonVisibility() {
        // With no saved accounts, the back button is hidden unless one-key login is both enabled
        // and showing. For example, a count of 0 with one-key login enabled but not showing hides
        // it, while any saved account shows it. After that, a configured Tap login in UI type 5
        // forces it visible whatever came before.
        if (UserInfoService.getCount() <= 0) {
            if (!SyPhoneLoginManager.getInstance().isOneKeyLoginEnabled()
                    || !SyPhoneLoginManager.getInstance().isLoginViewShowing()) {
                backButton.setVisibility(View.GONE);
            }
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
        if (TapLoginManager.getInstance().isConfigured() && "5".equals(UIManager.getSdkUiType())) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    

    /**
     * Bind listeners
     */
    private void bindListeners() {
        // The login button submits with verification; the send-code link below submits without it.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhoneLogin(true);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginController != null) {
                    loginController.showFragment("phone_login", "main_login", 1);
                } else {
                    ToastUtils.show(getActivity(), "系统操作失败，请退出后重试。");
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginController != null) {
                    loginController.close();
                } else {
                    ToastUtils.show(getActivity(), "系统操作失败，请退出后重试。");
                }
            }
        });
        // UI types 2 and 5 open the phone register fragment, and every other type goes through the
        // controller's fast login.
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loginController != null) {
                    if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                        loginController.showFragment("phone_login", "phone_register", 0);
                    } else {
                        loginController.loginFromFast();
                    }
                } else {
                    ToastUtils.show(getActivity(), "系统操作失败，请退出后重试。");
                }
            }
        });
        usernameLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loginController != null) {
                    loginController.showFragment("phone_login", "username_login", 0);
                } else {
                    ToastUtils.show(getActivity(), "系统操作失败，请退出后重试。");
                }
            }
        });
        AgreementManager.getInstance().bindClearButton(phoneEdit, clearPhoneButton);
        // Only UI types 2, 4 and 5 bound sendCodeText and areaCodeLayout, so these listeners are
        // limited to them.
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            sendCodeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitPhoneLogin(false);
                }
            });
            areaCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is closed first, then the picker opens anchored on the type 4
                    // container if it exists, otherwise on the area code row.
                    hideKeyboard();
                    if (areaCodeContainer != null) {
                        areaCodeView.showView(areaCodeContainer);
                    } else {
                        areaCodeView.showView(areaCodeLayout);
                    }
                }
            });
            if (areaCodeContainer != null) {
                // Runs on every layout pass, so the picker width follows the container. If 16dp
                // converts to 48px, a 1000px-wide container gives a width of 952.
                areaCodeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if ("4".equals(UIManager.getSdkUiType())) {
                                areaCodeView.setTotalWid(areaCodeContainer.getWidth() - UIManager.dip2px(getActivity(), 16.0F));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // forgotPasswordText is bound only in UI types 2 and 5, so the listener is limited to
        // them.
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginController.showFragment(getFragmentTag(), "forgot_password", 0);
                }
            });
        }
        // Only in phone-only mode does tapping the agreement text open the agreement dialog in the
        // child fragment manager.
        if (BnSdkData.getInstance().getInitData() != null) {
            if ("1".equals(BnSdkData.getInstance().getInitData().only_phone_login)) {
                agreementText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserAgreementDialog dialog = UserAgreementDialog.newInstance();
                        if (!dialog.isAdded()) {
                            dialog.show(getChildFragmentManager(), "user_agreement_dialog");
                        }
                    }
                });
            }
        }
    }

    /**
     * verify is true from the login button and false from the send-code link. The agreement check
     * in phone-only mode, the keyboard hide, the empty-number check and the controller check come
     * first. After that the trimmed number and area code go to enterSendMessage. Only UI types 2,
     * 4 and 5 go on to verify or send.
     */
    private void submitPhoneLogin(boolean verify) {
        if (BnSdkData.getInstance().getInitData() != null) {
            if ("1".equals(BnSdkData.getInstance().getInitData().only_phone_login)) {
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.show("请先同意用户协议");
                    return;
                }
            }
        }
        hideKeyboard();
        if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            if (loginController != null) {
                loginController.enterSendMessage(phoneEdit.getText().toString().trim(), areaCodeView != null ? areaCodeView.getCode() : "");
                if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                    if (verify) {
                        hideKeyboard();
                        String code = codeEdit.getText().toString();
                        // Any code shorter than six characters is rejected, for example "12345",
                        // while "123456" or longer passes; the characters themselves are not
                        // checked.
                        if (TextUtils.isEmpty(code) || code.length() < 6) {
                            ToastUtils.show(getActivity(), "请输入完整的验证码");
                            ToastUtils.showTextViewPrompt(promptText, "请输入完整的验证码");
                        } else {
                            if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                                if (!agreeCheckBox.isChecked()) {
                                    ToastUtils.show(getActivity(), "请先同意用户协议");
                                    return;
                                }
                            }
                            loginController.enterSendMessage(phoneEdit.getText().toString().trim(), areaCodeView != null ? areaCodeView.getCode()
                                    : "");
                            
                            // Types 2 and 5 verify with the pair "3" and "smslogin"; type 4 uses
                            // "16" and "smsreglogin".
                            String loginType = "3";
                            String type = "smslogin";
                            if ("4".equals(UIManager.getSdkUiType())) {
                                loginType = "16";
                                type = "smsreglogin";
                            }
                            BnLog.d("PhoneLoginFragment", "login by phone, the type is: " + type);
                            // promptText is passed through as is, so it is null in UI type 4.
                            loginController.verifyFromPhone(getActivity(), loginType, type, code, "", promptText);
                        }
                    } else {
                        // The SMS type follows the same rule as verification: "smsreglogin" in UI
                        // type 4, otherwise "smslogin".
                        String type = "smslogin";
                        if ("4".equals(UIManager.getSdkUiType())) {
                            type = "smsreglogin";
                        }
                        loginController.sendMessage(getActivity(), type, new ILoginView.SendMessageCallback() {
                            @Override
                            public void onResult(String smsType, int code, String msg) {
                                // The countdown starts only when code is 1; any other value
                                // re-enables the button and shows msg in the prompt, or as a
                                // toast in UI type 4, where promptText is never bound.
                                startCountdown(code);
                                if (code != 1) {
                                    if (promptText != null) {
                                        ToastUtils.showTextViewPrompt(promptText, "发送失败，" + msg);
                                    } else {
                                        ToastUtils.show(getActivity(), "发送失败, " + msg + "。");
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                ToastUtils.show(getActivity(), "系统操作失败，请退出后重试。");
            }
        } else {
            // Reached when the trimmed number is empty, so a field holding only spaces also lands
            // here.
            ToastUtils.show(getActivity(), "请输入正确的手机号码");
            ToastUtils.showTextViewPrompt(promptText, "请输入正确的手机号码");
            
        }
    }

    /**
     * Called on every send result. Code 1 locks the send button for 60 seconds, and anything else
     * makes it clickable again with the resend label. Ticks are posted on the main looper so the
     * views are only touched from the UI thread.
     */
    private void startCountdown(int code) {
        sending = false;
        if (code == 1) {
            sendCodeText.setClickable(false);
            if ("4".equals(UIManager.getSdkUiType())) {
                sendCodeText.setText("60s后重试");
            } else {
                sendCodeText.setText("60s");
            }
            countdown = 60;
            // A new main-looper handler is made for each successful send, and the first tick runs
            // after one second.
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(countdownRunnable, 1000);
        } else {
            sendCodeText.setText("重新发送");
            sendCodeText.setClickable(true);
        }
    }

    /**
     * Each tick lowers the count and then updates the label, posting itself again while the count
     * is above zero and sending is false. Starting from 60, the first tick shows 59s, and the
     * sixtieth tick shows 0s and at once swaps in the resend label and makes the link clickable
     * again. If a tick throws, the error is logged and the chain stops.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                countdown--;
                if ("4".equals(UIManager.getSdkUiType())) {
                    sendCodeText.setText(countdown + "s后重试");
                } else {
                    sendCodeText.setText(countdown + "s");
                }
                if (countdown > 0 && !sending) {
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

    /**
     * Runs the same code-length, agreement and verification steps as the verify branch of
     * submitPhoneLogin. It does not check the phone number or whether the controller is null.
     */
    private void verifyCode() {
        hideKeyboard();
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            ToastUtils.show(getActivity(), "请输入完整的验证码");
            ToastUtils.showTextViewPrompt(promptText, "请输入完整的验证码");
        } else {
            if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.show(getActivity(), "请先同意用户协议");
                    return;
                }
            }
            loginController.enterSendMessage(phoneEdit.getText().toString().trim(), areaCodeView != null ? areaCodeView.getCode() : "");
            String type = "smslogin";
            String loginType = "3";
            if ("4".equals(UIManager.getSdkUiType())) {
                type = "smsreglogin";
                loginType = "16";
            }
            BnLog.d("PhoneLoginFragment", "login by phone, the type is: " + type);
            loginController.verifyFromPhone(getActivity(), loginType, type, code, "", promptText);
        }
    }

    /**
     * The soft keyboard is hidden using phoneEdit's window token, so it works whichever field has
     * focus in that window.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager manager = ((InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE));
            if (manager != null) {
                // Failures, such as getActivity returning null after detach, are only logged.
                manager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Has to be called before onCreate for initPhoneSqlEntity to run; handlers read the field
     * later when they fire.
     */
    public void setLoginController(LoginControlle controller) {
        this.loginController = controller;
    }

    /**
     * The SDK checked-change listener is set again on each resume, but only when the checkbox is a
     * BnCheckBox.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(agreeCheckBox != null && agreeCheckBox instanceof BnCheckBox){
            ((BnCheckBox)agreeCheckBox).setSdkOnCheckedChangeListener();
        }
    }

    /**
     * Used as the source tag when forgot-password navigation is shown; other handlers write the
     * same "phone_login" string directly.
     */
    @Override
    public String getFragmentTag() {
        return "phone_login";
    }

    /**
     * Always returns false, so this screen never consumes key events.
     */
    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }
    
}
