/*
 * Quick-registers and checks the userReg request, then runs loginRsp, getUserToken, getUserInfo
 * and logout in order on the same logged-in game. The sid from the login answer is passed to
 * getUserToken, which is called directly with a callback that collects answer codes. The test ends
 * with a new login showing the same account.
 */
package com.jaltano.unity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static com.jaltano.unity.LoginSteps.run;
import static com.jaltano.unity.LoginSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * After a quick registration (register_finish shows account and password): loginRsp answers 7, getUserToken posts
 * /user/api_token and answers through onLoginRsp, getUserInfo answers 1 with is_real_name, logout answers 21 and the
 * next login shows the dialog again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LoginRspTest {

    @Test
    public void quickRegisterThenRspTokenUserInfoAndLogout() throws Exception {
        UnityStart game = LoginSteps.initGame();
        LoginSteps.firstLogin(game);
        run(game, "tap bn_cb", "tap bn_ll_fast");
        // The prefix is removed so that the account can be compared with the request and with the
        // later login page.
        String account = text(game, "bn_tv_username").replace("帐号：", "");
        assertTrue(text(game, "bn_tv_password").startsWith("密码："));
        run(game, "tap bn_btn_next");
        assertEquals(0, game.answer("login").code);
        assertEquals("6", SdkServer.lastRequest("/account/userReg").params.get("reg_type"));
        assertEquals(account, SdkServer.lastRequest("/account/userReg").params.get("user_name"));

        // loginRsp answers 7 whatever sid the JSON carries.
        run(game, "loginRsp {\"sid\":\"x\"}");
        assertEquals(7, game.answer("loginRsp").code);
        String sid = new JSONObject(game.answer("login").data).getString("sid");
        final List<Integer> codes = new ArrayList<Integer>();
        // The lambda adds each answer code to codes, and settle gives the /user/api_token post
        // time to finish before the check.
        BnUnitySdkManager.getInstance().getUserToken(sid, "bn", (code, data) -> codes.add(code));
        game.settle(1500);
        assertEquals(sid, SdkServer.lastRequest("/user/api_token").params.get("sid"));
        // Exactly one callback arrived, and its code was 7.
        assertEquals("[7]", codes.toString());

        run(game, "getUserInfo");
        assertEquals(1, game.answer("getUserInfo").code);
        assertEquals("0", new JSONObject(game.answer("getUserInfo").data).getString("is_real_name"));

        run(game, "logout", "login");
        assertEquals(21, game.answer("logout").code);
        // After logout, the new login dialog shows the account without the prefix in
        // bn_tv_username.
        assertEquals(account, text(game, "bn_tv_username"));
    }
}
