/*
 * Builds the consent sentence under the login form from three clickable links. Each link opens the
 * shared protocol dialog for one document type and sets the consent checkbox from the dialog's
 * result code. The dialog is shown on the login context held by BnSdkStateManager, not on the
 * activity passed in, so that context must be set before a link is tapped. The class also makes
 * clear buttons follow their text fields, and answers two questions read from init data, the
 * manifest and the game id.
 */
package com.jaltano.bn.login.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.bn.login.ui.ProtocolDialog;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIGameManager;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public final class AgreementManager {

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static AgreementManager instance = new AgreementManager();

    public static AgreementManager getInstance() {
        return instance;
    }

    public boolean agreementChecked = false;// 协议是否已经选中

    /**
     * 绑定协议相关链接
     * 
     * @param activity
     * @param cb       选择协议checkbox
     * @param hint     协议文字显示区域
     */
    public final void bindAgreementLinks(final Activity activity, final CheckBox cb, TextView hint) {
        // Each link word gets its own SpannableString so the span covers exactly that word, from 0
        // to its length; EXCLUSIVE_EXCLUSIVE keeps text appended at either edge out of the link.
        SpannableString agreement = new SpannableString("用户协议");
        agreement.setSpan(new ClickableSpan() {

            public void onClick(View textView) {// 在弹窗中点击确认后，自动勾选协议checkbox
                BnLog.d("onClick agreement");
                showProtocolPage("agreement", new ICallback() {

                    @Override
                    public void onFinished(int code, JSONObject jsonData) {
                        // Code 1 from the dialog ticks the box; any other code clears it, so
                        // declining in the dialog undoes an earlier tick.
                        if (1 == code) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    }
                });
            }

            // Keeps the default link styling from super, then overrides only the text color with
            // the game's protocol color.
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(UIGameManager.protocolColor());
            }
        }, 0, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacy = new SpannableString("隐私政策");
        privacy.setSpan(new ClickableSpan() {

            public void onClick(View textView) {// 在弹窗中点击确认后，自动勾选协议checkbox
                BnLog.d("onClick privacy");
                showProtocolPage("privacy", new ICallback() {

                    @Override
                    public void onFinished(int code, JSONObject jsonData) {
                        if (1 == code) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    }
                });
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(UIGameManager.protocolColor());
            }
        }, 0, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString child = new SpannableString("儿童隐私政策");
        child.setSpan(new ClickableSpan() {

            public void onClick(View textView) {// 在弹窗中点击确认后，自动勾选协议checkbox
                BnLog.d("onClick child");
                showProtocolPage("child", new ICallback() {

                    @Override
                    public void onFinished(int code, JSONObject jsonData) {
                        if (1 == code) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    }
                });
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(UIGameManager.protocolColor());
            }
        }, 0, child.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        hint.setText("我已阅读并同意");
        hint.append(agreement);
        hint.append("及");
        hint.append(privacy);
        hint.append("和");
        hint.append(child);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        hint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 显示协议
    private static void showProtocolPage(final String type, final ICallback cb) {
        try {
            final ProtocolDialog dialog = ProtocolDialog.getInstance();
            // 尚未添加时才显示
            if (!dialog.isAdded()) {
                dialog.setType(type);
                dialog.setCallback(cb);
                // A null or non-Activity login context throws here; the catch below logs and
                // reports it instead of letting it crash.
                Activity fragmentContext = (Activity)BnSdkStateManager.getInstance().loginContext;
                dialog.show(fragmentContext.getFragmentManager(), "protocol_2");
            }
        } catch (Throwable ex) {
            BnLog.catchLog(ex);
            BnBugCrashUtils.uploadEvent("显示协议页面异常", BnBugCrashUtils.getErrorStack(ex));
        }
    }

    /**
     * 绑定清除按钮
     * 
     * @param editText   输入框
     * @param clearView  清除按钮
     */
    public final void bindClearButton(final EditText editText, final View clearView) {
        // If either view is missing, nothing is bound.
        if (editText == null || clearView == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Reads the field's current text after every edit, so the button shows only while
                // text exists: typing "a" shows it, deleting it hides it, and GONE also frees its
                // layout space.
                if (editText.getText().length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Emptying the field fires afterTextChanged, which hides this button again.
                editText.setText("");
            }
        });
    }

    /**
     * @return true=需要关闭SDK的账号注册功能
     */
    public static boolean isRegisterViewClosed() {
        // 初始化数据中配置为1时关闭
        if ("1".equals(BnSdkData.getInstance().getInitData().close_reg_view)) {
            return true;
        }
        // 初始化数据中没有配置时，读取Manifest中的参数
        if (TextUtils.isEmpty(BnSdkData.getInstance().getInitData().close_reg_view) &&
                "true".equals(ManifestUtils.get("BN_CLOSE_REG_VIEW"))) {
            // Reached only when init data is not "1". A null or empty setting falls back to the
            // manifest flag BN_CLOSE_REG_VIEW, which must be exactly "true". Any other non-empty
            // init value keeps registration open whatever the manifest says.
            return true;
        }
        return false;
    }

    /**
     * 是否为特殊游戏
     */
    public static boolean isSpecialGame() {
        // Compares the configured gameId with one fixed id; calling equals on the literal makes a
        // null gameId give false.
        return "120000180".equals(SdkManager.getInstance().getSdkInfo().gameId);
    }
}
