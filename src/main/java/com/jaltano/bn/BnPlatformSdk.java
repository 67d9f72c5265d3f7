/*
 * Adapts a platform login, payment and floating-window service to the channel SDK interface the
 * game calls. `init` prepares stored data, ties dialog display to the float window's visibility
 * and caches the exit-game picture. `login` runs the platform login, forwards the result to
 * `BnChannelSDK` and only then reports back to the game. `loginRsp`, `createRoleInfo`,
 * `initRoleInfo` and `uploadRoleInfo` decide when the float window appears, and `onPay` may
 * require a bound phone before buying. All of these read and write shared singletons such as
 * `BnSdkData`, `BnSdkStateManager`, `FloatWindowManager` and `EnvelopeModel`, so `init` and
 * `login` must have filled them before later calls rely on them.
 */
package com.jaltano.bn;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.bn.bnfloat.envelope.EnvelopeModel;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.ui.BindingPhoneDialog;
import com.jaltano.bn.ui.widget.BnLoginSuccessTipsToast;
import com.jaltano.bn.utils.ChannelDataMoveUtils;
import com.jaltano.channel.ChannelSdk;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.bnbuy.BnBuySDK;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.VerifyNameCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ExitGameDialogFragment;
import com.jaltano.sdk.ui.OnBindingPhoneDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class BnPlatformSdk extends ChannelSdk {
    public BnPlatformSdk() {
    }

    /**
     * Runs its steps in order: it loads platform data, moves channel data once (`isMove` guards
     * repeats), updates the user database, installs the dialog listener and starts the picture
     * cache. It then reports code 64 at once, without waiting for the picture download.
     */
    public void init(final Context context, int orientation, final InitCallBack initCallBack) {
        BnPlatformSdkManager.initData();
        // The move runs only while `isMove()` is false, so later `init` calls skip it.
        if (!ChannelDataMoveUtils.isMove()) {
            ChannelDataMoveUtils.moveCDataToNative();
        }

        UserInfoService.updateDBdata();
        // Hide the float view while a dialog is shown and bring it back once it is dismissed
        BnDialogFragmentManager.getInstance().setOnDialogActionListener(new BnDialogFragmentManager.OnDialogActionListener() {
            public void onDialogShow(String tag) {
                BnLog.d("UnionSDK-DialogManager", "dialogFragment show ,the tag is:" + tag);
                // The float is hidden only if it exists, has been added, is still visible and the
                // dialog's tag is not "hint_dialog". Hint dialogs therefore appear over the float
                // without hiding it.
                if (FloatWindowManager.getInstance().getFloatView() != null && FloatWindowManager.getInstance().getIsAdd() && !FloatWindowManager.getInstance().getFloatView().isHidden() && !"hint_dialog".equals(tag)) {
                    FloatWindowManager.getInstance().getFloatView().hide();
                }

            }

            public void onDialogDismiss(String tag) {
                BnLog.d("UnionSDK-DialogManager", "dialogFragment dissmiss ,the tag is:" + tag);
                if (FloatWindowManager.getInstance().getFloatView() != null && FloatWindowManager.getInstance().getIsAdd()) {
                    BnLog.d("UnionSDK-DialogManager", "测试:" + FloatWindowManager.getInstance().getFloatView().isHidden());
                    // This mirrors `onDialogShow`: a float hidden by a dialog is shown again when
                    // that dialog closes, except when the dialog is a hint dialog.
                    if (FloatWindowManager.getInstance().getFloatView().isHidden() && !"hint_dialog".equals(tag)) {
                        FloatWindowManager.getInstance().getFloatView().show();
                    }
                }

            }
        });
        // The download started here is asynchronous, so the exit picture path may still be unset
        // when `exitGame` is first called.
        this.loadExitGamePic(context);
        initCallBack.result(64, "初始化成功");
    }

    /**
     * Keeps one local copy of the exit-ad picture and records its path in `BnSdkData`. It does
     * nothing unless init data exists, `exit_ad.status` is "1" and the image url is non-empty.
     */
    private void loadExitGamePic(Context context) {
        BnLog.d("BnPlatformSdk", "will load exitgame pic");
        InitEntity entity = BnSdkData.getInstance().getInitData();
        if (entity != null && entity.exit_ad != null && "1".equals(entity.exit_ad.status) && !TextUtils.isEmpty(entity.exit_ad.img)) {
            String path = BnFileUtils.getOutsideFilePath(context, "exit");
            File file = new File(path);
            File[] files = file.listFiles();

            // Keep the cached picture named by the md5 of its url, delete any other file
            int i;
            // The scan stops at the first file whose name equals the md5 of the image url and
            // records that file, so nothing is downloaded. Each non-matching file examined before
            // that point is deleted.
            for(i = 0; i < files.length; ++i) {
                if (files[i].getName().equals(HashUtils.md5(entity.exit_ad.img))) {
                    BnLog.d("BnPlatformSdk", "loadExitGamePic native has pic");
                    BnSdkData.getInstance().setExitGamePicPath(files[i].getAbsolutePath());
                    return;
                }

                boolean result = files[i].delete();
                BnLog.d("BnPlatformSdk", "loadExitGamePic remove old pic:" + files[i] + "    the result is: " + result);
            }

            // This line is reached only when no file matched. The downloaded path is stored later,
            // from the callback.
            BnLog.d("BnPlatformSdk", "loadExitGamePic start download pic");
            (new MainModel()).downloadExitPic(context, entity.exit_ad.img, new MainModel.ExitGamePicCallBack() {
                public void finish(String path) {
                    BnLog.d("BnPlatformSdk", "loadExitGamePic finsh download pic and pic-path is:" + path);
                    BnSdkData.getInstance().setExitGamePicPath(path);
                }
            });
        }
    }

    /**
     * Login runs in two stages. `LoginSDK` first authenticates the user, and the result is then
     * passed to `BnChannelSDK.onAutoLoginRsp`. The game's `loginCallBack` hears success only after
     * the second stage returns code 7.
     */
    public void login(final Context context, final LoginCallBack loginCallBack) {
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_4";
        // Without init data there is no `auto_reg` flag to pass to `LoginSDK`. The game therefore
        // gets code 1 with empty sid and platform values, and an event is uploaded.
        if (BnSdkData.getInstance().getInitData() == null) {
            loginCallBack.finish("", "", 1, " 获取初始化数据失败");
            BnBugCrashUtils.uploadEvent("登录接口调用失败", "获取初始化数据失败");
        } else {
            LoginSDK.getInstance().init(context);
            LoginSDK.getInstance().login(BnSdkData.getInstance().getInitData().auto_reg, new LoginSDK.LoginResultListener() {
                public void onLoginResult(final SqlDataEntity entity, final int code, final String msg) {
                    try {
                        BnLog.d("BnPlatformSdk", "login finish, the result is:" + code + "   " + msg);
                        // Each early exit reports code 1 for a null entity, or passes the
                        // `LoginSDK` code and message through unchanged for any non-zero code.
                        if (entity == null) {
                            ToastUtils.showMix("登录失败", "服务器数据异常，请尝试重新登录");
                            loginCallBack.finish("", "", 1, "登录失败, 服务器数据异常");
                            return;
                        }

                        if (code != 0) {
                            loginCallBack.finish("", "", code, msg);
                            return;
                        }

                        final String sid = entity.authorize_code;
                        // The channel login entity must be stored before `showLoginSuccessTips`
                        // runs, because that method reads the username from it.
                        BnPlatformSdk.this.setChannelLoginData(entity);
                        JSONObject rsp = new JSONObject();
                        JSONObject content = new JSONObject();
                        // `entity.data` and `entity.cData` must be JSON object strings. A
                        // malformed one throws here, the catch below turns it into login failure
                        // code 1, and `onAutoLoginRsp` is never called.
                        content.put("data", new JSONObject(entity.data));
                        if (entity.cData != null) {
                            content.put("cData", new JSONObject(entity.cData));
                        }

                        // The request body has the shape
                        // `{"content":{"data":{...},"cData":{...}}}`. `cData` is omitted when it
                        // is null.
                        rsp.put("content", content);
                        BnChannelSDK.getInstance().onAutoLoginRsp(rsp.toString(), new ICallback() {
                            public void onFinished(int rspCode, JSONObject jsonObject) {
                                if (rspCode == 7) {
                                    LoginSDK.getInstance().closeLoginView();
                                    BnPlatformSdk.this.showLoginSuccessTips(context, code, entity);
                                    // On success the game receives the platform `authorize_code`
                                    // as its sid, "bn" as the platform tag, and the original
                                    // `LoginSDK` code and message.
                                    loginCallBack.finish(sid, "bn", code, msg);
                                } else {
                                    ToastUtils.showMix("登录失败", jsonObject.optString("msg"));
                                    // A rejected response clears the saved auto-login flags, so
                                    // the retry below cannot auto-login again.
                                    BnSdkStateManager.getInstance().setLoginState(1);
                                    SharePreUtils.putBoolean("savelogin", false);
                                    SharePreUtils.putInt("autoLoginType", -1);
                                    // For a manual login with no `syToken`, the method returns
                                    // without calling `loginCallBack`, and the login view stays
                                    // open for another attempt.
                                    if (TextUtils.isEmpty(entity.syToken) && !entity.isAutoLogin) {
                                        return;
                                    }

                                    // An automatic login failed, so show the login view again
                                    LoginSDK.getInstance().closeLoginView();
                                    // The retry reuses the same `loginCallBack`, so the game still
                                    // receives a single final result, coming from the new attempt.
                                    BnPlatformSdk.this.login(context, loginCallBack);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                        BnBugCrashUtils.uploadEvent("登录接口(LoginSDK->login)回调处理失败", BnBugCrashUtils.getErrorStack(e));
                        ToastUtils.showMix("登录失败", "登录数据异常");
                        loginCallBack.finish("", "", 1, "登录失败, 登录数据异常");
                    }

                }
            });
        }
    }

    /**
     * Copies username, `authorize_code` (as sid) and `user_id` into the shared channel login
     * entity. A null entity leaves the previous value untouched.
     */
    final void setChannelLoginData(SqlDataEntity entity) {
        if (entity != null) {
            ChannelLoginEntity channelLoginEntity = new ChannelLoginEntity();
            channelLoginEntity.username = entity.username;
            channelLoginEntity.sid = entity.authorize_code;
            channelLoginEntity.setUid(entity.user_id);
            BnSdkData.getInstance().setChannelLoginEntity(channelLoginEntity);
        }
    }

    /**
     * Shows a welcome toast for 1500 ms, and only for code 0 with a non-empty stored username.
     * Only UI type "5" picks a custom name: the phone masked between positions 3 and 7, or the
     * username if that result is empty. Type "10" accounts with a `thirdName` use that name
     * instead. Any other case falls back to the stored username.
     */
    final void showLoginSuccessTips(Context context, int code, SqlDataEntity data) {
        if (code == 0 && BnSdkData.getInstance().getChannelLoginEntity() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().username)) {
            String showStr = "";
            if ("5".equals(UIManager.getSdkUiType())) {
                showStr = StringUtils.maskString(data.phone, 3, 7);
                if (TextUtils.isEmpty(showStr)) {
                    showStr = data.username;
                }

                if ("10".equals(data.type) && !TextUtils.isEmpty(data.thirdName)) {
                    showStr = data.thirdName;
                }
            }

            BnLoginSuccessTipsToast toast = new BnLoginSuccessTipsToast();
            toast.show(context, "登录成功，" + (TextUtils.isEmpty(showStr) ? BnSdkData.getInstance().getChannelLoginEntity().username : showStr) + " 欢迎回来", 1500L);
        }
    }

    /**
     * The game's callback is always invoked first. Float-window display is decided only when the
     * code is 7.
     */
    public void loginRsp(String serverId, HashMap<String, Object> roleInfo, final LoginRspCallback callback) {
        try {
            // If no login verification data is stored, this line throws. The catch then logs the
            // user out through the state manager's stored login callback instead of answering
            // `callback`.
            String accessToken = BnSdkData.getInstance().getLoginVerifiData().accessToken;
            LoginSDK.getInstance().loginRsp(accessToken, new LoginSDK.LoginRspListener() {
                public void onLoginRsp(int code, String msg) {
                    BnLog.d("BnPlatformSdk", "loginRsp result:" + code + "     " + msg);
                    callback.finish(code, msg);
                    if (code == 7) {
                        // Each of the three checks is independent, so more than one may run.
                        // `showFromLogin` runs when red packets are closed, or when "login_rsp" is
                        // a float position. `showFloatWindow(false)` runs when "login_rsp" is a
                        // show position.
                        if (!EnvelopeModel.getInstance().isRedpackOpen()) {
                            FloatWindowManager.getInstance().showFromLogin();
                        }

                        if (EnvelopeModel.getInstance().isFloatPosition("login_rsp")) {
                            FloatWindowManager.getInstance().showFromLogin();
                        }

                        if (EnvelopeModel.getInstance().isShowFloatPosition("login_rsp")) {
                            FloatWindowManager.getInstance().showFloatWindow(false);
                        }
                    }

                }
            });
        } catch (Throwable e) {
            BnLog.catchLog("BnPlatformSdk", "loginRsp error", e);
            IBnSdk.getInstance().logout(BnSdkStateManager.getInstance().loginCallBack);
        }

    }

    public void showFloat() {
    }

    public void showUserCenter(Activity activity) {
        BnLog.d("BnPlatformSdk", "showUserCenter start");
        FloatWindowManager.getInstance().showFloatDetails(false);
    }

    /**
     * The float window is removed only when `lifeCycle` is 3. The `LoginSDK` logout always runs,
     * and then reports code 6 with empty sid and platform values to a non-null callback.
     */
    public void logout(final LoginCallBack callBack) {
        BnLog.d("BnPlatformSdk", "logout, the lifeCycle is: " + BnSdkStateManager.getInstance().lifeCycle);
        if (BnSdkStateManager.getInstance().lifeCycle == 3) {
            this.closeFloat();
        }

        LoginSDK.getInstance().loginOut(new LoginSDK.LogoutListener() {
            public void onLogout(int code, String msg) {
                if (callBack != null) {
                    callBack.finish("", "", 6, msg);
                }

            }
        });
    }

    /**
     * The bound-phone check applies only when init data has `open_pay_bp` "1" and the SDK info has
     * `specialGameType` "1". For example, with both set to "1" and an empty `tel_num`, the bind
     * prompt is shown and no purchase starts. If either flag differs, the purchase starts
     * directly.
     */
    public void onPay(Context context, HashMap<String, String> payParams, PayCallBack payCallBack) {
        // Paying may require a bound phone number
        if (BnSdkData.getInstance().getInitData() != null && "1".equals(BnSdkData.getInstance().getInitData().open_pay_bp) && "1".equals(SdkManager.getInstance().getSdkInfo().specialGameType)) {
            if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                this.buyFromBn(payParams, payCallBack);
            } else {
                this.limitToPayFromBindPhone(context, payParams, payCallBack);
            }
        } else {
            this.buyFromBn(payParams, payCallBack);
        }

    }

    /**
     * Passes the `BnBuySDK` status and message to the game unchanged.
     */
    private void buyFromBn(HashMap<String, String> payParams, final PayCallBack payCallBack) {
        BnBuySDK.getInstance().buy(payParams, new BnBuySDK.OnBuyResultListener() {
            public void finish(int status, String msg) {
                BnLog.d("BnPlatformSdk", "payResult:" + status + "    " + msg);
                payCallBack.finish(status, msg);
            }
        });
    }

    /**
     * Both buttons close the hint first. Cancel ends the payment with code 33, and bind opens the
     * phone-binding dialog while keeping the same pay parameters.
     */
    private void limitToPayFromBindPhone(Context context, final HashMap<String, String> payParams, final PayCallBack payCallBack) {
        final BnHintDialog dialog = new BnHintDialog(context);
        dialog.setData("当前帐号未绑定手机，无法支付，请及时进行绑定。", "取消", "立即绑定");
        dialog.setOnClickListener(new BnHintDialog.OnClickListener() {
            public void clickLeft() {
                dialog.dissmiss();
                if (payCallBack != null) {
                    payCallBack.finish(33, "未绑定手机无法支付");
                }

            }

            public void clickRight() {
                dialog.dissmiss();
                BnPlatformSdk.this.showBpDialog(context, payParams, payCallBack);
            }
        });
        dialog.show();
    }

    /**
     * Binding successfully (`finish`) continues into the purchase, while closing the dialog ends
     * it with code 33. Nothing is shown if the fresh instance reports itself as already added.
     */
    private void showBpDialog(Context context, final HashMap<String, String> payParams, final PayCallBack payCallBack) {
        final BindingPhoneDialog bindingDialog = BindingPhoneDialog.newInstance();
        if (!bindingDialog.isAdded()) {
            bindingDialog.setDismissListener(new OnBindingPhoneDismissListener() {
                public void finish() {
                    BnPlatformSdk.this.buyFromBn(payParams, payCallBack);
                }

                public void close() {
                    if (payCallBack != null) {
                        payCallBack.finish(33, "未绑定手机无法支付");
                    }

                }
            });
            // The dialog is attached through `payContext` from `BnSdkStateManager`, not through
            // the `context` argument. That stored value must therefore be an `Activity` when
            // payment runs.
            FragmentManager mFragmentManager = ((Activity)BnSdkStateManager.getInstance().payContext).getFragmentManager();
            bindingDialog.show(mFragmentManager, "bingding_phone_dialog");
        }
    }

    /**
     * Role creation only affects the float window, according to whether "create_role" is
     * configured as a float position or a show position.
     */
    public void createRoleInfo(HashMap<String, Object> paramsMap) {
        if (EnvelopeModel.getInstance().isFloatPosition("create_role")) {
            FloatWindowManager.getInstance().showFromLogin();
        }

        if (EnvelopeModel.getInstance().isShowFloatPosition("create_role")) {
            FloatWindowManager.getInstance().showFloatWindow(false);
        }

    }

    public void initRoleInfo(HashMap<String, Object> paramsMap) {
        // An empty position key also counts as "game", so a float configured without a position
        // appears when the game is entered.
        if (EnvelopeModel.getInstance().isFloatPosition("game") || EnvelopeModel.getInstance().isFloatPosition("")) {
            FloatWindowManager.getInstance().showFromLogin();
        }

        // `enterGame` is called on every role init, whatever the position checks decide.
        FloatWindowManager.getInstance().enterGame();
        if (EnvelopeModel.getInstance().isShowFloatPosition("game")) {
            FloatWindowManager.getInstance().showFloatWindow(false);
        }

    }

    /**
     * Reads the role level from key "rl". For example, "12" parses to 12, and if
     * `shouldShowFloatLevel(12)` is true the float is shown. A missing key is ignored, and a
     * non-numeric value throws and is only logged.
     */
    public void uploadRoleInfo(HashMap<String, Object> paramsMap) {
        try {
            if (paramsMap != null && paramsMap.containsKey("rl")) {
                String levelStr = paramsMap.get("rl").toString();
                if (EnvelopeModel.getInstance().shouldShowFloatLevel(Integer.parseInt(levelStr))) {
                    FloatWindowManager.getInstance().showFloatWindow(true);
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

    }

    public void uploadCustomEvent(String eventName, HashMap<String, Object> gameData, HashMap<String, Object> channelData) {
    }

    public void uploadMsgInfo(String uId, String token, HashMap<String, Object> data) {
    }

    /**
     * Opens the exit dialog on the given context, which must be an `Activity`. The game's
     * `callBack` runs only when the dialog's exit action fires, so cancelling the dialog leaves it
     * uncalled.
     */
    public void exitGame(Context context, final ExitGameCallBack callBack) {
        ExitGameDialogFragment exitGamePicFragment = ExitGameDialogFragment.newInstance();
        if (!exitGamePicFragment.isAdded()) {
            if (BnSdkData.getInstance().getInitData() != null) {
                // Exit data is loaded only when init data exists. Otherwise the dialog is shown
                // without it.
                exitGamePicFragment.loadExitData();
            }

            exitGamePicFragment.setActionListener(new ExitGameDialogFragment.onActionListener() {
                public void exitGame() {
                    callBack.finish();
                }
            });
            FragmentManager mFragmentManager = ((Activity)context).getFragmentManager();
            exitGamePicFragment.show(mFragmentManager, "user_agreement_dialog");
        }
    }

    /**
     * This lifecycle hook and the others that follow do no work, apart from `onResume`.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // Refreshes the float window each time the game activity resumes.
        FloatWindowManager.getInstance().updateFloatView();
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void closeFloat() {
        BnLog.d("BnPlatformSdk", "float will close");
        FloatWindowManager.getInstance().remove();
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onRequestRunPermission(Activity activity, List<String> permissionsStr, ChannelCallback callback) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void verifyName(Activity activity, VerifyNameCallBack verifyNameCallBack) {
        // The callback is called only when the login state is not 4, with code 0 and a message
        // asking the user to log in first. When the state is 4, nothing is reported.
        if (BnSdkStateManager.getInstance().getLoginState() != 4) {
            verifyNameCallBack.result(0, "请在登录完成之后再进行实名认证");
        }

    }
}
