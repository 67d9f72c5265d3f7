/*
 * Resets the SDK's shared login bookkeeping when the platform initialises: both the login state
 * and the login result type are set back to 0 before any login runs.
 */
package com.jaltano.bn;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;

/**
 * State of the SDK's own platform (the "bingniao" channel).
 */
final class BnPlatformSdkManager {

    private BnPlatformSdkManager() {
    }

    /**
     * At platform init nobody is logged in yet and no login result is known.
     */
    static void initData() {
        BnLog.d("BnPlatformSdkManager", "init platform data");
        BnSdkStateManager.getInstance().setLoginState(0);
        BnSdkStateManager.getInstance().setLoginResultType(0);
    }
}
