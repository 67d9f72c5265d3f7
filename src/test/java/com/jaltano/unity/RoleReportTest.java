/*
 * Logs in with Kuaishou's reports off at init, then reads the fake server's /sdk/statistics
 * requests and the Robolectric log of each ad service. These show what init, the role reports and
 * the task events send. Role commands go in order, so the three /cash/reportLevel requests line up
 * as create, login and update. Task events arrive both as custom statistics and as GDT actions.
 * Other tests also use the two static helpers to read the shared log.
 */
package com.jaltano.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;
import unitystart.ShadowFileImageDecoder;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The open and start reports at init, the role reports and the task events (init turns Kuaishou's reports off). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = ShadowFileImageDecoder.class)
public class RoleReportTest {

    /**
     * A role in the game's JSON shape; the tests read back its rid, rn and rl.
     */
    static final String ROLE = "{\"uid\":\"u1\",\"rid\":\"r1\",\"rn\":\"hero\",\"rl\":\"12\",\"vl\":\"1\",\"sid\":\"7\",\"sn\":\"s7\","
            + "\"rcoin\":\"0\",\"party\":\"\",\"rctime\":\"1700000000\"}";

    /**
     * Collects every /sdk/statistics request whose event param equals name, in arrival order. Each
     * is kept as the params' string form, so tests can search it for key=value pairs.
     */
    static List<String> events(String name) {
        List<String> out = new ArrayList<>();
        for (SdkServer.Request r : SdkServer.requests("/sdk/statistics")) {
            if (name.equals(r.params.get("event"))) {
                out.add(r.params.toString());
            }
        }
        return out;
    }

    /**
     * Joins the messages ShadowLog holds under tag, one per line; a tag that was never logged
     * gives an empty string.
     */
    static String logs(String tag) {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    @Test
    public void rolesAndTaskEventsReachServerAndTheAdServicesInitTurnsOn() throws Exception {
        // Set before the login so that the init it runs receives it.
        SdkServer.setInitJson("{\"ks_report\":\"0\"}");
        UnityStart game = PayWebCashierTest.login();
        assertEquals(1, events("open").size());
        assertTrue(events("open").get(0).contains("app_id=100001"));
        assertEquals(1, events("start").size());
        // Baidu's init passes on the privacy status agreed at the start protocol.
        assertTrue(logs("BaiduAction").contains("privacy status 1"));

        game.command("onUploadCreateRole " + ROLE);
        game.command("onLoginRoleInfo " + ROLE);
        // Not JSON on purpose, to show that the update is still reported.
        game.command("onUpdateRoleInfo not json");
        game.settle(2000);
        List<SdkServer.Request> levels = SdkServer.requests("/cash/reportLevel");
        assertEquals(3, levels.size());
        assertEquals("CREATE", levels.get(0).params.get("type"));
        assertEquals("r1", levels.get(0).params.get("rid"));
        assertEquals("GAME", levels.get(1).params.get("type"));
        assertEquals("12", levels.get(1).params.get("rl"));
        // Bad JSON goes as an empty map: the account, no role.
        assertEquals("ROLEUPDATE", levels.get(2).params.get("type"));
        assertNull(levels.get(2).params.get("rid"));
        assertEquals("100001", levels.get(2).params.get("user_id"));
        String gdt = logs("GDTAction");
        assertTrue(gdt, gdt.contains("action: CREATE_ROLE {\"role_name\":\"hero\"}"));
        // The only update sent carried no role, so the level reported for it is 0.
        assertTrue(gdt, gdt.contains("action: UPDATE_LEVEL {\"level\":0}"));
        assertFalse(logs("TurboAgent").contains("create role"));

        game.command("onReportTaskEvent " + ROLE + " task_done");
        game.command("onReportTaskEvent " + ROLE + " task_done {\"step\":\"3\"}");
        game.settle(2000);
        List<String> custom = events("custom");
        assertEquals(2, custom.size());
        assertTrue(custom.get(0), custom.get(0).contains("event_id=task_done") && custom.get(0).contains("event_value={}"));
        assertTrue(custom.get(1), custom.get(1).contains("event_value={\"step\":\"3\"}"));
        gdt = logs("GDTAction");
        assertTrue(gdt, gdt.contains("action: task_done {}") && gdt.contains("action: task_done {\"step\":\"3\"}"));
    }
}
