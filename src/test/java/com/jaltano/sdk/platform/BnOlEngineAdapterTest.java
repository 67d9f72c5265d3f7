/*
 * Runs one Robolectric test against a started UnityStart game. Each step sends text commands
 * through run, lets the looper advance, then reads the answer recorded under the callback's name.
 * The order matters: init must answer before login, login before the login answer, and the role,
 * pay and logout steps reuse that session. SdkServer records the requests, so the role report can
 * be checked on the server side.
 */
package com.jaltano.sdk.platform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Another engine's entry through the start's engine command: bad JSON answers 65, the ids and app info come back,
 * then init, login, the login answer, a role, a pay closed unpaid and logout, each answered through the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class BnOlEngineAdapterTest {

    /**
     * A complete pay request as one JSON string, appended to the "engine sdkPay" command.
     */
    private static final String PAY = "{\"cp_order_id\":\"cp1\",\"role_id\":\"r1\",\"role_name\":\"hero\",\"role_level\":\"1\","
            + "\"vip_level\":\"0\",\"server_id\":\"s1\",\"server_name\":\"server 1\",\"amount\":\"6\",\"product_count\":\"1\","
            + "\"product_name\":\"gems\",\"product_type\":\"1\",\"product_id\":\"p1\",\"desc\":\"gems\",\"rate\":\"10\","
            + "\"notify_url\":\"http://game.example/notify\"}";

    @Test
    public void engineCallsReachThePlatformAndAnswer() throws Exception {
        UnityStart game = new UnityStart();
        game.start();
        // The argument is not a JSON object. The answer's data field then holds the whole
        // code-and-message JSON as text.
        run(game, "engine sdkInit orientation=6");
        assertEquals("{\"code\":65,\"msg\":\"初始化失败\"}", game.answer("engine[sdkInitCallBack]").data);
        // The id getters run right after the failed init, so they answer from manifest values
        // without a successful init.
        run(game, "engine sdkGetGameId", "engine sdkGetChannelID", "engine sdkGetAppId", "engine sdkGetAppInfo");
        assertEquals("120000100", game.answer("engine[sdkGetGameIdCallBack]").data);
        assertEquals("1001", game.answer("engine[sdkGetChannelIDCallBack]").data);
        assertEquals("100001", game.answer("engine[sdkGetAppIdCallBack]").data);
        // The app info answer is parsed as JSON and only one of its keys is checked.
        assertEquals("Security", new JSONObject(game.answer("engine[sdkGetAppInfo]").data).getString("com.cyretia.astralpartycn"));

        // The tap passes the dialog that init shows, after which the init answer carries code 64.
        run(game, "engine sdkInit {\"orientation\":6,\"is_debug\":false}", "tap yh_btn_right");
        assertEquals(64, game.answer("engine[sdkInitCallBack]").code);
        // Login passes the protocol dialog, ticks bn_cb, picks quick registration and confirms.
        // Each step gets 1500 ms of looper time from run.
        run(game, "engine sdkLogin", "tap yh_btn_right", "tap bn_cb", "tap bn_ll_fast", "tap bn_btn_next");
        JSONObject login = new JSONObject(game.answer("engine[sdkLoginCallBack]").data);
        assertEquals(0, login.getInt("code"));
        assertTrue(login.getString("sid").startsWith("sid"));
        // The login_rsp value is JSON escaped inside a string, so the command text carries two
        // levels of escaping.
        run(game, "engine sdkLoginRsp {\"login_rsp\":\"{\\\"sid\\\":\\\"x\\\"}\",\"extra\":{}}");
        assertEquals(7, game.answer("engine[sdkLoginRspCallBack]").code);

        run(game, "engine sdkCreateRole {\"uid\":\"u1\",\"rid\":\"r1\",\"rn\":\"hero\",\"rl\":\"1\",\"sid\":\"s1\",\"sn\":\"server 1\"}");
        // Reads the last /cash/reportLevel request that SdkServer recorded. Its type and rid show
        // the role fields reached the server.
        assertEquals("CREATE", SdkServer.lastRequest("/cash/reportLevel").params.get("type"));
        assertEquals("r1", SdkServer.lastRequest("/cash/reportLevel").params.get("rid"));
        // The link line closes the pay page without paying, which the pay callback answers with
        // 34.
        run(game, "engine sdkPay " + PAY, "link f23ed13e://pclose/0");
        assertEquals(34, game.answer("engine[sdkPayCallBack]").code);
        run(game, "engine sdkLogout");
        assertEquals(21, game.answer("engine[sdkLogoutCallBack]").code);
    }

    /**
     * Each line gets its own 1500 ms settle, so a dialog opened by one command exists before the
     * next command taps it.
     */
    private static void run(UnityStart game, String... lines) throws Exception {
        for (String line : lines) {
            game.command(line);
            game.settle(1500);
        }
    }
}
