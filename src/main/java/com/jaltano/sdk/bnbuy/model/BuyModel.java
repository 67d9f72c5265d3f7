/*
 * Builds signed request maps from device, login and SDK state and posts them to the payment
 * backend for four flows: a channel-switch check, two order-creation calls, order-status polling
 * and a product-list fetch. Each public request method follows the same order: fill a HashMap, add
 * "sign" last via getSign, post through BnHttpHelper, then turn the response into a call on the
 * caller's result interface. The switch check and the product fetch also check the response
 * against values the client itself sent before trusting it. Two static helpers build a web
 * purchase URL and probe for an installed handler app.
 */
package com.jaltano.sdk.bnbuy.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.bnbuy.BnBuySDK;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelSwitchBuyEntity;
import com.jaltano.sdk.entity.OrderEntity;
import com.jaltano.sdk.model.SignModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.network.HttpStringCallBack;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Inherits getSign from SignModel; every request here relies on it to sign the field map it is
 * given.
 */
public class BuyModel extends SignModel {

    /**
     * The callback receives the switch value only when the server's sign matches a digest
     * recomputed locally and ch_switch equals the expected constant; any other success response
     * yields "0" with ret 0.
     */
    public void switchBuy(final HashMap<String, String> orderInfo, final SwitchBuyResult callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_version", SdkManager.getInstance().getGameVersion()); //游戏版本号
        map.put("sdk_version", "3.5.7.7");
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());  //设备id
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("user_name", BnSdkData.getInstance().getChannelLoginEntity().username); //用户名称
        map.put("user_id", BnSdkData.getInstance().getChannelLoginEntity().getUid());  //用户id
        map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);  //渠道
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("time", TimeUtil.unixTimeString());
        map.put("money", orderInfo.get("amount"));  //金额
        map.put("product_id", orderInfo.get("product_id"));
        map.put("osv", android.os.Build.VERSION.RELEASE);  //操作系统版本
        map.put("role_level", orderInfo.get("role_level"));
        map.put("oaid", BnMiitHelper.getInstance().getOaid());
        // Computed over the map as it stands at this call, so any field added after this line
        // would be sent but not covered by the signature.
        map.put("sign", getSign(map));
        new BnHttpHelper.Builder().build().doPost(BnConstant.SWITCH_BUY, map, new HttpCallBack<ChannelSwitchBuyEntity>() {
            @Override
            public void onSuccess(ChannelSwitchBuyEntity channelSwitchBuyEntity, int ret, String msg) {
                // A null entity on success is treated like a failed check rather than an error, so
                // callers see "0" and ret 0, not the transport ret.
                if (channelSwitchBuyEntity == null) {
                    if (callback != null) {
                        callback.finish("0", 0, "请求切支付校验失败，支付环境不安全。");
                    }
                    return;
                }
                // Recomputes the expected sign from the request's own time, app_id, user_id and
                // user_name plus the response's ch_switch and the local paySign. A response whose
                // sign was made for a different request time or user therefore fails the
                // comparison.
                String verify_sign = HashUtils.md5(decryptSwBuyResult(map, channelSwitchBuyEntity));
                if (callback != null){
                    if (StringUtils.isEmpty(verify_sign)){
                        return;
                    }
                    // Both conditions must hold; a correctly signed response carrying any other
                    // ch_switch value is still reported as a failure.
                    if (verify_sign.equals(channelSwitchBuyEntity.sign) && "qaz01a".equals(channelSwitchBuyEntity.ch_switch)) {
                        callback.finish(channelSwitchBuyEntity.ch_switch, 1, "请求切支付成功");
                    } else {
                        callback.finish("0", 0, "请求切支付校验失败，支付环境不安全。");
                    }
                }
            }

            @Override
            public void onError(ChannelSwitchBuyEntity channelSwitchBuyEntity, int ret, String msg) {
                super.onError(channelSwitchBuyEntity, ret, msg);
                if (callback != null) {
                    // Transport or server errors pass a null switch value together with the ret
                    // and msg from the helper.
                    callback.finish(null, ret, msg);
                }
            }
        });
    }

    /**
     * Despite the parameter name, the first argument carries the ch_switch value, "0" on a failed
     * check, or null on error.
     */
    public interface SwitchBuyResult {
        void finish(String orderInfo, int ret, String msg);
    }

    /**
     * Concatenates the fields with no separators in a fixed order, time, app_id, "c1=" plus
     * ch_switch, user_id, user_name, paySign. The server must use the same order for the MD5 to
     * match. A null field appends the text "null".
     */
    private String decryptSwBuyResult(HashMap<String, Object> map, ChannelSwitchBuyEntity channelSwitchBuyEntity) {
        StringBuffer stringBuffer = new StringBuffer();
        return stringBuffer.append(map.get("time"))
                .append(map.get("app_id"))
                .append("c1=" + channelSwitchBuyEntity.ch_switch)
                .append(map.get("user_id"))
                .append(map.get("user_name"))
                .append(SdkManager.getInstance().getSdkInfo().paySign)
                .toString();
    }

    /**
     * Creates an order for the channel's own pay type and, on success, writes the server's order
     * data back into the caller's orderInfo map before returning that same map.
     */
    public void getOrder(HashMap<String, String> orderInfo, final GetOrderResult callback) {
        HashMap<String, Object> map = new HashMap<>();
        // Wrapping the map in a JSONObject lets optString return "" for absent keys, so missing
        // order fields are sent as empty strings instead of being omitted.
        JSONObject jsonObject = new JSONObject(orderInfo);
        map.put("access_token", BnSdkData.getInstance().getChannelLoginEntity().token);  //token
        map.put("total_fee", jsonObject.optString("amount"));  //金额
        map.put("server_id", jsonObject.optString("server_id"));
        map.put("cp_trade_no", jsonObject.optString("cp_order_id"));   //游戏订单号
        map.put("product", jsonObject.optString("product_name"));   //商品名称
        map.put("product_id", jsonObject.optString("product_id"));
        map.put("exchange_rate", jsonObject.optString("rate"));
        map.put("app_role_id", jsonObject.optString("role_id"));
        map.put("app_role_name", jsonObject.optString("role_name"));
        map.put("notify_url", jsonObject.optString("notify_url"));
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());  //设备id
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("os_version", android.os.Build.VERSION.RELEASE);  //操作系统版本
        map.put("sdk_version", "3.5.7.7");
        map.put("game_version", SdkManager.getInstance().getGameVersion()); //游戏版本号
        map.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("channel", SdkManager.getInstance().getJHChannelGdt());  //聚合渠道
        map.put("time", TimeUtil.unixTimeString());
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        map.put("pay_type", ChannelManager.getInstance().getChannelBuyType());   //支付方式
        map.put("yh", 1);
        map.put("oaid", BnMiitHelper.getInstance().getOaid());

        JSONObject jsonInfo = ChannelManager.getInstance().getChannelInfo();
        // Only the presence of vc_id matters; the request always sends the literal "1", never the
        // channel's value.
        if (jsonInfo != null && !TextUtils.isEmpty(jsonInfo.optString("vc_id"))) {  //渠道促销活动标识(折扣)
            map.put("vc_id", "1");
        }
        if (jsonInfo != null && !TextUtils.isEmpty(jsonInfo.optString("channel_version"))) {
            map.put("cv", jsonInfo.optString("channel_version"));
        }
        if (jsonInfo != null && !TextUtils.isEmpty(jsonInfo.optString("channel_data"))) {
            map.put("cdata", jsonInfo.optString("channel_data"));
        }

        // All conditional fields above are added before signing so they are included in the
        // signature.
        map.put("sign", getSign(map));
        new BnHttpHelper.Builder().build().doPost(BnConstant.BUY_ORDER, map, new HttpCallBack<OrderEntity>() {
            @Override
            public void onSuccess(OrderEntity orderEntity, int ret, String msg) {
                // Success is accepted only when both the order number and notify URL came back;
                // otherwise the caller gets a null map and ret -1.
                if (orderEntity == null || TextUtils.isEmpty(orderEntity.jh_order_sn) || TextUtils.isEmpty(orderEntity.jh_notify_url)) {
                    callback.finish(null, -1, "下单失败，获取订单数据失败。");
                } else {
                    // These puts change the caller's own map. rate, product_id and sign are
                    // overwritten only when the response supplies a non-empty value; otherwise the
                    // caller's original entries stay.
                    orderInfo.put("yh_order_id", orderEntity.jh_order_sn);
                    orderInfo.put("yh_notify_url", orderEntity.jh_notify_url);
                    if (!TextUtils.isEmpty(orderEntity.exchange_rate)) {
                        orderInfo.put("rate", orderEntity.exchange_rate);
                    }
                    if (!TextUtils.isEmpty(orderEntity.apple_product_id)) {
                        orderInfo.put("product_id", orderEntity.apple_product_id);
                    }
                    if (!TextUtils.isEmpty(orderEntity.sign)){
                        orderInfo.put("sign",orderEntity.sign);
                    }
                    callback.finish(orderInfo, 1, "下单成功");
                }
            }

            @Override
            public void onError(OrderEntity orderEntity, int ret, String msg) {
                super.onError(orderEntity, ret, msg);
                // Errors pass a null map, so callers must check ret before reading orderInfo.
                callback.finish(null, ret, msg);
            }
        });
    }

    /**
     * orderInfo is the caller's map after it was changed in place on success, or null on any
     * failure.
     */
    public interface GetOrderResult {
        void finish(HashMap<String, String> orderInfo, int ret, String msg);
    }

    /**
     * 正常下单
     *
     * @param payType
     * @param orderInfo
     * @param callback
     */
    public void getBnOrder(String payType, HashMap<String, String> orderInfo, final GetBnOrderResult callback) {
        // Sends the same order fields as getOrder, but with the pay type chosen by the caller and
        // an extra exist_ali flag. The raw OrderEntity is handed back without validating its
        // fields.
        HashMap<String, Object> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject(orderInfo);
        map.put("access_token", BnSdkData.getInstance().getChannelLoginEntity().token);  //token
        map.put("total_fee", jsonObject.optString("amount"));  //金额
        map.put("server_id", jsonObject.optString("server_id"));
        map.put("cp_trade_no", jsonObject.optString("cp_order_id"));   //游戏订单号
        map.put("product", jsonObject.optString("product_name"));   //商品名称
        map.put("product_id", jsonObject.optString("product_id"));
        map.put("exchange_rate", jsonObject.optString("rate"));
        map.put("app_role_id", jsonObject.optString("role_id"));
        map.put("app_role_name", jsonObject.optString("role_name"));
        map.put("notify_url", jsonObject.optString("notify_url"));
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());  //设备id
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("os_version", android.os.Build.VERSION.RELEASE);  //操作系统版本
        map.put("sdk_version", "3.5.7.7");
        map.put("game_version", SdkManager.getInstance().getGameVersion()); //游戏版本号
        map.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("channel", SdkManager.getInstance().getJHChannelGdt());  //聚合渠道
        map.put("time", TimeUtil.unixTimeString());
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        map.put("pay_type", payType);             //支付方式
        // payContext must be set before this call. checkAliInstalled calls getPackageManager on
        // it, so a null context throws before the request is sent.
        Context context = BnSdkStateManager.getInstance().payContext;
        map.put("yh", 1);
        map.put("oaid", BnMiitHelper.getInstance().getOaid());
        map.put("exist_ali", checkAliInstalled(context));
        map.put("sign", getSign(map));

        new BnHttpHelper.Builder().build().doPost(BnConstant.BUY_ORDER, map, new HttpCallBack<OrderEntity>() {
            @Override
            public void onSuccess(OrderEntity orderEntity, int ret, String msg) {
                // Unlike getOrder, success and error paths both forward the entity unchanged, so a
                // success call may still carry a null or incomplete entity.
                if (callback != null) {
                    callback.finish(ret, msg, orderEntity);
                }
            }

            @Override
            public void onError(OrderEntity orderEntity, int ret, String msg) {
                super.onError(orderEntity, ret, msg);
                if (callback != null) {
                    callback.finish(ret, msg, orderEntity);
                }
            }
        });
    }

    /**
     * mOrderInfo is whatever the HTTP layer parsed and may be null on either path.
     */
    public interface GetBnOrderResult {
        void finish(int ret, String msg, OrderEntity mOrderInfo);
    }

    /**
     * Polls the status of one order; only order_sn, app_id and channel are signed and sent.
     */
    public void queryOrder(String orderSn, final QueryOrderResult callback) {
        HashMap<String, Object> map = new HashMap<>();  //orderSn,app_id,channel,sign
        map.put("order_sn", orderSn);
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        map.put("sign", getSign(map));
        new BnHttpHelper.Builder().setRequestTime(2, true).build().doPost(BnConstant.CHECK_ORDER, map,
                new HttpCallBack<Object>() {

            @Override
            public void onSuccess(Object data, int ret, String msg) {
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(data.toString());

                    // A missing status reads as 0. A missing is_report defaults to 1 so reporting
                    // stays on, and a missing report_money defaults to 0.
                    int status = jo.optInt("status");
                    int is_report = jo.optInt("is_report", 1);
                    int repotMoney = jo.optInt("report_money", 0);
                    callback.finish(ret, msg, status, is_report, repotMoney);

                } catch (Throwable th) {
                    // A null data object or unparsable body lands here, and the caller gets zeros
                    // for status, is_report and report money while keeping the transport ret and
                    // msg.
                    BnLog.catchLog(th);
                    callback.finish(ret, msg, 0, 0, 0);
                }
            }

            @Override
            public void onError(Object data, int ret, String msg) {
                super.onError(data, ret, msg);
                if (callback != null) {
                    callback.finish(ret, msg, 0, 0, 0);
                }
            }
        });
    }


    /**
     * isReport and reportMoney are 0 whenever the status could not be read.
     */
    public interface QueryOrderResult {

        void finish(int ret, String msg, int status, int isReport, int reportMoney);
    }

    /**
     * Fetches the product list and stores it in BnSdkData only after the response echoes back the
     * uid, android id and timestamp captured here; callback must not be null, as every path calls
     * it.
     */
    public void queryProduct(final Context context, final ICallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // Captured once, before the request, so the check after the reply compares against exactly
        // the values that were sent and signed.
        final String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        final String timstamp = TimeUtil.unixTimeString(); //时间戳
        final String unique_id = DeviceInfoManager.getInstance().getAndroidID();

        map.put("access_token", BnSdkData.getInstance().getChannelLoginEntity().token);  //token
        map.put("user_id", uid);
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("game_version", SdkManager.getInstance().getGameVersion());//游戏版本号
        map.put("sdk_version", "3.5.7.7");
        map.put("unique_id", unique_id); //唯一id
        map.put("timestamp", timstamp); //时间戳
        map.put("sign", getSign(map));

        new BnHttpHelper.Builder().build().doPost(BnConstant.QUERY_PRODUCT_LIST, map, new HttpStringCallBack() {
            @Override
            public void onSuccess(String body, int ret, String msg) {
                handleBody(body);
            }

            // Any ret other than 1 in the body is reported as a failure with the server's msg,
            // even though the transport call itself succeeded.
            private void handleBody(String body){
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if (ret != 1) {
                        callback.onFinished(0, BN_SdkAdapter.jsonMsg(msg));
                        return;
                    }
                    JSONObject contentJo = jsonObject.optJSONObject("content");
                    if (contentJo == null) {
                        callback.onFinished(0, BN_SdkAdapter.jsonMsg("数据异常"));
                        return;
                    }
                    String infoId = contentJo.optString("infoId");
                    //混淆加密
                    BnFmdsz fmdsz = new BnFmdsz();
                    // Values longer than two characters have their first two characters dropped,
                    // then go through BnFmdsz.textDecode and Base64. Shorter values are used as
                    // received.
                    if (!TextUtils.isEmpty(infoId) && infoId.length() > 2) {
                        infoId = fmdsz.textDecode(context, infoId.substring(2));
                        infoId = new String(Base64.decode(infoId, Base64.NO_WRAP));
                    }
                    // The decoded text must hold at least three ";"-separated fields in the order
                    // android id, user id, timestamp. For example "dev1;42;100" passes only if
                    // unique_id is "dev1", uid is "42" and timstamp is "100". An empty infoId
                    // splits into one field and fails here.
                    String[] infoIds = infoId.split(";");
                    if (infoIds.length < 3) {
                        BnLog.d("queryProductInfo fail, device error");
                        callback.onFinished(0, BN_SdkAdapter.jsonMsg("查询失败，数据校验异常"));
                        return;
                    }

                    String strUnique_id = infoIds[0];
                    String strUserId = infoIds[1];
                    String strTimestamp = infoIds[2];

                    // Checked in user, device, time order, so only the first mismatch is reported.
                    // A null uid throws here and is reported through the catch block.
                    if (!uid.equals(strUserId)) {
                        BnLog.d("queryProductInfo fail, userInfo error");
                        callback.onFinished(0, BN_SdkAdapter.jsonMsg("查询失败，用户信息异常"));
                        return;
                    }
                    if (!unique_id.equals(strUnique_id)) {
                        BnLog.d("queryProductInfo fail, device error");
                        callback.onFinished(0, BN_SdkAdapter.jsonMsg("查询失败，设备信息异常"));
                        return;
                    }
                    if (!timstamp.equals(strTimestamp)) {
                        BnLog.d("queryProductInfo fail, time error");
                        callback.onFinished(0, BN_SdkAdapter.jsonMsg("查询失败，数据信息异常"));
                        return;
                    }
                    // The product payload is decoded the same way as infoId, and must then parse
                    // as a JSON object or the catch block reports failure.
                    String data = contentJo.optString("data");
                    if (!TextUtils.isEmpty(data) && data.length() > 2) {
                        data = fmdsz.textDecode(context, data.substring(2));
                        data = new String(Base64.decode(data, Base64.NO_WRAP));
                    }
                    // Stored only after all three echo checks pass, so a mismatched response
                    // leaves any earlier product info unchanged.
                    JSONObject dataJo = new JSONObject(data);
                    BnSdkData.getInstance().setProductInfo(dataJo);
                    callback.onFinished(1, BN_SdkAdapter.jsonMsg("获取成功"));
                } catch (Throwable throwable) {
                    // Parse, decode and null errors all end here, and the exception message is
                    // passed to the caller as the failure text.
                    BnLog.d("queryProduct fail, msg: " + throwable.getMessage());
                    callback.onFinished(0, BN_SdkAdapter.jsonMsg(throwable.getMessage()));
                }
            }

            @Override
            public void onError(String data, int ret, String msg) {
                super.onError(data, ret, msg);
                // Transport errors report code 0 with the helper's message wrapped by jsonMsg.
                callback.onFinished(0, BN_SdkAdapter.jsonMsg(msg));
            }
        });

    }

    /**
     * 获取web加载地址
     *
     * @param path
     * @return
     */
    public static String getBuyPageUrl(String path) {
        // Builds the web purchase URL from the current login and the pending order held by
        // BnBuySDK.
        String userId = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        StringBuffer buffer = new StringBuffer();
        // Picks the separator so existing query strings are kept. "/pay" becomes "/pay?app_id=…"
        // and "/pay?a=1" becomes "/pay?a=1&app_id=…".
        if (path.contains("?")) {
            buffer.append(path).append("&");
        } else {
            buffer.append(path).append("?");
        }
        // Only product_name and user_name are URI-encoded. A missing order entry becomes the text
        // "null" through string concatenation or String.valueOf.
        return buffer.append("app_id=" + SdkManager.getInstance().getSdkInfo().appId)
                .append("&channel=" + SdkManager.getInstance().getSdkInfo().xmlChannel)
                .append("&total_fee=" + BnBuySDK.getInstance().getOrders().get("amount"))
                .append("&sdk_version=" + "3.5.7.7")
                .append("&os=" + DeviceInfoManager.getInstance().getOS())
                .append("&product_name=" + Uri.encode(String.valueOf(BnBuySDK.getInstance().getOrders().get("product_name"))))
                .append("&user_name=" + Uri.encode(String.valueOf(BnSdkData.getInstance().getChannelLoginEntity().username)))
                .append("&user_id=" + userId)
                .append("&time=" + TimeUtil.unixTimeString())
                .toString();
    }

    /**
     * Returns 1 if some installed activity can handle the Base64-decoded URI as a VIEW intent,
     * else 0. The int form is sent directly as the exist_ali request field.
     */
    public static int checkAliInstalled(Context context) {
        String url = new String(Base64.decode("YWxpcGF5czovL3BsYXRmb3JtYXBpL3N0YXJ0QXBw", Base64.DEFAULT));
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // resolveActivity returns null when no activity matches, which is the only case that
        // yields 0.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            return 1;
        } else {
            return 0;
        }

    }
}
