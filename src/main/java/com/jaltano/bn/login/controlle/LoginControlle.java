/*
 * Coordinates every login and registration path of the login screen and reports outcomes back to
 * the ILoginView passed in. Each public entry point builds a SqlDataEntity request, shows the
 * loading dialog, hands the request to LoginModel, and then branches on the callback's result
 * code. Result 1 means success and goes to iView.LoginResult or iView.fastEnterResult. Result 2
 * shows the error dialog, and any other code is a failure that may open the activation-code prompt
 * and re-run the same request with the entered code. The per-flow entity fields hold the last
 * request or response of each flow so later calls and the view can read them.
 */
package com.jaltano.bn.login.controlle;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.bn.login.manager.TapLoginManager;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.ActivateCodeDismissListener;
import com.jaltano.bn.login.ui.ActivateCodeFragment;
import com.jaltano.bn.login.ui.ILoginView;
import com.jaltano.bn.verifyname.entity.VerifyKeyValue;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import prj.iyinghun.platform.sdk.advert.AdvertSDK;
import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

public class LoginControlle {
    /**
     * Receives the final outcome of every flow and performs page navigation. Every success path
     * ends in one of its LoginResult or fastEnterResult calls.
     */
    ILoginView iView;
    /**
     * Tag of the page that opened the current one, kept for the view through getOldTag; it starts
     * as an empty string rather than null.
     */
    private String oldTag = "";

    /**
     * Registered guest account from the last successful fast registration. It is read later by
     * fastEnterResult and getFastSqlEntity.
     */
    SqlDataEntity fastSqlEntity;
    /**
     * Result code and message saved by fastRegisterLogin, so that fastEnterResult can replay them
     * after the register_finish page has been shown.
     */
    int lazyFastCode;
    String lazyFastMessage;
    /**
     * Request built by the last username login or registration; it is replaced on each call, and
     * its activateCode travels with any retry.
     */
    SqlDataEntity usernameSqlEntity;
    /**
     * Account returned by a successful password reset, later marked by loginAfterPasswordReset
     * with needActivateCode and msg when the follow-up login fails.
     */
    SqlDataEntity forgotSqlEntity;
    /**
     * Request of the latest one-key phone login; each call to syOneKeyLogin rebuilds it.
     */
    SqlDataEntity oneKeySqlEntity;
    /**
     * Phone request created by enterSendMessage; sendMessage and verifyFromPhone dereference it,
     * so enterSendMessage must run first.
     */
    SqlDataEntity phoneSqlEntity;
    /**
     * Saved account used by autoLogin and the password fallback in secondLoginFromSave. A
     * successful login through either path replaces it with the server's response.
     */
    SqlDataEntity userSqlEntity;
    /**
     * Single LoginModel that performs all network requests; every callback below runs on whatever
     * thread the model calls back on.
     */
    LoginModel model;

    public LoginControlle(ILoginView iView) {
        this.iView = iView;
        model = new LoginModel();
    }

    private void resetModel() {
        model = new LoginModel();
    }

    public void close() {
        iView.close();
    }

    /**
     * Records the calling page as oldTag before navigating, so the view can find where the user
     * came from; action is passed through unchanged.
     */
    public void showFragment(String oldTag, String page, int action) {
        this.oldTag = oldTag;
        iView.showFragment(page, action);
    }

    public void setOldTag(String oldTag) {
        this.oldTag = oldTag;
    }

    /**
     * A new ErrorDialogFragment is created on each call. It is shown through the Activity stored
     * in BnSdkStateManager.loginContext, so that context must be an Activity or the cast fails. A
     * null listener is passed by several flows that need no follow-up.
     */
    public void showErrorDialogFragment(String msg, InitDismissListener dismissListener) {
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance();
        if(!errorDialogFragment.isAdded()){
            errorDialogFragment.setMessage(msg);
            errorDialogFragment.setDismissListener(dismissListener);
            errorDialogFragment.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "login_error_dialog");
        }
    }

    /**
     * Same display path as the error dialog, but any Throwable is logged and reported through
     * BnBugCrashUtils instead of escaping to the login callback that called it.
     */
    public void showActivateCodeFragment(String msg, ActivateCodeDismissListener dismissListener) {
        try {
            ActivateCodeFragment activateCodeFragment = ActivateCodeFragment.newInstance();
            if(!activateCodeFragment.isAdded()){
                activateCodeFragment.setMessage(msg);
                activateCodeFragment.setDismissListener(dismissListener);
                activateCodeFragment.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "activate_code");
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
            BnBugCrashUtils.uploadEvent("显示激活码页面异常", BnBugCrashUtils.getErrorStack(t));
        }
    }

    /**
     * Entry for a saved account. A null entity only shows a toast. Type "10" accounts go through
     * TapLoginManager and then taptapLogin. Others log in with their stored token, or fall
     * straight to the saved password when the token is empty. The loading dialog is shown here and
     * is dismissed by whichever request callback finishes the flow.
     */
    public void autoLogin(final SqlDataEntity sqlEntity) {
        if (sqlEntity == null) {
            ToastUtils.show("登录错误，获取帐号信息失败。");
            return;
        } else {
            BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
            userSqlEntity = sqlEntity;
        }

        // saved TapTap account: log in through the TapTap manager first
        if ("10".equals(sqlEntity.type) && TapLoginManager.getInstance().isConfigured()) {
            // On success the TapLoginManager result supplies uid, token and name for taptapLogin.
            // On failure the loading dialog is closed here because no further request runs.
            TapLoginManager.getInstance().autoLogin(new ICallback() {
                @Override
                public void onFinished(int code, JSONObject jsonObject) {
                    if(code == 0){
                        String uid = jsonObject.optString("uid");
                        String token = jsonObject.optString("token");
                        String name = jsonObject.optString("name");
                        taptapLogin(name, uid, token, "", new ICallback() {
                            @Override
                            public void onFinished(int code, JSONObject jsonObject) {
                                // taptapLogin already reported success through iView.LoginResult,
                                // so only a failure code needs the fallback page for the saved
                                // account type.
                                if (code != 0) {
                                    showPageForLoginType(sqlEntity);
                                }
                            }
                        });
                    } else {
                        BnLoadingDialog.getInstance().dismiss();
                        showPageForLoginType(sqlEntity);
                    }
                }
            });
            // Return here so that type "10" accounts never reach the token or password logins
            // below.
            return;
        }

        if(StringUtils.isEmpty(sqlEntity.token)) {
            secondLoginFromSave("登录状态已过期，请尝试重新登录");
        } else {
            loginWithToken(sqlEntity, "");
        }
    }

    /**
     * Token login shared by autoLogin and its own activation-code retry. Result 2 shows the error
     * dialog and tries the saved password once the dialog is dismissed. Other failures either
     * prompt for an activation code and recurse with it, or fall back to secondLoginFromSave with
     * the server message.
     */
    final void loginWithToken(final SqlDataEntity requestEntity, final String activateCode) {
        // The code is written onto the caller's entity, so a retry sends the same entity again
        // with the newly entered code.
        requestEntity.activateCode = activateCode;
        model.loginFromToken(requestEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity responseEntity, int result, String errorMsg) {
                BnLoadingDialog.getInstance().dismiss();
                if (result == 1) {
                    userSqlEntity = responseEntity;
                    BnLog.d("Memory-LoginData", "userSqlEntity: " + userSqlEntity.getJson());

                    iView.LoginResult(responseEntity, result, errorMsg);
                } else if (result == 2) {
                    showErrorDialogFragment(errorMsg, new InitDismissListener(){
                        @Override
                        public void dismiss() {
                            secondLoginFromSave(errorMsg);
                        }
                    });
                } else {
                    BnLog.d("LoginControlle", "token login error : " + errorMsg);

                    // Requests marked isAutoLogin never open the activation prompt. A non-null
                    // response flagged needActivateCode == 1 is required before the prompt is
                    // shown.
                    if(!requestEntity.isAutoLogin && responseEntity != null && responseEntity.needActivateCode == 1){
                        showActivateCodeFragment(errorMsg, new ActivateCodeDismissListener(){
                            @Override
                            public void dismiss(String activateCode) {
                                BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
                                loginWithToken(requestEntity, activateCode);
                            }
                        });
                    } else {
                        secondLoginFromSave(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Password fallback for userSqlEntity, which must already be set by autoLogin. With no stored
     * password the loading dialog is closed at once and the page matching the account type is
     * shown, so the user has to type credentials.
     */
    public void secondLoginFromSave(String msg) {
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        if (StringUtils.isEmpty(userSqlEntity.password)) {
            BnLoadingDialog.getInstance().dismiss();
            ToastUtils.showMix("登录失败", msg);
            showPageForLoginType(userSqlEntity);
        } else {
            loginSavedUserWithActivateCode("");
        }
    }

    /**
     * Logs in with the saved username and password, carrying activateCode. The activation-code
     * retry calls this method again, and the loop only ends when the code is accepted or not
     * requested. A plain failure returns to the login page for the account type.
     */
    private void loginSavedUserWithActivateCode(String activateCode) {
        userSqlEntity.activateCode = activateCode;
        model.loginFromUser(userSqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int result, String errorMsg) {
                BnLoadingDialog.getInstance().dismiss();
                if (result == 1) {
                    userSqlEntity = entity;
                    BnLog.d("Memory-LoginData", "userSqlEntity: " + userSqlEntity.getJson());

                    iView.LoginResult(entity, result, errorMsg);
                } else if (result == 2) {
                    // The dismiss listener here is empty, so after a result-2 error the user stays
                    // on the current page with the loading dialog already closed.
                    showErrorDialogFragment(errorMsg, new InitDismissListener(){
                        @Override
                        public void dismiss() { }
                    });
                } else {
                    BnLog.d("LoginControlle", "username login error : " + errorMsg);
                    ToastUtils.showMix("登录失败", errorMsg);

                    // Same activation-code rule as the token path: never for auto-login requests,
                    // and only when the response is present and asks for a code.
                    if(!userSqlEntity.isAutoLogin && entity != null && entity.needActivateCode == 1){
                        showActivateCodeFragment(errorMsg, new ActivateCodeDismissListener(){
                            @Override
                            public void dismiss(String activateCode) {
                                BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
                                loginSavedUserWithActivateCode(activateCode);
                            }
                        });
                    } else {
                        showPageForLoginType(userSqlEntity);
                    }
                }
            }
        });
    }

    /**
     * Maps type "0" to username_login, "1" to phone_login and "10" to main_login, each with action
     * 0. Any other type causes no navigation, and a null type throws on the equals call.
     */
    private void showPageForLoginType(SqlDataEntity sqlEntity) {
        BnLog.d("LoginControlle", "enter phone/username login page form token login fail");
        if (sqlEntity.type.equals("0")) {
            showFragment("user_login", "username_login", 0);
        } else if (sqlEntity.type.equals("1")) {
            showFragment("user_login", "phone_login", 0);
        } else if(sqlEntity.type.equals("10")){
            showFragment("user_login", "main_login", 0);
        }
    }

    /**
     * Guest fast registration. If the remaining-days check returns anything other than -1, only a
     * hint dialog is shown. Otherwise the model generates a username and password, the password
     * hash is derived, and fastRegisterLogin registers the account. The loading dialog stays open
     * across both requests.
     */
    public void loginFromFast() {
        int remainDays = getFastRegisterRemainDays();
        if (remainDays != -1) {
            final BnHintDialog dialog = new BnHintDialog(BnSdkStateManager.getInstance().loginContext);
            // reg_limit_day is inserted into the message as text. The same value is parsed as a
            // number by getFastRegisterRemainDays, which produced remainDays.
            String day = BnSdkData.getInstance().getInitData().is_verify_v3.reg_limit_day;
            SpannableStringBuilder ssb0 = new SpannableStringBuilder("根据国家相关法规，");
            SpannableStringBuilder ssb1 = new SpannableStringBuilder(day + "天内");
            SpannableStringBuilder ssb2 = new SpannableStringBuilder("只可体验一个");
            SpannableStringBuilder ssb3 = new SpannableStringBuilder("快速注册");
            // Only the day span and the registration-type span are coloured red.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from growing onto text appended after
            // them.
            ssb1.setSpan(new ForegroundColorSpan(Color.RED), 0, ssb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb3.setSpan(new ForegroundColorSpan(Color.RED), 0, ssb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb0.append(ssb1).append(ssb2).append(ssb3).append("的游客帐号。您当前时限内已达帐号上限，请").append(remainDays + "").append("天后再试。");
            dialog.setData(ssb0, "确认");
            // Both buttons just close the dialog; the flow stops because of the return after
            // show().
            dialog.setOnClickListener(new BnHintDialog.OnClickListener() {
                @Override
                public void clickLeft() {
                    dialog.dissmiss();
                }

                @Override
                public void clickRight() {
                    dialog.dissmiss();
                }
            });
            dialog.show();
            return;
        }
        BnLog.d("LoginControlle", "fast login start");
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        final SqlDataEntity visitorEntity = new SqlDataEntity();
        visitorEntity.type = "0";

        model.getUserAndPass(new LoginModel.UserPassCallBack() {
            @Override
            public void finish(UsernameEntity entity, int result, String errorMsg) {
                if (result == 1) {
                    // A success result that lacks a generated username or password is treated as a
                    // failure, so nothing is registered with empty credentials.
                    if (entity == null || StringUtils.isEmpty(entity.username) || StringUtils.isEmpty(entity.password)) {
                        BnLoadingDialog.getInstance().dismiss();
                        showFastLoginFailure("生成帐号密码失败");
                        return;
                    }
                    visitorEntity.username = entity.username;
                    visitorEntity.password = entity.password;
                    // md5password is md5(password + md5(password)). Every flow in this class that
                    // hashes a password uses the same derivation.
                    visitorEntity.md5password = HashUtils.md5(visitorEntity.password + HashUtils.md5(visitorEntity.password));
                    fastRegisterLogin(visitorEntity);
                } else {
                    BnLoadingDialog.getInstance().dismiss();
                    showFastLoginFailure(errorMsg);
                }
            }
        });
    }

    private static void showFastLoginFailure(String errorMsg) {
        BnLog.w("LoginControlle", "fast login fail:" + errorMsg);
        ToastUtils.showMix("登录失败", errorMsg);
    }

    /**
     * Registers the generated guest account and logs in with it. On success the returned username
     * must equal the generated one, the account is inserted into UserInfoService, the result is
     * stored for fastEnterResult, and the registration date is recorded for the guest limit. The
     * register_finish page opens next, and an advert sign-up event may be sent.
     */
    private void fastRegisterLogin(final SqlDataEntity visitorEntity) {
        BnLog.d("LoginControlle", "fast login success, fastRegisterLogin");
        model.registerLoginFromVisitor(visitorEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int result, String errorMsg) {
                BnLoadingDialog.getInstance().dismiss();
                if (result == 1) {
                    // A success whose returned username differs from the requested one, or whose
                    // request had no username, ends the flow with a toast and saves nothing.
                    if (StringUtils.isEmpty(visitorEntity.username) || !visitorEntity.username.equals(entity.username)) {
                        BnLog.d("LoginControlle", "two username from fast is not equals");
                        ToastUtils.showMix("登录失败", "获取帐号失败，请稍后重试");
                        return;
                    }
                    if(!StringUtils.isEmpty(entity.username)) {
                        UserInfoService.insertAll(entity);
                    }

                    fastSqlEntity = entity;
                    BnLog.d("Memory-LoginData", "fastSqlEntity: " + fastSqlEntity.getJson());

                    // These are replayed later by fastEnterResult once the register_finish page
                    // hands control back.
                    lazyFastCode = result;
                    lazyFastMessage = errorMsg;

                    saveVisitorLimitToNative(visitorEntity.username);
                    showFragment(null, "register_finish", 0);

                    try {
                        // The sign-up event is sent only when all three channel checks pass,
                        // including old channel ID "17". Any Throwable from the advert calls is
                        // logged so it cannot undo the finished registration.
                        if(SdkManager.getInstance().isChannelBn() && ChannelManager.getInstance().isGdtSdk(BnSdkStateManager.getInstance().initContext)
                                && ChannelManager.getInstance().getOldChannelID().equals("17")) {
                            AdvertEntity advertEntity = new AdvertEntity();
                            advertEntity.register.isRepeat = true;
                            advertEntity.register.isSuccess = true;
                            advertEntity.register.type = "fastReg";
                            AdvertSDK.getInstance().signUp(advertEntity);
                            BnLog.d("AdvertEntity", "GdtLogSDK Bn SignUp Start , Type : FastReg");
                        }
                    } catch (Throwable throwable) {
                        BnLog.catchLog(throwable);
                    }
                } else if (result == 2) {
                    showErrorDialogFragment(errorMsg, null);
                } else {
                    BnLog.d("LoginControlle", "fast login fail form fastRegisterLogin:" + errorMsg);
                    ToastUtils.showMix("登录失败", errorMsg);

                    // The retry passes the entity returned with the failure, not the original
                    // visitorEntity, after setting the entered code on it; a null response means
                    // no retry is offered.
                    if(entity != null && entity.needActivateCode == 1){
                        showActivateCodeFragment(errorMsg, new ActivateCodeDismissListener(){
                            @Override
                            public void dismiss(String activateCode) {
                                BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
                                entity.activateCode = activateCode;
                                fastRegisterLogin(entity);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Records when a guest account was last registered, but only when init data has is_verify_v3
     * with open equal to "1". The record is a VerifyKeyValue holding the guest name and today's
     * yyyy-MM-dd date, stored through BnFileUtils under "visitorlimit_v3", the path below and the
     * appId. Any failure is logged and swallowed.
     */
    private static void saveVisitorLimitToNative(String visitorName) {
        if (BnSdkData.getInstance().getInitData() != null && BnSdkData.getInstance().getInitData().is_verify_v3 != null) {
            if ("1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open)) {
                try {
                    VerifyKeyValue keyValue = new VerifyKeyValue();
                    keyValue.key = visitorName;
                    Date now = new Date();
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                    keyValue.value = simpleDate.format(now);

                    final String savePath = BnFileUtils.getSDCardPath("jaltano") + "/sdk/visitorlimit/v3";
                    // serializeNulls keeps a null key or value in the JSON as an explicit null
                    // field, so the stored record always has both fields.
                    String jsonValue = new GsonBuilder().serializeNulls().create().toJson(keyValue);
                    if (TextUtils.isEmpty(jsonValue)) {
                        return;
                    }
                    String appId = SdkManager.getInstance().getSdkInfo().appId;
                    BnFileUtils.saveJsonToFileAndSp("visitorlimit_v3", savePath, appId, jsonValue);
                    BnLog.d("LoginControlle", "saveVisitorToNative success");
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        }
    }

    // remaining days before another fast registration is allowed, or -1 when there is no limit
    private static int getFastRegisterRemainDays() {
        InitEntity initEntity = BnSdkData.getInstance().getInitData();
        // When init data or is_verify_v3 is missing, or open is not "1", any stored registration
        // record is deleted and there is no limit. The record is only consulted while the feature
        // is enabled.
        if(initEntity == null || BnSdkData.getInstance().getInitData().is_verify_v3 == null ||
                !"1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open)){

            try {
                final String savePath = BnFileUtils.getSDCardPath("jaltano") + "/sdk/visitorlimit/v3";
                final String appId = SdkManager.getInstance().getSdkInfo().appId;
                BnFileUtils.deleteJsonToFileAndSp("visitorlimit_v3", savePath, appId);
            } catch (Throwable t) {
                BnLog.catchLog(t);
            }
            return -1;
        }
        // With the feature open but reg_limit not equal to "1", the stored record is kept but
        // ignored.
        if(!"1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.reg_limit)) {
            return -1;
        }
        final String savePath = BnFileUtils.getSDCardPath("jaltano") + "/sdk/visitorlimit/v3";
        final String appId = SdkManager.getInstance().getSdkInfo().appId;
        String valueJson = BnFileUtils.getJsonFormFileOrSP("visitorlimit_v3", savePath, appId);
        if (!TextUtils.isEmpty(valueJson)) {
            try {
                Gson gson = new Gson();
                VerifyKeyValue keyValue = gson.fromJson(valueJson, VerifyKeyValue.class);
                if (keyValue != null && !TextUtils.isEmpty(keyValue.value)) {
                    Date now = new Date();
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                    // Formatting then parsing drops the time of day, so both dates are midnight
                    // and the division counts whole calendar days.
                    Date nowTime = simpleDate.parse(simpleDate.format(now));
                    Date lastTime = simpleDate.parse(keyValue.value);
                    // Example: reg_limit_day "7" and a record saved two days ago give betweenTime
                    // 2, so 7 − 2 = 5 days remain. Saved seven or more days ago, the limit no
                    // longer applies.
                    long betweenTime = (nowTime.getTime() - lastTime.getTime()) / (1000 * 60 * 60 * 24);
                    try {
                        // A reg_limit_day that is not a number disables the limit by returning -1
                        // rather than blocking registration.
                        long limit = Long.parseLong(BnSdkData.getInstance().getInitData().is_verify_v3.reg_limit_day);
                        if (betweenTime < limit) {
                            return (int) (limit - betweenTime);
                        }
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                        return -1;
                    }
                    try {
                        // Once the window has passed, the file copy at savePath/appId is removed
                        // and -1 is returned. An unreadable or empty record also ends at -1.
                        File valueFile = new File(savePath + "/" + appId);
                        if (valueFile.exists()) {
                            valueFile.delete();
                        }
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        return -1;
    }

    /**
     * Forwards the account, code and message stored by fastRegisterLogin; fastSqlEntity is still
     * null if no fast registration has succeeded.
     */
    public void fastEnterResult(int fastLoginResult, String errorMsg) {
        iView.fastEnterResult(fastSqlEntity, lazyFastCode, lazyFastMessage);
    }

    /**
     * Starts a phone login by creating phoneSqlEntity with type "1". The area code is kept only
     * for UI types "2" and "4", and the phone_verify page is opened for every UI type except "2",
     * "4" and "5".
     */
    public void enterSendMessage(String phone, String areaCode) {
        phoneSqlEntity = new SqlDataEntity();
        phoneSqlEntity.phone = phone;
        phoneSqlEntity.areaCode = "";
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) {
            phoneSqlEntity.areaCode = areaCode;
        }
        phoneSqlEntity.type = "1";
        if (!"2".equals(UIManager.getSdkUiType()) && !"4".equals(UIManager.getSdkUiType()) && !"5".equals(UIManager.getSdkUiType())) {
            showFragment("phone_login", "phone_verify", 0);
        }
    }

    /**
     * Requests a verification code for the phone in phoneSqlEntity. For UI types "2" and "4" with
     * an area code, the number sent is areaCode + "+" + phone. For example, "44" and "5550100"
     * become "44+5550100". The callback fires with the type and result whatever the outcome;
     * failures also show a toast.
     */
    public void sendMessage(final Activity activity, final String type, final ILoginView.SendMessageCallback callback) {
        BnLog.d("LoginControlle", "sendMessage, the type of:" + type);
        String oldPhone = phoneSqlEntity.phone;
        String phone = oldPhone;
        if ("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())){
            if (!TextUtils.isEmpty(phoneSqlEntity.areaCode)) {
                phone = phoneSqlEntity.areaCode + "+" + oldPhone;
            }
        }
        model.sendMessage(phone, type, new LoginModel.SendMessageCallBack() {
            @Override
            public void finish(int result, String errorMsg) {
                BnLog.d("LoginControlle", "sendMessage request finish, the result of:" + result + "   " + errorMsg);
                if (result == 1) {
                    callback.onResult(type, result, errorMsg);
                } else {
                    ToastUtils.showMix(activity, "获取验证码失败", errorMsg);
                    callback.onResult(type, result, errorMsg);
                }
            }
        });
    }

    /**
     * Completes a phone login with the received code. phoneSqlEntity carries activateCode, so an
     * activation retry re-enters this method with the same arguments plus the entered code.
     * Failures show the message both as a toast and in tvVerifyHint.
     */
    public void verifyFromPhone(final Activity activity, final String loginType, final String type, final String authcode, final String activateCode, final TextView tvVerifyHint) {
        BnLog.d("LoginControlle", "verifyFromPhone, the type of:" + type);

        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        phoneSqlEntity.activateCode = activateCode;
        model.loginFromPhone(phoneSqlEntity, loginType, authcode, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int result, String errorMsg) {
                BnLog.d("LoginControlle", "verifyFromPhone request finish, the result of:" + result + "   " + errorMsg);
                if (result == 1) {
                    BnLoadingDialog.getInstance().dismiss();
                    BnLog.d("Memory-LoginData", "phoneSqlEntity: " + phoneSqlEntity.getJson());
                    iView.LoginResult(entity, result, errorMsg);
                } else if (result == 2) {
                    BnLoadingDialog.getInstance().dismiss();
                    showErrorDialogFragment(errorMsg, null);
                } else {
                    BnLoadingDialog.getInstance().dismiss();
                    ToastUtils.showMix(activity, "登录失败", errorMsg);
                    ToastUtils.showTextViewPrompt(tvVerifyHint, errorMsg);

                    if(entity != null && entity.needActivateCode == 1){
                        showActivateCodeFragment(errorMsg, new ActivateCodeDismissListener(){
                            @Override
                            public void dismiss(String activateCode) {
                                verifyFromPhone(activity, loginType, type, authcode, activateCode, tvVerifyHint);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * One-key phone login with a fresh request of type "1". The callback gets 0 on success before
     * iView.LoginResult is called, and 1 on a failure that needs no activation code. When a code
     * is requested, the callback is withheld until the retry finishes.
     */
    public void syOneKeyLogin(final String syToken, final String activateCode, final ICallback callback) {
        BnLog.d("LoginControlle", "login form syOneKeyLogin");

        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        oneKeySqlEntity = new SqlDataEntity();
        oneKeySqlEntity.syToken = syToken;
        oneKeySqlEntity.activateCode = activateCode;
        oneKeySqlEntity.type = "1";

        model.loginFromOneKeyPhone(oneKeySqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int result, String errorMsg) {
                BnLog.d("LoginControlle", "login form syOneKeyLogin request finish, the result code: " + result + ", msg: " + errorMsg);
                BnLoadingDialog.getInstance().dismiss();
                if (result == 1) {
                    BnLog.d("Memory-LoginData", "oenKeySqlEntity: " + oneKeySqlEntity.getJson());
                    // A success reached with an empty syToken ends with only a toast: neither the
                    // callback nor iView.LoginResult is called.
                    if (StringUtils.isEmpty(syToken)) {
                        BnLog.d("LoginControlle", "two username is not equals from username login");
                        ToastUtils.showMix("登录失败", "帐号登录失败，请稍后重试");
                        return;
                    }
                    callback.onFinished(0, BN_SdkAdapter.jsonMsg("登录成功"));
                    iView.LoginResult(entity, result, errorMsg);
                } else {
                    ToastUtils.showMix("登录失败", errorMsg);

                    if(entity != null && entity.needActivateCode == 1){
                        showActivateCodeFragment(errorMsg, new ActivateCodeDismissListener(){
                            @Override
                            public void dismiss(String activateCode) {
                                syOneKeyLogin(syToken, activateCode, callback);
                            }
                        });
                    } else {
                        callback.onFinished(1, BN_SdkAdapter.jsonMsg("登录失败"));
                    }
                }
            }
        });
    }

    /**
     * Third-party login with a type "10" request built from the supplied name, user id and token.
     * Success calls iView.LoginResult. The callback normally receives exactly one result, mapped
     * to 0 for success and 1 for anything else, including result 2.
     */
    public void taptapLogin(final String thirdName, final String userId, final String token, final String activateCode, final ICallback callback) {
        BnLog.d("LoginControlle", "login form taptap, the name: " + thirdName);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        final SqlDataEntity taptapSqlEntity = new SqlDataEntity();
        taptapSqlEntity.token = token;
        taptapSqlEntity.user_id = userId;
        taptapSqlEntity.thirdName = thirdName;
        taptapSqlEntity.activateCode = activateCode;
        taptapSqlEntity.type = "10";

        model.loginFromTapTap(taptapSqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int result, String errorMsg) {
                BnLog.d("LoginControlle", "login form taptap request finish, the result code: " + result + ", msg: " + errorMsg);
                BnLoadingDialog.getInstance().dismiss();
                if (result == 1) {
                    BnLog.d("Memory-LoginData", "taptapSqlEntity: " + taptapSqlEntity.getJson());
                    iView.LoginResult(entity, result, errorMsg);
                } else if (result == 2) {
                    showErrorDialogFragment(errorMsg, null);
                } else {
                    ToastUtils.showMix("登录失败", errorMsg);

                    // While the activation prompt is open the final callback is skipped by the
                    // return. Entering a code re-runs this method, and cancelling reports 1 with a
                    // cancel message.
                    if(entity != null && entity.needActivateCode == 1){
                        showActivateCodeFragment(errorMsg, new ActivateCodeDismissListener(){
                            @Override
                            public void dismiss(String activateCode) {
                                taptapLogin(thirdName, userId, token, activateCode, callback);
                            }

                            @Override
                            public void cancel() {
                                callback.onFinished(1, JsonUtils.toMsg("取消激活码登录"));
                            }
                        });
                        return;
                    }
                }
                callback.onFinished(result == 1 ? 0 : 1, JsonUtils.toMsg(errorMsg));
            }
        });
    }

    /**
     * Username and password login. For UI type "5" the username is sent as a phone with type "1".
     * An empty username turns even a success into a failure message. An activation-code retry
     * repeats the call with the same page, credentials and hint view.
     */
    public void loginFromUsername(final String page, final String username, final String password, final String activateCode, final TextView tvHint) {
        BnLog.d("LoginControlle", "login form username,the username:" + username);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        usernameSqlEntity = new SqlDataEntity();
        usernameSqlEntity.username = username;
        usernameSqlEntity.password = password;
        usernameSqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        usernameSqlEntity.activateCode = activateCode;
        usernameSqlEntity.type = "0";
        if("5".equals(UIManager.getSdkUiType())) {
            // 把用户名当做手机号进行登录
            usernameSqlEntity.type = "1";
            usernameSqlEntity.phone = username;
        }

        final LoginModel.LoginCallBack loginCallback = new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int result, String errorMsg) {
                BnLog.d("LoginControlle", "login form username request finish,the result is:" + result + "      " + errorMsg);
                BnLoadingDialog.getInstance().dismiss();
                if (result == 1) {
                    BnLog.d("Memory-LoginData", "usernameSqlEntity: " + usernameSqlEntity.getJson());
                    if (StringUtils.isEmpty(username)) {
                        BnLog.d("LoginControlle", "two username is not equals from username login");
                        ToastUtils.showMix("登录失败", "帐号登录失败，请稍后重试");
                        ToastUtils.showTextViewPrompt(tvHint, "帐号登录失败，请稍后重试");
                        return;
                    }
                    iView.LoginResult(entity, result, errorMsg);
                } else if (result == 2) {
                    showErrorDialogFragment(errorMsg, null);
                } else {
                    ToastUtils.showMix("登录失败", errorMsg);
                    ToastUtils.showTextViewPrompt(tvHint, errorMsg);

                    if(entity != null && entity.needActivateCode == 1){
                        showActivateCodeFragment(errorMsg, new ActivateCodeDismissListener(){
                            @Override
                            public void dismiss(String activateCode) {
                                loginFromUsername(page, username, password, activateCode, tvHint);
                            }
                        });
                    }
                }
            }
        };

        model.loginFromUser(usernameSqlEntity, loginCallback);
    }

    /**
     * Registers and logs in with a username and password. For page "phone_reg" the request also
     * carries the verify code and goes through the phone-password registration; any other page
     * uses plain user registration and ignores verify. On success the account is saved locally and
     * reported through iView.fastEnterResult rather than LoginResult.
     */
    public void registerFromUsername(final String page, final String username, final String password, final String activateCode, final String oldAreaCode, final String verify, final TextView tvHint) {
        BnLog.d("LoginControlle", "request form username,the username:" + username);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在注册");

        usernameSqlEntity = new SqlDataEntity();
        usernameSqlEntity.username = username;
        usernameSqlEntity.areaCode = "";
        // Only UI type "2" keeps the area code here, unlike enterSendMessage, which also keeps it
        // for type "4".
        if(("2".equals(UIManager.getSdkUiType())) && !TextUtils.isEmpty(oldAreaCode)) {
            usernameSqlEntity.areaCode = oldAreaCode;
        }
        usernameSqlEntity.password = password;
        usernameSqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        usernameSqlEntity.activateCode = activateCode;
        usernameSqlEntity.type = "0";
        if("5".equals(UIManager.getSdkUiType())) {
            // 把用户名当做手机号进行注册登录
            usernameSqlEntity.type = "1";
            usernameSqlEntity.phone = username;
        }

        final LoginModel.LoginCallBack loginCallback = new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int result, String errorMsg) {
                BnLog.d("LoginControlle", "request form username request finish,the result is:" + result + "      " + errorMsg);
                BnLoadingDialog.getInstance().dismiss();
                if (result == 1) {
                    BnLog.d("Memory-LoginData", "usernameSqlEntity: " + usernameSqlEntity.getJson());
                    // The returned username must match the requested one, except for UI type "5",
                    // where the name was sent as a phone. A mismatch stops the flow before
                    // anything is saved.
                    if(!"5".equals(UIManager.getSdkUiType()) && (StringUtils.isEmpty(username) || !username.equals(entity.username))) {
                        BnLog.d("LoginControlle", "two username is not equals from username registlogin");
                        ToastUtils.showMix("登录失败", "帐号登录失败，请稍后重试");
                        ToastUtils.showTextViewPrompt(tvHint, "帐号注册失败，请稍后重试");
                        return;
                    }
                    // fromForgot false means a stored phone row is only updated when the returned
                    // type is "1".
                    saveLoginDataToNative(entity, false);
                    iView.fastEnterResult(entity, result, errorMsg);

                    try {
                        if(SdkManager.getInstance().isChannelBn() && ChannelManager.getInstance().isGdtSdk(BnSdkStateManager.getInstance().initContext)
                                && ChannelManager.getInstance().getOldChannelID().equals("17")) {
                            AdvertEntity advertEntity = new AdvertEntity();
                            advertEntity.register.isRepeat = true;
                            advertEntity.register.isSuccess = true;
                            advertEntity.register.type = "normal";
                            AdvertSDK.getInstance().signUp(advertEntity);
                            BnLog.d("AdvertEntity", "GdtLogSDK Bn SignUp Start , Type : Normal");
                        }
                    } catch (Throwable throwable) { }
                } else if (result == 2) {
                    showErrorDialogFragment(errorMsg, null);
                } else {
                    ToastUtils.showMix("注册失败", errorMsg);
                    ToastUtils.showTextViewPrompt(tvHint, errorMsg);

                    if(entity != null && entity.needActivateCode == 1){
                        showActivateCodeFragment(errorMsg, new ActivateCodeDismissListener(){
                            @Override
                            public void dismiss(String activateCode) {
                                registerFromUsername(page, username, password, activateCode, oldAreaCode, verify, tvHint);
                            }
                        });
                    }
                }
            }
        };
        if("phone_reg".equals(page)){
            model.registerLoginFromPhonePass(usernameSqlEntity, verify, loginCallback);
        } else {
            model.registerLoginFromUser(usernameSqlEntity, loginCallback);
        }
    }

    /**
     * Requests a "reset" verification code for password recovery. The area code is prefixed only
     * for UI type "2", as areaCode + "+" + phone. The server message is shown as a toast on either
     * outcome, and the callback always receives the result.
     */
    public void getVerifyFromForgot(String oldPhone, String areaCode, final ILoginView.VerifyCallback callback) {
        BnLog.d("LoginControlle", "get verify from forgotpassword, the phone is" + oldPhone);
        String phone = oldPhone;
        if ("2".equals(UIManager.getSdkUiType())) {
            if (!TextUtils.isEmpty(areaCode)) {
                phone = areaCode + "+" + oldPhone;
            }
        }

        model.sendMessage(phone, "reset", new LoginModel.SendMessageCallBack() {
            @Override
            public void finish(int result, String errorMsg) {
                BnLog.d("LoginControlle", "get verify from forgotpassword request finish,the result is:" + result + "      " + errorMsg);
                if (result == 1) {
                    ToastUtils.show(errorMsg);
                } else {
                    ToastUtils.show("获取验证码失败，" + (StringUtils.isEmpty(errorMsg) ? "请稍后重试" : errorMsg));
                }
                callback.onResult(result, errorMsg);
            }
        });
    }

    /**
     * Sets a new password with the verification code. The request is type "0", or "1" for UI type
     * "5". On success with a returned username, the account is saved with fromForgot true and kept
     * in forgotSqlEntity, and a login with it starts at once. A success with no username is
     * reported as a server failure.
     */
    public void replacePassword(String oldPhone, String verify, String areaCode, String password, final TextView tvHint) {
        BnLog.d("LoginControlle", "replace password, the phone is" + oldPhone);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在设置新密码");
        SqlDataEntity sqlEntity = new SqlDataEntity();
        sqlEntity.phone = oldPhone;
        sqlEntity.areaCode = "";
        if(("2".equals(UIManager.getSdkUiType())) && !TextUtils.isEmpty(areaCode)) {
            sqlEntity.areaCode = areaCode;
        }
        sqlEntity.password = password;
        sqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        sqlEntity.type = "0";
        if("5".equals(UIManager.getSdkUiType())) {
            // 按手机号帐号处理
            sqlEntity.type = "1";
        }

        model.replacePassword(sqlEntity, verify, new LoginModel.ReplacePwCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int result, String errorMsg) {
                BnLog.d("LoginControlle", "replace password request finish,the result is:" + result + "      " + errorMsg);
                BnLoadingDialog.getInstance().dismiss();
                if (result == 1) {
                    if (!StringUtils.isEmpty(entity.username)) {
                        saveLoginDataToNative(entity, true);

                        ToastUtils.show("修改密码成功");
                        forgotSqlEntity = entity;
                        loginAfterPasswordReset(forgotSqlEntity);
                    } else {
                        ToastUtils.show("修改密码失败，服务器异常。");
                        ToastUtils.showTextViewPrompt(tvHint, "修改密码失败，服务器异常");
                    }
                } else {
                    ToastUtils.showMix("修改密码失败", errorMsg);
                    ToastUtils.showTextViewPrompt(tvHint, errorMsg);
                }
            }
        });
    }

    /**
     * Logs in with the account returned by the reset. Success goes to iView.fastEnterResult. Any
     * failure returns to username_login with action 1, after the error dialog for result 2. For
     * other failures, forgotSqlEntity is first marked needActivateCode 1 with the message when the
     * server asks for a code, and -1 otherwise.
     */
    private void loginAfterPasswordReset(SqlDataEntity resetEntity) {
        BnLog.d("LoginControlle", "login form replace password");
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        model.loginFromUser(resetEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int result, String errorMsg) {
                BnLog.d("LoginControlle", "login form replace password request finish,the result is:" + result + "      " + errorMsg);
                BnLoadingDialog.getInstance().dismiss();
                if (result == 1) {
                    BnLog.d("Memory-LoginData", "forgotSqlEntity: " + forgotSqlEntity.getJson());
                    iView.fastEnterResult(entity, result, errorMsg);
                } else if (result == 2){
                    showErrorDialogFragment(errorMsg, new InitDismissListener(){
                        @Override
                        public void dismiss() {
                            showFragment("forgot_password", "username_login", 1);
                        }
                    });
                } else {
                    if(entity != null && entity.needActivateCode == 1){
                        forgotSqlEntity.needActivateCode = 1;
                        forgotSqlEntity.msg = errorMsg;
                    } else {
                        forgotSqlEntity.needActivateCode = -1;
                    }
                    showFragment("forgot_password", "username_login", 1);
                    ToastUtils.showMix("登录失败", errorMsg);
                }
            }
        });
    }

    /**
     * Writes a logged-in account to UserInfoService, skipping type "10" accounts. An existing
     * username row is updated first. Failing that, an existing phone row is updated, but only for
     * phone accounts or when called from the password reset. Otherwise a new row is inserted. Any
     * Throwable is logged, so callers never see a save failure.
     */
    public void saveLoginDataToNative(SqlDataEntity entity, boolean fromForgot) {
        try {
            if("10".equals(entity.type)){
                BnLog.d("SaveLogin", "not save, type = third login");
                return;
            }
            if(UserInfoService.isHaveUser(entity.username)){
                BnLog.d("SaveLogin", "will update from username");
                UserInfoService.updateFromUsername(entity);
            } else if (UserInfoService.isHavePhone(entity.phone) && (("1".equals(entity.type)) || fromForgot)) {
                BnLog.d("SaveLogin", "will update from phone");
                UserInfoService.updateFromPhone(entity);
            } else {
                BnLog.d("SaveLogin", "will insert all data");
                UserInfoService.insertAll(entity);
            }
            // After saving a phone account with a non-empty phone, filterDataFromPhone is called
            // with that phone as a separate step from the update or insert above.
            if("1".equals(entity.type) && !StringUtils.isEmpty(entity.phone)) {
                BnLog.d("SaveLogin", "will delete surplus phone " + entity.phone);
                UserInfoService.filterDataFromPhone(entity.phone);
            }
        } catch (Throwable throwable) {
            BnLog.catchLog("SaveLogin", "save new login info to database error", throwable);
        }
    }

    public SqlDataEntity getFastSqlEntity() {
        return fastSqlEntity;
    }

    public SqlDataEntity getPhoneSqlEntity() {
        return phoneSqlEntity;
    }

    public SqlDataEntity getUserSqlEntity() {
        return userSqlEntity;
    }

    public SqlDataEntity getForgotSqlEntity() {
        return forgotSqlEntity;
    }

    /**
     * Clears the saved account. secondLoginFromSave and loginSavedUserWithActivateCode read this
     * field, so autoLogin must set it again before either runs.
     */
    public void initUserSqlEntity() {
        userSqlEntity = null;
    }

    /**
     * Clears the reset account; loginAfterPasswordReset writes to this field when a login fails,
     * so it must not be cleared while that request is pending.
     */
    public void initForgotSqlEntity() {
        forgotSqlEntity = null;
    }

    /**
     * Clears the phone request; sendMessage and verifyFromPhone read it, so enterSendMessage has
     * to run again before they are used.
     */
    public void initPhoneSqlEntity() {
        phoneSqlEntity = null;
    }

    /**
     * Returns the tag recorded by showFragment or setOldTag; it stays an empty string until one of
     * them sets it, and showFragment can set it to null.
     */
    public String getOldTag() {
        return oldTag;
    }
}
