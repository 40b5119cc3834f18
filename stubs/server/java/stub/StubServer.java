/*
 * Stand-in for the app's servers (ott.example, api.example, ...), which can't be had: one small
 * HTTP server on 127.0.0.1, ports 80 and 6080, that serves the files under stubs/server/data,
 * answers the native screens' endpoints (Ott31), echoes a request's parameters at /echo (the web
 * home's request proxy), creates the pay orders that the web home's pay classes ask for (payOrder),
 * takes the carousel's votes (assess), decrypts the older player's reports (publicPost), tells a
 * caller its IP (/cityjson) and keeps what the app posts in memory; it starts the log server (FtpStub) too. Tests and the start command map the hosts to 127.0.0.1 with stubs/hosts.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class StubServer {
    public static final File DATA = new File(System.getProperty("stub.data", "stubs/server/data"));
    /** The usage-time posts received at /onlineTime, in order. */
    public static final List<Map<String, String>> onlineTimes = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The pay orders created at the order URLs, in order, each with the order number it was given. */
    public static final List<Map<String, String>> payOrders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The votes taken at /assess (the carousel's good, normal and bad buttons), in order. */
    public static final List<Map<String, String>> assessments = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The older player's reports at /public/post: each one's method and its decrypted params, in order. */
    public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static HttpServer server;
    private static HttpServer ott31;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        Ott31.reset();
        ott31 = HttpServer.create(new InetSocketAddress("127.0.0.1", 6080), 0);
        ott31.createContext("/", StubServer::handle);
        ott31.start();
        try {
            FtpStub.start();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Takes the servers down, as when the network or the servers fail; start() brings them back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            ott31.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/onlineTime") && ex.getRequestMethod().equals("POST")) {
            onlineTimes.add(form(new String(readAll(ex), StandardCharsets.UTF_8)));
            send(ex, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/echo")) {
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> params = form(ex.getRequestMethod().equals("POST") ? new String(readAll(ex), StandardCharsets.UTF_8) : query == null ? "" : query);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, new com.google.gson.Gson().toJson(Collections.singletonMap(ex.getRequestMethod(), params)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/assess") && ex.getRequestMethod().equals("POST")) {
            send(ex, 200, assess(form(new String(readAll(ex), StandardCharsets.UTF_8)).get("requestInfo")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/public/post") && ex.getRequestMethod().equals("POST")) {
            send(ex, 200, publicPost(form(new String(readAll(ex), StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/cityjson")) {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            send(ex, 200, ("var returnCitySN = {\"cip\": \"" + ip + "\"};").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.endsWith("/createOrder.htm") || path.endsWith("/creteOrder.htm")) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, payOrder(path, form(new String(readAll(ex), StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/ottthreepointoneI/")) {
            String query = ex.getRequestURI().getRawQuery();
            String answer = Ott31.answer(path.substring(path.lastIndexOf('/') + 1), form(query == null ? "" : query));
            if (answer != null) {
                send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        File file = new File(DATA, path);
        if (!path.contains("..") && file.isFile()) {
            send(ex, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Creates an order for the package whose code the request names (product_code), priced at its
     * monthly price, in the form that the order URL's caller reads; an unknown code gets {}.
     */
    static String payOrder(String path, Map<String, String> q) {
        JsonObject product = null;
        for (Map.Entry<String, JsonElement> e : Ott31.db.getAsJsonObject("packages").entrySet()) {
            if (e.getValue().getAsJsonObject().get("code").getAsString().equals(q.get("product_code"))) {
                product = e.getValue().getAsJsonObject();
            }
        }
        JsonObject order = new JsonObject();
        if (product == null) {
            return order.toString();
        }
        q.put("order", "PO" + (payOrders.size() + 1));
        payOrders.add(q);
        String name = product.get("name").getAsString();
        String price = product.get("price_month_real").getAsString();
        if (path.equals("/pay/yunos/creteOrder.htm")) {
            order.addProperty("subject_id", q.get("product_code"));
            order.addProperty("subject", name);
            order.addProperty("price", new java.math.BigDecimal(price).movePointRight(2).toPlainString());
            order.addProperty("partner_order_no", q.get("order"));
        } else if (path.equals("/efunpay/bestv/createOrder.htm")) {
            order.addProperty("tradeNum", q.get("order"));
            order.addProperty("name", name);
            order.addProperty("price", price);
        } else {
            order.addProperty("pid", q.get("product_code"));
            order.addProperty("order", q.get("order"));
            order.addProperty("extra", q.get("uid"));
            order.addProperty("pname", name);
            order.addProperty("pprice", price);
            order.addProperty("pdesc", product.get("description").getAsString());
        }
        return order.toString();
    }

    /**
     * Takes a vote, {'req_id':..,'req_time':..,'req_context':'13201:<app>,13202:<type>,13203:<resource>'},
     * and answers in the vote reply's form: status 100 when the app, a type from 1 to 3 and the
     * resource are given, else 101.
     */
    static String assess(String requestInfo) {
        JsonObject request = JsonParser.parseString(requestInfo).getAsJsonObject();
        Map<String, String> vote = new LinkedHashMap<String, String>();
        for (String field : request.get("req_context").getAsString().split(",")) {
            String[] pair = field.split(":", 2);
            vote.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        boolean taken = !vote.getOrDefault("13201", "").isEmpty() && vote.getOrDefault("13202", "").matches("[123]")
                && !vote.getOrDefault("13203", "").isEmpty();
        if (taken) {
            assessments.add(vote);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("response_id", request.get("req_id").getAsString());
        answer.addProperty("response_time", request.get("req_time").getAsString());
        answer.addProperty("response_status", taken ? "100" : "101");
        answer.addProperty("response_message", taken ? "评价成功" : "评价失败");
        return answer.toString();
    }

    /**
     * Takes a report, method=<name>&params=<Base64 of the JSON's RSA blocks, made with the public half of
     * report_private_key.pem>, and keeps it. A complaint (videoComplaint) is taken with a phone number
     * only; without one the answer asks for it ({"datas":"false"}).
     */
    static String publicPost(Map<String, String> q) throws IOException {
        Map<String, String> report = new LinkedHashMap<String, String>();
        report.put("method", q.get("method"));
        try {
            String pem = new String(Files.readAllBytes(new File(DATA.getParentFile(), "report_private_key.pem").toPath()), StandardCharsets.US_ASCII);
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] sealed = Base64.getDecoder().decode(q.get("params"));
            java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
            int block = ((RSAKey) key).getModulus().bitLength() / 8;
            for (int i = 0; i < sealed.length; i += block) {
                plain.write(cipher.doFinal(sealed, i, Math.min(block, sealed.length - i)));
            }
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(plain.toString("UTF-8")).getAsJsonObject().entrySet()) {
                report.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            return "{\"datas\":\"false\"}";
        }
        boolean taken = !"videoComplaint".equals(report.get("method")) || report.containsKey("phone");
        if (taken) {
            reports.add(report);
        }
        return "{\"datas\":\"" + taken + "\"}";
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
