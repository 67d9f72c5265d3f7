/*
 * Wraps the Reyun SolarEngine SDK in one shared instance that reports registration, login, logout,
 * custom events and deep links. preInit and init both get the app key from getConfig, which checks
 * a JSON file in META-INF first and then one in assets. init starts an OAID request, whose result
 * goes to BnMiitHelper, and starts SolarEngine initialization. isInit turns true only when that
 * callback reports state 0. Until then, every tracking method logs and returns, while onCreate and
 * onNewIntent forward deep-link URIs without that check.
 */
package com.jaltano.sdk.advert.ry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.reyun.plugin.oaid.GetOaidManager;
import com.reyun.plugin.oaid.OaidInfo;
import com.reyun.plugin.oaid.OaidResultCallback;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 热云广告SDK
 */
public class RyLogSDK {
    /**
     * Created eagerly when the class loads, so every caller shares this object and its isInit
     * flag.
     */
    private static final RyLogSDK instance = new RyLogSDK();
    /**
     * Written only from the initialization callback; setUid, signUp, login, logout and customEvent
     * all refuse to run while it is false.
     */
    private boolean isInit = false;

    public static RyLogSDK getInstance(){
        return instance;
    }

    private void showLog(String msg){
        BnLog.d("RyLogSDK",msg);
    }

    /**
     * 预初始化
     */
    public void preInit(Context context){
        showLog("preInit advert from reyun");
        String appKey = getConfig(context,"AppKey");
        // Unlike init, this passes the key on even when getConfig returned an empty string.
        SolarEngineManager.getInstance().preInit(context, appKey);
    }

    public void init(Context context){
        try{
            // Returns early only after an earlier initialize callback has already reported state
            // 0.
            if(isInit) return;
            showLog("init advert from reyun");
            String appKey = getConfig(context,"AppKey");
            showLog("appKey : " + appKey);
            String channel = SdkManager.getInstance().getSdkInfo().xmlChannel;
            // An empty key stops setup before any SolarEngine call, so isInit stays false.
            if(TextUtils.isEmpty(appKey)){
                showLog("init error, appKey is null");
                return;
            }

            SolarEngineConfig config = new SolarEngineConfig.Builder()
                    .logEnabled()                       // 开启日志输出
                    .isDebugModel(false)      // 是否使用SDK Debug模式。
                    .build();

            SolarEngineManager.getInstance().setChannel(channel);

            // 获取OAID并同步给MIIT辅助类
            GetOaidManager.getInstance().doGetOaid(context, new OaidResultCallback() {
                @Override
                public void doGetSuccess(OaidInfo info) {
                    showLog("reyun oaid: " + info.getOaid());
                    // The OAID request runs separately from SolarEngine initialization, so
                    // BnMiitHelper gets the value whether or not initialization later succeeds.
                    BnMiitHelper.getInstance().setOaid(info.getOaid());
                }

                @Override
                public void doGetFailed(String msg) {
                    showLog("reyun getOaid fail, msg: " + msg);
                }
            });

            // isInit changes only inside this callback, not when initialize returns.
            SolarEngineManager.getInstance().initialize(context, appKey, config, new OnInitializationCallback() {
                @Override
                public void onInitializationCompleted(int state) {
                    // code是0代表SDK初始化成功
                    if (state == 0) {
                        isInit = true;
                        showLog("init success");
                    } else {
                        //SDK初始化异常
                        showLog("init fail, code: " + state);
                    }
                }
            });
        } catch(Throwable e){
            // Any failure here, including a missing SDK info object, is logged and leaves isInit
            // false.
            BnLog.catchLog(e);
        }
    }

    public void setUid(String uid){
        if(!isInit){
            showLog("setUid fail , no init");
            return;
        }
        try{
            if(TextUtils.isEmpty(uid)) {
                showLog("setUid fail, uid is null");
                return;
            }
            SolarEngineManager.getInstance().login(uid); //设置登录的账号ID传入SDK
            showLog("setUid success, " + uid);
        } catch (Throwable e){
            showLog("setUid fail, uid is null");
        }
    }

    public void signUp(String userUnit, String uid){
        if(!isInit){
            showLog("signUp fail, no init");
            return;
        }
        try{
            JSONObject properties=new JSONObject();
            if(!TextUtils.isEmpty(uid)){
                // setUid logs the account in before the register event is sent, and the same id
                // goes into user_id. With an empty uid, the event is sent with empty properties.
                setUid(uid);
                properties.put("user_id",uid);
            }
            // userUnit is passed as the first model argument, and the result is fixed to
            // "success".
            SERegisterEventModel model = new SERegisterEventModel(userUnit, "success", properties);
            SolarEngineManager.getInstance().trackAppRegister(model);
            showLog("signUp success");
        } catch(Throwable e){
            BnLog.catchLog(e);
            showLog("signUp fail, msg: " + e.getMessage());
        }
    }

    public void login(){
        if(!isInit){
            showLog("login fail , no init");
            return;
        }
        try{
            // If the login entity is null, the exception is caught and no login event is sent.
            String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            if(!TextUtils.isEmpty(uid)){
                setUid(uid);
            }
            // Login type is fixed to "normal", with empty properties.
            SELoginEventModel model = new SELoginEventModel("normal", "success", new JSONObject());
            SolarEngineManager.getInstance().trackAppLogin(model);
            showLog("login success");
        } catch(Throwable e){
            BnLog.catchLog(e);
            showLog("login fail, msg: " + e.getMessage());
        }
    }

    public void logout(){
        if(!isInit){
            showLog("logout fail , no init");
            return;
        }
        try{
            SolarEngineManager.getInstance().logout();
            showLog("logout success");
        } catch(Throwable e){
            BnLog.catchLog(e);
        }
    }

    public void customEvent(String eventName, HashMap<String, Object> eventValue){
        if(!isInit){
            showLog("customEvent fail , no init");
            return;
        }
        // This conversion runs outside the try, so an exception from mapToJson reaches the caller.
        JSONObject jsonValue = JsonUtils.mapToJson(eventValue);
        try{
            SECustomEventModel model = new SECustomEventModel(eventName, new JSONObject(), jsonValue);
            SolarEngineManager.getInstance().track(model);
            showLog("customEvent success, eventName: " + eventName + ", eventValue: " + jsonValue);
        } catch(Throwable e){
            BnLog.catchLog(e);
        }
    }

    /**
     * There is no isInit check, so a launch deep link is forwarded even before initialization.
     */
    public void onCreate(Activity activity){
        showLog("onCreate start");
        Uri uri = activity.getIntent().getData();
        if(uri != null){
            showLog("onCreate success, data: " + uri);
            SolarEngineManager.getInstance().appDeeplinkOpenURI(uri);
        }
    }

    public void onNewIntent(Intent intent){
        showLog("onNewIntent start");
        Uri uri = intent.getData();
        if(uri != null){
            showLog("onNewIntent success, data: " + uri);
            SolarEngineManager.getInstance().appDeeplinkOpenURI(uri);
        }
    }

    /**
     * 获取配置
     */
    private String getConfig(Context context, String key){
        String value = "";
        // Looks the file up through the app context from SdkManager, not the context parameter.
        // The first non-empty value wins: a key missing from the META-INF file gives "", and the
        // lookup falls through to the assets file.
        String data = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(), "ry_sdk_config.json");
        if(!TextUtils.isEmpty(data)){
            value = JsonUtils.getJsonDataValue(data,key);
            if(!TextUtils.isEmpty(value)){
                return value;
            }
        }
        data = AssetsUtils.getFile(context, "bnsdk/config/ry_sdk_config.json");
        if(!TextUtils.isEmpty(data)){
            value = JsonUtils.getJsonDataValue(data,key);
        }
        // Returns "" when neither file yields the key.
        return value;
    }

}
