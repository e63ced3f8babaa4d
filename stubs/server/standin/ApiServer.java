/*
 * Stand-in for the shop's API server (http://api.shop.example/api/request.php), which can't be had.
 * It speaks the app's protocol: POST ?action=NAME with {"data": AES/CBC/NoPadding cipher text,
 * base64} over {"header":{...},"body":{...}}, answered in the same form with
 * {"header":{"statusCode":N,"msg":"..."},"body":{...}}. Every answer is computed from the request
 * and from shop-data.json (sellers with their bookings and orders, order categories, payment
 * services, support numbers, latest version); changes last for the server's life. GET /files/...
 * serves the files that answers point to (category icons, the newer package).
 * The app reaches it through the JVM proxy properties http.proxyHost=127.0.0.1 and
 * http.proxyPort=PORT. Start alone: java -cp <test class path> standin.ApiServer [PORT]
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    private static final String KEY = "KEY_PLACEHOLDER_";
    private static final String IV = "IV_PLACEHOLDER__";
    private static ApiServer running;

    /** The data file as loaded at start, changed by the requests. */
    public final JsonObject data;
    private final Map<String, JsonObject> sellersByToken = new HashMap<String, JsonObject>();
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/shop-data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/request.php", this::handleRequest);
        server.createContext("/files/", this::handleFile);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Stops the server this JVM started before, if any, and starts one on fresh data. */
    public static synchronized ApiServer startFresh() throws IOException {
        if (running != null) {
            running.server.stop(0);
        }
        running = new ApiServer(Integer.getInteger("api.port", 18731));
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("api.port", 18731);
        new ApiServer(port);
        System.out.println("stand-in API server on 127.0.0.1:" + port);
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream(exchange.getRequestURI().getPath());
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = in.readAllBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private void handleRequest(HttpExchange exchange) throws IOException {
        String action = "";
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            if (pair.startsWith("action=")) {
                action = URLDecoder.decode(pair.substring(7), "UTF-8");
            }
        }
        JsonObject reply;
        try {
            JsonElement cipher = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject().get("data");
            StringBuilder lines = new StringBuilder();
            if (cipher.isJsonArray()) {
                for (JsonElement line : cipher.getAsJsonArray()) {
                    lines.append(line.getAsString());
                }
            } else {
                lines.append(cipher.getAsString());
            }
            JsonObject request = JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, lines.toString())).getAsJsonObject();
            JsonObject body = request.has("body") ? request.getAsJsonObject("body") : new JsonObject();
            synchronized (data) {
                reply = answer(action, body);
            }
        } catch (Exception e) {
            reply = reply(400, "请求格式错误", null);
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("data", crypt(Cipher.ENCRYPT_MODE, reply.toString()));
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject answer(String action, JsonObject body) {
        if ("sellerLogin".equals(action)) {
            return login(text(body, "loginname"), text(body, "passwd"));
        }
        if ("verUpgrade".equals(action)) {
            JsonObject latest = data.getAsJsonObject("version");
            if (compareVersions(latest.get("number").getAsString(), text(body, "vernum")) <= 0) {
                return reply(201, "已经是最新版本", null);
            }
            JsonObject verinfo = new JsonObject();
            verinfo.addProperty("D_NAME", latest.get("number").getAsString());
            verinfo.addProperty("D_ICON", "http://api.shop.example" + latest.get("file").getAsString());
            return reply(200, "有新版本", field("verinfo", verinfo));
        }
        JsonObject seller = sellersByToken.get(text(body, "token"));
        if (seller == null) {
            return reply(401, "登录已过期，请重新登录", null);
        }
        if ("sellerUppwd".equals(action)) {
            if (!seller.get("passwd").getAsString().equals(text(body, "oldpwd"))) {
                return reply(202, "原密码错误", null);
            }
            if (!text(body, "newpwd").equals(text(body, "truenewpwd"))) {
                return reply(203, "两次输入的新密码不一致", null);
            }
            seller.addProperty("passwd", text(body, "newpwd"));
            sellersByToken.remove(text(body, "token"));
            JsonObject result = new JsonObject();
            result.addProperty("token", newToken(seller));
            return reply(200, "修改成功", result);
        }
        if ("sellerService".equals(action)) {
            return reply(200, "成功", field("servicelist", data.get("support")));
        }
        if ("sortInfo".equals(action)) {
            return reply(200, "成功", field("list", data.get("services")));
        }
        if ("bespeakList".equals(action)) {
            return page(seller.getAsJsonArray("bookings"), "UP_KEEP_STATUS", text(body, "state"), body, null);
        }
        if ("sellerOrder".equals(action)) {
            return page(seller.getAsJsonArray("orders"), "SORT", text(body, "sortmark"), body,
                    new String[] {"ID", "ORDERID", "ORDERINFO", "CTIME", "UUB"});
        }
        if ("bespeakOk".equals(action)) {
            for (JsonElement element : seller.getAsJsonArray("bookings")) {
                JsonObject booking = element.getAsJsonObject();
                if (booking.get("ID").getAsString().equals(text(body, "id"))) {
                    booking.addProperty("UP_KEEP_STATUS", text(body, "status"));
                    if (body.has("uptime")) {
                        booking.addProperty("ARRVICE_TIME", text(body, "uptime"));
                    }
                    if ("3".equals(text(body, "status"))) {
                        booking.addProperty("ORDER_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    }
                    return reply(200, "操作成功", new JsonObject());
                }
            }
            return reply(404, "预约不存在", null);
        }
        if ("orderSort".equals(action)) {
            return orderSort(seller);
        }
        return reply(404, "未知接口", null);
    }

    private JsonObject login(String loginName, String password) {
        for (JsonElement element : data.getAsJsonArray("sellers")) {
            JsonObject seller = element.getAsJsonObject();
            if (seller.get("U_LOGIN_NAME").getAsString().equals(loginName)) {
                if (!seller.get("passwd").getAsString().equals(password)) {
                    return reply(-201, "密码错误", null);
                }
                JsonObject userinfo = new JsonObject();
                for (String key : new String[] {"ID", "U_LOGIN_NAME", "U_COMPANY_NAME", "U_COMPANY_ADDRESS",
                        "U_CONTACT_NAME", "U_CONTENT_TEL"}) {
                    userinfo.add(key, seller.get(key));
                }
                userinfo.addProperty("token", newToken(seller));
                return reply(200, "登录成功", field("userinfo", userinfo));
            }
        }
        return reply(-202, "用户名不存在", null);
    }

    /** The rows whose key equals value, page page_num of page_size rows, with total_page. */
    private JsonObject page(JsonArray rows, String key, String value, JsonObject body, String[] fields) {
        int pageNum = Integer.parseInt(text(body, "page_num"));
        int pageSize = Integer.parseInt(text(body, "page_size"));
        JsonArray matching = new JsonArray();
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                matching.add(row);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < Math.min(matching.size(), pageNum * pageSize); i++) {
            JsonObject row = matching.get(i).getAsJsonObject();
            if (fields != null) {
                JsonObject picked = new JsonObject();
                for (String field : fields) {
                    picked.add(field, row.get(field));
                }
                row = picked;
            }
            page.add(row);
        }
        JsonObject result = field("orders", page);
        result.addProperty("total_page", (matching.size() + pageSize - 1) / pageSize);
        return reply(200, "成功", result);
    }

    /** Per category: T_TOTAL orders in all, B_TOTAL this month; T_ALL and B_ALL their sums of UUB. */
    private JsonObject orderSort(JsonObject seller) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        BigDecimal all = BigDecimal.ZERO;
        BigDecimal thisMonth = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            int total = 0;
            int monthTotal = 0;
            for (JsonElement orderElement : seller.getAsJsonArray("orders")) {
                JsonObject order = orderElement.getAsJsonObject();
                if (order.get("SORT").getAsString().equals(category.get("D_ID").getAsString())) {
                    BigDecimal money = new BigDecimal(order.get("UUB").getAsString());
                    total++;
                    all = all.add(money);
                    if (order.get("CTIME").getAsString().startsWith(month)) {
                        monthTotal++;
                        thisMonth = thisMonth.add(money);
                    }
                }
            }
            category.addProperty("T_TOTAL", String.valueOf(total));
            category.addProperty("B_TOTAL", String.valueOf(monthTotal));
            list.add(category);
        }
        JsonObject result = field("list", list);
        result.addProperty("T_ALL", all.setScale(2).toPlainString());
        result.addProperty("B_ALL", thisMonth.setScale(2).toPlainString());
        return reply(200, "成功", result);
    }

    private String newToken(JsonObject seller) {
        String token = UUID.randomUUID().toString();
        sellersByToken.put(token, seller);
        return token;
    }

    /** Compares dotted version numbers, a leading "v" aside. */
    static int compareVersions(String a, String b) {
        String[] left = a.replaceFirst("^v", "").split("\\.");
        String[] right = b.replaceFirst("^v", "").split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static JsonObject field(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject reply(int statusCode, String msg, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("statusCode", statusCode);
        header.addProperty("msg", msg);
        JsonObject reply = field("header", header);
        reply.add("body", body == null ? new JsonObject() : body);
        return reply;
    }

    /** AES/CBC/NoPadding with zero bytes as padding, base64, as the app's EncryptionUtils. */
    private static String crypt(int mode, String text) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            if (mode == Cipher.DECRYPT_MODE) {
                String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
                return plain.replaceAll("\u0000+$", "");
            }
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            byte[] padded = new byte[(bytes.length + 15) / 16 * 16];
            System.arraycopy(bytes, 0, padded, 0, bytes.length);
            return Base64.getEncoder().encodeToString(cipher.doFinal(padded));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
