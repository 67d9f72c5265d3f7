/*
 * Holds the helpers the other pay tests share, plus a test of the web cashier. order builds a pay
 * JSON around the fixed role fields, login registers a quick account, and pay runs commands and
 * returns the single pay answer they bring. The test first sends orders that fail the SDK's
 * checks. It then loads the cashier page and drives it through link commands and its
 * WebViewClient, while SdkServer decides whether the order counts as paid.
 */
package com.jaltano.unity;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.ShadowFileImageDecoder;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BnUnitySDK.pay on the SDK's own account path: the order checks, then the web cashier's page links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = ShadowFileImageDecoder.class)
public class PayWebCashierTest {

    /**
     * Role and product fields shared by every order; order adds cp_order_id, amount and notify_url
     * after them.
     */
    static final String ROLE = "\"role_id\":\"r1\",\"role_name\":\"hero\",\"role_level\":\"10\",\"vip_level\":\"1\",\"server_id\":\"1\","
            + "\"server_name\":\"s1\",\"product_count\":\"1\",\"product_name\":\"60 gems\",\"product_type\":\"gem\","
            + "\"product_id\":\"p60\",\"desc\":\"60 gems\",\"rate\":\"10\"";

    static String order(String cpOrderId, String amount, String notifyUrl) {
        // A null cpOrderId leaves the key out entirely, which is the missing-id case; amount and
        // notify_url are always written, even when empty. For example, order(null, "600", "u")
        // ends with ,"amount":"600","notify_url":"u"}.
        return "{" + ROLE + (cpOrderId == null ? "" : ",\"cp_order_id\":\"" + cpOrderId + "\"") + ",\"amount\":\"" + amount
                + "\",\"notify_url\":\"" + notifyUrl + "\"}";
    }

    /** init, agree, then a quick registration through the login dialog. */
    static UnityStart login() throws Exception {
        UnityStart game = new UnityStart();
        game.start();
        // The same steps as LoginSteps.initGame followed by firstLogin and a quick registration,
        // written out here one after another.
        for (String line : new String[]{"init", "tap yh_btn_right", "login", "tap yh_btn_right", "tap bn_cb", "tap bn_ll_fast", "tap bn_btn_next"}) {
            game.command(line);
            game.settle(1500);
        }
        // init must have answered 64 and login 0 before any test uses the game.
        assertEquals(64, game.answer("init").code);
        assertEquals(0, game.answer("login").code);
        return game;
    }

    /** Runs the lines and returns the one pay answer they brought. */
    static UnityStart.Answer pay(UnityStart game, String... lines) throws Exception {
        // Answers are read from this index on, so an answer left by an earlier step is not taken.
        int before = game.answers.size();
        for (String line : lines) {
            game.command(line);
            game.settle(1500);
        }
        // Exactly one new answer, and it must be a pay answer; a missing or extra answer fails the
        // calling test.
        assertEquals(before + 1, game.answers.size());
        UnityStart.Answer answer = game.answers.get(before);
        assertEquals("pay", answer.command);
        return answer;
    }

    @Test
    public void payChecksTheOrderThenTheWebCashierAnswers() throws Exception {
        UnityStart game = login();
        String ok = order("cp1", "600", "http://127.0.0.1/notify");

        // A missing cp_order_id, an empty amount or notify_url and an amount that is no number fail at once.
        assertEquals(33, pay(game, "pay " + order(null, "600", "http://127.0.0.1/notify")).code);
        assertEquals(33, pay(game, "pay " + order("cp1", "", "http://127.0.0.1/notify")).code);
        assertEquals(33, pay(game, "pay " + order("cp1", "600", "")).code);
        assertEquals("订单金额错误，支付失败。", pay(game, "pay " + order("cp1", "six", "http://127.0.0.1/notify")).msg);

        // The web cashier shows the buy page for this order and account; its links answer.
        game.command("pay " + ok);
        game.settle(1500);
        String page = shadowOf(UnityStart.webView(game.topWindow())).getLastLoadedUrl();
        // Checks the page URL from the server's base URL up to total_fee; the rest of the query
        // string is not checked.
        assertTrue(page, page.startsWith(SdkServer.start().getBaseUrl() + "/m/index/web?app_id=100001&channel=bn_default&total_fee=600&"));
        // Link commands hand URLs to the cashier page; the last path segment picks the outcome,
        // with 0 answering 34 and 2 answering 33.
        assertEquals(34, pay(game, "link f23ed13e://pclose/0").code);
        assertEquals(33, pay(game, "pay " + ok, "link f23ed13e://pclose/2").code);

        // Paid only once the server has the order paid: the page then offers its paid link.
        game.command("pay " + ok);
        game.settle(1500);
        // A plain http link is followed first; only after the order is marked paid does the link
        // with segment 1 answer 32 with its paid message.
        game.command("link http");
        assertTrue(SdkServer.markPaid(SdkServer.lastOrderSn()));
        UnityStart.Answer paid = pay(game, "link f23ed13e://pclose/1");
        assertEquals(32, paid.code);
        assertEquals("支付成功", paid.msg);

        // A page that reports paid without the ad report (3): the game gets 32 too.
        game.command("pay " + ok);
        game.settle(1500);
        WebView web = UnityStart.webView(game.topWindow());
        // Calls the page's WebViewClient directly with segment 3, as the page navigating would,
        // and still expects 32.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "f23ed13e://pclose/3");
        game.settle(1500);
        assertEquals(32, game.answer("pay").code);
    }
}
