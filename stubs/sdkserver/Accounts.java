// Stands in for the SDK's server: the account side (login, registration, SMS codes, account
// info, phone binding, real name, online clock), held in memory. Not the real server.
package sdkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;

final class Accounts {

    static final class Account {
        String uid, name, md5pw, plainPw, phone, thirdId, realName, realId;
        boolean visitor, activated, logoutApplied;
        long regTime;
    }

    /** A login: the token the client keeps and the sid (authorize_code) the game gets. */
    private static final class Session {
        final Account account;
        final String token;

        Session(Account account, String token) {
            this.account = account;
            this.token = token;
        }
    }

    private final SdkServer server;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Account> byName = new LinkedHashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Session> bySid = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    /** Online clock per uid: {day, last report time (s), seconds today}. */
    private final Map<String, long[]> clocks = new HashMap<>();
    private int nextUid = 100001;

    Accounts(SdkServer server) {
        this.server = server;
    }

    // ---- /account/authorize ----

    SdkServer.Answer authorize(Map<String, String> p) {
        String type = p.getOrDefault("login_type", "");
        String tel = p.get("tel_num");
        Account a;
        // A new account is made, and an SMS code used up, only once the login passes (its activate code too).
        Supplier<Account> newAccount = null;
        boolean channel = false;
        boolean smsCode = false;
        switch (type) {
            case "1":
            case "10":
            case "19":
                // 19/10: the phone bound to an account, or an account named by the number (UI 5 registers so).
                a = "1".equals(type) ? byName.get(p.get("user_name")) : byPhone(tel) != null ? byPhone(tel) : byName.get(tel);
                if (a == null) {
                    return SdkServer.fail("1".equals(type) ? "帐号不存在" : "该手机号未注册");
                }
                if (a.md5pw == null || !a.md5pw.equals(p.get("password"))) {
                    return SdkServer.fail("密码错误");
                }
                break;
            case "2":
                a = byToken.get(p.get("access_token"));
                if (a == null) {
                    return SdkServer.fail("登录状态已过期，请重新登录");
                }
                break;
            case "3":
            case "16":
            case "15":
                if ("15".equals(type)) {
                    tel = phoneFromToken(p.get("phone_token"));
                    if (tel == null) {
                        return SdkServer.fail("一键登录失败，token无效");
                    }
                } else if (!codeMatches(tel, p.get("smscode"))) {
                    return SdkServer.fail("验证码错误或已失效");
                }
                smsCode = !"15".equals(type);
                a = byPhone(tel);
                final String phone = tel;
                newAccount = () -> create(nameFor(phone), null, phone);
                break;
            default:
                // 20 TapTap (channel_sid = its token, userId = its account), 9 ysdk, others channel logins.
                String sid = SdkServer.first(p, "9".equals(type) ? "ysdk_token" : "channel_sid");
                // A channel that gives only a session id (UC: userId "") is known by that session here.
                String id = "9".equals(type) ? sid : SdkServer.first(p, "userId", "channel_sid");
                // No channel server is asked about the sid: any numeric login_type with both a sid
                // and an id present passes, and is tied to the account whose thirdId is type:id. A
                // real server would first verify that session with the channel.
                if (sid == null || id == null || !type.matches("\\d+")) {
                    return SdkServer.fail("渠道登录验证失败");
                }
                channel = !"20".equals(type);
                String third = type + ":" + id;
                a = null;
                for (Account x : byName.values()) {
                    if (third.equals(x.thirdId)) {
                        a = x;
                    }
                }
                newAccount = () -> {
                    String pw = randomText(8);
                    Account n = create(("20".equals(type) ? "tap" : "ch") + nextUid, SdkServer.md5(pw + SdkServer.md5(pw)), null);
                    n.plainPw = pw;
                    n.thirdId = third;
                    return n;
                };
        }
        SdkServer.Answer refused = activation(a, p);
        if (refused != null) {
            return refused;
        }
        if (smsCode) {
            codes.remove(tel);
        }
        boolean created = a == null;
        if (created) {
            a = newAccount.get();
            a.activated = SdkServer.activateCode != null;
        }
        return SdkServer.ok("登录成功", session(a, p, channel, created));
    }

    // ---- /account/quickReg, /account/userReg ----

    SdkServer.Answer quickReg() {
        String name;
        do {
            name = "bn" + (100000 + rnd.nextInt(900000));
        } while (byName.containsKey(name));
        return SdkServer.ok("", SdkServer.map("username", name, "password", randomText(8)));
    }

    SdkServer.Answer userReg(Map<String, String> p) {
        String type = p.getOrDefault("reg_type", "");
        String tel = p.get("tel_num");
        String name;
        String md5pw = p.get("password");
        String plain = null;
        if ("6".equals(type) || "1".equals(type)) {
            name = SdkServer.first(p, "user_name");
            if (name == null || SdkServer.first(p, "password") == null) {
                return SdkServer.fail("请输入帐号和密码");
            }
            if (byName.containsKey(name)) {
                return SdkServer.fail("该帐号已存在");
            }
            tel = null;
        } else if ("10".equals(type) || "2".equals(type)) {
            if (byPhone(tel) != null) {
                return SdkServer.fail("该手机号已注册");
            }
            if (!codeMatches(tel, p.get("smscode"))) {
                return SdkServer.fail("验证码错误或已失效");
            }
            name = nameFor(tel);
            if ("2".equals(type)) {
                plain = randomText(8);
                md5pw = SdkServer.md5(plain + SdkServer.md5(plain));
            }
        } else {
            return SdkServer.fail("不支持的注册方式");
        }
        if (SdkServer.activateCode != null && !SdkServer.activateCode.equals(p.get("active_code"))) {
            return needActivateCode(p);
        }
        codes.remove(tel);
        Account a = create(name, md5pw, tel);
        a.visitor = "6".equals(type);
        a.activated = SdkServer.activateCode != null;
        Map<String, Object> c = session(a, p, false, true);
        if (plain != null) {
            c.put("password", plain);
        }
        return SdkServer.ok("注册成功", c);
    }

    // ---- SMS codes, password reset ----

    SdkServer.Answer sendCode(Map<String, String> p) {
        String tel = SdkServer.first(p, "tel_num");
        String type = p.get("type");
        if (tel == null) {
            return SdkServer.fail("请输入手机号");
        }
        if ("smsreg".equals(type) && byPhone(tel) != null) {
            return SdkServer.fail("该手机号已注册");
        }
        if ("reset".equals(type) && byPhone(tel) == null) {
            return SdkServer.fail("该手机号未绑定帐号");
        }
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(tel, code);
        sentCodes.put(tel, code);
        // No SMS is sent. The six-digit code is only printed to standard output and kept in codes
        // and sentCodes. A login, registration or binding uses up the entry in codes, while
        // lastCode reads back sentCodes. A real server would text the code to tel.
        System.out.println("[sdkserver] sms code for " + tel + ": " + code);
        return SdkServer.ok("验证码已发送", new ArrayList<String>());
    }

    String lastCode(String phone) {
        String c = sentCodes.get(phone);
        for (Map.Entry<String, String> e : sentCodes.entrySet()) {
            if (c == null && e.getKey().endsWith("+" + phone)) {
                c = e.getValue();
            }
        }
        return c;
    }

    SdkServer.Answer telChgPwd(Map<String, String> p) {
        String tel = p.get("tel_num");
        Account a = byPhone(tel);
        if (a == null) {
            return SdkServer.fail("该手机号未绑定帐号");
        }
        if (!useCode(tel, p.get("code"))) {
            return SdkServer.fail("验证码错误或已失效");
        }
        if (SdkServer.first(p, "password") == null) {
            return SdkServer.fail("请输入新密码");
        }
        a.md5pw = p.get("password");
        return SdkServer.ok("修改密码成功", SdkServer.map("user_name", a.name));
    }

    // ---- /user/api_token, /account/info ----

    SdkServer.Answer apiToken(Map<String, String> p) {
        Session s = bySid.get(p.get("sid"));
        if (s == null) {
            return SdkServer.fail("sid无效或已过期");
        }
        return SdkServer.ok("验证成功", SdkServer.map("data", data(s.account, s.token, p.get("appId"), p.get("channelId"), p.get("gameId"))));
    }

    SdkServer.Answer info(Map<String, String> p, JsonObject settings) {
        Account a = find(p);
        if (a == null) {
            return SdkServer.fail("用户不存在或登录已过期");
        }
        String name = SdkServer.first(p, "real_name");
        String id = SdkServer.first(p, "real_id");
        if (a.realId == null && name != null && validId(id)) {
            a.realName = name;
            a.realId = id.toUpperCase();
        }
        boolean verified = a.realId != null;
        int age = verified ? age(a.realId) : 0;
        long daily = daily(a.uid);
        Map<String, Object> v3 = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : settings.getAsJsonObject("verify_v3").entrySet()) {
            v3.put(e.getKey(), e.getValue().getAsString());
        }
        v3.put("status", verified ? "1" : "0");
        v3.put("is_visitor", a.visitor && !verified ? "1" : "0");
        v3.put("age", String.valueOf(age));
        v3.put("is_adult", age >= 18 ? "1" : "0");
        // Seconds left today: minors by child_limit_hour, unverified accounts by not_verify_limit_hour.
        String limitKey = !verified ? "not_verify_limit_hour" : age < 18 ? "child_limit_hour" : null;
        long limit = limitKey == null ? -1 : Math.round(Double.parseDouble(String.valueOf(v3.get(limitKey))) * 3600);
        v3.put("rest_time", String.valueOf(limit < 0 ? -1 : Math.max(0, limit - daily)));
        return SdkServer.ok("", SdkServer.map("tel_num", a.phone == null ? "" : a.phone, "is_logout", a.logoutApplied || SdkServer.logoutApplied ? "1" : "0",
                "real_name", verified ? a.realName : "", "real_id", verified ? a.realId : "", "reg_time", String.valueOf(a.regTime),
                "daily", String.valueOf(daily), "service_info", settings.get("service_info"), "verify_v3", v3, "real_info", realInfo(a)));
    }

    // ---- real name, phone binding, online clock ----

    SdkServer.Answer bindReal(Map<String, String> p) {
        Account a = find(p);
        if (a == null) {
            return SdkServer.fail("用户不存在或登录已过期");
        }
        String name = SdkServer.first(p, "real_name", "name", "cp_name", "true_name");
        String id = SdkServer.first(p, "real_id", "id_card", "idcard", "id_number", "cp_idcard");
        if (name == null || name.trim().length() < 2) {
            return SdkServer.fail("请输入真实姓名");
        }
        if (!validId(id)) {
            return SdkServer.fail("身份证号码有误，请重新输入");
        }
        if (a.realId != null) {
            return SdkServer.fail("该帐号已完成实名认证");
        }
        // Only the form of the ID is checked before the pair is stored. No identity service is
        // asked whether the name and number belong together, as a real server's real-name check
        // would do.
        a.realName = name.trim();
        a.realId = id.toUpperCase();
        return SdkServer.ok("实名认证成功", realInfo(a));
    }

    SdkServer.Answer opBind(Map<String, String> p) {
        Account a = find(p);
        String tel = SdkServer.first(p, "tel_num");
        if (a == null) {
            return SdkServer.fail("用户不存在或登录已过期");
        }
        if (!useCode(tel, SdkServer.first(p, "code", "smscode"))) {
            return SdkServer.fail("验证码错误或已失效");
        }
        if ("unbind".equals(p.get("op_type"))) {
            if (!tel.equals(a.phone)) {
                return SdkServer.fail("该手机号不是帐号绑定的手机号");
            }
            a.phone = null;
        } else {
            Account other = byPhone(tel);
            if (other != null && other != a) {
                return SdkServer.fail("该手机号已绑定其他帐号");
            }
            a.phone = tel;
        }
        return SdkServer.ok("unbind".equals(p.get("op_type")) ? "解绑成功" : "绑定成功", SdkServer.map("tel_num", a.phone == null ? "" : a.phone));
    }

    /** /real/report: adds the time since this uid's last report (by the server's clock, seconds) to today's (server day) count. */
    SdkServer.Answer onlineClock(Map<String, String> p) {
        String uid = SdkServer.first(p, "user_id");
        long t = SdkServer.now() / 1000;
        long[] c = clock(uid == null ? "" : uid);
        long day = (SdkServer.now() / 1000 + 8 * 3600) / 86400;
        if (c[0] != day) {
            c[0] = day;
            c[2] = 0;
        } else if (c[1] > 0 && t > c[1]) {
            c[2] += t - c[1];
        }
        c[1] = t;
        return SdkServer.ok("", SdkServer.map("daily", String.valueOf(c[2])));
    }

    SdkServer.Answer floatPage(Map<String, String> p) {
        Account a = find(p);
        if (a == null) {
            return SdkServer.html(SdkServer.page("用户中心", "<p>未登录</p><a href=\"f23ed13e://pclose/0\">关闭</a>"));
        }
        String body = "<p>帐号：" + SdkServer.esc(a.name) + "</p><p>手机：" + (a.phone == null ? "未绑定" : SdkServer.esc(a.phone))
                + "</p><p>实名：" + (a.realId == null ? "未实名" : "已实名") + "</p>"
                + (a.phone == null ? "<a href=\"f23ed13e://bindtel/1\">绑定手机</a>" : "<a href=\"f23ed13e://unbindtel\">解绑手机</a>")
                + (a.realId == null ? " <a href=\"f23ed13e://bindreal\">实名认证</a>" : "")
                + " <a href=\"f23ed13e://copy/" + a.uid + "\">复制ID</a> <a href=\"f23ed13e://logout\">退出登录</a>"
                + " <a href=\"f23ed13e://pclose/0\">关闭</a>";
        return SdkServer.html(SdkServer.page("用户中心", body));
    }

    /** /account/reddot: status "1" while the account has something to do (no phone bound, no real name). */
    SdkServer.Answer redDot(Map<String, String> p) {
        Account a = find(p);
        if (a == null) {
            return SdkServer.fail("用户不存在或登录已过期");
        }
        return SdkServer.ok("", SdkServer.map("status", a.phone == null || a.realId == null ? "1" : "0"));
    }

    boolean setLogoutApplied(String userName, boolean applied) {
        Account a = byName.get(userName);
        if (a != null) {
            a.logoutApplied = applied;
        }
        return a != null;
    }

    boolean setOnlineSeconds(String userName, int seconds) {
        Account a = byName.get(userName);
        if (a != null) {
            long[] c = clock(a.uid);
            c[0] = (SdkServer.now() / 1000 + 8 * 3600) / 86400;
            c[2] = seconds;
        }
        return a != null;
    }

    // ---- kept between runs ----

    String save() {
        Map<String, String> tokens = new HashMap<>();
        byToken.forEach((token, a) -> tokens.put(token, a.name));
        return SdkServer.GSON.toJson(SdkServer.map("accounts", byName.values(), "tokens", tokens, "nextUid", nextUid));
    }

    void load(String json) {
        JsonObject saved = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement e : saved.getAsJsonArray("accounts")) {
            Account a = SdkServer.GSON.fromJson(e, Account.class);
            byName.put(a.name, a);
        }
        for (Map.Entry<String, JsonElement> e : saved.getAsJsonObject("tokens").entrySet()) {
            byToken.put(e.getKey(), byName.get(e.getValue().getAsString()));
        }
        nextUid = saved.get("nextUid").getAsInt();
    }

    // ---- shared ----

    /** The account a request names: access_token first, then user_name, then a plain uid. */
    Account find(Map<String, String> p) {
        Account a = byToken.get(SdkServer.first(p, "access_token", "token"));
        if (a == null) {
            a = byName.get(SdkServer.first(p, "user_name", "username"));
        }
        String uid = SdkServer.first(p, "user_id", "uid", "userId");
        for (Account x : byName.values()) {
            if (a == null && x.uid.equals(uid)) {
                a = x;
            }
        }
        return a;
    }

    Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** Age in whole years from an 18-digit ID number, on the server's date (China time). */
    static int age(String id) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        now.setTimeInMillis(SdkServer.now());
        int y = Integer.parseInt(id.substring(6, 10));
        int md = Integer.parseInt(id.substring(10, 14));
        int age = now.get(Calendar.YEAR) - y;
        return (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md ? age - 1 : age;
    }

    /** 18 characters, a real birth date and the ISO 7064 check character. */
    static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dxX]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        int m = Integer.parseInt(id.substring(10, 12));
        int d = Integer.parseInt(id.substring(12, 14));
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17)) && m >= 1 && m <= 12 && d >= 1 && d <= 31
                && Integer.parseInt(id.substring(6, 10)) >= 1900;
    }

    private Account create(String name, String md5pw, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.name = name != null ? name : "u" + a.uid;
        a.md5pw = md5pw;
        a.phone = phone;
        a.regTime = SdkServer.now() / 1000;
        byName.put(a.name, a);
        return a;
    }

    /** A phone account is named by its number without the area prefix ("+86+138..." gives "138..."). */
    private String nameFor(String tel) {
        String name = tel.substring(tel.lastIndexOf('+') + 1);
        return byName.containsKey(name) ? null : name;
    }

    private Account byPhone(String tel) {
        for (Account a : byName.values()) {
            if (tel != null && tel.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /**
     * A one-key token stands for a phone number: an 11-digit mobile number inside it, else the
     * number the one-key service vouches for on this device (sdkserver.oneKeyPhone).
     */
    private static String phoneFromToken(String token) {
        if (token == null || token.isEmpty() || token.equals("null")) {
            return null;
        }
        for (String part : token.split("\\D+")) {
            if (part.matches("1\\d{10}")) {
                return part;
            }
        }
        // No one-key service verifies the token. Any non-empty token without an 11-digit number
        // starting with 1 stands for the number in sdkserver.oneKeyPhone, or its default. A real
        // server would get the number from the carrier for that token.
        return System.getProperty("sdkserver.oneKeyPhone", "13800138000");
    }

    private boolean codeMatches(String tel, String code) {
        String c = tel == null ? null : codes.get(tel);
        return c != null && c.equals(code);
    }

    private boolean useCode(String tel, String code) {
        if (codeMatches(tel, code)) {
            codes.remove(tel);
            return true;
        }
        return false;
    }

    /** Null when the account (null: one yet to be made) may log in; else the answer asking for (or refusing) an activate code. */
    private SdkServer.Answer activation(Account a, Map<String, String> p) {
        if (SdkServer.activateCode == null || a != null && a.activated) {
            return null;
        }
        if (SdkServer.activateCode.equals(p.get("active_code"))) {
            if (a != null) {
                a.activated = true;
            }
            return null;
        }
        return needActivateCode(p);
    }

    private static SdkServer.Answer needActivateCode(Map<String, String> p) {
        return SdkServer.json(SdkServer.envelope("0", SdkServer.first(p, "active_code") == null ? "请输入激活码" : "激活码错误",
                SdkServer.map("needActivateCode", 1)));
    }

    private Map<String, Object> session(Account a, Map<String, String> p, boolean channel, boolean created) {
        String token = "tk" + randomText(24);
        String sid = "sid" + randomText(24);
        byToken.put(token, a);
        bySid.put(sid, new Session(a, token));
        clock(a.uid)[1] = 0;
        Map<String, Object> c = SdkServer.map("user_id", SdkServer.rc4Base64(a.uid), "user_name", a.name, "authorize_code", sid,
                "data", data(a, token, p.get("app_id"), p.get("channel"), p.get("game_id")),
                "cData", SdkServer.map("content", SdkServer.map("user_id", a.uid, "user_name", a.name)),
                "phone", a.phone, "reg_login", created ? "1" : "0");
        if (channel) {
            c.put("password", SdkServer.rc4Base64(a.plainPw == null ? "" : a.plainPw));
            c.put("openid", a.thirdId.substring(a.thirdId.indexOf(':') + 1));
        }
        return c;
    }

    private static Map<String, Object> data(Account a, String token, String appId, String channelId, String gameId) {
        String channelUid = a.thirdId != null ? a.thirdId.substring(a.thirdId.indexOf(':') + 1) : a.uid;
        return SdkServer.map("userId", a.uid, "accessToken", token, "appId", appId, "channelId", channelId, "gameId", gameId,
                "sdkData", SdkServer.map("channelUid", channelUid));
    }

    private static Map<String, Object> realInfo(Account a) {
        boolean verified = a.realId != null;
        int age = verified ? age(a.realId) : 0;
        return SdkServer.map("is_real_name", verified ? "1" : "0", "name", verified ? a.realName : "",
                "id_card", verified ? a.realId : "", "age", String.valueOf(age), "is_adult", age >= 18 ? "1" : "0");
    }

    private long[] clock(String uid) {
        return clocks.computeIfAbsent(uid, k -> new long[3]);
    }

    private long daily(String uid) {
        long[] c = clock(uid);
        return c[0] == (SdkServer.now() / 1000 + 8 * 3600) / 86400 ? c[2] : 0;
    }

    private String randomText(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
