/*
 * Logs in by phone and SMS code. The code page shows the number, a wrong code shows an error in
 * bn_tv_prompt, and the code the fake server sent logs in. The test ends by checking the welcome
 * text and the tel_num sent to authorize.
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
import static com.jaltano.unity.LoginSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Phone and SMS code (phone_login, phone_verify): a wrong code is shown, the code the server sent logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LoginPhoneCodeTest {

    @Test
    public void smsCodeLogsIn() throws Exception {
        UnityStart game = LoginSteps.initGame();
        LoginSteps.firstLogin(game);
        // The next button after the number opens the code page, which shows that number.
        run(game, "tap bn_cb", "tap bn_ll_phone", "type bn_edt_phone 13900139001", "tap bn_btn_next");
        assertTrue(text(game, "bn_tv_phone").contains("13900139001"));
        // The fixed wrong code gives the error, and the real code is then read from the server
        // through lastSmsCode.
        run(game, "type bn_edt_verify 000000", "tap bn_btn_next");
        assertEquals("验证码错误或已失效。", text(game, "bn_tv_prompt"));

        run(game, "type bn_edt_verify " + SdkServer.lastSmsCode("13900139001"), "tap bn_btn_next");
        assertEquals(0, game.answer("login").code);
        // yh_tv holds the welcome text shown after a successful login.
        assertTrue(text(game, "yh_tv").contains("欢迎回来"));
        assertEquals("13900139001", SdkServer.lastRequest("/account/authorize").params.get("tel_num"));
    }
}
