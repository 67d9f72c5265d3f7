// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). Payment is a billing service: this
// stand-in takes no payment, so every order comes back unpaid, as when the user leaves the pay screen.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Alipay's answer: resultStatus "6001" (left unpaid), the memo, and an empty result.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Returns at once; Alipay's payV2 blocks while its pay screen shows.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "unpaid");
        result.put("result", "");
        return result;
    }
}
