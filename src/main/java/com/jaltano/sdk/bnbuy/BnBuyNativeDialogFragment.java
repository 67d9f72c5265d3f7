/*
 * Runs a payment dialog. It shows the product name and amount from the buy params and lets the
 * user choose one of two payment types. It then requests an order and sends the returned URL to
 * one of three places: a native payment call, an embedded web dialog, or an external app. After a
 * jump out of the app, onResume queries the order status. Every outcome reaches OnBuyDialogResult
 * through finishBuy or callBackError, which both set buyState to 2, dismiss the loading dialog and
 * close. buyState moves from 0 to 1 in startBuy and to 2 at the end; it blocks repeat purchases
 * and decides whether onDismiss reports a cancel.
 */
package com.jaltano.sdk.bnbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.entity.OrderEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;

public class BnBuyNativeDialogFragment extends BaseDialogFragment {
    /**
     * Creates the fragment with an empty argument Bundle. Results are delivered only if
     * setOnBuyDialogResult is called before they occur; otherwise they are silently dropped.
     */
    public static BnBuyNativeDialogFragment newInstance() {
        Bundle args = new Bundle();
        BnBuyNativeDialogFragment fragment = new BnBuyNativeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    final void showLog(String content) {
        BnLog.d("BnBuyNativeDialogFragment", content);
    }

    private TextView tvName;
    private TextView tvAmount;
    private Button bnBtnOk;

    private ImageView ivAli; // 支付宝选择图片
    private ImageView ivWx; // 微信选择图片
    /**
     * The default value 2 pre-selects WX_BUY. Only ALI_BUY and WX_BUY map to a pay type in buy();
     * any other value makes buy() show a toast and stop.
     */
    private int buyType = 2; // 默认选择的支付方式，1为支付宝支付，2为微信支付
    private ImageView ivClose; // 关闭按钮
    private OnBuyDialogResult onBuyDialogResult;
    private RelativeLayout rlAlibuy;
    private TextView tvAliTxt; // 支付宝文字内容，或品牌名称
    private TextView tvWxTxt; // 微信文字内容，或品牌名称
    private RelativeLayout rlWx;
    // 支付状态，0为未支付，1为支付中，2为支付结束
    private int buyState;
    /**
     * Set just before a Wx intent is launched, so that onResume knows to query the order when the
     * user returns.
     */
    private int intentWxState = 0; // 跳转微信状态，0为没有跳转，1为正在跳转
    /**
     * Same role as intentWxState, but for the generic external intent started in onOtherCallBack.
     */
    private int intentOutState = 0; // 跳转外部状态，0为没有跳转，1为正在跳转
    private static final int ALI_BUY = 1;
    private static final int WX_BUY = 2;

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogPay);
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    private void initView() {
        bnBtnOk = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnOk));
        tvName = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvProductName));
        tvAmount = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvProductAmount));
        tvAliTxt = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvAliText));
        tvWxTxt = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnTvWxText));
        ivAli = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvAliBuymentSelect));
        ivWx = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvWxBuymentSelect));
        ivClose = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnIvClose));
        rlAlibuy = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlBuyAlipay));
        rlWx = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnRlBuyWx));

        tvAliTxt.setText("支付宝");
        // The Wx label is Base64-decoded at runtime; intentToWx decodes the same string for its
        // error messages.
        tvWxTxt.setText(new String(Base64.decode("5b6u5L+h".getBytes(), Base64.DEFAULT)));
        bnBtnOk.setText("确认");
        // Runs before the listeners are attached, so the icons reflect the default buyType when
        // the dialog opens.
        updateBuyView();
        // This call can report an error and close the dialog during init if the product data is
        // bad; the listeners below are still attached afterwards.
        setDataToView();
        bnBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("click buy");
                buy();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("click cancel buy");
                cancelBuy();
            }
        });

        rlAlibuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select alibuy");
                select(ALI_BUY);
            }
        });

        rlWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select wxbuy");
                select(WX_BUY);
            }
        });
    }

    /**
     * Reports code 33 with the message wrapped in a fixed prefix and suffix, then follows the same
     * dismiss-and-close ending as finishBuy.
     */
    final void callBackError(String msg) {
        buyState = 2;
        if (onBuyDialogResult != null) {
            onBuyDialogResult.onResult(33, "支付失败，" + msg + "。");
        }
        BnLoadingDialog.getInstance().dismiss();
        onClose();
    }

    /**
     * A missing "product" or "total_fee" key throws inside the try, so a missing key is handled
     * like an empty value and ends in callBackError. total_fee is in cents: a value of 1999 is
     * displayed as "19.99", and 100 as "1.0".
     */
    public void setDataToView() {
        String product = "";
        try {
            product = BnBuySDK.getInstance().getBuyParams().get("product").toString();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        if (TextUtils.isEmpty(product)) {
            callBackError("获取商品名称失败");
            return;
        } else {
            // -1 is used as a "not parsed" marker, so a total_fee that is literally -1 is also
            // rejected.
            int amount = -1;
            try {
                String orderAmount = BnBuySDK.getInstance().getBuyParams().get("total_fee").toString();
                if (!TextUtils.isEmpty(orderAmount)) {
                    amount = Integer.parseInt(orderAmount);
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            if (amount == -1) {
                callBackError("获取商品金额失败");
                return;
            }
            tvName.setText(product);
            tvAmount.setText(String.valueOf(amount / 100.0));
        }
    }

    /**
     * Synchronized on the fragment so that two quick taps cannot both start an order. The pay type
     * is checked before buyState, so an unknown type shows its own toast even while a payment is
     * running. ALI_BUY maps to "10" and WX_BUY to "20".
     */
    private synchronized void buy() {
        String payType;
        if (buyType == ALI_BUY) {
            payType = "10";
        } else if (buyType == WX_BUY) {
            payType = "20";
        } else {
            ToastUtils.show("请选择支付类型");
            return;
        }
        if (buyState != 0) {
            ToastUtils.show("当前正在支付，请勿重复支付。");
            return;
        }
        showLog("will start request order");
        // Sets buyState to 1 before the network request, so a second tap during the request hits
        // the "already paying" branch above.
        startBuy();
        BuyModel buyModel = new BuyModel();
        buyModel.getBnOrder(payType, BnBuySDK.getInstance().getOrders(), new BuyModel.GetBnOrderResult() {
            @Override
            public void finish(final int resultCode, final String msg, OrderEntity order) {
                // resultCode 1 continues only when the order has a non-empty url. A null order or
                // an empty url falls through to callBackError(msg) at the end.
                if (resultCode == 1) {
                    if (order != null) {
                        // orderId is stored before routing because queryBuyResult and the status
                        // polling in openWebView read it later.
                        orderId = order.order_sn;
                        saveOrderToMedia();
                        if (!TextUtils.isEmpty(order.url)) {
                            buyFromType(order.url);
                            return;
                        }
                    }
                } else if (resultCode == 2) {
                    // For resultCode 2, the server message is shown in an alert and the error is
                    // reported only after the user confirms. If the alert cannot be built or
                    // shown, the error is reported at once instead.
                    try {
                        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle("支付提示")
                                .setMessage(msg)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        callBackError(msg);
                                    }
                                }).show();
                        return;
                    } catch (Throwable e) {
                        showLog("upload order show error dialog error: " + e.getMessage());
                        callBackError(msg);
                        BnLog.catchLog(e);
                        return;
                    }
                }
                // Reached by every result code other than 1 and 2, and by a code 1 reply that has
                // no usable url.
                callBackError(msg);
            }
        });
    }

    /**
     * Package-visible. It stays null until an order reply arrives.
     */
    String orderId;

    /**
     * Stores the order id together with the current orders map so that the media side can track
     * this order.
     */
    final void saveOrderToMedia() {
        HashMap<String, String> params = BnBuySDK.getInstance().getOrders();
        MediaOrderInfoModel.getInstance().saveOrderInfo(orderId, params);
    }

    /**
     * Proceeds only when the manifest value "BN_NATIVE_BUY" is the string "true". The payment call
     * runs on a new thread with the URL decoded as UTF-8, and payContext must be an Activity. The
     * successful path returns early and posts queryBuyResult to the main thread. A non-Activity
     * context or any exception falls through to posting callBackError on the main thread instead.
     */
    private void startAliBuy(final String url) {
        if (!ManifestUtils.get("BN_NATIVE_BUY").equals("true")) {
            showLog("BN_NATIVE_BUY = false, no ap_buy");
            ToastUtils.show("当前支付类型不支持，请稍候重试。");
            callBackError("当前支付类型不支持，请稍候重试。");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context mContext = BnSdkStateManager.getInstance().payContext;
                    if (mContext instanceof Activity) {
                        String newUrl = URLDecoder.decode(url, "UTF-8");
                        NativeBuyModel.getInstance().apBuy((Activity) mContext, newUrl);
                        Handler main = new Handler(Looper.getMainLooper());
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    queryBuyResult();
                                } catch (Throwable e) {
                                    BnLog.catchLog(e);
                                }
                            }
                        });
                        return;
                    }
                } catch (Throwable e) {
                    BnBugCrashUtils.uploadPayEvent("支付-原生支付页面支付跳转支付宝错误", BnBugCrashUtils.getErrorStack(e));
                    BnLog.catchLog(e);
                }
                Handler main = new Handler(Looper.getMainLooper());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBackError("支付错误，请稍后重试。");
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * BnBuyHelper.switchBuy classifies the URL and answers through the callbacks below, each of
     * which either continues the payment or ends it with callBackError.
     */
    final void buyFromType(String url) {
        showLog("switch channel to buy");
        BnBuyHelper.switchBuy(url, new BnBuyHelper.OnSwitchBuyCallBack() {
            @Override
            public void onBnCallBack(String[] result) {
                // result[1] carries the channel tag and result[2] the URL, so at least three
                // entries are required. Only the tag that matches the Base64-decoded value, and
                // has a non-empty URL, proceeds. Every other tag, including "pjump", ends in
                // callBackError.
                if (result != null && result.length >= 3) {
                    if (new String(Base64.decode("YWxpcGF5".getBytes(), Base64.DEFAULT)).equals(result[1])) {
                        String url = result[2];
                        if (!TextUtils.isEmpty(url)) {
                            startAliBuy(url);
                            return;
                        }
                    } else if ("pjump".equals(result[1])) {
                        // pjump is not handled here
                    }
                }
                callBackError("跳转支付渠道失败");
            }

            @Override
            public void onHttpCallBack(final String url) {
                try {
                    if (!TextUtils.isEmpty(url)) {
                        openWebView(url);
                        return;
                    }
                } catch (Throwable e) {
                    showLog("switch http error " + e.getMessage());
                    BnBugCrashUtils.uploadPayEvent("支付-原生支付页面支付打开另一个webview错误", BnBugCrashUtils.getErrorStack(e));
                    BnLog.catchLog(e);
                }
                callBackError("打开支付页面错误，请稍后重试。");

            }

            @Override
            public void onWxCallBack(String url) {
                intentToWx(url);
            }

            @Override
            public void error(String msg) {
                showLog("switch channel error");
                ToastUtils.show("跳转支付渠道失败。");
                callBackError("跳转支付渠道失败");
                BnBugCrashUtils.uploadPayEvent("支付-原生支付页面获取拦截链接错误", "拦截到错误的url");
            }

            // The flag is set before startActivity, so returning from the external app triggers a
            // status query in onResume.
            @Override
            public void onOtherCallBack(String url) {
                try {
                    intentOutState = 1;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadPayEvent("支付-原生支付页面支付跳转其它应用错误", BnBugCrashUtils.getErrorStack(e));
                    ToastUtils.show("打开应用失败。");
                    callBackError("打开支付页面错误，请稍后重试。");
                }
            }
        });
    }

    /**
     * The flag is set first so that onResume queries the result when the user comes back. If the
     * activity cannot be started, the error message and toast ask the user to check that the app
     * is installed.
     */
    protected void intentToWx(String url) {
        try {
            intentWxState = 1;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            String buyName = new String(Base64.decode("5b6u5L+h".getBytes(), Base64.DEFAULT));
            callBackError("请检查是否已安装" + buyName + "APP");
            ToastUtils.show("打开" + buyName + "App失败");
            BnBugCrashUtils.uploadPayEvent("支付-原生支付页面支付跳转" + buyName + "错误", BnBugCrashUtils.getErrorStack(e));
        }
    }

    /**
     * The web dialog reports an int code, which is mapped as follows: 0 to 34 (cancel), 1 to 32, 2
     * to 33, 3 to 40, and any unknown code to 34. Each of these also starts order status polling.
     * -3 instead re-queries the order through queryBuyResult.
     */
    private void openWebView(String url) {
        showLog("will open webview");
        BnH5BDialogFragment buyDialogFragment = BnH5BDialogFragment.newInstance();
        if (!buyDialogFragment.isAdded()) {
            buyDialogFragment.setData(url);
            buyDialogFragment.setOnBuyDialogResult(new BnH5BDialogFragment.OnBuyDialogResult() {
                @Override
                public void onResult(int i) {
                    showLog("the buy from webview result is " + i);
                    if (i == 0) {
                        MediaOrderInfoModel.getInstance().startGetOrderStatus(orderId, BnBuySDK.getInstance().getOrders());
                        finishBuy(34, "取消支付");
                        ToastUtils.show("取消支付");
                    } else if (i == 1) {
                        MediaOrderInfoModel.getInstance().startGetOrderStatus(orderId, BnBuySDK.getInstance().getOrders());
                        finishBuy(32, "支付成功");
                        ToastUtils.show("支付成功");
                    } else if (i == 2) {
                        MediaOrderInfoModel.getInstance().startGetOrderStatus(orderId, BnBuySDK.getInstance().getOrders());
                        finishBuy(33, "支付失败");
                        ToastUtils.show("支付失败");
                    } else if (i == 3) {
                        MediaOrderInfoModel.getInstance().startGetOrderStatus(orderId, BnBuySDK.getInstance().getOrders());
                        ToastUtils.show("支付成功");
                        finishBuy(40, "支付成功");
                    } else if (i == -3) { // 重新查询支付结果
                        queryBuyResult();
                    } else {
                        MediaOrderInfoModel.getInstance().startGetOrderStatus(orderId, BnBuySDK.getInstance().getOrders());
                        finishBuy(34, "支付结束");
                    }
                }
            });
            buyDialogFragment.show(getChildFragmentManager(), "buyweb");
            // The loading dialog is dismissed here because the web dialog now takes over the
            // screen.
            BnLoadingDialog.getInstance().dismiss();
        } else {
            callBackError("打开支付页面失败，请重试。");
        }
    }

    /**
     * Only status and isReport decide the outcome; resultCode and msg are ignored. Status 1 with
     * isReport 1 reports the amount to the advert SDK and finishes with 32. Status 1 with any
     * other isReport finishes with 40. Any other status finishes with 33.
     */
    final void queryBuyResult() {
        BuyModel buyModel = new BuyModel();
        buyModel.queryOrder(orderId, new BuyModel.QueryOrderResult() {
            @Override
            public void finish(int resultCode, String msg, int status, int isReport, int amount) {
                showLog("getOrderStatus status: " + status + ", isReport: " + isReport + ", amount: " + amount);
                if (status == 1) {
                    //上报媒体，并提示支付成功
                    if (isReport == 1) {
                        setBuyMediaAmount(amount);
                        finishBuy(32, "支付成功");
                        return;
                    } else {
                        finishBuy(40, "支付成功");
                    }
                } else { // 支付失败
                    //提示支付失败
                    finishBuy(33, "支付失败");
                }
            }
        });
    }

    /**
     * The default price truncates params "amount" parsed as a double, so "6.5" becomes 6. A
     * positive server amount replaces it and resets the SDK amount to -1. Failures are only
     * logged, so the caller still finishes the buy.
     */
    private void setBuyMediaAmount(int amount) {
        showLog("setBuyMediaAmount amount: " + amount);
        HashMap<String, String> params = BnBuySDK.getInstance().getOrders();
        showLog("upload advert pay data is: " + params.toString());
        try {
            int price = Double.valueOf(params.get("amount")).intValue();
            AdvertEntity entity = new AdvertEntity();
            AdvertEntity.Buy buy = new AdvertEntity.Buy();
            buy.productName = params.get("product_name");
            buy.productID = params.get("product_id");
            buy.buyPlatform = "默认";
            buy.isSuccess = true;
            buy.amount = price;
            if (amount > 0) {
                buy.amount = amount;
                BnBuySDK.getInstance().setmAmount(-1);
            }
            buy.bn_order_id = BnSdkStateManager.getInstance().getBn_order_id();
            entity.buy = buy;
            AdvertSDK.getInstance().buy(entity, params);
        } catch (Throwable e) {
            showLog("pay result upload advert error：" + e.getMessage());
            BnLog.catchLog(e);
        }
    }

    /**
     * Ignores taps on the option that is already selected, so the icons are redrawn only when the
     * selection changes.
     */
    private void select(int type) {
        if (type != buyType) {
            buyType = type;
            updateBuyView();
        }
    }

    /**
     * For any value other than the two known types, both icons are shown as unselected.
     */
    private void updateBuyView() {
        if (buyType == ALI_BUY) {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableRes.bnBuySelect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableRes.bnBuyUnselect));
        } else if (buyType == WX_BUY) {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableRes.bnBuyUnselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableRes.bnBuySelect));
        } else {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableRes.bnBuyUnselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BnR.DrawableRes.bnBuyUnselect));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (intentWxState == 1) {
            intentWxState = 0;
            showLog("wx buy finish");
            queryBuyResult();
        } else if (intentOutState == 1) {
            intentOutState = 0;
            showLog("out back finish");
            queryBuyResult();
        }
    }

    /**
     * Reports 34 whenever the close icon is tapped, even while a payment is in progress.
     */
    private void cancelBuy() {
        finishBuy(34, "取消支付");
    }

    /**
     * Shared ending for every path: it marks the payment finished, notifies the listener, hides
     * the loading dialog and closes.
     */
    private void finishBuy(int i, String msg) {
        buyState = 2;
        if (onBuyDialogResult != null) {
            onBuyDialogResult.onResult(i, msg);
        }
        BnLoadingDialog.getInstance().dismiss();
        onClose();
    }

    /**
     * Shows the loading dialog and marks the payment as in progress; buy() relies on this state to
     * reject repeat taps.
     */
    private void startBuy() {
        BnLoadingDialog.getInstance().show(getActivity(), "正在支付");
        this.buyState = 1;
    }

    public void setOnBuyDialogResult(OnBuyDialogResult onBuyDialogResult) {
        this.onBuyDialogResult = onBuyDialogResult;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (buyState == 0) {
            buyState = 2;
            if (onBuyDialogResult != null) {
                onBuyDialogResult.onResult(34, "支付取消");
            }
        }
    }
}
