/*
 * Acts as the single entry point a game calls for init, login, login verification, payment, role
 * reporting, lifecycle events and exit, checking each call and passing it on to the active channel
 * implementation, the advert module and the statistics module. Progress lives in the shared
 * BnSdkStateManager: lifeCycle stays 0 until channel init succeeds, becomes 1 after that or after
 * a logout, 2 once a channel login returns, and 3 after a successful login or login verification.
 * Many entry points refuse to work below a given lifeCycle value. Init runs as a chain:
 * synchronous checks, a 500 ms delayed setup on the main thread, a server init request, an
 * optional update dialog, an optional board dialog and then channel init, whose result goes to the
 * callback stored at the start. Callbacks, contexts and the login lock are also kept in
 * BnSdkStateManager, so a later call replaces the callback that pending asynchronous results are
 * delivered to.
 */
package com.jaltano.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.adsdk.GroMoreManager;
import com.jaltano.bn.bnfloat.envelope.EnvelopeModel;
import com.jaltano.bn.envelope.EnvelopeManager;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.bn.login.manager.SyPhoneLoginManager;
import com.jaltano.bn.login.manager.TapLoginManager;
import com.jaltano.bn.ui.StartProtocolFragment;
import com.jaltano.bn.user.UserInfoManager;
import com.jaltano.bn.utils.PluginManager;
import com.jaltano.bn.verifyname.RealNameVerifier;
import com.jaltano.bn.verifyname.VerifyNameGate;
import com.jaltano.bn.verifyname.VerifyNameManager;
import com.jaltano.bn.verifyname.VerifyNamePayFlow;
import com.jaltano.bn.verifyname.VerifyNameStateHelper;
import com.jaltano.channel.ChannelSdk;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.channel.entity.ChannelRealNameInfoEntity;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.bnbuy.BnBuySDK;
import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.OnCpRealNameListener;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.callback.VerifyNameCallBack;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.LoginVerificationEntity;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.platform.BN_Constants;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.statistics.StatisticsKicksHelper;
import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.ui.BoardDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.UpdateDialogFragment;
import com.jaltano.sdk.ui.widget.BnLoadingUtils;
import com.jaltano.sdk.ui.widget.BuglyUtils;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnDefaultDataUtils;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.BnPackgeManager;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SdkUtils;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.PermissionManager;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/**
 * Eager singleton that implements the game-facing interfaces and registers itself with
 * FinishApplicationManager so it receives the exit notification in onExitGame. Its instance
 * methods keep no state of their own; all mutable state is held in BnSdkStateManager, BnSdkData
 * and the static channelSdk.
 */
public class IBnSdk implements BnSDK, BnSDK.AppInfo, BnSDK.ActivityLifecycle, FinishApplicationManager.OnFinishApplicationListener {
    /**
     * Target of nearly every forwarded call. It is assigned when the singleton is built and can be
     * replaced by switchChannel after the server init response, so any code that reads it before
     * that response may be working with a different channel than code that reads it afterwards.
     */
    static ChannelSdk channelSdk; //用于区分当前的渠道实现SDK
    /**
     * Built when the class is first loaded, which runs the private constructor and picks the
     * initial channel before any caller can reach getInstance.
     */
    private final static IBnSdk mSdk = new IBnSdk();

    private IBnSdk() {
        channelSdk = ChannelSdkManager.newInstance();
    }

    //外界操作通道
    public static IBnSdk getInstance() {
        return mSdk;
    }

    //特殊情况可能外界需要直接操作渠道方法
    public static BnSDK getChannelSdk() {
        return channelSdk;
    }

    //日志打印
    final void showLog(String msg) {
        BnLog.d("IBnSdk", msg);
    }

    @Override
    public synchronized void init(Context context, int orientation, InitCallBack mInitCallBack) {
        // The context is recorded before any check, so it is updated even when init fails.
        // initTemplate, the update and board dialogs, channelInit and GroMore init all read it
        // from here rather than from a parameter.
        BnSdkStateManager.getInstance().initContext = context;
        //初始化方法需要传入Activity对象
        if (!(context instanceof Activity)) {
            showLog("init the context can not instanceof Activity");
            mInitCallBack.result(BN_Constants.Init.INIT_FAIL, "\u5f53\u524d\u4f20\u9012\u7684Activity\u5bf9\u8c61\u5f02\u5e38");
            BnBugCrashUtils.uploadEvent("\u521d\u59cb\u5316-\u521d\u59cb\u5316\u5931\u8d25",
                    "\u5f53\u524d\u4f20\u9012\u7684Activity\u5bf9\u8c61\u5f02\u5e38");
            return;
        }

        //初始化前检测必须权限。可以选择不检测
        String checkMustPermission = ManifestUtils.get(context, "YH_FORCE_PERMISSION");
        if (!"false".equals(checkMustPermission) && !hasMustPermission(context)) {
            showLog("init error, has permission not agree");
            mInitCallBack.result(BN_Constants.Init.INIT_FAIL,
                    "\u5e94\u7528\u5b58\u5728\u5fc5\u987b\u4f7f\u7528\u7684\u6743\u9650\u672a\u88ab\u7533\u8bf7");
            BnBugCrashUtils.uploadEvent("\u521d\u59cb\u5316-\u521d\u59cb\u5316\u5931\u8d25",
                    "\u5e94\u7528\u5b58\u5728\u5fc5\u987b\u4f7f\u7528\u7684\u6743\u9650\u672a\u88ab\u7533\u8bf7");
            return;
        }

        //防止重复初始化
        if (BnSdkStateManager.getInstance().lifeCycle > 0 && BnSdkStateManager.getInstance().mInitCallBack != null) {
            mInitCallBack.result(BN_Constants.Init.INIT_OK,
                    "\u5f53\u524d\u5df2\u7ecf\u8fdb\u884c\u8fc7\u521d\u59cb\u5316, \u8bf7\u52ff\u91cd\u590d\u521d\u59cb\u5316\u3002");
            return;
        }
        // channelInit reports its outcome through this stored callback and not through the
        // parameter, so it must be set before the delayed work is posted.
        BnSdkStateManager.getInstance().mInitCallBack = mInitCallBack;

        //检测mainifest和渠道相关参数
        if (!SdkManager.getInstance().checkUpManifestData()) {
            showLog("init error, check manifest data error, has data is empty");
            mInitCallBack.result(BN_Constants.Init.INIT_FAIL,
                    "\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\u53c2\u6570\u662f\u5426\u5b8c\u6574\u3002");
            BnBugCrashUtils.uploadEvent("\u521d\u59cb\u5316-\u521d\u59cb\u5316\u5931\u8d25",
                    "\u8bf7\u68c0\u67e5\u914d\u7f6e\u53c2\u6570\u662f\u5426\u5b8c\u6574");
            return;
        }

        //延时500毫秒后在主线程执行初始化
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                //对接口信息初始化
                initTemplate(orientation);
            } catch (Throwable e) {
                BnLog.catchLog(e);
                BnBugCrashUtils.uploadEvent("\u521d\u59cb\u5316-\u521d\u59cb\u5316\u5de5\u5177\u7c7b\u6216\u8bf7\u6c42\u63a5\u53e3\u5f02\u5e38",
                        BnBugCrashUtils.getErrorStack(e));
            }
        }, 500);
    }

    //运行时权限检测
    private boolean hasMustPermission(Context context) {
        // Runtime permissions only apply from API 23, so an app that targets a lower level passes
        // without any per-permission check.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion < 23) {
            BnLog.d("PermissionManager SDK API < 23 , not needed permission");
            return true;
        }
        // The asset is expected to hold a JSON array of permission names. Content that does not
        // parse as a JSON array raises JSONException, which is caught and ends at the final return
        // false, so init then fails.
        String permission = AssetsUtils.getFile(context, "yhsdk/config/permission_config.json");
        try {
            JSONArray jsonArray = new JSONArray(permission);
            for (int i = 0; i < jsonArray.length(); i++) {
                //跳过新系统版本上不再检测的权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Manifest.permission.READ_PHONE_STATE.equals(jsonArray.get(i).toString())) {
                    showLog("PermissionManager Device Api >= 29, Do not apply READ_PHONE_STATE");
                    continue;
                }
                // WRITE_EXTERNAL_STORAGE is skipped only when both the device and the app target
                // are at API 30 or later. For example, a device on API 30 with targetSdkVersion 29
                // still requires it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && targetSdkVersion >= Build.VERSION_CODES.R && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(jsonArray.get(i).toString())) {
                    showLog("PermissionManager Device Api >= 30, Do not apply WRITE_EXTERNAL_STORAGE");
                    continue;
                }
                // The first permission that is not granted stops the loop with false. If every
                // entry is granted or skipped, or the array is empty, the method returns true.
                if (BnFunctionVsAdapter.checkSelfPermission(context, jsonArray.get(i).toString()) != PackageManager.PERMISSION_GRANTED) {
                    showLog("Permission granted : " + jsonArray.get(i).toString());
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("\u521d\u59cb\u5316-\u83b7\u53d6\u6743\u9650\u6388\u6743\u60c5\u51b5\u5f02\u5e38",
                    BnBugCrashUtils.getErrorStack(e));
        }
        return false;
    }

    public void sdkOpen() {
        BnLog.d("IbnSdk", "sdk open");
        StatisticsSDK.getInstance().openGame();
    }

    /**
     * Reached from onRequestRunPermission once permissions succeed. It reports game entry to
     * statistics only when the manifest data is complete and the uploadStartResult flag is not yet
     * set; this method reads that flag but never sets it.
     */
    public void sdkStart() {
        BnLog.d("IbnSdk", "sdk start");
        //检测mainifest和渠道相关参数
        if (!SdkManager.getInstance().checkUpManifestData()) {
            return;
        }
        // 防止重复调用启动
        if (BnSdkStateManager.getInstance().uploadStartResult) {
            return;
        }
        StatisticsSDK.getInstance().entryGame();
    }

    /**
     * Runs on the main thread after the 500 ms delay. Orientation and first-launch time are set up
     * first, so the server response handled in initShellData can override the orientation.
     * initShellData comes last because its callback starts the dialog chain that ends in channel
     * init.
     */
    private void initTemplate(int orientation) {
        Context context = BnSdkStateManager.getInstance().initContext;
        initSdkManager(orientation);                                                                            //初始化sdk信息操作类
        AdvertSDK.getInstance().init(BnSdkStateManager.getInstance().initContext);                                                        //第三方广告sdk初始化
        SyPhoneLoginManager.getInstance().requestPhoneInfo();
        // Registers this instance as the finish listener, which is how onExitGame gets called
        // later on.
        FinishApplicationManager.getInstance().init(context, this);                                                      //初始化游戏销毁操作管理类
        PluginManager.getInstance().initConfig(context);                                                                  //插件配置初始化
        initShellData();                                                                                        //sdk的数据初始化
    }

    private void initSdkManager(int orientation) {
        //初始化sdk配置信息
        SdkManager.getInstance().getFirstTime();                                                                //初始化第一次时间
        SdkManager.getInstance().setOrientation(orientation);                                                   //初始化横竖屏
    }

    //初始化登陆、悬浮框、支付等配置信息
    private void initShellData() {
        // BnSdkData is prepared before the request so the response callback can store init data
        // into it.
        BnSdkData.getInstance().init();                                  //初始化sdk信息
        MainModel mainModel = new MainModel();                    //sdk初始化请求类
        // The callback gets a null result when the request fails, and every step below is written
        // to cope with that case.
        mainModel.requestInit(new MainModel.InitCallBack() {
            @Override
            public void finish(InitEntity result, String channelId) {
                showLog("init request finish , result is null ? " + (result == null));
                //横竖屏参数判断
                switchOrientation(result);
                //初始化统计数据
                initStatics();
                //SDK数据初始化
                InitEntity initEntity = BnDefaultDataUtils.judgeInitEntity(result);
                boolean bySpecialGame = AgreementManager.isSpecialGame();
                // A special game forces only_phone_login to "1" before the entity is stored,
                // overriding whatever value the server sent.
                if (bySpecialGame) {
                    initEntity.only_phone_login = "1";
                }
                // Stored before the dialogs run, because update and board read their data back
                // from BnSdkData.getInitData, and the payment routing in limitToPayFromRn reads it
                // as well.
                BnSdkData.getInstance().setInitData(initEntity);

                //rn期数接口单独查询
                StatisticsSDK.getInstance().initRnPeriodManager();

                //渠道切换
                switchChannel(initEntity.is_sw_bn);

                // OAID is retried only after an earlier certificate error. The server's oaid_cert
                // is preferred and the cached "cert" value is the fallback. Example: the server
                // sends an empty cert and the cache holds one, so the cached value is written back
                // and used. If both are empty, nothing is re-initialised.
                if (BnMiitHelper.getInstance().isCert_error()) {
                    showLog("oaid init fail, certError afresh init");
                    String cert = initEntity.oaid_cert;
                    if (TextUtils.isEmpty(cert)) {
                        SharePreDataUtils sharePreDataUtils = new SharePreDataUtils("oaid");
                        cert = sharePreDataUtils.getString("cert");
                    }
                    if (!TextUtils.isEmpty(cert)) {
                        SharePreDataUtils sharePreDataUtils = new SharePreDataUtils("oaid");
                        sharePreDataUtils.putString("cert", cert);
                        //再次初始化oaid
                        BnMiitHelper.getInstance().init(BnSdkStateManager.getInstance().initContext);
                    }
                }

                //初始化请求失败，直接走渠道初始化
                if (result == null) {
                    channelInit();
                    return;
                }
                SharePreDataUtils sharePreDataUtils = new SharePreDataUtils("sy_sdk");
                sharePreDataUtils.putString("app_id", initEntity.sy_app_id);
                sharePreDataUtils = new SharePreDataUtils("kefu");
                sharePreDataUtils.putString("url", initEntity.kefu_url);
                String gmAdId = initEntity.gm_ad_id;
                // gm_ad_id is split on ";". For example, "A;B" stores appID "A" and unitID "B",
                // and "A;B;C" stores the same values and ignores "C". A value with no ";" yields a
                // single part, so nothing is written and any earlier stored values stay.
                if (!TextUtils.isEmpty(gmAdId)) {
                    String[] split = gmAdId.split(";");
                    if (split.length >= 2) {
                        sharePreDataUtils = new SharePreDataUtils("gmAdConfig");
                        sharePreDataUtils.putString("appID", split[0]);
                        sharePreDataUtils.putString("unitID", split[1]);
                    }
                } else {
                    // 聚合未开启 传递应用id与广告id为空
                    sharePreDataUtils = new SharePreDataUtils("gmAdConfig");
                    sharePreDataUtils.putString("appID", "");
                    sharePreDataUtils.putString("unitID", "");
                }
                // Starts the chain showUpdate, then showBoard, then afterInit, then channelInit. A
                // dialog can stop the chain by exiting the game.
                showUpdate(initEntity);
            }
        });
    }

    /**
     * "0" sets LANDSCAPE and "1" sets PORTRAIT. A null result, an empty value or any other value
     * keeps the orientation passed to init.
     */
    public void switchOrientation(InitEntity result) {
        if ((result != null) && (!StringUtils.isEmpty(result.orientation))) {
            if ("0".equals(result.orientation)) {
                SdkManager.getInstance().setOrientation(SdkInfo.LANDSCAPE);
            } else if ("1".equals(result.orientation)) {
                SdkManager.getInstance().setOrientation(SdkInfo.PORTRAIT);
            }
        }
    }

    private void switchChannel(String switchToBn) {
        // Only the value "1" switches channels. Any other value, including null, tells SdkManager
        // the original channel stays. SdkManager.switchChannel(true) is called only after a
        // non-null channel comes back.
        if ("1".equals(switchToBn)) {
            channelSdk = ChannelSdkManager.switchBnChannel();
            if (channelSdk == null) {
                return;
            }
            SdkManager.getInstance().switchChannel(true);
        } else {
            SdkManager.getInstance().switchChannel(false);
        }
    }

    //统计sdk数据融合
    private void initStatics() {
        StatisticsSDK.getInstance().entryGame();
        StatisticsSDK.getInstance().retryTime();
    }

    //渠道版本初始化
    private void channelInit() {
        showLog("channel will init");
        // The orientation comes from SdkManager, so it reflects any override from
        // switchOrientation rather than the value passed to init.
        channelSdk.init(BnSdkStateManager.getInstance().initContext, SdkManager.getInstance().getSdkInfo().orientation, (result, msg) -> {
            //中途result码返回失败，直接返回不再继续初始化
            if ((result != BN_Constants.Init.INIT_OK)) {
                showLog("channel init fail, code: " + result + ", msg: " + msg);
                BnSdkStateManager.getInstance().mInitCallBack.result(result, msg);
                return;
            }
            //设置生命周期
            BnSdkStateManager.getInstance().lifeCycle = 1;
            BnSdkStateManager.getInstance().lifeCycleName = "init_end";
            BuglyUtils.queryId();
            showLog("channel init finish: " + result + "   " + msg);

            // 第三方广告初始化
            AdvertSDK.getInstance().startGame(BnSdkStateManager.getInstance().initContext);

            // 初始化启动红包飘窗
            EnvelopeModel envelopeModel = EnvelopeModel.getInstance();
            envelopeModel.init();

            showLog("channel init callback");
            // The game is told the result before GroMore init runs, so a failure in that last step
            // cannot hold back or change the reported outcome.
            BnSdkStateManager.getInstance().mInitCallBack.result(result, msg);

            // 聚合初始化
            try {
                // Class.forName checks that the optional GroMore class is present. If it is
                // absent, the Throwable is caught and printed, and init has already been reported.
                // The cast holds because init rejected contexts that are not Activities.
                Class.forName("com.jaltano.adsdk.GroMoreManager");
                GroMoreManager.getInstance().init((Activity) BnSdkStateManager.getInstance().initContext);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    //协议弹窗，已同意则直接回调
    public void showProtocol(Activity activity, ICallback callback) {
        // If the agreement flag is not set, the fragment is shown and this method returns without
        // calling the callback, leaving that to the fragment. If reading the flag or showing the
        // fragment throws, the callback runs at once with code 0.
        try {
            boolean protocolAgreed = SharePreUtils.getBoolean(StartProtocolFragment.SHOW_PROTOCOL_KEY);
            if (!protocolAgreed) {
                StartProtocolFragment fragment = StartProtocolFragment.newInstance(callback);
                if (!fragment.isAdded()) {
                    fragment.show(activity.getFragmentManager(), "user_agreement_dialog");
                }
                return;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            callback.onFinished(0, null);
            return;
        }
        callback.onFinished(0, null);
    }

    //弹出升级信息弹窗，否则进入公告判断
    private void showUpdate(final InitEntity entity) {
        // The update dialog appears only when update is present, its status is "1" and its link is
        // non-empty. Otherwise the board check follows straight away.
        if ((entity.update == null) || (!"1".equals(entity.update.status)) || TextUtils.isEmpty(entity.update.link)) {
            showBoard(entity);
        } else {
            update(entity);
        }
    }

    private void showBoard(final InitEntity entity) {
        // The board dialog appears only when board is present, its status is "1" and its msg is
        // non-empty. Otherwise channel init starts.
        if ((entity.board == null) || (!"1".equals(entity.board.status)) || TextUtils.isEmpty(entity.board.msg)) {
            afterInit();
        } else {
            board(entity);
        }
    }

    //初始化结束动作，启动渠道初始化
    private void afterInit() {
        channelInit();
    }

    //弹窗更新信息
    private void update(final InitEntity entity) {
        showLog("update dialog will show");
        UpdateDialogFragment updateDialog = UpdateDialogFragment.newInstance();
        if (!updateDialog.isAdded()) {
            //强制更新时关闭弹窗即退出游戏，否则继续展示公告
            if (BnSdkData.getInstance().getInitData() != null) {
                updateDialog.setUpdate(BnSdkData.getInstance().getInitData().update);
            }
            updateDialog.setDismissListener(new InitDismissListener() {
                @Override
                public void dismiss() {
                    // update_type "1" ends the game when the dialog closes. Any other value, or
                    // null, moves on to the board check.
                    if (entity.update.update_type != null) {
                        if ("1".equals(entity.update.update_type)) {
                            FinishApplicationManager.getInstance().over(1);
                            // killGame needs an Activity. Without one the process is ended through
                            // System.exit(0).
                            if (BnSdkStateManager.getInstance().initContext instanceof Activity) {
                                FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().initContext);
                            } else {
                                System.exit(0);
                            }
                        } else {
                            showBoard(entity);
                        }
                    } else {
                        showBoard(entity);
                    }
                }
            });
            updateDialog.show(((Activity) BnSdkStateManager.getInstance().initContext).getFragmentManager(), "updata_dialog");
        }
    }

    /**
     * Mirrors update, but the dialog's outcome decides whether channel init runs at all.
     * board_type "1" exits the game when the dialog closes, so channelInit never runs and
     * lifeCycle stays 0.
     */
    private void board(final InitEntity entity) {
        showLog("board dialog will show");
        BoardDialogFragment boardDialogFragment = BoardDialogFragment.newInstance();
        if (!boardDialogFragment.isAdded()) {
            //强制公告时关闭弹窗即退出游戏，否则继续初始化
            if (BnSdkData.getInstance().getInitData() != null) {
                boardDialogFragment.setBoard(BnSdkData.getInstance().getInitData().board);
            }
            boardDialogFragment.setDismissListener(new InitDismissListener() {
                @Override
                public void dismiss() {
                    if (entity.board.board_type != null) {
                        if ("1".equals(entity.board.board_type)) {
                            FinishApplicationManager.getInstance().over(1);
                            if (BnSdkStateManager.getInstance().initContext instanceof Activity) {
                                FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().initContext);
                            } else {
                                System.exit(0);
                            }
                        } else {
                            afterInit();
                        }
                    } else {
                        afterInit();
                    }
                }
            });
            boardDialogFragment.show(((Activity) BnSdkStateManager.getInstance().initContext).getFragmentManager(), "board_dialog");
        }
    }

    /**
     * 登陆过程中采用互斥锁，登陆过程中再次调用将不予处理
     */
    @Override
    public void login(Context context, final LoginCallBack callback) {
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_2";
        BnSdkStateManager.getInstance().loginContext = context;
        BnSdkStateManager.getInstance().loginCallBack = callback;
        if (BnSdkStateManager.getInstance().loginlock) {
            showLog("now landing , so login lock");
            return; //登陆中，加锁处理
        }

        // The lock is taken before the lifeCycle checks and is released on each exit path: init
        // failure, failed logout, or the channel login callback.
        BnSdkStateManager.getInstance().loginlock = true;

        // Login needs a finished init. The lock is released again so a later attempt is possible.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("login fail, no init");
            BnSdkStateManager.getInstance().loginCallBack.finish("", "", BN_Constants.User.LOGIN_FAIL, "\u672a\u8fdb\u884c\u521d\u59cb\u5316");
            BnSdkStateManager.getInstance().loginlock = false;
            BnBugCrashUtils.uploadEvent("\u767b\u5f55\u63a5\u53e3\u8c03\u7528\u5931\u8d25",
                    "\u672a\u8fdb\u884c\u521d\u59cb\u5316, lifeCycle=0");
            return;
        }

        //已登陆状态下再次登陆，先登出再登陆
        if (BnSdkStateManager.getInstance().lifeCycle == 3) {
            showLog("login fail, now is login , the lifeCycle = 3");
            logout(new LoginCallBack() {
                @Override
                public void finish(String uid, String token, int code, String msg) {
                    showLog("login result form lifeCycle==3, the result is:" + code);
                    // Both logout codes count as success. Any other code is passed on as
                    // LOGIN_FAIL along with the channel's message.
                    if (code == BN_Constants.User.LOGOUT || code == BN_Constants.User.LOGOUT_SUCCESS) {
                        channelLogin(context);
                    } else {
                        if (callback != null) {
                            callback.finish("", "", BN_Constants.User.LOGIN_FAIL, msg);
                        }
                        BnSdkStateManager.getInstance().loginlock = false;
                    }
                }
            });
            return;
        }

        //默认走渠道登陆
        channelLogin(context);
    }

    //渠道登陆逻辑
    private void channelLogin(Context context) {
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_3";
        // Assumes the login context is an Activity; the advert module needs one to track the
        // login.
        AdvertSDK.getInstance().loginStart((Activity) context);
        showLog("channel login will start");
        channelSdk.login(context, new LoginCallBack() {
            @Override
            public void finish(String uid, String token, int code, String msg) {
                try {
                    // Every channel result first sets lifeCycle to 2 and releases the lock, then
                    // notifies the game, and only after that moves a success on to 3. So the
                    // game's callback runs while lifeCycle is 2, which is enough for loginRsp to
                    // pass its init check.
                    SyPhoneLoginManager.getInstance().resetLoginViewShowing(false);
                    showLog("channel login finish, the result is:" + code + "   " + msg);
                    BnSdkStateManager.getInstance().lifeCycle = 2;
                    BnSdkStateManager.getInstance().lifeCycleName = "login_end";
                    //登陆结束
                    BnSdkStateManager.getInstance().loginlock = false;
                    // Uses the stored callback rather than the one given to login, so the most
                    // recent login caller is the one notified.
                    BnSdkStateManager.getInstance().loginCallBack.finish(uid, token, code, msg);

                    if (code == BN_Constants.User.LOGIN_SUCCESS) {
                        BnSdkStateManager.getInstance().lifeCycle = 3;

                        BuglyUtils.login();

                        //登陆成功记录登陆前的行为监测
                        AdvertSDK.getInstance().loginFinish((Activity) context, code);
                        SharePreDataUtils sharePreDataUtils = new SharePreDataUtils("checkBoxState");
                        sharePreDataUtils.putBoolean("loginCheckBox", true);
                    } else if ((BN_Constants.User.LOGOUT_SUCCESS == code) || (BN_Constants.User.LOGOUT == code)) {
                        showLog("channel login callback, logout");
                        BnSdkStateManager.getInstance().lifeCycleName = "logout";
                        BnSdkStateManager.getInstance().lifeCycle = 1;
                        BnSdkData.getInstance().loginOut();

                        //统计登出
                        AdvertSDK.getInstance().logout();
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("\u767b\u5f55\u63a5\u53e3(ChannnelLogin)\u56de\u8c03\u5904\u7406\u5931\u8d25",
                            BnBugCrashUtils.getErrorStack(e));
                }
            }
        });
    }

    @Override
    public void loginRsp(String data, final HashMap<String, Object> userInfo, final LoginRspCallback rspCallback) {
        //登陆阶段不规范调用处理
        if(BnSdkStateManager.getInstance().lifeCycle == 0) {
            // Only lifeCycle 0 is rejected, so verification can run at lifeCycle 1 or 2, before or
            // after the channel login has returned.
            showLog("loginRsp fail, no init");
            rspCallback.finish(BN_Constants.User.LOGIN_RSP_FAIL, "\u672a\u8fdb\u884c\u521d\u59cb\u5316");
            return;
        }

        //对传入的二次验证进行非空判断和解析
        if (TextUtils.isEmpty(data)) {
            showLog("loginRsp fail, the rspData is null");
            BnBugCrashUtils.uploadEvent("\u767b\u5f55-\u4e8c\u6b21\u9a8c\u8bc1\u6570\u636e\u4e3a\u7a7a",
                    "\u7814\u53d1\u8c03\u7528\u4e8c\u6b21\u9a8c\u8bc1\uff0c\u68c0\u6d4b\u5230\u4f20\u5165\u7684\u6570\u636e\u4e3a\u7a7a");
            rspCallback.finish(BN_Constants.User.LOGIN_RSP_FAIL, "\u767b\u5f55\u6570\u636e\u5f02\u5e38");
            return;
        }
        showLog("the login rsp data received, length: " + data.length());
        String rspData;
        try {
            // 传入的参数可能外包一层content，再取出其中的data
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("content")) {
                data = jsonObject.optString("content");
            }
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.has("data")) {
                rspData = dataJson.optString("data");
            } else {
                rspData = data;
            }

            // The inner data text is mapped by Gson. A null entity or an empty accessToken is
            // treated as a failed verification.
            LoginVerificationEntity loginVerificationEntity = new Gson().fromJson(rspData, LoginVerificationEntity.class);
            if ((loginVerificationEntity == null) || StringUtils.isEmpty(loginVerificationEntity.accessToken)) {
                showLog("loginRsp fail, the token is null");
                rspCallback.finish(BN_Constants.User.LOGIN_RSP_FAIL, "\u767b\u5f55\u6570\u636e\u5f02\u5e38");
                return;
            }
            BnSdkData.getInstance().setLoginVerifiData(loginVerificationEntity);
            // setChannelData receives the text after the "content" step but before the "data"
            // step, so its "cData" lookup works on the outer object, while the channel receives
            // only the inner rspData.
            setChannelData(data, loginVerificationEntity);
        } catch (Throwable e) {
            showLog("loginRsp analytic data error:" + e.getMessage());
            BnBugCrashUtils.uploadEvent("\u767b\u5f55-\u4e8c\u6b21\u9a8c\u8bc1\u9519\u8bef",
                    BnBugCrashUtils.getErrorStack(e));
            BnLog.catchLog(e);
            BuglyUtils.crash(e);
            rspCallback.finish(BN_Constants.User.LOGIN_RSP_FAIL, "\u767b\u5f55\u6570\u636e\u5f02\u5e38");
            return;
        }

        //渠道对接，同时把渠道返回的token设置进去
        showLog("channel will loginRsp");
        // The channel gets rspData and the game's userInfo map. The game's rspCallback is answered
        // from inside this callback.
        channelSdk.loginRsp(rspData, userInfo, new LoginRspCallback() {
            @Override
            public void finish(int code, String msg) {
                showLog("channel loginRsp result: " + code + "   " + msg);
                // Success moves lifeCycle to 3 and then, in order, sets the advert uid, starts
                // kick monitoring, order checks and time upload, all keyed by the channel uid, or
                // by "" when no uid is stored.
                if (code == BN_Constants.User.LOGIN_RSP_SUCCESS) {
                    //记录登陆完成状态
                    BnSdkStateManager.getInstance().lifeCycle = 3;
                    BnSdkStateManager.getInstance().lifeCycleName = "rsp_end";
                    //设置广告sdk的id, 数据为空返回空字符串
                    String uid = (BnSdkData.getInstance().getChannelLoginEntity() == null || TextUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();
                    setAdvertUid(uid);
                    //启动统计上报
                    startKick(uid);
                    //启动订单检查
                    MediaOrderInfoModel.getInstance().startCheckOrder();
                    StatisticsSDK.getInstance().uploadTime(0, uid);
                    BnLoadingUtils.showLoading(BnSdkStateManager.getInstance().loginContext, "\u6b63\u5728\u767b\u9646");
                    LoginSDK.getInstance().hideLoginView();
                    // A loading view stays up until the user info fetch completes. The game then
                    // receives the channel's code and message whatever resultCode the fetch
                    // returns.
                    UserInfoManager.getInstance().fetchUserInfo(userInfo, new ICallback() {
                        @Override
                        public void onFinished(int resultCode, JSONObject data) {
                            BnLoadingUtils.closeLoading();
                            LoginSDK.getInstance().hideToShowLoginView();
                            rspCallback.finish(code, msg);
                        }
                    });
                } else {
                    // On failure the session is logged out and its result goes to the game's
                    // stored login callback. A toast shows the channel's message, and rspCallback
                    // is not called on this branch.
                    if (BnSdkStateManager.getInstance().loginCallBack != null) {
                        logout(BnSdkStateManager.getInstance().loginCallBack);
                    }
                    // 二次校验失败，登出并提示
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @Override
    public void showUserCenter(Activity activity) {
        // Lifecycle 0 and levels 1 to 2 are told apart only in the log; in both cases nothing is
        // shown.
        if(BnSdkStateManager.getInstance().lifeCycle == 0){
            showLog("showUserCenter fail, no init");
            return;
        }
        if(BnSdkStateManager.getInstance().lifeCycle < 3) {
            showLog("showUserCenter fail, no loginRsp");
            return;
        }
        channelSdk.showUserCenter(activity);
    }

    /**
     * Wraps the uid in the AdvertEntity.Login shape that AdvertSDK.setUid expects.
     */
    final void setAdvertUid(String uid) {
        AdvertEntity entity = new AdvertEntity();
        AdvertEntity.Login login = new AdvertEntity.Login();
        login.uid = uid;
        entity.login = login;
        AdvertSDK.getInstance().setUid(entity);
    }

    private void setChannelData(String rspData, LoginVerificationEntity loginVerificationEntity) throws Throwable {
        // When BnSdkData holds no entity, a new one is built here. It is stored only when the
        // payload carries cData.content with both user_id and user_name, so the token set on a new
        // entity is otherwise discarded.
        ChannelLoginEntity channelLoginEntity = BnSdkData.getInstance().getChannelLoginEntity();
        if (channelLoginEntity == null) {
            channelLoginEntity = new ChannelLoginEntity();
        }
        channelLoginEntity.token = loginVerificationEntity.accessToken;
        // For channel "bingniao" nothing beyond the token is taken from the payload.
        if ("bingniao".equals(ChannelSdkManager.channelName)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(rspData);
            if (json.has("cData")) {
                // A cData object without a "content" object raises JSONException. That is caught
                // and logged here, so verification still goes on.
                json = json.getJSONObject("cData");
                json = json.getJSONObject("content");
                if (json.has("user_id") && json.has("user_name")) {
                    channelLoginEntity.setBnUid(json.getString("user_id"));
                    channelLoginEntity.username = json.getString("user_name");
                    BnSdkData.getInstance().setChannelLoginEntity(channelLoginEntity);
                }
            }
        } catch (JSONException e) {
            BnLog.catchLog(e);
        }
    }

    //启动通道时，启动统计上报通道
    final void startKick(String uid) {
        showLog("startKick form loginRsp");
        StatisticsSDK.getInstance().startKick(uid, new StatisticsKicksHelper.OnKickListener() {
            @Override
            public void onKick() {
                logout(BnSdkStateManager.getInstance().loginCallBack);
                ToastUtils.show("帐号异常，请重新登录。");
            }
        });
    }

    @Override
    public void logout(final LoginCallBack callback) {
        showLog("logout");
        // Both 0 and 1 count as not logged in. At lifeCycle 2, after a channel login without
        // verification, the channel logout still runs but the statistics cleanup below is skipped.
        if (BnSdkStateManager.getInstance().lifeCycle <= 1) {
            if (null != callback) {
                callback.finish("", "", BN_Constants.User.LOGOUT_FAIL, "\u5f53\u524d\u672a\u767b\u5f55\uff0c\u65e0\u6cd5\u6ce8\u9500\u3002");
            }
            return;
        }
        // Dialogs are cleared and the login lock released before the channel answers, so they
        // happen even if the channel then reports that the logout failed.
        BnDialogFragmentManager.getInstance().clear();
        //登出重置登陆互斥锁
        BnSdkStateManager.getInstance().loginlock = false;
        // Statistics, order checks, real-name state and the third-party login are stopped only for
        // a verified session. Time is uploaded with type 1 and the current uid, or "" when none is
        // stored.
        if (BnSdkStateManager.getInstance().lifeCycle == 3) {
            StatisticsSDK.getInstance().closeKick();
            String uid = (BnSdkData.getInstance().getChannelLoginEntity() == null || TextUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();
            StatisticsSDK.getInstance().uploadTime(1, uid);
            StatisticsSDK.getInstance().closePeriod();
            MediaOrderInfoModel.getInstance().closeCheckOrder();
            StatisticsSDK.getInstance().stopOnlineTime(true);
            VerifyNameStateHelper.reset();
            VerifyNameStateHelper.clear();
            // The real-name gate is cleared only when the verifier reports state 3; other states
            // keep it.
            if (RealNameVerifier.getInstance().getState() == 3) {
                VerifyNameGate.getInstance().clear();
            }
            TapLoginManager.getInstance().logout();
        }
        channelSdk.logout(new LoginCallBack() {
            @Override
            public void finish(String uid, String token, int code, String msg) {
                // Only the two logout codes reset lifeCycle to 1 and clear user data. The caller's
                // callback gets the channel's code whatever its value.
                if ((BN_Constants.User.LOGOUT_SUCCESS == code) || (BN_Constants.User.LOGOUT == code)) {
                    BnSdkStateManager.getInstance().lifeCycle = 1;
                    BnSdkStateManager.getInstance().lifeCycleName = "logout";
                    BnSdkData.getInstance().loginOut();
                    AdvertSDK.getInstance().logout();
                }
                if (null != callback) {
                    callback.finish("", "", code, msg);
                }
            }
        });
    }

    @Override
    public void onPay(Context context, HashMap<String, String> data, PayCallBack callBack) {
        // Failures found below all report code 33 through the callback. The context and callback
        // are stored for later pay steps before any check runs.
        showLog("onPay the data:   " + data.toString());
        BnSdkStateManager.getInstance().payContext = context;
        BnSdkStateManager.getInstance().payCallBack = callBack;
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("pay fail, no init");
            callBack.finish(33, "\u672a\u8fdb\u884c\u521d\u59cb\u5316");
            return;
        }
        // Payment requires a verified login at lifeCycle 3. A channel login without verification,
        // at level 2, is rejected.
        if (BnSdkStateManager.getInstance().lifeCycle < 3) {
            showLog("pay fail, no login");
            callBack.finish(33, "\u5f53\u524d\u672a\u767b\u5f55\uff0c\u65e0\u6cd5\u652f\u4ed8\u3002");
            return;
        }
        //1.订单数据判空处理
        if (!judgePayData(data)) {
            showLog("pay fail, have null params");
            callBack.finish(33, "\u8ba2\u5355\u53c2\u6570\u7f3a\u5931\uff0c\u652f\u4ed8\u5931\u8d25\u3002");
            return;
        }
        //2.金额转换为整数
        if (!updataOrderData(data, callBack)) {
            callBack.finish(33, "\u8ba2\u5355\u91d1\u989d\u9519\u8bef\uff0c\u652f\u4ed8\u5931\u8d25\u3002");
            return;
        }
        showLog("onPay the final data:   " + data.toString());
        StatisticsSDK.getInstance().uploadOrder(data);
        // The flag defaults to true and is replaced only by a non-empty manifest value.
        // Boolean.parseBoolean turns anything other than a case-insensitive "true" into false:
        // "True" gives true, while "yes" or "1" give false.
        boolean hideFxBtn = true;
        try {
            String hideFxBtnStr = ManifestUtils.get("IS_SHOW_FX_REAL_NAME");
            if (!TextUtils.isEmpty(hideFxBtnStr)) {
                hideFxBtn = Boolean.parseBoolean(hideFxBtnStr);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // Payment goes through the real-name rules when the flag is true, when the channel is
        // "bingniao" or when the pay limit is enabled. Only when all three are false does the
        // channel get the order directly.
        if (hideFxBtn || "bingniao".equals(ChannelSdkManager.channelName) || VerifyNameManager.getInstance().is_sdk_pay_limit()) {
            //3.需要防沉迷验证则进入验证，否则直接请求支付
            limitToPayFromRn(context, data, callBack);
        } else {
            //3.直接走渠道支付
            buyFromChannel(context, data, callBack);
        }
    }

    private boolean judgePayData(HashMap<String, String> data) {
        // Starts as false, so an exception while checking, such as a null map, rejects the order.
        boolean result = false; //默认false，错误单优先
        try {
            // All fifteen keys must be present, although most values may be null or empty; only
            // cp_order_id, amount and notify_url must be non-empty. Because && short-circuits,
            // only the first missing key is logged.
            if (judgePayDataFromKey(data, "cp_order_id") && judgePayDataFromKey(data, "role_id")
                    && judgePayDataFromKey(data, "role_name") && judgePayDataFromKey(data, "role_level")
                    && judgePayDataFromKey(data, "vip_level") && judgePayDataFromKey(data, "server_id")
                    && judgePayDataFromKey(data, "server_name") && judgePayDataFromKey(data, "amount")
                    && judgePayDataFromKey(data, "product_count") && judgePayDataFromKey(data, "product_name")
                    && judgePayDataFromKey(data, "product_type") && judgePayDataFromKey(data, "product_id")
                    && judgePayDataFromKey(data, "desc") && judgePayDataFromKey(data, "rate")
                    && judgePayDataFromKey(data, "notify_url")
                    && !TextUtils.isEmpty(data.get("cp_order_id"))
                    && !TextUtils.isEmpty(data.get("amount"))
                    && !TextUtils.isEmpty(data.get("notify_url"))) {
                result = true;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return result;
    }

    private boolean judgePayDataFromKey(HashMap<String, String> data, String key) {
        // Logs the missing key; the return value is the same containsKey result.
        if (!data.containsKey(key)) {
            showLog("pay, the order have not key " + key);
        }
        return data.containsKey(key);
    }

    /**
     * 金额去掉小数位之后取整数转换为String写回订单数据
     */
    private boolean updataOrderData(HashMap<String, String> data, PayCallBack callBack) {
        try {
            double res = Double.parseDouble(data.get("amount"));
            int amount = (int) res;
            data.put("amount", String.valueOf(amount));
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return false;
        }
        return true;
    }

    private void limitToPayFromRn(Context context, HashMap<String, String> data, PayCallBack callBack) {
        int version = 2;
        // Version 3 is chosen when is_verify_v3 exists and its open value is non-empty and not
        // "0". Otherwise version 2 applies, and that path reads is_verify.
        if (BnSdkData.getInstance().getInitData().is_verify_v3 != null
                && !TextUtils.isEmpty(BnSdkData.getInstance().getInitData().is_verify_v3.open)
                && !"0".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open)) {
            version = 3;
        }
        // Under version 3, verification is required only when open is "1" and fork_limit_pay is
        // "1". For example, open "2" selects version 3 but pays directly through the channel.
        if (version == 3) { //防沉迷开启，进入实名
            if ("1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open) && "1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.fork_limit_pay)) {
                limitToPay(context, data, 3, callBack);
            } else {
                buyFromChannel(context, data, callBack);
            }
        } else {//判断是否开启
            // Under version 2, any open value other than "0", including null, sends the order
            // through verification.
            if (!"0".equals(BnSdkData.getInstance().getInitData().is_verify.open)) {
                limitToPay(context, data, 2, callBack);
            } else {
                buyFromChannel(context, data, callBack);
            }
        }
    }

    /**
     * 防沉迷验证，结果为1代表验证通过，继续渠道支付
     *
     * @param callBack 支付结果回调
     */
    private void limitToPay(Context context, HashMap<String, String> data, int version, PayCallBack callBack) {
        BnLog.d("BnPlatformSdk", "will verifname from Pay");
        VerifyNamePayFlow flow = new VerifyNamePayFlow(context, data);
        // Result 1 means verification passed and the order goes on to the channel. Any other
        // result ends the payment with code 33 and the flow's message.
        flow.setCallback((result, msg) -> {
            if (result == 1) {
                buyFromChannel(context, data, callBack);
                return;
            }
            callBack.finish(33, msg);
        });
        flow.checkPay(version);
    }

    private void buyFromChannel(Context context, HashMap<String, String> data, PayCallBack callBack) {
        showLog("channel will pay");
        // For special game type "qhxz" the order is placed through BuyModel under channel id "148"
        // instead of the channel. Code 1 maps to 32 and anything else to 33, and the advert buy
        // hooks are not called.
        if ("qhxz".equals(SdkManager.getInstance().getSdkInfo().specialGameType)) {
            BuyModel bnOrderModel = new BuyModel();
            String channeid = "148";
            bnOrderModel.getBnOrder(channeid, data, (code, msg, orderEntity) -> {
                if (code == 1) {
                    callBack.finish(32, msg);
                } else {
                    callBack.finish(33, msg);
                }
            });
            return;
        }
        // Assumes the pay context is an Activity; buyStart and buyFinish both cast it.
        AdvertSDK.getInstance().buyStart((Activity) context);
        channelSdk.onPay(context, data, new PayCallBack() {
            @Override
            public void finish(int code, String msg) {

                // A channel code of 40 reaches the game as 32; every other code passes through
                // unchanged.
                code = code == 40 ? 32 : code;

                AdvertSDK.getInstance().buyFinish((Activity) context);
                callBack.finish(code, msg);
            }
        });
    }

    /**
     * 设置广告订单参数
     */
    private void setBuyResultToAdvert(HashMap<String, String> data, int code) {
        showLog("upload advert pay data is: " + data.toString());
        if (code == 40) {
            showLog("no upload advert pay, webcode = 3");
            return;
        }
        boolean isSuccess = (code == 32);
        int amount = 0;
        try {
            double amountDouble = Double.valueOf(data.get("amount"));
            amount = (int) amountDouble;
            AdvertEntity advertEntity = new AdvertEntity();
            AdvertEntity.Buy buy = new AdvertEntity.Buy();
            buy.productName = data.get("product_name");
            buy.productID = data.get("product_id");
            buy.buyPlatform = "\u9ed8\u8ba4";
            buy.isSuccess = isSuccess;
            buy.amount = amount;
            int mAmount = BnBuySDK.getInstance().getmAmount();
            // A positive amount held by BnBuySDK overrides the order amount and is then reset to
            // -1, so it is applied to one report only.
            if (mAmount > 0) {
                buy.amount = mAmount;
                BnBuySDK.getInstance().setmAmount(-1);
            }
            buy.bn_order_id = BnSdkStateManager.getInstance().getBn_order_id();
            advertEntity.buy = buy;
            AdvertSDK.getInstance().buy(advertEntity, data);
        } catch (Throwable e) {
            showLog("pay result upload advert error：" + e.getMessage());
            BnLog.catchLog(e);
        }
    }

    @Override
    public void createRoleInfo(final HashMap<String, Object> roleInfo) {
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("initRoleInfo fail, no init");
            return;
        }
        BnSdkData.getInstance().setUserInfo(roleInfo);
        AdvertSDK.getInstance().createRole(roleInfo);
        uploadRole(roleInfo, "CREATE");
        channelSdk.createRoleInfo(roleInfo);
    }

    @Override
    //角色信息统计上报
    public void initRoleInfo(final HashMap<String, Object> roleInfo) {
        // Entering the game needs a stored uid. Without one nothing is reported, and the period
        // and online-time timers are not started.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("initRoleInfo fail, no init");
            return;
        }
        String uid = (BnSdkData.getInstance().getChannelLoginEntity() == null) ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();
        if (StringUtils.isEmpty(uid)) {
            showLog("initRoleInfo fail, the uid is null");
            return;
        }
        BnSdkData.getInstance().setUserInfo(roleInfo);
        uploadRole(roleInfo, "GAME");
        AdvertSDK.getInstance().enterServer(roleInfo);
        // The period and online-time timers start here. onStop pauses them and onResume restarts
        // them.
        StatisticsSDK.getInstance().startPeriod();
        channelSdk.initRoleInfo(roleInfo);
        StatisticsSDK.getInstance().startOnlineTime();
    }

    @Override
    public void uploadRoleInfo(final HashMap<String, Object> roleInfo) {
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("uploadRoleInfo fail, no init");
            return;
        }
        // Same uid requirement as initRoleInfo, tagged "ROLEUPDATE" for statistics.
        String uid = (BnSdkData.getInstance().getChannelLoginEntity() == null) ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();
        if (StringUtils.isEmpty(uid)) {
            showLog("uploadRoleInfo fail, the uid is null");
            return;
        }
        BnSdkData.getInstance().setUserInfo(roleInfo);
        uploadRole(roleInfo, "ROLEUPDATE");
        AdvertSDK.getInstance().updateRole(roleInfo);
        channelSdk.uploadRoleInfo(roleInfo);
    }

    @Override
    public void uploadCustomEvent(String eventID, HashMap<String, Object> userInfo, HashMap<String, Object> customInfo) {
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("uploadCustomEvent fail, no init");
            return;
        }
        // No uid is required here: the uid, or "" when no login entity exists, is written into the
        // caller's userInfo map, which is changed in place. When userInfo is null the event is
        // still sent without it.
        String uid = (BnSdkData.getInstance().getChannelLoginEntity() == null) ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();
        if (userInfo != null) {
            BnSdkData.getInstance().setUserInfo(userInfo);
            userInfo.put("uid", uid);
        }
        StatisticsSDK.getInstance().uploadCustomEvent(eventID, JsonUtils.mapToMapString(customInfo), userInfo);
        AdvertSDK.getInstance().customEvent(eventID, customInfo);
        channelSdk.uploadCustomEvent(eventID, userInfo, customInfo);
    }

    @Override
    public void uploadMsgInfo(String type, String msg, HashMap<String, Object> userInfo) {
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("uploadMsgInfo fail, no init");
            return;
        }
        // Follows the same rules as uploadCustomEvent: no uid check, and the caller's userInfo map
        // gains a "uid" entry.
        String uid = (BnSdkData.getInstance().getChannelLoginEntity() == null) ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();
        if (userInfo != null) {
            BnSdkData.getInstance().setUserInfo(userInfo);
            userInfo.put("uid", uid);
        }
        StatisticsSDK.getInstance().uploadMsgInfo(type, msg, userInfo);
        channelSdk.uploadMsgInfo(type, msg, userInfo);
    }

    /**
     * Writes the uid into the caller's roleInfo before statistics reads it; disperType labels the
     * report as CREATE, GAME or ROLEUPDATE. Role data reaches the envelope module only while the
     * red-pack feature is open.
     */
    private void uploadRole(final HashMap<String, Object> roleInfo, String disperType) {
        String uid = (BnSdkData.getInstance().getChannelLoginEntity() == null) ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();
        if (StringUtils.isEmpty(uid)) {
            showLog("uploadRole fail, the uid is null");
            return;
        }
        roleInfo.put("uid", uid);
        StatisticsSDK.getInstance().initRoleInfo(roleInfo, disperType);
        if (EnvelopeModel.getInstance().isRedpackOpen()) {
            EnvelopeManager.getInstance().updateRoleInfo(BnSdkStateManager.getInstance().initContext, roleInfo);
        }
    }

    @Override
    public void exitGame(Context activity, final ExitGameCallBack back) {
        // Stored so onExitGame can pass an Activity to the advert cleanup.
        BnSdkStateManager.getInstance().exitContex = activity;
        channelSdk.exitGame(activity, new ExitGameCallBack() {
            @Override
            public void finish() {
                // Notifies FinishApplicationManager, which this instance registered with in
                // initTemplate, then waits 200 ms before calling the game's exit callback on the
                // main thread.
                FinishApplicationManager.getInstance().over(1);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        //延时回调游戏的退出
                        back.finish();
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                        BnBugCrashUtils.uploadEvent("\u9000\u51fa\u6e38\u620f-\u56de\u8c03\u5f02\u5e38",
                                BnBugCrashUtils.getErrorStack(e));
                    }
                }, 200);
            }
        });
    }

    //游戏退出通用回调，清理sdk状态和数据
    @Override
    public void onExitGame(int status) {
        //重置机器状态
        BnSdkStateManager.getInstance().lifeCycle = 0;
        try {
            //执行广告sdk清理
            if (BnSdkStateManager.getInstance().exitContex instanceof Activity) {
                AdvertSDK.getInstance().exitGame((Activity) BnSdkStateManager.getInstance().exitContex);
            }

            //游戏结束现场清理
            VerifyNameStateHelper.reset();
            VerifyNameStateHelper.clear();
            String uid = (BnSdkData.getInstance().getChannelLoginEntity() != null) ? BnSdkData.getInstance().getChannelLoginEntity().getUid() : "";
            StatisticsSDK.getInstance().endTime(uid);
            StatisticsSDK.getInstance().closeKick();
            StatisticsSDK.getInstance().closePeriod();
            StatisticsSDK.getInstance().stopOnlineTime(true);
            BnDialogFragmentManager.getInstance().clear();
            //退出前关闭所有浮点入口
            closeFloat();

            // 聚合销毁
            try {
                Class.forName("com.jaltano.adsdk.GroMoreManager");
                GroMoreManager.getInstance().onDestroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            showLog("exit game clean data error: " + e.getMessage());
            BnLog.catchLog(e);
        }
    }

    @Override
    public void closeFloat() {
        channelSdk.closeFloat();
    }

    @Override
    public void verifyName(Activity activity, VerifyNameCallBack back) {
        channelSdk.verifyName(activity, back);
    }

    /**
     * Only the listener is used; it is handed to VerifyNameGate.
     */
    public void setOnRnListener(Activity activity, OnCpRealNameListener listener) {
        VerifyNameGate.getInstance().setListener(listener);
    }

    /**
     * Takes real_name and real_id from the game's map and passes them to VerifyNameGate only under
     * the same flag or "bingniao" rule used for payment, and only when both values are non-empty.
     */
    public void updateUserInfo(Activity activity, HashMap<String, Object> data) {
        if (data == null) {
            return;
        }
        String realName = "";
        String realId = "";
        if (data.containsKey("real_name")) {
            realName = (String) data.get("real_name");
        }
        if (data.containsKey("real_id")) {
            realId = (String) data.get("real_id");
        }

        boolean hideFxBtn = true;
        try {
            // Reads the same manifest key as onPay but through SdkInfo.XML_IS_SHOW_FX_REAL_NAME,
            // with the same default of true and the same parseBoolean rule.
            String hideFxBtnStr = ManifestUtils.get(SdkInfo.XML_IS_SHOW_FX_REAL_NAME);
            if (!TextUtils.isEmpty(hideFxBtnStr)) {
                hideFxBtn = Boolean.parseBoolean(hideFxBtnStr);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        if (hideFxBtn || "bingniao".equals(ChannelSdkManager.channelName)) {
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(realId)) {
                return;
            }
            VerifyNameGate.getInstance().verify(realName, realId);
        }

    }

    @Override
    public void showFloat() {

    }

    @Override
    public void onCreate(Activity activity) {
        // Each forwarded lifecycle callback records its name in sdkLifeCycle; onRestart is the
        // only one that does not.
        BnSdkStateManager.getInstance().sdkLifeCycle = "onCreate";
        channelSdk.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onStart";
        channelSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        channelSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onResume";
        channelSdk.onResume(activity);
        AdvertSDK.getInstance().onResume(activity);
        // 从后台回到前台时，才进行统计上报
        if (BnSdkStateManager.getInstance().isBackground && (SdkUtils.isAppOnForeground(activity) || SdkUtils.isAppInTopTask(activity))) {
            showLog("inter page from Back-stage");
            //进入前台，后台状态复位
            BnSdkStateManager.getInstance().isBackground = false;
            String uid = (BnSdkData.getInstance().getChannelLoginEntity() == null || StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();
            //在线时间统计进程进行心跳维持
            StatisticsSDK.getInstance().startTime(uid);
            // For a verified session, an existing kick is replaced when kickState is not 0;
            // otherwise a new kick starts, but only when a uid is known.
            if (BnSdkStateManager.getInstance().lifeCycle == 3) {
                if (BnSdkStateManager.getInstance().kickState != 0) {
                    StatisticsSDK.getInstance().replaceKick();
                } else {
                    if (!StringUtils.isEmpty(uid)) {
                        startKick(uid);
                    }
                }
            }
            //重启在线时间进程
            StatisticsSDK.getInstance().reStartPeriod();
            //重启游戏时长计时器
            StatisticsSDK.getInstance().reStartOnlineTime();
        }
    }

    @Override
    public void onPause(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onPause";
        channelSdk.onPause(activity);
        AdvertSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onStop";
        channelSdk.onStop(activity);
        //在线时间激活进程执行停止
        if (!(SdkUtils.isAppOnForeground(activity)) || !(SdkUtils.isAppInTopTask(activity))) {
            showLog("into Back-stage");
            //标记后台状态
            BnSdkStateManager.getInstance().isBackground = true;
            String uid = (BnSdkData.getInstance().getChannelLoginEntity() == null || StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();
            //暂停一些计时
            StatisticsSDK.getInstance().endTime(uid);
            StatisticsSDK.getInstance().stopKick();
            StatisticsSDK.getInstance().stopPeriod();
            AdvertSDK.getInstance().enterHome(activity);
            //关闭在线计时
            StatisticsSDK.getInstance().stopOnlineTime(false);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onDestroy";
        channelSdk.onDestroy(activity);

        // 聚合销毁
        try {
            Class.forName("com.jaltano.adsdk.GroMoreManager");
            GroMoreManager.getInstance().onDestroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channelSdk.onNewIntent(activity, intent);
        AdvertSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // channelSdk is null-checked only in this forwarding method.
        if (channelSdk != null) {
            channelSdk.onWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public String getGameID() {
        // Reads from SdkManager's current SdkInfo; getOrientation can reflect the server override
        // applied by switchOrientation.
        return SdkManager.getInstance().getSdkInfo().gameId;
    }

    @Override
    public String getChannelID() {
        return SdkManager.getInstance().getSdkInfo().channelId;
    }

    @Override
    public String getAppID() {
        return SdkManager.getInstance().getSdkInfo().appId;
    }

    @Override
    public int getOrientation() {
        return SdkManager.getInstance().getSdkInfo().orientation;
    }

    public void getUserState(Activity context, ICallback callback) {
        JSONObject jsonObject;
        try {
            // Channels other than "bingniao" answer at once with code 1 and the channel's
            // real-name flag as "1" or "0". If reading the flag throws, the JSON holds only msg.
            if (!"bingniao".equals(ChannelSdkManager.channelName)) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u6210\u529f");
                    boolean realNameResult = ChannelRealNameInfoEntity.getInstance().isRealName();
                    jsonObject.put("is_real_name", realNameResult ? "1" : "0");
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                // 其他渠道使用渠道的实名状态
                callback.onFinished(1, jsonObject);
                return;
            }

            boolean verified = VerifyNameGate.getInstance().isVerified();
            // An unverified "bingniao" user gets no answer now. A callback is registered on
            // VerifyNameGate and answered with code 1 once the gate reports back, with
            // is_real_name "1" and details when verified, or "0" otherwise.
            if (!verified) {
                // 未认证时注册认证结束监听回调
                VerifyNameGate.getInstance().setCallback(() -> {
                    boolean verifiedNow = VerifyNameGate.getInstance().isVerified();
                    if (verifiedNow) {
                        JSONObject userState = new JSONObject();
                        try {
                            userState.put("msg", "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u6210\u529f");
                            userState.put("is_real_name", "1");
                            userState.put("real_name", VerifyNameGate.getInstance().getRealName());
                            userState.put("real_id", VerifyNameGate.getInstance().getRealId());
                            String age = VerifyNameGate.getInstance().getAge();
                            // age is added only when non-empty; real_name and real_id are always
                            // added on the verified path.
                            if (!TextUtils.isEmpty(age)) {
                                userState.put("age", age);
                            }
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                        }
                        callback.onFinished(1, userState);
                    } else {
                        JSONObject userState = new JSONObject();
                        try {
                            userState.put("msg", "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u6210\u529f");
                            userState.put("is_real_name", "0");
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                        }
                        callback.onFinished(1, userState);
                    }
                });
            } else {
                // 已认证，直接返回实名信息
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u6210\u529f");
                    jsonObject.put("is_real_name", "1");
                    jsonObject.put("real_name", VerifyNameGate.getInstance().getRealName());
                    jsonObject.put("real_id", VerifyNameGate.getInstance().getRealId());
                    String age = VerifyNameGate.getInstance().getAge();
                    if (!TextUtils.isEmpty(age)) {
                        jsonObject.put("age", age);
                    }
                    jsonObject.put("real_id", VerifyNameGate.getInstance().getRealId());
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                callback.onFinished(1, jsonObject);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("\u5176\u5b83-\u83b7\u53d6\u7528\u6237\u72b6\u6001\u9519\u8bef",
                    BnBugCrashUtils.getErrorStack(e));
            jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25");
                jsonObject.put("is_real_name", "0");
            } catch (Throwable ex) {
                BnLog.catchLog(ex);
            }
            callback.onFinished(0, jsonObject);
        }
    }

    @Override
    public void showRealName(Activity context, ShowRealNameCallBack callBack) {
        // Requires a verified session at lifeCycle 3. Otherwise the callback gets 0 and nothing is
        // shown.
        if (BnSdkStateManager.getInstance().lifeCycle < 3) {
            callBack.result(0, "\u5b9e\u540d\u8ba4\u8bc1\u5931\u8d25\uff0c\u5f53\u524d\u672a\u767b\u5f55\u5b8c\u6210\u3002");
            return;
        }
        boolean isShowRealNameLayout = true; //默认显示实名认证窗口
        try {
            String isShowFxRealNameStr = ManifestUtils.get(SdkInfo.XML_IS_SHOW_FX_REAL_NAME);
            if (!TextUtils.isEmpty(isShowFxRealNameStr)) {
                isShowRealNameLayout = Boolean.parseBoolean(isShowFxRealNameStr);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // The SDK's own verifier is used when the manifest flag is true, which is the default,
        // when the channel is "bingniao" or when SDK real name is enabled. Only when all three are
        // false does the channel show its own screen.
        if (isShowRealNameLayout || "bingniao".equals(ChannelSdkManager.channelName) || VerifyNameManager.getInstance().is_sdk_real_name()) {
            RealNameVerifier.getInstance().verify(context, callBack);
        } else {
            channelSdk.showRealName(context, callBack);
        }
    }

    @Override
    public void onRequestRunPermission(final Activity activity, final List<String> appPermissions, final ChannelCallback callback) {
        //先确认隐私协议，再进行各项初始化和权限申请
        getInstance().showProtocol(activity, new ICallback() {
            @Override
            public void onFinished(final int protocolCode, final JSONObject obj) {
                // OAID is started here only when the manifest flag is exactly "true", so its init
                // can wait until after the agreement.
                if ("true".equals(ManifestUtils.get(BnConstant.BN_SDK_DELAY_OAID))) {
                    BnLog.d("IbnSdk", "delay oaid init start");
                    BnMiitHelper.getInstance().init(ProxyApplication.context);
                }
                BuglyUtils.init(activity);
                BnBugCrashUtils.setDeviceInfo();
                //广告隐私协议确认
                AdvertSDK.getInstance().agreeProtocol(activity);
                TapLoginManager.getInstance().init(activity);
                SyPhoneLoginManager.getInstance().initAndRequestPhoneInfo(activity, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject obj) {
                        PermissionManager.getInstance().onRequestRunPermission(activity, appPermissions, new ICallback() {
                            @Override
                            public void onFinished(final int code, final JSONObject jsonObject) {
                                //记录权限申请结果
                                BnSdkStateManager.getInstance().lifeCycleName = "permissions_end";
                                // 权限步骤完成后进行sdk的统计启动
                                if (BN_Constants.Init.PERMISSION_SUCCESS == code) {
                                    //启动统计上报
                                    getInstance().sdkStart();
                                    channelSdk.onRequestRunPermission(activity, appPermissions, callback);
                                }
                                callback.onFinished(code, jsonObject);
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        //申请权限回调，互调转发
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        //第三方广告申请权限
        AdvertSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        channelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Collects installed-app information through BnPackgeManager for the given activity.
     */
    public HashMap<String, String> getAppInfos(final Activity activity) {
        return BnPackgeManager.getAllAppInfo(activity);
    }

}
