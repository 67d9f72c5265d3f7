/*
 * Sets a known ANDROID_ID and runs init. It checks that init first waits on the start protocol
 * page without asking the server. Accepting the protocol then sends /api/init and answers 64 with
 * that id. It also checks the ids returned by getSDKConfigInfo and that a second init answers 64
 * without a new request.
 */
package com.jaltano.unity;

import android.app.Application;
import android.provider.Settings;
import android.widget.TextView;

import com.jaltano.bn.ui.StartProtocolFragment;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** init from the start: the start protocol first, then /api/init, the channel's init and 64 with the device id; a second init answers 64 at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class InitTest {

    @Test
    public void startProtocolThenInitAnswers64WithDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ProxyApplication.onCreate reached SdkManager.create(Context) through HandleSdkUtils.
        assertSame(app, SdkManager.getInstance().getAppContext());
        // A fixed ANDROID_ID, set before start, lets the device_id in init's answer be matched
        // exactly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        UnityStart game = new UnityStart();
        game.start();
        game.command("init");
        game.settle(1500);
        // No answer and no request yet: init is held on the protocol page.
        assertNull(game.answer("init"));
        assertTrue(((TextView) game.find("bn_tv_contact")).getText().toString().contains("用户协议"));
        assertTrue(SdkServer.requests("/api/init").isEmpty());

        game.command("tap yh_btn_right");
        game.settle(3000);
        UnityStart.Answer init = game.answer("init");
        assertEquals(64, init.code);
        assertEquals("a1b2c3d4", new JSONObject(init.data).getString("device_id"));
        assertEquals("100001", SdkServer.lastRequest("/api/init").params.get("app_id"));
        // Accepting the protocol stores SHOW_PROTOCOL_KEY as true in SharePreUtils.
        assertTrue(SharePreUtils.getBoolean(StartProtocolFragment.SHOW_PROTOCOL_KEY));

        // The answer is read without a settle, so getSDKConfigInfo answers while the command is
        // still running.
        game.command("getSDKConfigInfo");
        JSONObject ids = new JSONObject(game.answer("getSDKConfigInfo").data);
        assertEquals(1, game.answer("getSDKConfigInfo").code);
        assertEquals("120000100", ids.getString("gameID"));
        assertEquals("1001", ids.getString("channelID"));
        assertEquals("100001", ids.getString("appID"));

        // Already initialised: no protocol, no second /api/init, 64 again.
        game.command("init");
        game.settle(2000);
        // answer gives a single entry, so the whole answers list is filtered to count both init
        // answers with code 64.
        assertEquals(2, game.answers.stream().filter(a -> a.command.equals("init") && a.code == 64).count());
        assertEquals(1, SdkServer.requests("/api/init").size());
    }
}
