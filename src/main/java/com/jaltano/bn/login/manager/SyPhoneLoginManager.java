/*
 * Wraps the one-key phone login SDK behind a shared instance. init picks an app id, starts the SDK
 * and answers its caller within a 5 s limit, and requestPhoneInfo pre-fetches the number.
 * showLoginView themes and opens the auth page and forwards each outcome to an ICallback as a
 * numeric code. State is shared across calls: initialized gates every later step, while callback
 * and loginViewShowing are also read and written by the click listener classes.
 * hideLoadingFailCount counts hideLoading calls since the last showLoginView, so init must have
 * succeeded before the other methods do more than return early or report 1001.
 */
package com.jaltano.bn.login.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.UIGameManager;
import com.jaltano.sdk.utils.UIManager;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Most callers use the static instance, but the public constructor can still create separate
 * copies that share none of its state.
 */
public final class SyPhoneLoginManager {

    /**
     * Set true when openLoginAuth reports 1000 and by the hideLoading fallback; cleared by the
     * open timeout, a failed open, an allowed back tap, closeLoginView, the reset method and the
     * start of showLoginView.
     */
    boolean loginViewShowing = false;
    /**
     * Callback of the latest showLoginView call that passed the init check. It is package-private
     * so the click listener classes and hideLoading can report through it, and it is null until
     * then.
     */
    ICallback callback;

    private final String logTag = "SyPhoneLoginManager";
    /**
     * Set only by a 1022 init status and never cleared, so any later init call answers at once
     * without touching the SDK.
     */
    private boolean initialized = false;
    /**
     * SDK app id; init may replace it with the test id and then with a non-empty value saved under
     * app_id.
     */
    private String appId = "YOUR_SHANYAN_APP_ID";
    /**
     * Counts hideLoading calls since the last showLoginView reset; reaching 4 triggers the
     * fallback report with code 1000.
     */
    private int hideLoadingFailCount = 0;
    /**
     * Set by the init timeout task so that a late SDK status does not answer the same caller a
     * second time.
     */
    private boolean initTimedOut = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the instance, which
     * for the shared instance is the thread that initialises this class.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Main-looper handler for the 10 s open timeout; a new one is created on every showLoginView
     * call.
     */
    private Handler showLoginHandler;
    /**
     * Open-timeout task of the latest showLoginView; the first open status removes it through the
     * field.
     */
    private Runnable showLoginTimeoutTask;
    /**
     * Pending 5 s init timeout; init removes any earlier one before posting a new one.
     */
    private Runnable initTimeoutTask;
    /**
     * Created eagerly when the class is initialised, so getInstance never returns null.
     */
    private static SyPhoneLoginManager instance = new SyPhoneLoginManager();

    public static SyPhoneLoginManager getInstance(){
        return instance;
    }

    public SyPhoneLoginManager(){
        super();
    }

    public final boolean isLoginViewShowing() {
        return this.loginViewShowing;
    }

    /**
     * True once init has succeeded, so the auth page can be shown.
     */
    public final boolean isReady() {
        return this.initialized;
    }

    /**
     * Init at SDK start: after init the phone number is pre-fetched, then the caller is released
     * (always with code 0, as init answers).
     */
    public final void initAndRequestPhoneInfo(final android.app.Activity activity, final ICallback callback) {
        // The wrapper runs on every path init shows, including the timeout and the exception path.
        // If the timeout answers first, initialized is still false and requestPhoneInfo returns
        // without fetching.
        init(activity, new ICallback() {
            @Override
            public void onFinished(int code, org.json.JSONObject data) {
                // The pre-fetch is started before the caller is released, so it is already under
                // way when the caller continues.
                requestPhoneInfo();
                callback.onFinished(code, data);
            }
        });
    }

    public final void resetLoginViewShowing(boolean b) {
        // Clears the flag whatever b holds; the argument does not change the result.
        this.loginViewShowing = false;
    }

    /**
     * Every outcome reports code 0: already initialised, SDK success or failure, timeout, or a
     * throw. Callers therefore read isReady() to learn whether init worked, and a call after
     * success returns at once.
     */
    public final void init(final Context context, final ICallback callback) {
        try {
            if (this.initialized) {
                callback.onFinished(0, null);
                return;
            }

            // One specific gameId switches to the test app id; a saved app_id read next still
            // overrides it.
            if ("120000178".equals(SdkManager.getInstance().getSdkInfo().gameId)) {
                this.appId = "YOUR_TEST_SHANYAN_APP_ID";
            }

            // 优先使用本地保存的app_id
            final SharePreDataUtils share = new SharePreDataUtils("sy_sdk");
            // Precedence is saved app_id, then the test id for that gameId, then the field
            // default. For example, a non-empty saved value is used even for the test gameId,
            // while an empty or missing one leaves the earlier choice.
            String savedAppId = share.getString("app_id");
            if (!TextUtils.isEmpty(savedAppId)) {
                this.appId = savedAppId;
            }

            BnLog.d(logTag, "start init, a: " + this.appId);
            // 重置标志位
            this.initTimedOut = false;
            // Cancels a still-pending timeout from an earlier init call, so that older task cannot
            // fire and set initTimedOut during this attempt.
            if (this.initTimeoutTask != null) {
                this.mainHandler.removeCallbacks(this.initTimeoutTask);
                this.initTimeoutTask = null;
            }
            // Lets the anonymous classes below reach this instance's fields.
            final SyPhoneLoginManager owner = this;
            // 设置初始化超时定时任务
            this.initTimeoutTask = new Runnable() {
                @Override
                public final void run() {
                    owner.initTimedOut = true;
                    callback.onFinished(0, null);
                }
            };
            // Posted before the SDK init starts, so even a status delivered during that call finds
            // a posted task to remove instead of one posted afterwards that would answer a second
            // time.
            mainHandler.postDelayed(initTimeoutTask, 5000L);

            OneKeyLoginManager.getInstance().init(context, this.appId, new InitListener() {
                @Override
                public final void getInitStatus(int code, String msg) {
                    // 1022为成功回调， 其他为失败回调
                    if (code == 1022) {
                        BnLog.d(logTag, "init success, code: " + code + ", msg: " + msg);
                        // Only 1022 marks success; any other code leaves initialized false but
                        // still answers the caller with 0.
                        owner.initialized = true;
                    } else {
                        BnLog.d(logTag, "init fail, code: " + code + ", msg: " + msg);
                    }
                    // Removing a task that has already run does nothing, so this is harmless after
                    // a timeout.
                    owner.mainHandler.removeCallbacks(owner.initTimeoutTask);
                    // 如果已经超时，不重复触发回调
                    if (!owner.initTimedOut) {
                        callback.onFinished(0, null);
                    }
                }
            });

            // Only logs SDK action events. It is registered on every init call that gets past the
            // early return.
            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                @Override
                public final void ActionListner(int type, int code, String msg) {
                    BnLog.d(logTag, "setActionListener type: " + type + ", code: " + code + ", msg: " + msg);
                }
            });
        } catch (Throwable e) {
            // Any throw answers 0 at once and removes the posted timeout if there is one, so that
            // task does not answer this caller again after 5 s.
            BnLog.catchLog(e);
            // 如果初始化过程中出现异常，直接触发初始化回调
            if(null != initTimeoutTask) {
                this.mainHandler.removeCallbacks(initTimeoutTask);
            }
            callback.onFinished(0, null);
        }
    }

    public static boolean isOneKeyLoginEnabled() {
        // True only when init data exists and use_one_click_login equals "1"; any other value,
        // including null, gives false.
        return BnSdkData.getInstance().getInitData() != null && "1".equals(BnSdkData.getInstance().getInitData().use_one_click_login);
    }

    /**
     * Fire-and-forget pre-fetch: the status is only logged, with 1022 treated as success, and
     * nothing is stored or returned. Throws are logged and dropped.
     */
    public final void requestPhoneInfo() {
        // 未初始化时直接返回
        if (!initialized) return;

        try {
            BnLog.d(logTag, "start getPhoneInfo");
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public final void getPhoneInfoStatus(int code, String msg) {
                    if (code == 1022) {
                        BnLog.d(SyPhoneLoginManager.this.logTag, "getPhoneInfo success, code: " + code + ", msg: " + msg);
                    } else {
                        BnLog.d(SyPhoneLoginManager.this.logTag, "getPhoneInfo fail, code: " + code + ", msg: " + msg);
                    }
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Reports through callback: 0 with a token on one-key success, 1 on login failure, and 2 when
     * closed by back, only if backAllowed. It sends 1000 for the other-login text or after four
     * hideLoading calls, and 1001 when not initialised, when opening fails, or after 10 s without
     * an open status.
     */
    public final void showLoginView(final Context context, final boolean backAllowed, final ICallback callback) {
        try {
            // Returns before any timeout is posted or the callback field is stored, so the
            // listeners and hideLoading keep using the previous callback.
            if (!this.initialized) {
                callback.onFinished(1001, BN_SdkAdapter.jsonMsg("未初始化"));
                return;
            }

            // start cal time out
            final SyPhoneLoginManager owner = this;
            // Fires only if no open status arrives within 10000 ms. It clears the flag, uploads an
            // event and reports 1001 through this call's own callback rather than the field.
            showLoginTimeoutTask = new Runnable() {
                @Override
                public final void run() {
                    BnLog.d(logTag, "showLoginView fail, time out");
                    owner.loginViewShowing = false;
                    BnBugCrashUtils.uploadEvent("闪验-登录页面拉起失败", "拉起页面超时");
                    if (callback != null) {
                        callback.onFinished(1001, BN_SdkAdapter.jsonMsg("拉起超时"));
                    }
                }
            };
            // Bound to the main Looper, so the timeout runs on the UI thread whichever thread
            // calls showLoginView.
            showLoginHandler = new Handler(Looper.getMainLooper());
            showLoginHandler.postDelayed(showLoginTimeoutTask, 10000L);
            // end cal time out

            BnLog.d(logTag, "start showLoginView");
            // Reset before the page opens, so the four-call fallback counts only hideLoading calls
            // for this page.
            hideLoadingFailCount = 0;
            // Stored for BackClickListener, both other-login listeners and hideLoading, which read
            // the field rather than this parameter.
            this.callback = callback;
            loginViewShowing = false;

            // SDK UI type 4 gets the image theme with a logo and its own back image, and every
            // other type uses the default theme below. applyImageAuthTheme and
            // applyDefaultAuthTheme build these same two themes.
            if ("4".equals(UIManager.getSdkUiType())) {
                if (initialized) {
                    // Base link for the three privacy documents, e.g.
                    // BASE?game_id=G&app_id=A&game_version=V&os=O&sdk_version=3.5.7.4. Each link
                    // then adds &type=agreement, &type=privacy or &type=child.
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(BnConstant.USER_PROTOCOL_URL);
                    urlBuilder.append("?game_id=");
                    urlBuilder.append(SdkManager.getInstance().getSdkInfo().gameId);
                    urlBuilder.append("&app_id=");
                    urlBuilder.append(SdkManager.getInstance().getSdkInfo().appId);
                    urlBuilder.append("&game_version=");
                    urlBuilder.append(SdkManager.getInstance().getGameVersion());
                    urlBuilder.append("&os=");
                    urlBuilder.append(DeviceInfoManager.getInstance().getOS());
                    urlBuilder.append("&sdk_version=");
                    urlBuilder.append("3.5.7.4");
                    final String protocolUrlBase = urlBuilder.toString();
                    // Each drawable is looked up by name through UIManager and then loaded from
                    // the context's resources.
                    Drawable btnBackDrawable = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableRes.yhBack));
                    Drawable logoDrawable = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_logo_4"));
                    Drawable btnLoginDrawable = context.getResources().getDrawable(UIManager.getDrawable(context, "yh_black_selete_4"));
                    Drawable dialogBgDrawable = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_dialog_bg_one"));
                    Drawable checkImg = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_check_4"));
                    Drawable checkUnImg = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_check_un_4"));
                    TextView otherWay = new TextView(context);
                    otherWay.setText("\u5176\u4ed6\u65b9\u5f0f\u767b\u5f55");
                    otherWay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
                    otherWay.setTextColor(Color.parseColor("#595959"));
                    LayoutParams paramOtherWay;
                    // The text sits centred 200 dp below the top.
                    paramOtherWay = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramOtherWay.setMargins(0, DisplayUtils.dp2px(context, 200.0F), 0, 0);
                    paramOtherWay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    otherWay.setLayoutParams(paramOtherWay);
                    ImageView navImg = new ImageView(context);
                    // The same 5 dp is used for the left margin and all four paddings, so the 30
                    // dp square leaves a 30 - 2*5 = 20 dp area for the icon.
                    int padding = DisplayUtils.dp2px(context, 5.0F);
                    LayoutParams navParams = new LayoutParams(
                            DisplayUtils.dp2px(context, 30.0F), DisplayUtils.dp2px(context, 30.0F)
                    );
                    navParams.setMargins(padding, DisplayUtils.dp2px(context, 15.0F), 0, 0);
                    navImg.setLayoutParams(navParams);
                    navImg.setPadding(padding, padding, padding, padding);
                    navImg.setImageDrawable(btnBackDrawable);
                    // GONE makes the custom back image take no space and receive no taps when back
                    // is not allowed.
                    if (!backAllowed) {
                        navImg.setVisibility(View.GONE);
                    }

                    // navImg sends taps to BackClickListener, which reports code 2 only when
                    // backAllowed is true.
                    ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                            .setDialogTheme(true, 350, 275, 0, 0, false)
                            .setAuthBGImgPath(dialogBgDrawable)
                            .setNavText("")
                            .setLogoHidden(false)
                            .setLogoImgPath(logoDrawable)
                            .setLogoWidth(120)
                            .setLogoHeight(32)
                            .setLogoOffsetY(20)
                            .addCustomView(navImg, true, false, new BackClickListener(this, backAllowed))
                            .setBackPressedAvailable(backAllowed)
                            .setNavReturnImgHidden(!backAllowed)
                            .setNavReturnImgPath(btnBackDrawable)
                            .setNavReturnBtnOffsetX(5)
                            .setNavReturnBtnWidth(25)
                            .setNavReturnBtnHeight(25)
                            .setAuthNavHidden(true)
                            .setNumFieldOffsetY(70)
                            .setNumberBold(true)
                            .setNumberSize(23)
                            .setNumberColor(Color.parseColor("#595959"))
                            .setSloganOffsetY(100)
                            .setSloganTextColor(Color.parseColor("#B2B2B2"))
                            .setSloganTextSize(10)
                            .setLogBtnOffsetY(135)
                            .setLogBtnWidth(300)
                            .setLogBtnHeight(48)
                            .setLogBtnText("\u4e00\u952e\u767b\u5f55")
                            .setLogBtnTextSize(16)
                            .setLogBtnTextColor(Color.parseColor("#E6B877"))
                            .setLogBtnImgPath(btnLoginDrawable)
                            .addCustomView(otherWay, true, false, new OtherLoginTextClickListener(this))
                            .setCheckedImgPath(checkImg)
                            .setUncheckedImgPath(checkUnImg)
                            .setCheckBoxWH(20, 20).setCheckBoxMargin(0, 0, 0, 0)
                            .setPrivacyOffsetX(20)
                            .setcheckBoxOffsetXY(0, 3)
                            .setPrivacyOffsetBottomY(10)
                            .setPrivacyOffsetGravityLeft(true)
                            .setPrivacyTextSize(11)
                            .setOperatorPrivacyAtLast(false)
                            .setPrivacySmhHidden(false)
                            .setPrivacyState(false)
                            .setAppPrivacyColor(Color.parseColor("#595959"), Color.parseColor("#E6B877"))
                            .setAppPrivacyOne("\u7528\u6237\u534f\u8bae", protocolUrlBase + "&type=agreement")
                            .setAppPrivacyTwo("\u9690\u79c1\u653f\u7b56", protocolUrlBase + "&type=privacy")
                            .setAppPrivacyThree("\u513f\u7ae5\u534f\u8bae", protocolUrlBase + "&type=child")
                            .setPrivacyText("\u540c\u610f", "\u3001", "\u3001", "\u548c", "\u5e76\u6388\u6743\u95ea\u9a8c\u83b7\u53d6\u672c\u673a\u53f7\u7801")
                            .setPrivacyCustomToastText("\u8bf7\u5148\u52fe\u9009\u5e76\u540c\u610f\u534f\u8bae\u540e\u518d\u8fdb\u884c\u767b\u5f55\u64cd\u4f5c")
                            .setDialogDimAmount(0.0F).setTextSizeIsdp(true).build();
                    // The theme has to be set before openLoginAuth below, which opens the page.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig);
                }
            } else {
                if(initialized) {
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(BnConstant.USER_PROTOCOL_URL);
                    urlBuilder.append("?game_id=");
                    urlBuilder.append(SdkManager.getInstance().getSdkInfo().gameId);
                    urlBuilder.append("&app_id=");
                    urlBuilder.append(SdkManager.getInstance().getSdkInfo().appId);
                    urlBuilder.append("&game_version=");
                    urlBuilder.append(SdkManager.getInstance().getGameVersion());
                    urlBuilder.append("&os=");
                    urlBuilder.append(DeviceInfoManager.getInstance().getOS());
                    urlBuilder.append("&sdk_version=").append("3.5.7.4");
                    final String protocolUrlBase = urlBuilder.toString();
                    // In this branch the back, login-button and check images come from
                    // UIGameManager rather than by resource name as in the type 4 branch.
                    final Drawable navBackImg = UIGameManager.getBtnBackImg(context);
                    final Drawable logBtnImg = UIGameManager.getBtnLoginImg(context);
                    Drawable dialogBg = UIManager.getDrawableView(context, "bn_dialog_bg_one");
                    // UI type 5 together with game UI type 2 swaps in its own dialog background;
                    // every other combination keeps bn_dialog_bg_one.
                    if ("5".equals(UIManager.getSdkUiType()) && "2".equals(UIManager.getGameUiType())) {
                        dialogBg = UIManager.getDrawableView(context, "bn_ui5_2_dialog_bg");
                    }

                    final Drawable checkedImg = UIGameManager.getCheckImg(context, true);
                    final Drawable uncheckedImg = UIGameManager.getCheckImg(context, false);
                    TextView otherWay = new TextView(context);
                    // The custom font is applied only when UIManager returns one; otherwise the
                    // TextView keeps its default typeface.
                    if (UIManager.getFonts(context) != null) {
                        otherWay.setTypeface(UIManager.getFonts(context));
                    }

                    otherWay.setText("\u5176\u4ed6\u65b9\u5f0f\u767b\u5f55");
                    otherWay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
                    // Color.parseColor throws on a string it cannot parse; a throw here would end
                    // in the outer catch before the page opens.
                    otherWay.setTextColor(Color.parseColor(UIGameManager.getColor("#9A9A9A")));
                    LayoutParams paramOtherWay;
                    paramOtherWay = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Centred horizontally and placed 175 dp from the top, against 200 dp in the
                    // type 4 theme.
                    paramOtherWay.setMargins(0, DisplayUtils.dp2px(context, 175.0F), 0, 0);
                    paramOtherWay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    otherWay.setLayoutParams(paramOtherWay);

                    // The dialog is 350 wide, or 355 for UI type 5, and 320 high. Both checkbox
                    // ternaries test the same condition, so type 5 gives a 20x20 box and any other
                    // type gives 15x15.
                    ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                            .setDialogTheme(true, !"5".equals(UIManager.getSdkUiType()) ? 350 : 355, 320, 0, 0, false)
                            .setAuthBGImgPath(dialogBg)
                            .setNavText("")
                            .setLogoHidden(true)
                            .setBackPressedAvailable(backAllowed)
                            .setNavReturnImgHidden(!backAllowed)
                            .setNavReturnImgPath(navBackImg)
                            .setNavReturnBtnOffsetX(5)
                            .setNavReturnBtnOffsetY(10)
                            .setNavReturnBtnWidth(25)
                            .setNavReturnBtnHeight(25)
                            .setNumFieldOffsetY(15)
                            .setNumberBold(true)
                            .setNumberSize(25)
                            .setNumberColor(Color.parseColor("#4A4A4A"))
                            .setSloganOffsetY(53)
                            .setSloganTextColor(Color.parseColor("#8E8E8E"))
                            .setSloganTextSize(13)
                            .setLogBtnOffsetY(105)
                            .setLogBtnWidth(300)
                            .setLogBtnText("\u4e00\u952e\u767b\u5f55")
                            .setLogBtnTextSize(18)
                            .setLogBtnTextColor(Color.WHITE)
                            .setLogBtnImgPath(logBtnImg)
                            .addCustomView(otherWay, true, false, new OtherLoginClickListener(this))
                            .setCheckedImgPath(checkedImg)
                            .setUncheckedImgPath(uncheckedImg)
                            .setCheckBoxWH(!"5".equals(UIManager.getSdkUiType()) ? 15 : 20,
                                    "5".equals(UIManager.getSdkUiType()) ? 20 : 15)
                            .setPrivacyOffsetX(20)
                            .setcheckBoxOffsetXY(0, 2)
                            .setPrivacyOffsetBottomY(20)
                            .setPrivacyOffsetGravityLeft(true)
                            .setPrivacyTextSize(11)
                            .setOperatorPrivacyAtLast(false)
                            .setPrivacySmhHidden(false)
                            .setPrivacyState(false)
                            .setAppPrivacyColor(Color.parseColor("#9E9E9E"), UIGameManager.protocolColor())
                            .setAppPrivacyOne("\u7528\u6237\u534f\u8bae", protocolUrlBase + "&type=agreement")
                            .setAppPrivacyTwo("\u9690\u79c1\u653f\u7b56", protocolUrlBase + "&type=privacy")
                            .setAppPrivacyThree("\u513f\u7ae5\u534f\u8bae", protocolUrlBase + "&type=child")
                            .setPrivacyText("\u540c\u610f", "\u3001", "\u3001", "\u548c", "\u5e76\u6388\u6743\u95ea\u9a8c\u83b7\u53d6\u672c\u673a\u53f7\u7801")
                            .setPrivacyCustomToastText("\u8bf7\u5148\u52fe\u9009\u5e76\u540c\u610f\u534f\u8bae\u540e\u518d\u8fdb\u884c\u767b\u5f55\u64cd\u4f5c")
                            .setDialogDimAmount(0.0F).build();
                    // As in the type 4 branch, the theme is applied before the page is opened.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig);
                }
            }

            // 拉起授权页
            OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
                @Override
                public final void getOpenLoginAuthStatus(int code, String msg) {
                    // Any open status, success or failure, cancels the timeout. The fields are
                    // read at callback time, so this cancels the task the latest showLoginView
                    // posted.
                    if (SyPhoneLoginManager.this.showLoginHandler != null && SyPhoneLoginManager.this.showLoginTimeoutTask != null) {
                        SyPhoneLoginManager.this.showLoginHandler.removeCallbacks(SyPhoneLoginManager.this.showLoginTimeoutTask);
                    }
                    // 1000 means the page opened, and only then is loginViewShowing set true.
                    if (code == 1000) {
                        BnLog.d(SyPhoneLoginManager.this.logTag, "showLoginView success, code: " + code + ", msg: " + msg);
                        owner.loginViewShowing = true;
                    } else {
                        BnLog.d(SyPhoneLoginManager.this.logTag, "showLoginView fail, code: " + code + ", msg: " + msg);
                        owner.loginViewShowing = false;
                        // Two-step lookup: message is read out of the status JSON, then resultMsg
                        // out of that message. The result is what the caller receives with code
                        // 1001.
                        final String message = BN_SdkAdapter.getJsonValue(msg, "message", "拉起失败");
                        final String resultMsg = BN_SdkAdapter.getJsonValue(message, "resultMsg", message);
                        // The uploaded event keeps the raw code and msg, while the caller gets
                        // only the extracted text.
                        BnBugCrashUtils.uploadEvent("闪验-登录页面拉起失败", "code: " + code + ", msg: " + msg);
                        if (callback != null) {
                            callback.onFinished(1001, BN_SdkAdapter.jsonMsg(resultMsg));
                        }
                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public final void getOneKeyLoginStatus(int code, String response) {
                    // code 1000为点击一键登录成功回调
                    if (code == 1000) {
                        BnLog.d(SyPhoneLoginManager.this.logTag, "click login button success, code: " + code + ", token: " + response);
                        // The token is copied out of the response JSON into a map with a fixed
                        // message and sent as code 0. The return keeps the back and failure
                        // branches from running.
                        HashMap<String, String> authResult = new HashMap<>();
                        authResult.put("token", BN_SdkAdapter.getJsonValue(response, "token"));
                        authResult.put("msg", "登录成功");
                        if (callback != null) {
                            callback.onFinished(0, BN_SdkAdapter.jsonMsg(authResult));
                        }
                        return;
                    }
                    // 1011为点击授权页返回回调
                    if (code == 1011) {
                        // Mirrors BackClickListener: hideLoading runs even when back is not
                        // allowed, so the counter still grows, but code 2 is sent only when
                        // backAllowed is true.
                        BnLog.d(SyPhoneLoginManager.this.logTag, "click back btn success, isBack: " + backAllowed);
                        owner.hideLoading();
                        if (callback != null && backAllowed) {
                            owner.loginViewShowing = false;
                            callback.onFinished(2, BN_SdkAdapter.jsonMsg("关闭登录页面"));
                        }
                    } else {
                        // 其他为点击登录失败回调
                        BnLog.d(SyPhoneLoginManager.this.logTag, "click login button fail, code: " + code + ", msg: " + response);
                        // Uses the same nested message lookup as the open failure.
                        final String message = BN_SdkAdapter.getJsonValue(response, "message", "登录失败");
                        final String resultMsg = BN_SdkAdapter.getJsonValue(message, "resultMsg", message);
                        // Counts toward the four-call fallback. On the fourth failure the caller
                        // receives 1000 from hideLoading first and then this code 1.
                        owner.hideLoading();
                        BnBugCrashUtils.uploadEvent("闪验-登录页面登录失败", "code: " + code + ", msg: " + response);
                        if (callback != null) {
                            callback.onFinished(1, BN_SdkAdapter.jsonMsg(resultMsg));
                        }
                    }
                }
            });
            // Both calls run after openLoginAuth returns; hideLoading later turns the loading
            // indicator off again.
            OneKeyLoginManager.getInstance().setLoadingVisibility(true);
            OneKeyLoginManager.getInstance().setCheckBoxValue(true);
            return;
        } catch(Throwable e) {
            // A throw is only logged and the caller gets no answer here. If the 10 s task was
            // already posted, it still reports 1001 later.
            BnLog.catchLog(e);
            return;
        }
    }

    /**
     * Does nothing before init. Otherwise it clears the showing flag before asking the SDK to
     * finish the auth page.
     */
    public final void closeLoginView() {
        try {
            if(!this.initialized) return;
            BnLog.d(logTag, "start closeLoginView");
            this.loginViewShowing = false;
            OneKeyLoginManager.getInstance().finishAuthActivity();
        } catch(Throwable e) {
            BnLog.catchLog(e);
            return;
        }
    }

    /**
     * Called by the back and login-failure paths as well as by outside callers, and each call past
     * the init check counts.
     */
    public final void hideLoading() {
        try {
            if(!this.initialized) return;
            BnLog.d(logTag, "start hideLoading");
            this.hideLoadingFailCount++;
            // 连续登录失败超过一定次数，回退到其他登录方式
            if (this.hideLoadingFailCount >= 4 && this.callback != null) {
                // Example: the count is 0 after showLoginView, three failed logins make it 3, and
                // the fourth call makes it 4, so the page is closed and 1000 is reported. Because
                // the test is >= 4, every further call until the next showLoginView reports 1000
                // again.
                this.closeLoginView();
                // Set after closeLoginView cleared it, so the flag reads true when the 1000 report
                // runs.
                this.loginViewShowing = true;
                this.callback.onFinished(1000, BN_SdkAdapter.jsonMsg("连续登录失败4次"));
            }
            // The loading indicator is hidden on every counted call, including the one that
            // triggers the fallback.
            OneKeyLoginManager.getInstance().setLoadingVisibility(false);
        } catch(Throwable e) {
            BnLog.catchLog(e);
            return;
        }
    }

    /**
     * Builds and applies the same theme as the non-type-4 branch of showLoginView and returns
     * early before init. It takes no callback, posts no timeout and does not open the page.
     */
    private void applyDefaultAuthTheme(Context context, final boolean backAllowed) {
        if (!initialized) return;
        // Same link format as in showLoginView; each privacy link appends its own &type value.
        final String protocolUrlBase = BnConstant.USER_PROTOCOL_URL
                + "?game_id=" + SdkManager.getInstance().getSdkInfo().gameId
                + "&app_id=" + SdkManager.getInstance().getSdkInfo().appId
                + "&game_version=" + SdkManager.getInstance().getGameVersion()
                + "&os=" + DeviceInfoManager.getInstance().getOS()
                + "&sdk_version=" + "3.5.7.4";
        final Drawable navBackImg = UIGameManager.getBtnBackImg(context);
        final Drawable logBtnImg = UIGameManager.getBtnLoginImg(context);
        Drawable dialogBg = UIManager.getDrawableView(context, "bn_dialog_bg_one");
        // The same type 5 / game type 2 background swap as in showLoginView.
        if ("5".equals(UIManager.getSdkUiType()) && "2".equals(UIManager.getGameUiType())) {
            dialogBg = UIManager.getDrawableView(context, "bn_ui5_2_dialog_bg");
        }
        final Drawable checkedImg = UIGameManager.getCheckImg(context, true);
        final Drawable uncheckedImg = UIGameManager.getCheckImg(context, false);
        TextView otherWay = new TextView(context);
        if (UIManager.getFonts(context) != null) {
            otherWay.setTypeface(UIManager.getFonts(context));
        }
        otherWay.setText("其他方式登录");
        // Same 13 sp size, WRAP_CONTENT size and centring rule as in showLoginView.
        otherWay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        otherWay.setTextColor(Color.parseColor(UIGameManager.getColor("#9A9A9A")));
        LayoutParams paramOtherWay;
        paramOtherWay = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Centred 175 dp from the top, as in the default branch of showLoginView.
        paramOtherWay.setMargins(0, DisplayUtils.dp2px(context, 175), 0, 0);
        paramOtherWay.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherWay.setLayoutParams(paramOtherWay);


        // Width 350, or 355 for UI type 5, height 320; the checkbox is 20x20 for type 5 and 15x15
        // otherwise.
        ShanYanUIConfig configTheme = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, !"5".equals(UIManager.getSdkUiType()) ? 350 : 355, 320, 0, 0, false)
                .setAuthBGImgPath(dialogBg)
                .setNavText("")
                .setLogoHidden(true)
                .setBackPressedAvailable(backAllowed)
                .setNavReturnImgHidden(!backAllowed)
                .setNavReturnImgPath(navBackImg)
                .setNavReturnBtnOffsetX(5)
                .setNavReturnBtnOffsetY(10)
                .setNavReturnBtnWidth(25)
                .setNavReturnBtnHeight(25)
                .setNumFieldOffsetY(15)
                .setNumberBold(true)
                .setNumberSize(25)
                .setNumberColor(Color.parseColor("#4A4A4A"))
                .setSloganOffsetY(53)
                .setSloganTextColor(Color.parseColor("#8E8E8E"))
                .setSloganTextSize(13)
                .setLogBtnOffsetY(105)
                .setLogBtnWidth(300)
                .setLogBtnText("\u4e00\u952e\u767b\u5f55")
                .setLogBtnTextSize(18)
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(logBtnImg)
                .addCustomView(otherWay, true, false, new OtherLoginClickListener(this))
                .setCheckedImgPath(checkedImg)
                .setUncheckedImgPath(uncheckedImg)
                .setCheckBoxWH(!"5".equals(UIManager.getSdkUiType()) ? 15 : 20,
                        "5".equals(UIManager.getSdkUiType()) ? 20 : 15)
                .setPrivacyOffsetX(20)
                .setcheckBoxOffsetXY(0, 2)
                .setPrivacyOffsetBottomY(20)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyTextSize(11)
                .setOperatorPrivacyAtLast(false)
                .setPrivacySmhHidden(false)
                .setPrivacyState(false)
                .setAppPrivacyColor(Color.parseColor("#9E9E9E"), UIGameManager.protocolColor())
                .setAppPrivacyOne("\u7528\u6237\u534f\u8bae", protocolUrlBase + "&type=agreement")
                .setAppPrivacyTwo("\u9690\u79c1\u653f\u7b56", protocolUrlBase + "&type=privacy")
                .setAppPrivacyThree("\u513f\u7ae5\u534f\u8bae", protocolUrlBase + "&type=child")
                .setPrivacyText("\u540c\u610f", "\u3001", "\u3001", "\u548c", "\u5e76\u6388\u6743\u95ea\u9a8c\u83b7\u53d6\u672c\u673a\u53f7\u7801")
                .setPrivacyCustomToastText("\u8bf7\u5148\u52fe\u9009\u5e76\u540c\u610f\u534f\u8bae\u540e\u518d\u8fdb\u884c\u767b\u5f55\u64cd\u4f5c")
                .setDialogDimAmount(0.0F).build();
        // Only sets the theme; a later openLoginAuth is what shows it.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(configTheme);
    }

    /**
     * Builds and applies the same theme as the type 4 branch of showLoginView, with a
     * BackClickListener bound to backAllowed, and returns early before init.
     */
    private void applyImageAuthTheme(Context context, final boolean backAllowed) {

        if (!initialized) return;

        // Same link format as in showLoginView, built by concatenation.
        final String protocolUrlBase = BnConstant.USER_PROTOCOL_URL + "?game_id=" + SdkManager.getInstance().getSdkInfo().gameId + "&app_id=" + SdkManager.getInstance().getSdkInfo().appId + "&game_version=" + SdkManager.getInstance().getGameVersion() + "&os=" + DeviceInfoManager.getInstance().getOS() + "&sdk_version=" + "3.5.7.4";
        // Drawables are looked up by name through UIManager and loaded from the context's
        // resources.
        Drawable btnBackDrawable = context.getResources().getDrawable(UIManager.getDrawable(context, BnR.DrawableRes.yhBack));
        Drawable logoDrawable = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_logo_4"));
        Drawable btnLoginDrawable = context.getResources().getDrawable(UIManager.getDrawable(context, "yh_black_selete_4"));
        Drawable dialogBgDrawable = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_dialog_bg_one"));
        Drawable checkImg = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_check_4"));
        Drawable checkUnImg = context.getResources().getDrawable(UIManager.getDrawable(context, "bn_check_un_4"));
        TextView otherWay = new TextView(context);
        otherWay.setText("\u5176\u4ed6\u65b9\u5f0f\u767b\u5f55");
        otherWay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
        otherWay.setTextColor(Color.parseColor("#595959"));
        LayoutParams paramOtherWay;
        paramOtherWay = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramOtherWay.setMargins(0, DisplayUtils.dp2px(context, 200.0F), 0, 0);
        paramOtherWay.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherWay.setLayoutParams(paramOtherWay);
        ImageView navImg = new ImageView(context);
        // The 30 dp square with 5 dp padding on each side leaves a 20 dp icon area, and the same 5
        // dp is the left margin.
        int padding = DisplayUtils.dp2px(context, 5.0F);
        LayoutParams navParams = new LayoutParams(
                DisplayUtils.dp2px(context, 30.0F), DisplayUtils.dp2px(context, 30.0F)
        );
        navParams.setMargins(padding, DisplayUtils.dp2px(context, 15.0F), 0, 0);
        navImg.setLayoutParams(navParams);
        navImg.setPadding(padding, padding, padding, padding);
        navImg.setImageDrawable(btnBackDrawable);
        // GONE hides the custom back image and removes it from layout when back is not allowed.
        if (!backAllowed) {
            navImg.setVisibility(View.GONE);
        }


        // Only this theme calls setAuthNavHidden(true); its dialog is 275 high against 320 in the
        // default theme, and the checkbox is always 20x20.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, 350, 275, 0, 0, false)
                .setAuthBGImgPath(dialogBgDrawable)
                .setNavText("")
                .setLogoHidden(false)
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(120)
                .setLogoHeight(32)
                .setLogoOffsetY(20)
                .addCustomView(navImg, true, false, new BackClickListener(this, backAllowed))
                .setBackPressedAvailable(backAllowed)
                .setNavReturnImgHidden(!backAllowed)
                .setNavReturnImgPath(btnBackDrawable)
                .setNavReturnBtnOffsetX(5)
                .setNavReturnBtnWidth(25)
                .setNavReturnBtnHeight(25)
                .setAuthNavHidden(true)
                .setNumFieldOffsetY(70)
                .setNumberBold(true)
                .setNumberSize(23)
                .setNumberColor(Color.parseColor("#595959"))
                .setSloganOffsetY(100)
                .setSloganTextColor(Color.parseColor("#B2B2B2"))
                .setSloganTextSize(10)
                .setLogBtnOffsetY(135)
                .setLogBtnWidth(300)
                .setLogBtnHeight(48)
                .setLogBtnText("\u4e00\u952e\u767b\u5f55")
                .setLogBtnTextSize(16)
                .setLogBtnTextColor(Color.parseColor("#E6B877"))
                .setLogBtnImgPath(btnLoginDrawable)
                .addCustomView(otherWay, true, false, new OtherLoginTextClickListener(this))
                .setCheckedImgPath(checkImg)
                .setUncheckedImgPath(checkUnImg)
                .setCheckBoxWH(20, 20).setCheckBoxMargin(0, 0, 0, 0)
                .setPrivacyOffsetX(20)
                .setcheckBoxOffsetXY(0, 3)
                .setPrivacyOffsetBottomY(10)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyTextSize(11)
                .setOperatorPrivacyAtLast(false)
                .setPrivacySmhHidden(false)
                .setPrivacyState(false)
                .setAppPrivacyColor(Color.parseColor("#595959"), Color.parseColor("#E6B877"))
                .setAppPrivacyOne("\u7528\u6237\u534f\u8bae", protocolUrlBase + "&type=agreement")
                .setAppPrivacyTwo("\u9690\u79c1\u653f\u7b56", protocolUrlBase + "&type=privacy")
                .setAppPrivacyThree("\u513f\u7ae5\u534f\u8bae", protocolUrlBase + "&type=child")
                .setPrivacyText("\u540c\u610f", "\u3001", "\u3001", "\u548c", "\u5e76\u6388\u6743\u95ea\u9a8c\u83b7\u53d6\u672c\u673a\u53f7\u7801")
                .setPrivacyCustomToastText("\u8bf7\u5148\u52fe\u9009\u5e76\u540c\u610f\u534f\u8bae\u540e\u518d\u8fdb\u884c\u767b\u5f55\u64cd\u4f5c")
                .setDialogDimAmount(0.0F).setTextSizeIsdp(true).build();

        // Only sets the theme; nothing here opens the page.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig);
    }
}
