/*
 * Single stateless instance that hands an order string to the Alipay SDK's PayTask.payV2 and
 * writes the returned result map to the debug log. apBuy returns nothing, so callers get no
 * payment outcome from it and must learn the order's state some other way.
 */
package com.jaltano.sdk.bnbuy;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.jaltano.sdk.statistics.BnLog;

import java.util.Map;

/**
 * Native payment through the Alipay SDK.
 */
public class NativeBuyModel {

    private static final NativeBuyModel instance = new NativeBuyModel();

    public static NativeBuyModel getInstance() {
        return instance;
    }

    /**
     * Hands the order string to Alipay and waits for it, so callers run it off the main thread.
     * Its answer is only logged: whether the order is paid is asked from the server afterwards.
     */
    public void apBuy(Activity activity, String order) {
        Map<String, String> result = new PayTask(activity).payV2(order, true);
        BnLog.d("NativeBuyModel", "ap buy result: " + result);
    }
}
