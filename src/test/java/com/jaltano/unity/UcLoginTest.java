/*
 * Logs in over UC and checks the /account/authorize request and the login answer's sid and uid. It
 * then sends the game's loginRsp and a role login, and reads back the role data UC's fake SDK last
 * received. Each role field is checked under UC's own key, so a renamed mapping shows up here.
 */
package com.jaltano.unity;

import org.json.JSONObject;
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
 * Login over UC: UC's session id is logged in at /account/authorize as a channel login (login_type 31), the game gets
 * 0 with the server's sid; the game's loginRsp answers 7; role data reaches UC's submitRoleData.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class UcLoginTest {

    @Test
    public void ucSessionLogsInThenLoginRspAndRoleData() throws Exception {
        UnityStart game = UcSteps.loggedIn();
        SdkServer.Request authorize = SdkServer.lastRequest("/account/authorize");
        assertEquals("31", authorize.params.get("login_type"));
        assertTrue(authorize.params.get("channel_sid").startsWith("uc_sid_"));
        JSONObject data = new JSONObject(game.answer("login").data);
        assertTrue(data.getString("sid").startsWith("sid"));
        assertEquals("bn", data.getString("uid"));

        // Both lines go through UcSteps.run, each followed by its own 1.5 s settle, so the role
        // data has reached UC before it is read.
        UcSteps.run(game, "loginRsp {\"data\":{\"userId\":\"100001\",\"accessToken\":\"tk-game\"}}",
                "onLoginRoleInfo {\"uid\":\"100001\",\"rid\":\"r1\",\"rn\":\"Hero\",\"rl\":\"5\",\"vl\":\"0\",\"sid\":\"s1\","
                        + "\"sn\":\"Server 1\",\"rcoin\":\"0\",\"party\":\"\",\"rctime\":\"1700000000\"}");
        assertEquals(7, game.answer("loginRsp").code);
        // The JSON keys map as rid to roleId, rn to roleName, rl to roleLevel, sid to zoneId and
        // sn to zoneName.
        SDKParams role = UCGameSdk.defaultSdk().getLastRoleData();
        assertEquals("r1", role.get("roleId"));
        assertEquals("Hero", role.get("roleName"));
        assertEquals("5", role.get("roleLevel"));
        assertEquals("s1", role.get("zoneId"));
        assertEquals("Server 1", role.get("zoneName"));
    }
}
