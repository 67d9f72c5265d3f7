/*
 * Starts a payment and holds its state. buy stores the order map and clears the amount, then shows
 * either a native or a web cashier dialog on the pay Activity. getOrders and getBuyParams expose
 * the stored order, and the web cashier records its amount through setmAmount. Only one payment's
 * state is held, so a new buy replaces the previous order and amount.
 */
package com.jaltano.sdk.bnbuy;

import android.app.Activity;

import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;

import java.util.HashMap;

/**
 * The SDK's own cashier. buy keeps the game order and opens, on the pay Activity, the native
 * cashier when the manifest's BN_CHANGE_PAY_PAGE is "true", else the web cashier on the buy page
 * (BN_NATIVE_BUY only lets either of them hand Alipay orders to NativeBuyModel). The
 * listener gets 32 paid, 40 paid without ad report, 33 failed or 34 closed.
 */
public class BnBuySDK {

    private static final BnBuySDK instance = new BnBuySDK();

    public static BnBuySDK getInstance() {
        return instance;
    }

    public interface OnBuyResultListener {
        void finish(int code, String msg);
    }

    private HashMap<String, String> orders = new HashMap<>();
    /**
     * Amount the web cashier reported with its paid link, -1 when none.
     */
    private int mAmount = -1;

    public void buy(HashMap<String, String> orders, final OnBuyResultListener listener) {
        // The caller's map itself is kept, not a copy, so later changes to it show in getOrders
        // and getBuyParams.
        this.orders = orders;
        // Cleared first so that an amount left by the previous payment is never read for this one.
        this.mAmount = -1;
        // payContext must hold an Activity by now; any other value fails this cast.
        Activity activity = (Activity) BnSdkStateManager.getInstance().payContext;
        // Used when a dialog cannot be shown; it answers 33, the same as a failed payment.
        BaseDialogFragment.ShowFailListener showFail = () -> listener.finish(33, "打开支付页面失败，请重试。");
        if ("true".equals(ManifestUtils.get(SdkInfo.XML_BN_CHANGE_PAY_PAGE))) {
            BnLog.d("BnBuySDK", "open native buy");
            BnBuyNativeDialogFragment fragment = BnBuyNativeDialogFragment.newInstance();
            fragment.setOnBuyDialogResult(listener::finish);
            fragment.show(activity.getFragmentManager(), "buy_native", showFail);
        } else {
            BnLog.d("BnBuySDK", "open web buy");
            BnH5BDialogFragment fragment = BnH5BDialogFragment.newInstance();
            fragment.setData(BuyModel.getBuyPageUrl(BnConstant.REQUEST_BUY));
            // Web types map as 0 to 34, 1 to 32, 2 to 33 and 3 to 40; any other type, for example
            // -3, also gives 34 but with the message "支付结束".
            fragment.setOnBuyDialogResult(i -> {
                BnLog.d("BnBuySDK", "the buy from webview result is " + i);
                if (i == 0) {
                    listener.finish(34, "取消支付");
                } else if (i == 1) {
                    listener.finish(32, "支付成功");
                } else if (i == 2) {
                    listener.finish(33, "支付失败");
                } else if (i == 3) {
                    listener.finish(40, "支付成功");
                } else {
                    listener.finish(34, "支付结束");
                }
            });
            fragment.show(activity.getFragmentManager(), "buyweb", showFail);
        }
    }

    public HashMap<String, String> getOrders() {
        return orders;
    }

    /**
     * What the native cashier shows: "product" (product name) and "total_fee" (amount in fen).
     */
    public HashMap<String, String> getBuyParams() {
        HashMap<String, String> params = new HashMap<>();
        // Missing keys give null values, and the orders map is empty before the first buy, so both
        // entries are null then.
        params.put("product", orders.get("product_name"));
        params.put("total_fee", orders.get("amount"));
        return params;
    }

    public int getmAmount() {
        return mAmount;
    }

    public void setmAmount(int mAmount) {
        this.mAmount = mAmount;
    }
}
