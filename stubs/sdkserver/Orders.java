// Stands in for the SDK's server: the pay side (pay switch, orders and their state, pay limits,
// the web cashier page), held in memory. Orders stay unpaid until SdkServer.markPaid. Not the real server.
package sdkserver;

import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

final class Orders {

    static final class Order {
        String sn, payType, product, cpTradeNo, notifyUrl, openId;
        Accounts.Account account;
        int totalFee;
        long time;
        boolean paid;
    }

    private final SdkServer server;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int next = 1;
    String lastSn;

    Orders(SdkServer server) {
        this.server = server;
    }

    /** /api/ysdksw: the pay switch, signed as md5(time+app_id+"c1="+ch_switch+user_id+user_name+key). */
    SdkServer.Answer switchBuy(Map<String, String> p, String mode) {
        String ch = "bn".equals(mode) || "badsign".equals(mode) ? "qaz01a" : "0";
        String signed = p.get("time") + p.get("app_id") + "c1=" + ch + p.get("user_id") + p.get("user_name");
        return SdkServer.ok("", SdkServer.map("ch_switch", ch, "sign", SdkServer.md5("badsign".equals(mode) ? signed : signed + SdkServer.paySign())));
    }

    /** /api/request: a new unpaid order for the logged-in account. */
    SdkServer.Answer request(Map<String, String> p) {
        Accounts.Account a = server.accounts.byToken(p.get("access_token"));
        if (a == null) {
            return SdkServer.fail("登录已失效，请重新登录");
        }
        int fee = SdkServer.toInt(p.get("total_fee"), 0);
        if (fee <= 0) {
            return SdkServer.fail("订单金额有误");
        }
        Order o = create(a, fee, p.getOrDefault("pay_type", ""), p.get("product"));
        o.cpTradeNo = p.get("cp_trade_no");
        o.notifyUrl = p.get("notify_url");
        try {
            o.openId = JsonParser.parseString(p.getOrDefault("cdata", "{}")).getAsJsonObject().get("openId").getAsString();
        } catch (RuntimeException e) {
            o.openId = "";
        }
        String notify = server.host() + "/notify/" + o.sn;
        // The channel's pay signature over the fields it is given (ChannelSdkUtils.buy), with the pay key.
        String sign = SdkServer.md5("accountId=" + o.openId + "amount=" + fee / 100 + "callbackInfo=cpOrderId=" + o.sn
                + "notifyUrl=" + notify + "signType=MD5" + SdkServer.paySign());
        return SdkServer.ok("下单成功", SdkServer.map("order_sn", o.sn, "jh_order_sn", o.sn, "jh_notify_url", notify,
                "exchange_rate", SdkServer.first(p, "exchange_rate"), "sign", sign, "url", payUrl(o)));
    }

    /** /api/backState: status 1 only once a test marked the order paid. */
    SdkServer.Answer backState(Map<String, String> p) {
        Order o = orders.get(p.get("order_sn"));
        if (o == null) {
            return SdkServer.fail("订单不存在");
        }
        return SdkServer.ok(o.paid ? "支付成功" : "未支付", SdkServer.map("status", o.paid ? 1 : 0, "is_report", 1,
                "report_money", o.paid ? o.totalFee : 0));
    }

    boolean markPaid(String sn) {
        Order o = orders.get(sn);
        if (o != null) {
            o.paid = true;
        }
        return o != null;
    }

    /**
     * /api/preRequest: unverified accounts must verify first; minors get the national pay limits
     * (under 8 none; 8-15 50 yuan a pay, 200 a month; 16-17 100 and 400), counted over paid orders.
     */
    SdkServer.Answer preRequest(Map<String, String> p) {
        Accounts.Account a = server.accounts.find(p);
        if (a == null) {
            return SdkServer.fail("用户不存在或登录已过期");
        }
        Map<String, Object> c = SdkServer.map("limitPay", "0", "no_force", 0, "showAuth", "0", "showMsg", "");
        if (a.realId == null) {
            c.put("limitPay", "1");
            c.put("showAuth", "1");
            c.put("showMsg", "根据国家相关法规，网游用户必须先进行实名认证后，方可进行游戏充值。");
            return SdkServer.ok("请先完成实名认证", c);
        }
        int age = Accounts.age(a.realId);
        if (age >= 18) {
            return SdkServer.ok("", c);
        }
        int fee = SdkServer.toInt(SdkServer.first(p, "amount", "money", "total_fee"), 0);
        int single = age < 8 ? 0 : age < 16 ? 5000 : 10000;
        int monthly = single * 4;
        int spent = 0;
        for (Order o : orders.values()) {
            if (o.account == a && o.paid && month(o.time) == month(SdkServer.now())) {
                spent += o.totalFee;
            }
        }
        if (fee > single || spent + fee > monthly) {
            c.put("limitPay", "1");
            String msg = age < 8 ? "根据国家相关规定，未满8周岁的用户不能充值。"
                    : "根据国家相关规定，未满" + (age < 16 ? 16 : 18) + "周岁的用户单次充值不得超过" + single / 100
                    + "元，每月累计不得超过" + monthly / 100 + "元。";
            c.put("showMsg", msg);
            return SdkServer.json(SdkServer.envelope("2", msg, c));
        }
        return SdkServer.ok("", c);
    }

    /**
     * /index/web: the web cashier. Without order_sn it makes an order from the page's parameters;
     * its links are read by BnWebView (f23ed13e://pclose/<type>[/<amount>], alipay/..., weixin).
     */
    SdkServer.Answer cashier(Map<String, String> p) {
        Order o = orders.get(p.get("order_sn"));
        if (o == null) {
            Accounts.Account a = server.accounts.find(p);
            int fee = SdkServer.toInt(p.get("total_fee"), 0);
            if (a == null || fee <= 0) {
                return SdkServer.html(SdkServer.page("收银台", "<p>" + (a == null ? "用户不存在" : "订单金额有误")
                        + "</p><a href=\"f23ed13e://pclose/2\">返回</a>"));
            }
            o = create(a, fee, "web", p.get("product_name"));
        }
        String body = "<p>商品：" + SdkServer.esc(o.product) + "</p><p>金额：" + String.format("%.2f", o.totalFee / 100.0)
                + " 元</p><p>订单：" + o.sn + "（" + (o.paid ? "已支付" : "未支付") + "）</p>"
                + "<a href=\"f23ed13e://order_info/" + o.sn + "\">订单信息</a><br>"
                + "<a href=\"" + SdkServer.esc(alipayUrl(o)) + "\">支付宝支付</a><br>"
                + "<a href=\"" + SdkServer.esc(weixinUrl(o)) + "\">微信支付</a><br>"
                + (o.paid ? "<a href=\"f23ed13e://pclose/1/" + o.totalFee + "\">支付完成</a><br>"
                : "<a href=\"" + server.host() + "/index/web?order_sn=" + o.sn + "\">刷新支付状态</a><br>"
                + "<a href=\"f23ed13e://pclose/2\">支付遇到问题</a><br>")
                + "<a href=\"f23ed13e://pclose/0\">取消支付</a>";
        return SdkServer.html(SdkServer.page("收银台", body));
    }

    private Order create(Accounts.Account a, int fee, String payType, String product) {
        Order o = new Order();
        o.time = SdkServer.now();
        o.sn = String.format("BN%d%05d", o.time / 1000, next++);
        o.account = a;
        o.totalFee = fee;
        o.payType = payType;
        o.product = product;
        orders.put(o.sn, o);
        lastSn = o.sn;
        return o;
    }

    /** Where the client goes to pay: pay_type 10 Alipay, 20 WeChat, others this server's cashier page. */
    private String payUrl(Order o) {
        if ("10".equals(o.payType)) {
            return alipayUrl(o);
        }
        return "20".equals(o.payType) ? weixinUrl(o) : server.host() + "/index/web?order_sn=" + o.sn;
    }

    private static String alipayUrl(Order o) {
        String info = "out_trade_no=" + o.sn + "&total_amount=" + String.format("%.2f", o.totalFee / 100.0)
                + "&subject=" + (o.product == null ? "" : o.product);
        return "f23ed13e://alipay/" + URLEncoder.encode(info, StandardCharsets.UTF_8);
    }

    private static String weixinUrl(Order o) {
        return "weixin://wxpay/bizpayurl?pr=" + o.sn;
    }

    private static int month(long millis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }
}
