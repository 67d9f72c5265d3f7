/*
 * Wraps the TapTap SDK for login, auto-login, in-app update and logout, using a client id and
 * token read from manifest entries. init must run first: it re-reads the credentials and
 * initializes the SDK once. Until both credentials exist and init has succeeded, every other
 * method returns early, and the login methods report code 1 with an "unsupported login method"
 * message. Successful logins go through handleLoginResult, which sends code 0 with the token
 * string, name and uid. Errors report code 1 and a user cancel reports code 2.
 */
package com.jaltano.bn.login.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class TapLoginManager {

    /**
     * Created lazily by getInstance using double-checked locking.
     */
    private static TapLoginManager instance;
    /**
     * Set only after TapTapSdk.init returns without throwing and never cleared, so the SDK is set
     * up at most once per instance.
     */
    private boolean initialized = false;
    private String clientId = "";
    private String clientToken = "";

    public final boolean isConfigured() {
        // Both values start as empty strings, so this is false until init has loaded non-empty
        // manifest values.
        return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientToken);
    }

    private static String getClientId() {
        return ManifestUtils.get("BN_TAP_SDK_CLIENT_ID");
    }

    private static String getClientToken() {
        return ManifestUtils.get("BN_TAP_SDK_CLIENT_TOKEN");
    }

    private final String tag = "TapLoginManager";

    public static TapLoginManager getInstance() {
        if (instance == null) {
            synchronized (TapLoginManager.class) {
                if (instance == null) {
                    instance = new TapLoginManager();
                }
            }
        }
        return instance;
    }

    public TapLoginManager() {}

    public final void init(Context context) {
        // Credentials are re-read on every call, even once initialized, so isConfigured reflects
        // what ManifestUtils returns now.
        clientId = getClientId();
        clientToken = getClientToken();

        if (!isConfigured()) {
            return;
        }

        if (initialized) {
            return;
        }

        try {
            BnLog.d(tag, "start init, cid: " + clientId);
            TapTapSdkOptions opt = new TapTapSdkOptions(clientId, clientToken, 0);
            opt.setEnableLog(true);
            TapTapSdk.init(context, opt);
            initialized = true;
            BnLog.d(tag, "init success");
        } catch (Throwable e) {
            // A failed init leaves initialized false, so a later init call tries again.
            e.printStackTrace();
        }
    }

    public final void updateGame(Activity activity) {
        // Does nothing unless configured and initialized; only a cancel is noticed, and only in
        // the log.
        if (!isConfigured()) {
            return;
        }

        if (!initialized) {
            return;
        }

        try {
            BnLog.d(tag, "start updateGame");

            TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
                @Override
                public void onCancel() {
                    BnLog.d(tag, "updateGame cancel");
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            BnLog.d(tag, "updateGame fail, msg: " + e.getMessage());
            BnBugCrashUtils.uploadEvent("TapTap显示更新异常", BnBugCrashUtils.getErrorStack(e));
        }
    }

    public final void autoLogin(ICallback callback) {
        if (!isConfigured()) {
            // Both guards send the same code 1 message, so callers cannot tell missing credentials
            // from an init that was skipped or failed.
            callback.onFinished(1, JsonUtils.toMsg("不支持的登录方式"));
            return;
        }
        if (!initialized) {
            callback.onFinished(1, JsonUtils.toMsg("不支持的登录方式"));
            return;
        }
        try {
            BnLog.d(tag, "start autoLogin");
            // 检测是否已经登陆过。如果没有登陆过，会返回null
            TapTapAccount currentAccount = TapTapLogin.getCurrentTapAccount();
            // Auto-login never opens TapTap's UI: it reuses the cached account or fails with code
            // 1 and a toast saying the login state has expired.
            if (currentAccount != null) {
                BnLog.d(tag, "has login TapTapAccount");
                handleLoginResult(currentAccount, callback);
                return;
            } else {
                ToastUtils.show("登录状态已失效，请尝试重新登录。");
                callback.onFinished(1, JsonUtils.toMsg("登录状态已失效，请尝试重新登录"));
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtils.show("登录状态异常，请尝试重新登录。");
            BnBugCrashUtils.uploadEvent("TapTap自动登录异常", BnBugCrashUtils.getErrorStack(e));
            callback.onFinished(1, JsonUtils.toMsg("登录异常"));
        }
    }

    public final void login(final Activity activity, final ICallback callback) {
        if (!isConfigured()) {
            callback.onFinished(1, JsonUtils.toMsg("不支持的登录方式"));
            return;
        }

        if (!initialized) {
            callback.onFinished(1, JsonUtils.toMsg("不支持的登录方式"));
            return;
        }
        try {

            // 触发登录的代码
            String[] permissions = {"public_profile"};
            BnLog.d(tag, "start login");
            // 检测是否已经登陆过。如果没有登陆过，会返回null
            TapTapAccount currentAccount = TapTapLogin.getCurrentTapAccount();
            // A cached account skips the interactive flow, so calling login after an earlier
            // success returns at once without UI.
            if (currentAccount != null) {
                BnLog.d(tag, "has login TapTapAccount");
                handleLoginResult(currentAccount, callback);
                return;
            }
            // The result arrives later through this callback, after the method has returned, so
            // the surrounding catch does not cover the callback bodies.
            TapTapLogin.loginWithScopes(activity, permissions, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount data) {
                    handleLogin(data);
                }

                private void handleLogin(TapTapAccount data) {
                    BnLog.d(tag, "login success");
                    handleLoginResult(data, callback);
                }

                @Override
                public void onFail(TapTapException e) {
                    BnLog.d(tag, "login fail, msg: " + e.getMessage());
                    ToastUtils.show("登录失败，" + e.getMessage());
                    BnBugCrashUtils.uploadEvent("TapTap登录失败", e.getMessage());
                    callback.onFinished(1, JsonUtils.toMsg(e.getMessage()));
                }

                @Override
                public void onCancel() {
                    BnLog.d(tag, "login cancel");
                    ToastUtils.show("登录取消");
                    callback.onFinished(2, JsonUtils.toMsg("取消登录"));
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtils.show("登录失败，TapTap登录异常");
            BnBugCrashUtils.uploadEvent("TapTap登录异常", BnBugCrashUtils.getErrorStack(e));
            callback.onFinished(1, JsonUtils.toMsg("登录异常"));
        }
    }

    private static void handleLoginResult(TapTapAccount data, ICallback callback) {
        // The token joins kid, tokenType, macKey and macAlgorithm with commas; for example "k1",
        // "mac", "x" and "hmac-sha-1" give "k1,mac,x,hmac-sha-1". The uid field carries the
        // unionId.
        try {
            AccessToken accessToken = data.getAccessToken();
            String nickname = data.getName();
            String openId = data.getOpenId();
            String unionId = data.getUnionId();

            // 用逗号拼接token的各个字段
            String token = accessToken.getKid() + "," + accessToken.getTokenType() + "," + accessToken.getMacKey() +
                    "," + accessToken.getMacAlgorithm();
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("name", nickname);
            json.put("uid", unionId);
            BnLog.d("TapLoginManager", "handleLoginResult");
            callback.onFinished(0, json);
        } catch (Throwable e) {
            // If a step above throws, for example on a null access token, the error is only
            // printed and no result reaches the callback.
            e.printStackTrace();
        }

    }

    public final void logout() {
        // Does nothing unless configured and initialized; a failing logout is printed, not
        // reported.
        if (!isConfigured()) {
            return;
        }

        if (!initialized) {
            return;
        }

        try {
            BnLog.d(tag, "logout start");
            TapTapLogin.logout();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
