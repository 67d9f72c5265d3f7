/*
 * One test walks the bind-phone rules in order: init with open_pay_bp set, a quick login, then a
 * pay that is refused and closed. Next comes a fresh login whose hint leads through the SMS code
 * form. The SMS code is read back from SdkServer. The last asserts check both the recorded opBind
 * request and the account data the SDK keeps in BnSdkData.
 */
package com.jaltano.unity;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;
import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Bind phone: a pay with open_pay_bp "1" and no phone asks binding first (closing answers 33); after a login the hint leads to the binding form, /account/sendCode, /account/opBind, then account/info holds the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class BindPhoneTest {

    @Test
    public void payAsksBindingThenLoginHintBinds() throws Exception {
        UnityStart game = AccountSteps.init("{\"open_pay_bp\":\"1\"}");
        // the manifest's BN_SPECIAL_GAME_TYPE "1", which the pay's binding rule needs
        SdkManager.getInstance().getSdkInfo().specialGameType = "1";
        AccountSteps.quickLogin(game);
        // PayLimitTest.PAY is a format string; "600" fills its placeholder.
        game.command(String.format(PayLimitTest.PAY, "600"));
        game.settle(1500);
        assertTrue(AccountSteps.text(game, "yh_tv_content").contains("未绑定手机，无法支付"));
        game.command("tap yh_btn_right");
        game.settle(1500);
        assertTrue(AccountSteps.shown(game, "bn_btn_code"));
        // Opening the binding form must not answer the pay yet; the answer comes only when the
        // form is closed.
        assertNull(game.answer("pay"));
        game.command("tap yh_iv_close");
        game.settle(1500);
        assertEquals(33, game.answer("pay").code);

        // Logs out and in again, so that the login path, not the pay, shows the unbound-phone
        // hint.
        game.command("logout");
        game.settle(1500);
        game.command("login");
        game.settle(1500);
        // Continues with the account shown in bn_tv_username instead of registering again.
        game.command("tap bn_tv_username");
        game.settle(3000);
        assertTrue(AccountSteps.text(game, "yh_tv_content").contains("未绑定手机"));
        game.command("tap yh_btn_right");
        game.settle(1500);
        game.command("type bn_edt_phone 13800138000");
        game.command("tap bn_btn_code");
        game.settle(2000);
        // Takes the code sent through /account/sendCode from SdkServer, so the test needs no fixed
        // code.
        game.command("type bn_edt_code " + SdkServer.lastSmsCode("13800138000"));
        game.command("tap bn_btn_next");
        game.settle(3000);
        assertEquals("13800138000", SdkServer.lastRequest("/account/opBind").params.get("tel_num"));
        assertEquals("登录成功", game.answer("login").msg);
        // The phone in BnSdkData's account info shows the SDK updated its stored account after
        // opBind.
        assertEquals("13800138000", BnSdkData.getInstance().getAccountInfo().tel_num);
    }
}
