/*
 * Logs in over UC and sends the same order under three /api/ysdksw answers set on the fake server:
 * the channel answer, a bad signature and the SDK's own. The first two each place one order at
 * /api/request and reach UC's pay. The third places none and opens the cashier, whose close
 * answers 34.
 */
package com.jaltano.unity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pay over UC: /api/ysdksw decides. Anything but a correctly signed "qaz01a" orders at /api/request with pay_type 168
 * and hands the order to UC's pay, which the player leaves unpaid: the game gets 10 (submitted, result from the
 * server). A "qaz01a" with a wrong signature goes the same way; a correctly signed one opens the SDK's own cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class UcPayTest {

    /**
     * The switch answer is shared server state, so it goes back to channel after the test.
     */
    @After
    public void channelBuy() {
        SdkServer.setSwitchBuy("channel");
    }

    @Test
    public void switchBuyDecidesBetweenUcAndTheSdkCashier() throws Exception {
        UnityStart game = UcSteps.loggedIn();
        UcSteps.run(game, UcSteps.PAY);
        assertEquals(10, game.answer("pay").code);
        SdkServer.Request order = SdkServer.lastRequest("/api/request");
        assertEquals("168", order.params.get("pay_type"));
        // The order's 600 reaches the server unchanged, while UC receives 6, a hundredth of it.
        assertEquals("600", order.params.get("total_fee"));
        SDKParams ucPay = UCGameSdk.defaultSdk().getLastPayParams();
        assertTrue(String.valueOf(ucPay.get("cpOrderId")).startsWith("BN"));
        assertEquals("6", ucPay.get("amount"));

        SdkServer.setSwitchBuy("badsign");
        UcSteps.run(game, UcSteps.PAY);
        assertEquals(2, SdkServer.requests("/api/request").size());
        assertEquals(10, game.answer("pay").code);

        SdkServer.setSwitchBuy("bn");
        // Counting answers before the pay shows that the cashier path answers nothing until it is
        // closed.
        int answers = game.answers.size();
        UcSteps.run(game, UcSteps.PAY);
        assertEquals(2, SdkServer.requests("/api/request").size());
        assertEquals(answers, game.answers.size());
        assertTrue(game.find("yh_fl_content").isShown());
        UcSteps.run(game, "tap yh_iv_close");
        assertEquals(34, game.answer("pay").code);
    }
}
