/*
 * Bridges calls from Unity scripts to the platform SDK and sends results back through
 * BnUnityCallBack. Most public methods log through showLog, post the work onto the UI thread of
 * UnityPlayer.currentActivity, and call the matching BN_Platform method there. The platform's
 * ICallback result then reaches Unity as three parts: the code, the result's "msg" field, and the
 * whole result JSON as text. getSDKConfigInfo and the role and task methods run on the calling
 * thread instead. pay and the role methods first turn a JSON string from Unity into a HashMap of
 * fixed keys before handing it to the platform.
 */
package com.jaltano.unity;

import android.text.TextUtils;
import android.util.Log;

import com.jaltano.sdk.platform.BN_Constants;
import com.jaltano.sdk.platform.BN_Platform;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.unity.iapi.BnUnityCallBack;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;

/**
 * BnUnitySdk
 */
public class BnUnitySDK {
    /**
     * Holds the shared instance, created on the first getInstance call.
     */
    private static BnUnitySDK bnUnitySdk;

    /**
     * Get BnUnitySdk Instance
     *
     * @return BnUnitySdk
     */
    public static BnUnitySDK getInstance() {
        // The unlocked check skips synchronization once the instance exists, and the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (bnUnitySdk == null) {
            synchronized (BnUnitySDK.class) {
                if (bnUnitySdk == null) {
                    bnUnitySdk = new BnUnitySDK();
                }
            }
        }
        return bnUnitySdk;
    }

    /**
     * Each public bridge method except getInstance logs through here under the BN_UNITY tag, so
     * one logcat filter shows the whole sequence of calls from Unity.
     */
    final void showLog(String msg) {
        Log.d("BN_UNITY", "[BnUnitySdk] " + msg);
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * SDK Init
     *
     * @param orientation    orientation
     * @param isDebug        isDebug
     * @param gameVersion    gameVersion
     * @param unityCallBack unityCallBack
     */
    public void init(final int orientation, final boolean isDebug, final String gameVersion, final BnUnityCallBack unityCallBack) {
        showLog("init Start , Orientation : " + orientation + " , isDebug : " + isDebug + " , gameVersion : " + gameVersion);
        // init returns at once, and the result reaches unityCallBack later, after the platform
        // finishes on the UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                InitConfig initConfig = new InitConfig(orientation);
                // Permissions are set to an empty list, and orientation is the only config value
                // taken from Unity.
                initConfig.setPermissions(new ArrayList<String>());
                BN_Platform.getInstance().init(UnityPlayer.currentActivity, initConfig, new ICallback() {
                    @Override
                    public final void onFinished(int code, JSONObject jsonObject) {
                        // The Android ID is read and sent whatever the result code is, so Unity
                        // gets device info even when init failed.
                        String androidId = DeviceInfoManager.getInstance().getAndroidID();
                        showLog("init End, andId: " + androidId);
                        JSONObject deviceInfo = new JSONObject();
                        try {
                            deviceInfo.put("device_id", androidId);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Unlike the other relays, the third argument here is the device JSON, not
                        // the platform's result object.
                        unityCallBack.onFinish(code, jsonObject.optString("msg"), deviceInfo.toString());
                    }
                });
            }
        });
    }

    /**
     * Get SDK Config Info
     *
     * @param unityCallBack unityCallBack
     */
    public void getSDKConfigInfo(final BnUnityCallBack unityCallBack) {
        showLog("getSDKConfigInfo Start");
        // This call runs synchronously on the calling thread and answers Unity before returning.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameID", BN_Platform.getInstance().getGameID());
            jsonObject.put("channelID", BN_Platform.getInstance().getChannelID());
            jsonObject.put("appID", BN_Platform.getInstance().getAppID());
            // On success Unity receives a JSON object holding gameID, channelID and appID read
            // from the platform, with a fixed success message.
            unityCallBack.onFinish(BN_Constants.CODE_SUCCESS, "获取成功", jsonObject.toString());
        } catch (Throwable throwable) {
            showLog("getSDKConfigInfoCallBack Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
            // Besides the local log, the failure is uploaded as a named event together with its
            // stack trace.
            BnBugCrashUtils.uploadEvent("Unity-回调SDK参数给研发失败", BnBugCrashUtils.getErrorStack(throwable));
            // Keys added before the failure stay in the object sent with CODE_ERROR, so Unity can
            // get a partial config: if getAppID throws, only gameID and channelID arrive.
            unityCallBack.onFinish(BN_Constants.CODE_ERROR, "获取失败", jsonObject.toString());
        }
    }

    /**
     * Login
     *
     * @param unityCallBack unityCallBack
     */
    public void login(final BnUnityCallBack unityCallBack) {
        showLog("login Start");
        // The relay passes the platform's code through unchanged and takes msg from the result's
        // "msg" field, which is an empty string when absent per optString. The full result goes
        // along as JSON text.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BN_Platform.getInstance().login(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public final void onFinished(int code, JSONObject jsonObject) {
                        unityCallBack.onFinish(code, jsonObject.optString("msg"), jsonObject.toString());
                    }
                });
            }
        });
    }

    /**
     * Login After Unity Pass To SDK
     *
     * @param data          data
     * @param unityCallBack unityCallBack
     */
    public void loginRsp(final String data, final BnUnityCallBack unityCallBack) {
        showLog("loginRsp Start , Data : " + data);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // data reaches the platform unchanged, and BnUnitySdkManager.getUserToken feeds a
                // server reply into the same onLoginRsp step.
                BN_Platform.getInstance().onLoginRsp(data, new ICallback() {
                    @Override
                    public final void onFinished(int code, JSONObject jsonObject) {
                        unityCallBack.onFinish(code, jsonObject.optString("msg"), jsonObject.toString());
                    }
                });
            }
        });
    }

    /**
     * Show User Center
     */
    public void showUserCenter() {
        showLog("showUserCenter Start");
        // No callback is taken, so Unity gets no result from this call.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BN_Platform.getInstance().showUserCenter(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * Get User Info
     *
     * @param unityCallBack unityCallBack
     */
    public void getUserInfo(final BnUnityCallBack unityCallBack) {
        showLog("getUserInfo Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BN_Platform.getInstance().getUserInfo(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public final void onFinished(int code, JSONObject jsonObject) {
                        unityCallBack.onFinish(code, jsonObject.optString("msg"), jsonObject.toString());
                    }
                });
            }
        });
    }

    /**
     * Show Real Name
     *
     * @param unityCallBack unityCallBack
     */
    public void showRealName(final BnUnityCallBack unityCallBack) {
        showLog("showRealName Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BN_Platform.getInstance().showRealName(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public final void onFinished(int code, JSONObject jsonObject) {
                        unityCallBack.onFinish(code, jsonObject.optString("msg"), jsonObject.toString());
                    }
                });
            }
        });
    }

    /**
     * Logout
     *
     * @param unityCallBack unityCallBack
     */
    public void logout(final BnUnityCallBack unityCallBack) {
        showLog("logout Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Unlike exit, logout reports its result back to Unity.
                BN_Platform.getInstance().logout(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public final void onFinished(int code, JSONObject jsonObject) {
                        unityCallBack.onFinish(code, jsonObject.optString("msg"), jsonObject.toString());
                    }
                });
            }
        });
    }

    /**
     * Pay
     *
     * @param orderInfo     orderInfo
     * @param unityCallBack unityCallBack
     */
    public void pay(String orderInfo, final BnUnityCallBack unityCallBack) {
        showLog("pay Start , OrderInfo :  " + orderInfo);
        try {
            // Malformed orderInfo throws here, before anything is posted, and Unity is answered
            // 33 (pay failed).
            final JSONObject jsonObject = new JSONObject(orderInfo);
            // Only these fifteen keys are forwarded and other fields in orderInfo are dropped. A
            // key that is missing is stored with a null value, because opt returns null and
            // HashMap accepts null values.
            final HashMap<String, Object> buyInfoMap = new HashMap<String, Object>();
            buyInfoMap.put("cp_order_id", jsonObject.opt("cp_order_id"));
            buyInfoMap.put("role_id", jsonObject.opt("role_id"));
            buyInfoMap.put("role_name", jsonObject.opt("role_name"));
            buyInfoMap.put("role_level", jsonObject.opt("role_level"));
            buyInfoMap.put("vip_level", jsonObject.opt("vip_level"));
            buyInfoMap.put("server_id", jsonObject.opt("server_id"));
            buyInfoMap.put("server_name", jsonObject.opt("server_name"));
            buyInfoMap.put("amount", jsonObject.opt("amount"));
            buyInfoMap.put("product_count", jsonObject.opt("product_count"));
            buyInfoMap.put("product_name", jsonObject.opt("product_name"));
            buyInfoMap.put("product_type", jsonObject.opt("product_type"));
            buyInfoMap.put("product_id", jsonObject.opt("product_id"));
            buyInfoMap.put("desc", jsonObject.opt("desc"));
            buyInfoMap.put("rate", jsonObject.opt("rate"));
            buyInfoMap.put("notify_url", jsonObject.opt("notify_url"));
            // The map is filled before posting, so the runnable only reads it. An exception thrown
            // later inside the runnable is outside this try, because it runs after pay has
            // returned.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    BN_Platform.getInstance().buy(UnityPlayer.currentActivity, buyInfoMap, new ICallback() {
                        @Override
                        public final void onFinished(int code, JSONObject jsonObject) {
                            unityCallBack.onFinish(code, jsonObject.optString("msg"), jsonObject.toString());
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
            showLog("pay Fail , Msg :  " + throwable.getMessage());
            BnLog.catchLog(throwable);
            // Unity still gets one answer on failure: the pay-failed code, a fixed message, and
            // the object from BN_SdkAdapter.jsonMsg as text.
            unityCallBack.onFinish(BN_Constants.Buy.BUY_FAIL, "支付失败", BN_SdkAdapter.jsonMsg("支付失败").toString());
        }
    }

    /**
     * Show Game Spirit
     */
    public void showGameSpirit() {
        showLog("showGameSpirit Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BN_Platform.getInstance().showGameSpirit(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * SDK Exit
     */
    public void exit() {
        showLog("exit Start");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Unity is never called back from exit, and only the QUIT_GAME code ends the app.
                BN_Platform.getInstance().exit(UnityPlayer.currentActivity, new ICallback() {
                    @Override
                    public final void onFinished(int code, JSONObject jsonObject) {
                        // Any other code leaves the game running with no further action.
                        if (code == BN_Constants.User.QUIT_GAME) {
                            try {
                                // 确保推出游戏
                                showLog("exit Success , kill process");
                                // The activity is finished first and the process is killed next,
                                // and System.exit runs only if the process is still alive after
                                // killProcess.
                                UnityPlayer.currentActivity.finish();
                                int pid = android.os.Process.myPid();
                                if (pid != 0) {
                                    android.os.Process.killProcess(pid);
                                }
                                System.exit(0);
                            } catch (Throwable e) {
                                BnLog.catchLog(e);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Upload Create Role
     *
     * @param roleInfo roleInfo
     */
    public void onUploadCreateRole(String roleInfo) {
        showLog("start onUploadCreateRole , RoleInfo : " + roleInfo);
        try {
            // getRoleInfo catches its own parse errors and returns an empty map, so bad role JSON
            // still reaches the platform as a map with no fields. This catch covers failures in
            // the platform call.
            HashMap<String, Object> roleInfoMap = getRoleInfo(roleInfo);
            BN_Platform.getInstance().onUploadCreateRole(UnityPlayer.currentActivity, roleInfoMap);
        } catch (Throwable throwable) {
            showLog("onUploadCreateRole Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }
    }

    /**
     * onLoginRoleInfo
     *
     * @param roleInfo roleInfo
     */
    public void onLoginRoleInfo(String roleInfo) {
        showLog("start onLoginRoleInfo , RoleInfo : " + roleInfo);
        try {
            // Same flow as onUploadCreateRole; only the platform method differs.
            HashMap<String, Object> roleInfoMap = getRoleInfo(roleInfo);
            BN_Platform.getInstance().onLoginRoleInfo(UnityPlayer.currentActivity, roleInfoMap);
        } catch (Throwable throwable) {
            showLog("onLoginRoleInfo Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }
    }

    /**
     * onUpdateRoleInfo
     *
     * @param roleInfo roleInfo
     */
    public void onUpdateRoleInfo(String roleInfo) {
        showLog("start onUpdateRoleInfo , RoleInfo : " + roleInfo);
        try {
            HashMap<String, Object> roleInfoMap = getRoleInfo(roleInfo);
            BN_Platform.getInstance().onUpdateRoleInfo(UnityPlayer.currentActivity, roleInfoMap);
        } catch (Throwable throwable) {
            showLog("onUpdateRoleInfo Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }
    }

    /**
     * getRoleInfo
     *
     * @param roleInfoJson roleInfoJson
     */
    private HashMap<String, Object> getRoleInfo(String roleInfoJson) {
        // The map is created outside the try, so a parse failure returns it empty instead of null.
        HashMap<String, Object> roleInfoMap = new HashMap<String, Object>();
        try {
            // Keys are copied under their own names with values in their raw JSON types. For
            // example, roleInfo {"uid":"7"} gives uid "7" plus nine keys mapped to null.
            JSONObject jsonObject = new JSONObject(roleInfoJson);
            roleInfoMap.put("uid", jsonObject.opt("uid"));
            roleInfoMap.put("rid", jsonObject.opt("rid"));
            roleInfoMap.put("rn", jsonObject.opt("rn"));
            roleInfoMap.put("rl", jsonObject.opt("rl"));
            roleInfoMap.put("vl", jsonObject.opt("vl"));
            roleInfoMap.put("sid", jsonObject.opt("sid"));
            roleInfoMap.put("sn", jsonObject.opt("sn"));
            roleInfoMap.put("rcoin", jsonObject.opt("rcoin"));
            roleInfoMap.put("party", jsonObject.opt("party"));
            roleInfoMap.put("rctime", jsonObject.opt("rctime"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return roleInfoMap;
    }

    /**
     * onReportTaskEvent
     *
     * @param roleInfo      roleInfo
     * @param taskIdentify taskIdentify
     */
    public void onReportTaskEvent(String roleInfo, String taskIdentify) {
        showLog("onReportTaskEvent Start , taskName : " + taskIdentify + " , RoleInfo : " + roleInfo);
        try {
            HashMap<String, Object> roleInfoMap = getRoleInfo(roleInfo);
            BN_Platform.getInstance().onReportTaskEvent(UnityPlayer.currentActivity, taskIdentify, roleInfoMap);
        } catch (Throwable throwable) {
            showLog("onReportTaskEvent Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }
    }

    /**
     * onReportTaskEvent with event value
     * @param roleInfo roleInfo
     * @param taskIdentify taskIdentify
     * @param eventValue event value as JSON, may be empty
     */
    public void onReportTaskEvent(String roleInfo, String taskIdentify, String eventValue) {
        showLog("onReportTaskEvent Start , taskName : " + taskIdentify + " , RoleInfo : " + roleInfo + ", eventValue: " + eventValue);
        try {
            HashMap<String, Object> eventValueMap = new HashMap<String, Object>();
            // A null or empty eventValue gives an empty map without parsing. If jsonToMap throws,
            // the catch skips the report entirely.
            if (!TextUtils.isEmpty(eventValue)) {
                eventValueMap = JsonUtils.jsonToMap(eventValue);
            }
            HashMap<String, Object> roleInfoMap = getRoleInfo(roleInfo);
            BN_Platform.getInstance().onReportTaskEvent(UnityPlayer.currentActivity, taskIdentify, roleInfoMap, eventValueMap);
        } catch (Throwable throwable) {
            showLog("onReportTaskEvent Fail , Msg : " + throwable.getMessage());
            BnLog.catchLog(throwable);
        }
    }

}
