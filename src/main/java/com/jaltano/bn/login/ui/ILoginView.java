/*
 * The controller drives the login UI only through this interface, and the nested callbacks carry
 * asynchronous results back to the pages.
 */
package com.jaltano.bn.login.ui;

import com.jaltano.sdk.entity.SqlDataEntity;

/**
 * The login view as the controller sees it: page routing, results and closing.
 */
public interface ILoginView {

    /**
     * action 0 opens the page named by tag, action 1 steps back to the previous page.
     */
    void showFragment(String tag, int action);

    /**
     * A finished login. Code 1 also saves the account locally.
     */
    void LoginResult(SqlDataEntity loginEntity, int resultCode, String message);

    /**
     * A finished registration or password reset; the caller has already saved the account.
     */
    void fastEnterResult(SqlDataEntity loginEntity, int resultCode, String message);

    /**
     * The pages' close buttons call the controller's close, not this method directly.
     */
    void close();

    /**
     * Result of an SMS request: code 1 means the code was sent.
     */
    interface SendMessageCallback {
        /**
         * smsType names the kind of SMS requested; PhoneVerifyFragment uses "smsreglogin".
         */
        void onResult(String smsType, int code, String msg);
    }

    /**
     * Result of a verify-code request: code 1 means the code was sent.
     */
    interface VerifyCallback {
        void onResult(int code, String msg);
    }

    /**
     * Result of the real-name form.
     */
    interface Callback {
        /**
         * clickEvent identifies which action ended the form; onVerifyCancel covers leaving it
         * without one.
         */
        void onVerifyResult(int clickEvent);

        void onVerifyCancel();
    }

    /**
     * The real-name callback as the verify-name helper takes it.
     */
    interface RealNameCallback extends Callback {
    }
}
