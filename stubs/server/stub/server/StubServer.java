/*
 * The plain stand-in for the game SDK's account, pay, report, heartbeat and crash server and the
 * game page, written for this project's runs and tests . Everything is kept
 * in memory: accounts, sessions, orders, issued verify tickets and every request it was sent.
 * Only the JDK is used: com.sun.net.httpserver, a tiny JSON writer and URLDecoder for form bodies.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    static final String JSON = "application/json; charset=utf-8";
    static final String HTML = "text/html; charset=utf-8";

    static class Account { String uname, pwd, phone; int uid; Integer age; }

    static class Session {
        Account account;                 // set once logged in
        String phone, code, purpose;     // phone-code state ("login" or "forget")
    }

    static class Order { String id, price; boolean paid; Map<String, String> params; }

    record Record(String path, String key, Map<String, String> params) {}

    record Resp(int status, String type, byte[] body) {}

    /** Init switches and flags; tests may change them, reset() restores the defaults. */
    public final Map<String, Object> settings = Collections.synchronizedMap(new LinkedHashMap<>());

    private final Object lock = new Object();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Set<String> tickets = new HashSet<>();
    private final Set<String> offeredNames = new HashSet<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final Random random = new Random();
    private int nextUid = 10001, nextOrder = 1;

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(int port) {
        this.requestedPort = port;
        defaultSettings();
    }

    public static void main(String[] args) {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        s.start();
        System.out.println("StubServer listening on " + s.baseUrl());
    }

    // ---- lifecycle -------------------------------------------------------------------------

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null; executor = null;
    }

    /** The bound port (useful when constructed with port 0). */
    public int port() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    // ---- test hooks ------------------------------------------------------------------------

    /** Params of each request to path, in order ("/h_g" stands for every game page). */
    public List<Map<String, String>> requests(String path) { return requests(path, null); }

    /** As requests(path), keeping only those whose {@code do} (for /sdk) or {@code op} (for /pay) is selector. */
    public List<Map<String, String>> requests(String path, String selector) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (lock) {
            for (Record r : records) {
                if (!r.path.equals(path) && !r.key.equals(path)) continue;
                String sel = r.params.containsKey("do") ? r.params.get("do") : r.params.get("op");
                if (selector == null || selector.equals(sel)) out.add(new LinkedHashMap<>(r.params));
            }
        }
        return out;
    }

    public String lastCode(String phone) { synchronized (lock) { return lastCodes.get(phone); } }

    public void markPaid(String orderId) {
        synchronized (lock) {
            Order o = orders.get(orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            o.paid = true;
        }
    }

    public void setAge(String uname, Integer age) { synchronized (lock) { account(uname).age = age; } }

    public void setPhone(String uname, String phone) { synchronized (lock) { account(uname).phone = phone; } }

    /** The next request to path (or to any game page for "/h_g") answers httpStatus with a short body. */
    public void failNext(String path, int httpStatus) {
        synchronized (lock) { failures.put(path, httpStatus); }
    }

    /** Creates an account directly; answers its uid. */
    public String addAccount(String uname, String pwd) {
        synchronized (lock) { return String.valueOf(newAccount(uname, pwd, null).uid); }
    }

    public void reset() {
        synchronized (lock) {
            accounts.clear(); sessions.clear(); orders.clear(); lastCodes.clear(); tickets.clear();
            offeredNames.clear(); failures.clear(); records.clear();
            nextUid = 10001; nextOrder = 1;
            defaultSettings();
        }
    }

    private void defaultSettings() {
        synchronized (settings) {
            settings.clear();
            settings.putAll(obj("can_normal_login", 1, "can_mobile_login", 1, "can_normal_reg", 1,
                    "check_reg_virtual", 0, "virtual_check_type", 0,
                    "media_is_switch", false, "media_app_id", "", "media_report", 1,
                    "update", null,   // or a map {tip, type, url, download_type, version_name}
                    "service_qq", "800000000", "service_tel", "400-000-0000", "service_time", "9:00-21:00"));
        }
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            synchronized (lock) { r = dispatch(path, params); }
        } catch (RuntimeException e) {
            r = json(500, obj("ret", 0, "msg", "服务器错误: " + e.getMessage()));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
    }

    private Resp dispatch(String path, Map<String, String> p) {
        String key = path.startsWith("/h_g/") ? "/h_g" : path;
        records.add(new Record(path, key, p));
        Integer fail = failures.remove(path);
        if (fail == null) fail = failures.remove(key);
        if (fail != null) return new Resp(fail, "text/plain; charset=utf-8", ("injected failure " + fail).getBytes(StandardCharsets.UTF_8));
        switch (key) {
            case "/sdk": return json(200, sdk(p.getOrDefault("do", ""), p));
            case "/pay": return json(200, pay(p.getOrDefault("op", ""), p));
            case "/media/check": return json(200, mediaCheck(p));
            case "/media/suc": case "/heartbeat": case "/crash": return json(200, ok());
            case "/h_g": return html("游戏", "<h1>游戏</h1><p id=\"uname\">" + esc(p.getOrDefault("uname", "")) + "</p><script src=\"/game.js\"></script>");
            case "/game.js": return new Resp(200, "application/javascript", "window.game={};".getBytes(StandardCharsets.UTF_8));
            case "/html/xieyi.html": return html("用户及隐私协议", "<h1>用户及隐私协议</h1><p>本协议说明账号与隐私信息的使用方式。</p>");
            case "/pay/page": return payPage(p.getOrDefault("oi", ""));
            case "/verify.html": return verifyPage();
            case "/download/app.apk":
                return new Resp(200, "application/vnd.android.package-archive", "PK\u0003\u0004stub-apk".getBytes(StandardCharsets.ISO_8859_1));
            default: return json(404, fail("未知接口"));
        }
    }

    // ---- /sdk ------------------------------------------------------------------------------

    private Map<String, Object> sdk(String op, Map<String, String> p) {
        switch (op) {
            case "init": return ok("info", initInfo());
            case "get_reg_user": {
                String uname;
                do { uname = "fd" + String.format("%06d", random.nextInt(1_000_000)); }
                while (accounts.containsKey(uname) || !offeredNames.add(uname));
                return ok("info", obj("uname", uname, "pwd", randomPwd()));
            }
            case "reg": return reg(p);
            case "login": {
                Account a = accounts.get(p.getOrDefault("uname", ""));
                if (a == null || !a.pwd.equals(p.get("pwd"))) return fail("账号或密码错误");
                return loginReturn(a, newSession(a));
            }
            case "get_login_phone_code": case "get_forget_code": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("\\d{11}")) return fail("手机号码格式错误");
                boolean forget = op.equals("get_forget_code");
                if (forget && byPhone(phone) == null) return fail("该手机未绑定账号");
                Session s = new Session();
                s.phone = phone;
                s.code = String.format("%06d", random.nextInt(1_000_000));
                s.purpose = forget ? "forget" : "login";
                lastCodes.put(phone, s.code);
                String sid = newSessionId();
                sessions.put(sid, s);
                return ok("sessionid", sid);
            }
            case "check_login_phone_code": {
                String sid = p.getOrDefault("phpsessid", "");
                Session s = codeSession(sid, "login", p.get("code"));
                if (s == null) return fail("验证码错误");
                s.code = null;
                s.account = phoneAccount(s.phone);
                return loginReturn(s.account, sid);
            }
            case "oneClickLogin": {
                String[] parts = p.getOrDefault("token", "").split("-");
                if (parts.length < 3 || !parts[1].matches("\\d{11}")) return fail("一键登录失败");
                Account a = phoneAccount(parts[1]);
                return loginReturn(a, newSession(a));
            }
            case "reset_pwd": {
                Session s = codeSession(p.getOrDefault("phpsessid", ""), "forget", p.get("code"));
                if (s == null) return fail("验证码错误");
                String pwd = p.getOrDefault("pwd", "");
                if (pwd.isEmpty()) return fail("请输入新密码");
                Account a = byPhone(s.phone);
                if (a == null) return fail("该手机未绑定账号");
                s.code = null;
                a.pwd = pwd;
                return ok("info", obj("uname", a.uname));
            }
            case "fcm": {
                Account a = loggedIn(p);
                if (a == null) return fail("请先登录");
                return ok("info", a.age == null ? null : obj("age", a.age));
            }
            case "phone_bind": {
                Account a = loggedIn(p);
                if (a == null) return fail("请先登录");
                return a.phone != null ? ok() : fail("未绑定手机");
            }
            case "step": return ok();
            default: return fail("未知操作");
        }
    }

    private Map<String, Object> initInfo() {
        return obj("can_normal_login", intSetting("can_normal_login"),
                "can_mobile_login", intSetting("can_mobile_login"),
                "can_normal_reg", intSetting("can_normal_reg"),
                "check_reg_virtual", intSetting("check_reg_virtual"),
                "virtual_check_type", intSetting("virtual_check_type"),
                "check_reg_virtual_url", virtualCheck() ? baseUrl() + "/verify.html" : "",
                "media_config", obj("is_switch", Boolean.parseBoolean(String.valueOf(settings.get("media_is_switch"))),
                        "media_app_id", String.valueOf(settings.get("media_app_id"))),
                "service", obj("qq", settings.get("service_qq"), "tel", settings.get("service_tel"),
                        "time", settings.get("service_time")),
                "update", settings.get("update"));
    }

    private Map<String, Object> reg(Map<String, String> p) {
        String uname = p.getOrDefault("uname", ""), pwd = p.getOrDefault("pwd", "");
        if (uname.isEmpty() || pwd.isEmpty()) return fail("请输入账号和密码");
        if (accounts.containsKey(uname)) return fail("账号已存在");
        if (virtualCheck()) {
            String token = p.getOrDefault("auth_token", "");
            if (p.getOrDefault("auth_csession_id", "").isEmpty() || p.getOrDefault("auth_sig", "").isEmpty()
                    || !tickets.remove(token)) return fail("请先完成验证");
        }
        return ok("sessionid", newSession(newAccount(uname, pwd, null)));
    }

    // ---- /pay and /media -------------------------------------------------------------------

    private Map<String, Object> pay(String op, Map<String, String> p) {
        if (op.equals("Createorder")) {
            if (loggedIn(p) == null) return fail("请先登录");
            Order o = new Order();
            o.id = "FD" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
            o.price = p.getOrDefault("price", "0");
            o.params = new LinkedHashMap<>(p);
            orders.put(o.id, o);
            return ok("info", obj("order_id", o.id, "pay_url", baseUrl() + "/pay/page?oi=" + o.id));
        }
        if (op.equals("Payquery")) {
            Order o = orders.get(p.getOrDefault("oi", ""));
            if (o == null) return fail("订单不存在");
            Map<String, Object> r = ok("info", obj("success", o.paid ? "1" : "0"));
            r.put("msg", o.paid ? "支付成功" : "未支付");
            return r;
        }
        return fail("未知操作");
    }

    private Map<String, Object> mediaCheck(Map<String, String> p) {
        // a pay report's ext_1 is {"money":..,"order_id":..}: the money is what the order paid
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"order_id\":\"([^\"]*)\"").matcher(p.getOrDefault("ext_1", ""));
        Order o = m.find() ? orders.get(m.group(1)) : null;
        int money = o != null && o.paid ? toInt(o.price) : 0;
        return ok("info", obj("report", intSetting("media_report"), "money", money));
    }

    // ---- pages -----------------------------------------------------------------------------

    private Resp payPage(String oi) {
        Order o = orders.get(oi);
        if (o == null) return new Resp(404, HTML, page("订单不存在", "<p>订单 " + esc(oi) + " 不存在</p>"));
        return html("支付", "<p id=\"order\">订单 " + esc(oi) + (o.paid ? " 已支付" : " 待支付")
                + "</p><p>金额 " + esc(o.price) + " 元</p>");
    }

    private Resp verifyPage() {
        String cs = "cs" + randomHex(), sig = "sig" + randomHex(), token = "tk" + randomHex();
        tickets.add(token);
        return html("人机验证", "<p>验证通过</p><script>(function(){var v=window.fendatroVerify;"
                + "if(v&&v.onTicket){v.onTicket('" + cs + "','" + sig + "','" + token + "');}})();</script>");
    }

    private Resp html(String title, String body) { return new Resp(200, HTML, page(title, body)); }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- state helpers ---------------------------------------------------------------------

    private Account account(String uname) {
        Account a = accounts.get(uname);
        if (a == null) throw new IllegalArgumentException("no account " + uname);
        return a;
    }

    private Account newAccount(String uname, String pwd, String phone) {
        if (accounts.containsKey(uname)) throw new IllegalArgumentException("account exists: " + uname);
        Account a = new Account();
        a.uname = uname; a.pwd = pwd; a.phone = phone; a.uid = nextUid++;
        accounts.put(uname, a);
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (phone.equals(a.phone)) return a;
        return null;
    }

    /** The account bound to phone, created ("m" + phone, random password) on first use. */
    private Account phoneAccount(String phone) {
        Account a = byPhone(phone);
        return a != null ? a : newAccount("m" + phone, randomPwd(), phone);
    }

    private Session codeSession(String sid, String purpose, String code) {
        Session s = sessions.get(sid);
        if (s == null || s.code == null || !purpose.equals(s.purpose) || !s.code.equals(code)) return null;
        return s;
    }

    private Account loggedIn(Map<String, String> p) {
        Session s = sessions.get(p.getOrDefault("phpsessid", ""));   // null for "not logged in"
        return s == null ? null : s.account;
    }

    private String newSession(Account a) {
        Session s = new Session();
        s.account = a;
        String sid = newSessionId();
        sessions.put(sid, s);
        return sid;
    }

    private String newSessionId() {
        String sid;
        do { sid = randomHex() + randomHex(); } while (sessions.containsKey(sid));
        return sid;
    }

    private Map<String, Object> loginReturn(Account a, String sid) {
        return ok("info", obj("uid", a.uid, "uname", a.uname, "p", a.pwd, "sessionid", sid));
    }

    private boolean virtualCheck() { return intSetting("check_reg_virtual") == 1 && intSetting("virtual_check_type") == 1; }

    private int intSetting(String name) { return toInt(String.valueOf(settings.get(name))); }

    private static int toInt(String s) {
        try { return (int) Math.round(Double.parseDouble(s.trim())); } catch (RuntimeException e) { return 0; }
    }

    private String randomPwd() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private String randomHex() { return String.format("%08x", random.nextInt()); }

    // ---- JSON, forms, escaping -------------------------------------------------------------

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("ret", 1, "msg", "成功");
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> fail(String msg) { return obj("ret", 0, "msg", msg); }

    static Resp json(int status, Object value) {
        StringBuilder b = new StringBuilder();
        writeJson(b, value);
        return new Resp(status, JSON, b.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void writeJson(StringBuilder b, Object v) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v instanceof Map<?, ?> m) {
            b.append('{');
            int n = 0;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (n++ > 0) b.append(',');
                writeJson(b, String.valueOf(e.getKey()));
                b.append(':');
                writeJson(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof Iterable<?> list) {
            b.append('[');
            int n = 0;
            for (Object o : list) {
                if (n++ > 0) b.append(',');
                writeJson(b, o);
            }
            b.append(']');
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
