/*
 * Quick-logs in with the form and a visitor limit on, and checks that the form shows while the
 * game still has no login answer. It then fills in a name and ID and checks that the bind request
 * carries the name, the form closes and the held login finally answers 0.
 */
package com.jaltano.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** After a login of an unverified account with is_verify_v3 on, the form holds the login until it is verified. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class RealNameLoginTest {

    @Test
    public void loginWaitsForTheFormThenGoesOn() throws Exception {
        UnityStart game = AccountSteps.init("{\"is_verify_v3\":{\"open\":\"1\",\"sdk_visitor_limit\":\"1\"}}");
        AccountSteps.quickLogin(game);
        assertTrue(AccountSteps.text(game, "yh_tv_content").contains("60分钟"));
        assertEquals("下次再说", AccountSteps.text(game, "bn_btn_cancel"));
        // The login answer stays null while the form is up; it is released only after the binding
        // at /account/bindReal.
        assertNull(game.answer("login"));

        game.command("type bn_edt_name 李四");
        game.command("type bn_edt_code 110101200001011232");
        game.command("tap bn_btn_verify");
        game.settle(3000);
        assertEquals("李四", SdkServer.lastRequest("/account/bindReal").params.get("real_name"));
        assertFalse(AccountSteps.shown(game, "bn_edt_name"));
        assertEquals(0, game.answer("login").code);
    }
}
