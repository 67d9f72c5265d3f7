/*
 * Connects the game's shared channel API to UCGameSdk. init registers the event receiver and
 * starts the SDK, and the other public methods each store their callback before calling the SDK.
 * Most outcomes arrive later, as events the receiver handles, and those handlers report back
 * through the stored callbacks. Calls need an order: init before anything else, login before role
 * uploads (they use loginActivity), and onLoginRsp before the first role upload if the server's
 * role time should be used. The shared state is the callback fields, loginActivity, isInit and
 * roleTime.
 */
package com.jaltano.channel.sdk.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.jaltano.channel.utils.ChannelSdkApi;
import com.jaltano.channel.utils.ChannelUtils;
import com.jaltano.channel.utils.HandleSdkUtils;
import com.jaltano.channel.utils.ICallbackUtils;
import com.jaltano.channel.utils.LogUtils;
import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.platform.BN_Constants;

import java.util.HashMap;

import org.json.JSONObject;

public class ChannelSdkUtils extends ChannelSdkApi {
    /**
     * Each callback field holds the callback from the latest call to its method, and the
     * receiver's handlers read it later; a new call replaces the old one.
     */
    private ICallbackUtils exitCallback;
    private Activity initActivity;
    private ICallbackUtils initCallback;
    private String pullupInfo;
    private ICallbackUtils logoutCallback;
    /**
     * Set by init: true only when the requested orientation equals BnChannelSDK.LANDSCAPE.
     */
    private boolean isLandScape = false;
    /**
     * Set to true only inside the handler for event 1, on the main thread; exit reads it to decide
     * whether the SDK exit dialog can be requested.
     */
    private boolean isInit = false;
    /**
     * -1 means unknown. onLoginRsp may fill it from the server response; otherwise the first role
     * upload sets it to the current Unix time in seconds, and later uploads reuse that value.
     */
    private long roleTime = -1;
    /**
     * onLoginSuccess uses this without a null check, so the SDK's login-success event is expected
     * only after login has stored a callback here.
     */
    private ICallbackUtils loginCallback = null;
    private ICallbackUtils payCallback = null;
    /**
     * Stored by login and reused as the activity for failure toasts, the pay-close toast and
     * submitRoleData.
     */
    private Activity loginActivity = null;
    /**
     * Goes into buy result payloads as "ChannelSdkUtils,buy()".
     */
    private String className = getClass().getSimpleName();
    /**
     * Set by onCreate and never reset in this class.
     */
    public boolean mRepeatCreate = false;
    /**
     * Registered with the SDK in init; the SDK dispatches events to the annotated private methods
     * by their event number, and a method's parameter receives the event's payload.
     */
    SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            // Both init outcomes are posted to the main looper, so the init callback and the write
            // to isInit happen on the main thread whatever thread delivered the event.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("Platform init success");
                    // isInit is set before the callback runs, so exit already sees the SDK as
                    // ready if the callback calls it.
                    ChannelSdkUtils.this.isInit = true;
                    HandleSdkUtils.getInstance().initSuccess();
                    if (ChannelSdkUtils.this.initCallback != null) {
                        ChannelSdkUtils.this.initCallback.onFinished(BN_Constants.Init.INIT_OK, ChannelUtils.jsonMsg("初始化成功"));
                    }
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(final String msg) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("Platform init fail, msg: " + msg);
                    HandleSdkUtils.getInstance().initFail();
                    if (ChannelSdkUtils.this.initCallback != null) {
                        ChannelSdkUtils.this.initCallback.onFinished(BN_Constants.Init.INIT_FAIL, ChannelUtils.jsonMsg("渠道初始化失败"));
                    }
                }
            });
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // Unlike the init handlers, this runs directly on the thread the event arrives on. The
            // sid is recorded with an empty uid, and onLoginSuccess then reports the same pair.
            HandleSdkUtils.getInstance().loginSuccess(sid, "", false);
            ChannelSdkUtils.this.onLoginSuccess(sid, "");
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            LogUtils.d("Platform login fail, msg: " + msg);
            // The toast uses loginActivity, the one saved by the latest login call.
            ChannelUtils.showText(ChannelSdkUtils.this.loginActivity, "登陆失败, " + msg);
            if (ChannelSdkUtils.this.loginCallback != null) {
                ChannelSdkUtils.this.loginCallback.onFinished(BN_Constants.User.LOGIN_FAIL, ChannelUtils.jsonMsg("登陆失败"));
            }
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            HandleSdkUtils.getInstance().logoutSuccess();
            LogUtils.d("Platform logout success");
            if (ChannelSdkUtils.this.logoutCallback != null) {
                ChannelSdkUtils.this.logoutCallback.onFinished(BN_Constants.User.LOGOUT_SUCCESS, ChannelUtils.jsonMsg("注销成功"));
            }
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            LogUtils.d("Platform logout fail");
            if (ChannelSdkUtils.this.logoutCallback != null) {
                ChannelSdkUtils.this.logoutCallback.onFinished(BN_Constants.User.LOGOUT_FAIL, ChannelUtils.jsonMsg("注销失败"));
            }
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // A null order is ignored. A non-null order is only logged; no callback fires here,
            // and the game learns nothing from this event.
            if (orderInfo != null) {
                LogUtils.i("此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为 : callback orderInfo = " + ("'orderId':'" + orderInfo.getOrderId() + '\'') + String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()) + String.format("'payWay':'%s'", orderInfo.getPayWay()) + String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                LogUtils.d("Platform buy createOrder success");
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // A null order does nothing, so payCallback is not called.
            if (orderInfo != null) {
                LogUtils.i("支付界面关闭: callback orderInfo = " + ("'orderId':'" + orderInfo.getOrderId() + '\'') + String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()) + String.format("'payWay':'%s'", orderInfo.getPayWay()) + String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                LogUtils.d("Platform Buy Cancel");
                ChannelUtils.showText(ChannelSdkUtils.this.loginActivity, "支付界面已关闭, 结果以游戏币到账为准");
                if (ChannelSdkUtils.this.payCallback != null) {
                    // Closing the pay screen reports BUY_UNKNOWN rather than a failure, with the
                    // order id, because the outcome is not known on the client.
                    ChannelSdkUtils.this.payCallback.onFinished(BN_Constants.Buy.BUY_UNKNOWN, ChannelUtils.jsonData("支付界面关闭", orderInfo.getOrderId(), 37, ChannelSdkUtils.this.className + ",buy()"));
                }
            }
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            LogUtils.d("Platform exit game");
            if (ChannelSdkUtils.this.exitCallback != null) {
                ChannelSdkUtils.this.exitCallback.onFinished(BN_Constants.User.QUIT_GAME, ChannelUtils.jsonMsg("退出游戏"));
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String msg) {
            LogUtils.d("Platform switch account start");
            LogUtils.d("Platform changeUserCallBack success");
            HandleSdkUtils.getInstance().logoutSuccess();
            if (ChannelSdkUtils.this.loginCallback != null) {
                ChannelSdkUtils.this.loginCallback.onFinished(BN_Constants.User.LOGOUT, ChannelUtils.jsonMsg("注销成功"));
            }
        }
    };

    public ChannelSdkUtils(String channel, int channelLoginType, int channelBuyType) {
        // Only forwards the channel settings to the HandleSdkUtils singleton; the SDK is not
        // touched until init.
        HandleSdkUtils.getInstance().setChannelData(channel, channelLoginType, channelBuyType);
    }

    @Override
    public void init(Activity activity, int orientation, boolean isDebug, String gameVersion, ICallbackUtils callback) {
        super.init(activity, orientation, isDebug, gameVersion, callback);
        this.initActivity = activity;
        this.initCallback = callback;
        LogUtils.d("Platform init start");
        // A missing or empty YHC_GAME_ID skips SDK setup and falls through to the INIT_FAIL report
        // at the end. A non-numeric value makes parseInt throw NumberFormatException, which is not
        // caught here.
        String manifestData = ChannelUtils.getManifestData(activity, "YHC_GAME_ID");
        if (!TextUtils.isEmpty(manifestData)) {
            int gameId = Integer.parseInt(manifestData);
            // Any orientation other than BnChannelSDK.LANDSCAPE, including unknown values, yields
            // UCOrientation.PORTRAIT.
            this.isLandScape = orientation == BnChannelSDK.LANDSCAPE;
            ParamInfo paramInfo = new ParamInfo();
            paramInfo.setGameId(gameId);
            paramInfo.setOrientation(this.isLandScape ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("gameParams", paramInfo);
            // Registered before initSdk so that the init success or failure event has a receiver
            // when it fires.
            UCGameSdk.defaultSdk().registerSDKEventReceiver(this.receiver);
            try {
                UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
                // On this path the result comes later through event 1 or event 2, not from this
                // call.
                return;
            } catch (AliLackActivityException e) {
                LogUtils.d("Platform init fail , activity null");
                HandleSdkUtils.getInstance().initFail();
                callback.onFinished(BN_Constants.Init.INIT_FAIL, ChannelUtils.jsonMsg("Activity为空"));
                return;
            }
        }
        // Reached only when the game id is missing, so the SDK is never started and no receiver is
        // registered.
        callback.onFinished(BN_Constants.Init.INIT_FAIL, ChannelUtils.jsonMsg("渠道配置文件缺失"));
    }

    @Override
    public void login(Activity activity, ICallbackUtils callback) {
        super.login(activity, callback);
        this.loginActivity = activity;
        this.loginCallback = callback;
        LogUtils.d("Platform login start");
        try {
            // Success or failure arrives through events 4 and 5. Only the two caught exceptions
            // are reported synchronously, each with a toast and LOGIN_FAIL.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            LogUtils.d("Platform login fail , activity null");
            ChannelUtils.showText(activity, "登录失败, Activity为空");
            callback.onFinished(BN_Constants.User.LOGIN_FAIL, ChannelUtils.jsonMsg("Activity为空"));
        } catch (AliNotInitException e) {
            LogUtils.d("Platform login fail , sdk no init");
            ChannelUtils.showText(activity, "登录失败, SDK未初始化");
            callback.onFinished(BN_Constants.User.LOGIN_FAIL, ChannelUtils.jsonMsg("SDK未初始化"));
        }
    }

    /**
     * Called from the event-4 handler with uid always "". The JSON carries sid, uid and msg, and
     * it is still sent, possibly partial, if a put throws.
     */
    public void onLoginSuccess(String sid, String uid) {
        JSONObject result = new JSONObject();
        try {
            result.put("sid", sid);
            result.put("uid", uid);
            result.put("msg", "登录成功");
        } catch (Throwable th) {
            th.printStackTrace();
        }
        LogUtils.d("Platform Login Success");
        this.loginCallback.onFinished(BN_Constants.User.LOGIN_SUCCESS, result);
    }

    @Override
    public void onLoginRsp(String result, ICallbackUtils callback) {
        super.onLoginRsp(result, callback);
        try {
            JSONObject response = new JSONObject(result);
            // If "content" exists but is not an object, optJSONObject gives null and the code logs
            // that sdkData does not exist.
            JSONObject payload = response.has("content") ? response.optJSONObject("content") : response;
            if (payload != null && payload.has("data")) {
                payload = payload.optJSONObject("data");
            }
            if (payload != null && payload.has("sdkData")) {
                JSONObject sdkData = payload.optJSONObject("sdkData");
                if (sdkData != null && sdkData.has("role_time")) {
                    // optLong gives 0 for a value that is not a number, so roleTime becomes 0
                    // rather than staying -1; a parse error in the whole response leaves roleTime
                    // unchanged.
                    this.roleTime = sdkData.optLong("role_time");
                    LogUtils.i("Platform onLoginRsp, roleTime : " + this.roleTime);
                }
            } else {
                LogUtils.i("Platform onLoginRsp, sdkData does not exist");
            }
        } catch (Throwable th) {
            LogUtils.i("Platform onLoginRsp, get roleTime fail");
        }
        try {
            // Runs whether or not role_time was found. It publishes
            // {"channel_data":{"openId":<current cUid>}} to HandleSdkUtils.
            JSONObject channelInfo = new JSONObject();
            JSONObject channelData = new JSONObject();
            channelData.put("openId", HandleSdkUtils.getInstance().getcUid());
            channelInfo.put("channel_data", channelData);
            HandleSdkUtils.getInstance().setChannelInfo(channelInfo);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity, ICallbackUtils callback) {
        super.logout(activity, callback);
        // The result comes through event 13 or 14, which use this callback; only the caught
        // exceptions report synchronously.
        this.logoutCallback = callback;
        LogUtils.d("Platform logout start");
        try {
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            LogUtils.d("Platform logout fail , activity null");
            ChannelUtils.showText(activity, "注销失败, Activity为空");
            callback.onFinished(BN_Constants.User.LOGOUT_FAIL, ChannelUtils.jsonMsg("Activity为空"));
        } catch (AliNotInitException e) {
            LogUtils.d("Platform logout fail , sdk no init");
            ChannelUtils.showText(activity, "注销失败, SDK未初始化");
            callback.onFinished(BN_Constants.User.LOGOUT_FAIL, ChannelUtils.jsonMsg("SDK未初始化"));
        }
    }

    @Override
    public void buy(final Activity activity, HashMap<String, Object> payInfo, ICallbackUtils callback) {
        super.buy(activity, payInfo, callback);
        this.payCallback = callback;
        LogUtils.d("Platform buy start");
        JSONObject payJson = new JSONObject(payInfo);
        // Converts the amount from cents to whole units with truncation at both steps. "12345"
        // gives 12345 / 100.0 = 123.45, then 123; "99.9" gives 99, then 0.99, then 0. An empty or
        // non-numeric amount throws NumberFormatException before any callback.
        int amount = Double.valueOf(Double.valueOf(payJson.optString("amount")).intValue() / 100.0d).intValue();
        String orderId = payJson.optString("yh_order_id");
        String cUid = HandleSdkUtils.getInstance().getcUid();
        String notifyUrl = payJson.optString("yh_notify_url");
        final String sign = payJson.optString("sign");
        // An empty sign or the literal string "false" counts as a failed server-side order and is
        // reported as BUY_FAIL with code -100.
        if (!TextUtils.isEmpty(sign) && !sign.equals("false")) {
            final HashMap<String, Object> payParams = new HashMap<>();
            payParams.put("cpOrderId", orderId);
            payParams.put("accountId", cUid);
            payParams.put("amount", String.valueOf(amount));
            payParams.put("notifyUrl", notifyUrl);
            payParams.put("callbackInfo", "");
            // The sign is passed on as received in payInfo; this method does not compute it.
            payParams.put("signType", "MD5");
            final SDKParams sdkParams = new SDKParams();
            sdkParams.putAll(payParams);
            // The sign is put into the SDK params only, after putAll, so payParams holds just the
            // fields being signed.
            sdkParams.put("sign", sign);
            LogUtils.d("sdkParams: " + sdkParams);
            try {
                // When no exception is thrown, later results arrive as events 7 and 8. Each
                // synchronous exception maps to its own BUY_FAIL code: -10, -20 or -30.
                UCGameSdk.defaultSdk().pay(activity, sdkParams);
            } catch (AliNotInitException e) {
                LogUtils.d("Platform buy fail, sdk no init");
                callback.onFinished(BN_Constants.Buy.BUY_FAIL, ChannelUtils.jsonData("支付失败, 未初始化", orderId, -10, this.className + ",buy()"));
            } catch (IllegalArgumentException e) {
                LogUtils.d("Platform buy fail, parameter error");
                callback.onFinished(BN_Constants.Buy.BUY_FAIL, ChannelUtils.jsonData("支付失败, 参数错误", orderId, -20, this.className + ",buy()"));
            } catch (AliLackActivityException e) {
                LogUtils.d("Platform buy fail, activity null");
                callback.onFinished(BN_Constants.Buy.BUY_FAIL, ChannelUtils.jsonData("支付失败, Activity为空", orderId, -30, this.className + ",buy()"));
            }
        } else {
            LogUtils.d("Platform buy fail, channel server orders failed");
            ChannelUtils.showText(activity, "创建订单失败");
            callback.onFinished(BN_Constants.Buy.BUY_FAIL, ChannelUtils.jsonData("创建订单失败", orderId, -100, this.className + ",buy()"));
        }
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        super.onUploadCreateRole(activity, roleInfo);
        LogUtils.d("Platform onUploadCreateRole Start");
        // All three role hooks send the same fields through onUploadRoleInfo, so the SDK cannot
        // tell creation, login and update apart from this code.
        onUploadRoleInfo(roleInfo);
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        super.onLoginRoleInfo(activity, roleInfo);
        LogUtils.d("Platform onLoginRoleInfo Start");
        onUploadRoleInfo(roleInfo);
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        super.onUpdateRoleInfo(activity, roleInfo);
        LogUtils.d("Platform onUpdateRoleInfo Start");
        onUploadRoleInfo(roleInfo);
    }

    public void onUploadRoleInfo(HashMap<String, Object> roleInfo) {
        // Maps the game's short keys to SDK names: rid→roleId, rn→roleName, rl→roleLevel,
        // sid→zoneId, sn→zoneName. A missing key becomes "" through optString.
        JSONObject roleJson = new JSONObject(roleInfo);
        String roleId = roleJson.optString("rid");
        String roleName = roleJson.optString("rn");
        String roleLevel = roleJson.optString("rl");
        String zoneId = roleJson.optString("sid");
        String zoneName = roleJson.optString("sn");
        // Only the first upload without a server role time sets this; for example, 1,000,500 ms
        // gives 1,000 seconds, which later uploads keep.
        if (this.roleTime < 0) {
            this.roleTime = System.currentTimeMillis() / 1000;
        }
        LogUtils.i("Platform onUploadRoleInfo roleTime : " + this.roleTime);
        final SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleId);
        sdkParams.put("roleName", roleName);
        sdkParams.put("roleLevel", roleLevel);
        sdkParams.put("roleCTime", this.roleTime);
        sdkParams.put("zoneId", zoneId);
        sdkParams.put("zoneName", zoneName);
        // The submit is posted to the main thread and uses loginActivity. Errors are only printed;
        // the game gets no callback either way.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().submitRoleData(ChannelSdkUtils.this.loginActivity, sdkParams);
                    LogUtils.d("Platform onUploadRoleInfo Success");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    @Override
    public void exit(Activity activity, ICallbackUtils callback) {
        super.exit(activity, callback);
        // The callback is stored before the init check so that event 15 can use it once the SDK
        // exit flow runs.
        this.exitCallback = callback;
        // Before init succeeds, the game is asked to show its own exit hint (28).
        if (!this.isInit) {
            LogUtils.d("Platform exit game fail, no init");
            callback.onFinished(BN_Constants.User.NO_QUIT_VIEW, ChannelUtils.jsonMsg("SDK未初始化"));
            return;
        }
        try {
            LogUtils.d("Platform exit start");
            // Event 15 reports QUIT_GAME. Event 16 and the caught exceptions fire no callback, so
            // the game hears nothing in those cases.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    public void setPullupInfo(Intent intent) {
        // A null intent leaves the previous pullupInfo in place.
        if (intent == null) {
            return;
        }
        String dataString = intent.getDataString();
        // The intent's data URI wins; the "data" string extra is used only when the URI is absent
        // or empty, and a null result is stored as is.
        if (TextUtils.isEmpty(dataString)) {
            dataString = intent.getStringExtra("data");
        }
        this.pullupInfo = dataString;
        LogUtils.i("UC PullupInfo : " + this.pullupInfo);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        LogUtils.d("Platform onCreate start");
        // A launch with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes this duplicate activity and sets
        // mRepeatCreate for callers to check.
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtils.i("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            this.mRepeatCreate = true;
            // finish() does not stop this method's callers; they are expected to check
            // mRepeatCreate themselves.
            activity.finish();
        }
    }
}
