// Stand-in for the UC channel SDK (sign-in and billing). It answers through the registered
// SDKEventReceiver's @Subscribe methods, posted on the main looper: init 1 (2 without a game id),
// login 4 with a new session id, logout 13 (14 with no session), exit 15, pay 7 (order created)
// then 8 (pay screen closed). It never reports a payment: UC tells only its server about that.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk SDK = new UCGameSdk();
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private SDKEventReceiver receiver;
    private boolean initialized = false;
    private String sessionId;
    private SDKParams lastRoleData;
    private SDKParams lastPayParams;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object gameParams = params == null ? null : params.get("gameParams");
        if (!(gameParams instanceof ParamInfo) || ((ParamInfo) gameParams).getGameId() <= 0) {
            post(2, "gameParams missing");
            return;
        }
        Log.d(TAG, "initSdk " + gameParams);
        initialized = true;
        post(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // A session id is made at once, with no login screen shown, unlike UC's SDK, where the
        // player signs in on UC's own page first.
        sessionId = "uc_sid_" + COUNTER.incrementAndGet() + "_" + System.currentTimeMillis();
        Log.d(TAG, "login, sid: " + sessionId);
        post(4, sessionId);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (sessionId == null) {
            post(14, null);
            return;
        }
        sessionId = null;
        post(13, null);
    }

    /**
     * Needs cpOrderId, amount (whole units) and sign; a missing or bad one is an
     * IllegalArgumentException, as in the real SDK.
     */
    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        if (params == null || isEmpty(params.get("cpOrderId")) || isEmpty(params.get("amount")) || isEmpty(params.get("sign"))) {
            throw new IllegalArgumentException("cpOrderId, amount and sign are required");
        }
        float amount = Float.parseFloat(String.valueOf(params.get("amount")));
        lastPayParams = params;
        Log.d(TAG, "pay " + params);
        // No pay way is used: the player leaves the pay screen without paying.
        OrderInfo orderInfo = new OrderInfo("uc_order_" + COUNTER.incrementAndGet(), amount, 0, "");
        post(7, orderInfo);
        post(8, orderInfo);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        lastRoleData = params;
        Log.d(TAG, "submitRoleData " + params);
    }

    /**
     * Shows UC's exit confirmation; the stand-in's player confirms at once.
     */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(15, "exit");
    }

    /**
     * Role data from the last submitRoleData call, for tests.
     */
    public SDKParams getLastRoleData() {
        return lastRoleData;
    }

    /**
     * Parameters of the last pay call, for tests.
     */
    public SDKParams getLastPayParams() {
        return lastPayParams;
    }

    /**
     * Test hook: delivers an event the UC user interface would send, e.g. 23 (account switch)
     * or 16 (exit cancelled).
     */
    public static void sendEvent(int event, Object arg) {
        SDK.post(event, arg);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private static boolean isEmpty(Object value) {
        return value == null || String.valueOf(value).isEmpty();
    }

    private void post(final int event, final Object arg) {
        final SDKEventReceiver target = receiver;
        if (target == null) {
            Log.w(TAG, "no receiver for event " + event);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatch(target, event, arg);
            }
        });
    }

    private static void dispatch(SDKEventReceiver target, int event, Object arg) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe subscribe = m.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    if (m.getParameterTypes().length == 0) {
                        m.invoke(target);
                    } else {
                        m.invoke(target, arg);
                    }
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
