/*
 * Bridges a game engine to BN_Platform through JSON strings. Each public sdk* method parses the
 * game's JSON into an InitConfig or a HashMap and calls the matching BN_Platform method. It then
 * passes the result back through the matching BnOlEngineCallBack method as a JSON string that
 * carries a "code" key. One shared instance holds the Activity and callback set by initEngine, so
 * that call must come first; until then the flows with a callback report a failure code and the
 * role flows do nothing. Login, logout, pay and the role uploads are posted to the main thread,
 * while init, login verification and the getters run on the caller's thread.
 */
package com.jaltano.sdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.statistics.BnLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;

public class BnOlEngineAdapter {

    /**
     * Set only by initEngine; each flow checks it for null before calling BN_Platform.
     */
    private Activity mActivity;
    private static BnOlEngineAdapter bnOlEngineAdapter;

    /**
     * Lazily creates the single instance with double-checked locking, so every caller shares the
     * same stored Activity and callback.
     */
    public static BnOlEngineAdapter getInstance(){
        if(bnOlEngineAdapter == null){
            synchronized (BnOlEngineAdapter.class) {
                if (bnOlEngineAdapter == null){
                    bnOlEngineAdapter = new BnOlEngineAdapter();
                }
            }
        }
        return bnOlEngineAdapter;
    }

    private void showLog(String message){
        BnLog.d("BnOlEngineAdapter", message);
    }

    /**
     * Receiver for every result; each send is guarded by a null check, so results are dropped
     * while no callback is set.
     */
    private BnOlEngineCallBack bnOlEngineCallBack;

    /**
     * Overwrites both fields on each call; the platform callbacks read the field when they finish,
     * so results of requests already in flight also go to the new callback.
     */
    public void initEngine(Activity activity, BnOlEngineCallBack bnOlEngineCallBack){
        this.mActivity = activity;
        this.bnOlEngineCallBack = bnOlEngineCallBack;
    }

    /**
     * Builds the failure payload {"code":code,"msg":msg}, the same shape the success paths produce
     * by adding "code" to the platform result; if building fails the game gets an empty string.
     */
    private String callBackError(int code, String msg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            return jsonObject.toString();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }

    public void sdkInit(String jsonString){
        try{
            showLog("game call sdkInit");
            JSONObject initData = new JSONObject(jsonString);
            // Missing keys fall back to PORTRAIT and debug on. Any parse failure, including
            // null input, is reported as code 65 (Init.INIT_FAIL).
            int orientation = initData.optInt("orientation", SdkInfo.PORTRAIT);
            boolean isDebug = initData.optBoolean("is_debug", true);

            // Permissions are passed as an empty list, and the debug flag is applied after
            // construction.
            InitConfig initConfigInfo = new InitConfig(orientation);
            initConfigInfo.setDebug(isDebug);
            initConfigInfo.setPermissions(new ArrayList<String>());
            init(initConfigInfo);
        }catch (Throwable e){
            BnLog.catchLog(e);
            showLog("game call sdkInit error");
            if(bnOlEngineCallBack != null){
                bnOlEngineCallBack.sdkInitCallBack(callBackError(BN_Constants.Init.INIT_FAIL, "初始化失败"));
            }
        }

    }

    /**
     * Without an Activity this reports INIT_FAIL (65) at once instead of calling the platform.
     */
    private void init(InitConfig initConfigInfo){
        if(mActivity == null){
            if(bnOlEngineCallBack != null){
                bnOlEngineCallBack.sdkInitCallBack(callBackError(BN_Constants.Init.INIT_FAIL, "初始化失败，获取上下文失败。"));
            }
            return;
        }
        showLog("start sdk init");
        BN_Platform.getInstance().init(mActivity, initConfigInfo, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject result) {
                try{
                    // Adds the platform's result code to its JSON, replacing any existing "code"
                    // key, so the game reads the outcome and the platform's fields from one
                    // object.
                    result.put("code", resultCode);
                }catch (Throwable e){
                    BnLog.catchLog(e);
                }

                if(bnOlEngineCallBack != null){
                    bnOlEngineCallBack.sdkInitCallBack(result.toString());
                }
            }
        });
    }

    public void sdkLogin(){
        showLog("game call sdkLogin");
        // Posting to the main looper makes this return before login starts; anything login throws
        // happens on the main thread and is caught inside the Runnable, not by the caller.
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            @Override
            public void run() {
                try{
                    login();
                }catch (Throwable e){
                    BnLog.catchLog(e);
                }
            }
        });
    }

    /**
     * Reports LOGIN_FAIL (1) when initEngine has not supplied an Activity; otherwise the platform
     * result comes back through sdkLoginCallBack with "code" added.
     */
    private void login(){
        if(mActivity == null){
            if(bnOlEngineCallBack != null){
                bnOlEngineCallBack.sdkLoginCallBack(callBackError(BN_Constants.User.LOGIN_FAIL, "登录失败，获取上下文失败。"));
            }
            return;
        }
        showLog("start sdk login");
        BN_Platform.getInstance().login(mActivity, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject result) {
                try{
                    result.put("code", resultCode);
                }catch (Throwable e){
                    BnLog.catchLog(e);
                }

                if(bnOlEngineCallBack != null){
                    bnOlEngineCallBack.sdkLoginCallBack(result.toString());
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. Null or empty input is answered with LOGIN_RSP_FAIL (8), and
     * invalid JSON also ends in LOGIN_RSP_FAIL through the catch below.
     */
    public void sdkLoginRsp(String jsonString){
        showLog("game call sdkLoginRsp");
        try{
            if(TextUtils.isEmpty(jsonString)){
                JSONObject result = new JSONObject();
                try {
                    result.put("code", BN_Constants.User.LOGIN_RSP_FAIL);
                    result.put("msg", "获取请求数据为空");
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                if(bnOlEngineCallBack != null){
                    bnOlEngineCallBack.sdkLoginRspCallBack(callBackError(BN_Constants.User.LOGIN_RSP_FAIL, "获取请求数据为空"));
                }

                return;
            }

            JSONObject loginRspData = new JSONObject(jsonString);
            // A missing "login_rsp" becomes an empty string rather than an error. "extra" is
            // optional, and its top-level keys are copied with their JSON types; for example,
            // {"login_rsp":"t","extra":{"a":1}} passes "t" and {a=1}.
            String loginRsp = loginRspData.optString("login_rsp");
            JSONObject extraData = loginRspData.optJSONObject("extra");
            HashMap<String, Object> extra = new HashMap<>();
            if(extraData != null){
                for(Iterator<String> iter = extraData.keys(); iter.hasNext();) {
                    String key = iter.next();
                    extra.put(key, extraData.get(key));
                }
            }
            loginRsp(loginRsp, extra);
        }catch (Throwable e){
            BnLog.catchLog(e);
            showLog("game call sdkLoginRsp error");
            if(bnOlEngineCallBack != null){
                bnOlEngineCallBack.sdkLoginRspCallBack(callBackError(BN_Constants.User.LOGIN_RSP_FAIL, "登录二次验证失败"));
            }
        }
    }

    /**
     * The Activity serves only as a readiness check here; onLoginRsp is not given it.
     */
    private void loginRsp(String loginRsp, HashMap<String, Object> params){
        if(mActivity == null){
            if(bnOlEngineCallBack != null) {
                bnOlEngineCallBack.sdkLoginRspCallBack(callBackError(BN_Constants.User.LOGIN_RSP_FAIL, "登录二次验证失败，获取上下文失败。"));
            }
            return;
        }

        BN_Platform.getInstance().onLoginRsp(loginRsp, params, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject result) {
                try{
                    result.put("code", resultCode);
                }catch (Throwable e){
                    BnLog.catchLog(e);
                }

                if(bnOlEngineCallBack != null){
                    bnOlEngineCallBack.sdkLoginRspCallBack(result.toString());
                }
            }
        });
    }

    public void sdkLogout(){
        showLog("game call sdkLogout");
        // As with sdkLogin, the work is posted and this returns at once; a missing Activity gives
        // LOGOUT_FAIL (22) through sdkLogoutCallBack.
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            @Override
            public void run() {
                try{
                    logout();
                }catch (Throwable e){
                    BnLog.catchLog(e);
                }
            }
        });
    }

    private void logout(){
        if(mActivity == null){
            if(bnOlEngineCallBack != null) {
                bnOlEngineCallBack.sdkLogoutCallBack(callBackError(BN_Constants.User.LOGOUT_FAIL, "注销失败，获取上下文失败。"));
            }
            return;
        }

        BN_Platform.getInstance().logout(mActivity, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject result) {
                try{
                    result.put("code", resultCode);
                }catch (Throwable e){
                    BnLog.catchLog(e);
                }

                if(bnOlEngineCallBack != null){
                    bnOlEngineCallBack.sdkLogoutCallBack(result.toString());
                }
            }
        });
    }

    /**
     * Parsing happens on the caller's thread, so empty or invalid JSON is reported with BUY_FAIL
     * (33) before this returns. Only the platform call is posted to the main thread, and its
     * result arrives later through sdkPayCallBack.
     */
    public void sdkPay(String jsonString){
        try{
            showLog("game call sdkPay");
            if(TextUtils.isEmpty(jsonString)){
                if(bnOlEngineCallBack != null){
                    bnOlEngineCallBack.sdkPayCallBack(callBackError(BN_Constants.Buy.BUY_FAIL, "支付失败，获取请求数据为空。"));
                }
                return;
            }

            JSONObject paramJson = new JSONObject(jsonString);

            HashMap<String, Object> buyParams = new HashMap<>();
            // Each top-level key becomes a pay parameter with its JSON value unchanged; for
            // example, {"price":6,"name":"x"} gives {price=6, name=x}.
            for(Iterator<String> iter = paramJson.keys(); iter.hasNext();) {
                String key = iter.next();
                buyParams.put(key, paramJson.get(key));
            }

            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    try{
                        pay(buyParams);
                    }catch (Throwable e){
                        BnLog.catchLog(e);
                    }
                }
            });

        }catch (Throwable e){
            showLog("game call sdkPay error");
            BnLog.catchLog(e);
            if(bnOlEngineCallBack != null){
                bnOlEngineCallBack.sdkPayCallBack(callBackError(BN_Constants.Buy.BUY_FAIL, "支付失败"));
            }
        }
    }

    private void pay(HashMap<String, Object> buyParams){
        // A missing Activity or map is reported with BUY_FAIL (33) under the context-failure
        // message.
        if(mActivity == null || buyParams == null){
            if(bnOlEngineCallBack != null){
                bnOlEngineCallBack.sdkPayCallBack(callBackError(BN_Constants.Buy.BUY_FAIL, "支付失败，获取上下文失败。"));
            }
            return;
        }

        BN_Platform.getInstance().buy(mActivity, buyParams, new ICallback(){
            @Override
            public void onFinished(int resultCode, JSONObject result) {
                try{
                    result.put("code", resultCode);
                }catch (Throwable e){
                    BnLog.catchLog(e);
                }

                if(bnOlEngineCallBack != null){
                    bnOlEngineCallBack.sdkPayCallBack(result.toString());
                }
            }
        });
    }

    /**
     * The role methods share one shape: parse on the caller's thread, post the platform upload to
     * the main thread, and send no result to the game. Parse errors are only logged and a missing
     * Activity is skipped silently.
     */
    public void sdkCreateRole(String createData){
        try{
            showLog("game call sdkCreateRole");
            JSONObject createJson = new JSONObject(createData);
            HashMap<String, Object> roleData = new HashMap<>();
            for(Iterator<String> iter = createJson.keys(); iter.hasNext();) {
                String key = iter.next();
                roleData.put(key, createJson.get(key));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    try{
                        createRole(roleData);
                    }catch (Throwable e){
                        BnLog.catchLog(e);
                    }
                }
            });
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
    }

    /**
     * Returns silently without an Activity, so a role upload made before initEngine is lost.
     */
    private void createRole(HashMap<String, Object> roleData){
        if(mActivity == null){
            return;
        }
        BN_Platform.getInstance().onUploadCreateRole(mActivity, roleData);
    }

    public void sdkUpdateRole(String updateData){
        try{
            showLog("game call sdkUpdateRole");
            JSONObject updateJson = new JSONObject(updateData);
            HashMap<String, Object> roleData = new HashMap<>();
            for(Iterator<String> iter = updateJson.keys(); iter.hasNext();) {
                String key = iter.next();
                roleData.put(key, updateJson.get(key));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    try{
                        updateRole(roleData);
                    }catch (Throwable e){
                        BnLog.catchLog(e);
                    }
                }
            });
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
    }

    /**
     * Same silent skip without an Activity as createRole.
     */
    private void updateRole(HashMap<String, Object> roleData){
        if(mActivity == null){
            return;
        }
        BN_Platform.getInstance().onUpdateRoleInfo(mActivity, roleData);
    }

    /**
     * Parsed the same way as sdkCreateRole, but the data goes to the platform's login role
     * handler.
     */
    public void sdkInitRole(String initData){
        try{
            showLog("game call sdkInitRole");
            JSONObject initJson = new JSONObject(initData);
            HashMap<String, Object> roleData = new HashMap<>();
            for(Iterator<String> iter = initJson.keys(); iter.hasNext();) {
                String key = iter.next();
                roleData.put(key, initJson.get(key));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    try{
                        initRole(roleData);
                    }catch (Throwable e){
                        BnLog.catchLog(e);
                    }
                }
            });
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
    }

    private void initRole(HashMap<String, Object> roleData){
        if(mActivity == null){
            return;
        }
        BN_Platform.getInstance().onLoginRoleInfo(mActivity, roleData);
    }

    /**
     * The getters answer synchronously on the caller's thread, need no Activity, and skip the
     * platform query entirely when no callback is set.
     */
    public void sdkGetGameId(){
        if(bnOlEngineCallBack != null){
            String gameId = BN_Platform.getInstance().getGameID();
            bnOlEngineCallBack.sdkGetGameIdCallBack(gameId);
        }
    }

    public void sdkGetChannelID(){
        if(bnOlEngineCallBack != null){
            String channelID = BN_Platform.getInstance().getChannelID();
            bnOlEngineCallBack.sdkGetChannelIDCallBack(channelID);
        }
    }

    public void sdkGetAppId(){
        if(bnOlEngineCallBack != null){
            String appId = BN_Platform.getInstance().getAppID();
            bnOlEngineCallBack.sdkGetAppIdCallBack(appId);
        }
    }

    /**
     * Queries the platform only when an Activity is set and sends only when a callback is set. The
     * string map becomes a flat JSON object; for example, {name=x} gives {"name":"x"}. Any failure
     * is only logged.
     */
    public void sdkGetAppInfo(){
        try{
            if(mActivity != null){
                HashMap<String, String> appInfos = BN_Platform.getInstance().getAppInfos(mActivity);
                JSONObject appInfoJSON = new JSONObject(appInfos);
                String appInfoJsonString = appInfoJSON.toString();
                if(bnOlEngineCallBack != null){
                    bnOlEngineCallBack.sdkGetAppInfo(appInfoJsonString);
                }
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
    }
}
