// Stands in for the SDK's server (its five hosts) on 127.0.0.1 for runs and tests; it is not the
// real server. State is kept in memory and every answer is computed from what the client sends.
package sdkserver;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltano.sdk.entity.BnBaseEntity;
import com.jaltano.sdk.entity.BnConstant;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One server per JVM (per class loader): start() starts it once, configureDomains() points
 * BnBaseEntity's five hosts at prefixes of it. Settings are static so a test can set them at any
 * time; system properties give their start values (sdkserver.init, sdkserver.paySign,
 * sdkserver.manifest, sdkserver.ysdksw, sdkserver.activateCode, sdkserver.kicked,
 * sdkserver.logoutApplied, sdkserver.clock).
 */
public final class SdkServer {

    /** Path prefixes standing for SDK_DOMAIN_NAME, _SPARE, TJ, RN and KICK, in that order. */
    static final String[] DOMAINS = {"m", "m2", "tj", "act", "hb"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGN4UGCAFTEMLQkArvNgARxvyfsAAAAASUVORK5CYII=");

    private static SdkServer instance;
    private static String initOverride;
    private static String paySign;
    private static String switchBuy = System.getProperty("sdkserver.ysdksw", "channel");
    static String activateCode = System.getProperty("sdkserver.activateCode");
    private static boolean kicked = Boolean.getBoolean("sdkserver.kicked");
    static boolean logoutApplied = Boolean.getBoolean("sdkserver.logoutApplied");
    /** The server's clock: clockBase at the SDK's uptime clockSetAt, then moving with the SDK's clock (setClock). */
    private static long clockBase;
    private static long clockSetAt;
    private static final Map<String, String> notices = new HashMap<>();

    static {
        String start = System.getProperty("sdkserver.clock");
        setClock(start == null ? null : OffsetDateTime.parse(start).toInstant().toEpochMilli());
        // -Dsdkserver.notice=PATH=MSG: that path answers ret "2" with MSG (a blocking message), as setNotice.
        String notice = System.getProperty("sdkserver.notice", "");
        if (notice.indexOf('=') > 0) {
            notices.put(notice.substring(0, notice.indexOf('=')), notice.substring(notice.indexOf('=') + 1));
        }
    }

    private final ServerSocket socket;
    private final String base;
    final Accounts accounts = new Accounts(this);
    final Orders orders = new Orders(this);
    private final List<Request> log = new ArrayList<>();

    /** One request as the server saw it: domain prefix ("m", "tj", ...), path below it, params. */
    public static final class Request {
        public final String method, domain, path;
        public final Map<String, String> params;

        Request(String method, String domain, String path, Map<String, String> params) {
            this.method = method;
            this.domain = domain;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return method + " /" + domain + path + " " + params;
        }
    }

    /** What a handler answers: an HTTP body with its type. */
    static final class Answer {
        final String type;
        final byte[] body;

        Answer(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private SdkServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        base = "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** Starts the server once (later calls return the same one). Its threads are daemons. */
    public static synchronized SdkServer start() {
        if (instance == null) {
            try {
                final SdkServer s = new SdkServer();
                daemon(() -> {
                    while (!s.socket.isClosed()) {
                        try {
                            Socket connection = s.socket.accept();
                            daemon(() -> s.serve(connection));
                        } catch (IOException e) {
                            return;
                        }
                    }
                });
                instance = s;
            } catch (IOException e) {
                throw new IllegalStateException("sdkserver: cannot start", e);
            }
        }
        return instance;
    }

    /**
     * Starts the server and assigns BnBaseEntity's five hosts to http://127.0.0.1:P/m, /m2, /tj,
     * /act and /hb. Must run before anything reads BnConstant, which copies them once.
     */
    public static synchronized SdkServer configureDomains() {
        SdkServer s = start();
        BnBaseEntity.SDK_DOMAIN_NAME = s.base + "/m";
        BnBaseEntity.SDK_DOMAIN_NAME_SPARE = s.base + "/m2";
        BnBaseEntity.SDK_TJ_DOMAIN_NAME = s.base + "/tj";
        BnBaseEntity.SDK_RN_DOMAIN_NAME = s.base + "/act";
        BnBaseEntity.SDK_KICK_DOMAIN_NAME = s.base + "/hb";
        if (!BnConstant.INIT_URL.startsWith(s.base)) {
            throw new IllegalStateException("sdkserver: BnConstant was read before configureDomains(): " + BnConstant.INIT_URL);
        }
        return s;
    }

    public static synchronized void stop() {
        if (instance != null) {
            try {
                instance.socket.close();
            } catch (IOException ignored) {
            }
            instance = null;
        }
    }

    /** http://127.0.0.1:P */
    public String getBaseUrl() {
        return base;
    }

    /** The main host, http://127.0.0.1:P/m */
    String host() {
        return base + "/m";
    }

    // ---- hooks for runs and tests ----

    /** Marks an order paid (the only way an order becomes paid). False if the server has no such order. */
    public static synchronized boolean markPaid(String orderSn) {
        return start().orders.markPaid(orderSn);
    }

    /** order_sn of the last order created (by /api/request or the cashier page), or null. */
    public static synchronized String lastOrderSn() {
        return start().orders.lastSn;
    }

    /** While true, the heartbeat (/kick) answers that the account was kicked. */
    public static synchronized void setKicked(boolean value) {
        kicked = value;
    }

    /** The last code /account/sendCode "sent" to this phone (as sent, or without its area prefix). */
    public static synchronized String lastSmsCode(String phone) {
        return start().accounts.lastCode(phone);
    }

    /** A file merged over the default init.json for /api/init (null: back to sdkserver.init or the default). */
    public static synchronized void setInitFile(String path) {
        initOverride = path;
    }

    /** JSON text merged over the default init.json for /api/init (null: back to the default). */
    public static synchronized void setInitJson(String json) {
        initOverride = json;
    }

    /** /api/ysdksw: "bn" answers qaz01a correctly signed, "badsign" qaz01a with a wrong signature, else "0". */
    public static synchronized void setSwitchBuy(String mode) {
        switchBuy = mode;
    }

    /** Non-null: accounts not yet activated must send this active_code to log in or register. */
    public static synchronized void setActivateCode(String code) {
        activateCode = code;
    }

    /** The key of RC4 and signatures (default: sdkserver.paySign or the manifest's YH_PAY_SIGN). */
    public static synchronized void setPaySign(String key) {
        paySign = key;
    }

    /** Non-null: this path answers ret "2" (a blocking message) with msg until set back to null. */
    public static synchronized void setNotice(String path, String msg) {
        if (msg == null) {
            notices.remove(path);
        } else {
            notices.put(path, msg);
        }
    }

    /** Marks the account as applying for deletion, so /account/info answers is_logout "1" (sdkserver.logoutApplied: every account). */
    public static synchronized boolean setLogoutApplied(String userName, boolean applied) {
        return start().accounts.setLogoutApplied(userName, applied);
    }

    /** Sets the online seconds counted today for an account (the /real/report clock). */
    public static synchronized boolean setOnlineSeconds(String userName, int seconds) {
        return start().accounts.setOnlineSeconds(userName, seconds);
    }

    /**
     * Sets the server's clock (Date header, today, play time) to this epoch millis (null: the JVM's clock); from
     * there it moves with the SDK's clock (SystemClock), as the start's waits run it.
     */
    public static synchronized void setClock(Long epochMillis) {
        clockBase = epochMillis != null ? epochMillis : System.currentTimeMillis();
        clockSetAt = SystemClock.uptimeMillis();
    }

    /** The accounts and their login tokens as JSON, to be kept between runs (the start's start.data). */
    public static synchronized String save() {
        return start().accounts.save();
    }

    /** Takes back the accounts that save() gave. */
    public static synchronized void load(String json) {
        start().accounts.load(json);
    }

    /** Every request seen, oldest first. */
    public static synchronized List<Request> requests() {
        return new ArrayList<>(start().log);
    }

    /** The requests seen on this path (below its domain prefix, e.g. "/account/authorize"). */
    public static synchronized List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : start().log) {
            if (r.path.equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The last request on this path, or null. */
    public static synchronized Request lastRequest(String path) {
        List<Request> l = requests(path);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    public static synchronized void clearRequests() {
        start().log.clear();
    }

    // ---- HTTP ----

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "sdkserver");
        t.setDaemon(true);
        t.start();
    }

    /**
     * One HTTP/1.1 exchange a connection (Connection: close), with the Date header of the server's own clock,
     * which the JDK's HttpServer would set to the JVM's.
     */
    private void serve(Socket connection) {
        try (Socket s = connection; InputStream in = new BufferedInputStream(s.getInputStream())) {
            String[] request = line(in).split(" ");
            int length = 0;
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                if (header.regionMatches(true, 0, "Content-Length:", 0, 15)) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            Answer answer = handle(request[0], URI.create(request[1]), in.readNBytes(length));
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + answer.type + "\r\nDate: " + httpDate() + "\r\nContent-Length: "
                    + answer.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(answer.body);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    private Answer handle(String method, URI uri, byte[] body) {
        Answer answer;
        try {
            String raw = uri.getRawPath();
            String domain = "";
            String path = raw;
            String[] seg = raw.split("/", 3);
            for (String d : DOMAINS) {
                if (seg.length > 1 && seg[1].equals(d)) {
                    domain = d;
                    path = seg.length > 2 ? "/" + seg[2] : "/";
                }
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (SdkServer.class) {
                log.add(new Request(method, domain, path, params));
                answer = route(domain, path, params);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            answer = json(envelope("0", "服务器内部错误: " + t, null));
        }
        return answer;
    }

    private Answer route(String domain, String path, Map<String, String> p) {
        String notice = notices.get(path);
        if (notice != null) {
            return json(envelope("2", notice, null));
        }
        switch (path) {
            case "/api/init":
                return ok("初始化成功", initContent());
            case "/account/authorize":
                return accounts.authorize(p);
            case "/account/quickReg":
                return accounts.quickReg();
            case "/account/userReg":
                return accounts.userReg(p);
            case "/account/sendCode":
                return accounts.sendCode(p);
            case "/account/telChgPwd":
                return accounts.telChgPwd(p);
            case "/account/info":
                return accounts.info(p, config().getAsJsonObject("server"));
            case "/user/api_token":
                return accounts.apiToken(p);
            case "/account/bindReal":
                return accounts.bindReal(p);
            case "/account/opBind":
                return accounts.opBind(p);
            case "/real/report":
                return accounts.onlineClock(p);
            case "/api/preRequest":
                return orders.preRequest(p);
            case "/api/request":
                return orders.request(p);
            case "/api/backState":
                return orders.backState(p);
            case "/api/ysdksw":
                return orders.switchBuy(p, switchBuy);
            case "/index/web":
                return orders.cashier(p);
            case "/index/agreements":
                return html(page(agreementTitle(p.get("type")), "<p>本页为服务端替身提供的占位文本（type="
                        + esc(p.get("type")) + "，app_id=" + esc(p.get("app_id")) + "）。</p>"));
            case "/index/spirit":
                return html(page("游戏精灵", "<p>有问题可在下方输入，或查看常见问题。</p><a href=\"f23ed13e://pclose/0\">关闭</a>"));
            case "/index/floatPage":
                return accounts.floatPage(p);
            case "/kick":
                return ok(kicked ? "帐号已在其他设备登录" : "", map("is_kick", kicked ? 1 : 0));
            case "/cash/reportLevel":
            case "/cash/reportOnline":
            case "/cash/onlineClock":
            case "/account/reportReal":
                return ok("", map());
            case "/api/productList":
                // Its content is encoded with the client's native library, which this stand-in does not produce.
                return ok("商品数据需原生编码，服务端替身不提供", map());
            case "/account/reddot":
                return accounts.redDot(p);
            default:
                if (path.startsWith("/res/")) {
                    return new Answer(path.endsWith(".png") ? "image/png" : "application/octet-stream",
                            path.endsWith(".png") ? PNG : ("stand-in file " + path).getBytes(StandardCharsets.UTF_8));
                }
                if (!domain.equals("tj")) {
                    System.out.println("[sdkserver] no handler, answering ret 1: /" + domain + path + " " + p);
                }
                return ok("", map());
        }
    }

    private static String agreementTitle(String type) {
        if ("privacy".equals(type)) {
            return "隐私政策";
        }
        if ("realname".equals(type)) {
            return "实名认证说明";
        }
        return "child".equals(type) ? "儿童个人信息保护规则" : "用户协议";
    }

    // ---- /api/init ----

    /** The default init.json with the override (file path or JSON text) merged over it. */
    private static JsonObject config() {
        JsonObject o = JsonParser.parseString(readDefaultInit()).getAsJsonObject();
        String extra = initOverride != null ? initOverride : System.getProperty("sdkserver.init");
        if (extra != null && !extra.trim().isEmpty()) {
            try {
                String text = extra.trim().startsWith("{") ? extra : new String(Files.readAllBytes(Paths.get(extra)), StandardCharsets.UTF_8);
                merge(o, JsonParser.parseString(text).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException("sdkserver: cannot read init file " + extra, e);
            }
        }
        return o;
    }

    private Object initContent() {
        JsonObject o = config();
        o.remove("server");
        return JsonParser.parseString(o.toString().replace("{server}", host()));
    }

    private static String readDefaultInit() {
        try (InputStream in = SdkServer.class.getResourceAsStream("init.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return new String(Files.readAllBytes(Paths.get("stubs/sdkserver/init.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("sdkserver: init.json not found (classpath sdkserver/init.json or stubs/sdkserver/init.json)", e);
        }
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    // ---- helpers shared by Accounts and Orders ----

    /** An ordered map from key, value pairs; null values are left out of the JSON. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> envelope(String ret, String msg, Object content) {
        return map("ret", ret, "msg", msg, "content", content);
    }

    static Answer json(Object o) {
        return new Answer("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Answer ok(String msg, Object content) {
        return json(envelope("1", msg, content));
    }

    static Answer fail(String msg) {
        return json(envelope("0", msg, null));
    }

    static Answer html(String text) {
        return new Answer("text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static long now() {
        return clockBase + SystemClock.uptimeMillis() - clockSetAt;
    }

    private static String httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(now()));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** base64(RC4(text, key)): how the protocol sends user_id and channel passwords. */
    static String rc4Base64(String text) {
        byte[] key = paySign().getBytes(StandardCharsets.UTF_8);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return Base64.getEncoder().encodeToString(out);
    }

    static synchronized String paySign() {
        if (paySign == null) {
            paySign = System.getProperty("sdkserver.paySign");
        }
        if (paySign == null) {
            try {
                String m = new String(Files.readAllBytes(Paths.get(System.getProperty("sdkserver.manifest", "src/main/AndroidManifest.xml"))), StandardCharsets.UTF_8);
                Matcher meta = Pattern.compile("<meta-data[^>]*\"YH_PAY_SIGN\"[^>]*>").matcher(m);
                Matcher value = Pattern.compile("android:value=\"([^\"]*)\"").matcher(meta.find() ? meta.group() : "");
                paySign = value.find() ? value.group(1) : null;
            } catch (IOException e) {
                System.out.println("[sdkserver] manifest not readable: " + e);
            }
        }
        if (paySign == null || paySign.isEmpty()) {
            throw new IllegalStateException("sdkserver: no YH_PAY_SIGN (set sdkserver.paySign or sdkserver.manifest)");
        }
        return paySign;
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v != null && !v.isEmpty() && !v.equals("null")) {
                return v;
            }
        }
        return null;
    }

    static int toInt(String s, int def) {
        try {
            return (int) Math.round(Double.parseDouble(s));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
