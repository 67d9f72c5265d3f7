/*
 * Adapts the game-facing IAppStatus interface onto IBnSdk, turning each IBnSdk result into an
 * ICallback code plus a JSON message built by BN_SdkAdapter.jsonMsg. Login runs as a chain: login
 * shows the GameVnView window and, on first run, the agreement dialog, then showRealPrompt may
 * show a real-name notice, and only after that does startLogin call IBnSdk. Buying by product id
 * first runs queryProduct, which filters the product info held in BnSdkData, then builds a buy map
 * and hands it to buy. Each stage is recorded in the shared BnSdkStateManager lifeCycleName, and
 * Activity lifecycle calls are forwarded one to one.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.jaltano.bn.utils.PluginManager;
import com.jaltano.bn.verifyname.VerifyNameManager;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.OnCpRealNameListener;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.platform.BN_Constants;
import com.jaltano.sdk.platform.BN_Platform;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.GameProtocolDialogFragment;
import com.jaltano.sdk.ui.GameSpiritDialog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;
import prj.iyinghun.platform.sdk.manager.PermissionManager;
import prj.iyinghun.platform.sdk.ui.GameVnView;

/**
 * SDK接入类
 */
public class BnChannelSDK implements IAppStatus, IAppStatus.Permission, IAppStatus.Update {

    /**
     * Eagerly created single instance that every caller reaches through getInstance. The class
     * holds no mutable fields of its own, so all shared state lives in BnSdkData and
     * BnSdkStateManager.
     */
    private static final BnChannelSDK instance = new BnChannelSDK();

    /**
     * 横屏
     */
    public static final int LANDSCAPE = 6;
    /**
     * 竖屏
     */
    public static final int PORTRAIT = 7;
    /**
     * 根据传感器方向旋转
     */
    public static final int SENSOR = 4;

    public static BnChannelSDK getInstance() {
        return instance;
    }

    /**
     * Older init overload: it stores the debug flag and game version in BnSdkData before sdkInit,
     * so both are already set when IBnSdk initializes. Unlike the InitConfig overload it checks
     * neither activity nor callback, and sdkInit calls the callback without a null check, so both
     * must be non-null.
     */
    @Override
    public void init(Activity activity, int orientation, boolean isDebug, String gameVersion, ICallback callback) {
        showLog("Platform init start");
        BnSdkData.getInstance().isDebug = isDebug;
        BnSdkData.getInstance().gameVersion = gameVersion;
        sdkInit(activity, orientation, callback);
    }

    @Override
    public void init(final Activity activity, final InitConfig initConfig, final ICallback callback) {
        showLog("Platform init start");
        // A null callback ends the call silently because there is nowhere to report a result. A
        // null activity is reported as INIT_FAIL and is also uploaded as a crash event.
        if (callback == null) {
            showLog("init callback is null");
            return;
        }
        if (activity == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", "获取上下文对象失败");
            callback.onFinished(BN_Constants.Init.INIT_FAIL, BN_SdkAdapter.jsonMsg(map));
            BnBugCrashUtils.uploadEvent("初始化-初始化失败", "获取上下文对象失败");
            return;
        }
        // A null InitConfig falls back to new InitConfig(0), so isDebug, isPermission and
        // getOrientation are always called on a real object.
        final InitConfig config = initConfig != null ? initConfig : new InitConfig(0);
        BnSdkData.getInstance().isDebug = config.isDebug();

        // When the config asks for permissions, initialization waits for the permission request.
        // sdkInit runs only when the result code is PERMISSION_SUCCESS; for any other code the
        // caller's callback is not called from this path.
        if (config.isPermission()) {
            showLog("Platform permission start by init");
            onRequestRunPermission(activity, config.getPermissions(), new ICallback() {

                @Override
                public void onFinished(int code, JSONObject jsonMsg) {
                    if (code == BN_Constants.Init.PERMISSION_SUCCESS) {
                        showLog("Platform permission success by init");
                        sdkInit(activity, config.getOrientation(), callback);
                    }
                }
            });
        } else {
            sdkInit(activity, config.getOrientation(), callback);
        }
    }

    /**
     * 初始化SDK
     */
    private void sdkInit(final Activity activity, final int orientation, final ICallback callback) {
        // Marks the init stage in the shared lifecycle state. Login, the login check and
        // onLoginRoleInfo later overwrite it with their own stage names.
        BnSdkStateManager.getInstance().lifeCycleName = "init_begin";
        UIManager.fixFontScale(activity);
        // The IBnSdk result code is passed through unchanged; only the message is wrapped, as a
        // JSON object with a single msg key.
        IBnSdk.getInstance().init(activity, orientation, new InitCallBack() {
            @Override
            public void result(final int code, final String msg) {
                HashMap<String, String> map = new HashMap<>();
                map.put("msg", msg);
                callback.onFinished(code, BN_SdkAdapter.jsonMsg(map));
            }
        });
    }

    @Override
    public void login(final Activity activity, final ICallback callback) {
        // The stage is recorded before the null checks, so it changes even when the call returns
        // early.
        BnSdkStateManager.getInstance().lifeCycleName = "login_begin";
        if (callback == null) {
            showLog("login callback is null");
            return;
        }
        if (activity == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", "获取上下文对象失败");
            callback.onFinished(BN_Constants.User.LOGIN_FAIL, BN_SdkAdapter.jsonMsg(map));
            return;
        }
        UIManager.fixFontScale(activity);

        try {
            // Shows the GameVnView window for the login stage; onLoginRoleInfo hides it later. Any
            // error here or while showing the agreement dialog is only logged, and login then goes
            // on to showRealPrompt.
            GameVnView.showWindow(activity, AssetsUtils.getFile(activity, "yhsdk/config/gvn_config.json"), "login");
            // The agreement dialog appears only while the stored flag under showProtocolKey is
            // false. When it is shown, login returns here and the dialog's finish callback
            // continues the chain with showRealPrompt, so the chain moves on along one path only.
            // If newInstance gives null or the dialog is already added, control falls through to
            // the direct showRealPrompt call below.
            if (!SharePreUtils.getBoolean(GameProtocolDialogFragment.showProtocolKey)) {
                GameProtocolDialogFragment agreementDialog = GameProtocolDialogFragment.newInstance(activity, new LoginCallBack() {// 显示用户协议
                    @Override
                    public void finish(String uid, String token, int code, String msg) {
                        showRealPrompt(activity, callback);
                    }
                });
                if (agreementDialog != null && !agreementDialog.isAdded()) {
                    agreementDialog.show(activity.getFragmentManager(), "user_agreement_dialog");
                    return;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        showRealPrompt(activity, callback);
    }

    /**
     * 实名提示规则
     */
    public void showRealPrompt(final Activity activity, final ICallback callback) {
        // When VerifyNameManager reports false here, no notice is shown and login starts at once.
        // Otherwise a notice dialog comes first, and startLogin runs from its dismiss listener.
        if (!VerifyNameManager.getInstance().isCzdmx()) {
            startLogin(activity, callback);
            return;
        }

        // 实名提示
        String loginRealTip;
        // A non-empty login_real_tip from the init data takes priority; otherwise a built-in
        // notice is assembled. The builders carry no spans, so toString keeps only the text,
        // including the HTML-style tags written into the strings.
        if (BnSdkData.getInstance().getInitData() != null
                && !TextUtils.isEmpty(BnSdkData.getInstance().getInitData().login_real_tip)) {
            loginRealTip = BnSdkData.getInstance().getInitData().login_real_tip;
        } else {
            SpannableStringBuilder msgStringBuilder = new SpannableStringBuilder("<strong>实名提示：</strong><br>");
            SpannableStringBuilder strBuilder1 = new SpannableStringBuilder("如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据国家新闻出版署发布的国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，对您有以下限制：<br>");
            SpannableStringBuilder strBuilder2 = new SpannableStringBuilder("游戏登陆<br>");
            SpannableStringBuilder strBuilder3 = new SpannableStringBuilder("1.每日22时至次日8时，不能登陆游戏。<br>");
            SpannableStringBuilder strBuilder4 = new SpannableStringBuilder("2.法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时。<br>");
            SpannableStringBuilder strBuilder5 = new SpannableStringBuilder("游戏充值<br>");
            SpannableStringBuilder strBuilder6 = new SpannableStringBuilder("1.未满8周岁的用户不得提供游戏充值服务。<br>");
            SpannableStringBuilder strBuilder7 = new SpannableStringBuilder("2.8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。<br>");
            SpannableStringBuilder strBuilder8 = new SpannableStringBuilder("3.16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。<br>");
            msgStringBuilder.append(strBuilder1).append(strBuilder2).append(strBuilder3).append(strBuilder4).append(strBuilder5).append(strBuilder6).append(strBuilder7).append(strBuilder8);
            loginRealTip = msgStringBuilder.toString();
        }
        if (TextUtils.isEmpty(loginRealTip)) {
            startLogin(activity, callback);
            return;
        }
        // startLogin is wired to the dismiss listener, so the login screen opens only after the
        // player closes the notice. The isAdded check keeps the same dialog from being shown
        // twice.
        ErrorDialogFragment customDialog = ErrorDialogFragment.newInstance();
        if (!customDialog.isAdded()) {
            customDialog.setMessage(loginRealTip);
            customDialog.setPromptType("rnPrompt");
            customDialog.setDismissListener(new InitDismissListener() {
                @Override
                public void dismiss() {
                    startLogin(activity, callback);
                }
            });
            customDialog.show(activity.getFragmentManager(), "login_error_dialog");
        }
    }

    public void startLogin(final Activity activity, final ICallback callback) {
        // Records that the IBnSdk login itself is starting, as distinct from login_begin, which is
        // set before the agreement and notice dialogs.
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_1";
        BnLog.d("BN_Platform", "Platform login start");
        IBnSdk.getInstance().login(activity, new LoginCallBack() {
                    @Override
                    public void finish(String sid, String uid, int code, String msg) {
                        try {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("msg", msg);
                            // Only a LOGIN_SUCCESS result gets sid, uid and extra; other codes
                            // carry just msg. An empty uid is replaced by the fixed value bn in
                            // both uid and extra, so on success the game never receives an empty
                            // uid. For example, uid 12345 gives uid and extra both equal to 12345,
                            // while an empty uid gives bn for both.
                            if (code == BN_Constants.User.LOGIN_SUCCESS) {
                                map.put("sid", sid);
                                if (TextUtils.isEmpty(uid)) {
                                    map.put("uid", "bn");
                                    map.put("extra", "bn");
                                } else {
                                    map.put("uid", uid);
                                    map.put("extra", uid);
                                }
                                // 当前渠道和游戏需要传userId
                                if (BN_Platform.getInstance().getGameID().equals("120000184") || BN_Platform.getInstance().getGameID().equals("120000185")) {
                                    String userId = BnSdkData.getInstance().getChannelLoginEntity().getUid();
                                    BnLog.d("BN_Platform", "current game add u: " + userId);
                                    map.put("userId", userId);
                                }
                            }
                            callback.onFinished(code, BN_SdkAdapter.jsonMsg(map));
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                            BnBugCrashUtils.uploadEvent("登录接口(startLogin)回调处理失败", BnBugCrashUtils.getErrorStack(e));
                        }
                    }
                }
        );
    }


    /**
     * 登录校验，直接返回校验成功
     *
     * @param sid      登录返回的sid
     * @param callback 结果回调
     */
    @Override
    public void onLoginRsp(String sid, ICallback callback) {
        // Delegates with a null map, so both overloads give the same result.
        onLoginRsp(sid, null, callback);
    }

    /**
     * 登录校验，直接返回校验成功
     */
    @Override
    public void onLoginRsp(String sid, HashMap<String, Object> map, ICallback callback) {
        // No server check is made here. sid and map are ignored, and LOGIN_RSP_SUCCESS is reported
        // whenever a callback is given. The IBnSdk check is reached through onAutoLoginRsp
        // instead.
        if (callback != null) {
            callback.onFinished(BN_Constants.User.LOGIN_RSP_SUCCESS, BN_SdkAdapter.jsonMsg("帐号验证成功"));
        }
    }

    public void onAutoLoginRsp(String sid, final ICallback callback) {
        // Unlike onLoginRsp, this passes sid to IBnSdk.loginRsp and reports its code and message
        // back unchanged.
        BnSdkStateManager.getInstance().lifeCycleName = "rsp_begin";
        if (callback == null) {
            showLog("jsonRsp callback is null");
            return;
        }
        BnLog.d("BN_Platform", "Platform onLoginRsp start");
        IBnSdk.getInstance().loginRsp(sid, null, new LoginRspCallback() {
            @Override
            public void finish(int code, String msg) {
                HashMap<String, String> map = new HashMap<>();
                map.put("msg", msg);
                callback.onFinished(code, BN_SdkAdapter.jsonMsg(map));

                // After the result is delivered, the GameVnView window is shown again for the
                // loginRsp stage. Posting to the main looper makes this window work run on the UI
                // thread, whatever thread delivers the callback. Because this method receives no
                // activity, it uses the context stored as loginContext in BnSdkStateManager, cast
                // to Activity.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = (Activity) BnSdkStateManager.getInstance().loginContext;
                        GameVnView.showWindow(activity, AssetsUtils.getFile(activity, "yhsdk/config/gvn_config.json"), "loginRsp");
                    }
                });

            }
        });
    }

    @Override
    public void showUserCenter(Activity activity) {
        // Forwards straight to IBnSdk without checking the activity.
        BnLog.d("BN_Platform", "Platform execute showUserCenter");
        IBnSdk.getInstance().showUserCenter(activity);
    }

    /**
     * 注销
     */
    @Override
    public void logout(final Activity activity, final ICallback callback) {
        // A null callback returns silently and a null activity reports LOGOUT_FAIL. The activity
        // is only checked; it is not passed to IBnSdk.logout.
        if (callback == null) {
            showLog("logout callback is null");
            return;
        }
        if (activity == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", "获取上下文对象失败");
            callback.onFinished(BN_Constants.User.LOGOUT_FAIL, BN_SdkAdapter.jsonMsg(map));
            return;
        }
        BnLog.d("BN_Platform", "Platform logout start");
        IBnSdk.getInstance().logout(new LoginCallBack() {
            @Override
            public void finish(String uid, String extra, int code, String msg) {
                HashMap<String, String> map = new HashMap<>();
                map.put("msg", msg);
                // IBnSdk's LOGOUT code is translated to LOGOUT_SUCCESS for the game; every other
                // code passes through unchanged.
                if (code == BN_Constants.User.LOGOUT) {
                    code = BN_Constants.User.LOGOUT_SUCCESS;
                }
                callback.onFinished(code, BN_SdkAdapter.jsonMsg(map));
            }
        });
    }

    /**
     * 购买商品
     */
    @Override
    public void buyProduct(Activity activity, ICallback callback) {
        // The no-id overload asks for the product flagged as default, because queryProduct treats
        // the literal id default as that request.
        buyProduct(activity, "default", callback);
    }

    /**
     * 根据productId购买商品
     *
     * @param productId 商品ID
     */
    @Override
    public void buyProduct(final Activity activity, String productId, final ICallback callback) {
        try {
            showLog("buy product start, productId: " + productId);
            // An empty id fails before any query runs. Every failure in this method reports code
            // 33, with the same text that is shown as a toast.
            if (TextUtils.isEmpty(productId)) {
                showLog("buy product fail, productId is null");
                ToastUtils.show("当前商品不存在。");
                callback.onFinished(33, BN_SdkAdapter.jsonMsg("当前商品不存在。"));
                return;
            }

            queryProduct(activity, productId, new ICallback() {
                @Override
                public void onFinished(int ret, JSONObject data) {
                    // Only ret 1 from queryProduct means a match was found. Its data then holds
                    // parallel productIds and productInfos arrays.
                    if (ret != 1) {
                        showLog("buy product fail, queryProduct ret=0");
                        ToastUtils.show("获取商品信息失败，请重试。");
                        callback.onFinished(33, BN_SdkAdapter.jsonMsg("获取商品信息失败，请重试。"));
                        return;
                    }
                    JSONArray productIds = data.optJSONArray("productIds");
                    JSONArray productInfos = data.optJSONArray("productInfos");
                    if (productIds == null || productIds.length() == 0 || productInfos == null || productInfos.length() == 0) {
                        showLog("buy product fail, productData is null");
                        ToastUtils.show("当前商品信息不存在，请重试。");
                        callback.onFinished(33, BN_SdkAdapter.jsonMsg("当前商品信息不存在，请重试。"));
                        return;
                    }

                    // Only the first match is used. For the default request and a single-id
                    // request, queryProduct already stops after one match.
                    JSONObject productInfo = productInfos.optJSONObject(0);
                    if (productInfo == null) {
                        showLog("buy product fail, productInfo is null");
                        ToastUtils.show("商品信息错误，请重试。");
                        callback.onFinished(33, BN_SdkAdapter.jsonMsg("商品信息错误，请重试。"));
                        return;
                    }
                    // A non-zero pay_status means the product is already owned. That case is
                    // reported as code 32 and no payment starts.
                    int payStatus = productInfo.optInt("pay_status");
                    if (payStatus != 0) {
                        showLog("buy product success, product already have");
                        ToastUtils.show("当前商品已拥有，无需再次购买。");
                        callback.onFinished(32, BN_SdkAdapter.jsonMsg("当前商品已拥有，无需再次购买。"));
                        return;
                    }

                    String goodsId = productInfo.optString("goods_id");
                    String goodsName = productInfo.optString("goods_name");
                    // money is multiplied by 100 and rounded to an int, which absorbs
                    // floating-point error. For example, 6 gives 600, and 0.1 times 100, which is
                    // 10.000000000000002, rounds to 10. A missing money field gives 0.
                    int amount = (int) Math.round(productInfo.optDouble("money", 0) * 100);
                    startProductBuy(activity, amount, goodsId, goodsName, callback);
                }
            });
        } catch (Throwable e) {
            // Errors thrown while checking the id or starting the query are reported as code 33
            // with a toast.
            showLog("buy product fail, msg: " + e.getMessage());
            e.printStackTrace();
            ToastUtils.show("购买商品发生错误，请重试。");
            callback.onFinished(33, BN_SdkAdapter.jsonMsg("购买商品发生错误，请重试。"));
        }
    }

    private void startProductBuy(Activity activity, int amount, String productId, String productName, ICallback callback) {
        // Fills the buy map with fixed role and server fields, an order id made from the current
        // time in milliseconds, and the computed amount, product id and name. The product name is
        // used as the description too.
        HashMap<String, Object> buyInfo = new HashMap<>();
        buyInfo.put("cp_order_id", System.currentTimeMillis() + "");//订单号
        buyInfo.put("role_id", "role_id");// 角色ID
        buyInfo.put("role_name", "role_name");// 角色名
        buyInfo.put("role_level", "1");//角色等级
        buyInfo.put("vip_level", 1);//vip等级
        buyInfo.put("server_id", 1);//区服id
        buyInfo.put("server_name", "s01");//区服名称
        buyInfo.put("amount", amount);//购买商品的总价格
        buyInfo.put("product_count", "1");//商品数量，固定为1
        buyInfo.put("product_name", productName);//商品名称
        buyInfo.put("product_type", "商品");//商品类型
        buyInfo.put("product_id", productId);//商品id
        buyInfo.put("desc", productName);//描述
        buyInfo.put("rate", "10");
        buyInfo.put("notify_url", "https://www.testgame.com");
        buy(activity, buyInfo, callback);
    }

    /**
     * 购买
     *
     * @param buyInfo  购买相关参数
     */
    @Override
    public void buy(final Activity activity, final HashMap<String, Object> buyInfo, final ICallback callback) {
        // A null callback returns silently and a null activity reports code 33. Otherwise the map
        // is converted with HashUtils.obj2str before IBnSdk.onPay, and the pay code passes through
        // unchanged, with only msg wrapped.
        if (callback == null) {
            showLog("buy callback is null");
            return;
        }
        if (activity == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", "获取上下文对象失败");
            callback.onFinished(33, BN_SdkAdapter.jsonMsg(map));
            return;
        }
        BnLog.d("BN_Platform", "Platform buy start");

        IBnSdk.getInstance().onPay(activity, HashUtils.obj2str(buyInfo), new PayCallBack() {
            @Override
            public void finish(int code, String msg) {
                HashMap<String, String> map = new HashMap<>();
                map.put("msg", msg);
                callback.onFinished(code, BN_SdkAdapter.jsonMsg(map));
            }
        });
    }

    /**
     * 查询商品
     */
    @Override
    public void queryProduct(Activity activity, final ICallback callback) {
        // The public query asks for every purchased product, using the literal id allPurchased.
        queryProduct(activity, "allPurchased", callback);
    }

    /**
     * 根据productId查询商品
     *
     * @param productId 商品ID
     */
    private void queryProduct(final Activity activity, final String productId, final ICallback callback) {
        showLog("queryProduct start, productId: " + productId);
        // The result is read back from BnSdkData rather than from the callback data, so the stored
        // product info is cleared first; a value left from an earlier query then can't be mistaken
        // for this one. The loading dialog stays up until the callback dismisses it.
        BnSdkData.getInstance().setProductInfo(null);
        BnLoadingDialog.getInstance().show(activity, "正在查询中。");
        new BuyModel().queryProduct(activity, new ICallback() {
            @Override
            public void onFinished(int ret, JSONObject data) {
                try {
                    showLog("queryProduct end, code: " + ret + ", data: " + data.toString());
                    BnLoadingDialog.getInstance().dismiss();
                    JSONObject delData = BnSdkData.getInstance().getProductInfo();
                    // A null product info at this point is reported as ret 0, with the raw
                    // callback data passed along.
                    if (delData == null) {
                        showLog("queryProduct fail, info is null");
                        callback.onFinished(0, data);
                        return;
                    }
                    Iterator<String> sIterator = delData.keys();
                    List<String> productIds = new ArrayList<>();
                    List<JSONObject> productInfos = new ArrayList<>();
                    while (sIterator.hasNext()) {
                        String id = sIterator.next();
                        JSONObject info = delData.optJSONObject(id);
                        if (info == null) {
                            continue;
                        }
                        // productId selects one of three filters. default keeps the first entry
                        // whose default field is 1 and stops. allPurchased keeps every entry with
                        // a non-zero pay_status. Any other value keeps the entry whose key equals
                        // it and stops. Entries that aren't JSON objects are skipped. For example,
                        // with entry a at pay_status 1 and entry b at pay_status 0, allPurchased
                        // returns only a.
                        if ("default".equals(productId)) {
                            int isDefault = info.optInt("default");
                            if (isDefault == 1) {
                                productIds.add(id);
                                productInfos.add(info);
                                break;
                            }
                        } else if ("allPurchased".equals(productId)) {
                            int payStatus = info.optInt("pay_status");
                            if (payStatus != 0) {
                                productIds.add(id);
                                productInfos.add(info);
                            }
                        } else {
                            if (id.equals(productId)) {
                                productIds.add(id);
                                productInfos.add(info);
                                break;
                            }
                        }
                    }

                    showLog("queryProduct success, productIds: " + productIds + ", info: " + productInfos);
                    // No match gives ret 0. A match gives ret 1, with productIds and productInfos
                    // as parallel arrays in the same order, which buyProduct relies on when it
                    // takes index 0.
                    if (productIds.isEmpty()) {
                        callback.onFinished(0, BN_SdkAdapter.jsonMsg("未查询到对应商品信息"));
                    } else {
                        JSONObject object = new JSONObject();
                        object.put("productIds", new JSONArray(productIds));
                        object.put("productInfos", new JSONArray(productInfos));
                        object.put("msg", "查询成功");
                        callback.onFinished(1, object);
                    }
                } catch (Throwable e) {
                    // Any error during filtering is reported as ret 0 together with the original
                    // callback data.
                    showLog("queryProduct error, msg: " + e.getMessage());
                    e.printStackTrace();
                    callback.onFinished(0, data);
                }
            }
        });
    }

    /**
     * 显示游戏精灵
     */
    @Override
    public void showGameSpirit(Activity activity) {
        BnLog.d("BN_Platform", "Platform showGameSpirit start");
        // Shows the float view as a full-screen immersive dialog on a dark transparent background
        // that the back key can close. The activity must be non-null, because its fragment manager
        // is used directly.
        GameSpiritDialog customDialog = new GameSpiritDialog();
        customDialog.setBackCancelable(true);
        customDialog.setFullScreen(true);
        customDialog.setImmersive(true);
        customDialog.setBackgroundRes(android.R.drawable.screen_background_dark_transparent);
        customDialog.setTitle("float_view");
        customDialog.show(activity.getFragmentManager(), "float_view");
    }

    @Override
    public void exit(final Activity activity, final ICallback callback) {
        if (callback == null) {
            showLog("exit callback is null");
            return;
        }
        // A null activity reports code 0. Otherwise QUIT_GAME is reported, with a fixed message,
        // only after IBnSdk signals that its exit flow has finished.
        if (activity == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", "获取上下文对象失败");
            callback.onFinished(0, BN_SdkAdapter.jsonMsg(map));
            return;
        }
        BnLog.d("BN_Platform", "Platform exit start");
        IBnSdk.getInstance().exitGame(activity, new ExitGameCallBack() {// 退出游戏
            @Override
            public void finish() {
                HashMap<String, String> map = new HashMap<>();
                map.put("msg", "退出游戏");
                callback.onFinished(BN_Constants.User.QUIT_GAME, BN_SdkAdapter.jsonMsg(map));
            }
        });
    }

    @Override
    public void getUserInfo(final Activity activity, final ICallback callback) {
        if (callback == null) {
            showLog("getUserInfo callback is null");
            return;
        }
        if (activity == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", "获取上下文对象失败");
            callback.onFinished(0, BN_SdkAdapter.jsonMsg(map));
            return;
        }
        BnLog.d("BN_Platform", "Platform execute getUserState");
        // The game's callback is handed to IBnSdk unwrapped, so the code and the JSON come
        // straight from getUserState.
        IBnSdk.getInstance().getUserState(activity, callback);
    }

    @Override
    public void showRealName(final Activity activity, final ICallback callback) {
        if (callback == null) {
            showLog("showRealName callback is null");
            return;
        }
        if (activity == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", "获取上下文对象失败");
            callback.onFinished(0, BN_SdkAdapter.jsonMsg(map));
            return;
        }
        BnLog.d("BN_Platform", "Platform execute showVerifyName");
        // The real-name code passes through unchanged; only msg is wrapped.
        IBnSdk.getInstance().showRealName(activity, new ShowRealNameCallBack() {
            @Override
            public void result(int code, String msg) {
                HashMap<String, String> map = new HashMap<>();
                map.put("msg", msg);
                callback.onFinished(code, BN_SdkAdapter.jsonMsg(map));
            }
        });
    }

    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> map) {
        // A null activity ends the call with no report, since this method has no callback.
        // Otherwise the map goes to IBnSdk as given.
        if (activity == null) {
            HashMap<String, String> errMap = new HashMap<>();
            errMap.put("msg", "获取上下文对象失败");
            return;
        }
        BnLog.d("BN_Platform", "Platform execute updateUserInfo");
        IBnSdk.getInstance().updateUserInfo(activity, map);
    }

    @Override
    public void setOnRnListener(Activity activity, final ICallback callback) {
        if (callback == null) {
            showLog("showRealName callback is null");
            return;
        }
        if (activity == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", "获取上下文对象失败");
            callback.onFinished(0, BN_SdkAdapter.jsonMsg(map));
            return;
        }
        BnLog.d("BN_Platform", "Platform execute setOnRnListener");
        IBnSdk.getInstance().setOnRnListener(activity, new OnCpRealNameListener() {
            @Override
            public void onResult(int code, String msg, String realName, String realId) {
                // Each result is sent as a JSON object with msg, real_name and real_id. If putting
                // a field fails, the error is logged and the partly filled object is still
                // delivered with the original code.
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", msg);
                    object.put("real_name", realName);
                    object.put("real_id", realId);
                } catch (JSONException e) {
                    BnLog.catchLog(e);
                }
                callback.onFinished(code, object);
            }
        });
    }

    public String getGameID() {
        // These getters add only a log line; the values come straight from IBnSdk.
        BnLog.d("BN_Platform", "Platform execute getGameID");
        return IBnSdk.getInstance().getGameID();
    }

    public String getChannelID() {
        BnLog.d("BN_Platform", "Platform execute getChannelID");
        return IBnSdk.getInstance().getChannelID();
    }

    public String getAppID() {
        BnLog.d("BN_Platform", "Platform execute getAppID");
        return IBnSdk.getInstance().getAppID();
    }

    public int getOrientation() {
        BnLog.d("BN_Platform", "Platform execute getOrientation");
        return IBnSdk.getInstance().getOrientation();
    }

    @Override
    public void onCreate(Activity activity) {
        // Each lifecycle method only logs and forwards the same arguments to IBnSdk.
        BnLog.d("BN_Platform", "Platform execute onCreate");
        IBnSdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onStart");
        IBnSdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onRestart");
        IBnSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onPause");
        IBnSdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onResume");
        try {
            // PermissionManager and PluginManager get onResume first. Their errors are only
            // logged, so IBnSdk.onResume always runs afterwards.
            PermissionManager.getInstance().onResume(activity);
            PluginManager.getInstance().onResume(activity);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        IBnSdk.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onStop");
        IBnSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onDestroy");
        IBnSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        BnLog.d("BN_Platform", "Platform execute onNewIntent");
        IBnSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        BnLog.d("BN_Platform", "Platform execute onWindowFocusChanged");
        IBnSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BnLog.d("BN_Platform", "Platform execute onActivityResult");
        IBnSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleMap) {
        BnLog.d("BN_Platform", "Platform execute onUploadCreateRole");
        // Role creation is forwarded as createRoleInfo; the activity is not used.
        IBnSdk.getInstance().createRoleInfo(roleMap);
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleMap) {
        BnLog.d("BN_Platform", "Platform execute onLoginRoleInfo");
        // Entering the game marks the game_begin stage and hides the GameVnView window that login
        // and onAutoLoginRsp show.
        BnSdkStateManager.getInstance().lifeCycleName = "game_begin";
        GameVnView.hideWindow();
        IBnSdk.getInstance().initRoleInfo(roleMap);
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleMap) {
        BnLog.d("BN_Platform", "Platform execute onUpdateRoleInfo");
        // Role updates are forwarded as uploadRoleInfo, a different IBnSdk call from those used
        // for role creation and role login.
        IBnSdk.getInstance().uploadRoleInfo(roleMap);
    }

    /******************************************   上报任务事件   **********************************************/

    @Override
    public void onReportTaskEvent(Activity activity, String taskId, HashMap<String, Object> roleMap) {
        BnLog.d("BN_Platform", "Platform onReportTaskEvent, taskName: " + taskId);
        // Delegates with a null otherMap, so both overloads reach uploadCustomEvent.
        onReportTaskEvent(activity, taskId, roleMap, null);
    }

    @Override
    public void onReportTaskEvent(Activity activity, String taskId, HashMap<String, Object> roleMap, HashMap<String, Object> otherMap) {
        BnLog.d("BN_Platform", "Platform onReportTaskEvent, taskName: " + taskId);
        IBnSdk.getInstance().uploadCustomEvent(taskId, roleMap, otherMap);
    }

    /******************************************   上传消息通知   **********************************************/

    @Override
    public void onUploadMsgInfo(Activity activity, String type, String token, HashMap<String, Object> otherMap) {
        BnLog.d("BN_Platform", "Platform uploadMsgInfo, channel: " + type + ", msg: " + token);
        // type and token go to IBnSdk.uploadMsgInfo as given.
        IBnSdk.getInstance().uploadMsgInfo(type, token, otherMap);
    }

    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> passwordInfo, HashMap<String, Object> buyInfo) {
        // Only logs; neither map is read, and there is no callback to report a result.
        BnLog.d("BN_Platform", "Platform execute onBuyItem");
    }

    /**
     * 申请运行时权限
     */
    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, final ICallback callback) {
        BnLog.d("BN_Platform", "Platform execute onRequestRunPermission");
        // Adapts the ChannelCallback result to the game's ICallback, with code and data unchanged.
        // The InitConfig overload of init relies on this to start sdkInit once the code is
        // PERMISSION_SUCCESS. The callback is used without a null check.
        IBnSdk.getInstance().onRequestRunPermission(activity, permissions, new ChannelCallback() {
            @Override
            public void onFinished(int ret, JSONObject data) {
                callback.onFinished(ret, data);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BnLog.d("BN_Platform", "Platform execute onRequestPermissionsResult");
        // Forwards the system permission result to IBnSdk unchanged.
        IBnSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public HashMap<String, String> getAppInfos(Activity activity) {
        // Returns the IBnSdk map directly, without logging.
        return IBnSdk.getInstance().getAppInfos(activity);
    }

    private void showLog(String msg) {
        // Messages from this class's own checks use the BnChannelSDK tag, while delegation logs
        // use BN_Platform.
        BnLog.d("BnChannelSDK", msg);
    }

}
