/*
 * Places a native-cashier order, then advances game time with HeartbeatTest.play. It watches three
 * things: SdkServer for /api/backState polls of that order, MediaOrderInfoModel for its stored
 * attribution row, and RoleReportTest.logs for the GDT purchase line. While unpaid the row stays
 * and nothing is reported. Once SdkServer marks the order paid, the next poll reports and removes
 * it, and polling stops.
 */
package com.jaltano.unity;

import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import sdkserver.SdkServer;
import unitystart.ShadowFileImageDecoder;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ad attribution of an order: kept in SQLite, polled at /api/backState, reported through AdvertSDK.buy once paid, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = ShadowFileImageDecoder.class)
public class OrderPollTest {

    /**
     * Counts only the backState requests for this order, so polls of other orders on the same
     * server are not counted.
     */
    static int polls(String orderSn) {
        int n = 0;
        for (SdkServer.Request r : SdkServer.requests("/api/backState")) {
            n += orderSn.equals(r.params.get("order_sn")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void paidOrderIsReportedToTheAdServicesAndDeleted() throws Exception {
        UnityStart game = PayWebCashierTest.login();
        PayNativeCashierTest.setMeta("BN_CHANGE_PAY_PAGE", "true");
        game.command("pay " + PayWebCashierTest.order("cp9", "600", "http://127.0.0.1/notify"));
        game.settle(1500);
        game.command("tap bn_btn_ok");
        game.settle(1500);
        String sn = SdkServer.lastOrderSn();
        // The attribution row is stored as soon as the order is placed.
        assertEquals(1, MediaOrderInfoModel.getInstance().getOrderInfo(sn).size());

        // Unpaid at the polls (every 2 minutes at first): kept, nothing reported.
        for (int i = 0; i < 5 && polls(sn) == 0; i++) {
            HeartbeatTest.play(game, Duration.ofMinutes(1));
        }
        assertTrue(polls(sn) >= 1);
        assertEquals(1, MediaOrderInfoModel.getInstance().getOrderInfo(sn).size());
        assertFalse(RoleReportTest.logs("GDTAction").contains("PURCHASE"));

        // Paid: at the next poll reported to the ad services (GDT's purchase with the amount) and deleted; no more polls.
        assertTrue(SdkServer.markPaid(sn));
        // Taken after marking paid; the loop below plays until one more poll has happened, which
        // is the poll that sees the paid state.
        int unpaid = polls(sn);
        for (int i = 0; i < 5 && polls(sn) == unpaid; i++) {
            HeartbeatTest.play(game, Duration.ofMinutes(1));
        }
        assertTrue(RoleReportTest.logs("GDTAction").contains("action: PURCHASE {\"value\":600"));
        assertTrue(MediaOrderInfoModel.getInstance().getOrderInfo(sn).isEmpty());
        int paid = polls(sn);
        // Sixteen minutes with no new poll show that the paid order has left the poll list.
        HeartbeatTest.play(game, Duration.ofMinutes(16));
        assertEquals(paid, polls(sn));
    }
}
