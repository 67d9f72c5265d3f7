/*
 * Holds the SDK's mutable runtime state in one process-wide instance: the init, login, pay and
 * exit contexts, the lifecycle stage, background and login flags, the game's callbacks and the
 * current order id. Other SDK code writes the public fields directly; only login state, login
 * result type and order id go through accessors.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.PayCallBack;

/**
 * SDK 运行状态: contexts, lifecycle, callbacks and login state.
 */
public class BnSdkStateManager {

    private static final BnSdkStateManager instance = new BnSdkStateManager();

    public static BnSdkStateManager getInstance() {
        return instance;
    }

    /**
     * Private, so the static instance stays the only one.
     */
    private BnSdkStateManager() {
    }

    public Context applicationContext;
    /**
     * initContext and loginContext also give BnWebUtils the activity that starts the file picker,
     * with loginContext tried first.
     */
    public Context initContext;
    public Context loginContext;
    public Context payContext;
    public Context exitContex;

    /**
     * 0 not inited, 1 init done, 2 channel login answered, 3 logged in and verified.
     */
    public int lifeCycle = 0;
    public String lifeCycleName = "";
    public String sdkLifeCycle = "";

    public boolean isBackground = false;
    public boolean loginlock = false;
    /**
     * Set once the start report (entryGame) reached the server.
     */
    public boolean uploadStartResult = false;
    /**
     * 0 while no heartbeat was started for this login, 1 once one was (it may be stopped in the
     * background).
     */
    public int kickState = 0;

    public InitCallBack mInitCallBack;
    public LoginCallBack loginCallBack;
    public PayCallBack payCallBack;

    /**
     * 0 idle, 1 in progress, 2 result given, 4 logged in.
     */
    private int loginState = 0;
    /**
     * 0 the last account request was a login, 1 a register.
     */
    private int loginResultType = 0;
    /**
     * Starts as an empty string rather than null.
     */
    private String bn_order_id = "";

    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setLoginResultType(int loginResultType) {
        this.loginResultType = loginResultType;
    }

    public int getLoginHttpResultType() {
        return loginResultType;
    }

    public String getBn_order_id() {
        return bn_order_id;
    }

    public void setBn_order_id(String bn_order_id) {
        this.bn_order_id = bn_order_id;
    }
}
