/*
 * Inits with the visitor, fork and pay limits on, and logs in by skipping verification. The pay
 * then asks for verification before any /api/preRequest. After verifying, the pre-request's
 * refusal shows a tip, and its button answers the pay with 33 without any order request. The clock
 * is fixed for the test and reset in finally.
 */
package com.jaltano.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.ZonedDateTime;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pay limits (is_verify_v3 fork_limit_pay, sdk_pay_limit): an unverified player verifies first, /api/preRequest's refusal answers 33. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class PayLimitTest {

    /**
     * Pay command template: String.format puts the amount in place of %s (10000 below) and leaves
     * the rest of the order fixed.
     */
    static final String PAY = "pay {\"cp_order_id\":\"cp1\",\"role_id\":\"r1\",\"role_name\":\"n\",\"role_level\":\"1\",\"vip_level\":\"0\","
            + "\"server_id\":\"1\",\"server_name\":\"s1\",\"amount\":\"%s\",\"product_count\":\"1\",\"product_name\":\"gem\","
            + "\"product_type\":\"1\",\"product_id\":\"p1\",\"desc\":\"gem\",\"rate\":\"10\",\"notify_url\":\"http://127.0.0.1/notify\"}";

    @Test
    public void unverifiedVerifiesFirstThenTheLimitRefuses() throws Exception {
        // a fixed server day (the age of the ID numbers, today's play time)
        SdkServer.setClock(ZonedDateTime.parse("2026-12-15T10:00:00+08:00").toInstant().toEpochMilli());
        try {
            UnityStart game = AccountSteps.init("{\"is_verify_v3\":{\"open\":\"1\",\"sdk_visitor_limit\":\"1\",\"fork_limit_pay\":\"1\",\"sdk_pay_limit\":\"1\"}}");
            AccountSteps.quickLogin(game);
            // Cancelling verification still logs in, as the code 0 below shows, but the account
            // stays unverified for the pay.
            game.command("tap bn_btn_cancel");
            game.settle(2000);
            assertEquals(0, game.answer("login").code);

            game.command(String.format(PAY, "10000"));
            game.settle(2000);
            // This cancel label shows that the verification page came up for the pay, and the
            // empty preRequest list shows that the pay stopped before the server check.
            assertEquals("暂不充值", AccountSteps.text(game, "bn_btn_cancel"));
            assertTrue(SdkServer.requests("/api/preRequest").isEmpty());
            game.command("type bn_edt_name 王五");
            game.command("type bn_edt_code 110101201501011233");
            game.command("tap bn_btn_verify");
            game.settle(3000);
            assertEquals(1, SdkServer.requests("/api/preRequest").size());
            assertTrue(AccountSteps.text(game, "yh_tv_content").contains("单次充值不得超过50元"));
            // No pay answer while the tip is shown; it comes only after its right button is
            // tapped.
            assertNull(game.answer("pay"));
            game.command("tap yh_btn_right");
            game.settle(1500);
            assertEquals(33, game.answer("pay").code);
            // No order request was sent: the refusal ended the pay before /api/request.
            assertNull(SdkServer.lastRequest("/api/request"));
        } finally {
            SdkServer.setClock(null);
        }
    }
}
