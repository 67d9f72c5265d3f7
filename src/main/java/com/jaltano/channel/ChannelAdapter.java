/*
 * Puts a channel API behind the ChannelSdk contract. Each SDK call (init, login, logout, pay,
 * real-name, role reporting, exit, activity lifecycle) is forwarded to the held ChannelAPI, and
 * the channel's callback codes are turned into the codes the SDK callbacks expect. Login has two
 * stages: the channel's login data goes to LoginModel.loginFromChannel, that result is fed to
 * BnChannelSDK.onAutoLoginRsp, and only its code 7 completes the login; when the server asks for
 * an activation code, a dialog collects one and getLoginResult runs again with it. Payment first
 * asks BuyModel.switchBuy which path to take, then either calls BnBuySDK.buy or fetches an order
 * and calls channelAPI.buy. Shared state lives in singletons: BnSdkData's channel login entity is
 * written during login and read during pay, and BnSdkStateManager.loginContext supplies the
 * Activity for dialogs, logout and role calls.
 */
package com.jaltano.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.ActivateCodeDismissListener;
import com.jaltano.bn.login.ui.ActivateCodeFragment;
import com.jaltano.channel.sdk.ChannelAPI;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.bnbuy.BnBuySDK;
import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class ChannelAdapter extends ChannelSdk {

    /**
     * Assigned only in init and read by the role-info methods for updateBnBindInfo, so those
     * methods rely on init having run first.
     */
    private Context context;
    /**
     * The channel implementation that every call is delegated to; it is set once in the
     * constructor and never reassigned.
     */
    private ChannelAPI channelAPI;

    public ChannelAdapter(ChannelAPI channelAPI) {
        this.channelAPI = channelAPI;
    }

    @Override
    public void init(Context context, final int flag, final InitCallBack back) {
        BnLog.d("ChannelAdapter", "start channel init");
        this.context = context;
        // The cast means init must receive an Activity; an application Context would throw
        // ClassCastException here, before the channel is called.
        Activity activity = (Activity) context;
        int orientation = SdkManager.getInstance().getSdkInfo().orientation;
        boolean isDebug = BnSdkData.getInstance().isDebug;
        String gameVersion = BnSdkData.getInstance().gameVersion;
        // Orientation, debug flag and game version are read from SDK singletons, so those must be
        // populated before init is called.
        this.channelAPI.init(activity, orientation, isDebug, gameVersion, new ChannelCallback() {
            @Override
            public void onFinished(final int code, final JSONObject data) {
                // Posting to the main looper delivers finishInit on the UI thread, whichever
                // thread onFinished arrives on.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        // The channel reports init success as 1; this maps it to the SDK's 0, and
                        // any other channel code to 1.
                        if (code == 1) {
                            back.finishInit(0, "渠道初始化成功");
                        } else {
                            back.finishInit(1, "渠道初始化失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void login(Context context, LoginCallBack back) {
        BnLog.d("ChannelAdapter", "start channel login");
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_4";
        Activity activity = (Activity) context;

        this.channelAPI.login(activity, new ChannelCallback() {
            @Override
            public void onFinished(final int code, final JSONObject data) {
                // The first attempt passes an empty activation code; only the activation-code
                // dialog re-enters getLoginResult with a real value.
                getLoginResult(context, code, data, "", back);
            }
        });
    }

    /**
     *
     * @param context the context of activity or application
     * @param code 	0 success, other fail
     * @param data data of channel when login success.
     * @param activateCode 需要在登录请求时，将激活码传入
     * @param back callback
     *
     */
    final void getLoginResult(Context context, int code, final JSONObject data, String activateCode, final LoginCallBack back) {
        // The stage marker is set before validation, so it is recorded even when data is null or
        // the code is a failure.
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_6";
        //null check
        if (data == null) {
            BnLog.d("ChannelAdapter", "login error, data is null");
            back.finish("", "", 1, "登录异常，请稍后重试。");
            return;
        }

        // The message is read before the code check so a failing result is reported with the
        // channel's own text; optString yields an empty string when msg is absent.
        String msg = data.optString("msg");
        // Unlike init, where the channel signals success with 1, login success here is 0; any
        // non-zero code is passed to back unchanged, for example 5 arrives as finish("", "", 5,
        // msg).
        if (code != 0) {
            BnLog.d("ChannelAdapter", "login fail callback, code : " + code + "msg : " + msg);
            back.finish("", "", code, msg);
            return;
        }

        int channelLoginType = ChannelManager.getInstance().getChannelLoginType();
        String sid = data.optString("sid");
        String uid = data.optString("uid");
        // The channel uid is stored before the server call; on a successful server login it is
        // overwritten with entity.openid.
        BnSdkData.getInstance().getChannelLoginEntity().setcUid(uid);
        // For the "ysdk" channel, the session value sent to the server is read from ysdk_token
        // instead of sid.
        if ("ysdk".equals(ChannelManager.getInstance().getChannel())) {
            sid = data.optString("ysdk_token");
        }
        String channelData = ChannelManager.getInstance().getChannelInfo().optString("channel_data");

        //login in bn sdk
        LoginModel model = new LoginModel();
        // The server callback has three branches: result 1 with an entity is success; an entity
        // with needActivateCode 1 asks for an activation code; everything else is a failure.
        model.loginFromChannel(channelLoginType, uid, sid, channelData, activateCode, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, final int result, final String message) {
                // Both conditions are required; result 1 with a null entity falls through to the
                // final else and fails with code 1.
                if (result == 1 && entity != null) {
                    try {
                        BnLog.d("ChannelAdapter", "request channel login success, uid : " + entity.user_id + ", sid : " + entity.authorize_code + ", cUid : " + entity.openid);
                        // Copies the server identity into the shared channel login entity; onPay
                        // later checks username and uid here to decide whether bn buy is possible.
                        BnSdkData.getInstance().getChannelLoginEntity().sid = entity.authorize_code;
                        BnSdkData.getInstance().getChannelLoginEntity().setUid(entity.user_id);
                        BnSdkData.getInstance().getChannelLoginEntity().setcUid(entity.openid);
                        BnSdkData.getInstance().getChannelLoginEntity().username = entity.username;
                        BnSdkData.getInstance().getChannelLoginEntity().setcData(entity.cData);
                        JSONObject rsp = new JSONObject();
                        String type = "bn";
                        JSONObject content = new JSONObject();
                        // entity.data and entity.cData must hold JSON object text; a null or
                        // malformed value throws here, and the catch below ends the login with
                        // "登录数据异常".
                        content.put("data", new JSONObject(entity.data));
                        content.put("cData", new JSONObject(entity.cData));
                        rsp.put("content", content);
                        // The response has the shape {"content": {"data": {...}, "cData": {...}}};
                        // the SDK answers through its own callback, and only code 7 counts as
                        // accepted.
                        BnChannelSDK.getInstance().onAutoLoginRsp(rsp.toString(), new ICallback() {
                            @Override
                            public void onFinished(int code, JSONObject data) {
                                if (code == 7) {
                                    // On acceptance, the account is saved locally, a successful
                                    // "normal" registration is reported to the advert SDK, and the
                                    // login finishes with authorize_code as the token and "bn" as
                                    // the type.
                                    ChannelSdkManager.saveUserToNative(context, entity.user_id, entity.username, entity.password, null);
                                    registerAdvertResult("normal", true);
                                    back.finish(entity.authorize_code, type, 0, message);
                                } else {
                                    // In this callback, data is the SDK's response object, which
                                    // hides the outer channel data, so the message shown comes
                                    // from the SDK's rejection.
                                    ToastUtils.showMix("登录失败", data.optString("msg"));
                                    back.finish("", "", 1, "登录失败, " + data.optString("msg"));
                                }
                            }
                        });
                    } catch (Throwable e) {
                        // Any exception while copying or parsing ends the login with code 1, so
                        // back is still called once.
                        BnLog.catchLog(e);

                        BnBugCrashUtils.uploadEvent("登录接口(LoginModel->loginFromChannel)回调处理失败", BnBugCrashUtils.getErrorStack(e));
                        ToastUtils.showMix("登录失败", "登录数据异常");
                        back.finish("", "", 1, "登录失败, 登录数据异常");
                    }
                } else if (entity != null && entity.needActivateCode == 1) {
                    // The dialog shows the server's message. Dismissing re-runs the whole server
                    // login with the same channel code and data plus the entered code; cancelling
                    // ends the login with code 1 and that message.
                    showActivateCodeFragment(message, new ActivateCodeDismissListener() {
                        @Override
                        public void dismiss(String activateCodeValue) {
                            getLoginResult(context, code, data, activateCodeValue, back);
                        }

                        @Override
                        public void cancel() {
                            back.finish("", "", 1, message);
                        }
                    });
                } else {
                    // Reached for a null entity, or for a non-success result that does not ask for
                    // an activation code.
                    back.finish("", "", 1, message);
                }
            }
        });
    }

    /**
     * Shown on the Activity held as loginContext. If showing throws, the error is logged and
     * uploaded, and the listener's cancel ends the login.
     */
    public void showActivateCodeFragment(String message, ActivateCodeDismissListener dismissListener) {
        try {
            ActivateCodeFragment fragment = ActivateCodeFragment.newInstance();
            if (!fragment.isAdded()) {
                fragment.setMessage(message);
                fragment.setDismissListener(dismissListener);
                // loginContext must hold an Activity; a failed cast or show is caught below like
                // any other error.
                fragment.show(((Activity) (BnSdkStateManager.getInstance().loginContext)).getFragmentManager(), "activate_code");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("显示激活码页面异常",BnBugCrashUtils.getErrorStack(e));
            // Calling cancel lets the caller finish the login with a failure instead of waiting
            // for a dialog that never appeared.
            dismissListener.cancel();
        }
    }

    /**
     * @param type   注册方式
     * @param isSuccess 是否成功
     */
    final void registerAdvertResult(String type, boolean isSuccess){
        // Builds an advert entity with only a registration part, always marked as not a repeat
        // registration.
        AdvertEntity advert = new AdvertEntity();
        AdvertEntity.Register register = new AdvertEntity.Register();
        register.type = type;
        register.isSuccess = isSuccess;
        register.isRepeat = false;
        advert.register = register;
        AdvertSDK.getInstance().signUp(advert);
    }

    @Override
    public void loginRsp(String params, HashMap<String, Object> authorize_data,
            final LoginRspCallback callback) {
        BnLog.d("ChannelAdapter", "start channel loginRsp");

        // The channel's result is only logged; callback.finish is called immediately with 7,
        // without waiting for the channel.
        this.channelAPI.onLoginRsp(params, new ChannelCallback() {
            @Override
            public void onFinished(final int code, JSONObject data) {
                BnLog.d("ChannelAdapter","channel loginRsp result, the code is: " + code);
            }
        });

        //通知SDK帐号验证成功
        callback.finish(7, "帐号验证成功");
    }

    @Override
    public void showUserCenter(final Activity activity) {
        BnLog.d("ChannelAdapter", "start channel showUserCenter");
        // The user center request is served by the channel's game spirit view.
        this.channelAPI.showGameSpirit(activity);
    }

    @Override
    public void logout(final LoginCallBack back) {
        BnLog.d("ChannelAdapter", "start channel logout");
        // Uses loginContext rather than a passed Activity, so logout relies on an earlier login
        // having set it.
        this.channelAPI.logout(((Activity)(BnSdkStateManager.getInstance().loginContext)), new ChannelCallback() {
            @Override
            public void onFinished(final int code, final JSONObject data) {
                BnLog.d("ChannelAdapter","channel logout result, the code is: " + code);
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    public void run() {
                        // Channel code 38 is a completed logout: isBack true gives 0 with the
                        // channel data, while false (or a missing isBack) gives 1 "切换账号". Any
                        // other code gives 1 with the failure message.
                        if (code == 38) {
                            boolean isBack = data.optBoolean("isBack");
                            if(isBack){
                                back.finish(0, "代表当前账号在界面退出", data);
                            }else{
                                back.finish(1, "切换账号");
                            }
                        } else {
                            back.finish(1, "切换账号失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPay(final Context context, final HashMap<String, String> data, final PayCallBack back) {
        BnLog.d("ChannelAdapter", "start channel onPay");
        // switchBuy picks the payment path: result 1 selects bn buy, and any other result selects
        // channel buy.
        BuyModel buyModel = new BuyModel();
        buyModel.switchBuy(data, new BuyModel.SwitchBuyResult() {
            @Override
            public void finish(String sw, int result, String message) {
                BnLog.d("ChannelAdapter", "the switch buy result is: " + result + "    message: " + message + "   sw: " + sw);
                // Bn buy needs a logged-in identity; a missing entity, empty username or empty uid
                // sends the purchase down the channel path through getOrder instead.
                if (result == 1) {
                    //bn buy
                    if (BnSdkData.getInstance().getChannelLoginEntity() == null
                            || StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().username)
                            || StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) {
                        getOrder(context, data, back);
                    } else {
                        bnBuy(context, data, back);
                    }
                } else {
                    //channel buy
                    getOrder(context, data, back);
                }
            }
        });
    }

    /**
     * Reached only from getOrder's success branch, so data here is the order map returned by the
     * server, not the game's original request.
     */
    final void channelBuy(Context context, HashMap<String, String> data, final PayCallBack back) {
        BnLog.d("ChannelAdapter", "start channelBuy");

        Activity activity = (Activity) context;
        // The string map is converted to the object form the channel's buy call accepts.
        this.channelAPI.buy(activity, HashUtils.str2obj(data), new ChannelCallback() {
            @Override
            public void onFinished(final int code, final JSONObject data) {
                BnLog.d("ChannelAdapter","channelBuy result, the code is: " + code);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        // Mapping: channel 1 or 10 gives 10 (order submitted, final result
                        // reported later), 3 gives 2 (cancelled), 4 gives 3 (not completed), and
                        // any other code gives 33 with the channel's msg.
                        if (code == 1 || code == 10) {
                            back.finish(10, "游戏支付已提交订单，SDK将根据支付结果返回支付结果信息");	//buy success
                        } else if (code == 3) {
                            back.finish(2, "支付已取消");	//pay cancel
                        } else if (code == 4) {
                            back.finish(3, "支付流程未完成");	//pay error
                        } else {
                            back.finish(33, data.optString("msg"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing for this channel; the same holds for closeFloat.
     */
    @Override
    public void showFloat() {
    }

    @Override
    public void closeFloat() {
    }

    private void bnBuy(Context context, HashMap<String, String> data, final PayCallBack back) {
        BnLog.d("ChannelAdapter", "start bnBuy");
        // The bn buy result code and message are passed to the game unchanged.
        BnBuySDK.getInstance().buy(data, new BnBuySDK.OnBuyResultListener() {
            @Override
            public void finish(int code, String msg) {
                BnLog.d("ChannelAdapter", "bnBuy result, the code is: " + code);
                back.finish(code, msg);
            }
        });
    }

    private void getOrder(Context context, HashMap<String, String> data, final PayCallBack back) {
        // The loading dialog covers the order request and is dismissed first in the callback,
        // whatever the result.
        BnLoadingDialog.getInstance().show(context, "正在获取订单信息");

        BuyModel buyModel = new BuyModel();
        buyModel.getOrder(data, new BuyModel.GetOrderResult() {
            @Override
            public void finish(HashMap<String, String> data, int result, String message) {
                BnLog.d("ChannelAdapter", "the getOrder result is: " + result + "   " + message);

                // From here on, data is the callback's order map, which hides the request map
                // passed into getOrder.
                BnLoadingDialog.getInstance().dismiss();
                // On result 1, channel payment starts with the returned order; afterwards the
                // order is saved under yh_order_id if present, and a failure while saving is only
                // logged, so it cannot affect the payment already started.
                if (result == 1) {
                    channelBuy(context, data, back);
                    try {
                        if (data.containsKey("yh_order_id")) {
                            MediaOrderInfoModel.getInstance().saveOrderInfo(data.get("yh_order_id"), data);
                        }
                    } catch (Throwable t) {
                        BnLog.catchLog(t);
                    }
                } else if (result == 2) {
                    ErrorDialogFragment fragment = ErrorDialogFragment.newInstance();
                    if (!fragment.isAdded()) {
                        fragment.setMessage(message);
                        fragment.setDismissListener(new com.jaltano.sdk.ui.InitDismissListener() {
                            @Override
                            public void dismiss() {

                            }
                        });
                        fragment.show(((Activity) (BnSdkStateManager.getInstance().loginContext)).getFragmentManager(), "login_error_dialog");
                    }
                } else {
                    back.finish(33, message);
                }
            }
        });
    }

    @Override
    public void showRealName(Activity activity, final ShowRealNameCallBack callback) {
        // The base class handles the request first; then the channel's own real-name UI is shown.
        super.showRealName(activity, callback);

        this.channelAPI.showRealName(activity, new ChannelCallback() {
            @Override
            public void onFinished(final int code, JSONObject data) {
                BnLog.d("ChannelAdapter","the showRealName result is: " + code);
                // The message defaults to cancelled for every code except 1 (completed) and 2
                // (already verified); the raw channel code is passed on unchanged, and a null
                // callback is skipped.
                String message = "实名认证取消";
                if (code == 1) {
                    //完成实名认证
                    message = "完成实名认证";
                } else if (code == 2) {
                    //当前用户已经实名认证
                    message = "当前用户已经实名认证";
                }

                if (callback != null) {
                    callback.result(code, message);
                }
            }
        });
    }


    /**
     * Each activity lifecycle callback from here on is forwarded unchanged to the channel API with
     * the same Activity.
     */
    @Override
    public void onCreate(Activity activity) {
        this.channelAPI.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        this.channelAPI.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        this.channelAPI.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        this.channelAPI.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        this.channelAPI.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        this.channelAPI.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        this.channelAPI.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        this.channelAPI.onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        this.channelAPI.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.channelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> needPermissions, ChannelCallback callback) {
        // The caller's callback goes straight to the channel, so the channel's result codes reach
        // it unchanged.
        this.channelAPI.onRequestRunPermission(activity,needPermissions,callback);
    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, final int requestCode,
            final String[] permissions, final int[] grantResults){
        // The base class handles the permission result before the channel does.
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        this.channelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void createRoleInfo(HashMap<String, Object> info) {
        // The role methods send info to the channel using the loginContext Activity, then update
        // bind info using the context saved in init.
        channelAPI.onUploadCreateRole((Activity)BnSdkStateManager.getInstance().loginContext, info);
        ChannelSdkManager.updateBnBindInfo(context, info);
    }

    @Override
    public void initRoleInfo(HashMap<String, Object> info) {
        channelAPI.onLoginRoleInfo((Activity)BnSdkStateManager.getInstance().loginContext, info);
        ChannelSdkManager.updateBnBindInfo(context, info);
    }

    @Override
    public void uploadRoleInfo(HashMap<String, Object> info) {
        channelAPI.onUpdateRoleInfo((Activity)BnSdkStateManager.getInstance().loginContext, info);
        ChannelSdkManager.updateBnBindInfo(context, info);
    }

    @Override
    public void uploadCustomEvent(String eventID, HashMap<String, Object> addition,
            HashMap<String, Object> eval) {
        // Custom events are sent to the channel only; unlike the role methods, no bind info is
        // updated.
        channelAPI.onReportTaskEvent((Activity)BnSdkStateManager.getInstance().loginContext,
                eventID, addition, eval);
    }

    @Override
    public void uploadMsgInfo(String eventID, String eventTM, HashMap<String, Object> data) {
        // Message info is forwarded to the channel with the loginContext Activity, which must be
        // set before this is called.
        channelAPI.uploadMsgInfo((Activity)BnSdkStateManager.getInstance().loginContext,
                eventID, eventTM, data);
    }

    @Override
    public void exitGame(final Context context, final ExitGameCallBack back) {
        // The context passed to exitGame must be an Activity for this cast.
        this.channelAPI.exit((Activity)context, new ChannelCallback() {
            public void onFinished(int code, JSONObject data) {
                // 28: the channel asks the game to show its own exit hint
                if (code == 28) {
                    exitGameHintFromChannel(context, back);
                } else {
                    // Any code other than 28 finishes straight away, so the game exits without a
                    // confirmation prompt.
                    back.finish();
                }
            }
        });
    }

    private void exitGameHintFromChannel(final Context context, final ExitGameCallBack back) {
        try {
            // Posting to the main looper builds the dialog on the UI thread, whichever thread the
            // channel's exit callback runs on.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The context must be able to host a dialog. "继续游戏" only closes it without
                        // calling back, and only "退出游戏" calls back.finish to let the game exit.
                        AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle("系统提示")
                                .setMessage("请确认是否要退出游戏！")
                                .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        back.finish();
                                    }
                                })
                                .show();
                    } catch (Throwable th) {
                        BnLog.catchLog(th);
                    }
                }
            });
        } catch (Throwable th) {
            // Catches failures in creating the Handler or posting; errors while showing the dialog
            // are caught inside the Runnable.
            BnLog.catchLog(th);
        }
    }


}
