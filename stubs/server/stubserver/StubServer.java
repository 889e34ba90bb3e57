/*
 * Stand-in of the app's backend HTTP API (stubs/server): a small working replacement with
 * in-memory state, served by the JDK's com.sun.net.httpserver on 127.0.0.1. Every reply is
 * computed from what earlier calls stored. It is test code and stays off the app's classes.
 *
 * This file is the core: start/stop, the router by path, parameter parsing, the sign check and
 * the JSON envelope {"error":false,"message":"...","result":...}. The handlers live in one file
 * per area (Accounts, Other, Skills, Tasks, Bbs, Center, Drink); state shared across areas lives
 * in State.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StubServer {

    /** The API's paths sit under this prefix, as they do under the real base URL. */
    static final String API_PREFIX = "/1.0";
    /** Uploaded and seeded images are served under this prefix. */
    static final String FILES_PREFIX = "/files/";
    static final int PAGE_SIZE = 20;

    /** A handler answers one path: it returns the result, or throws a Refusal. */
    interface Handler {
        Object handle(Req r);
    }

    /** A refusal: the reply is {"error":true,"message":message}. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    static {
        // A reply's headers and body go out in two writes: with Nagle's algorithm on, a reply on a
        // kept-alive connection waited some 40 ms for the client's delayed ACK, so answers to
        // calls made one after the other could arrive out of order.
        System.setProperty("sun.net.httpserver.nodelay", "true");
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** While set, every call is refused with this message (refuseAll). */
    private String refusing;
    /** Bodies that a test set for a path (answerWith), sent as they are instead of the handler's. */
    private final Map<String, String> answers = new HashMap<>();

    final State state;
    final Accounts accounts;
    final Other other;
    final Skills skills;
    final Tasks tasks;
    final Bbs bbs;
    final Center center;
    final Drink drink;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        state = new State(this);
        accounts = new Accounts(this);
        other = new Other(this);
        skills = new Skills(this);
        tasks = new Tasks(this);
        bbs = new Bbs(this);
        center = new Center(this);
        drink = new Drink(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with fresh state. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server cannot start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = start(port);
        System.out.println(s.baseUrl());
    }

    /** The API base URL, the value for the app's api.url property. */
    public String baseUrl() {
        return rootUrl() + API_PREFIX;
    }

    String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- Java API for tests -------------------------------------------------------------------

    /** The last code "sent by SMS" to this mobile, of any type; null when none was sent. */
    public synchronized String lastCode(String mobile) {
        return state.lastCodes.get(mobile);
    }

    /** Refuses every later call with this message, as a server under maintenance would. */
    public synchronized void refuseAll(String message) {
        refusing = message;
    }

    /**
     * Answers every later call to this path (such as "/task/list") with this body as it is, for
     * replies that the in-memory state never gives (a null list, a body that is no JSON); null
     * goes back to the handler.
     */
    public synchronized void answerWith(String path, String body) {
        answers.put(path, body);
    }

    /** Sets the release record that /other/version answers from. */
    public synchronized void setRelease(int versionNum, String versionShow, String desc, String link) {
        state.release = State.release(versionNum, versionShow, desc, link);
    }

    /** Creates a user as /user/register would, without a code; returns its open_id. */
    public synchronized String addUser(String mobile, String passwd) {
        return state.addUser(mobile, passwd).open_id;
    }

    /**
     * Moves the centre's clock on, as time passing would: activities end, venue slots go by, and
     * reservations whose time has come expire (under review) or are done (approved).
     */
    public synchronized void advanceCenterClock(java.time.Duration by) {
        center.skew = center.skew.plus(by);
    }

    /** Sets a user's balance (nothing in the app pays money in). */
    public synchronized void setBalance(String openId, String balance) {
        state.user(openId).balance = balance;
    }

    /** Sets a user's nick and sign, as a change made from another device would. */
    public synchronized void setProfile(String openId, String nick, String sign) {
        State.User u = state.user(openId);
        u.nick = nick;
        u.sign = sign;
    }

    /** Posts a topic in city 1 as /bbs/create would, with the tags named; returns its id. */
    public synchronized int addTopic(String openId, String title, String content, String... tags) {
        Bbs.Topic t = new Bbs.Topic();
        t.title = title;
        t.content = content;
        for (String tag : tags) {
            t.tags.add(bbs.tagId(tag));
        }
        return bbs.add(state.user(openId), 1, t).id;
    }

    /** Replies to a topic (parentId 0) or to one of its replies as /bbs/reply would; returns its id. */
    public synchronized int addReply(String openId, int bbsId, int parentId, String content) {
        return bbs.addReply(state.user(openId), bbs.topic(bbsId), parentId, content).id;
    }

    /** The feedback texts kept by /other/fankui, oldest first. */
    public synchronized List<String> feedback() {
        List<String> l = new ArrayList<>();
        for (Map<String, Object> f : other.feedback) {
            l.add((String) f.get("content"));
        }
        return l;
    }

    /**
     * Publishes a skill as /swap/create would (content "title的介绍", no pictures, every weekly slot
     * open); returns its swap_id.
     */
    public synchronized int addSkill(String openId, String title, String price, String unit, int swapType, int cityId) {
        return skills.add(openId, title, title + "的介绍", price, unit, swapType, cityId).swap_id;
    }

    /** Sets a skill's status as the operators would: -1 marks it a violation, 0 is normal. */
    public synchronized void setSkillStatus(int swapId, int status) {
        skills.swap(swapId).status = status;
    }

    /** The out_trade_no of the last /pay/weixin/trade/number reply; null when none. */
    public synchronized String lastTradeNo() {
        return state.lastTradeNo;
    }

    /**
     * The payment notice that WeChat would send the server: marks the order behind this trade
     * number paid. Returns false for an unknown trade number.
     */
    public synchronized boolean payNotify(String outTradeNo) {
        Runnable paid = state.trades.get(outTradeNo);
        if (paid == null) {
            return false;
        }
        paid.run();
        state.trades.remove(outTradeNo);
        return true;
    }

    /** Adds an open task of this user as /task/create would (city 1, no reward); returns its task_id. */
    public synchronized int addTask(String openId, String title, String content) {
        return tasks.add(openId, title, content);
    }

    /** Moderation, which has no endpoint: the task becomes a violation (-1) with this reason. */
    public synchronized void banTask(int taskId, String reason) {
        tasks.ban(taskId, reason);
    }

    /** Lets the task's time run out: an open task reads as expired (-2) from now on. */
    public synchronized void endTask(int taskId) {
        tasks.runOut(taskId);
    }

    /**
     * The refund notice that WeChat would send the server once it has paid back an accepted
     * refund: the skill order goes from -3 (退款已受理) to -4 (已退款). Returns false when the
     * order is not in -3.
     */
    public synchronized boolean refundNotify(int orderId) {
        return skills.refunded(orderId);
    }

    // ---- routing ------------------------------------------------------------------------------

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(FILES_PREFIX)) {
                serveFile(ex, path.substring(FILES_PREFIX.length()));
                return;
            }
            if (path.startsWith(API_PREFIX + "/")) {
                path = path.substring(API_PREFIX.length());
            }
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String given;
            synchronized (this) {
                given = answers.get(path);
            }
            if (given != null) {
                byte[] bytes = given.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                System.out.println("stubs/server: no such path " + path);
                reply(ex, 404, envelope(true, "接口不存在: " + path, null));
                return;
            }
            Map<String, Object> body;
            synchronized (this) {
                body = call(h, new Req(this, path, params));
            }
            reply(ex, 200, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, envelope(true, "服务器错误", null));
        }
    }

    private Map<String, Object> call(Handler h, Req r) {
        String sign = r.params.get("sign");
        if (sign == null || !sign.equals(sign(r.params))) {
            return envelope(true, "签名错误", null);
        }
        if (refusing != null) {
            return envelope(true, refusing, null);
        }
        try {
            return envelope(false, "ok", h.handle(r));
        } catch (Refusal e) {
            return envelope(true, e.getMessage(), null);
        }
    }

    private static Map<String, Object> envelope(boolean error, String message, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("message", message);
        if (result != null) {
            m.put("result", result);
        }
        return m;
    }

    /** The sign as SignUtil makes it: md5 hex of the sorted key=value pairs but sign, '&'-joined. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void reply(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        // Non-ASCII is escaped, so the reply reads the same whatever charset the app decodes with.
        String json = asciiJson(gson.toJson(body));
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = state.files.get(name);
        }
        if (bytes == null) {
            // with a body, as web servers answer: image loaders read the error stream of a 404
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String asciiJson(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null || q.isEmpty()) {
            return m;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- helpers for the area files -----------------------------------------------------------

    /** A JSON object from key, value pairs, in that order. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Page p (1-based) of 20; [] past the end. */
    static <T> List<T> page(List<T> all, int p) {
        int from = (Math.max(p, 1) - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** One request: its path and its parameters (query string and form body). */
    static final class Req {
        final StubServer server;
        final String path;
        final Map<String, String> params;

        Req(StubServer server, String path, Map<String, String> params) {
            this.server = server;
            this.path = path;
            this.params = params;
        }

        boolean has(String k) {
            return params.containsKey(k);
        }

        /** The value, "" when absent. */
        String str(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        /** The trimmed value; a refusal with message when it is empty. */
        String need(String k, String message) {
            String v = str(k).trim();
            if (v.isEmpty()) {
                throw new Refusal(message);
            }
            return v;
        }

        /** The int value, 0 when absent or not a number. */
        int num(String k) {
            try {
                return Integer.parseInt(str(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int page() {
            return Math.max(1, num("page"));
        }

        /** The user named by open_id; a refusal when there is none. */
        State.User me() {
            String id = str("open_id");
            if (id.isEmpty()) {
                throw new Refusal("请先登录");
            }
            State.User u = server.state.users.get(id);
            if (u == null) {
                throw new Refusal("用户不存在");
            }
            return u;
        }
    }
}
