/*
 * A stand-in for the RensaVex backend (the maker's sign-in and billing service, which cannot be
 * had), for the tests and the example. It is not the real service and answers nothing canned:
 * one com.sun.net.httpserver server on 127.0.0.1 that keeps accounts, sessions, SMS codes,
 * vouchers and orders in memory and answers each protocol from that state. Every payment
 * answers unpaid. Contract: /work/shared/gaps/api.md section 4.
 *
 * Transport: each POST body is hex(AES(query string, key)) (CryptoUtil). Init (400008) and
 * activation (100001) come through the JVM proxy setting with ?requestid=<appId> and use
 * CryptoUtil.deriveKey(signKey); all other protocols use the key "k" of the init answer.
 * Answers are hex(AES(URL-encoded JSON, key)), except 500001, whose JSON is not URL-encoded
 * as a whole. A request that cannot be decrypted gets HTTP 200 with an empty body.
 *
 * Error codes (errorMsg in brackets):
 *   500  init refused while refuseInit is set (服务器维护中)
 *   1001 unknown user (用户不存在)                   1002 wrong password (密码错误)
 *   1003 username taken (用户名已存在)               1004 empty username or password (用户名和密码不能为空)
 *   1005 no live session for userid/sessionid (登录已失效，请重新登录)
 *   1006 SMS code does not match (验证码错误)         1007 empty phone (手机号不能为空)
 *   1008 phone bound to another account (该手机号已绑定其他账号)
 *   1009 no account bound to the phone (该手机号未绑定账号)
 *   1010 account already has a phone (账号已绑定手机)  1011 phone is not the bound one (账号未绑定该手机号)
 *   1012 wrong login token (登录凭证已失效)            1013 wrong old password (原密码错误)
 *   1014 empty new password (新密码不能为空)           1015 empty real name or id card (姓名和身份证号不能为空)
 *   1029 wrong pay password (支付密码错误)             1030 no pay password set (未设置支付密码)
 *   1101 wrong sign on init/activation (签名校验失败)  1102 unknown protocol (不支持的协议)
 *   2101 unknown pay type (不支持的支付方式)           2102 unknown order (订单不存在)
 *   2103 voucher not available (代金券不可用)          2104 payment: balance too low (余额不足)
 */
package com.rensavex.server;

import com.rensavex.common.util.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** The pay types of this product: partnerid, typeid, typename (one per channel BasePayFragment handles). */
    private static final Object[][] PAY_TYPES = {
            {21, 1, "支付宝"},
            {1, 2, "支付宝网页支付"},
            {2, 3, "微信支付"},
            {34, 4, "微信客户端支付"},
            {35, 5, "微信扫码支付"},
            {33, 6, "银联支付"},
    };

    private static final String LINK_ID = "10001";
    private static final String TEXT = "text/plain; charset=utf-8";

    /** Extra or overriding fields of the init answer. */
    public final Map<String, Object> initFields = new ConcurrentHashMap<>();
    /** The real-name check a login asks for ("auth": 1 none, 0 or 2 the verify screen). */
    public volatile int loginAuth = 1;
    /** When true, init answers an error. */
    public volatile boolean refuseInit;
    /** When above 0, a served file goes out in 16 KB pieces with this many ms between them (a slow link). */
    public volatile int filePieceDelayMs;
    /** When true, a served file ignores a Range header and goes out whole with 200 (a server without resume). */
    public volatile boolean ignoreRange;
    /** Params of every decrypted request, in arrival order. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** Params of every role report (120029). */
    public final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<>());

    private final String appId;
    private final String signKey;
    private final String protocolKey = randomHex();
    private final String content = randomHex();
    private final Random random = new Random();
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    // state below is guarded by this
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCodes = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, List<JSONObject>> vouchers = new HashMap<>();
    private final Map<String, List<JSONObject>> usedVouchers = new HashMap<>();
    private final Map<String, List<JSONObject>> chargeRecords = new HashMap<>();
    private final Set<String> readMessages = new HashSet<>();
    private long nextUserId = 100001;
    private long nextOrder = 1;
    private int pluginCid;
    private String pluginUrl = "";
    private String pluginTips = "";
    private String msgUrl = "";
    private String msgId = "";
    private int msgType;
    private int msgFlag;

    private static final class Account {
        final long userId;
        String username;
        final String openId = randomHex();
        String password;
        String phone = "";
        String payPassword = "";
        String loginToken = "";
        String token = "";
        String realName = "";
        String idCard = "";

        Account(long userId, String username, String password) {
            this.userId = userId;
            this.username = username;
            this.password = password;
        }
    }

    private StandInServer(String appId, String signKey) throws IOException {
        this.appId = appId;
        this.signKey = signKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    /**
     * Starts a server on a free port of 127.0.0.1 for the given app and points the JVM proxy
     * setting at it, so that the init and activation hosts reach it.
     */
    public static StandInServer start(String appId, String signKey) {
        StandInServer s;
        try {
            s = new StandInServer(appId, signKey);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
        return s;
    }

    public void stop() {
        String port = String.valueOf(getPort());
        server.stop(0);
        executor.shutdownNow();
        if (port.equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    /** A GET of path answers data (a Range "bytes=N-" header gets 206 and the rest, unless ignoreRange). */
    public void serveFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** The params of the requests of one protocol, in arrival order. */
    public List<Map<String, String>> requests(String protocol) {
        List<Map<String, String>> result = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> params : requests) {
                if (protocol.equals(params.get("protocol"))) {
                    result.add(params);
                }
            }
        }
        return result;
    }

    /** What the plugin update check (400001) answers; a non-empty url means an update. */
    public synchronized void setPluginUpdate(int cid, String url, String tips) {
        pluginCid = cid;
        pluginUrl = url == null ? "" : url;
        pluginTips = tips == null ? "" : tips;
    }

    /** What the message query (400004) answers; an empty msgurl means no message. */
    public synchronized void setMessage(String msgurl, String msgid, int type, int flag) {
        msgUrl = msgurl == null ? "" : msgurl;
        msgId = msgid == null ? "" : msgid;
        msgType = type;
        msgFlag = flag;
    }

    /** Gives the user a voucher, available (clist) or not (record). */
    public synchronized void addVoucher(String username, JSONObject voucher, boolean available) {
        listOf(available ? vouchers : usedVouchers, username).add(voucher);
    }

    public synchronized void addChargeRecord(String username, JSONObject record) {
        listOf(chargeRecords, username).add(record);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSmsCodes.get(phone);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] file = files.get(path);
            if (file != null && "GET".equals(method)) {
                serveBytes(exchange, file);
            } else if (path.startsWith("/page/") || path.startsWith("/pay/")) {
                String html = "<html><head><meta charset=\"utf-8\"><title>RensaVex</title></head>"
                        + "<body><p>" + path + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && isProtocolPath(path)) {
                handleProtocol(exchange);
            } else {
                send(exchange, 404, TEXT, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the answer had already started
            }
        } finally {
            exchange.close();
        }
    }

    private static boolean isProtocolPath(String path) {
        return path.endsWith("/init") || path.endsWith("/activation") || path.equals("/account")
                || path.equals("/login") || path.equals("/pay") || path.equals("/log");
    }

    private void serveBytes(HttpExchange exchange, byte[] data) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (ignoreRange || range == null || !range.startsWith("bytes=") || !range.endsWith("-")) {
            try {
                send(exchange, 200, "application/octet-stream", data);
            } catch (IOException e) {
                // the client read the headers only (a size query)
            }
            return;
        }
        int start = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1).trim());
        if (start >= data.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Content-Range",
                "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
        exchange.sendResponseHeaders(206, data.length - start);
        try (OutputStream out = exchange.getResponseBody()) {
            writePieces(out, data, start);
        } catch (IOException e) {
            // the client stopped reading (a paused download)
        }
    }

    private void writePieces(OutputStream out, byte[] data, int start) throws IOException {
        for (int at = start; at < data.length; at += 16 * 1024) {
            if (at > start && filePieceDelayMs > 0) {
                out.flush();
                try {
                    Thread.sleep(filePieceDelayMs);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            out.write(data, at, Math.min(16 * 1024, data.length - at));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void handleProtocol(HttpExchange exchange) throws Exception {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        // init and activation name the app; the key of an unknown app is unknown, so its
        // request cannot be decrypted
        String requestId = parseQuery(exchange.getRequestURI().getRawQuery()).get("requestid");
        String key;
        if (requestId == null) {
            key = protocolKey;
        } else if (requestId.equals(appId)) {
            key = CryptoUtil.deriveKey(signKey);
        } else {
            key = null;
        }
        Map<String, String> params = key == null ? null : decryptParams(body, key);
        if (params == null) {
            send(exchange, 200, TEXT, new byte[0]);
            return;
        }
        requests.add(params);

        String protocol = params.get("protocol");
        JSONObject answer;
        synchronized (this) {
            answer = dispatch(protocol, params);
        }
        String plain = answer.toString();
        if (!"500001".equals(protocol)) {
            plain = encode(plain);
        }
        send(exchange, 200, TEXT, CryptoUtil.encrypt(plain, key).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> decryptParams(String body, String key) {
        String plain;
        try {
            plain = CryptoUtil.decrypt(body, key);
        } catch (Exception e) {
            return null;
        }
        Map<String, String> params = parseQuery(plain);
        return params.containsKey("protocol") ? Collections.unmodifiableMap(params) : null;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---------------------------------------------------------------- protocols

    private JSONObject dispatch(String protocol, Map<String, String> p) throws JSONException {
        switch (protocol) {
            case "100001": return activate(p);
            case "400008": return init(p);
            case "400009": return payList();
            case "400001": return pluginUpdate();
            case "100002": return login(p);
            case "100003": return register(p);
            case "420001": return phoneRegister(p);
            case "420002": return setPasswordAndLogin(p);
            case "420003": return smsLogin(p);
            case "420004": return tokenLogin(p);
            case "100013": return logout(p);
            case "100014": return changePassword(p, "oldpassword", "newpassword");
            case "300002": return changePassword(p, "oldpwd", "newpwd");
            case "100015": return sendSmsCode(p);
            case "100016": return bindOrUnbindPhone(p);
            case "100018": return checkFindPasswordCode(p);
            case "100019": return resetPassword(p, "newpassword");
            case "300003": return resetPassword(p, "password");
            case "300001": return setPayPassword(p);
            case "300005": return checkBoundPhone(p);
            case "330001": return checkPayPassword(p);
            case "400010": return realName(p);
            case "120029": return roleReport(p);
            case "400004": return message(p);
            case "400005": return markMessageRead(p);
            case "400007": return ok().put("mn", unreadCount(p.get("userid")));
            case "300006": return balance(p);
            case "320003": return voucherBalance(p);
            case "320004": return voucherList(p);
            case "320005": return vouchersForBill(p);
            case "320006": return applyVoucher(p);
            case "500001": return createOrder(p);
            case "500002": return chargeRecords(p);
            case "300004": return payByBalance(p);
            case "400002":
            case "400003":
            case "400006": return ok();
            case "510001": return ok().put("url", "").put("tips", "");
            default: return error(1102, "不支持的协议");
        }
    }

    private JSONObject activate(Map<String, String> p) throws JSONException {
        if (!signOk(p)) {
            return error(1101, "签名校验失败");
        }
        return ok().put("content", content).put("linkid", LINK_ID);
    }

    private JSONObject init(Map<String, String> p) throws JSONException {
        if (refuseInit) {
            return new JSONObject().put("status", 500).put("error", 500).put("errorMsg", "服务器维护中");
        }
        if (!signOk(p)) {
            return error(1101, "签名校验失败");
        }
        JSONObject o = ok()
                .put("validflag", 1)
                .put("k", protocolKey)
                .put("content", content)
                .put("linkid", LINK_ID)
                .put("accounturl", url("/account"))
                .put("loginurl", url("/login"))
                .put("payurl", url("/pay"))
                .put("logurl", url("/log"))
                .put("mu", url("/page/msg"))
                .put("gpurl", url("/page/gift"))
                .put("helpurl", url("/page/help"))
                .put("syncloginurl", url("/page/synclogin"))
                .put("zhss", url("/page/appeal"))
                .put("uaurl", url("/page/agreement"))
                .put("leastcustombill", "1")
                .put("rate", 1)
                .put("rd", 0)
                .put("logflag", 0);
        String[] flags = {"updateflag", "vflag", "nflag", "sdkflag", "st", "serverflag", "buoyflag",
                "paydiscountflag", "eg", "es", "spmaxbill", "ecou", "edoc", "appflag", "qreg"};
        for (String flag : flags) {
            o.put(flag, 0);
        }
        for (Map.Entry<String, Object> field : initFields.entrySet()) {
            o.put(field.getKey(), field.getValue());
        }
        return o;
    }

    private boolean signOk(Map<String, String> p) {
        return CryptoUtil.hash(appId + "|" + signKey).equals(p.get("sign"));
    }

    private JSONObject payList() throws JSONException {
        JSONArray list = new JSONArray();
        for (Object[] type : PAY_TYPES) {
            list.put(new JSONObject()
                    .put("partnerid", type[0])
                    .put("typeid", type[1])
                    .put("typename", type[2])
                    .put("typerate", "1"));
        }
        return ok().put("paytypelist", list);
    }

    private JSONObject pluginUpdate() throws JSONException {
        return ok()
                .put("cid", pluginCid)
                .put("uflag", pluginUrl.isEmpty() ? 0 : 1)
                .put("tips", pluginTips)
                .put("url", pluginUrl);
    }

    // ---- accounts

    private JSONObject login(Map<String, String> p) throws JSONException {
        String username = value(p, "username");
        String password = value(p, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return error(1004, "用户名和密码不能为空");
        }
        // a bound phone signs in as well (the client saves the phone as username after a reset)
        Account a = accounts.containsKey(username) ? accounts.get(username) : accountByPhone(username);
        if (a == null) {
            return userNotFound();
        }
        if (!password.equals(a.password)) {
            return error(1002, "密码错误");
        }
        return signIn(a);
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String username = value(p, "username");
        String password = value(p, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return error(1004, "用户名和密码不能为空");
        }
        if (accounts.containsKey(username)) {
            return usernameTaken();
        }
        return signIn(newAccount(username, password));
    }

    /** 420001: phone + code; creates an account named "m" + phone when it is new. */
    private JSONObject phoneRegister(Map<String, String> p) throws JSONException {
        String phone = value(p, "phone");
        if (phone.isEmpty()) {
            return phoneEmpty();
        }
        if (!codeMatches(phone, "5", p.get("validatecode"))) {
            return codeWrong();
        }
        Account a = accountByPhone(phone);
        if (a == null) {
            if (accounts.containsKey("m" + phone)) {
                return usernameTaken();
            }
            a = newAccount("m" + phone, "");
            a.phone = phone;
        }
        return ok().put("userid", a.userId).put("username", a.username);
    }

    /**
     * 420002: sets the name and password of an account that has no password yet (a new phone
     * account), or checks them; then signs in.
     */
    private JSONObject setPasswordAndLogin(Map<String, String> p) throws JSONException {
        Account a = accountById(p.get("userid"));
        String username = value(p, "username");
        if (a == null || (!a.password.isEmpty() && !a.username.equals(username))) {
            return userNotFound();
        }
        String password = value(p, "password");
        if (password.isEmpty() || username.isEmpty()) {
            return error(1004, "用户名和密码不能为空");
        }
        if (a.password.isEmpty()) {
            if (!a.username.equals(username)) {
                if (accounts.containsKey(username)) {
                    return usernameTaken();
                }
                accounts.remove(a.username);
                a.username = username;
                accounts.put(username, a);
            }
            a.password = password;
        } else if (!a.password.equals(password)) {
            return error(1002, "密码错误");
        }
        return signIn(a);
    }

    /** 420003: phone + code; signs in (creating the account when new) with a new login token. */
    private JSONObject smsLogin(Map<String, String> p) throws JSONException {
        String phone = value(p, "phone");
        if (phone.isEmpty()) {
            return phoneEmpty();
        }
        if (!codeMatches(phone, "6", p.get("validatecode"))) {
            return codeWrong();
        }
        Account a = accountByPhone(phone);
        if (a == null) {
            if (accounts.containsKey("m" + phone)) {
                return usernameTaken();
            }
            a = newAccount("m" + phone, "");
            a.phone = phone;
        }
        a.loginToken = randomHex();
        return signIn(a);
    }

    private JSONObject tokenLogin(Map<String, String> p) throws JSONException {
        Account a = accountByPhone(value(p, "phone"));
        if (a == null) {
            return phoneNotBound();
        }
        if (a.loginToken.isEmpty() || !a.loginToken.equals(p.get("logintoken"))) {
            return error(1012, "登录凭证已失效");
        }
        return signIn(a);
    }

    private JSONObject logout(Map<String, String> p) throws JSONException {
        if (sessionAccount(p) == null) {
            return sessionExpired();
        }
        sessions.remove(p.get("sessionid"));
        return ok();
    }

    private JSONObject changePassword(Map<String, String> p, String oldKey, String newKey) throws JSONException {
        Account a = sessionAccount(p);
        if (a == null) {
            return sessionExpired();
        }
        String newPassword = value(p, newKey);
        if (newPassword.isEmpty()) {
            return newPasswordEmpty();
        }
        if (!a.password.equals(p.get(oldKey))) {
            return error(1013, "原密码错误");
        }
        a.password = newPassword;
        return ok();
    }

    /** 100015: 6 random digits, kept per phone and type (1 bind, 0 unbind, 2 find password, 5 register, 6 login); only the SMS carries them. */
    private JSONObject sendSmsCode(Map<String, String> p) throws JSONException {
        String phone = value(p, "phone");
        String type = value(p, "type");
        if (phone.isEmpty()) {
            return phoneEmpty();
        }
        if ((type.equals("0") || type.equals("1")) && sessionAccount(p) == null) {
            return sessionExpired();
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + type, code);
        lastSmsCodes.put(phone, code);
        return ok();
    }

    /** 100016: type 1 binds the phone to the account, type 0 unbinds it. */
    private JSONObject bindOrUnbindPhone(Map<String, String> p) throws JSONException {
        Account a = sessionAccount(p);
        if (a == null) {
            return sessionExpired();
        }
        String phone = value(p, "phone");
        String type = value(p, "type");
        if (!codeMatches(phone, type, p.get("validatecode"))) {
            return codeWrong();
        }
        if (type.equals("1")) {
            if (!a.phone.isEmpty()) {
                return error(1010, "账号已绑定手机");
            }
            if (accountByPhone(phone) != null) {
                return error(1008, "该手机号已绑定其他账号");
            }
            a.phone = phone;
        } else {
            if (a.phone.isEmpty() || !a.phone.equals(phone)) {
                return notThisPhone();
            }
            a.phone = "";
        }
        return ok();
    }

    private JSONObject checkFindPasswordCode(Map<String, String> p) throws JSONException {
        String phone = value(p, "phone");
        if (!codeMatches(phone, "2", p.get("validatecode"))) {
            return codeWrong();
        }
        if (accountByPhone(phone) == null) {
            return phoneNotBound();
        }
        return ok();
    }

    private JSONObject resetPassword(Map<String, String> p, String passwordKey) throws JSONException {
        String phone = value(p, "phone");
        if (!codeMatches(phone, "2", p.get("validatecode"))) {
            return codeWrong();
        }
        Account a = accountByPhone(phone);
        if (a == null) {
            return phoneNotBound();
        }
        String password = value(p, passwordKey);
        if (password.isEmpty()) {
            return newPasswordEmpty();
        }
        a.password = password;
        return ok();
    }

    /** 300001: with the bound phone and a code, type 1 sets the pay password, type 2 clears it. */
    private JSONObject setPayPassword(Map<String, String> p) throws JSONException {
        Account a = sessionAccount(p);
        if (a == null) {
            return sessionExpired();
        }
        String phone = value(p, "phone");
        if (!codeMatches(phone, null, p.get("validatecode"))) {
            return codeWrong();
        }
        if (a.phone.isEmpty() || !a.phone.equals(phone)) {
            return notThisPhone();
        }
        if (value(p, "type").equals("1")) {
            String password = value(p, "password");
            if (password.isEmpty()) {
                return newPasswordEmpty();
            }
            a.payPassword = password;
        } else {
            a.payPassword = "";
        }
        return ok();
    }

    private JSONObject checkBoundPhone(Map<String, String> p) throws JSONException {
        Account a = accountById(p.get("userid"));
        if (a == null) {
            return userNotFound();
        }
        String phone = value(p, "phone");
        if (!codeMatches(phone, null, p.get("validatecode"))) {
            return codeWrong();
        }
        if (a.phone.isEmpty() || !a.phone.equals(phone)) {
            return notThisPhone();
        }
        return ok();
    }

    private JSONObject checkPayPassword(Map<String, String> p) throws JSONException {
        Account a = sessionAccount(p);
        if (a == null) {
            return sessionExpired();
        }
        if (a.payPassword.isEmpty()) {
            return error(1030, "未设置支付密码");
        }
        if (!a.payPassword.equals(p.get("password"))) {
            return error(1029, "支付密码错误");
        }
        return ok();
    }

    private JSONObject realName(Map<String, String> p) throws JSONException {
        Account a = accountById(p.get("userid"));
        if (a == null) {
            return userNotFound();
        }
        String name = value(p, "realname");
        String idCard = value(p, "idcard");
        if (name.isEmpty() || idCard.isEmpty()) {
            return error(1015, "姓名和身份证号不能为空");
        }
        a.realName = name;
        a.idCard = idCard;
        return ok();
    }

    private JSONObject roleReport(Map<String, String> p) throws JSONException {
        if (sessionAccount(p) == null) {
            return sessionExpired();
        }
        roleReports.add(p);
        return ok();
    }

    // ---- messages

    private JSONObject message(Map<String, String> p) throws JSONException {
        if (sessionAccount(p) == null) {
            return sessionExpired();
        }
        // MessageParser decodes msgurl once more after the whole answer is decoded
        return ok()
                .put("msgurl", encode(msgUrl))
                .put("msgid", msgId)
                .put("type", msgType)
                .put("flag", msgFlag);
    }

    private JSONObject markMessageRead(Map<String, String> p) throws JSONException {
        readMessages.add(p.get("userid") + "|" + p.get("msgid"));
        return ok();
    }

    private int unreadCount(String userId) {
        return !msgUrl.isEmpty() && !readMessages.contains(userId + "|" + msgId) ? 1 : 0;
    }

    // ---- balance, vouchers, orders

    private JSONObject balance(Map<String, String> p) throws JSONException {
        if (sessionAccount(p) == null) {
            return sessionExpired();
        }
        return ok().put("eb", "0");
    }

    private JSONObject voucherBalance(Map<String, String> p) throws JSONException {
        Account a = sessionAccount(p);
        if (a == null) {
            return sessionExpired();
        }
        return putVoucherTotals(ok(), a);
    }

    private JSONObject voucherList(Map<String, String> p) throws JSONException {
        Account a = sessionAccount(p);
        if (a == null) {
            return sessionExpired();
        }
        return ok()
                .put("clist", new JSONArray(listOf(vouchers, a.username)))
                .put("record", new JSONArray(listOf(usedVouchers, a.username)));
    }

    /** 320005: the available vouchers usable for bill (in fen); a type 1 voucher needs bill >= its balance (yuan). */
    private JSONObject vouchersForBill(Map<String, String> p) throws JSONException {
        Account a = sessionAccount(p);
        if (a == null) {
            return sessionExpired();
        }
        BigDecimal bill = new BigDecimal(value(p, "bill").isEmpty() ? "0" : p.get("bill"));
        JSONArray list = new JSONArray();
        for (JSONObject v : listOf(vouchers, a.username)) {
            BigDecimal least = new BigDecimal(v.optString("balance", "0")).multiply(BigDecimal.valueOf(100));
            if (v.optInt("type") != 1 || bill.compareTo(least) >= 0) {
                list.put(v);
            }
        }
        return ok().put("clist", list);
    }

    /** 320006: applies the voucher cids ("0" = none) to the order; it is used up. */
    private JSONObject applyVoucher(Map<String, String> p) throws JSONException {
        Account a = sessionAccount(p);
        if (a == null) {
            return sessionExpired();
        }
        Map<String, String> order = orderOf(a, p.get("ordernum"));
        if (order == null) {
            return orderNotFound();
        }
        String cid = value(p, "cids");
        if (!cid.isEmpty() && !cid.equals("0")) {
            JSONObject voucher = null;
            for (Iterator<JSONObject> it = listOf(vouchers, a.username).iterator(); it.hasNext(); ) {
                JSONObject v = it.next();
                if (cid.equals(v.optString("cid"))) {
                    voucher = v;
                    it.remove();
                    break;
                }
            }
            if (voucher == null) {
                return error(2103, "代金券不可用");
            }
            listOf(usedVouchers, a.username).add(new JSONObject(voucher.toString()).put("useflag", 1));
            order.put("cids", cid);
        }
        return putVoucherTotals(ok(), a);
    }

    /** 500001: creates the order; what the client does with it depends on the partner of the pay type. */
    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        Account a = sessionAccount(p);
        if (a == null) {
            return sessionExpired();
        }
        Object[] payType = null;
        for (Object[] type : PAY_TYPES) {
            if (String.valueOf(type[1]).equals(p.get("paytype"))) {
                payType = type;
                break;
            }
        }
        if (payType == null) {
            return error(2101, "不支持的支付方式");
        }
        String orderNum = String.format("RV%d%04d", System.currentTimeMillis(), nextOrder++);
        Map<String, String> order = new LinkedHashMap<>(p);
        order.put("ordernum", orderNum);
        orders.put(orderNum, order);

        String callbackUrl = url("/pay/return?order=" + orderNum);
        String parameter;
        switch ((Integer) payType[0]) {
            case 21:
                // Alipay SDK: an order-info string handed to PayTask.payV2
                parameter = "out_trade_no=" + orderNum + "&subject=" + value(p, "subject")
                        + "&total_fee=" + value(p, "paybill") + "&notify_url=" + callbackUrl;
                break;
            case 34:
                // WeChat client: a link opened with ACTION_VIEW
                parameter = "weixin://wap/pay?ordernum=" + orderNum;
                break;
            default:
                // pages posted in the pay WebView
                parameter = "ordernum=" + orderNum + "&paybill=" + value(p, "paybill");
                break;
        }
        // no whole-answer URL encoding here: only url and parameter are encoded
        return ok()
                .put("url", encode(url("/pay/web?order=" + orderNum)))
                .put("method", "post")
                .put("ordernum", orderNum)
                .put("signkey", CryptoUtil.hash(orderNum + "|" + protocolKey))
                .put("parameter", encode(parameter))
                .put("typeid", String.valueOf(payType[1]))
                .put("callbackurl", callbackUrl);
    }

    private JSONObject chargeRecords(Map<String, String> p) throws JSONException {
        Account a = sessionAccount(p);
        if (a == null) {
            return sessionExpired();
        }
        return ok().put("recharge", new JSONArray(listOf(chargeRecords, a.username)));
    }

    /** 300004: pay an order from the platform balance, which is always 0. */
    private JSONObject payByBalance(Map<String, String> p) throws JSONException {
        Account a = sessionAccount(p);
        if (a == null) {
            return sessionExpired();
        }
        if (orderOf(a, p.get("ordernum")) == null) {
            return orderNotFound();
        }
        return error(2104, "余额不足");
    }

    // ---------------------------------------------------------------- helpers

    private Account newAccount(String username, String password) {
        Account a = new Account(nextUserId++, username, password);
        accounts.put(username, a);
        return a;
    }

    private Account accountById(String userId) {
        for (Account a : accounts.values()) {
            if (String.valueOf(a.userId).equals(userId)) {
                return a;
            }
        }
        return null;
    }

    private Account accountByPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** The account of a live session matching userid and sessionid, or null. */
    private Account sessionAccount(Map<String, String> p) {
        Long userId = sessions.get(value(p, "sessionid"));
        if (userId == null || !String.valueOf(userId).equals(p.get("userid"))) {
            return null;
        }
        return accountById(p.get("userid"));
    }

    private Map<String, String> orderOf(Account a, String orderNum) {
        Map<String, String> order = orders.get(orderNum);
        if (order == null || !String.valueOf(a.userId).equals(order.get("userid"))) {
            return null;
        }
        return order;
    }

    /** A code given out for the phone and type (any type when type is null). */
    private boolean codeMatches(String phone, String type, String code) {
        if (code == null || code.isEmpty()) {
            return false;
        }
        if (type != null) {
            return code.equals(smsCodes.get(phone + "|" + type));
        }
        for (Map.Entry<String, String> e : smsCodes.entrySet()) {
            if (e.getKey().startsWith(phone + "|") && code.equals(e.getValue())) {
                return true;
            }
        }
        return false;
    }

    private JSONObject signIn(Account a) throws JSONException {
        String sessionId = randomHex();
        sessions.put(sessionId, a.userId);
        a.token = randomHex();
        JSONObject o = ok()
                .put("userid", a.userId)
                .put("sessionid", sessionId)
                .put("username", a.username)
                .put("bandphoneflag", a.phone.isEmpty() ? 0 : 1)
                .put("phone", a.phone)
                .put("openid", a.openId)
                .put("timestamp", System.currentTimeMillis() / 1000)
                .put("bv", 0)
                .put("mn", unreadCount(String.valueOf(a.userId)))
                .put("token", a.token)
                .put("balance", "0")
                .put("paypwd", a.payPassword.isEmpty() ? 0 : 1)
                .put("auth", loginAuth)
                .put("payauth", 0)
                .put("fatigue", a.realName.isEmpty() ? 0 : 1)
                .put("bbsid", "")
                .put("logintoken", a.loginToken);
        return putVoucherTotals(o, a);
    }

    /** vb: sum of the balances of the available vouchers; vc: their count. */
    private JSONObject putVoucherTotals(JSONObject o, Account a) throws JSONException {
        BigDecimal sum = BigDecimal.ZERO;
        List<JSONObject> list = listOf(vouchers, a.username);
        for (JSONObject v : list) {
            sum = sum.add(new BigDecimal(v.optString("balance", "0")));
        }
        return o.put("vb", sum.toPlainString()).put("vc", list.size());
    }

    private static List<JSONObject> listOf(Map<String, List<JSONObject>> map, String username) {
        return map.computeIfAbsent(username, k -> new ArrayList<>());
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 200);
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("status", 400).put("error", code).put("errorMsg", msg);
    }

    private static JSONObject userNotFound() throws JSONException {
        return error(1001, "用户不存在");
    }

    private static JSONObject usernameTaken() throws JSONException {
        return error(1003, "用户名已存在");
    }

    private static JSONObject sessionExpired() throws JSONException {
        return error(1005, "登录已失效，请重新登录");
    }

    private static JSONObject codeWrong() throws JSONException {
        return error(1006, "验证码错误");
    }

    private static JSONObject phoneEmpty() throws JSONException {
        return error(1007, "手机号不能为空");
    }

    private static JSONObject phoneNotBound() throws JSONException {
        return error(1009, "该手机号未绑定账号");
    }

    private static JSONObject notThisPhone() throws JSONException {
        return error(1011, "账号未绑定该手机号");
    }

    private static JSONObject newPasswordEmpty() throws JSONException {
        return error(1014, "新密码不能为空");
    }

    private static JSONObject orderNotFound() throws JSONException {
        return error(2102, "订单不存在");
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
