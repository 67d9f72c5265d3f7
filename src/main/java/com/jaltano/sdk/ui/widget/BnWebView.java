/*
 * Wraps one WebView, applies its settings, and receives every callback that BnWebViewClient and
 * BnWebChromeClient raise, turning intercepted page links into native actions. Scheme-style links
 * arrive in interceptResult as a split String array: the second element picks a handler, and later
 * elements carry its arguments. Each handler checks the array length and URL-decodes where needed.
 * It then either forwards to one of the nested listener interfaces the host has set, or starts an
 * Intent itself. The tag given at construction decides layout settings and which plain HTTP links
 * are swallowed. Page progress callbacks drive shared state (loadState, isTimeOut, timeHandler)
 * that stops a load after timeOut milliseconds and reports either a real finish or a timeout.
 */
package com.jaltano.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaltano.bn.login.model.WxLoginModel;
import com.jaltano.bn.utils.PluginManager;
import com.jaltano.sdk.bnbuy.NativeBuyModel;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnOnProgressListener;
import com.jaltano.sdk.ui.webview.BnWebChromeClient;
import com.jaltano.sdk.ui.webview.ExternalInterceptListener;
import com.jaltano.sdk.ui.webview.InterceptResultListener;
import com.jaltano.sdk.ui.webview.SchemeInterceptListener;
import com.jaltano.sdk.ui.webview.HttpInterceptListener;
import com.jaltano.sdk.ui.webview.FileChooseListener;
import com.jaltano.sdk.ui.webview.BnWebViewClient;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnPackgeManager;
import com.jaltano.sdk.utils.BnWebUtils;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.net.URLDecoder;
import java.util.Arrays;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Implements all six client listener interfaces so both clients call back into this one object;
 * the nested On...Listener interfaces further down are the outward side that hosts implement and
 * set.
 */
public class BnWebView implements BnOnProgressListener, ExternalInterceptListener, InterceptResultListener, SchemeInterceptListener, HttpInterceptListener, FileChooseListener {

    /**
     * Page type chosen by the caller and compared against the constants below; initSetting and
     * httpInterceptResult branch on it, and the switch in httpInterceptResult throws on a null
     * tag.
     */
    private String tag;
    /**
     * Starts activities when no fragment is set and reaches system services; only when it is an
     * Activity can the alipay purchase path run.
     */
    Context context;
    private WebView mWebView;
    /**
     * When set, most activity launches go through the fragment instead of context, and
     * interceptFromWx also requires it to be added.
     */
    private Fragment fragment;
    private WebSettings mWebSettings;
    private BnWebViewClient bnWebViewClient;
    /**
     * Milliseconds before a started load is stopped; zero or less disables the timer in
     * onPageStarted, and the default of 15000 gives 15 seconds.
     */
    private int timeOut = 15000;
    /**
     * Set by loadTimeOut and read by onPageRealFinish, which then reports onPageTimeOut instead of
     * a real finish; cleared after either ending.
     */
    private boolean isTimeOut;
    /**
     * Moves to 1 in onPageStarted, to 0 in onPageRealFinish and to 2 in onPageError; timeRunnable
     * acts only while it is 1.
     */
    private int loadState = 0;// 0:请求结束  1：请求中    2：请求出错
    /**
     * Recreated on each page start with the main looper, so the timeout check always runs on the
     * UI thread.
     */
    private Handler timeHandler;

    final void showLog(String msg) {
        BnLog.d("BnWebView", msg);
    }

    /**
     * 支持的内置页面类型
     */
    public static final String HIDE = "hide";
    public static final String TEL_SERVICE = "tel_service";
    public static final String BUY_DETAILS = "buy_details";
    public static final String GAME_SPIRIT = "game_spirit";
    public static final String PERSONAL_CENTER = "personal_center";
    public static final String BOARD = "board";
    /**
     * Of these values, only BUY, LOGIN_ERROR, UPDATA and BOARD are read in this class: BUY changes
     * layout settings, and all four send HTTP links through interceptFromHttp.
     */
    public static final String BUY = "buy";
    public static final String UPDATA = "update";
    public static final String GIFT = "gift";
    public static final String FORUM = "forum";
    public static final String PROTOCOL = "protocol";
    public static final String LOGIN_ERROR = "login_error";
    public static final String FULL_SCREEN = "full_screen";
    public static final String EXERCOSE = "exercise";

    /**
     * 默认构造函数
     *
     * @param context
     * @param mWebView
     * @param tag
     */
    public BnWebView(Context context, WebView mWebView, String tag) {
        // Wraps a WebView supplied by the caller; settings and both clients are applied to it at
        // once, replacing any clients it already had.
        this.context = context;
        this.tag = tag;
        init(mWebView);
    }

    /**
     * 默认构造函数
     *
     * @param context
     * @param tag
     */
    public BnWebView(Context context, String tag) {
        // Creates its own WebView from the application context rather than an activity; getWebView
        // hands it out for adding to a layout.
        this.context = context;
        this.tag = tag;
        init(null);
    }

    /**
     * Each handler reads this field at call time, so setting it later affects only launches that
     * happen after the call.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private void init(WebView webView) {
        // initView must run first because initSetting reads mWebView.
        initView(webView);
        initSetting();
    }

    private void initView(WebView webView) {
        if (null == webView) {
            this.mWebView = new WebView(context.getApplicationContext());
        } else {
            this.mWebView = webView;
        }

    }

    /**
     * Turns on scripts, DOM storage, autoplay without a gesture and file access, then installs
     * both clients with this object as their listener; the chrome client receives only file-choice
     * and progress callbacks.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initSetting() {
        mWebSettings = mWebView.getSettings();
        //支持js脚本使用
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        //设置agent String
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + " f23ed13e");
        // 允许无需用户手势播放媒体
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);

        // Only the BUY page gets narrow columns and a wide viewport; every other tag keeps the
        // WebView defaults.
        if (BnWebView.BUY.equals(tag)) {
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mWebSettings.setUseWideViewPort(true);
        }
        //允许访问文件
        mWebSettings.setAllowFileAccess(true);

        //自定义的WebViewClient,可以通过多种方式拦截处理此时网页的链接
        bnWebViewClient = new BnWebViewClient(context);
        // Each setter hands this object to the client; cancelAllListener clears these same five.
        bnWebViewClient.setHttpInterceptListener(this);
        bnWebViewClient.setExternalInterceptListener(this);
        bnWebViewClient.setSchemeInterceptListener(this);
        bnWebViewClient.setOnProgressListener(this);
        bnWebViewClient.setFileChooseListener(this);

        BnWebChromeClient bnWebChromeClient = new BnWebChromeClient();
        bnWebChromeClient.setBnWebFileChoseListener(this);
        bnWebChromeClient.setBnOnProgressListener(this);

        // 可调试包允许调试webview内容
        if (Build.VERSION.SDK_INT >= 19
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // The debugging switch is static, so it affects every WebView in the process; it is
            // turned on only for debuggable builds on API 19 or later.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Installing these clients replaces any that a supplied WebView already had.
        mWebView.setWebViewClient(bnWebViewClient);
        mWebView.setWebChromeClient(bnWebChromeClient);
    }

    /**
     * 设置滚动条的显示
     */
    public void setScrollShow(boolean isShow) {
        // Only false changes anything; passing true leaves the scroll bars in whatever state they
        // already have.
        if (!isShow) {
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);
        }
    }

    /**
     * 加载html/css/js代码数据
     *
     * @param data
     */
    public void loadData(String data) {
        if (null != mWebView) {
            // With a null base URL the content loads as about:blank, so relative links inside the
            // data do not resolve against any site.
            mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void externalInterceptResult(String scheme, String url) {
        showLog("intercept external: " + scheme + "   " + url);
        // Only the BnConstant.WXXN scheme is acted on; other external schemes are logged and
        // dropped.
        if (BnConstant.WXXN.equals(scheme)) {
            interceptFromWx(url);
        }
    }

    /**
     * 拦截HTTP请求
     *
     * @param url 请求地址
     * @return
     */
    @Override
    public boolean httpInterceptResult(String url) {
        showLog("intercept http: " + url + "   tag: " + tag);
        // Returns true for LOGIN_ERROR, UPDATA and BOARD after forwarding the URL. BUY forwards
        // but still returns false. Every other tag returns false without forwarding.
        switch (tag) {
            case LOGIN_ERROR:
            case UPDATA:
            case BOARD:
                interceptFromHttp(url);
                return true;
            case BUY:
                interceptFromHttp(url);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 下载文件拦截，自动跳对应app下载
     *
     * @param fileUrl 请求地址
     */
    @Override
    public void httpFileEndResult(String fileUrl) {
        showLog("intercept file: " + fileUrl);
        // Hands the file URL to whatever app handles ACTION_VIEW for it; any failure, such as no
        // matching app, is only logged, with no toast or upload.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl));
            if (fragment != null) {
                fragment.startActivity(intent);
            } else {
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            showLog("intercept file and into app error: " + e.getMessage());
        }
    }

    @Override
    public void interceptResult(String[] urls) {
        showLog("intercept result: " + Arrays.toString(urls));
        // urls[1] picks the action and later elements carry its arguments. An array shorter than
        // two throws, and unknown actions are ignored. "fly" and "outweb" both open the URL
        // externally. Example: {a, "copy", "abc"} copies abc to the clipboard.
        switch (urls[1]) {
            case "pclose":
                interceptFromClose(urls);
                return;
            case "chgpwd":
                interceptFromChgpwd(urls);
                return;
            case "fly":
                interceptFromFly(urls);
                return;
            case "go":
                interceptFromGo(urls);
                return;
            case "outweb":
                interceptFromFly(urls);
                return;
            case "copy":
                interceptFromCopy(urls);
                return;
            case "bindtel":
                interceptBindTel(0, urls);
                return;
            case "unbindtel":
                interceptBindTel(1, urls);
                return;
            case "bindreal":
                interceptRealName();
                return;
            case "logout":
                interceptLogout();
                return;
            case "order_info":
                interceptOrderInfo(urls);
                return;
            case "wxlogin":
                interceptWxLogin(urls);
                return;
            case "pluginwxlogin":
                interceptSdkWxLogin(urls);
                return;
            case "openview":
                interceptOpenView(urls);
                return;
            case "wftmini":
                interceptFromWM(urls);
                return;
            case "wxp":
                interceptWxP(urls);
                return;
            case "alipay":
                interceptAlipay(urls);
                return;
            case "pjump":
                interceptMiniPay(urls);
                return;
            default:
                break;
        }
    }

    protected void interceptFromWM(String[] urls) {
        if (null == onBnInterceptListener) {
            return;
        }
        // Forwards the whole array without a length check; the listener must validate it.
        onBnInterceptListener.interceptFromWM(urls);
    }

    /**
     * 拦截绑定手机
     *
     * @param type 绑定类型 0为绑定  1为解绑定
     * @param urls 数组
     */
    protected void interceptBindTel(int type, String[] urls) {
        if (null == onBnInterceptListener) {
            return;
        }
        // Binding needs a non-empty third element as the number, and an empty one is silently
        // ignored; unbinding ignores any arguments and always sends an empty string.
        if (type == 0) {
            if (urls.length <= 2) {
                showLog("bind tel error, the intercept size < 3");
                return;
            }
            if (!TextUtils.isEmpty(urls[2])) {
                onBnInterceptListener.interceptBindTel(0, urls[2]);
            }
        } else if (type == 1) {
            onBnInterceptListener.interceptBindTel(1, "");
        }
    }

    /**
     * 拦截实名认证
     */
    protected void interceptRealName() {
        if (null == onBnInterceptListener) {
            return;
        }
        onBnInterceptListener.interceptRealName();
    }

    protected void interceptLogout() {
        if (null == onBnInterceptListener) {
            return;
        }
        onBnInterceptListener.interceptLogout();
    }

    /**
     * 订单信息
     *
     * @param urls
     */
    protected void interceptOrderInfo(String[] urls) {
        if (null == onInterceptLifeListener) {
            return;
        }
        // urls[2] is passed as-is, without URL decoding; shorter arrays are logged and reported
        // instead.
        if (urls.length >= 3) {
            onInterceptLifeListener.callBackOrderInfo(urls[2]);
        } else {
            String errorMsg = "interceptOrderInfo fail, length < 3";
            BnLog.d("BnWebView", errorMsg);
            BnBugCrashUtils.uploadEvent("webvoew-拦截示例平台订单失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 拦截Wx登录
     *
     * @param urls
     */
    protected void interceptWxLogin(String[] urls) {
        if (null == onAccountInterceptListener) {
            return;
        }
        // The third element is passed undecoded as the login code; arrays of two or fewer elements
        // are logged and reported instead.
        if (urls.length >= 3) {
            onAccountInterceptListener.interceptWxLogin(urls[2]);
        } else {
            String errorMsg = "interceptWxLogin fail, length < 3";
            BnLog.d("BnWebView", errorMsg);
            BnBugCrashUtils.uploadEvent("webvoew-拦截" + new String(Base64.decode("5b6u5L+h".getBytes(), Base64.DEFAULT)) + "登录失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 拦截Wx支付
     *
     * @param urls
     */
    protected void interceptWxP(String[] urls) {
        try {
            // Needs eight elements: urls[2] initialises WxLoginModel, urls[3] to urls[6] pass
            // through raw, and only urls[7] is URL-decoded. Example: a seven-element array shows
            // the data-error toast and returns.
            if (urls.length < 8) {
                String tip = new String(Base64.decode("5b6u5L+h".getBytes(), Base64.DEFAULT));
                ToastUtils.show("打开支付失败，支付数据错误");
                BnBugCrashUtils.uploadEvent("webviwe-拦截跳转" + tip + "p失败", "拦截url拆分后参数不完整");
                return;
            }
            // 初始化
            if (null == fragment) {
                // Without a fragment the stored context is used; with one, its activity is passed
                // instead.
                WxLoginModel.getInstance().init(context, urls[2]);
            } else {
                WxLoginModel.getInstance().init(fragment.getActivity(), urls[2]);
            }
            // 发起支付
            WxLoginModel.getInstance().pFromWx(urls[3], urls[4], urls[5], urls[6], URLDecoder.decode(urls[7], "utf-8"), new ICallback() {
                @Override
                public void onFinished(int status, JSONObject data) {
                    // Status 32 shows the success toast, 34 the cancel toast, and any other value
                    // the failure toast.
                    if (32 == status) {
                        ToastUtils.show("支付成功");
                    } else if (34 == status) {
                        ToastUtils.show("支付取消");
                    } else {
                        ToastUtils.show("支付失败");
                    }
                }
            });
        } catch (Throwable e) {
            // Any failure here, including a malformed escape in urls[7], shows a toast and uploads
            // the stack.
            BnLog.catchLog(e);
            ToastUtils.show("打开支付失败，支付数据异常");
            BnBugCrashUtils.uploadEvent("webview-拦截跳转" + new String(Base64.decode("5b6u5L+h".getBytes(), Base64.DEFAULT)) + "p失败", BnBugCrashUtils.getErrorStack(e));
        }
    }

    /**
     * 拦截插件Wx登录
     *
     * @param urls
     */
    protected void interceptSdkWxLogin(String[] urls) {
        if (null == onAccountInterceptListener) {
            return;
        }
        // Same length rule as interceptWxLogin, but the code goes to interceptPluginWxLogin.
        if (urls.length >= 3) {
            onAccountInterceptListener.interceptPluginWxLogin(urls[2]);
        } else {
            String errorMsg = "interceptSdkWxLogin fail, length < 3";
            BnLog.d("BnWebView", errorMsg);
            BnBugCrashUtils.uploadEvent("webvoew-拦截" + new String(Base64.decode("5b6u5L+h".getBytes(), Base64.DEFAULT)) + "登录失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 拦截子页面关闭,若存在回调参数，则额外返回
     *
     * @param urls
     */
    protected void interceptFromClose(String[] urls) {
        if (null == onBnInterceptListener) {
            return;
        }
        // With only two elements the close type is 0. Examples: {a, "pclose"} closes with 0; {a,
        // "pclose", "2"} closes with 2.
        if (urls.length <= 2) {
            onBnInterceptListener.interceptClos(0);
        } else {
            if (urls[2].equals("1")) {
                // When a buy listener is set and a fourth element exists, type "1" first reports
                // urls[3] as the amount and then closes with 1.
                if (urls.length >= 4 && null != onBuyInterceptListener) {
                    onBuyInterceptListener.interceptBuyAmount(urls[3]);
                }
                onBnInterceptListener.interceptClos(1);
            } else if (urls[2].equals("2")) {
                onBnInterceptListener.interceptClos(2);
            } else {
                try {
                    // Any other value is parsed as an int, so "5" closes with 5; non-numeric text
                    // such as "x" falls back to 0.
                    int type = Integer.parseInt(urls[2]);
                    onBnInterceptListener.interceptClos(type);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    onBnInterceptListener.interceptClos(0);
                }
            }
        }
    }

    /**
     * 拦截子页面再次打开新的webview
     *
     * @param urls
     */
    protected void interceptFromGo(String[] urls) {
        if (null == onBnInterceptListener) {
            return;
        }
        // Exactly three elements opens urls[2] with no post data, and exactly four adds urls[3] as
        // post data; neither is decoded. Any other length, including five, is reported as
        // incomplete.
        if (urls.length == 3) {
            // 隐藏起来的activity的webview
            onBnInterceptListener.interceptGo(urls[2], null);
        } else if (urls.length == 4) {
            // 隐藏起来的activity的webview
            onBnInterceptListener.interceptGo(urls[2], urls[3]);
        } else {
            BnBugCrashUtils.uploadEvent("webvoew-拦截打开隐藏webview失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 拦截打开新的独占全屏webview
     *
     * @param urls
     */
    protected void interceptOpenView(String[] urls) {
        if (null == onBnInterceptListener) {
            return;
        }
        // Needs at least four elements: urls[2] is the type, urls[3] the address, and urls[4]
        // optional post data, used only when non-empty. Example: "a%2Fb" in urls[3] is passed on
        // as "a/b" with null post data.
        if (urls.length > 3) {
            try {
                String postData = null;
                if (urls.length > 4 && !TextUtils.isEmpty(urls[4])) {
                    postData = URLDecoder.decode(urls[4], "utf-8");
                }
                String url = URLDecoder.decode(urls[3], "utf-8");
                onBnInterceptListener.interceptOpenView(urls[2], url, postData);
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
                BnBugCrashUtils.uploadEvent("webvoew-拦截打开全屏webview失败", BnBugCrashUtils.getErrorStack(throwable));
            }
        } else {
            BnBugCrashUtils.uploadEvent("webvoew-拦截打开全屏webview失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 拦截子页面跳转自带其他应用
     *
     * @param urls
     */
    protected void interceptFromFly(String[] urls) {
        // Needs no listener: it decodes urls[2] and launches ACTION_VIEW itself, through the
        // fragment when one is set.
        if (urls.length > 2) {
            try {
                String url = URLDecoder.decode(urls[2], "utf-8");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (null != fragment) {
                    fragment.startActivity(intent);
                } else {
                    context.startActivity(intent);
                }
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
                BnBugCrashUtils.uploadEvent("webvoew-拦截打开外部应用失败", BnBugCrashUtils.getErrorStack(throwable));
            }
        } else {
            BnBugCrashUtils.uploadEvent("webvoew-拦截打开外部应用失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 拦截子页面修改密码
     *
     * @param urls
     */
    protected void interceptFromChgpwd(String[] urls) {
        if (null == onBnInterceptListener) {
            return;
        }
        if (urls.length > 2) {
            onBnInterceptListener.interceptChgpwd(urls[2]);
        } else {
            BnBugCrashUtils.uploadEvent("webvoew-拦截修改密码失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 拦截子页面复制字符
     *
     * @param urls
     */
    protected void interceptFromCopy(String[] urls) {
        if (urls.length > 2) {
            try {
                // Decoding and copying share one try block, so a malformed escape skips the copy
                // and reports the stack.
                String str = URLDecoder.decode(urls[2], "utf-8");
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("text", str);
                // 将ClipData内容放到系统剪贴板里。
                if (null != mClipData && null != cm) {
                    cm.setPrimaryClip(mClipData);
                }
                // This toast also shows when cm was null and nothing was copied.
                ToastUtils.show("复制成功");
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
                BnBugCrashUtils.uploadEvent("webvoew-拦截复制文字到剪切板失败", BnBugCrashUtils.getErrorStack(throwable));
            }
        } else {
            BnBugCrashUtils.uploadEvent("webvoew-拦截复制文字到剪切板失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 拦截跳转插件
     */
    private void interceptMiniPay(String[] urls) {
        try {
            // Needs at least six elements, with urls[2] as the sub-type. For "minijump", urls[3]
            // is the mini id, urls[4] the app id and urls[5] the encoded mini URL.
            if (urls.length >= 6) {
                String type = urls[2];
                showLog("interceptMini type : " + type);
                if ("minijump".equals(type)) {
                    int miniType = 0;
                    try {
                        // urls[6] is optional; when it is missing or not numeric, miniType stays
                        // 0.
                        if (urls.length >= 7) {
                            miniType = Integer.parseInt(urls[6]);
                        }
                    } catch (Throwable ex) {
                        showLog("interceptMini type int fail");
                    }
                    startMiniJump(urls[3], urls[4], urls[5], miniType);
                } else if ("wxminip".equals(type)) {
                    if (null != onInterceptPlugin) {
                        onInterceptPlugin.interceptPlugin(urls);
                    }
                }
            } else {
                BnBugCrashUtils.uploadEvent("webvoew-拦截跳转插件失败", "拦截url拆分后参数不完整");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("webvoew-拦截跳转插件失败", BnBugCrashUtils.getErrorStack(e));
        }
    }

    /**
     * 拦截跳转支付宝
     */
    private void interceptAlipay(String[] urls) {
        try {
            if (urls.length >= 3) {
                String aliPayUrl = urls[2];
                // When a life listener is set, it receives the raw, undecoded URL under type
                // "alipay", and the built-in purchase path is skipped.
                if (null != onInterceptLifeListener) {
                    onInterceptLifeListener.interceptActivon("alipay", aliPayUrl);
                } else {
                    startAliPay(aliPayUrl);
                }
            } else {
                BnBugCrashUtils.uploadEvent("webvoew-拦截跳转支付宝失败", "拦截url拆分后参数不完整");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("webvoew-拦截跳转支付宝失败", BnBugCrashUtils.getErrorStack(e));
        }
    }

    /**
     * 拉起支付宝支付
     *
     * @throws Throwable
     */
    private void startAliPay(String aliPayUrl) throws Throwable {
        // Proceeds only when the manifest value BN_NATIVE_BUY is exactly "true"; if
        // ManifestUtils.get returns null, this line throws and interceptAlipay catches and reports
        // it.
        if (!ManifestUtils.get("BN_NATIVE_BUY").equals("true")) {
            showLog("BN_NATIVE_BUY = false, no ap_buy");
            ToastUtils.show("当前支付类型不支持，请稍候重试");
            return;
        }
        // The purchase runs on a new thread and only when context is an Activity; otherwise the
        // decoded order is dropped without notice.
        Runnable buyTask = new Runnable() {
            @Override
            public void run() {
                try {
                    String order = URLDecoder.decode(aliPayUrl, "UTF-8");
                    if (context instanceof Activity) {
                        NativeBuyModel.getInstance().apBuy((Activity) context, order);
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        };
        new Thread(buyTask).start();
    }

    private void startMiniJump(final String miniId, final String appId, final String miniUrl, final int miniType) {
        // The plugin is prepared by PluginManager first; only onFinish launches it, and the user's
        // install choice is reported back to the page through selectResult.
        PluginManager.getInstance().startPlugin(context, "mini_jump", 3L, new PluginManager.OnPluginInitCallBack() {
            @Override
            public void onFinish() {
                try {
                    showLog("start open plugin");
                    Bundle data = new Bundle();
                    data.putString("app_id", appId);
                    data.putString("package_name", context.getPackageName());
                    data.putString("mini_id", miniId);
                    // Only mini_url is URL-decoded; both ids are passed as received.
                    data.putString("mini_url", URLDecoder.decode(miniUrl, "UTF-8"));
                    data.putInt("miniprogramType", miniType);
                    // An explicit component in the plugin's package makes the intent reach that
                    // activity directly.
                    ComponentName componentName = new ComponentName(PluginManager.getInstance().getPluginPN(), "com.jaltano.mini.MiniJumpActivity");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.putExtras(data);
                    // Launches through context even when a fragment is set; a launch failure is
                    // only logged.
                    context.startActivity(intent);
                } catch (Throwable e) {
                    showLog("open plugin error , " + e.getMessage());
                    BnLog.catchLog(e);
                }
            }

            @Override
            public void onClose() {
                showLog("install plugin tips , close");
            }

            @Override
            public void selectResult(boolean isAgree, boolean isInstall) {
                showLog("install plugin selectResult, isAgree : " + isAgree + ", isInstall : " + isInstall);
                // The booleans concatenate as text, so isAgree true and isInstall false give
                // window.selectCallBack(true, false).
                final String js = "window.selectCallBack(" + isAgree + ", " + isInstall + ")";
                // Posting keeps the script call on the WebView's own thread, whatever thread
                // selectResult runs on.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // evaluateJavascript needs API 19; older versions fall back to a
                            // javascript: URL, which gives no result callback.
                            if (Build.VERSION.SDK_INT >= 19) {
                                mWebView.evaluateJavascript(js, new ValueCallback() {
                                    @Override
                                    public void onReceiveValue(Object value) {
                                        showLog("load selectCallBack js success");
                                    }
                                });
                            } else {
                                mWebView.loadUrl("javascript:" + js);
                                showLog("load selectCallBack js success");
                            }
                        } catch (Throwable throwable) {
                            showLog("load selectCallBack js fail");
                            BnLog.catchLog(throwable);
                        }
                    }
                });
            }
        });
    }

    /**
     * 输框内容
     *
     * @param urls
     */
    protected void interceptSetInputText(String[] urls) {
        // Sends the decoded urls[2] when present. With too few elements or a failed decode, it
        // sends an empty string instead, if a listener is set.
        if (urls.length > 2) {
            try {
                String text = URLDecoder.decode(urls[2], "utf-8");
                onBnGameSpiritListener.setWebInputText(text);
                return;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (null != onBnGameSpiritListener) {
            onBnGameSpiritListener.setWebInputText("");
        }
    }

    /**
     * 单独拦截打开Wx，支持直接跳转
     *
     * @param url
     */
    protected void interceptFromWx(String url) {
        // 拦截后给到外部
        if (null != onInterceptLifeListener) {
            // A life listener takes over entirely under the BnConstant.WXXN type; the code opens
            // the URL itself only when there is none.
            onInterceptLifeListener.interceptActivon(BnConstant.WXXN, url);
            return;
        }
        try {
            // 如果确定不拦截，则直接打开
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (null != fragment) {
                // With a fragment, the launch happens only if it is added and uses
                // BnConstant.INTENT_WX so the result returns to that fragment; a fragment that is
                // not added means nothing happens and no toast is shown.
                if (fragment.isAdded()) {
                    fragment.startActivityForResult(intent, BnConstant.INTENT_WX);
                }
            } else {
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            // Any launch failure shows a toast and uploads the stack.
            String tip = new String(Base64.decode("5b6u5L+h".getBytes(), Base64.DEFAULT));
            ToastUtils.show("打开" + tip + "App失败");
            BnBugCrashUtils.uploadEvent("webvoew-拦截跳转" + tip + "失败", BnBugCrashUtils.getErrorStack(e));
        }
    }

    /**
     * 是否安装了Wx客户端
     *
     * @param context
     * @return
     */
    private boolean isWxClientAvailable(Context context) {
        String result = BnPackgeManager.isInstalledApp(context, "com.tencent.mm");
        // Only "not_installed" returns false; any other string counts as installed.
        switch (result) {
            case "installed":
                return true;
            case "not_installed":
                return false;
            default:
                return true;
        }
    }

    /**
     * 单独拦截打开详情,仅先回调结果
     *
     * @param url
     */
    protected void interceptFromHttp(String url) {
        // Only notifies; whether the link load is stopped is decided by the return value of
        // httpInterceptResult.
        if (null != onHttpInterceptListener) {
            onHttpInterceptListener.interceptHttp(url);
        }
    }

    /**
     * Read only by interceptFromClose, for close type "1" with a fourth element.
     */
    private BnWebView.OnBuyInterceptListener onBuyInterceptListener;

    public interface OnBuyInterceptListener {

        /**
         * 点击充值回调
         *
         * @param price 价格
         */
        void interceptBuyAmount(String price);
    }

    public void setOnBuyInterceptListener(BnWebView.OnBuyInterceptListener onBuyInterceptListener) {
        this.onBuyInterceptListener = onBuyInterceptListener;
    }

    /**
     * Target for close, navigation, password, binding, real-name and logout actions; when null,
     * those handlers return without doing anything.
     */
    private BnWebView.OnBnInterceptListener onBnInterceptListener;

    public interface OnBnInterceptListener {

        /**
         * 拦截wftmini跳转
         *
         * @param urls
         */
        void interceptFromWM(String[] urls);

        /**
         * 关闭子页面
         *
         * @param type
         */
        void interceptClos(int type);

        /**
         * 拦截子页面再次打开新的webview
         *
         * @param url
         */
        void interceptGo(String url, String postData);

        /**
         * 拦截打开新的全屏webview
         *
         * @param type
         * @param url
         */
        void interceptOpenView(String type, String url, String postData);

        /**
         * 拦截子页面修改密码
         *
         * @param url
         */
        void interceptChgpwd(String url);

        /**
         * 拦截绑定手机
         *
         * @param type
         * @param telNum
         */
        void interceptBindTel(int type, String telNum);

        /**
         * 拦截实名认证
         */
        void interceptRealName();

        /**
         * 拦截退出登录成功
         */
        void interceptLogout();

    }

    public void setOnBnInterceptListener(BnWebView.OnBnInterceptListener onBnInterceptListener) {
        this.onBnInterceptListener = onBnInterceptListener;
    }

    /**
     * Used only by interceptSetInputText.
     */
    private BnWebView.OnBnGameSpiritListener onBnGameSpiritListener;

    public interface OnBnGameSpiritListener {

        /**
         * 给网页添加输框内容
         *
         * @param text
         */
        void setWebInputText(String text);
    }

    public void setOnBnGameSpiritListener(BnWebView.OnBnGameSpiritListener onBnGameSpiritListener) {
        this.onBnGameSpiritListener = onBnGameSpiritListener;
    }

    /**
     * Receives the codes from the wxlogin and pluginwxlogin actions.
     */
    private BnWebView.OnAccountInterceptListener onAccountInterceptListener;

    public interface OnAccountInterceptListener {

        /**
         * 拦截Wx登录
         */
        void interceptWxLogin(String code);

        /**
         * 插件拉起Wx登录
         *
         * @param code
         */
        void interceptPluginWxLogin(String code);

    }

    public void setOnAccountInterceptListener(BnWebView.OnAccountInterceptListener onAccountInterceptListener) {
        this.onAccountInterceptListener = onAccountInterceptListener;
    }

    private BnWebView.OnExternalInterceptListener onExternalInterceptListener;

    public interface OnExternalInterceptListener {

    }

    public void setOnExternalInterceptListener(BnWebView.OnExternalInterceptListener onExternalInterceptListener) {
        this.onExternalInterceptListener = onExternalInterceptListener;
    }

    /**
     * Used by interceptFromHttp for the tags that forward HTTP links.
     */
    private BnWebView.OnHttpInterceptListener onHttpInterceptListener;

    public interface OnHttpInterceptListener {

        /**
         * 拦截子页面跳转详情
         */
        void interceptHttp(String url);
    }

    public void setOnHttpInterceptListener(BnWebView.OnHttpInterceptListener onHttpInterceptListener) {
        this.onHttpInterceptListener = onHttpInterceptListener;
    }

    /**
     * When set, takes over Wx, alipay and "other" external launches and receives order info; when
     * null, those launches are done here instead.
     */
    private OnInterceptLifeListener onInterceptLifeListener;

    public interface OnInterceptLifeListener {

        /**
         * 拦截子页面回调，支持外部去跳转其他应用（如Wx，支付宝，支付app）
         *
         * @param type
         * @param url
         */
        void interceptActivon(String type, String url);

        /**
         * 挂件订单信息
         */
        void callBackOrderInfo(String orderInfo);
    }

    public void setOnInterceptLifeListener(BnWebView.OnInterceptLifeListener onInterceptLifeListener) {
        this.onInterceptLifeListener = onInterceptLifeListener;
    }

    private BnWebView.OnFileChoseListener onFileChoseListener;

    public interface OnFileChoseListener {

        /**
         * 拦截上传文件
         */
        void getFile(ValueCallback valueCallback);
    }

    public void setOnFileChoseListener(BnWebView.OnFileChoseListener onFileChoseListener) {
        this.onFileChoseListener = onFileChoseListener;
    }

    /**
     * Receives the full array for pjump actions of sub-type "wxminip".
     */
    private BnWebView.OnInterceptPlugin onInterceptPlugin;

    public interface OnInterceptPlugin {

        void interceptPlugin(String[] urls);
    }

    public void setOnInterceptPlugin(BnWebView.OnInterceptPlugin onInterceptPlugin) {
        this.onInterceptPlugin = onInterceptPlugin;
    }

    /**
     * Host-side receiver of progress events; real-finish and timeout reach it only through the
     * state checks below.
     */
    private OnProgressListener onProgressListener;

    /**
     * Mirrors the client progress callbacks but adds onPageTimeOut, which is sent in place of
     * onPageRealFinish when the timer fired.
     */
    public interface OnProgressListener {

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageTimeOut();

        void onPageRealFinish(WebView view);

        void onPageError(WebView view);

        void onPageFinished(WebView view, String url);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each start cancels the previous timer before arming a new one, so chained loads restart
        // the countdown rather than stacking runnables. Example: starts at 0 s and 5 s with 15000
        // time out at 20 s, if no finish comes.
        loadState = 1;
        if (timeOut > 0) {
            if (null != timeHandler) {
                timeHandler.removeCallbacks(timeRunnable);
            }
            timeHandler = new Handler(Looper.getMainLooper());
            timeHandler.postDelayed(timeRunnable, timeOut);
        }
        if (null != onProgressListener) {
            onProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (null != onProgressListener) {
            onProgressListener.onPageFinished(view, url);
        }
    }

    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // loadState is checked when the timer fires, so a load that already finished (0)
                // or failed (2) is left alone.
                if (loadState == 1) {
                    loadTimeOut();
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    };

    private void loadTimeOut() {
        // The flag is set before stopping, so the next onPageRealFinish reports a timeout;
        // stopLoading is posted to run on the WebView's thread.
        isTimeOut = true;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.stopLoading();
            }
        });
    }

    @Override
    public void onPageRealFinish(WebView view) {
        if (loadState == 0) {// 已经处理了，跳过
            return;
        }
        // Resetting to 0 first makes repeated real-finish calls for the same load do nothing.
        loadState = 0;
        if (null != onProgressListener) {
            // On a normal finish the pending timer is removed; on a timeout only onPageTimeOut is
            // sent. With no progress listener, neither happens, but a timer that fires later finds
            // state 0 and does nothing.
            if (!isTimeOut) {
                onProgressListener.onPageRealFinish(view);
                if (null != timeHandler && null != timeRunnable) {
                    timeHandler.removeCallbacks(timeRunnable);
                }
            } else {
                onProgressListener.onPageTimeOut();
            }
        }
        // Cleared in every case, so the next load starts without a stale timeout.
        isTimeOut = false;
    }

    @Override
    public void onPageError(WebView view) {
        // State 2 stops the timer from acting. Because it is not 0, a later onPageRealFinish still
        // runs, so an error can be followed by a real-finish report.
        loadState = 2;
        if (null != onProgressListener) {
            onProgressListener.onPageError(view);
        }
        isTimeOut = false;
    }

    @Override
    public void telInterceptResult(String tel) {
        showLog("intercept tel: " + tel);
        // 打开拨号盘
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
        if (null == fragment) {
            context.startActivity(intent);
        } else {
            fragment.startActivity(intent);
        }
    }

    @Override
    public void otherInterceptResult(String url) {
        showLog("intercept other: " + url);
        // Passed to the life listener as type "other" when one is set; otherwise it is opened
        // directly with ACTION_VIEW, and a failure shows a toast.
        if (null != onInterceptLifeListener) {
            onInterceptLifeListener.interceptActivon("other", url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (null != fragment) {
                    fragment.startActivity(intent);
                } else {
                    context.startActivity(intent);
                }
            } catch (Throwable e) {
                showLog("intercept other and into app error: " + e.getMessage());
                BnBugCrashUtils.uploadEvent("webvoew-拦截跳转其它应用失败", BnBugCrashUtils.getErrorStack(e));
                ToastUtils.show("打开应用失败, 请检查是否已安装应用。");
            }
        }
    }

    @Override
    public void getFile(String type, ValueCallback valueCallback) {
        // Delegates to BnWebUtils when a fragment is set or the context is an Activity; with
        // neither, valueCallback is never invoked.
        if (null != fragment) {
            BnWebUtils.getInstance().fragmentToFile(fragment, type, valueCallback);
        } else if (context instanceof Activity) {
            BnWebUtils.getInstance().fragmentToFile(fragment, type, valueCallback);
        }
    }

    public void cancelAllListener() {
        // Detaches this object from the five WebViewClient listeners; the chrome client's file and
        // progress listeners stay set.
        bnWebViewClient.setHttpInterceptListener(null);
        bnWebViewClient.setExternalInterceptListener(null);
        bnWebViewClient.setSchemeInterceptListener(null);
        bnWebViewClient.setOnProgressListener(null);
        bnWebViewClient.setFileChooseListener(null);
    }

    /**
     * 获取WebView对象
     *
     * @return
     */
    public WebView getWebView() {
        // Either the view passed to the constructor or the one created from the application
        // context.
        return mWebView;
    }

    public void setTimeOut(int timeOut) {
        // Takes effect at the next onPageStarted; zero or a negative value disables the timer for
        // later loads, and 30000, for example, waits 30 seconds.
        this.timeOut = timeOut;
    }
}
