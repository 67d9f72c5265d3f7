/*
 * Logs in on the UC channel through UcSteps and makes SdkServer answer the order request with a
 * notice. It then checks that the notice appears, that it closes, and that the pay command gets no
 * answer.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** On the UC channel an order answer with ret "2" shows its msg in ErrorDialogFragment; the pay gets no answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class OrderNoticeTest {

    @Test
    public void orderRet2IsABlockingMessage() throws Exception {
        UnityStart game = UcSteps.loggedIn();
        SdkServer.setNotice("/api/request", "充值通道维护中");
        UcSteps.run(game, UcSteps.PAY);
        // page is UpdateBoardTest's helper; the test only needs the notice text to be in what it
        // returns.
        assertTrue(page(game).contains("充值通道维护中"));
        UcSteps.run(game, "tap yh_btn_close");
        assertFalse(LoginSteps.shown(game, "yh_btn_close"));
        // Still no pay answer after the close: the notice ends the pay without a callback to the
        // game.
        assertNull(game.answer("pay"));
    }
}
