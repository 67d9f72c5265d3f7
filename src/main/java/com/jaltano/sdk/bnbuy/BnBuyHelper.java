/*
 * Routes a payment link to one callback by the text before its first colon: the literal scheme
 * gets the link split into parts, http/https and the BnConstant.WXXN prefix get the whole link,
 * and anything else goes to onOtherCallBack.
 */
package com.jaltano.sdk.bnbuy;

import android.text.TextUtils;

import com.jaltano.sdk.entity.BnConstant;

public class BnBuyHelper {

    /**
     * @param paylink        buyLink
     * @param onCallBackPay  按链接协议回调: f23ed13e, https/http, WXXN(微信), 其他方式
     */
    public static void switchBuy(final String paylink, final OnSwitchBuyCallBack onCallBackPay) {
        // Without a callback there is nowhere to report, so the link is silently ignored.
        if (onCallBackPay == null){
            return;
        }

        if (TextUtils.isEmpty(paylink)) {
            onCallBackPay.error("不存在回调链接");
            return;
        }
        String[] payType = paylink.split(":");
        // A link without a colon, or ending in its only colon, splits to one element, e.g. "abc:"
        // gives ["abc"].
        if (payType.length <= 1) {
            onCallBackPay.error("支付链接格式错误");
            return;
        }
        if ("f23ed13e".equals(payType[0])) {
            String[] bnPay = paylink.split("://|/");
            if (bnPay.length > 1) {
                onCallBackPay.onBnCallBack(bnPay);
                return;
            }
        } else {
            if ("https".equals(payType[0]) || "http".equals(payType[0])) {
                onCallBackPay.onHttpCallBack(paylink);
                return;
            }
            if (BnConstant.WXXN.equals(payType[0])) {
                onCallBackPay.onWxCallBack(paylink);
                return;
            }
        }
        onCallBackPay.onOtherCallBack(paylink);
    }

    public interface OnSwitchBuyCallBack{
        void onBnCallBack(String[] bnPay);
        void onWxCallBack(String paylink);
        void onHttpCallBack(String paylink);
        void error(String errMsg);
        void onOtherCallBack(String paylink);
    }

}
