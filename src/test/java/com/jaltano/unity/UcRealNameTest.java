/*
 * Sets IS_SHOW_FX_REAL_NAME to false before the UC login. It then reads showRealName and
 * getUserInfo before and after telling HandleSdkUtils that the channel verified the player.
 */
package com.jaltano.unity;

import com.jaltano.channel.utils.HandleSdkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;

/**
 * With the manifest's IS_SHOW_FX_REAL_NAME "false", showRealName and getUserInfo answer from the channel's real-name
 * state (cleared at each UC login): 0 and "0" before the channel reports one, 2 and "1" after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class UcRealNameTest {

    @Test
    public void answersFromTheChannelsRealNameState() throws Exception {
        // Set before loggedIn, so the value is in place from the start of the game.
        UcSteps.meta("IS_SHOW_FX_REAL_NAME", "false");
        UnityStart game = UcSteps.loggedIn();
        UcSteps.run(game, "showRealName", "getUserInfo");
        assertEquals(0, game.answer("showRealName").code);
        assertEquals("0", new JSONObject(game.answer("getUserInfo").data).getString("is_real_name"));

        // realNameSuccess(true) stands for the channel reporting a verified player; it is the only
        // change between the two reads.
        HandleSdkUtils.getInstance().realNameSuccess(true);
        UcSteps.run(game, "showRealName", "getUserInfo");
        assertEquals(2, game.answer("showRealName").code);
        assertEquals("1", new JSONObject(game.answer("getUserInfo").data).getString("is_real_name"));
    }
}
