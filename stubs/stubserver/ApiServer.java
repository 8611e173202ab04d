/*
 * Stand-in for the app builder's web API, which can't be had here: a small HTTP server on
 * 127.0.0.1 and a free port. It answers the app's "?action=NAME" calls (GET query, POST form or
 * multipart) from the data files beside it (stubserver/data) and keeps what the app sends, so that
 * later answers reflect it. Start it in-process with ApiServer.start() and point AppUtils.apiUrl at
 * url().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    public static final String API_PATH = "/api.php";
    public static final String FILES_PATH = "/files/";
    public static final String UPLOADS_PATH = "/uploads/";
    public static final String CHECKOUT_PATH = "/checkout/";

    public final HttpServer server;
    public final String adminToken = UUID.randomUUID().toString();
    /** Admin devices by app id. */
    public final Map<String, CopyOnWriteArrayList<String>> adminDevices = new ConcurrentHashMap<>();
    /** Push tokens by device uuid. */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** The chats' messages, in the order they came. */
    public final CopyOnWriteArrayList<JSONObject> chats = new CopyOnWriteArrayList<>();
    /** What the app uploaded (chat pictures and voice), by file name. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Each device's coupon status (ACTIVE, USED) by post id, and each coupon post's remaining count. */
    public final Map<String, Map<String, String>> coupons = new ConcurrentHashMap<>();
    public final Map<String, Integer> couponsLeft = new ConcurrentHashMap<>();
    /** Members by login ("FB:id"), orders by id, and the shop's QR transactions. */
    public final Map<String, JSONObject> members = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Orders whose payment a test approved; the hosted page declines every other payment. */
    private final java.util.Set<String> approvedOrders = ConcurrentHashMap.newKeySet();
    public final CopyOnWriteArrayList<JSONObject> transactions = new CopyOnWriteArrayList<>();
    /** An app's status when not active ("A"): "P" while it is being tested, "S" when suspended. */
    public final Map<String, String> statuses = new ConcurrentHashMap<>();
    /** Apps whose configuration arrives cut short, as a damaged download would, so its md5 fails. */
    public final java.util.Set<String> damaged = ConcurrentHashMap.newKeySet();
    /** Every request the app made, as "action" then its fields. */
    public final CopyOnWriteArrayList<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(API_PATH, this::handleApi);
        server.createContext(FILES_PATH, this::handleFile);
        server.createContext(UPLOADS_PATH, this::handleUpload);
        server.createContext(CHECKOUT_PATH, this::handleCheckout);
    }

    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url() {
        return base() + API_PATH;
    }

    public String fileUrl(String name) {
        return base() + FILES_PATH + name;
    }

    // ---- requests ----

    public void handleApi(HttpExchange exchange) throws IOException {
        Request request;
        JSONObject answer;
        try {
            request = Request.read(exchange);
            requests.add(request.fields);
            answer = answer(request);
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", "unknown action".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
        byte[] data = name.contains("..") ? null : resource("files/" + name);
        if (data == null) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream", data);
        }
    }

    public void handleUpload(HttpExchange exchange) throws IOException {
        byte[] data = uploads.get(exchange.getRequestURI().getPath().substring(UPLOADS_PATH.length()));
        if (data == null) {
            send(exchange, 404, "text/plain", "no such upload".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", data);
        }
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to an action, or null for an action this server doesn't know. */
    public JSONObject answer(Request request) throws JSONException {
        switch (request.get("action")) {
            case "getDemoList":
                return demoList();
            case "updateAdminDevice":
                return updateAdminDevice(request.get("appid"), request.get("uuid"));
            case "getAppConfig":
                return appConfig(request.get("appId"), request.get("version"));
            case "isPromoteApp":
                return promoteApp(request.get("appId"));
            case "getChat":
                return getChat(request);
            case "addChat":
                return addChat(request);
            case "getNews":
                return new JSONObject().put("data", news());
            case "getMyCoupon":
                return myCoupons(request.get("uuid"));
            case "redeemCoupon":
                return redeemCoupon(request.get("uuid"), request.get("postId"));
            case "useCoupon":
                return useCoupon(request.get("uuid"), request.get("postId"), request.get("redeemCode"));
            case "getVideo":
                return new JSONObject().put("data", videos(request.get("group")));
            case "getAlbum":
                return new JSONObject().put("data", albums(null));
            case "getAlbumPhoto":
                return albumPhotos(request.get("albumId"));
            case "getProduct":
                return new JSONObject().put("data", products(request.get("category")));
            case "createOrder":
                return createOrder(request);
            case "setExpressCheckout":
                return checkout(request.get("orderId"));
            case "doExpressCheckoutPayment":
            case "cancel":
                return payment(request.get("action"), request.get("orderId"));
            case "getMemberProfile":
                return memberProfile(request);
            case "registerMember":
                return registerMember(request);
            case "updateMemberProfile":
                return updateMember(request);
            case "getCourse":
                return courses(request);
            case "getOrder":
                return memberOrders(request);
            case "newTransaction":
                transactions.add(new JSONObject(request.fields));
                return new JSONObject().put("status", request.get("pcID") != null && request.get("amount") != null);
            case "regFCM":
                pushTokens.put(request.get("uuid"), request.get("token"));
                return new JSONObject().put("status", "1");
            default:
                return null;
        }
    }

    // ---- the start's actions ----

    public JSONObject demoList() throws JSONException {
        JSONObject list = json("demolist.json");
        JSONArray apps = list.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (!app.isNull("splash")) {
                app.put("splash", fileUrl(app.getString("splash")));
            }
        }
        return list.put("status", true).put("adminToken", adminToken);
    }

    public JSONObject updateAdminDevice(String appId, String uuid) throws JSONException {
        if (appId == null || uuid == null || config(appId) == null) {
            return new JSONObject().put("status", false);
        }
        CopyOnWriteArrayList<String> devices = adminDevices.computeIfAbsent(appId, k -> new CopyOnWriteArrayList<>());
        devices.addIfAbsent(uuid);
        return new JSONObject().put("status", true);
    }

    /**
     * The app's configuration as a string with its md5; a client that already holds the current
     * version gets no configuration, and an unknown app gets no status.
     */
    public JSONObject appConfig(String appId, String version) throws JSONException {
        JSONObject config = config(appId);
        if (config == null) {
            return new JSONObject().put("Version", "0");
        }
        String current = config.getString("version");
        JSONObject answer = new JSONObject().put("Version", current).put("Status", statuses.getOrDefault(appId, "A"));
        config.remove("version");
        config.remove("promote");
        String text = config.toString();
        answer.put("ConfigFileMD5", md5(text));
        if (!current.equals(version)) {
            answer.put("Json", damaged.contains(appId) ? text.substring(0, text.length() / 2) : text);
        }
        return answer;
    }

    public JSONObject promoteApp(String appId) throws JSONException {
        JSONObject config = config(appId);
        if (config == null) {
            return new JSONObject().put("status", false);
        }
        JSONObject promote = config.optJSONObject("promote");
        JSONObject answer = new JSONObject().put("status", true).put("promote", promote != null);
        if (promote != null) {
            answer.put("splash", fileUrl(promote.getString("splash")));
        }
        return answer;
    }

    // ---- chat ----

    /** Who a chat request is from: the member's login, else the device. */
    public static String chatter(Request request) {
        return "FB".equals(request.get("loginType")) ? "FB:" + request.get("loginId") : "uuid:" + request.get("uuid");
    }

    /** The chatter's messages of the app, in the order sent; of one talk page if videoId is given. */
    public JSONObject getChat(Request request) throws JSONException {
        JSONArray data = new JSONArray();
        String who = chatter(request);
        for (JSONObject message : chats) {
            if (message.getString("appId").equals(request.get("appId")) && message.getString("chatter").equals(who)
                    && (request.get("videoId") == null || request.get("videoId").equals(message.optString("videoKey")))) {
                data.put(message);
            }
        }
        return new JSONObject().put("status", true).put("data", data);
    }

    /** Keeps a message (text, or a picture or voice file, which it serves back by URL). */
    public JSONObject addChat(Request request) throws JSONException {
        String text = request.get("MessageEditText");
        if (request.get("appId") == null || text == null || text.isEmpty()) {
            return new JSONObject().put("status", false);
        }
        String talk = request.get("videoId") != null ? request.get("videoId") : request.get("NavigationName");
        JSONObject message = new JSONObject().put("appId", request.get("appId")).put("chatter", chatter(request))
                .put("videoKey", talk).put("message", text).put("direction", "inbound")
                .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        for (String part : new String[] {"image", "audio"}) {
            byte[] file = request.files.get(part);
            if (file != null) {
                String name = UUID.randomUUID() + (part.equals("image") ? ".jpg" : ".mp3");
                uploads.put(name, file);
                message.put(part + "Url", base() + UPLOADS_PATH + name);
            }
        }
        chats.add(message);
        return new JSONObject().put("status", true);
    }

    /** The business's answer in a chat, as its staff would send it. */
    public void reply(String appId, String chatter, String talk, String text) throws JSONException {
        chats.add(new JSONObject().put("appId", appId).put("chatter", chatter).put("videoKey", talk)
                .put("message", text).put("direction", "outbound")
                .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
    }

    // ---- news and coupons ----

    /** The posts, with their pictures as URLs and each coupon's remaining count as it stands. */
    public JSONArray news() throws JSONException {
        JSONArray posts = jsonArray("news.json");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            post.put("full_picture", fileUrl(post.getString("full_picture")));
            if (!post.isNull("coupon_issued")) {
                couponsLeft.putIfAbsent(post.getString("id"), Integer.parseInt(post.getString("coupon_remaining")));
                post.put("coupon_remaining", String.valueOf(couponsLeft.get(post.getString("id"))));
            }
            post.remove("coupon_code");
        }
        return posts;
    }

    public JSONObject myCoupons(String uuid) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> coupon : coupons.getOrDefault(uuid, new LinkedHashMap<>()).entrySet()) {
            list.put(new JSONObject().put("post_id", coupon.getKey()).put("status", coupon.getValue()));
        }
        return new JSONObject().put("coupon_count", list.length()).put("coupon_list", list);
    }

    /** Takes one of the post's coupons for the device, if it has none yet and some are left. */
    public JSONObject redeemCoupon(String uuid, String postId) throws JSONException {
        news();
        Map<String, String> mine = coupons.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
        Integer left = couponsLeft.get(postId);
        boolean redeemed = uuid != null && left != null && left > 0 && !mine.containsKey(postId);
        if (redeemed) {
            mine.put(postId, "ACTIVE");
            couponsLeft.put(postId, left - 1);
        }
        return new JSONObject().put("redeemed", redeemed);
    }

    /** Uses the device's coupon when the code is the post's. */
    public JSONObject useCoupon(String uuid, String postId, String code) throws JSONException {
        Map<String, String> mine = coupons.getOrDefault(uuid, new LinkedHashMap<>());
        JSONArray posts = jsonArray("news.json");
        boolean used = false;
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (post.getString("id").equals(postId) && "ACTIVE".equals(mine.get(postId))
                    && post.optString("coupon_code").equals(code)) {
                mine.put(postId, "USED");
                used = true;
            }
        }
        return new JSONObject().put("used", used);
    }

    // ---- albums ----

    public JSONArray albums(String albumId) throws JSONException {
        JSONArray albums = jsonArray("albums.json");
        JSONArray result = new JSONArray();
        for (int i = 0; i < albums.length(); i++) {
            JSONObject album = albums.getJSONObject(i);
            album.put("imageUrl", fileUrl(album.getString("imageUrl"))).put("photoCount", album.getJSONArray("photos").length());
            if (albumId == null || albumId.equals(album.getString("id"))) {
                result.put(album);
            }
        }
        return result;
    }

    public JSONObject albumPhotos(String albumId) throws JSONException {
        JSONArray data = new JSONArray();
        JSONArray albums = albums(albumId);
        if (albums.length() > 0) {
            JSONArray photos = albums.getJSONObject(0).getJSONArray("photos");
            for (int i = 0; i < photos.length(); i++) {
                data.put(new JSONObject().put("url", fileUrl(photos.getString(i))));
            }
        }
        return new JSONObject().put("status", albums.length() > 0).put("data", data);
    }

    // ---- shop ----

    public JSONArray products(String category) throws JSONException {
        JSONArray products = jsonArray("products.json");
        JSONArray result = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            JSONArray images = product.getJSONArray("imageUrls");
            for (int j = 0; j < images.length(); j++) {
                images.put(j, fileUrl(images.getString(j)));
            }
            if (category == null || category.isEmpty() || category.equals(product.optString("category"))) {
                result.put(product);
            }
        }
        return result;
    }

    /** An order of products the server sells, by a member or a device; it waits for its payment. */
    public JSONObject createOrder(Request request) throws JSONException {
        JSONObject cart = new JSONObject(request.get("cartJson"));
        JSONArray items = cart.getJSONArray("cart");
        JSONObject customer = cart.optJSONObject("customerInfo");
        String error = items.length() == 0 ? "The cart is empty" : customer == null || customer.optString("email").isEmpty()
                ? "An e-mail address is needed" : null;
        for (int i = 0; error == null && i < items.length(); i++) {
            if (findProduct(items.getJSONObject(i).optString("productId")) == null) {
                error = "No such product";
            }
        }
        if (error != null) {
            return new JSONObject().put("status", true).put("data", new JSONObject().put("error", new JSONArray().put(error)));
        }
        String orderId = "O" + (orders.size() + 1001);
        orders.put(orderId, new JSONObject().put("orderId", orderId).put("cart", cart).put("appId", request.get("appId"))
                .put("customer", "FB".equals(request.get("loginType")) ? "FB:" + request.get("loginId") : "uuid:" + request.get("uuid"))
                .put("status", "NEW"));
        return new JSONObject().put("status", true).put("data", new JSONObject().put("customerId", "C" + Math.abs(customer.optString("email").hashCode())).put("orderId", orderId));
    }

    /** The videos, or those of the group asked. */
    public JSONArray videos(String group) throws JSONException {
        JSONArray videos = jsonArray("videos.json");
        JSONArray data = new JSONArray();
        for (int i = 0; i < videos.length(); i++) {
            if (group == null || group.equals(videos.getJSONObject(i).optString("group"))) {
                data.put(videos.getJSONObject(i));
            }
        }
        return data;
    }

    public JSONObject findProduct(String id) throws JSONException {
        JSONArray products = products(null);
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("id").equals(id)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    /** The hosted checkout page of an order: its links pay it or cancel it. */
    public JSONObject checkout(String orderId) throws JSONException {
        JSONObject order = orders.get(orderId == null ? "" : orderId);
        if (order == null) {
            return new JSONObject().put("status", false);
        }
        return new JSONObject().put("status", true).put("url", base() + CHECKOUT_PATH + orderId);
    }

    public JSONObject payment(String action, String orderId) throws JSONException {
        JSONObject order = orders.get(orderId == null ? "" : orderId);
        if (order != null && "NEW".equals(order.getString("status")) && (action.equals("cancel") || approvedOrders.contains(orderId))) {
            order.put("status", action.equals("cancel") ? "CANCELLED" : "PAID")
                    .put("buyDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        }
        return new JSONObject().put("status", order != null).put("orderStatus", order == null ? null : order.getString("status"));
    }

    /** Lets the hosted page pay the order (a test's own call): without it, Pay is declined. */
    public void approve(String orderId) {
        approvedOrders.add(orderId);
    }

    /** The hosted page; its Pay link goes on to the paid return address only for an approved order. */
    public void handleCheckout(HttpExchange exchange) throws IOException {
        String orderId = exchange.getRequestURI().getPath().substring(CHECKOUT_PATH.length());
        boolean pay = orderId.endsWith("/pay");
        orderId = orderId.replace("/pay", "");
        if (pay && approvedOrders.contains(orderId)) {
            exchange.getResponseHeaders().set("Location", url() + "?action=doExpressCheckoutPayment&orderId=" + orderId);
            send(exchange, 302, "text/plain", new byte[0]);
            return;
        }
        String page = "<!DOCTYPE html><html><head><title>Checkout</title></head><body><h1>Order " + orderId + "</h1>"
                + (pay ? "<p id=\"declined\">Payment declined</p>" : "")
                + "<p><a id=\"pay\" href=\"" + base() + CHECKOUT_PATH + orderId + "/pay\">Pay</a></p>"
                + "<p><a id=\"cancel\" href=\"" + url() + "?action=cancel&orderId=" + orderId + "\">Cancel</a></p></body></html>";
        send(exchange, orders.containsKey(orderId) ? 200 : 404, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- members ----

    /** A member by Facebook login, or a shop member by e-mail and password. */
    public JSONObject memberProfile(Request request) throws JSONException {
        if (request.get("email") != null) {
            JSONArray shopMembers = jsonArray("shopmembers.json");
            for (int i = 0; i < shopMembers.length(); i++) {
                JSONObject member = shopMembers.getJSONObject(i);
                if (member.getString("email").equals(request.get("email")) && member.getString("password").equals(request.get("password"))) {
                    member.remove("password");
                    return new JSONObject().put("status", true).put("member", member);
                }
            }
            return new JSONObject().put("status", false);
        }
        JSONObject member = members.get("FB:" + request.get("loginId"));
        if (member == null) {
            return new JSONObject().put("status", true).put("newMember", true);
        }
        return new JSONObject().put("status", true).put("member", member);
    }

    /** Makes the login a member; registering a login twice keeps its one member. */
    public JSONObject registerMember(Request request) throws JSONException {
        String login = request.get("loginId");
        if (login == null || request.get("memberInfo") == null) {
            return new JSONObject().put("status", false);
        }
        JSONObject member = members.get("FB:" + login);
        if (member == null) {
            JSONObject given = new JSONObject(request.get("memberInfo"));
            member = new JSONObject().put("id", "M" + (members.size() + 1)).put("status", "A")
                    .put("info", new JSONObject().put("name", given.optString("name", given.optString("Name"))).put("email", given.optString("email")));
            members.put("FB:" + login, member);
        }
        return new JSONObject().put("status", true).put("member", member);
    }

    public JSONObject updateMember(Request request) throws JSONException {
        for (JSONObject member : members.values()) {
            if (member.getString("id").equals(request.get("loginId"))) {
                member.put("info", new JSONObject(request.get("memberInfo")));
                return new JSONObject().put("status", true);
            }
        }
        return new JSONObject().put("status", false);
    }

    /** The member's paid orders, as the list of orders and as the courses they bought. */
    public java.util.List<JSONObject> paidOrders(Request request) throws JSONException {
        java.util.List<JSONObject> paid = new java.util.ArrayList<>();
        for (JSONObject order : orders.values()) {
            if (order.getString("customer").equals("FB:" + request.get("loginId")) && "PAID".equals(order.getString("status"))) {
                paid.add(order);
            }
        }
        return paid;
    }

    public JSONObject memberOrders(Request request) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject order : paidOrders(request)) {
            JSONObject item = order.getJSONObject("cart").getJSONArray("cart").getJSONObject(0);
            JSONObject product = findProduct(item.getString("productId"));
            String dueDate = product.has("periodDays")
                    ? java.time.LocalDate.parse(order.getString("buyDate")).plusDays(product.getInt("periodDays")).toString() : "";
            data.put(new JSONObject().put("orderNumber", order.getString("orderId")).put("buyDate", order.getString("buyDate"))
                    .put("imageUrl", product.getJSONArray("imageUrls").optString(0)).put("servicePlanName", product.getString("name"))
                    .put("dueDate", dueDate).put("totalClass", String.valueOf(product.optInt("classesPerUnit") * item.optInt("quantity", 1)))
                    .put("usedClass", order.optString("usedClass", "0")));
        }
        return new JSONObject().put("status", true).put("data", data);
    }

    public JSONObject courses(Request request) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject order : paidOrders(request)) {
            JSONObject product = findProduct(order.getJSONObject("cart").getJSONArray("cart").getJSONObject(0).getString("productId"));
            JSONObject course = product.optJSONObject("course");
            if (course != null) {
                JSONArray values = new JSONArray(), labels = new JSONArray(), images = new JSONArray(), hints = new JSONArray(), links = new JSONArray();
                JSONArray videos = course.getJSONArray("videos");
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = videos.getJSONObject(i);
                    values.put(video.getString("videoId"));
                    labels.put(video.getString("title"));
                    images.put(fileUrl(video.getString("thumbnail")));
                    hints.put(video.getString("description"));
                    links.put(video.getString("expiry"));
                }
                data.put(new JSONObject().put("title", course.getString("title")).put("summary", course.getString("summary"))
                        .put("key", product.getString("id")).put("items", new JSONArray().put(new JSONObject().put("name", product.getString("id"))
                                .put("label", course.getString("title")).put("values", values).put("labels", labels)
                                .put("images", images).put("hints", hints).put("links", links))));
            }
        }
        return new JSONObject().put("status", true).put("data", data);
    }

    // ---- data ----

    public JSONArray jsonArray(String name) throws JSONException {
        return new JSONArray(new String(resource(name), StandardCharsets.UTF_8).replace("@FILES@", base() + FILES_PATH));
    }


    /**
     * The app's configuration file, with this server's URL as its apiUrl, its file names turned
     * into URLs and its icons into Base64 images; null for an unknown app.
     */
    public JSONObject config(String appId) throws JSONException {
        if (appId == null || appId.contains("/") || resource("apps/" + appId + ".json") == null) {
            return null;
        }
        JSONObject config = json("apps/" + appId + ".json");
        config.put("apiUrl", url());
        JSONObject app = config.getJSONObject("draleVanConfig");
        for (String key : new String[] {"splash", "promoteSplash"}) {
            if (!app.isNull(key)) {
                app.put(key, fileUrl(app.getString(key)));
            }
        }
        JSONObject icons = app.getJSONObject("icon");
        JSONArray ids = icons.names();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = ids.getString(i);
            icons.put(id, Base64.getEncoder().encodeToString(resource("files/" + icons.getString(id))));
        }
        return config;
    }

    public JSONObject json(String name) throws JSONException {
        byte[] data = resource(name);
        if (data == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        return new JSONObject(new String(data, StandardCharsets.UTF_8).replace("@FILES@", base() + FILES_PATH).replace("@API@", url()));
    }

    public static byte[] resource(String name) {
        try (InputStream in = ApiServer.class.getResourceAsStream("data/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A request's fields: the query's, then a form or multipart body's; files by field name. */
    public static class Request {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        public String get(String key) {
            String value = fields.get(key);
            return value == null && key.equals("action") ? "" : value;
        }

        public static Request read(HttpExchange exchange) throws IOException {
            Request request = new Request();
            parseQuery(exchange.getRequestURI().getRawQuery(), request.fields);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), request.fields);
            }
            return request;
        }

        public static void parseQuery(String query, Map<String, String> into) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public static void parseMultipart(byte[] body, String boundary, Request into) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, partStart);
                if (next < 0 || partStart >= body.length) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                content.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
                String name = attribute(headers, "name");
                if (attribute(headers, "filename") != null) {
                    into.files.put(name, content.toByteArray());
                } else {
                    into.fields.put(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        public static String attribute(String headers, String name) {
            int at = headers.indexOf(" " + name + "=\"");
            if (at < 0) {
                at = headers.indexOf(";" + name + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int from = at + name.length() + 3;
            return headers.substring(from, headers.indexOf('"', from));
        }

        public static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
