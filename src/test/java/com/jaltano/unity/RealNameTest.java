/*
 * Exercises showRealName in its three outcomes against the fake server: before login, after
 * binding through the form, and once the account is already bound. Between these, getUserInfo is
 * read twice to check that is_real_name and the bound name, ID and age move over after the
 * binding. The form's two field errors are checked along the way.
 */
package com.jaltano.unity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** BnUnitySDK.showRealName (0 before login, 1 verified now, 2 already) and getUserInfo after it; the form's field errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class RealNameTest {

    @Test
    public void showRealNameVerifiesOnceAndUserInfoFollows() throws Exception {
        UnityStart game = AccountSteps.init(null);
        game.command("showRealName");
        game.settle(500);
        // Called before any login, showRealName answers 0; the login that follows is what makes
        // the form reachable.
        assertEquals(0, game.answer("showRealName").code);

        AccountSteps.quickLogin(game);
        game.command("getUserInfo");
        game.settle(500);
        assertEquals("0", new JSONObject(game.answer("getUserInfo").data).getString("is_real_name"));
        game.command("showRealName");
        game.settle(1500);
        game.command("tap bn_btn_verify");
        game.settle(1500);
        assertEquals("请输入真实姓名。", AccountSteps.text(game, "bn_tv_prompt"));
        game.command("type bn_edt_name 张三");
        game.command("type bn_edt_code 110101200001011234");
        game.command("tap bn_btn_verify");
        game.settle(2000);
        assertEquals("身份证号码有误，请重新输入。", AccountSteps.text(game, "bn_tv_prompt"));
        // Of the two refused attempts, only one reached /account/bindReal.
        assertEquals(1, SdkServer.requests("/account/bindReal").size());

        // Only the ID field is retyped: the name typed before stays, so this attempt binds the
        // same name with the accepted number.
        game.command("type bn_edt_code 110101200001011232");
        game.command("tap bn_btn_verify");
        game.settle(2000);
        assertFalse(AccountSteps.shown(game, "bn_edt_name"));
        assertEquals(1, game.answer("showRealName").code);
        assertEquals("110101200001011232", SdkServer.lastRequest("/account/bindReal").params.get("id_card"));
        game.command("getUserInfo");
        game.settle(500);
        JSONObject info = new JSONObject(game.answer("getUserInfo").data);
        assertEquals("1", info.getString("is_real_name"));
        assertEquals("张三", info.getString("real_name"));
        assertEquals("110101200001011232", info.getString("real_id"));
        assertTrue(info.getInt("age") >= 18);

        // A second call on the bound account answers 2 rather than 1.
        game.command("showRealName");
        game.settle(500);
        assertEquals(2, game.answer("showRealName").code);
    }
}
