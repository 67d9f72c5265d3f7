/*
 * Turns the native cashier on through manifest meta-data, then runs a series of pays on one
 * logged-in game. The pays cover WeChat unpaid, WeChat paid at the server, a server notice, Alipay
 * without and with BN_NATIVE_BUY, and a closed cashier, followed by the product query and buy
 * calls. Each pay goes through PayWebCashierTest.pay, which requires exactly one pay answer. The
 * order state is read back from the /api/request and /api/backState requests SdkServer recorded.
 * Meta-data written by setMeta stays for the rest of the test, so the steps depend on their order.
 */
package com.jaltano.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.jaltano.sdk.BnChannelSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;
import unitystart.ShadowFileImageDecoder;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static com.jaltano.unity.PayWebCashierTest.login;
import static com.jaltano.unity.PayWebCashierTest.order;
import static com.jaltano.unity.PayWebCashierTest.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native cashier (manifest BN_CHANGE_PAY_PAGE "true"): the order, the pay app, the order state; the product list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = ShadowFileImageDecoder.class)
public class PayNativeCashierTest {

    /**
     * Writes into Robolectric's mutable package info, so meta-data read afterwards sees the new
     * value; it relies on metaData already being non-null.
     */
    static void setMeta(String key, String value) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    @Test
    public void nativeCashierOrdersOpensThePayAppAndAsksTheOrderState() throws Exception {
        UnityStart game = login();
        Activity activity = com.unity3d.player.UnityPlayer.currentActivity;
        setMeta("BN_CHANGE_PAY_PAGE", "true");
        String ok = "pay " + order("cp1", "600", "http://127.0.0.1/notify");

        // WeChat (preselected): /api/request with pay_type 20, WeChat opened, unpaid when the player comes back.
        game.command(ok);
        game.settle(1500);
        // The product name comes from the order, and its amount 600 is shown as 6.0, that is
        // divided by 100.
        assertEquals("60 gems", ((TextView) game.find("bn_tv_product_name")).getText().toString());
        assertEquals("6.0", ((TextView) game.find("bn_tv_product_amount")).getText().toString());
        game.command("tap bn_btn_ok");
        game.settle(1500);
        SdkServer.Request request = SdkServer.lastRequest("/api/request");
        // WeChat is preselected, so pay_type 20 is sent with no tap on a pay method; total_fee
        // keeps the order's 600.
        assertEquals("20", request.params.get("pay_type"));
        assertEquals("600", request.params.get("total_fee"));
        assertEquals("cp1", request.params.get("cp_trade_no"));
        Intent wx = shadowOf(activity).getNextStartedActivity();
        assertEquals("weixin://wxpay/bizpayurl?pr=" + SdkServer.lastOrderSn(), wx.getDataString());
        // home then return stands for leaving for WeChat and coming back; the SDK then asks
        // /api/backState about this order and, since it is unpaid, answers 33.
        assertEquals(33, pay(game, "home", "return").code);
        assertEquals(SdkServer.lastOrderSn(), SdkServer.lastRequest("/api/backState").params.get("order_sn"));

        // Paid at the server before the player comes back: 32.
        game.command(ok);
        game.settle(1500);
        game.command("tap bn_btn_ok");
        game.settle(1500);
        // Marking the order paid before the return makes the same state check answer 32.
        assertTrue(SdkServer.markPaid(SdkServer.lastOrderSn()));
        assertEquals(32, pay(game, "home", "return").code);

        // ret "2": its message in a dialog, then 33.
        SdkServer.setNotice("/api/request", "充值通道维护中");
        game.command(ok);
        game.settle(1500);
        game.command("tap bn_btn_ok");
        game.settle(1500);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("充值通道维护中", shadowOf(notice).getMessage().toString());
        // The index of the next answer, so the message read below is the one the dialog button
        // brings.
        int before = game.answers.size();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.settle(1500);
        assertEquals("支付失败，充值通道维护中。", game.answers.get(before).msg);
        // The notice is cleared so that the following pays reach the cashier.
        SdkServer.setNotice("/api/request", null);

        // Alipay needs BN_NATIVE_BUY "true"; without it the order fails.
        UnityStart.Answer ali = pay(game, ok, "tap bn_rl_buy_alipay", "tap bn_btn_ok");
        assertEquals(33, ali.code);
        assertTrue(ali.msg, ali.msg.contains("当前支付类型不支持"));
        assertTrue(SdkServer.lastRequest("/api/request").params.get("pay_type").equals("10"));
        // With it the order goes to Alipay (unpaid), then the order state is asked: 33.
        setMeta("BN_NATIVE_BUY", "true");
        // With BN_NATIVE_BUY set, the order goes to Alipay and stays unpaid, and the state check
        // answers with the failure message.
        assertEquals("支付失败", pay(game, ok, "tap bn_rl_buy_alipay", "tap bn_btn_ok").msg);
        assertEquals(SdkServer.lastOrderSn(), SdkServer.lastRequest("/api/backState").params.get("order_sn"));

        // Closing the cashier: 34.
        assertEquals(34, pay(game, ok, "tap bn_iv_close").code);

        // The product list needs the native decoder: it answers failure with its message.
        final List<JSONObject> products = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();
        // The callback adds to lists so the number of calls and their values can be checked after
        // settle; queryProduct must call back once, with code 0 and a non-empty msg.
        BnChannelSDK.getInstance().queryProduct(activity, (code, data) -> {
            codes.add(code);
            products.add(data);
        });
        game.settle(2000);
        assertEquals(1, codes.size());
        assertEquals(0, (int) codes.get(0));
        assertTrue(products.get(0).optString("msg").length() > 0);
        // buyProduct's code is added after the query's, so it is read at index 1.
        BnChannelSDK.getInstance().buyProduct(activity, (code, data) -> codes.add(code));
        game.settle(2000);
        assertEquals(33, (int) codes.get(1));
    }
}
