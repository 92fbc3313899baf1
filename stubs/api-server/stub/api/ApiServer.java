// Stand-in for the app's own HTTP API server, which can't be had. It answers the paths that
// com.ixsatro.common.http.Request and com.ixsania.okhttp.OkHttpRequest post to, the WAP pages the
// app opens, the Qiniu form uploads, the CDN node dispatch (/get, /ysxpush: the seed's push_nodes) and the
// caller's address (/ic.asp), from an in-memory store seeded by seed.json beside it.
package stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final Gson G = new Gson();
    private static final String AES_KEY = "YOUR_AES_KEY_16B", QINIU_SECRET = "stand-in-qiniu-secret";
    private static final String[] PRIVATE = {"userpwd", "token", "xmpp_password", "openid", "banned", "rename_cards", "push_switch", "anchor_revoked", "income_yb"};
    private static final int DAY = 86400;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final String host;
    private final JsonObject db;
    private final Map<String, Handler> api = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, Long> smsAt = new HashMap<>();
    private final Set<String> smsOk = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random rnd = new Random();

    interface Handler {
        Object run(Req r) throws Exception;
    }

    static class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code) {
            this(code, null);
        }

        /** A refusal that still hands data back (the balances with 1137). */
        Fail(int code, Object data) {
            super("error " + code);
            this.code = code;
            this.data = data;
        }
    }

    class Req {
        final Map<String, String> p;
        final Map<String, byte[]> f;
        final JsonObject me;

        Req(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
            this.p = p;
            this.f = f;
            this.me = me;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v;
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The caller from the Authorization header; 1288 (log in again) without a valid one. */
        JsonObject me() {
            if (me == null) throw new Fail(1288);
            return me;
        }

        /** The caller, or the user the request names as oid. */
        JsonObject who() {
            return me != null ? me : user(i("oid"));
        }
    }

    public static ApiServer start() throws IOException {
        return start(0);
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println("API stand-in on " + s.host);
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        db = JsonParser.parseString(seed().replace("{host}", host).replace("\"{now}\"", String.valueOf(now()))).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("files").entrySet()) {
            String v = e.getValue().getAsString();
            files.put(e.getKey(), v.startsWith("base64:") ? Base64.getDecoder().decode(v.substring(7)) : v.getBytes(UTF_8));
        }
        routes();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    private static String seed() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), UTF_8);
        }
        return new String(Files.readAllBytes(Paths.get("stubs/api-server/stub/api/seed.json")), UTF_8);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- accessors for tests ----

    public synchronized String lastSmsCode(String phone) {
        return sms.get(phone);
    }

    /** A stored table (users, orders, comments, follows, gifts ...), live: read it under this lock. */
    public synchronized JsonArray table(String name) {
        return t(name);
    }

    /** Points the XMPP settings handed to the app at the test's server. */
    public synchronized void xmpp(String server, int port) {
        JsonObject x = db.getAsJsonObject("xmpp");
        x.addProperty("server", server);
        x.addProperty("port", port);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> f = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p, f);
            else form(new String(body, UTF_8), p);
            p.remove("ysx_api_version");
            synchronized (this) {
                JsonObject me = caller(ex.getRequestHeaders().getFirst("Authorization"));
                Req r = new Req(p, f, me);
                Handler h = api.get(path);
                if (h != null) {
                    out = G.toJson(reply(h, r)).getBytes(UTF_8);
                } else if (path.equals("/") && p.containsKey("token")) {
                    ex.getResponseHeaders().set("X-Reqid", Long.toHexString(rnd.nextLong()));
                    JsonObject q = qiniu(p, f);
                    if (q.has("error")) status = q.get("error").getAsString().contains("crc32") ? 406 : 401;
                    out = G.toJson(q).getBytes(UTF_8);
                } else if (path.equals("/get") || path.equals("/ysxpush")) {
                    out = G.toJson(o("sug", db.get("push_nodes"))).getBytes(UTF_8);
                } else if (path.equals("/ic.asp")) {
                    type = "text/html; charset=gb2312";
                    out = ("<html><body>您的IP是：[" + ex.getRemoteAddress().getAddress().getHostAddress() + "]</body></html>").getBytes("GB2312");
                } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                    type = "application/octet-stream";
                    out = files.get(path.substring(7));
                } else {
                    String page = page(path, r);
                    if (page == null) {
                        status = 404;
                        page = "not found";
                    }
                    type = "text/html; charset=utf-8";
                    out = page.getBytes(UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static JsonObject reply(Handler h, Req r) throws Exception {
        int code = 1;
        JsonElement data = JsonNull.INSTANCE;
        try {
            data = G.toJsonTree(h.run(r));
        } catch (Fail e) {
            code = e.code;
            data = G.toJsonTree(e.data);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result_code", code);
        o.add("result_data", data);
        o.addProperty("result_mag", code == 1 ? "ok" : "error " + code);
        return o;
    }

    private static void form(String q, Map<String, String> p) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8").replaceAll("\\[\\d*]$", "");
            String v = e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8");
            p.merge(k, v, (a, b) -> a + "," + b);
        }
    }

    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> f) {
        String b = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        Pattern name = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), v = part.substring(h + 4);
            Matcher m = name.matcher(head);
            if (!m.find()) continue;
            byte[] bytes = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(ISO_8859_1);
            if (head.contains("filename=")) f.put(m.group(1), bytes);
            else p.put(m.group(1), new String(bytes, UTF_8));
        }
    }

    /** Authorization = Base64(AES/ECB/PKCS5(JSON {oid, request_time, secret, token, ysx_build})). */
    private JsonObject caller(String auth) {
        if (auth == null || auth.isEmpty()) return null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(UTF_8), "AES"));
            JsonObject h = JsonParser.parseString(new String(c.doFinal(Base64.getDecoder().decode(auth.trim())), UTF_8)).getAsJsonObject();
            JsonObject u = user(n(h, "oid"));
            return u != null && s(u, "token").equals(s(h, "token")) ? u : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- store helpers ----

    private JsonArray t(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> all(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : t(name)) l.add(e.getAsJsonObject());
        return l;
    }

    private List<JsonObject> where(String name, Predicate<JsonObject> q) {
        return all(name).stream().filter(q).collect(Collectors.toList());
    }

    private JsonObject one(String name, String k, Object v) {
        for (JsonObject o : all(name)) if (!s(o, k).isEmpty() && s(o, k).equals(String.valueOf(v))) return o;
        return null;
    }

    private JsonObject add(String name, JsonObject o) {
        t(name).add(o);
        return o;
    }

    private int next(String name, String k) {
        int m = 0;
        for (JsonObject o : all(name)) m = Math.max(m, n(o, k));
        return m + 1;
    }

    private static int n(JsonObject o, String k) {
        return (int) d(o, k);
    }

    private static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject pick(JsonObject src, String keys) {
        JsonObject o = new JsonObject();
        for (String k : keys.split(" ")) if (src.has(k)) o.add(k, src.get(k));
        return o;
    }

    private static void inc(JsonObject o, String k, double by) {
        double v = Math.round((d(o, k) + by) * 100) / 100.0;
        o.addProperty(k, v == Math.rint(v) ? (Number) (long) v : v);
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static List<JsonObject> desc(List<JsonObject> l, String k) {
        l.sort((a, b) -> Double.compare(d(b, k), d(a, k)));
        return l;
    }

    private static <T> List<JsonObject> map(List<T> l, Function<T, JsonObject> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    private static JsonArray arr(List<?> l) {
        return G.toJsonTree(l).getAsJsonArray();
    }

    /** {"result":[...],"count":N}: page index in limit (or page), page size in offset (or size), else 10. */
    private static JsonObject page(Req r, List<JsonObject> l) {
        int size = r.i("offset") > 0 ? r.i("offset") : r.i("size") > 0 ? r.i("size") : 10;
        int pg = r.p.containsKey("page") ? r.i("page") : r.i("limit");
        return o("result", arr(l.stream().skip((long) pg * size).limit(size).collect(Collectors.toList())), "count", l.size());
    }

    private static JsonObject list(List<JsonObject> l) {
        return o("result", arr(l), "count", l.size());
    }

    private String store(String prefix, byte[] data) {
        String key = prefix + "-" + now() + "-" + rnd.nextInt(100000);
        files.put(key, data);
        return host + "/files/" + key;
    }

    private String token() {
        return Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
    }

    private void on(String path, Handler h) {
        api.put(path, h);
    }

    // ---- entities ----

    private JsonObject user(int uid) {
        return uid > 0 ? one("users", "uid", uid) : null;
    }

    private JsonObject game(int cid) {
        return one("games", "id", cid);
    }

    /** A house by anchor id, or by house id (the app passes either as anchor_id). */
    private JsonObject house(int id) {
        JsonObject h = one("houses", "anchor_id", id);
        return h != null ? h : one("houses", "anchor_house_id", id);
    }

    private JsonObject follow(JsonObject viewer, int to) {
        if (viewer == null) return null;
        for (JsonObject f : all("follows")) if (n(f, "uid") == n(viewer, "uid") && n(f, "to_uid") == to) return f;
        return null;
    }

    /** 1 I follow them, 2 they follow me, 3 neither, 4 both; 0 (no button) on my own. */
    private int focusState(JsonObject viewer, int to) {
        if (viewer != null && n(viewer, "uid") == to) return 0;
        boolean fan = viewer != null && follow(user(to), n(viewer, "uid")) != null;
        return follow(viewer, to) != null ? fan ? 4 : 1 : fan ? 2 : 3;
    }

    private boolean has(String table, JsonObject viewer, String k, int id, int type) {
        return viewer != null && !where(table, x -> n(x, "uid") == n(viewer, "uid") && n(x, k) == id && n(x, "type") == type).isEmpty();
    }

    private List<JsonObject> videos(Predicate<JsonObject> q) {
        return where("videos", v -> n(v, "status") == 1 && q.test(v));
    }

    private JsonObject tag(int id) {
        JsonObject t = one("anchor_tags", "id", id);
        return id > 0 && t != null ? t : null;
    }

    private JsonObject userView(JsonObject u, JsonObject viewer) {
        JsonObject v = u.deepCopy();
        for (String k : PRIVATE) v.remove(k);
        int uid = n(u, "uid");
        if (viewer == u) v.add("token", u.get("token"));
        else v.remove("mobile");
        v.addProperty("anchor", n(u, "anchor_id") > 0 ? 1 : 0);
        v.addProperty("f_count", where("follows", f -> n(f, "to_uid") == uid).size());
        v.addProperty("focus_user_count", where("follows", f -> n(f, "uid") == uid).size());
        v.addProperty("v_count", videos(x -> n(x, "uid") == uid).size());
        v.addProperty("focus_user_state", focusState(viewer, uid));
        v.add("tag_one", G.toJsonTree(tag(n(u, "tag_one"))));
        v.add("tag_two", G.toJsonTree(tag(n(u, "tag_two"))));
        return v;
    }

    private JsonObject gameView(JsonObject g, JsonObject viewer) {
        JsonObject v = g.deepCopy();
        int cid = n(g, "id");
        int fans = where("game_follows", f -> n(f, "cid") == cid).size();
        v.addProperty("v_count", videos(x -> n(x, "cid") == cid).size());
        v.addProperty("f_count", fans);
        v.addProperty("focus_game_count", fans);
        v.addProperty("focus_game_state", has("game_follows", viewer, "cid", cid, 0) ? 4 : 2);
        return v;
    }

    private JsonObject videoView(JsonObject x, JsonObject viewer) {
        JsonObject u = user(n(x, "uid"));
        JsonObject v = pick(x, "vid uid cid title content image_url duration add_time click_num up_count r_count comment_count activity_url");
        v.addProperty("type", x.has("type") ? n(x, "type") : 2);
        for (String k : "nick head_image_url sex user_level name_color".split(" ")) v.add(k, u.get(k));
        v.addProperty("video_nick", s(u, "nick"));
        v.addProperty("anchor_id", s(u, "anchor_id"));
        JsonObject h = house(n(u, "anchor_id"));
        v.addProperty("is_live", h == null ? 0 : n(h, "is_live"));
        v.addProperty("cat_name", s(game(n(x, "cid")), "cat_name"));
        v.addProperty("praised", has("praises", viewer, "id", n(x, "vid"), 2) ? 1 : 0);
        v.addProperty("focus_user_state", focusState(viewer, n(x, "uid")));
        List<JsonObject> tags = new ArrayList<>();
        for (JsonElement e : x.has("tags") ? x.getAsJsonArray("tags") : new JsonArray()) {
            JsonObject tg = one("tags", "tid", e.getAsInt());
            if (tg != null) tags.add(o("tag_id", n(tg, "tid"), "tag_name", s(tg, "name")));
        }
        v.add("tag", list(tags));
        return v;
    }

    /** A reprint shown in a feed: the original video with the reprint's id, text and author. */
    private JsonObject reprintView(JsonObject rp, JsonObject viewer) {
        JsonObject v = videoView(one("videos", "vid", n(rp, "vid")), viewer);
        JsonObject u = user(n(rp, "uid"));
        v.addProperty("rid", n(rp, "id"));
        v.addProperty("uid", n(rp, "uid"));
        v.addProperty("content", s(rp, "content"));
        v.addProperty("add_time", n(rp, "add_time"));
        for (String k : "nick head_image_url sex".split(" ")) v.add(k, u.get(k));
        return v;
    }

    private JsonObject commentView(JsonObject c, JsonObject viewer) {
        JsonObject u = user(n(c, "uid")), parent = one("comments", "id", n(c, "pid"));
        JsonObject v = pick(c, "id uid pid content add_time up_count");
        v.addProperty("vid", n(c, "tid"));
        for (String k : "nick sex head_image_url anchor_id".split(" ")) v.add(k, u.get(k));
        v.addProperty("to_nick", parent == null ? "" : s(user(n(parent, "uid")), "nick"));
        v.addProperty("praised", has("praises", viewer, "id", n(c, "id"), n(c, "type") == 2 ? 6 : n(c, "type")) ? 1 : 0);
        return v;
    }

    private List<JsonObject> comments(int type, int tid, JsonObject viewer) {
        return map(desc(where("comments", c -> n(c, "type") == type && n(c, "tid") == tid), "add_time"), c -> commentView(c, viewer));
    }

    private List<JsonObject> hot(List<JsonObject> cs) {
        return desc(cs.stream().filter(c -> n(c, "up_count") > 0).collect(Collectors.toList()), "up_count")
                .stream().limit(3).collect(Collectors.toList());
    }

    private double price(JsonObject h, int unit) {
        return d(h, unit == 1 ? "general_mode_each_day_price" : "general_mode_each_month_price");
    }

    private boolean paid(JsonObject h) {
        return price(h, 1) > 0 || price(h, 2) > 0;
    }

    /** Seconds left on the viewer's purchase of this course. */
    private long bought(JsonObject viewer, JsonObject h) {
        if (viewer == null) return 0;
        JsonObject b = null;
        for (JsonObject x : all("buys")) if (n(x, "uid") == n(viewer, "uid") && n(x, "anchor_id") == n(h, "anchor_id")) b = x;
        return b == null ? 0 : Math.max(0, (long) d(b, "expire") - now());
    }

    private JsonObject liveView(JsonObject h, JsonObject viewer) {
        JsonObject a = user(n(h, "anchor_id")), v = h.deepCopy();
        int aid = n(a, "uid");
        for (String k : "nick sex head_image_url signature user_level name_color style".split(" ")) v.add(k, a.get(k));
        v.addProperty("uid", String.valueOf(aid));
        v.addProperty("f_count", where("follows", f -> n(f, "to_uid") == aid).size());
        v.addProperty("v_count", videos(x -> n(x, "uid") == aid).size());
        v.addProperty("cat_name", s(game(n(h, "cid")), "cat_name"));
        v.addProperty("type", s(h, "is_live"));
        JsonObject f = follow(viewer, aid);
        v.addProperty("focus_user_state", focusState(viewer, aid));
        v.addProperty("switch_status", f == null ? 1 : n(f, "push"));
        boolean own = viewer != null && n(viewer, "uid") == aid;
        long left = bought(viewer, h);
        v.addProperty("anchor", own ? 1 : 3);
        v.addProperty("is_charge_free", paid(h) ? 1 : 0);
        v.addProperty("is_buy_course", left > 0 ? 1 : 0);
        v.addProperty("is_allow_play", !paid(h) || own || left > 0 ? 1 : 0);
        v.addProperty("play_remaining_time", left);
        v.add("gift_give_list", arr(giftList(aid)));
        return v;
    }

    private List<JsonObject> lives(Predicate<JsonObject> q, Req r) {
        List<JsonObject> l = where("houses", h -> n(h, "banned") == 0 && q.test(h)
                && (r.i("province") <= 0 || r.i("province") == n(h, "province"))
                && (r.i("city") <= 0 || r.i("city") == n(h, "city"))
                && (r.i("area") <= 0 || r.i("area") == n(h, "area")));
        l.sort((x, y) -> n(y, "is_live") != n(x, "is_live") ? n(y, "is_live") - n(x, "is_live") : n(y, "popularity") - n(x, "popularity"));
        return map(l, h -> liveView(h, r.who()));
    }

    /** The category and every category under it. */
    private Set<Integer> cats(int cid) {
        Set<Integer> s = new HashSet<>();
        s.add(cid);
        for (int n = 0; n != s.size(); ) {
            n = s.size();
            for (JsonObject g : all("games")) if (s.contains(n(g, "parent"))) s.add(n(g, "id"));
        }
        return s;
    }

    private JsonObject cateNode(JsonObject g, int level) {
        JsonObject c = o("id", s(g, "id"), "cat_name", s(g, "cat_name"));
        List<JsonObject> kids = map(where("games", x -> n(x, "parent") == n(g, "id")), x -> cateNode(x, level + 1));
        if (level < 3) c.add(level == 1 ? "child" : "child_list", arr(kids));
        return c;
    }

    private List<JsonObject> giftList(int anchor) {
        List<JsonObject> l = desc(where("gifts", x -> n(x, "anchor_id") == anchor), "time");
        return l.stream().limit(10).map(x -> o("id", n(x, "product_id"), "gift_id", s(x, "product_id"), "name", s(x, "name"),
                "desc", s(x, "name"), "quantity", n(x, "quantity"), "type", s(x, "currency_type"), "image", s(x, "image"),
                "toUid", String.valueOf(anchor), "toNick", s(user(anchor), "nick"))).collect(Collectors.toList());
    }

    /** Users ranked by what they spent (yb gifts), optionally on one anchor and since a time. */
    private List<JsonObject> givers(int anchor, long since) {
        Map<Integer, Double> sum = new HashMap<>();
        for (JsonObject g : all("gifts"))
            if (n(g, "currency_type") == 2 && (anchor == 0 || n(g, "anchor_id") == anchor) && d(g, "time") >= since)
                sum.merge(n(g, "uid"), d(g, "cost"), Double::sum);
        List<JsonObject> l = new ArrayList<>();
        sum.forEach((uid, yb) -> {
            JsonObject u = user(uid);
            l.add(o("id", uid, "anchor_id", n(u, "anchor_id"), "nick", s(u, "nick"), "sex", n(u, "sex"), "head_image_url",
                    s(u, "head_image_url"), "yb", money(yb), "total_use_yb", money(yb)));
        });
        return desc(l, "yb");
    }

    /** Anchors with their yb gift income and live time over the last week (type 3) or month (type 2). */
    private List<JsonObject> anchorRanks(Req r) {
        long since = now() - (r.i("type") == 2 ? 30 : 7) * DAY;
        return map(all("houses"), h -> {
            int a = n(h, "anchor_id");
            JsonObject v = pick(user(a), "nick sex head_image_url");
            String yb = money(income(a, since, now() + 1));
            v.add("id", user(a).get("uid"));
            v.addProperty("anchor_id", a);
            v.addProperty("is_live", n(h, "is_live"));
            v.addProperty("live_time", liveTime(a, since, now()));
            v.addProperty("yb", yb);
            v.addProperty("total_use_yb", yb);
            return v;
        });
    }

    private double income(int anchor, long from, long to) {
        return where("gifts", g -> n(g, "anchor_id") == anchor && n(g, "currency_type") == 2 && d(g, "time") >= from && d(g, "time") < to)
                .stream().mapToDouble(g -> d(g, "cost")).sum();
    }

    private long liveTime(int anchor, long from, long to) {
        long sum = 0;
        for (JsonObject l : where("lives", x -> n(x, "anchor_id") == anchor)) {
            long b = Math.max(from, (long) d(l, "start")), e = Math.min(to, d(l, "end") > 0 ? (long) d(l, "end") : now());
            sum += Math.max(0, e - b);
        }
        return sum;
    }

    private int newFans(int anchor, long from, long to) {
        return where("follows", f -> n(f, "to_uid") == anchor && d(f, "time") >= from && d(f, "time") < to).size();
    }

    private JsonObject task(JsonObject viewer) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        int done = viewer == null ? 0 : where("task_claims", c -> n(c, "uid") == n(viewer, "uid") && d(c, "time") >= today).size();
        JsonObject t = db.getAsJsonObject("live_task").deepCopy();
        int total = n(t, "total_task");
        t.addProperty("current_task", Math.min(done + 1, total));
        t.addProperty("task_id", Math.min(done + 1, total));
        t.addProperty("task_status", done >= total ? 1 : 2);
        t.addProperty("start_time", System.currentTimeMillis());
        return t;
    }

    private JsonObject xmppConf(JsonObject u, JsonObject h) {
        JsonObject x = db.getAsJsonObject("xmpp");
        return o("uid", s(u, "uid"), "xmpp_server", s(x, "server"), "xmpp_port", n(x, "port"), "xmpp_domain", s(x, u == null ? "guest_domain" : "domain"),
                "xmpp_room_domain", s(x, "room_domain"), "xmpp_username", s(u, "username"),
                "xmpp_password", s(u, "xmpp_password"), "xmpp_nick", s(u, "nick"), "xmpp_live_chat_id", s(h, "xmpp_live_chat_id"),
                "xmpp_c_key", "", "xmpp_s_key", "");
    }

    private JsonObject courseInfo(JsonObject h, JsonObject viewer) {
        JsonObject a = user(n(h, "anchor_id")), g = game(n(h, "cid"));
        long left = bought(viewer, h);
        JsonObject v = pick(h, "video_url image_url is_live is_push description manifesto anchor_description course_description anchor_id anchor_house_id summary name");
        for (String k : "nick sex signature head_image_url".split(" ")) v.add(k, a.get(k));
        v.addProperty("uid", s(a, "uid"));
        v.addProperty("month_price", price(h, 2) > 0 ? money(price(h, 2)) : "");
        v.addProperty("month_price_unit", "学币/月");
        v.addProperty("city", cityName(s(h, "city")));
        v.addProperty("f_count", String.valueOf(where("follows", f -> n(f, "to_uid") == n(a, "uid")).size()));
        v.addProperty("category_one", s(game(n(g, "parent")), "cat_name"));
        v.addProperty("category_two", s(g, "cat_name"));
        v.addProperty("is_buy_course", left > 0 ? "1" : "0");
        v.addProperty("course_use_count", String.valueOf(where("buys", b -> n(b, "anchor_id") == n(h, "anchor_id")).stream().map(b -> n(b, "uid")).distinct().count()));
        v.addProperty("course_use_day", String.valueOf((left + DAY - 1) / DAY));
        v.addProperty("course_over_time", left > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date((now() + left) * 1000)) : "");
        v.addProperty("focus_user_state", String.valueOf(focusState(viewer, n(a, "uid"))));
        v.addProperty("focus_game_state", has("game_follows", viewer, "cid", n(h, "cid"), 0) ? "4" : "2");
        v.addProperty("share_url", s(h, "share_url"));
        return v;
    }

    private String cityName(String id) {
        for (JsonElement p : db.getAsJsonObject("cities").getAsJsonArray("all_list"))
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city_list")) {
                if (s(c.getAsJsonObject(), "cityID").equals(id)) return s(c.getAsJsonObject(), "city");
                for (JsonElement a : c.getAsJsonObject().getAsJsonArray("area_list"))
                    if (s(a.getAsJsonObject(), "areaID").equals(id)) return s(a.getAsJsonObject(), "area");
            }
        for (JsonElement p : db.getAsJsonObject("cities").getAsJsonArray("all_list"))
            if (s(p.getAsJsonObject(), "provinceID").equals(id)) return s(p.getAsJsonObject(), "province");
        return "";
    }

    private JsonObject buyInfo(JsonObject viewer, JsonObject h) {
        JsonObject units = new JsonObject();
        if (price(h, 1) > 0) units.addProperty("1", money(price(h, 1)) + "学币");
        if (price(h, 2) > 0) units.addProperty("2", money(price(h, 2)) + "学币");
        String days = String.valueOf((bought(viewer, h) + DAY - 1) / DAY);
        return o("balance", money(d(viewer, "yb")), "course_use_day", days, "unit_price_type_list", units,
                "mode_type_list", arr(List.of(o("id", "0", "name", "普通模式", "course_use_day", days, "unit_price_type_list", units))));
    }

    /** Tag ids, as AddTagActivity returns them, that name a stored tag. */
    private JsonArray tagIds(String ids) {
        JsonArray tags = new JsonArray();
        for (String tg : ids.split(",")) if (one("tags", "tid", tg) != null) tags.add(Integer.parseInt(tg));
        return tags;
    }

    private JsonObject order(Req r) {
        JsonObject o = one("orders", "order_no", r.s("order_no"));
        if (o == null || n(o, "uid") != n(r.me(), "uid")) throw new Fail(1040);
        return o;
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = pick(o, "order_id order_no order_amount status get_yb_number additional_yb payment_time");
        v.addProperty("payment_type", new String[]{"", "支付宝", "", "微信", "学币"}[Math.min(4, n(o, "type"))]);
        return v;
    }

    private void sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail(1033);
        Long at = smsAt.get(phone);
        if (at != null && System.currentTimeMillis() - at < 60_000) throw new Fail(1046);
        smsAt.put(phone, System.currentTimeMillis());
        sms.put(phone, String.format("%04d", rnd.nextInt(10000)));
    }

    private void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(sms.get(phone))) throw new Fail(1055);
        sms.remove(phone);
    }

    private Object focus(Req r, boolean on) {
        JsonObject me = r.me();
        int uid = n(me, "uid");
        if (r.i("type") == 1) {
            int cid = r.i("cid");
            if (game(cid) == null) throw new Fail(1037);
            List<JsonObject> f = where("game_follows", x -> n(x, "uid") == uid && n(x, "cid") == cid);
            if (on && f.isEmpty()) add("game_follows", o("uid", uid, "cid", cid, "time", now()));
            if (!on) f.forEach(t("game_follows")::remove);
        } else {
            int to = r.i("to_uid");
            if (user(to) == null) throw new Fail(1029);
            if (to == uid) throw new Fail(1035);
            JsonObject f = follow(me, to);
            if (on && f == null) add("follows", o("uid", uid, "to_uid", to, "push", 0, "time", now()));
            if (!on && f != null) t("follows").remove(f);
        }
        return "";
    }

    /** No points awarded: the app reads the integral node of every such reply. */
    private JsonObject integral() {
        return o("integral", o());
    }

    // ---- the API ----

    private void routes() {
        // account
        on("/v2_user/login", r -> {
            String op = r.s("openid");
            JsonObject u = !op.isEmpty() ? one("users", "openid", op)
                    : !r.s("mobile").isEmpty() ? one("users", "mobile", r.s("mobile")) : one("users", "username", r.s("username"));
            if (u == null && op.isEmpty()) u = one("users", "mobile", r.s("username"));
            if (u == null || op.isEmpty() && !s(u, "userpwd").equals(r.s("userpwd"))) throw new Fail(1029);
            if (n(u, "banned") == 1) throw new Fail(1102);
            return userView(u, u);
        });
        on("/v2_send_sms/send", r -> {
            String ph = r.s("send_no");
            int type = r.i("is_reg");
            boolean known = one("users", "mobile", ph) != null;
            if (type == 0 && !known) throw new Fail(1029);
            if (type != 0 && known) throw new Fail(1030);
            if (type == 4 && !s(r.me(), "mobile").equals(r.s("old_mobile"))) throw new Fail(1047);
            sendSms(ph);
            return "";
        });
        on("/v2_user/check_mob_register", r -> {
            if (one("users", "mobile", r.s("mobile")) != null) throw new Fail(1030);
            return "";
        });
        on("/v2_send_sms/check_code", r -> {
            String ph = r.s("send_no");
            checkSms(ph, r.s("code"));
            if (r.i("is_reg") != 1) {
                smsOk.add(ph);
                return integral();
            }
            if (one("users", "mobile", ph) != null) throw new Fail(1030);
            int uid = next("users", "uid");
            add("users", o("uid", uid, "username", ph, "mobile", ph, "userpwd", r.s("userpwd"), "nick", "学员" + uid, "sex", 1,
                    "yb", "0", "xd", "0", "user_level", "1", "token", token(), "xmpp_password", token(), "need_update_info", "1",
                    "is_new_user", 1, "invitation_code", r.s("invitation_code"), "add_time", now()));
            return integral();
        });
        on("/user/change_pwd", r -> {
            JsonObject u = one("users", "mobile", r.s("mobile"));
            if (u == null) throw new Fail(1029);
            if (!r.s("userpwd").equals(r.s("con_userpwd")) || r.s("userpwd").isEmpty()) throw new Fail(1034);
            if (!smsOk.remove(r.s("mobile"))) throw new Fail(1031);
            u.addProperty("userpwd", r.s("userpwd"));
            return "";
        });
        on("/v2_user/change_pwd", r -> {
            if (!s(r.me(), "userpwd").equals(r.s("old_password"))) throw new Fail(1032);
            r.me().addProperty("userpwd", r.s("password"));
            return "";
        });
        on("/v2_send_sms/check_binding_code", r -> {
            String ph = r.s("send_no");
            checkSms(ph, r.s("code"));
            if (one("users", "mobile", ph) != null) throw new Fail(1030);
            r.me().addProperty("mobile", ph);
            if (r.i("type") == 3) r.me().addProperty("userpwd", r.s("password"));
            return "";
        });
        on("/v2_sms/send", r -> {
            sendSms(r.s("mobile"));
            return "";
        });
        on("/v2_sms/verify_mobile", r -> {
            checkSms(r.s("mobile"), r.s("code"));
            smsOk.add(r.s("mobile"));
            return "";
        });

        // users
        on("/v2_user/get_user_info_by_uid", r -> {
            JsonObject u = user(r.i("uid"));
            if (u == null) throw new Fail(1029);
            return userView(u, r.who());
        });
        on("/v2_user/get_user_default_info", r -> {
            JsonObject u = r.me != null ? r.me : user(r.i("uid"));
            if (u == null) throw new Fail(1029);
            return o("user_info", userView(u, r.me));
        });
        on("/v2_user/get_anchor_user_default_info", r -> {
            JsonObject u = r.me(), i = pick(u, "uid nick sex birthday grade signature hobby tag_one tag_two head_image_url nick_edit_count");
            i.addProperty("income_yb", money(d(u, "income_yb")));
            return o("user_info", i, "user_tag_one", db.get("anchor_tags"), "user_tag_two", db.get("anchor_tags"));
        });
        on("/v2_user/save_anchor_user_info", r -> {
            JsonObject u = r.me();
            for (String k : "sex birthday signature grade tag_one tag_two hobby".split(" "))
                if (!r.s(k).isEmpty()) u.addProperty(k, r.s(k));
            if (r.f.containsKey("file")) u.addProperty("head_image_url", store("avatar", r.f.get("file")));
            return integral();
        });
        on("/v2_user/edit_nick", r -> {
            JsonObject u = r.me();
            String nick = r.s("nick");
            if (nick.isEmpty()) throw new Fail(1039);
            if (nick.equals(s(u, "nick")) || one("users", "nick", nick) != null) throw new Fail(1194);
            if (r.i("type") != 1 && n(u, "nick_edit_count") > 0) {
                if (n(u, "rename_cards") <= 0) throw new Fail(1193);
                inc(u, "rename_cards", -1);
            }
            inc(u, "nick_edit_count", 1);
            u.addProperty("nick", nick);
            return "";
        });
        on("/v2_user/get_user_list", r -> {
            int uid = r.i("uid");
            JsonObject v = r.who();
            switch (r.i("type")) {
                case 1:
                    return page(r, map(desc(videos(x -> n(x, "uid") == uid), r.i("sort") == 3 ? "click_num" : "add_time"), x -> videoView(x, v)));
                case 4:
                    return page(r, map(where("game_follows", f -> n(f, "uid") == uid), f -> gameView(game(n(f, "cid")), v)));
                default:
                    boolean fans = r.i("type") == 6;
                    return page(r, map(desc(where("follows", f -> n(f, fans ? "to_uid" : "uid") == uid), "time"), f -> userView(user(n(f, fans ? "uid" : "to_uid")), v)));
            }
        });
        on("/v2_common/with_focus", r -> focus(r, true));
        on("/v2_common/cancel_focus", r -> focus(r, false));
        on("/v2_common/batch_focus_game", r -> {
            int uid = n(r.me(), "uid");
            for (String name : r.s("games").split("\\|")) {
                JsonObject g = one("games", "cat_name", name);
                if (g != null && where("game_follows", x -> n(x, "uid") == uid && n(x, "cid") == n(g, "id")).isEmpty())
                    add("game_follows", o("uid", uid, "cid", n(g, "id"), "time", now()));
            }
            return "";
        });
        on("/v2_user/playmate", r -> {
            JsonObject v = r.who() != null ? r.who() : user(r.i("uid"));
            Set<Integer> ids = where("follows", f -> n(f, "uid") == n(v, "uid")).stream().map(f -> n(f, "to_uid")).collect(Collectors.toSet());
            List<JsonObject> l = map(videos(x -> ids.contains(n(x, "uid"))), x -> videoView(x, v));
            for (JsonObject rp : where("reprints", x -> ids.contains(n(x, "uid")))) l.add(reprintView(rp, v));
            return page(r, desc(l, "add_time"));
        });
        on("/v2_user/get_user_message", r -> {
            JsonObject me = r.me();
            int uid = n(me, "uid");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : all("comments")) {
                JsonObject target = n(c, "type") == 2 ? one("videos", "vid", n(c, "tid")) : n(c, "type") == 5 ? one("reprints", "id", n(c, "tid")) : null;
                JsonObject parent = one("comments", "id", n(c, "pid"));
                if (n(c, "uid") == uid || !(n(target, "uid") == uid || n(parent, "uid") == uid)) continue;
                JsonObject u = user(n(c, "uid"));
                int kind = n(c, "type") == 2 ? 2 : 3;
                l.add(o("msg_id", n(c, "id"), "msg_type", 1, "id", n(c, "id"), "act_msg", parent != null ? "回复了你的评论" : "评论了你",
                        "act_nick", s(u, "nick"), "act_uid", n(u, "uid"), "act_image_url", s(u, "head_image_url"), "act_sex", n(u, "sex"),
                        "act_content", s(c, "content"), "act_add_time", n(c, "add_time"), "act_type", kind, "act_id", n(c, "tid"),
                        "act_anchor_id", n(u, "anchor_id"), "original_type", kind, "original_id", n(c, "tid"), "original_nick", s(me, "nick"),
                        "original_content", parent != null ? s(parent, "content") : s(target, kind == 2 ? "title" : "content"),
                        "original_add_time", n(target, "add_time"), "original_image_url", s(target, "image_url"), "status", 1));
            }
            return page(r, desc(l, "act_add_time"));
        });
        on("/v2_message/get_message", r -> page(r, desc(all("messages"), "add_time")));
        on("/v2_user/add_share_msg", r -> {
            add("shares", o("uid", n(r.me, "uid"), "type", r.i("type"), "share_type", r.i("share_type"), "top_id", r.s("top_id"),
                    "md5key", r.s("md5key"), "time", now()));
            return integral();
        });
        on("/v2_report/add_report", r -> {
            add("reports", o("uid", n(r.me(), "uid"), "type", r.i("type"), "report_id", r.i("report_id"), "report_type",
                    r.i("report_type"), "content", r.s("content"), "time", now()));
            return "";
        });
        on("/v2_user/save_user_error_file_log", r -> {
            if (!r.f.containsKey("file")) throw new Fail(1038);
            add("error_logs", o("uid", n(r.me, "uid"), "url", store("log", r.f.get("file")), "time", now()));
            return "";
        });
        on("/kuaiqiang/login", r -> host + "/kuaiqiang/index?oid=" + r.s("oid"));
        on("/kuaiqiang/get_web_login_url", r -> r.s("url").isEmpty() ? host + "/kuaiqiang/index?oid=" + r.s("oid") : r.s("url"));

        // videos, comments, reprints, collections
        on("/v2_video/detail", r -> {
            JsonObject x = r.p.containsKey("md5key") ? one("videos", "md5key", r.s("md5key")) : one("videos", "vid", r.i("id"));
            JsonObject v = r.who();
            if (x == null || n(x, "status") < 0) throw new Fail(1081);
            if (n(x, "status") == 0 && n(v, "uid") != n(x, "uid")) throw new Fail(1171);
            inc(x, "click_num", 1);
            JsonObject u = user(n(x, "uid")), d = videoView(x, v);
            d.add("video_url", x.get("video_url"));
            d.addProperty("sub_title", s(x, "content"));
            d.addProperty("collected", has("collects", v, "top_id", n(x, "vid"), 2) ? 1 : 0);
            d.addProperty("share_url", host + "/share/video/play/" + s(x, "md5key"));
            d.add("signature", u.get("signature"));
            d.addProperty("f_count", where("follows", f -> n(f, "to_uid") == n(u, "uid")).size());
            d.addProperty("video_count", videos(y -> n(y, "uid") == n(u, "uid")).size());
            return d;
        });
        on("/v2_video/get_game_video", r -> page(r, map(desc(videos(x -> n(x, "cid") == r.i("cid")), "add_time"), x -> videoView(x, r.who()))));
        on("/v2_video/get_user_video", r -> page(r, map(desc(videos(x -> n(x, "uid") == r.i("uid")), "add_time"), x -> videoView(x, r.who()))));
        on("/v2_video/get_cloud_video", r -> {
            int uid = r.i("uid");
            boolean own = r.me != null && n(r.me, "uid") == uid;
            List<JsonObject> l = where("videos", x -> n(x, "uid") == uid && (n(x, "status") == 1 || own && n(x, "status") == 0));
            return page(r, map(desc(l, r.i("order") == 3 ? "click_num" : "add_time"), x -> videoView(x, r.me)));
        });
        on("/v2_video/get_hot_video", r -> page(r, map(desc(videos(x -> true), "click_num"), x -> videoView(x, r.who()))));
        on("/v2_video/recommend_list", r -> map(where("videos", x -> n(x, "recommend") == 1 && n(x, "status") > 0), x -> videoView(x, r.me)));
        on("/v2_video/top_videos", r -> {
            long since = now() - (r.s("cycle").equals("month") ? 30 : 7) * DAY;
            Set<Integer> cs = cats(r.i("game_cid"));
            return list(desc(videos(x -> (r.i("game_cid") == 0 || cs.contains(n(x, "cid"))) && d(x, "add_time") >= since), "click_num")
                    .stream().limit(10).map(x -> videoView(x, r.me)).collect(Collectors.toList()));
        });
        on("/v2_video/index_recommended", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : where("games", g -> n(g, "parent") == 0)) {
                Set<Integer> cs = cats(n(g, "id"));
                List<JsonObject> vs = desc(videos(x -> cs.contains(n(x, "cid"))), "add_time");
                if (!vs.isEmpty())
                    l.add(o("id", n(g, "id"), "name", s(g, "cat_name"), "recommend_type", 1, "video_list",
                            arr(vs.stream().limit(4).map(x -> videoView(x, r.me)).collect(Collectors.toList()))));
            }
            for (JsonObject tg : all("tags")) {
                List<JsonObject> vs = videos(x -> x.has("tags") && x.getAsJsonArray("tags").contains(tg.get("tid")));
                if (!vs.isEmpty())
                    l.add(o("id", n(tg, "tid"), "name", s(tg, "name"), "recommend_type", 2, "video_list",
                            arr(vs.stream().limit(4).map(x -> videoView(x, r.me)).collect(Collectors.toList()))));
            }
            return page(r, l);
        });
        on("/v2_video/del_video", r -> {
            JsonObject x = one("videos", "vid", r.i("vid"));
            if (x == null || n(x, "status") < 0) throw new Fail(1081);
            if (n(x, "uid") != n(r.me(), "uid")) throw new Fail(1036);
            x.addProperty("status", -1);
            return "";
        });
        on("/v2_video/get_video_comment", r -> page(r, comments(2, r.i("id"), r.who())));
        on("/v2_video/get_video_hot_comment", r -> list(hot(comments(2, r.i("id"), r.who()))));
        on("/v2_reprint/get_reprint_comment", r -> page(r, comments(5, r.i("id"), r.who())));
        on("/v2_reprint/get_reprint_hot_comment", r -> list(hot(comments(5, r.i("id"), r.who()))));
        on("/v2_comment/add_comment", r -> {
            int type = r.i("type"), id = r.i("id");
            JsonObject target = type == 2 ? one("videos", "vid", id) : type == 5 ? one("reprints", "id", id) : type == 4 ? game(id) : null;
            if (target == null) throw new Fail(1081);
            if (r.s("content").isEmpty()) throw new Fail(1039);
            add("comments", o("id", next("comments", "id"), "type", type, "tid", id, "uid", n(r.me(), "uid"), "pid", r.i("pid"),
                    "content", r.s("content"), "add_time", now(), "up_count", 0));
            if (type != 4) inc(target, "comment_count", 1);
            return integral();
        });
        on("/v2_up/add", r -> {
            int type = r.i("type"), id = r.i("id");
            JsonObject target = type == 2 ? one("videos", "vid", id) : type == 8 ? one("reprints", "id", id) : one("comments", "id", id);
            if (target == null) throw new Fail(1081);
            if (has("praises", r.me(), "id", id, type)) throw new Fail(1062);
            add("praises", o("uid", n(r.me(), "uid"), "type", type, "id", id, "time", now()));
            inc(target, "up_count", 1);
            return integral();
        });
        on("/v2_reprint/add", r -> {
            int type = r.i("type"), top = r.i("top_id");
            JsonObject src = type == 3 ? one("reprints", "id", top) : one("videos", "vid", top);
            if (src == null) throw new Fail(1081);
            JsonObject x = one("videos", "vid", type == 3 ? n(src, "vid") : top);
            add("reprints", o("id", next("reprints", "id"), "uid", n(r.me(), "uid"), "type", type, "top_id", top, "vid", n(x, "vid"),
                    "content", r.s("content"), "add_time", now(), "up_count", 0, "comment_count", 0));
            inc(x, "r_count", 1);
            return "";
        });
        on("/v2_reprint/detail", r -> {
            JsonObject rp = one("reprints", "id", r.i("id")), v = r.who();
            if (rp == null) throw new Fail(1081);
            JsonObject x = one("videos", "vid", n(rp, "vid")), u = user(n(rp, "uid")), h = house(n(u, "anchor_id"));
            JsonObject d = pick(rp, "id uid content add_time up_count comment_count");
            for (String k : "nick head_image_url sex".split(" ")) d.add(k, u.get(k));
            d.addProperty("anchor_id", s(u, "anchor_id"));
            d.addProperty("is_live", h == null ? 0 : n(h, "is_live"));
            d.addProperty("r_count", where("reprints", y -> n(y, "type") == 3 && n(y, "top_id") == n(rp, "id")).size());
            d.addProperty("praised", has("praises", v, "id", n(rp, "id"), 8) ? 1 : 0);
            d.addProperty("focus_user_state", focusState(v, n(u, "uid")));
            d.addProperty("original_id", n(x, "vid"));
            d.addProperty("originalNick", s(user(n(x, "uid")), "nick"));
            d.addProperty("originalImageUrl", s(x, "image_url"));
            d.addProperty("originalDuration", s(x, "duration"));
            d.addProperty("originalTitle", s(x, "title"));
            d.addProperty("originalClick_num", n(x, "click_num"));
            return d;
        });
        on("/v2_collect/add", r -> {
            JsonObject me = r.me();
            if (one("videos", "vid", r.i("top_id")) == null) throw new Fail(1081);
            if (!has("collects", me, "top_id", r.i("top_id"), r.i("type")))
                add("collects", o("id", next("collects", "id"), "uid", n(me, "uid"), "top_id", r.i("top_id"), "type", r.i("type"), "add_time", now()));
            return "";
        });
        on("/v2_collect/remove", r -> {
            int uid = n(r.me(), "uid");
            where("collects", c -> n(c, "uid") == uid && n(c, "top_id") == r.i("top_id") && n(c, "type") == r.i("type")).forEach(t("collects")::remove);
            return "";
        });
        on("/v2_collect", r -> {
            int uid = n(r.me(), "uid");
            return page(r, map(desc(where("collects", c -> n(c, "uid") == uid), "add_time"), c -> {
                JsonObject x = one("videos", "vid", n(c, "top_id")), u = user(n(x, "uid"));
                return o("id", n(c, "id"), "top_id", n(c, "top_id"), "nick", s(u, "nick"), "sex", n(u, "sex"), "image_url", s(x, "image_url"),
                        "title", s(x, "title"), "duration", s(x, "duration"), "add_time", n(c, "add_time"));
            }));
        });
        on("/v2_video/get_chunk", r -> {
            JsonObject me = r.me();
            String md5 = r.s("md5key");
            JsonObject x = one("videos", "md5key", md5);
            if (x != null && n(x, "uid") != n(me, "uid")) throw new Fail(10611);
            if (x == null)
                x = add("videos", o("vid", next("videos", "vid"), "uid", n(me, "uid"), "md5key", md5, "status", -2, "add_time", now()));
            for (String k : "title content cid name size".split(" ")) if (!r.s(k).isEmpty()) x.addProperty(k, r.s(k));
            x.add("tags", tagIds(r.s("tag")));
            String policy = Base64.getUrlEncoder().encodeToString(G.toJson(o("scope", "ksl:" + md5, "deadline", now() + 3600)).getBytes(UTF_8));
            return o("qiniu_token", "stand-in:" + sign(policy) + ":" + policy);
        });
        on("/v2_video/edit_video", r -> {
            JsonObject x = one("videos", "vid", r.i("vid"));
            if (x == null || n(x, "status") < 0) throw new Fail(1081);
            if (n(x, "uid") != n(r.me(), "uid")) throw new Fail(1036);
            if (r.s("title").isEmpty()) throw new Fail(1039);
            if (game(r.i("cid")) == null) throw new Fail(1037);
            for (String k : "title content cid".split(" ")) x.addProperty(k, r.s(k));
            x.add("tags", tagIds(r.s("tag")));
            return "";
        });
        on("/v2_video/save_video_data", r -> {
            JsonObject me = r.me();
            String key = r.s("key").isEmpty() ? r.s("md5key") : r.s("key");
            JsonObject x = one("videos", "md5key", r.s("md5key"));
            if (x != null && n(x, "status") >= 0) throw new Fail(10034);
            if (!files.containsKey(key) || !r.s("hash").isEmpty() && !etag(files.get(key)).equals(r.s("hash"))) throw new Fail(1070);
            if (x == null) x = add("videos", o("vid", next("videos", "vid"), "uid", n(me, "uid"), "md5key", r.s("md5key"), "add_time", now()));
            if (!r.s("title").isEmpty()) x.addProperty("title", r.s("title"));
            x.addProperty("duration", r.s("duration"));
            x.addProperty("video_url", host + "/files/" + key);
            x.addProperty("image_url", r.f.containsKey("cover") ? store("cover", r.f.get("cover")) : s(db, "default_image"));
            x.addProperty("status", 1);
            return integral();
        });

        // games, categories, search, tags, home
        on("/v2_game/cate_list", r -> map(where("games", g -> n(g, "parent") == 0), g -> cateNode(g, 1)));
        on("/v2_game/hot_games", r -> page(r, desc(all("games").stream().filter(g -> n(g, "parent") > 0)
                .map(g -> gameView(g, r.who())).collect(Collectors.toList()), "focus_game_count")));
        on("/v2_game/recommend_list", r -> map(where("games", g -> n(g, "recommend") == 1), g -> gameView(g, r.me)));
        on("/v2_game/get_game_info", r -> {
            JsonObject g = game(r.i("cid"));
            if (g == null) throw new Fail(1037);
            return gameView(g, r.who());
        });
        on("/v2_game/get_game_list", r -> {
            Set<Integer> cs = cats(r.i("cid"));
            JsonObject v = r.who();
            List<JsonObject> vs = desc(videos(x -> cs.contains(n(x, "cid"))), r.i("order") == 2 ? "add_time" : r.i("order") == 3 ? "up_count" : "click_num");
            if (r.i("type") == 2)
                return page(r, vs.stream().map(x -> n(x, "uid")).distinct().map(u -> userView(user(u), v)).collect(Collectors.toList()));
            if (r.i("type") == 3) return page(r, comments(4, r.i("cid"), v));
            return page(r, map(vs, x -> videoView(x, v)));
        });
        on("/v2_user/user_download", r -> {
            JsonObject g = game(r.i("cid"));
            if (g == null) throw new Fail(1037);
            add("downloads", o("uid", n(r.me, "uid"), "cid", r.i("cid"), "time", now()));
            return pick(g, "id cat_name android_download_url");
        });
        on("/v2_search/index", r -> {
            String q = r.s("text");
            JsonObject v = r.who();
            switch (r.i("type")) {
                case 2:
                    return page(r, map(videos(x -> s(x, "title").contains(q)), x -> videoView(x, v)));
                case 3:
                case 5:
                    return page(r, map(where("games", g -> n(g, "parent") > 0 && s(g, "cat_name").contains(q)), g -> gameView(g, v)));
                case 4:
                    return page(r, map(where("users", u -> s(u, "nick").contains(q)), u -> userView(u, v)));
                case 6:
                    return page(r, where("tags", tg -> s(tg, "name").contains(q)));
                default:
                    return page(r, lives(h -> s(h, "name").contains(q) || s(user(n(h, "anchor_id")), "nick").contains(q), r));
            }
        });
        on("/hot_search/get_hot_search", r -> list(all("hot_keys")));
        on("/v2_tag/get_tag_detail", r -> {
            JsonObject tg = one("tags", "tid", r.i("tag_id"));
            if (tg == null) throw new Fail(1037);
            return tg;
        });
        on("/v2_tag_relation/get_tag_relation_video", r -> {
            JsonElement tid = G.toJsonTree(r.i("tag_id"));
            List<JsonObject> vs = videos(x -> x.has("tags") && x.getAsJsonArray("tags").contains(tid));
            String k = r.i("order_type") == 2 ? "add_time" : r.i("order_type") == 3 ? "comment_count" : "click_num";
            return page(r, map(desc(vs, k), x -> videoView(x, r.who())));
        });
        on("/v2_recommended/get_commentary_user_recomm", r -> map(where("users", u -> n(u, "anchor_id") > 0), u -> {
            JsonObject c = pick(u, "anchor_id uid nick head_image_url");
            c.addProperty("anchor", 1);
            return c;
        }));
        on("/v2_recommended/original_comment", r -> desc(map(where("users", u -> !videos(x -> n(x, "uid") == n(u, "uid")).isEmpty()), u -> {
            JsonObject c = pick(u, "anchor_id uid nick head_image_url");
            c.addProperty("v_count", videos(x -> n(x, "uid") == n(u, "uid")).size());
            return c;
        }), "v_count"));
        on("/v2_activity/get_recommend_activity_info", r -> db.get("activity"));
        on("/v2_index/get_run_image", r -> db.get("welcome"));
        on("/v2_switchs/get_all_switch", r -> db.get("switches"));
        on("/v2_config/index", r -> db.get("config"));
        on("/v2_area/get_list", r -> db.get("cities"));
        on("/root_tool", r -> db.get("root_tools"));
        on("/version", r -> {
            JsonObject v = db.getAsJsonObject("version");
            return o("upload", r.i("version_code") < n(v, "version_code"), "mandatory", v.get("mandatory"),
                    "update_info", s(v, "update_info"), "update_url", s(v, "update_url"));
        });

        // live rooms
        on("/v2_anchor/app_ad_list", r -> db.get("ads"));
        on("/v2_anchor/get_anchor_banner", r -> db.get("banners"));
        on("/v2_anchor/app_live_ad_list", r -> lives(h -> n(h, "recommend") == 1, r));
        on("/v2_anchor/get_live_list", r -> page(r, lives(h -> true, r)));
        on("/v2_anchor/get_live_list_game_cid", r -> {
            Set<Integer> cs = cats(r.i("cid"));
            return page(r, lives(h -> cs.contains(n(h, "cid")), r));
        });
        on("/v2_anchor/new_anchor", r -> page(r, desc(lives(h -> true, r), "add_time")));
        on("/v2_anchor/get_anchor_list_game", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : all("games")) {
                List<JsonObject> ls = lives(h -> n(h, "cid") == n(g, "id"), r);
                if (!ls.isEmpty() && l.size() < 4) l.add(o("cid", s(g, "id"), "cat_name", s(g, "cat_name"), "anchor_list", arr(ls)));
            }
            return l;
        });
        on("/v2_anchor/get_other_game_anchor_list", r -> {
            Set<String> top = new HashSet<>();
            for (JsonObject g : all("games")) if (top.size() < 4 && !where("houses", h -> n(h, "cid") == n(g, "id")).isEmpty()) top.add(s(g, "id"));
            JsonObject pg = page(r, lives(h -> !top.contains(s(h, "cid")), r));
            return o("cid", "-2048", "cat_name", "其他", "anchor_list", pg.get("result"));
        });
        on("/v2_anchor/get_focus_list", r -> {
            JsonObject v = r.who();
            return page(r, lives(h -> follow(v, n(h, "anchor_id")) != null, r));
        });
        on("/v2_anchor/get_user_pay_anchor", r -> {
            int uid = r.me != null ? n(r.me, "uid") : r.i("uid");
            List<Integer> seen = desc(where("history", x -> n(x, "uid") == uid), "time").stream().map(x -> n(x, "house")).distinct().collect(Collectors.toList());
            return page(r, lives(h -> seen.contains(n(h, "anchor_house_id")), r).stream()
                    .sorted((a, b) -> seen.indexOf(n(a, "anchor_house_id")) - seen.indexOf(n(b, "anchor_house_id"))).collect(Collectors.toList()));
        });
        on("/v2_anchor/get_buy_anchor", r -> {
            JsonObject v = r.me();
            return list(lives(h -> bought(v, h) > 0, r));
        });
        on("/v2_anchor/get_course_info", r -> {
            JsonObject h = house(r.i("anchor_id"));
            if (h == null) throw new Fail(1029);
            return courseInfo(h, r.me != null ? r.me : user(r.i("uid")));
        });
        on("/v2_anchor/entry_anchor_house", r -> {
            JsonObject h = house(r.i("anchor_house_id")), v = r.me;
            if (h == null) throw new Fail(1029);
            if (n(h, "banned") == 1) throw new Fail(1092);
            if (v != null) add("history", o("uid", n(v, "uid"), "house", n(h, "anchor_house_id"), "time", now()));
            JsonObject l = liveView(h, v);
            for (Map.Entry<String, JsonElement> e : xmppConf(v, h).entrySet()) if (!e.getKey().equals("uid")) l.add(e.getKey(), e.getValue());
            l.add("live_task", task(v));
            return l;
        });
        on("/v2_anchor/leave_anchor_house", r -> "");
        on("/v2_anchor/anchor_house_info", r -> {
            JsonObject h = house(r.i("anchor_house_id"));
            if (h == null) throw new Fail(1029);
            return o("popularity", n(h, "popularity"), "is_live", n(h, "is_live"), "is_push", n(h, "is_push"), "gift_give_list", arr(giftList(n(h, "anchor_id"))));
        });
        on("/v2_anchor/anchor_online_status", r -> {
            JsonObject h = house(r.i("anchor_house_id"));
            if (h == null) throw new Fail(1029);
            return o("is_live", s(h, "is_live"), "is_push", s(h, "is_push"));
        });
        on("/v2_anchor/get_room_token", r -> {
            JsonObject h = house(r.i("anchor_house_id"));
            if (h == null) throw new Fail(1029);
            return o("room_name", s(h, "xmpp_live_chat_id"), "room_token", sign(s(h, "xmpp_live_chat_id") + ":" + n(r.who(), "uid")));
        });
        on("/v2_anchor/get_hot_words", r -> db.get("hot_words"));
        on("/v2_popularity/add_popularity", r -> {
            JsonObject h = house(r.i("anchor_id"));
            if (h == null) throw new Fail(1029);
            inc(h, "popularity", Math.max(0, r.i("popularity")));
            return "";
        });
        on("/v2_anchor/get_anchor_info", r -> {
            JsonObject h = house(r.i("anchor_id"));
            JsonObject u = h == null ? null : user(n(h, "anchor_id"));
            if (u == null) throw new Fail(1029);
            JsonObject v = userView(u, r.who());
            v.addProperty("uid", s(u, "uid"));
            v.addProperty("live", n(h, "is_live"));
            v.addProperty("anchor_house_id", s(h, "anchor_house_id"));
            v.add("manifesto", h.get("manifesto"));
            v.add("share_url", h.get("share_url"));
            return v;
        });
        on("/v2_anchor/get_anchor_house", r -> {
            JsonObject h = house(r.i("anchor_id"));
            if (h == null) throw new Fail(1029);
            JsonObject v = pick(h, "anchor_id cid type vid name description image_url share_url general_mode_each_day_price general_mode_each_month_price orientation province city area");
            v.addProperty("cat_name", s(game(n(h, "cid")), "cat_name"));
            for (String k : "province city area".split(" ")) v.addProperty(k + "Name", cityName(s(h, k)));
            return v;
        });
        on("/v2_anchor/update_anchor_house", r -> {
            JsonObject h = house(n(r.me(), "anchor_id"));
            if (h == null || n(r.me(), "anchor_id") != r.i("anchor_id")) throw new Fail(1185);
            for (String k : "cid type vid name description general_mode_each_day_price general_mode_each_month_price orientation province city area".split(" "))
                if (r.p.containsKey(k)) h.addProperty(k, r.s(k));
            if (r.f.containsKey("file")) h.addProperty("image_url", store("house", r.f.get("file")));
            return "";
        });
        on("/v2_anchor/start_live", r -> {
            JsonObject me = r.me(), h = house(n(me, "anchor_id"));
            if (h == null || n(me, "anchor_id") <= 0 || n(me, "anchor_revoked") == 1) throw new Fail(1185);
            if (n(h, "is_live") == 0) add("lives", o("anchor_id", n(h, "anchor_id"), "start", now(), "end", 0));
            h.addProperty("is_live", 1);
            return xmppConf(me, h);
        });
        on("/v2_anchor/end_live", r -> {
            JsonObject me = r.me(), h = house(n(me, "anchor_id"));
            if (h == null || n(me, "anchor_id") <= 0) throw new Fail(1185);
            h.addProperty("is_live", 0);
            JsonObject l = null;
            for (JsonObject x : where("lives", x -> n(x, "anchor_id") == n(h, "anchor_id") && d(x, "end") == 0)) l = x;
            long start = l == null ? now() : (long) d(l, "start"), end = now();
            if (l != null) l.addProperty("end", end);
            List<JsonObject> top = givers(n(h, "anchor_id"), start);
            return o("top_user", top.isEmpty() ? null : o("nick", s(top.get(0), "nick")), "add_yb", money(income(n(h, "anchor_id"), start, end + 1)),
                    "add_follower", String.valueOf(newFans(n(h, "anchor_id"), start, end + 1)), "live_tips", s(db, "live_tips"),
                    "live_time", String.valueOf(end - start));
        });
        on("/v2_anchor/anchor_beat", r -> {
            if (house(n(r.me(), "anchor_id")) == null) throw new Fail(1185);
            return "";
        });
        on("/v2_anchor/umeng_push_by_anchor_id", r -> {
            int a = r.i("anchor_id");
            add("pushes", o("anchor_id", a, "fans", where("follows", f -> n(f, "to_uid") == a && n(f, "push") == 0).size(), "time", now()));
            return "";
        });
        on("/v2_anchor/get_push_token", r -> {
            JsonObject me = r.me(), h = house(n(me, "anchor_id"));
            if (h == null || n(me, "anchor_id") <= 0) throw new Fail(1185);
            return o("push_token", host.replace("http:", "rtmp:") + "/live/" + s(h, "xmpp_live_chat_id") + "?key=" + sign(s(h, "xmpp_live_chat_id")));
        });
        on("/v2_anchor/get_push_switch", r -> s(r.me(), "push_switch").isEmpty() ? "0" : s(r.me, "push_switch"));
        on("/v2_anchor/set_push_switch", r -> {
            r.me().addProperty("push_switch", r.s("switch_status"));
            return "";
        });
        on("/v2_anchor/get_push_switch_by_anchor_id", r -> {
            JsonObject f = follow(r.me(), r.i("anchor_id"));
            return f == null ? "1" : s(f, "push");
        });
        on("/v2_anchor/set_push_switch_by_anchor_id", r -> {
            JsonObject f = follow(r.me(), r.i("anchor_id"));
            if (f == null) throw new Fail(1041);
            f.addProperty("push", r.i("switch_status"));
            return "";
        });
        on("/v2_live_record/get_live_record_by_month", r -> {
            JsonObject me = r.me();
            int a = r.i("anchor_id");
            if (n(me, "anchor_id") <= 0 || n(me, "anchor_id") != a) throw new Fail(1190);
            YearMonth ym = YearMonth.parse(r.s("year_month"));
            long from = ym.atDay(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            List<JsonObject> days = new ArrayList<>();
            long tl = 0, tv = 0, ty = 0, tf = 0;
            for (LocalDate dt = ym.atEndOfMonth(); !dt.isBefore(ym.atDay(1)); dt = dt.minusDays(1)) {
                long day = dt.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                long lt = liveTime(a, day, day + DAY), vt = Math.min(lt, 4 * 3600), yb = (long) income(a, day, day + DAY), fans = newFans(a, day, day + DAY);
                if (lt == 0 && yb == 0 && fans == 0 && !dt.equals(LocalDate.now())) continue;
                days.add(o("live_time", lt, "valid_time", vt, "add_yb", yb, "add_follower", fans, "hourly_rate_income",
                        money(vt == 0 ? 0 : yb * 3600.0 / vt), "day_timestamp", day * 1000));
                tl += lt;
                tv += vt;
                ty += yb;
                tf += fans;
            }
            // the days newest first (today always, in the current month), then the month's total
            JsonObject total = o("live_time", tl, "valid_time", Math.min(tv, 100 * 3600), "add_yb", ty,
                    "add_follower", tf, "hourly_rate_income", money(tv == 0 ? 0 : ty * 3600.0 / tv), "day_timestamp", from * 1000);
            days.add(total);
            return o("result", arr(days), "total_result", total, "anchor", o("checkout_type", n(me, "checkout_type")));
        });
        on("/v2_anchor/get_album_list", r -> {
            List<JsonObject> l = map(where("albums", x -> n(x, "anchor_id") == r.i("anchor_id")), x -> pick(x, "album_id image_url"));
            return o("count", l.size(), "result", arr(l));
        });
        on("/v2_anchor/upload_anchor_album", r -> {
            int a = n(r.me(), "anchor_id");
            if (a <= 0 || a != r.i("anchor_id")) throw new Fail(1185);
            if (!r.f.containsKey("file")) throw new Fail(1038);
            if (where("albums", x -> n(x, "anchor_id") == a).size() >= 15) throw new Fail(1042);
            return pick(add("albums", o("album_id", String.valueOf(next("albums", "album_id")), "anchor_id", a, "image_url", store("album", r.f.get("file")))), "album_id image_url");
        });
        on("/v2_anchor/edit_anchor_album", r -> {
            JsonObject x = one("albums", "album_id", r.i("album_id"));
            if (x == null || n(x, "anchor_id") != n(r.me(), "anchor_id")) throw new Fail(1043);
            if (r.f.containsKey("file")) x.addProperty("image_url", store("album", r.f.get("file")));
            return pick(x, "album_id image_url");
        });
        on("/v2_anchor/delete_anchor_album", r -> {
            JsonObject x = one("albums", "album_id", r.i("album_id"));
            if (x == null || n(x, "anchor_id") != n(r.me(), "anchor_id")) throw new Fail(1043);
            t("albums").remove(x);
            return integral();
        });
        on("/v2_anchor/upload", r -> {
            if (!r.f.containsKey("file")) throw new Fail(1038);
            return store("photo", r.f.get("file"));
        });
        on("/v2_anchor/verified", r -> {
            JsonObject me = r.me();
            if (n(me, "anchor_id") > 0) throw new Fail(1187);
            if (!r.s("mobile").isEmpty() && !r.s("mobile").equals(s(me, "mobile")) && !smsOk.remove(r.s("mobile"))) throw new Fail(1031);
            JsonObject a = one("applications", "uid", n(me, "uid"));
            if (a == null) a = add("applications", o("uid", n(me, "uid")));
            for (String k : "full_name mobile id_card card_photo1 card_photo2 card_photo3".split(" ")) a.addProperty(k, r.s(k));
            a.addProperty("QQ", r.s("qq"));
            a.addProperty("verified_anchor", "0");
            a.addProperty("msg", "");
            return "";
        });
        on("/v2_anchor/check_verified", r -> {
            JsonObject me = r.me(), a = one("applications", "uid", n(me, "uid"));
            if (n(me, "anchor_revoked") == 1) throw new Fail(1185);
            if (n(me, "anchor_id") > 0) throw new Fail(1187);
            return a != null ? a : o("verified_anchor", "-1");
        });
        on("/v2_task/finish_live_task", r -> {
            JsonObject me = r.me(), t = task(me);
            if (n(t, "task_status") != 2 || r.i("task_id") != n(t, "task_id"))
                return o("finish_status", 2, "user_info", pick(me, "xd yb"), "live_task", t);
            add("task_claims", o("uid", n(me, "uid"), "task_id", r.i("task_id"), "time", now()));
            for (JsonElement e : t.getAsJsonArray("gift_list")) {
                JsonObject g = e.getAsJsonObject();
                if (n(g, "type_id") == 2) inc(me, "xd", n(g, "count"));
            }
            return o("finish_status", 1, "user_info", pick(me, "xd yb"), "live_task", task(me));
        });

        // rankings
        on("/v2_statis/anchor_randing", r -> desc(anchorRanks(r), "yb"));
        on("/v2_statis/anchor_live_ranking", r -> desc(anchorRanks(r), "live_time"));
        on("/v2_statis/user_tyrants_ranking", r -> givers(0, now() - (r.i("type") == 2 ? 30 : 7) * DAY));
        on("/v2_popularity/anchor_gift_ranking", r -> givers(n(house(r.i("anchor_id")), "anchor_id"), 0));
        on("/v2_statis/anchor_weeks_statis", r -> map(givers(n(house(r.i("anchor_id")), "anchor_id"), now() - 7 * DAY), g -> pick(g, "nick head_image_url yb")));
        on("/v2_statis/anchor_total_statis", r -> map(givers(n(house(r.i("anchor_id")), "anchor_id"), 0), g -> pick(g, "nick head_image_url yb")));

        // gifts
        on("/v2_product/product_list", r -> page(r, where("products", p -> r.s("type").isEmpty() || s(p, "currency_type").equals(r.s("type")))));
        on("/v2_product/gift_number_des_list", r -> db.get("gift_numbers"));
        on("/v2_product/give_gifts", r -> {
            JsonObject me = r.me(), h = house(r.i("anchor_id")), p = one("products", "id", r.i("product_id"));
            int qty = r.i("quantity"), cur = n(p, "currency_type");
            if (h == null || p == null || qty <= 0) throw new Fail(1044);
            String k = cur == 1 ? "xd" : cur == 2 ? "yb" : null;
            double cost = k == null ? 0 : d(p, cur == 1 ? "need_xd" : "need_yb") * qty;
            if (k != null && d(me, k) < cost) throw new Fail(1137, userView(me, me));
            if (k != null) inc(me, k, -cost);
            if (cur == 2) inc(user(n(h, "anchor_id")), "income_yb", cost);
            add("gifts", o("uid", n(me, "uid"), "anchor_id", n(h, "anchor_id"), "product_id", n(p, "id"), "name", s(p, "name"),
                    "image", s(p, "image"), "quantity", qty, "currency_type", cur, "cost", cost, "time", now()));
            return userView(me, me);
        });

        // orders and payment
        on("/v2_order/pay_list", r -> db.get("price_options"));
        on("/v2_order/create_order", r -> {
            JsonObject me = r.me(), o;
            int no = next("orders", "order_id");
            if (r.i("order_type") == 1) {
                JsonObject h = house(r.i("anchor_id"));
                if (h == null) throw new Fail(1029);
                if (n(h, "banned") == 1) throw new Fail(1092);
                double unit = price(h, r.i("unit_price_type"));
                if (unit <= 0 || r.i("qty") <= 0) throw new Fail(1045);
                o = o("order_type", 1, "anchor_id", n(h, "anchor_id"), "mode_type", r.i("mode_type"), "unit_price_type", r.i("unit_price_type"),
                        "qty", r.i("qty"), "order_amount", money(unit * r.i("qty")), "order_desc", s(h, "name"));
            } else {
                JsonObject item = null;
                for (JsonElement e : db.getAsJsonArray("price_options")) if (s(e.getAsJsonObject(), "id").equals(r.s("yb_item_id"))) item = e.getAsJsonObject();
                if (item == null) throw new Fail(1045);
                o = o("order_type", 0, "order_amount", s(item, "price"), "get_yb_number", s(item, "yb"), "additional_yb", s(item, "additional_yb"),
                        "order_desc", s(item, "product_desc"));
            }
            o.addProperty("order_id", no);
            o.addProperty("order_no", "KSL" + now() + no);
            o.addProperty("uid", n(me, "uid"));
            o.addProperty("type", r.i("type"));
            o.addProperty("status", 0);
            o.addProperty("payment_time", System.currentTimeMillis());
            return pick(add("orders", o), "order_id order_no order_amount order_desc");
        });
        on("/v2_payment_return/balancepay", r -> {
            JsonObject me = r.me(), o = order(r), h = house(n(o, "anchor_id"));
            if (n(o, "order_type") != 1 || n(o, "status") != 0) throw new Fail(1040);
            if (d(me, "yb") < d(o, "order_amount")) throw new Fail(1137);
            inc(me, "yb", -d(o, "order_amount"));
            inc(user(n(h, "anchor_id")), "income_yb", d(o, "order_amount"));
            o.addProperty("status", 1);
            o.addProperty("type", 4);
            o.addProperty("payment_time", System.currentTimeMillis());
            long days = (long) n(o, "qty") * (n(o, "unit_price_type") == 1 ? 1 : 30);
            add("buys", o("uid", n(me, "uid"), "anchor_id", n(h, "anchor_id"), "order_no", s(o, "order_no"),
                    "expire", now() + bought(me, h) + days * DAY));
            return buyInfo(me, h);
        });
        on("/v2_order/get_buy_course_info", r -> {
            JsonObject h = house(r.i("anchor_id"));
            if (h == null) throw new Fail(1029);
            if (n(h, "banned") == 1) throw new Fail(1092);
            return buyInfo(r.me(), h);
        });
        // Real WeChat Pay app parameters carry a sign computed over all the other fields with the
        // merchant key (MD5 or HMAC-SHA256). Here the partner id is fixed, and the sign is only
        // this stub's HMAC-SHA1 of the order number plus the nonce.
        on("/v2_order/return_wx_info", r -> {
            JsonObject o = order(r);
            String nonce = token();
            return o("appid", "YOUR_WX_APP_ID", "partnerid", "stand-in", "prepayid", "wx" + s(o, "order_no"), "noncestr", nonce,
                    "timestamp", String.valueOf(now()), "package", "Sign=WXPay", "sign", sign(s(o, "order_no") + nonce));
        });
        on("/v2_order/return_alipay_info", r -> {
            JsonObject o = one("orders", "order_no", r.s("out_trade_no"));
            if (o == null || n(o, "uid") != n(r.me(), "uid")) throw new Fail(1040);
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, String> e : r.p.entrySet()) b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append("=\"").append(e.getValue()).append('"');
            return b + "&sign=\"" + sign(b.toString()) + "\"&sign_type=\"RSA\"";
        });
        on("/v2_order/order_detail", r -> {
            JsonObject o = one("orders", "order_id", r.i("order_id"));
            if (o == null || n(o, "uid") != n(r.me(), "uid")) throw new Fail(1040);
            return orderView(o);
        });
        on("/v2_user/order_record", r -> {
            int uid = n(r.me(), "uid");
            return page(r, map(desc(where("orders", o -> n(o, "uid") == uid && n(o, "order_type") == 0), "order_id"), this::orderView));
        });
    }

    // ---- WAP pages ----

    private String page(String path, Req r) {
        JsonObject me = r.me;
        JsonObject pages = db.getAsJsonObject("pages");
        String title, body;
        if (pages.has(path)) {
            title = pages.getAsJsonArray(path).get(0).getAsString();
            body = pages.getAsJsonArray(path).get(1).getAsString();
        } else if (path.equals("/task")) {
            title = "学豆任务";
            body = me == null ? "请先登录" : "你的学豆：" + money(d(me, "xd")) + "。观看直播开宝箱可得学豆。";
        } else if (path.equals("/mobile/honors")) {
            title = "荣誉榜";
            StringBuilder b = new StringBuilder("<ol>");
            for (JsonObject g : givers(n(house(r.i("anchor_id")), "anchor_id"), 0))
                b.append("<li>").append(s(g, "nick")).append(" ").append(s(g, "yb")).append("学币</li>");
            body = b + "</ol>";
        } else if (path.equals("/mobile/yb_recharge")) {
            title = "学币充值";
            StringBuilder b = new StringBuilder(me == null ? "<p>请先登录</p>" : "<p>当前学币：" + money(d(me, "yb")) + "</p>");
            for (JsonElement e : db.getAsJsonArray("price_options"))
                for (String pay : new String[]{"alipay", "weixinpay"})
                    b.append("<p><a href=\"dashen://yb_recharge?yb_item_id=").append(s(e.getAsJsonObject(), "id")).append("&pay_type=")
                            .append(pay).append("\">").append(s(e.getAsJsonObject(), "product_desc")).append(" ").append(pay).append("</a></p>");
            body = b.toString();
        } else if (path.equals("/mobile/recharge_result")) {
            JsonObject o = one("orders", "order_no", r.s("order_no"));
            title = "充值结果";
            body = o == null ? "订单不存在" : "订单 " + s(o, "order_no") + "：" + (n(o, "status") == 1 ? "支付完成" : "未支付");
        } else if (path.startsWith("/live/index/")) {
            JsonObject h = house(Integer.parseInt("0" + path.substring(12).replaceAll("\\D", "")));
            if (h == null) return null;
            title = s(h, "name");
            body = s(user(n(h, "anchor_id")), "nick") + (n(h, "is_live") == 1 ? " 正在直播" : " 未开播");
        } else if (path.equals("/kuaiqiang/index")) {
            title = "快抢";
            body = "暂无可抢的奖品";
        } else {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    // ---- Qiniu form upload ----

    /** POST / (multipart token, key, crc32, file) as the Qiniu SDK's FormUploader sends it. */
    private JsonObject qiniu(Map<String, String> p, Map<String, byte[]> f) {
        // Qiniu reads an upload token as access key, signature and Base64 put policy joined by
        // colons, and it turns down a token whose access key it does not know. This stub never
        // looks at the first part and checks only the signature against its own fixed secret.
        String[] t = p.get("token").split(":");
        JsonObject policy;
        try {
            policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return o("error", "bad token");
        }
        if (!t[1].equals(sign(t[2])) || d(policy, "deadline") < now()) return o("error", "bad token");
        // When the form sends no key, the key is taken from the scope: the text after its first
        // colon, or the whole scope when it has no colon. In that no-colon case Qiniu, with no
        // save key in the policy, would name the file by its hash instead.
        String scope = s(policy, "scope"), key = p.containsKey("key") ? p.get("key") : scope.substring(scope.indexOf(':') + 1);
        byte[] data = f.get("file");
        if (data == null || scope.contains(":") && !scope.endsWith(":" + key)) return o("error", "bad token");
        CRC32 crc = new CRC32();
        crc.update(data);
        if (p.containsKey("crc32") && !p.get("crc32").equals(String.valueOf(crc.getValue()))) return o("error", "crc32 not match");
        files.put(key, data);
        return o("key", key, "hash", etag(data));
    }

    /** Qiniu's etag: SHA-1 of the file (or of the 4 MB blocks' SHA-1s), prefixed and URL-safe Base64. */
    private static String etag(byte[] data) throws RuntimeException {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            int block = 4 << 20;
            byte[] h;
            if (data.length <= block) {
                h = sha.digest(data);
            } else {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; i += block)
                    all.write(MessageDigest.getInstance("SHA-1").digest(java.util.Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
                h = sha.digest(all.toByteArray());
            }
            byte[] out = new byte[21];
            out[0] = (byte) (data.length <= block ? 0x16 : 0x96);
            System.arraycopy(h, 0, out, 1, 20);
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SECRET.getBytes(UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(s.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
