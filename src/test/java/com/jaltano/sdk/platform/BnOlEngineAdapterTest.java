package com.jaltano.sdk.platform;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Another engine's entry: bad JSON answers 65, the ids and app info come back, sdkInit then answers 64 after the start protocol. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class BnOlEngineAdapterTest {

    private final List<String> calls = new ArrayList<String>();

    @Test
    public void engineInitIdsAndAppInfo() throws Exception {
        UnityStart game = new UnityStart();
        Activity activity = game.start();
        BnOlEngineAdapter engine = BnOlEngineAdapter.getInstance();
        engine.initEngine(activity, recorder());

        engine.sdkInit("orientation=6");
        assertEquals("init {\"code\":65,\"msg\":\"初始化失败\"}", calls.get(0));

        engine.sdkGetGameId();
        engine.sdkGetChannelID();
        engine.sdkGetAppId();
        assertEquals("[init {\"code\":65,\"msg\":\"初始化失败\"}, gameId 120000100, channelId 1001, appId 100001]", calls.toString());
        engine.sdkGetAppInfo();
        assertEquals("Security", new JSONObject(last("appInfo ")).getString("com.cyretia.astralpartycn"));

        engine.sdkInit("{\"orientation\":6,\"is_debug\":false}");
        game.settle(1500);
        game.command("tap yh_btn_right");
        game.settle(3000);
        JSONObject init = new JSONObject(last("init "));
        assertEquals(64, init.getInt("code"));
        assertTrue(init.getString("msg").length() > 0);
    }

    private String last(String prefix) {
        String found = null;
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                found = call.substring(prefix.length());
            }
        }
        return found;
    }

    private BnOlEngineCallBack recorder() {
        return new BnOlEngineCallBack() {
            public void sdkInitCallBack(String result) { calls.add("init " + result); }
            public void sdkLoginCallBack(String result) { calls.add("login " + result); }
            public void sdkLoginRspCallBack(String result) { calls.add("loginRsp " + result); }
            public void sdkLogoutCallBack(String result) { calls.add("logout " + result); }
            public void sdkPayCallBack(String result) { calls.add("pay " + result); }
            public void sdkGetGameIdCallBack(String gameId) { calls.add("gameId " + gameId); }
            public void sdkGetChannelIDCallBack(String channelId) { calls.add("channelId " + channelId); }
            public void sdkGetAppIdCallBack(String appId) { calls.add("appId " + appId); }
            public void sdkGetAppInfo(String appInfo) { calls.add("appInfo " + appInfo); }
        };
    }
}
