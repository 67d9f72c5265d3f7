/*
 * Registers a phone account by SMS code and logs out. It then resets the password through the
 * forgot-password form using a new SMS code, and checks the login answer and the two requests it
 * sends. The second login's authorize uses login type "1".
 */
package com.jaltano.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static com.jaltano.unity.LoginSteps.run;
import static org.junit.Assert.assertEquals;

/** Forgot password (forgot_password): code, new password, then logged in with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LoginForgotPasswordTest {

    @Test
    public void newPasswordLogsIn() throws Exception {
        UnityStart game = LoginSteps.initGame();
        LoginSteps.firstLogin(game);
        String phone = "13900139002";
        // The phone is registered first, so the account exists before its password is reset.
        run(game, "tap bn_cb", "tap bn_ll_phone", "type bn_edt_phone " + phone, "tap bn_btn_next");
        run(game, "type bn_edt_verify " + SdkServer.lastSmsCode(phone), "tap bn_btn_next", "logout");

        // From the login dialog, bn_tv_other and bn_ll_user lead to the account page, where
        // bn_tv_forget opens the reset form.
        run(game, "login", "tap bn_tv_other", "tap bn_cb", "tap bn_ll_user", "tap bn_tv_forget",
                "type bn_edt_phone " + phone, "tap bn_btn_code");
        // lastSmsCode returns the newest code for the number, which is the one sent by
        // bn_btn_code, not the registration code.
        run(game, "type bn_edt_code " + SdkServer.lastSmsCode(phone), "type bn_edt_new_password newpass88",
                "type bn_edt_suer_password newpass88", "tap bn_btn_next");
        assertEquals(0, game.answer("login").code);
        assertEquals("登录成功", game.answer("login").msg);
        assertEquals(phone, SdkServer.lastRequest("/account/telChgPwd").params.get("tel_num"));
        // login_type "1" is also what LoginPasswordTest sees for an account-and-password login.
        assertEquals("1", SdkServer.lastRequest("/account/authorize").params.get("login_type"));
    }
}
