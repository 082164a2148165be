/*
 * Stand-in for the app's own backend (the server behind HttpUtil.getUrl / HttpUtil.getOldUrl), which can't
 * be had. It answers every path that the app calls and does the work for real on state kept in memory:
 * errand orders and their fee configuration, the wallet, follows and ratings, circles, posts, likes,
 * comments, replies and uploaded files. Nothing is stored on disk; a restart goes back to the seed data.
 * Sign-in stand-in: any access_token (empty or missing included) is the one seeded user (USER_ID).
 *
 * Run:   java -cp gson.jar:<classes> server.StubServer [port]      (default 8080; prints the base URL)
 * Tests: StubServer s = StubServer.start(0); ... s.getPort() ... s.stop();
 *
 * State that tests may read (and change) directly; all ids are strings, times are unix seconds. Requests
 * change it under synchronized (server), so read it after the reply has arrived (or synchronize too):
 *   users      Map<user_id, User>        User: user_id, user_nick, avatar, user_bg, phone, balance (double)
 *   me()       the signed-in user (users.get(USER_ID)); RIDER_ID is the seeded rider
 *   orders     Map<order_id, Order>      Order: every field of /agency/getOrderInfo plus user_id, distance,
 *              transport_id, urgent_id, cate_id, weight_id, paid, rider_lat, rider_lon, rider_addr.
 *              state: "-1" cancelled, "0" awaiting payment, "1" waiting for a rider, "2" accepted,
 *              "3" delivering, "4" delivered, "5" rated
 *   recharges  Map<order_sn, Recharge>   Recharge: order_sn, user_id, money, type, state ("0" unpaid, "1" paid)
 *   follows    Set<user_id> the user follows;   ratings  List<Rating>: order_id, user_id, rider_id, star, content
 *   circles    Map<id, Circle>           Circle: id, name, icon, reason, members (Set of user ids = who joined)
 *   posts      Map<post_id, Post>        Post: post_id, title, content, add_user_id, add_time, circle_ids,
 *                                              pic_list (URLs), likes (user ids)
 *   reviews    Map<review_id, Review>    Review: review_id, post_id, user_id, content, add_time
 *   replies    Map<reply_id, Reply>      Reply: reply_id, review_id, parent_reply_id, content, send_user_id,
 *                                              reply_user_id, add_time
 *   uploads    Map<name, Upload>         Upload: name, field, filename, content_type, data (served at /uploads/name)
 *   fee config start_distance, start_price, per_distance, per_price (ints, km / yuan) and the maps
 *              transports, weights, urgents, cates of FeeItem: id, name, start, end, price
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance owns all state and the HTTP server: start builds it, registers the routes and
 * listens, exchange parses each request outside the lock, then runs the route under synchronized
 * (this) and wraps its Ok or Refuse in the JSON envelope code/message/result. Code 1000 is
 * success, 1001 a refusal, 1004 an unknown path and 1500 an unexpected exception.
 */
public class StubServer {

    // ------------------------------------------------------------------ model

    public static class User {
        /**
         * balance is held as a double and always written back through round2, so it stays at whole
         * cents.
         */
        public String user_id, user_nick, avatar = "", user_bg = "", phone = "";
        public double balance;
    }

    public static class Order {
        /**
         * state is one of the string codes listed above; desc and the other defaulted fields are
         * never null, so orderJson never sends an empty value for a missing one.
         */
        public String order_id, order_sn, user_id, type, state, pay_type, desc = "";
        public String consignee_name, consignee_phone, consignee_address;
        public double consignee_lat, consignee_lon;
        public String pickup_name = "", pickup_phone = "", pickup_address;
        public double pickup_lat, pickup_lon;
        public double distance; // metres, as sent
        /**
         * urgent_id stays "0" when no urgent option was chosen; cate and weight fields stay empty
         * for buy orders (type "0").
         */
        public String transport_id, transport_name, urgent_id = "0", cate_id = "", cate_name = "";
        public String weight_id = "", weight_start = "", weight_end = "";
        public double transport_price, urgent_price, weight_price, goods_price, total_price;
        public boolean paid; // paid through the wallet (refunded on cancel)
        public long add_time;
        /**
         * The assigned rider; advance fills these when the order goes from "1" to "2", until then
         * they are "0" and empty.
         */
        public String order_user_id = "0", order_user_nick = "", order_user_phone = "";
        /**
         * Only advance sets the rider position: halfway between pickup and consignee at "3", the
         * consignee point at "4".
         */
        public double rider_lat, rider_lon;
        public String rider_addr = "";
    }

    public static class Recharge {
        public String order_sn, user_id, type, state = "0";
        public double money;
        public long add_time;
    }

    public static class Rating {
        /**
         * rider_id is copied from the order's order_user_id at rating time.
         */
        public String order_id, user_id, rider_id, content;
        public int star;
        public long add_time;
    }

    public static class Circle {
        public String id, name, icon = "", reason = "";
        /**
         * A set, so joining twice cannot duplicate a member; focus toggles USER_ID in and out of
         * it.
         */
        public final Set<String> members = new LinkedHashSet<String>();
    }

    public static class Post {
        public String post_id, title = "", content, add_user_id;
        public long add_time;
        public final List<String> circle_ids = new ArrayList<String>();
        public final List<String> pic_list = new ArrayList<String>();
        /**
         * A list, but like removes before it adds, so requests never put USER_ID in twice.
         */
        public final List<String> likes = new ArrayList<String>();
    }

    public static class Review {
        public String review_id, post_id, user_id, content;
        public long add_time;
    }

    public static class Reply {
        public String reply_id, review_id, parent_reply_id, content, send_user_id, reply_user_id;
        public long add_time;
    }

    public static class Upload {
        /**
         * name is the generated file name ("f" + counter + extension), which is also the key in
         * uploads and the last segment of the served URL.
         */
        public String name, field, filename, content_type;
        public byte[] data;
    }

    /** One entry of the fee configuration: transport (name, price), weight (start, end, price),
     *  urgent (name, price), category (name). */
    public static class FeeItem {
        /**
         * start and end are used only by weights, name is empty for weights, and categories have
         * price 0 so they never change a total.
         */
        public String id, name = "";
        public int start, end;
        public double price;
    }

    /**
     * Every handler acts as this user; there is no per-request identity.
     */
    public static final String USER_ID = "10001";
    public static final String RIDER_ID = "20001";

    /**
     * Linked maps keep insertion order, which is the order listCircles and postJson walk circles,
     * reviews and replies.
     */
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    public final Map<String, Recharge> recharges = new LinkedHashMap<String, Recharge>();
    public final Set<String> follows = new LinkedHashSet<String>();
    public final List<Rating> ratings = new ArrayList<Rating>();
    public final Map<String, Circle> circles = new LinkedHashMap<String, Circle>();
    public final Map<String, Post> posts = new LinkedHashMap<String, Post>();
    public final Map<String, Review> reviews = new LinkedHashMap<String, Review>();
    public final Map<String, Reply> replies = new LinkedHashMap<String, Reply>();
    public final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();

    /**
     * With these defaults the first 3 km cost 8 yuan and each further km costs 2, pro rata (see
     * price).
     */
    public int start_distance = 3, start_price = 8, per_distance = 1, per_price = 2;
    public final Map<String, FeeItem> transports = new LinkedHashMap<String, FeeItem>();
    public final Map<String, FeeItem> weights = new LinkedHashMap<String, FeeItem>();
    public final Map<String, FeeItem> urgents = new LinkedHashMap<String, FeeItem>();
    public final Map<String, FeeItem> cates = new LinkedHashMap<String, FeeItem>();

    public User me() {
        return users.get(USER_ID);
    }

    /**
     * Each counter is pre-incremented, so ids start at "1"; the seed takes posts 1-4, reviews 1-4
     * and replies 1-4, so the first new post made through the API gets id "5".
     */
    private int orderSeq, postSeq, reviewSeq, replySeq, uploadSeq, snSeq;

    // ------------------------------------------------------------------ seed data

    public StubServer() {
        // Seed times are offsets from the moment of construction, so the seeded posts always look
        // a few days old or newer.
        long now = now();
        user(USER_ID, "城南小陈", "13800000001", 500.00);
        user("10002", "阿华", "13800000002", 0);
        user("10003", "小美", "13800000003", 0);
        user(RIDER_ID, "骑手老王", "13900000001", 0);

        // USER_ID belongs to circles 1 and 2 only, so addPost into circle 3, 4 or 5 is refused
        // until focus joins it.
        circle("1", "城南生活圈", "附近的新鲜事都在这里", USER_ID, "10002", "10003");
        circle("2", "跑腿互助", "找人帮忙，也帮别人跑腿", USER_ID, "10002");
        circle("3", "美食探店", "吃货聚集地", "10003");
        circle("4", "宠物之家", "晒猫晒狗，寻宠互助", "10002");
        circle("5", "二手闲置", "闲置物品转让");

        Post p1 = post("10002", "城南新开了一家牛肉面馆，味道不错，推荐大家去试试", now - 3 * 86400, "1");
        p1.likes.add(USER_ID);
        p1.likes.add("10003");
        Review r1 = review(p1, USER_ID, "在哪条街？", now - 3 * 86400 + 600);
        // Parent "0" marks a reply made directly to the review; the next reply names rp1 as its
        // parent, forming a thread.
        Reply rp1 = reply(r1, "0", "10002", USER_ID, "就在人民路和建设路路口", now - 3 * 86400 + 900);
        reply(r1, rp1.reply_id, USER_ID, "10002", "谢谢，周末去尝尝", now - 3 * 86400 + 1200);
        review(p1, "10003", "确实好吃，汤很鲜", now - 2 * 86400);

        Post p2 = post("10003", "求推荐靠谱的修电脑师傅", now - 2 * 86400 + 3600, "1", "2");
        p2.likes.add("10002");
        Review r3 = review(p2, "10002", "叫个跑腿帮你送修就行", now - 2 * 86400 + 7200);
        reply(r3, "0", "10003", "10002", "好主意", now - 2 * 86400 + 7800);

        Post p3 = post(USER_ID, "周末有人一起去城南公园跑步吗？", now - 86400, "1");
        Review r4 = review(p3, "10003", "算我一个", now - 86400 + 1800);
        reply(r4, "0", USER_ID, "10003", "好，周六早上七点东门见", now - 86400 + 2400);
        review(p3, USER_ID, "跑完一起吃早饭", now - 86400 + 3000);

        Post p4 = post("10002", "有人看到一只橘猫吗？戴红色项圈", now - 5 * 3600, "1");
        p4.likes.add(USER_ID);

        // Transport 1 adds nothing to a price, transport 2 adds 3 and transport 3 adds 10; weights
        // cover 0-5, 5-10, 10-20 and 20-50 with rising surcharges.
        fee(transports, "1", "电动车", 0, 0, 0);
        fee(transports, "2", "摩托车", 0, 0, 3);
        fee(transports, "3", "小汽车", 0, 0, 10);
        fee(weights, "1", "", 0, 5, 0);
        fee(weights, "2", "", 5, 10, 3);
        fee(weights, "3", "", 10, 20, 6);
        fee(weights, "4", "", 20, 50, 12);
        fee(urgents, "1", "加急", 0, 0, 2);
        fee(urgents, "2", "特急", 0, 0, 5);
        fee(urgents, "3", "极速", 0, 0, 10);
        fee(cates, "1", "文件", 0, 0, 0);
        fee(cates, "2", "食品", 0, 0, 0);
        fee(cates, "3", "鲜花", 0, 0, 0);
        fee(cates, "4", "数码产品", 0, 0, 0);
        fee(cates, "5", "其他", 0, 0, 0);
    }

    /**
     * Putting an existing id replaces that user.
     */
    private void user(String id, String nick, String phone, double balance) {
        User u = new User();
        u.user_id = id; u.user_nick = nick; u.phone = phone; u.balance = balance;
        users.put(id, u);
    }

    private void circle(String id, String name, String reason, String... members) {
        Circle c = new Circle();
        c.id = id; c.name = name; c.reason = reason;
        c.members.addAll(Arrays.asList(members));
        circles.put(id, c);
    }

    /**
     * Shares postSeq with addPost, so seeded and new posts never collide on id.
     */
    private Post post(String userId, String content, long time, String... circleIds) {
        Post p = new Post();
        p.post_id = String.valueOf(++postSeq);
        p.add_user_id = userId; p.content = content; p.add_time = time;
        p.circle_ids.addAll(Arrays.asList(circleIds));
        posts.put(p.post_id, p);
        return p;
    }

    private Review review(Post p, String userId, String content, long time) {
        Review r = new Review();
        r.review_id = String.valueOf(++reviewSeq); r.post_id = p.post_id;
        r.user_id = userId; r.content = content; r.add_time = time;
        reviews.put(r.review_id, r);
        return r;
    }

    private Reply reply(Review r, String parent, String from, String to, String content, long time) {
        Reply p = new Reply();
        p.reply_id = String.valueOf(++replySeq); p.review_id = r.review_id;
        p.parent_reply_id = parent; p.send_user_id = from; p.reply_user_id = to; p.content = content;
        p.add_time = time;
        replies.put(p.reply_id, p);
        return p;
    }

    /**
     * Static because it only fills the given map; all four fee maps use it.
     */
    private static void fee(Map<String, FeeItem> m, String id, String name, int start, int end, double price) {
        FeeItem f = new FeeItem();
        f.id = id; f.name = name; f.start = start; f.end = end; f.price = price;
        m.put(id, f);
    }

    // ------------------------------------------------------------------ http plumbing

    private HttpServer http;
    /**
     * Held only so stop can shut it down.
     */
    private ExecutorService pool;
    /**
     * Exact path match; filled once in start before the server starts, then only read.
     */
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * A handler either returns an Ok or throws Refuse; exchange turns these into codes 1000 and
     * 1001.
     */
    interface Route {
        Ok handle(Req q) throws Refuse;
    }

    /**
     * result may be a String, a JsonObject or a JsonArray; put decides how each is written.
     */
    static final class Ok {
        final String message;
        final Object result;

        Ok(String message, Object result) {
            this.message = message; this.result = result;
        }
    }

    /**
     * Checked, so every handler that can refuse must declare it; its message is the text shown to
     * the user.
     */
    static final class Refuse extends Exception {
        private static final long serialVersionUID = 1L;

        Refuse(String message) {
            super(message);
        }
    }

    static final class Part {
        String name, filename, contentType;
        byte[] data;
    }

    /** One request: form fields (query string, urlencoded body or multipart text parts) and file parts. */
    static final class Req {
        /**
         * Later sources overwrite earlier ones on the same key: query string first, then the body,
         * so a body field wins over a query field.
         */
        final Map<String, String> f = new HashMap<String, String>();
        final List<Part> files = new ArrayList<Part>();
        /**
         * The Host header as the client sent it; store uses it so upload URLs point back at the
         * address the client used.
         */
        String host;

        /**
         * A missing field reads as "", and values are trimmed, so " 5 " and "5" are the same.
         */
        String s(String k) {
            String v = f.get(k);
            return v == null ? "" : v.trim();
        }

        /**
         * The literal text "null" counts as missing, as does an empty or all-blank value.
         */
        String need(String k, String message) throws Refuse {
            String v = s(k);
            refuseIf(v.isEmpty() || "null".equals(v), message);
            return v;
        }

        /**
         * First file part with that field name, or null; text parts are never in files.
         */
        Part file(String name) {
            for (Part p : files) {
                if (name.equals(p.name)) return p;
            }
            return null;
        }
    }

    public static void main(String[] args) {
        // Port 0 asks the system for a free port; a non-numeric argument throws
        // NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("StubServer: http://localhost:" + s.getPort());
    }

    /**
     * Tests pass 0 and read the chosen port back through getPort; a backlog of 0 lets the system
     * pick its default.
     */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Routes go in before the server starts, so worker threads only ever read the map.
        s.routes();
        // Four workers can parse requests in parallel, but handlers still run one at a time under
        // the instance lock; daemon threads alone do not keep the JVM running.
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        // One context for every path; exchange does the dispatching.
        s.http.createContext("/", s::exchange);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * stop(0) closes at once without waiting for exchanges in progress; shutdownNow then
     * interrupts the workers.
     */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void routes() {
        routes.put("/auth/userInfo", this::userInfo);
        routes.put("/auth/updateUserInfo", this::updateUserInfo);
        routes.put("/agency/getConf", this::getConf);
        routes.put("/agency/confirmOrder", this::confirmOrder);
        routes.put("/agency/pay", this::pay);
        routes.put("/agency/getMyOrders", this::getMyOrders);
        routes.put("/agency/cancelOrder", this::cancelOrder);
        routes.put("/agency/getOrderInfo", this::getOrderInfo);
        routes.put("/agency/getOrderGps", this::getOrderGps);
        routes.put("/agency/follow", this::follow);
        routes.put("/agency/checkFollow", this::checkFollow);
        routes.put("/agency/commentOrder", this::commentOrder);
        routes.put("/rider/advance", this::advance);
        routes.put("/pay/recharge", this::recharge);
        routes.put("/interfaces/bbs/circles", this::listCircles);
        routes.put("/interfaces/bbs/focus", this::focus);
        // Both paths map to the same handler.
        routes.put("/Yd/bbs/focus", this::focus);
        routes.put("/interfaces/bbs/circlepost", this::circlePost);
        routes.put("/interfaces/bbs/like", this::like);
        routes.put("/interfaces/bbs/del", this::delPost);
        routes.put("/interfaces/bbs/review", this::addReview);
        routes.put("/interfaces/bbs/reply", this::addReply);
        routes.put("/interfaces/bbs/delreview", this::delReview);
        routes.put("/interfaces/bbs/delreply", this::delReply);
        routes.put("/interfaces/bbs/addpost", this::addPost);
    }

    /**
     * The HTTP method is not checked, so GET and POST reach a route alike; the request body is
     * read and parsed outside the lock so a slow upload does not hold up other requests.
     */
    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Upload files are served before route lookup and without reading the request body.
            if (path.startsWith("/uploads/")) {
                Upload u;
                // The lock is needed because handlers add to uploads while holding it.
                synchronized (this) {
                    u = uploads.get(path.substring("/uploads/".length()));
                }
                if (u == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, u.content_type, u.data);
                }
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                // An unknown path still gets the JSON envelope, with HTTP status 404.
                json(ex, 404, obj("code", "1004", "message", "接口不存在：" + path, "result", ""));
                return;
            }
            Req q = parse(ex);
            JsonObject out;
            // Every route runs under the instance lock, so a handler sees and leaves the in-memory
            // state consistent; tests reading the public fields should take the same lock.
            synchronized (this) {
                try {
                    Ok ok = route.handle(q);
                    out = obj("code", "1000", "message", ok.message, "result", ok.result);
                } catch (Refuse r) {
                    // A refusal is still HTTP 200; only the code and message differ from success.
                    out = obj("code", "1001", "message", r.getMessage(), "result", "");
                }
            }
            json(ex, 200, out);
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, obj("code", "1500", "message", "服务器错误：" + e, "result", ""));
        } finally {
            // Closing in finally releases the exchange whatever path was taken.
            ex.close();
        }
    }

    private static void json(HttpExchange ex, int status, JsonObject out) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For HEAD a length of -1 tells HttpExchange there is no body, so the headers go out
        // alone.
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    /**
     * Query string first, then the body; a multipart body is split into parts, and any other body,
     * JSON included, is read as urlencoded text.
     */
    private Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.host = ex.getRequestHeaders().getFirst("Host");
        // Without a Host header, fall back to this server's own port so upload URLs still resolve
        // locally.
        if (q.host == null || q.host.isEmpty()) q.host = "localhost:" + getPort();
        form(ex.getRequestURI().getRawQuery(), q.f);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            // Accepts the boundary quoted or bare; if none is found the multipart body is ignored
            // and only the query fields remain.
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(body, m.group(1).trim(), q);
        } else {
            form(new String(body, StandardCharsets.UTF_8), q.f);
        }
        return q;
    }

    /**
     * read returns -1 at end of stream, ending the loop; 0 cannot occur here because the buffer is
     * never empty.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Pairs split on &, a key without = gets "", and URLDecoder turns + into a space; a repeated
     * key keeps its last value.
     */
    private static void form(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /**
     * (?:^|;) keeps "name" from matching inside "filename"; a quoted value ends at the next quote,
     * a bare one at the next semicolon.
     */
    private static final Pattern DISPOSITION =
            Pattern.compile("(?i)(?:^|;)\\s*(name|filename)\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))");

    /** multipart/form-data: parts between "--boundary" lines; a part with a filename is a file. */
    private static void multipart(byte[] body, String boundary, Req q) {
        // The first delimiter may start the body with no CRLF before it; every later one is
        // searched together with its leading CRLF so that CRLF is not taken into the previous
        // part's data.
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--boundary--" closes the body; nothing after it is read.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            // Skip the CRLF ending the delimiter line so start points at the part's first header.
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int end = indexOf(body, next, start);
            // No further delimiter means a truncated body; the unfinished part is dropped.
            if (end < 0) break;
            // A part without a blank line before the next delimiter has no header/data split and
            // is skipped entirely.
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd < end) {
                Part p = new Part();
                // Headers are decoded as UTF-8 so non-ASCII field and file names come through.
                for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    int c = line.indexOf(':');
                    if (c < 0) continue;
                    String key = line.substring(0, c).trim().toLowerCase(Locale.ROOT);
                    String value = line.substring(c + 1).trim();
                    if ("content-disposition".equals(key)) {
                        Matcher m = DISPOSITION.matcher(value);
                        while (m.find()) {
                            String v = m.group(2) != null ? m.group(2) : m.group(3).trim();
                            if ("name".equalsIgnoreCase(m.group(1))) {
                                p.name = v;
                            } else {
                                p.filename = v;
                            }
                        }
                    } else if ("content-type".equals(key)) {
                        p.contentType = value;
                    }
                }
                // +4 skips the blank line; end is the CRLF before the next delimiter, so the data
                // keeps no trailing line break.
                p.data = Arrays.copyOfRange(body, headEnd + 4, end);
                // A part with a name but no filename is a text field and goes into the form map,
                // overwriting any query field of that name.
                if (p.name != null && p.filename == null) {
                    q.f.put(p.name, new String(p.data, StandardCharsets.UTF_8));
                } else if (p.name != null && p.data.length > 0) {
                    q.files.add(p); // a file part; an empty file input sends no bytes and is skipped
                }
            }
            // end points at the CRLF before "--boundary"; +2 lands on the delimiter itself, which
            // the next pass checks for the closing "--".
            pos = end + 2;
        }
    }

    /**
     * Plain scan; returns -1 when the needle does not fit in what remains, and a negative from is
     * treated as 0.
     */
    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ helpers

    static void refuseIf(boolean refused, String message) throws Refuse {
        if (refused) throw new Refuse(message);
    }

    /**
     * Unix seconds, the unit of every add_time.
     */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Locale.ROOT keeps '.' as the decimal separator on any default locale; 5 gives "5.00" and
     * 12.345678 gives "12.35".
     */
    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /**
     * Rounds through the same text the client sees, so a stored total equals its displayed value:
     * 12.3456 becomes 12.35.
     */
    static double round2(double v) {
        return new BigDecimal(money(v)).doubleValue();
    }

    /** A fee price as the app's lists show it ("3", "2.5"). */
    static String plain(double v) {
        // 3.0 becomes "3" and 2.5 stays "2.5", because trailing zeros are stripped.
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    /**
     * "NaN", infinities and negatives are refused with the given message like unparsable text;
     * "1e3" is accepted as 1000.
     */
    static double number(String s, String message) throws Refuse {
        try {
            double d = Double.parseDouble(s);
            refuseIf(Double.isNaN(d) || Double.isInfinite(d) || d < 0, message);
            return d;
        } catch (NumberFormatException e) {
            throw new Refuse(message);
        }
    }

    /**
     * Never refuses: empty or bad input gives 0, so an order can be placed without coordinates.
     */
    static double coordinate(String s) {
        try {
            double d = Double.parseDouble(s);
            return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A null string is caught too (trim throws), returning the default.
     */
    static int intOr(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /**
     * Used only to break sort ties; a non-numeric id sorts as 0.
     */
    static long idNum(String id) {
        try {
            return Long.parseLong(id);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Page p (from 1) of num rows; num defaults to 15. */
    static <T> List<T> page(List<T> all, Req q) {
        long p = Math.max(1, intOr(q.s("p"), 1));
        long n = intOr(q.s("num"), 15);
        if (n < 1) n = 15;
        long from = (p - 1) * n;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + n)));
    }

    /**
     * Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException.
     */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /**
     * null becomes "" rather than JSON null; numbers stay numbers and anything else, booleans
     * included, is written as its string.
     */
    static void put(JsonObject o, String key, Object v) {
        if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(key, (Number) v);
        } else {
            o.addProperty(key, v == null ? "" : String.valueOf(v));
        }
    }

    /**
     * getConf sends each option list as Base64 of its JSON text, not as a nested array.
     */
    static String base64(JsonArray a) {
        return Base64.getEncoder().encodeToString(GSON.toJson(a).getBytes(StandardCharsets.UTF_8));
    }

    static Ok ok(String message) {
        return new Ok(message, "");
    }

    private static FeeItem lookup(Map<String, FeeItem> m, String id, String message) throws Refuse {
        FeeItem f = m.get(id);
        refuseIf(f == null, message);
        return f;
    }

    /**
     * 14 digits of local time plus a 4-digit counter shared by orders and recharges; past 9999 the
     * counter simply gets wider, and the counter keeps serials made in the same second distinct.
     */
    private String newSn() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%04d", ++snSeq);
    }

    /**
     * A 1-5 character alphanumeric extension is kept in lower case, so "Photo.JPG" is stored as
     * e.g. "f3.jpg".
     */
    private String store(Part p, Req q) {
        Upload u = new Upload();
        String ext = "";
        if (p.filename != null) {
            Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(p.filename);
            if (m.find()) ext = "." + m.group(1).toLowerCase(Locale.ROOT);
        }
        u.name = "f" + (++uploadSeq) + ext; u.field = p.name; u.filename = p.filename; u.data = p.data;
        u.content_type = p.contentType;
        // A missing or generic content type is replaced by one guessed from the stored name, which
        // is why the extension is kept.
        if (u.content_type == null || u.content_type.isEmpty()
                || u.content_type.startsWith("application/octet-stream")) {
            String guess = URLConnection.guessContentTypeFromName(u.name);
            u.content_type = guess != null ? guess : "application/octet-stream";
        }
        uploads.put(u.name, u);
        // The URL is absolute, built from the request's Host, so a client reaching the server by
        // another address gets a URL at that address.
        return "http://" + q.host + "/uploads/" + u.name;
    }

    /**
     * Unknown ids give "" here and in pic, so lists still render for users not in the map.
     */
    private String nick(String id) {
        User u = users.get(id);
        return u == null ? "" : u.user_nick;
    }

    private String pic(String id) {
        User u = users.get(id);
        return u == null ? "" : u.avatar;
    }

    // ------------------------------------------------------------------ users

    private JsonObject userJson(User u) {
        // The phone goes out under the key "telephone", and the balance as a two-decimal string.
        return obj("user_id", u.user_id, "user_nick", u.user_nick, "avatar", u.avatar, "user_bg", u.user_bg,
                "telephone", u.phone, "balance", money(u.balance));
    }

    Ok userInfo(Req q) throws Refuse {
        String id = q.s("user_id");
        // Without user_id the signed-in user is returned.
        User u = id.isEmpty() ? me() : users.get(id);
        refuseIf(u == null, "用户不存在");
        return new Ok("获取成功", userJson(u));
    }

    /**
     * Changes only the background image; the previous upload stays in uploads.
     */
    Ok updateUserInfo(Req q) throws Refuse {
        Part bg = q.file("user_bg");
        refuseIf(bg == null, "请选择背景图片");
        me().user_bg = store(bg, q);
        return ok("修改成功");
    }

    // ------------------------------------------------------------------ errands

    Ok getConf(Req q) {
        // With the seed data this returns four weights, three transports and urgents, and five
        // categories, each list Base64-encoded; urgent names and weight names are not sent.
        JsonArray tr = new JsonArray(), we = new JsonArray(), ur = new JsonArray(), ca = new JsonArray();
        for (FeeItem f : transports.values()) tr.add(obj("id", f.id, "name", f.name, "price", plain(f.price)));
        for (FeeItem f : weights.values()) {
            we.add(obj("id", f.id, "start", String.valueOf(f.start), "end", String.valueOf(f.end),
                    "price", plain(f.price)));
        }
        for (FeeItem f : urgents.values()) ur.add(obj("id", f.id, "price", plain(f.price)));
        for (FeeItem f : cates.values()) ca.add(obj("cate_id", f.id, "cate_name", f.name));
        return new Ok("获取成功", obj("start_distance", start_distance, "start_price", start_price,
                "per_distance", per_distance, "per_price", per_price,
                "transport", base64(tr), "weight", base64(we), "urgent", base64(ur), "cate", base64(ca)));
    }

    /**
     * The total an order costs, computed as the order screens compute their displayed price: urgent + weight
     * (take/send only) + transport + start_price + (km - start_distance) / per_distance * per_price when the
     * distance is beyond start_distance (pro rata, km = metres / 1000) + goods_price (buy only), rounded to
     * cents the way the screen's "%.2f" rounds it.
     */
    public double price(String type, double distanceMetres, FeeItem transport, FeeItem weight, FeeItem urgent,
                        double goodsPrice) {
        // Example, type "1", transport 2 (3), weight 2 (3), urgent 1 (2), 5500 m: 2 + 3 + 3 + 8 =
        // 16, then 5.5 km exceeds 3 so 2.5 / 1 * 2 = 5 more, total 21.00. Buy, 20 yuan goods,
        // transport 1, no urgent, 2000 m: 0 + 8 + 20 = 28.00. transport must not be null.
        double total = 0;
        if (urgent != null) total += urgent.price;
        if (weight != null && !"0".equals(type)) total += weight.price;
        total += transport.price;
        total += start_price;
        double km = distanceMetres / 1000;
        if (km > start_distance) total += (km - start_distance) / per_distance * per_price;
        if ("0".equals(type)) total += goodsPrice;
        return round2(total);
    }

    Ok confirmOrder(Req q) throws Refuse {
        // The checks run in this order, so the first missing or wrong field decides the message
        // returned.
        String type = q.need("type", "缺少订单类型");
        refuseIf(!type.matches("[012]"), "订单类型不正确");
        boolean buy = "0".equals(type);
        Order o = new Order();
        o.type = type;
        o.desc = q.s("desc");
        o.consignee_name = q.need("consignee_name", "请输入收货人姓名");
        o.consignee_phone = q.need("consignee_phone", "请输入收货人电话");
        o.consignee_address = q.need("consignee_address", "请选择收货地址");
        o.consignee_lat = coordinate(q.s("consignee_lat"));
        o.consignee_lon = coordinate(q.s("consignee_lon"));
        o.pickup_address = q.need("pickup_address", buy ? "请选择购买地址" : "请选择取货地址");
        o.pickup_lat = coordinate(q.s("pickup_lat"));
        o.pickup_lon = coordinate(q.s("pickup_lon"));
        FeeItem weight = null;
        if (buy) {
            // A buy order must not carry sender details; sending either field refuses the whole
            // order.
            refuseIf(!q.s("pickup_name").isEmpty() || !q.s("pickup_phone").isEmpty(), "帮我买订单无需填写发货人");
            o.goods_price = number(q.need("goods_price", "请输入商品价格"), "商品价格不正确");
        } else {
            o.pickup_name = q.need("pickup_name", "请输入取货人姓名");
            o.pickup_phone = q.need("pickup_phone", "请输入取货人电话");
            FeeItem cate = lookup(cates, q.need("cate_id", "请选择物品信息"), "物品类型不存在");
            o.cate_id = cate.id; o.cate_name = cate.name;
            weight = lookup(weights, q.need("weight_id", "请选择物品重量"), "物品重量选项不存在");
            o.weight_id = weight.id; o.weight_start = String.valueOf(weight.start);
            o.weight_end = String.valueOf(weight.end); o.weight_price = weight.price;
        }
        FeeItem transport = lookup(transports, q.need("transport_id", "请选择交通工具"), "交通工具不存在");
        o.transport_id = transport.id; o.transport_name = transport.name; o.transport_price = transport.price;
        String urgentId = q.s("urgent_id");
        FeeItem urgent = null;
        // Empty or "0" means no urgent option; any other id must exist.
        if (!urgentId.isEmpty() && !"0".equals(urgentId)) {
            urgent = lookup(urgents, urgentId, "加急选项不存在");
            o.urgent_id = urgent.id; o.urgent_price = urgent.price;
        }
        o.distance = number(q.need("distance", "缺少配送距离"), "配送距离不正确");
        o.pay_type = q.need("pay_type", "请选择支付方式");
        // Only "1" to "5" pass, which keeps the single-character compareTo below correct.
        refuseIf(!o.pay_type.matches("[1-5]"), "支付方式不正确");
        o.total_price = price(type, o.distance, transport, weight, urgent, o.goods_price);
        // Payment types "1" to "3" start at "0" and wait for pay; "4" and "5" go straight to "1".
        o.state = o.pay_type.compareTo("3") <= 0 ? "0" : "1"; // online payment pending, or cash: wait for a rider
        // Ids and serials are taken only after every check has passed, so refused requests use
        // none.
        o.user_id = USER_ID; o.add_time = now(); o.order_id = String.valueOf(++orderSeq); o.order_sn = newSn();
        orders.put(o.order_id, o);
        return new Ok("下单成功", obj("order_id", o.order_id, "order_sn", o.order_sn,
                "total_price", money(o.total_price)));
    }

    private JsonObject orderJson(Order o) {
        // Prices go out as two-decimal strings and coordinates as JSON numbers; distance is
        // String.valueOf, so 5500 m reads "5500.0".
        return obj("order_id", o.order_id, "order_sn", o.order_sn, "state", o.state, "type", o.type,
                "order_user_id", o.order_user_id, "order_user_nick", o.order_user_nick,
                "order_user_phone", o.order_user_phone, "total_price", money(o.total_price),
                "add_time", String.valueOf(o.add_time), "desc", o.desc,
                "consignee_name", o.consignee_name, "consignee_phone", o.consignee_phone,
                "consignee_address", o.consignee_address, "consignee_lat", o.consignee_lat,
                "consignee_lon", o.consignee_lon, "pickup_name", o.pickup_name, "pickup_phone", o.pickup_phone,
                "pickup_address", o.pickup_address, "pickup_lat", o.pickup_lat, "pickup_lon", o.pickup_lon,
                "transport_name", o.transport_name, "transport_price", money(o.transport_price),
                "urgent_price", money(o.urgent_price), "cate_name", o.cate_name,
                "goods_price", money(o.goods_price), "weight_start", o.weight_start, "weight_end", o.weight_end,
                "weight_price", money(o.weight_price), "pay_type", o.pay_type,
                "distance", String.valueOf(o.distance));
    }

    /**
     * Another user's order is refused with the same message as a missing one.
     */
    private Order myOrder(Req q) throws Refuse {
        Order o = orders.get(q.need("order_id", "缺少订单ID"));
        refuseIf(o == null || !USER_ID.equals(o.user_id), "订单不存在");
        return o;
    }

    /**
     * Wallet payment only: the order must be "0" and the balance must cover the total; 500.00
     * paying 21.00 leaves 479.00. pay_type becomes "1" and paid is set so a cancel refunds it.
     */
    Ok pay(Req q) throws Refuse {
        String sn = q.need("order_sn", "缺少订单号");
        Order o = null;
        for (Order x : orders.values()) {
            if (sn.equals(x.order_sn) && USER_ID.equals(x.user_id)) o = x;
        }
        refuseIf(o == null, "订单不存在");
        refuseIf(!"0".equals(o.state), "该订单不是待支付状态");
        User u = me();
        refuseIf(u.balance < o.total_price, "余额不足，请先充值");
        u.balance = round2(u.balance - o.total_price);
        o.pay_type = "1"; o.paid = true;
        o.state = "1";
        return ok("支付成功");
    }

    Ok getMyOrders(Req q) {
        // A comma list such as "1,2"; empty means every state. Cancelled orders ("-1") are never
        // listed, even when asked for.
        String filter = q.s("state");
        Set<String> states = new LinkedHashSet<String>();
        for (String s : filter.split(",")) {
            if (!s.trim().isEmpty()) states.add(s.trim());
        }
        List<Order> mine = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (USER_ID.equals(o.user_id) && !"-1".equals(o.state) && (states.isEmpty() || states.contains(o.state))) {
                mine.add(o);
            }
        }
        // Orders placed in the same second share add_time, so the numeric id breaks the tie.
        Collections.sort(mine, (a, b) -> a.add_time != b.add_time ? Long.compare(b.add_time, a.add_time)
                : Long.compare(idNum(b.order_id), idNum(a.order_id))); // newest first
        JsonArray a = new JsonArray();
        for (Order o : page(mine, q)) a.add(orderJson(o));
        return new Ok("获取成功", a);
    }

    /**
     * Only "0" and "1" can be cancelled; a wallet-paid order is refunded, a cash order in "1" was
     * never paid and gets nothing back. The cancelled order stays in orders and getOrderInfo still
     * returns it.
     */
    Ok cancelOrder(Req q) throws Refuse {
        Order o = myOrder(q);
        refuseIf("-1".equals(o.state), "订单已取消");
        refuseIf(!"0".equals(o.state) && !"1".equals(o.state), "骑手已接单，订单不能取消");
        if (o.paid) {
            me().balance = round2(me().balance + o.total_price);
            o.paid = false;
        }
        o.state = "-1";
        return ok("订单取消成功");
    }

    Ok getOrderInfo(Req q) throws Refuse {
        return new Ok("获取成功", orderJson(myOrder(q)));
    }

    /**
     * Longitude goes out under the key "log"; positions exist only from state "3" on, as advance
     * sets them.
     */
    Ok getOrderGps(Req q) throws Refuse {
        Order o = myOrder(q);
        refuseIf(!"3".equals(o.state) && !"4".equals(o.state) && !"5".equals(o.state), "骑手尚未开始配送");
        return new Ok("获取成功", obj("lat", String.valueOf(o.rider_lat), "log", String.valueOf(o.rider_lon),
                "addr", o.rider_addr));
    }

    /**
     * Adding twice is not an error; the message says whether the follow is new.
     */
    Ok follow(Req q) throws Refuse {
        String id = q.need("user_id", "缺少用户ID");
        refuseIf(!users.containsKey(id), "用户不存在");
        refuseIf(USER_ID.equals(id), "不能关注自己");
        return ok(follows.add(id) ? "关注成功" : "已关注");
    }

    /**
     * An unknown user id gives "0" rather than a refusal.
     */
    Ok checkFollow(Req q) throws Refuse {
        String id = q.need("user_id", "缺少用户ID");
        return new Ok("获取成功", follows.contains(id) ? "1" : "0");
    }

    /**
     * Star and content are checked before the state, so an undelivered order with no stars gets
     * the star message first. Only "4" can be rated, and rating moves it to "5".
     */
    Ok commentOrder(Req q) throws Refuse {
        Order o = myOrder(q);
        int star = intOr(q.s("star"), 0);
        refuseIf(star < 1 || star > 5, "请给骑手评分（1-5星）");
        String content = q.need("content", "请输入评价内容");
        refuseIf("5".equals(o.state), "订单已评价");
        refuseIf(!"4".equals(o.state), "订单尚未送达，不能评价");
        Rating r = new Rating();
        r.order_id = o.order_id; r.user_id = USER_ID; r.rider_id = o.order_user_id; r.star = star;
        r.content = content; r.add_time = now();
        ratings.add(r);
        o.state = "5";
        return ok("评价成功");
    }

    /** The rider's side, which nothing in the app has: moves a paid order one state on. */
    Ok advance(Req q) throws Refuse {
        Order o = orders.get(q.need("order_id", "缺少订单ID"));
        refuseIf(o == null, "订单不存在");
        if ("1".equals(o.state)) {
            User r = users.get(RIDER_ID);
            o.order_user_id = r.user_id; o.order_user_nick = r.user_nick; o.order_user_phone = r.phone;
            o.state = "2";
        } else if ("2".equals(o.state)) {
            // The midpoint of pickup and consignee, e.g. latitudes 30.0 and 30.2 give 30.1.
            o.rider_lat = (o.pickup_lat + o.consignee_lat) / 2;
            o.rider_lon = (o.pickup_lon + o.consignee_lon) / 2;
            o.rider_addr = "配送中，正前往" + o.consignee_address;
            o.state = "3";
        } else if ("3".equals(o.state)) {
            o.rider_lat = o.consignee_lat; o.rider_lon = o.consignee_lon; o.rider_addr = o.consignee_address;
            o.state = "4";
        } else if ("0".equals(o.state)) {
            throw new Refuse("订单尚未支付");
        } else if ("-1".equals(o.state)) {
            throw new Refuse("订单已取消");
        } else {
            throw new Refuse("订单已送达");
        }
        return new Ok("订单状态已更新", obj("order_id", o.order_id, "state", o.state));
    }

    // ------------------------------------------------------------------ wallet

    Ok recharge(Req q) throws Refuse {
        String text = q.need("money", "请输入充值金额");
        BigDecimal amount;
        try {
            amount = new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new Refuse("充值金额不正确");
        }
        // At most two decimals and above zero: "10.5" passes, "10.555" and "0" are refused, and
        // "1e2" (scale -2) is accepted as 100.
        refuseIf(amount.signum() <= 0 || amount.scale() > 2, "充值金额不正确");
        String type = q.need("type", "请选择支付方式");
        refuseIf(!"2".equals(type) && !"3".equals(type), "请选择支付宝或微信支付");
        Recharge r = new Recharge();
        r.order_sn = newSn(); r.user_id = USER_ID; r.money = amount.doubleValue(); r.type = type;
        r.add_time = now();
        recharges.put(r.order_sn, r);
        return new Ok("充值订单已生成", obj("order_sn", r.order_sn));
    }

    // ------------------------------------------------------------------ circles

    Ok listCircles(Req q) throws Refuse {
        String type = q.s("type");
        // Empty or "0" searches by name; "1" lists joined circles and "2" the others, and those
        // two ignore name.
        refuseIf(!type.isEmpty() && !type.matches("[012]"), "圈子类型不正确");
        String name = q.s("name").toLowerCase(Locale.ROOT);
        List<Circle> found = new ArrayList<Circle>();
        for (Circle c : circles.values()) {
            boolean joined = c.members.contains(USER_ID);
            if ("1".equals(type) ? joined
                    : "2".equals(type) ? !joined
                    : c.name.toLowerCase(Locale.ROOT).contains(name)) {
                found.add(c);
            }
        }
        JsonArray a = new JsonArray();
        for (Circle c : page(found, q)) {
            a.add(obj("id", c.id, "name", c.name, "icon", c.icon, "reason", c.reason,
                    "is_focus", c.members.contains(USER_ID) ? "1" : "0"));
        }
        return new Ok("获取成功", a);
    }

    private Circle circle(Req q) throws Refuse {
        Circle c = circles.get(q.need("circle_id", "缺少圈子ID"));
        refuseIf(c == null, "圈子不存在");
        return c;
    }

    /**
     * Toggles membership and returns the new state, "1" joined or "0" left.
     */
    Ok focus(Req q) throws Refuse {
        Circle c = circle(q);
        if (c.members.remove(USER_ID)) return new Ok("已退出圈子", "0");
        c.members.add(USER_ID);
        return new Ok("加入圈子成功", "1");
    }

    /**
     * Reviews and their replies are nested in insertion order, oldest first; replies are a flat
     * list per review, threaded only through parent_reply_id. Each call scans every review and
     * reply.
     */
    private JsonObject postJson(Post p) {
        JsonArray pics = new JsonArray(), cs = new JsonArray(), likes = new JsonArray(), rs = new JsonArray();
        for (String url : p.pic_list) pics.add(url);
        for (String id : p.circle_ids) {
            Circle c = circles.get(id);
            // A circle id with no circle still appears, with an empty name.
            cs.add(obj("id", id, "name", c == null ? "" : c.name));
        }
        for (String id : p.likes) likes.add(obj("id", id, "name", nick(id), "pic", pic(id)));
        for (Review r : reviews.values()) {
            if (!r.post_id.equals(p.post_id)) continue;
            JsonArray rep = new JsonArray();
            for (Reply y : replies.values()) {
                if (y.review_id.equals(r.review_id)) {
                    rep.add(obj("reply_id", y.reply_id, "review_id", y.review_id, "parent_reply_id", y.parent_reply_id,
                            "content", y.content, "send_user_id", y.send_user_id, "send_user_name", nick(y.send_user_id),
                            "send_user_pic", pic(y.send_user_id), "reply_user_id", y.reply_user_id,
                            "reply_user_name", nick(y.reply_user_id), "reply_user_pic", pic(y.reply_user_id),
                            "add_time", String.valueOf(y.add_time)));
                }
            }
            rs.add(obj("review_id", r.review_id, "id", r.user_id, "name", nick(r.user_id), "pic", pic(r.user_id),
                    "content", r.content, "add_time", String.valueOf(r.add_time), "reply_list", rep));
        }
        return obj("post_id", p.post_id, "title", p.title, "content", p.content,
                "add_time", String.valueOf(p.add_time), "add_user_id", p.add_user_id,
                "add_user_name", nick(p.add_user_id), "add_user_pic", pic(p.add_user_id),
                "pic_list", pics, "circle_list", cs, "like_list", likes, "review_list", rs);
    }

    /**
     * Newest first, with the post id breaking ties within a second, then paged.
     */
    Ok circlePost(Req q) throws Refuse {
        Circle c = circle(q);
        List<Post> list = new ArrayList<Post>();
        for (Post p : posts.values()) {
            if (p.circle_ids.contains(c.id)) list.add(p);
        }
        Collections.sort(list, (a, b) -> a.add_time != b.add_time ? Long.compare(b.add_time, a.add_time)
                : Long.compare(idNum(b.post_id), idNum(a.post_id))); // newest first
        JsonArray a = new JsonArray();
        for (Post p : page(list, q)) a.add(postJson(p));
        return new Ok("获取成功", a);
    }

    private Post post(Req q) throws Refuse {
        Post p = posts.get(q.need("post_id", "缺少帖子ID"));
        refuseIf(p == null, "帖子不存在");
        return p;
    }

    /**
     * Toggles the like and returns the new state, "1" liked or "0" not.
     */
    Ok like(Req q) throws Refuse {
        Post p = post(q);
        if (p.likes.remove(USER_ID)) return new Ok("已取消点赞", "0");
        p.likes.add(USER_ID);
        return new Ok("点赞成功", "1");
    }

    /**
     * Only the author may delete; the post's reviews and their replies go with it, while uploaded
     * images stay in uploads.
     */
    Ok delPost(Req q) throws Refuse {
        Post p = post(q);
        refuseIf(!USER_ID.equals(p.add_user_id), "只能删除自己的帖子");
        posts.remove(p.post_id);
        for (Iterator<Review> it = reviews.values().iterator(); it.hasNext(); ) {
            Review r = it.next();
            if (r.post_id.equals(p.post_id)) {
                it.remove();
                removeReplies(r.review_id);
            }
        }
        return ok("删除成功");
    }

    private void removeReplies(String reviewId) {
        for (Iterator<Reply> it = replies.values().iterator(); it.hasNext(); ) {
            if (it.next().review_id.equals(reviewId)) it.remove();
        }
    }

    Ok addReview(Req q) throws Refuse {
        Post p = post(q);
        String content = q.need("content", "请输入评论内容");
        // The result is the new review id.
        return new Ok("评论成功", review(p, USER_ID, content, now()).review_id);
    }

    Ok addReply(Req q) throws Refuse {
        Review r = reviews.get(q.need("review_id", "缺少评论ID"));
        refuseIf(r == null, "评论不存在");
        String content = q.need("content", "请输入回复内容");
        String parent = q.s("parent_reply_id");
        String to;
        // Without a parent the reply goes to the review's author; with one, the parent must belong
        // to this review and the reply goes to the parent's sender.
        if (parent.isEmpty() || "0".equals(parent)) {
            parent = "0";
            to = r.user_id;
        } else {
            Reply p = replies.get(parent);
            refuseIf(p == null || !p.review_id.equals(r.review_id), "回复不存在");
            to = p.send_user_id;
        }
        return new Ok("回复成功", reply(r, parent, USER_ID, to, content, now()).reply_id);
    }

    Ok delReview(Req q) throws Refuse {
        Review r = reviews.get(q.need("review_id", "缺少评论ID"));
        refuseIf(r == null, "评论不存在");
        refuseIf(!USER_ID.equals(r.user_id), "只能删除自己的评论");
        // Removing a review also removes all its replies.
        reviews.remove(r.review_id);
        removeReplies(r.review_id);
        return ok("删除成功");
    }

    Ok delReply(Req q) throws Refuse {
        Reply y = replies.get(q.need("reply_id", "缺少回复ID"));
        refuseIf(y == null, "回复不存在");
        refuseIf(!USER_ID.equals(y.send_user_id), "只能删除自己的回复");
        // Only this reply is removed; replies naming it as parent stay, still pointing at its id.
        replies.remove(y.reply_id);
        return ok("删除成功");
    }

    Ok addPost(Req q) throws Refuse {
        String content = q.s("content");
        List<String> ids = new ArrayList<String>();
        // Blank and repeated ids are skipped; every other id must exist and be joined, and all
        // checks run before the post is made, so a refusal leaves no partial post.
        for (String id : q.need("circle_ids", "请选择圈子").split(",")) {
            id = id.trim();
            if (id.isEmpty() || ids.contains(id)) continue;
            Circle c = circles.get(id);
            refuseIf(c == null, "圈子不存在");
            refuseIf(!c.members.contains(USER_ID), "请先加入圈子「" + c.name + "」");
            ids.add(id);
        }
        refuseIf(ids.isEmpty(), "请选择圈子");
        // A post needs text or at least one file part, whatever its field name.
        refuseIf(content.isEmpty() && q.files.isEmpty(), "请输入内容");
        Post p = post(USER_ID, content, now(), ids.toArray(new String[0]));
        p.title = q.s("title");
        // Files are stored only while img0, img1, ... follow without a gap, so with img0 and img2
        // only img0 is kept.
        for (int i = 0; q.file("img" + i) != null; i++) p.pic_list.add(store(q.file("img" + i), q)); // img0, img1, ...
        return new Ok("发布成功", p.post_id);
    }
}
