/*
 * Opens the agreement link from the login page, then switches between the user agreement and
 * privacy tabs of the dialog. It then sets UI type 5, logs in again and opens the agreement span.
 * Agreeing there ticks the login page's unticked box.
 */
package com.jaltano.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unitystart.StartApplication;
import unitystart.UnityStart;

import static com.jaltano.unity.LoginSteps.run;
import static com.jaltano.unity.LoginSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The agreement links of the login pages: UserAgreementDialog (UI 3) with its tabs; under UI 5 ProtocolDialog, whose agree ticks the box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LoginAgreementTest {

    @Test
    public void linksOpenTheAgreementTexts() throws Exception {
        UnityStart game = LoginSteps.initGame();
        LoginSteps.firstLogin(game);
        run(game, "tap bn_tv_agreement");
        assertTrue(text(game, "yh_tv_content").startsWith("用户协议"));
        // yh_tv_hide switches to the privacy tab, which changes both the title and the content.
        run(game, "tap yh_tv_hide");
        assertEquals("隐私政策", text(game, "yh_tv_title"));
        assertTrue(text(game, "yh_tv_content").startsWith("隐私政策"));
        // Both closes run before the UI type changes, and the next login then starts under UI 5.
        run(game, "tap yh_iv_close", "tap yh_iv_close");

        LoginSteps.uiType("5");
        run(game, "login");
        // Under UI 5 the box starts unticked, so the later checked state can only come from the
        // dialog's agree.
        assertTrue(!((android.widget.CheckBox) game.find("bn_cb")).isChecked());
        // Taps only the span with the text 用户协议 inside bn_tv_agreement, not the whole view.
        run(game, "span bn_tv_agreement 用户协议");
        assertEquals("用户协议", text(game, "yh_tv_title"));
        assertTrue(text(game, "yh_tv_content").startsWith("用户协议"));
        run(game, "tap yh_btn_sure");
        assertTrue(((android.widget.CheckBox) game.find("bn_cb")).isChecked());
    }
}
