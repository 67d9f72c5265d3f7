/*
 * Quick-registers and reads the account and password shown, then logs out. A wrong password is
 * refused on the page and adds no answer. The right password logs in with an authorize request of
 * login type "1" for that account. The answers count links the logout step to the refusal check.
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
import static com.jaltano.unity.LoginSteps.shown;
import static com.jaltano.unity.LoginSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Account and password: quick registration gives an account; after logout a wrong password is refused and shown, the right one logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LoginPasswordTest {

    @Test
    public void wrongPasswordIsShownThenRightOneLogsIn() throws Exception {
        UnityStart game = LoginSteps.initGame();
        LoginSteps.firstLogin(game);
        run(game, "tap bn_cb", "tap bn_ll_fast");
        // The shown labels carry a prefix. Removing it leaves the raw account, and the next line
        // does the same for the password.
        String account = text(game, "bn_tv_username").replace("帐号：", "");
        String password = text(game, "bn_tv_password").replace("密码：", "");
        run(game, "tap bn_btn_next", "logout");
        assertEquals(21, game.answer("logout").code);
        // The size is taken after logout so that the refused login can be shown to add no answer.
        int answered = game.answers.size();

        run(game, "login", "tap bn_tv_other", "tap bn_cb", "tap bn_ll_user",
                "type bn_edt_username " + account, "type bn_edt_password wrong123", "tap bn_btn_login");
        assertEquals("密码错误。", text(game, "bn_tv_prompt"));
        // The login button stays shown, so the user stays on the page after the error.
        assertTrue(shown(game, "bn_btn_login"));
        assertEquals(answered, game.answers.size());

        run(game, "type bn_edt_password " + password, "tap bn_btn_login");
        LoginSteps.laterBindPhone(game);
        UnityStart.Answer login = game.answer("login");
        assertEquals(0, login.code);
        // The data is checked for an sid value beginning with "sid".
        assertTrue(login.data.contains("\"sid\":\"sid"));
        assertEquals("1", SdkServer.lastRequest("/account/authorize").params.get("login_type"));
        // The authorize request carries the account read from the registration page.
        assertEquals(account, SdkServer.lastRequest("/account/authorize").params.get("user_name"));
    }
}
