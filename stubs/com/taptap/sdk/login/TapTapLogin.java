// Stand-in for TapTap sign-in. With no TapTap app here, a login signs in a new account at once
// (ids and token derived from a counter, so each is unique) and answers on the main looper;
// the account stays current until logout, kept on the device as the SDK keeps it.
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.concurrent.atomic.AtomicInteger;

public class TapTapLogin {
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static TapTapAccount currentAccount;

    /**
     * Null when nobody is signed in.
     */
    public static TapTapAccount getCurrentTapAccount() {
        String[] saved = TapTapSdk.isInitialized() ? TapTapSdk.preferences().getString("account", "").split("\n") : new String[0];
        if (currentAccount == null && saved.length == 5) {
            currentAccount = new TapTapAccount(new AccessToken(saved[0], saved[1]), saved[2], saved[3], saved[4]);
        }
        return currentAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, final TapTapCallback<TapTapAccount> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!TapTapSdk.isInitialized()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(new TapTapException("TapTapSdk not initialized"));
                }
            });
            return;
        }
        String n = COUNTER.incrementAndGet() + "_" + System.currentTimeMillis();
        final TapTapAccount account = new TapTapAccount(new AccessToken("tap_kid_" + n, "tap_mac_" + n),
                "TapTap player " + n, "tap_open_" + n, "tap_union_" + n);
        Log.d("TapTapLogin", "login, unionId: " + account.getUnionId());
        main.post(new Runnable() {
            @Override
            public void run() {
                currentAccount = account;
                TapTapSdk.preferences().edit().putString("account", String.join("\n", account.getAccessToken().getKid(),
                        account.getAccessToken().getMacKey(), account.getName(), account.getOpenId(), account.getUnionId())).apply();
                callback.onSuccess(account);
            }
        });
    }

    public static void logout() {
        currentAccount = null;
        if (TapTapSdk.isInitialized()) {
            TapTapSdk.preferences().edit().remove("account").apply();
        }
    }
}
