/*
 * Serializable holder of seven public string fields, set directly with no checks or conversion, so
 * even exchange_rate stays text for callers to parse.
 */
package com.jaltano.sdk.entity;

import java.io.Serializable;

/**
 * content of the order request (BUY_ORDER).
 */
public class OrderEntity implements Serializable {
    public String jh_order_sn;          // 聚合订单号
    public String jh_notify_url;        // 聚合支付回调地址
    public String exchange_rate;
    public String apple_product_id;
    public String sign;
    public String order_sn;             // SDK订单号
    public String url;                  // 支付地址
}
