/*
 * Turns on the real-name prompt through the init reply and logs in. It checks the game protocol,
 * which can only be agreed, then the prompt, then the login dialog. A notice set on
 * /account/userReg then appears as a message page and gives no login answer. A later login skips
 * the agreed protocol.
 */
package com.jaltano.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static com.jaltano.unity.UpdateBoardTest.page;
import static com.jaltano.unity.UpdateBoardTest.run;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * At login: the game protocol (yh_hide_protocol.txt) once until agreed, then the real-name prompt with init's
 * login_real_tip, then the login dialog; a login answer with ret "2" shows its msg as a blocking message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LoginNoticeTest {

    @Test
    public void gameProtocolOnceThenRealNamePromptThenBlockingMessage() throws Exception {
        // is_verify_v3 open "1" turns the prompt on. The prompt's text is searched inside the
        // page, so the HTML tags around it do not matter.
        SdkServer.setInitJson("{\"is_verify_v3\":{\"open\":\"1\"},\"login_real_tip\":\"<p>实名提示：请如实填写</p>\"}");
        UnityStart game = LoginSteps.initGame();
        run(game, "login");
        assertTrue(LoginSteps.text(game, "yh_btn_right").equals("同意"));
        // The protocol page shows no close button, so agreeing is the only way past it.
        assertFalse(LoginSteps.shown(game, "yh_btn_close"));
        run(game, "tap yh_btn_right");
        assertTrue(page(game).contains("实名提示：请如实填写"));
        run(game, "tap yh_btn_close");
        assertTrue(LoginSteps.shown(game, "bn_ll_fast"));

        // Quick login sends /account/userReg, so the notice set on that path answers the next tap
        // of bn_ll_fast.
        SdkServer.setNotice("/account/userReg", "服务器维护中，请稍后再试");
        run(game, "tap bn_cb", "tap bn_ll_fast");
        assertTrue(page(game).contains("服务器维护中，请稍后再试"));
        assertNull(game.answer("login"));
        run(game, "tap yh_btn_close");
        // Closing the message returns to the login dialog without answering login.
        assertTrue(LoginSteps.shown(game, "bn_ll_fast"));

        // Agreed once: the next login goes straight to the real-name prompt.
        run(game, "tap yh_iv_close", "login");
        // yh_btn_right is no longer shown because the protocol is not asked for a second time.
        assertFalse(LoginSteps.shown(game, "yh_btn_right"));
        assertTrue(page(game).contains("实名提示：请如实填写"));
    }
}
