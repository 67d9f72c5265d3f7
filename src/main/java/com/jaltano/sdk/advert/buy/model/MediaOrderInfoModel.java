/*
 * Keeps payment orders for the current media SDK in a local table and asks the server's
 * check-order endpoint about each one, reporting a confirmed payment to AdvertSDK.buy.
 * saveOrderInfo stores a row with a poll count of 0. startCheckOrder posts a short poller for rows
 * whose count is below sRetryNum and a long poller for the rest, both on the main looper. Each
 * poller hands its batch to requestCheckOrder, which checks one order per HTTP round trip and
 * recurses on the remainder. startGetOrderStatus and getOrderStatus make a single check without
 * touching counts, and init must run first or every table method logs and returns.
 */
package com.jaltano.sdk.advert.buy.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.buy.db.MediaOrderPersonService;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.SignModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MediaOrderInfoModel {

    private final String TAG = "MediaOrderInfoModel";
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object and all
     * pollers share its handler and flag fields.
     */
    public static final MediaOrderInfoModel instance = new MediaOrderInfoModel();

    /**
     * Null until init runs; each table method checks it and logs "no init" instead of throwing.
     */
    private MediaOrderPersonService orderPersonService;

    public static MediaOrderInfoModel getInstance() {
        return instance;
    }

//*******************************创建两条长短的订单确认请求*******************************

    /**
     * 启动轮询请求
     */
    public void startCheckOrder() {
        // Cancels any pending pollers first, so calling start again replaces the scheduled runs
        // rather than adding a second pair.
        closeCheckOrder();
        if (TextUtils.isEmpty(AdvertSDK.getInstance().getMediaType())) {
            BnLog.d(TAG, "startCheckOrder fail, no mediaSDK");
            return;
        }
        // The short poller first fires after startTime (15 s) and the long poller after lCheckTime
        // (15 min); later runs are rescheduled only from requestCheckOrder once a batch is used
        // up.
        startSTime(startTime); //短时间轮询
        startLTime(lCheckTime); //长时间轮询
    }

    /**
     * Tags passed through requestCheckOrder so it knows which running flag to check and which
     * poller to reschedule.
     */
    private class Type{
        public static final String S_RETRY = "sRetry";
        public static final String L_RETRY = "lRetry";
    }

    /**
     * Delay before the first short poll; sCheckTime and lCheckTime are the delays between later
     * batches.
     */
    private long startTime = 1000*15;
    private long sCheckTime = 1000*60*2; //每轮询短时间轮询间隔
    private long lCheckTime = 1000*60*15; //长时间轮询间隔

    private Handler sHandler;
    private Handler lHandler;
    private Runnable sRunnable;
    private Runnable lRunnable;

    /**
     * sRetryNum is also the count that splits the two pollers, and sRetryNum + lRetryNum (5 + 3 =
     * 8) is the count at which an unpaid order is deleted.
     */
    private int sRetryNum = 5;   //短时间轮询次数
    private int lRetryNum = 3;   //长时间轮询次数

    /**
     * Set true when a poller starts a batch and cleared by closeCheckOrder or when a poller finds
     * no rows; requestCheckOrder stops the chain as soon as its flag is false.
     */
    private boolean isSRun = false;
    private boolean isLRun = false;

    /**
     * 短时间轮询，间隔2分钟，持续10分钟
     */
    public void startSTime(long time) {
        // Each call replaces sRunnable and sHandler, so closeCheckOrder can cancel only the most
        // recently posted short poll.
        sRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    BnLog.d(TAG, "start requestCheckOrder, type : " + Type.S_RETRY);
                    List<JSONObject> orderList = getOrderInfo("<", sRetryNum);
                    if (orderList == null || orderList.size() == 0) {
                        // No rows means the short chain ends here with nothing rescheduled; it
                        // resumes only through another startCheckOrder.
                        isSRun = false;
                        BnLog.d(TAG, "end requestCheckOrder, dbdata orderList = 0, type : " + Type.S_RETRY);
                    } else {
                        isSRun = true;
                        requestCheckOrder(orderList, Type.S_RETRY);
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        };
        sHandler = new Handler(Looper.getMainLooper());
        sHandler.postDelayed(sRunnable, time);
    }

    /**
     * 长时间轮询，间隔15分钟，持续45分钟
     */
    public void startLTime(long time) {
        lRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    BnLog.d(TAG, "start requestCheckOrder, type : " + Type.L_RETRY);
                    // Uses sRetryNum, not lRetryNum: rows with count 5 or more, which the short
                    // poller no longer picks up, are the long poller's batch.
                    List<JSONObject> orderList = getOrderInfo(">=", sRetryNum);
                    if (orderList == null || orderList.size() == 0) {
                        isLRun = false;
                        BnLog.d(TAG, "end requestCheckOrder, dbdata orderList = 0, type : " + Type.L_RETRY);
                    } else {
                        isLRun = true;
                        requestCheckOrder(orderList, Type.L_RETRY);
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        };
        lHandler = new Handler(Looper.getMainLooper());
        lHandler.postDelayed(lRunnable, time);
    }

    /**
     * Clearing both flags first also stops any request chain already in flight, because its next
     * requestCheckOrder call returns early.
     */
    public void closeCheckOrder() {
        BnLog.d(TAG, "close checkOrder");
        isSRun = false;
        isLRun = false;
        if (sHandler != null && sRunnable != null) {
            sHandler.removeCallbacks(sRunnable);
            sHandler = null;
            sRunnable = null;
        }
        if (lHandler != null && lRunnable != null) {
            lHandler.removeCallbacks(lRunnable);
            lHandler = null;
            lRunnable = null;
        }
    }

    /**
     * 根据订单的number字段进行轮询规则的判断
     */
    public void requestCheckOrder(final List<JSONObject> order_list, final String type) {
        try {
            if (Type.S_RETRY.equals(type) && !isSRun) {
                BnLog.d(TAG, "close checkOrder, end requestCheckOrder, type : " + type);
                return;
            } else if (Type.L_RETRY.equals(type) && !isLRun) {
                BnLog.d(TAG, "close checkOrder, end requestCheckOrder, type : " + type);
                return;
            }

            // Reached once every order in the batch has been handled; the next batch is fetched
            // fresh from the table when the rescheduled poller runs.
            if (order_list == null || order_list.size() <= 0) {
                BnLog.d(TAG, "end requestCheckOrder order_list size = 0, wait next time, type : " + type);
                if (Type.S_RETRY.equals(type)) {
                    startSTime(sCheckTime);
                } else if (Type.L_RETRY.equals(type)) {
                    startLTime(lCheckTime);
                }
                return;
            }

            final int num = order_list.get(0).optInt("number");
            final String bn_order_id = order_list.get(0).optString("bn_order_id");
            // order_info is stored as a JSON string; if it fails to parse, the outer catch ends
            // this batch and no further poll is scheduled.
            final JSONObject order_info = new JSONObject(order_list.get(0).optString("order_info"));
            BnLog.d(TAG, "requestCheckOrder, media_type: " + order_list.get(0).optString("media_type") + ", bn_order_id: " + bn_order_id + ", amount: " + order_info.optInt("amount") + ", num: " + num);

            BnHttpHelper helper = new BnHttpHelper.Builder().build();
            HashMap<String, Object> map = new HashMap<>();
            map.put("order_sn", bn_order_id);
            map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
            map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
            // The sign is computed over the three entries put before it, so any new parameter must
            // be added above this line to be signed.
            map.put("sign", SignModel.getSign(map));

            helper.doPost(BnConstant.CHECK_ORDER, map, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object response, int code, String message) {
                    try {
                        // The head is dropped before parsing so the recursive call at the end sees
                        // the next order.
                        order_list.remove(0);
                        JSONObject jo = new JSONObject(response.toString());
                        int status = jo.optInt("status");
                        // A missing is_report counts as 1, so only an explicit non-1 value skips
                        // the report and deletes the row.
                        int isReport = jo.optInt("is_report", 1);
                        int amount = jo.optInt("report_money", 0);
                        BnLog.d(TAG, "getOrderStatus status: " + status + ", isReport: " + isReport + ", amount: " + amount);
                        if (isReport != 1) {
                            BnLog.d(TAG, "no upload advert pay, isReport = " + isReport);
                            delOrderInfo(bn_order_id);
                            requestCheckOrder(order_list, type);
                            return;
                        }
                        if (status == 1) {
                            AdvertEntity entity = new AdvertEntity();
                            AdvertEntity.Buy buyEntity = new AdvertEntity.Buy();
                            buyEntity.productName = order_info.optString("product_name");
                            buyEntity.productID = order_info.optString("product_id");
                            buyEntity.buyPlatform = "默认";
                            buyEntity.isSuccess = true;
                            buyEntity.amount = order_info.optInt("amount");
                            // report_money overrides the stored amount only when it is positive:
                            // stored 600 with report_money 0 reports 600, with report_money 300 it
                            // reports 300.
                            if (amount > 0) {
                                buyEntity.amount = amount;
                            }
                            buyEntity.bn_order_id = bn_order_id;
                            buyEntity.isSdkReport = true;
                            entity.buy = buyEntity;
                            // On a paid status this method neither updates nor deletes the row.
                            AdvertSDK.getInstance().buy(entity, new HashMap<>());
                        } else {
                            // Worked count: a new row has count 0; five unpaid short checks raise
                            // it to 5, moving it to the long poller, and the check at count 7
                            // gives 7 + 1 = 8 and deletes it, eight unpaid checks in all.
                            int maxNum = sRetryNum + lRetryNum;
                            if (num + 1 >= maxNum) {
                                BnLog.d(TAG, "requestCheckOrder num >= " + maxNum + ", delOrderInfo");
                                delOrderInfo(bn_order_id);
                            } else {
                                updateOrderInfo(bn_order_id, num + 1);
                            }
                        }
                        // Goes on with the rest of the batch; the is_report path does the same
                        // after deleting the row.
                        requestCheckOrder(order_list, type);
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }

                @Override
                public void onError(Object response, int code, String message) {
                    super.onError(response, code, message);
                    BnLog.d(TAG, "requestCheckOrder fail");
                    // A failed request drops the order from this batch without changing its count,
                    // so network errors do not use up a retry.
                    order_list.remove(0);
                    requestCheckOrder(order_list, type);
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

//*******************************创建一条订单确认请求*******************************

    public void startGetOrderStatus(final String bn_order_id, final HashMap<String, String> order_info) {
        // Waits 5 s, then checks only if a row with this id exists for the current media type, so
        // orders that saveOrderInfo skipped are never queried here.
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<JSONObject> orderList = getOrderInfo(bn_order_id);
                if (orderList == null || orderList.isEmpty()) {
                    BnLog.d(TAG, "getOrderStatus fail, orderInfo = null");
                    return;
                }

                if (!TextUtils.isEmpty(bn_order_id)) {
                    getOrderStatus(bn_order_id, order_info);
                }
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    /**
     * 查询订单状态，支付成功则上报广告支付
     */
    public void getOrderStatus(final String bn_order_id, final HashMap<String, String> order_info) {
        if (TextUtils.isEmpty(AdvertSDK.getInstance().getMediaType())) {
            BnLog.d(TAG, "getOrderStatus fail, no mediaSDK");
            return;
        }
        try {
            BnLog.d(TAG, "getOrderStatus, bn_order_id: " + bn_order_id + ", orderInfo: " + order_info);
            // Built from the caller's map rather than from a stored row; product_name, product_id
            // and amount come from its keys.
            final JSONObject orderInfo = new JSONObject(order_info);
            BuyModel buyModel = new BuyModel();
            buyModel.queryOrder(bn_order_id, new BuyModel.QueryOrderResult() {
                @Override
                public void finish(int code, String msg, int status, int isReport, int amount) {
                    BnLog.d(TAG, "getOrderStatus status: " + status + ", isReport: " + isReport + ", amount: " + amount);
                    if (isReport != 1) {
                        BnLog.d(TAG, "no upload advert pay, isReport = " + isReport);
                        return;
                    }
                    if (status == 1) {
                        AdvertEntity entity = new AdvertEntity();
                        AdvertEntity.Buy buyEntity = new AdvertEntity.Buy();
                        buyEntity.productName = orderInfo.optString("product_name");
                        buyEntity.productID = orderInfo.optString("product_id");
                        buyEntity.buyPlatform = "默认";
                        buyEntity.isSuccess = true;
                        buyEntity.amount = orderInfo.optInt("amount");
                        if (amount > 0) {
                            buyEntity.amount = amount;
                        }
                        buyEntity.bn_order_id = bn_order_id;
                        buyEntity.isSdkReport = true;
                        entity.buy = buyEntity;
                        AdvertSDK.getInstance().buy(entity, new HashMap<>());
                    }
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 保存媒体类型和CP的订单信息
     */
    public void saveOrderInfo(String bn_order_id, HashMap<String, String> order_info) {
        try {
            if (orderPersonService == null) {
                BnLog.d(TAG, "saveOrderInfo fail, no init");
                return;
            }
            String mediaType = AdvertSDK.getInstance().getMediaType();
            if (TextUtils.isEmpty(mediaType)) {
                BnLog.d(TAG, "saveOrderInfo fail, no mediaSDK");
                return;
            }
            if (AdvertSDK.getInstance().isBuyApi(mediaType)) {
                BnLog.d(TAG, "saveOrderInfo fail, mediaSDK buy api report");
                return;
            }

            if (TextUtils.isEmpty(bn_order_id)) {
                BnLog.d(TAG, "saveOrderInfo fail, bn_order_id null");
                return;
            }

            long time = TimeUtil.unixTime();
            JSONObject info = new JSONObject(order_info);
            // The id is URL-decoded before use, so the decoded form is the one stored, set on
            // BnSdkStateManager and later sent as order_sn.
            bn_order_id = URLDecoder.decode(bn_order_id, "UTF-8");
            BnSdkStateManager.getInstance().setBn_order_id(bn_order_id);
            String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            // The leading 0 is the initial poll count that requestCheckOrder reads as number and
            // compares with sRetryNum.
            orderPersonService.insert(0, uid, bn_order_id, info.toString(), mediaType, time);
            BnLog.d(TAG, "saveOrderInfo success, mediaType : " + mediaType + " , order_id : " + bn_order_id + " , order_json : " + info.toString());
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "saveOrderInfo fail", e);
        }
    }

    /**
     * 删除本地缓存的订单信息
     */
    public void delOrderInfo(String bn_order_id) {
        try {
            if (orderPersonService == null) {
                BnLog.d(TAG, "delOrderInfo fail, no init");
                return;
            }
            if (TextUtils.isEmpty(bn_order_id)) {
                BnLog.d(TAG, "delOrderInfo fail, bn_order_id null");
                return;
            }
            orderPersonService.delete(bn_order_id);
            // Clears the stored order id in BnSdkStateManager after every delete, whether or not
            // it held the id just deleted.
            BnSdkStateManager.getInstance().setBn_order_id("");
            BnLog.d(TAG, "delOrderInfo success, order_id : " + bn_order_id);
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "delOrderInfo fail", e);
        }
    }

    /**
     * 更新订单的轮询次数
     */
    public void updateOrderInfo(String bn_order_id, int num) {
        try {
            if (orderPersonService == null) {
                BnLog.d(TAG, "updateOrderInfo fail, no init");
                return;
            }

            if (TextUtils.isEmpty(bn_order_id)) {
                BnLog.d(TAG, "updateOrderInfo fail, bn_order_id null");
                return;
            }
            orderPersonService.update("number", String.valueOf(num), "bn_order_id", bn_order_id);
            BnLog.d(TAG, "updateOrderInfo success, order_id : " + bn_order_id + " , num : " + num);
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "updateOrderInfo fail", e);
        }
    }

    /**
     * 获取本地缓存的媒体订单信息
     */
    public List<JSONObject> getOrderInfo(String symbol, int num) {
        List<JSONObject> dbData = new ArrayList<>();
        try {
            if (orderPersonService == null) {
                BnLog.d(TAG, "getOrderInfo fail, no init");
                return dbData;
            }

            String mediaType = AdvertSDK.getInstance().getMediaType();
            if (TextUtils.isEmpty(mediaType)) {
                BnLog.d(TAG, "getOrderInfo fail, no mediaSDK");
                return dbData;
            }
            dbData = orderPersonService.getMedaiOrderInfo(mediaType, symbol, num);
            BnLog.d(TAG, "getOrderInfo success. mediaType : " + mediaType);
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "getOrderInfo fail", e);
        }
        return dbData;
    }

    /**
     * 获取本地缓存的媒体订单信息
     */
    public List<JSONObject> getOrderInfo(String bn_order_id) {
        List<JSONObject> dbData = new ArrayList<>();
        try {
            if (orderPersonService == null) {
                BnLog.d(TAG, "getOrderInfo fail, no init, id: " + bn_order_id);
                return dbData;
            }

            String mediaType = AdvertSDK.getInstance().getMediaType();
            if (TextUtils.isEmpty(mediaType)) {
                BnLog.d(TAG, "getOrderInfo fail, no mediaSDK, id: " + bn_order_id);
                return dbData;
            }
            dbData = orderPersonService.getMedaiOrderId(mediaType, bn_order_id);
            BnLog.d(TAG, "getOrderInfo mediaType : " + mediaType + ", id: " + bn_order_id);
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "getOrderInfo fail, id: " + bn_order_id, e);
        }
        return dbData;
    }

    /**
     * Must be called before saveOrderInfo or the pollers; calling it again replaces the service,
     * and the pollers then use the new instance.
     */
    public void init(Context context) {
        orderPersonService = new MediaOrderPersonService(context);
    }

}
