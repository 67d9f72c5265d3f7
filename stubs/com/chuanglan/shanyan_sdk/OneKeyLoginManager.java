// Stand-in for the Shanyan one-key phone login SDK. There is no carrier here: init and pre-fetch
// answer 1022 (success), openLoginAuth "shows" the auth page (1000) without drawing it, and the
// page's buttons are pressed through the static hooks clickLogin (1000 with a new token that
// stands for this phone's number), pressBack (1011) and clickCustomView. Answers come on the main
// looper, except the hooks, which answer on the calling thread.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.concurrent.atomic.AtomicInteger;

public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";
    private static final int OK_INIT = 1022;
    private static final int OK_PAGE = 1000;
    private static final int BACK = 1011;
    private static final int NOT_INIT = 1023;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean initialized = false;
    private ActionListener actionListener;
    private ShanYanUIConfig config;
    /**
     * Set while the auth page is showing.
     */
    private OneKeyLoginListener loginListener;
    private boolean finishOnLogin;
    private boolean checkBoxChecked;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.context = context.getApplicationContext();
        initialized = !TextUtils.isEmpty(appId);
        Log.d(TAG, "init, appId: " + appId);
        answer(initialized ? OK_INIT : NOT_INIT, initialized ? "init success" : "appId is empty", new Answer() {
            public void run(int code, String msg) {
                listener.getInitStatus(code, msg);
            }
        });
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        answer(initialized ? OK_INIT : NOT_INIT, initialized ? "pre-fetch success" : "not initialized", new Answer() {
            public void run(int code, String msg) {
                listener.getPhoneInfoStatus(code, msg);
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.config = config;
    }

    /**
     * finishOnLogin closes the page after a successful login tap; otherwise the caller closes it
     * with finishAuthActivity.
     */
    public void openLoginAuth(boolean finishOnLogin, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (initialized) {
            this.finishOnLogin = finishOnLogin;
            this.loginListener = loginListener;
            checkBoxChecked = config != null && Boolean.TRUE.equals(config.get("privacyState"));
        }
        answer(initialized ? OK_PAGE : NOT_INIT, initialized ? "auth page shown" : "not initialized", new Answer() {
            public void run(int code, String msg) {
                openListener.getOpenLoginAuthStatus(code, msg);
            }
        });
    }

    public void setLoadingVisibility(boolean visible) {
        // Only logs here; in Shanyan's SDK this shows or hides the loading overlay on the auth
        // page.
        Log.d(TAG, "loading " + (visible ? "shown" : "hidden"));
    }

    public void setCheckBoxValue(boolean checked) {
        checkBoxChecked = checked;
    }

    public void finishAuthActivity() {
        loginListener = null;
    }

    public static boolean isAuthPageShowing() {
        return INSTANCE.loginListener != null;
    }

    /**
     * Hook: taps the one-key login button (reported to the action listener as type 3 with the
     * box state). With the agreement box unticked only the config's toast shows.
     */
    public static void clickLogin() {
        OneKeyLoginManager m = INSTANCE;
        OneKeyLoginListener listener = m.loginListener;
        if (listener == null) {
            return;
        }
        if (m.actionListener != null) {
            m.actionListener.ActionListner(3, m.checkBoxChecked ? 1 : 0, "login button");
        }
        if (!m.checkBoxChecked) {
            Object text = m.config == null ? null : m.config.get("privacyCustomToastText");
            Toast.makeText(m.context, text == null ? "" : text.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        String token = "sy_token_" + COUNTER.incrementAndGet() + "_" + System.currentTimeMillis();
        Log.d(TAG, "one-key login, token: " + token);
        if (m.finishOnLogin) {
            m.finishAuthActivity();
        }
        listener.getOneKeyLoginStatus(OK_PAGE, "{\"token\":\"" + token + "\"}");
    }

    /**
     * Hook: the system back key on the auth page; ignored when the config turned it off.
     */
    public static void pressBack() {
        OneKeyLoginManager m = INSTANCE;
        OneKeyLoginListener listener = m.loginListener;
        if (listener == null || (m.config != null && Boolean.FALSE.equals(m.config.get("backPressedAvailable")))) {
            return;
        }
        m.finishAuthActivity();
        listener.getOneKeyLoginStatus(BACK, "{\"message\":\"back pressed\"}");
    }

    /**
     * Hook: taps the custom view added at this index (in the order of addCustomView).
     */
    public static void clickCustomView(int index) {
        OneKeyLoginManager m = INSTANCE;
        if (m.loginListener == null || m.config == null) {
            return;
        }
        ShanYanUIConfig.CustomView custom = m.config.getCustomViews().get(index);
        if (custom.finishOnClick) {
            m.finishAuthActivity();
        }
        custom.listener.onClick(custom.view.getContext(), custom.view);
    }

    private interface Answer {
        void run(int code, String msg);
    }

    private void answer(final int code, String message, final Answer target) {
        final String msg = "{\"message\":\"" + message + "\"}";
        main.post(new Runnable() {
            @Override
            public void run() {
                target.run(code, msg);
            }
        });
    }
}
