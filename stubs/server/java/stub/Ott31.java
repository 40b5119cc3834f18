/*
 * Stand-in for the native screens' server (ott.example:6080, ott-api.example:6080,
 * stats.example:6080, path /ottthreepointoneI/*.jsp): it answers from stubs/server/data/ott31/db.json
 * and keeps what the app sends (profile changes, messages read, prize exchanges, orders,
 * statistics) in memory. The licence endpoints always refuse; nothing is ever paid.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Ott31 {
    /** The server's data; a test may change it as the server's operators would (e.g. publish a release). */
    public static JsonObject db;
    /** The statistics requests received at count.jsp, in order. */
    public static final List<Map<String, String>> counts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The orders created by aliyuncreateorder.jsp and qrcode.jsp, in order. */
    public static final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Reads the data file again, dropping what the app sent. */
    public static synchronized void reset() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(new File(StubServer.DATA, "ott31/db.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        counts.clear();
        orders.clear();
    }

    /** The answer to /ottthreepointoneI/{name}, or null for an unknown endpoint. */
    static synchronized String answer(String name, Map<String, String> q) {
        JsonObject user = db.getAsJsonObject("users").getAsJsonObject(q.containsKey("uid") && !q.get("uid").isEmpty() ? q.get("uid") : "1001");
        switch (name) {
            case "updateversion.jsp":
                return db.get("update").toString();
            case "home.jsp":
                return home(user).toString();
            case "accountmatch.jsp":
            case "validatelicense.jsp":
                return result("1", "设备未授权");
            case "template.jsp": {
                JsonObject template = new JsonObject();
                JsonArray products = products(q.get("packageId"));
                template.add("productList", products);
                template.addProperty("num", String.valueOf(products.size()));
                return template.toString();
            }
            case "aliyuncreateorder.jsp":
                orders.add(q);
                return result("1", null);
            case "qrcode.jsp": {
                orders.add(q);
                JsonObject qr = new JsonObject();
                qr.addProperty("uid", user.get("uid").getAsString());
                qr.addProperty("packageId", q.get("packageId"));
                qr.addProperty("qrcodeUrl", "http://ott.example:6080/img/pic.png");
                return qr.toString();
            }
            case "ispay.jsp":
                return result("0", "未支付");
            case "freecourse.jsp": {
                JsonArray free = new JsonArray();
                for (JsonElement product : products(q.get("packageId"))) {
                    for (JsonElement unit : product.getAsJsonObject().getAsJsonArray("unitList")) {
                        for (JsonElement course : unit.getAsJsonObject().getAsJsonArray("courseList")) {
                            if ("1".equals(course.getAsJsonObject().get("is_try").getAsString())) {
                                free.add(course);
                            }
                        }
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("freecourseList", free);
                return answer.toString();
            }
            case "recommend.jsp": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("packages").entrySet()) {
                    if (!e.getKey().equals(q.get("packageId")) && list.size() < 6) {
                        list.add(pkg(user, e.getKey()));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("num", String.valueOf(list.size()));
                answer.add("packageList", list);
                return answer.toString();
            }
            case "personalmessage.jsp":
                return profile(user).toString();
            case "updatepersonalmessage.jsp": {
                for (String key : new String[] {"nick_name", "sex", "birthday", "email", "phone"}) {
                    if (q.containsKey(key)) {
                        user.addProperty(key, q.get(key));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("res", "1");
                answer.add("integral", user.get("integral"));
                return answer.toString();
            }
            case "exchangeintegral.jsp": {
                JsonObject answer = new JsonObject();
                answer.add("prizesExchangeList", db.get("prizes"));
                answer.add("integralRuleList", db.get("rules"));
                return answer.toString();
            }
            case "savegiftexchange.jsp":
                return exchange(user, q.get("exchange_id"));
            case "orderrecord.jsp":
                return list("orderLogRuleList", user.get("orders"));
            case "rewardrecord.jsp":
                return list("rewardRecordList", user.get("rewards"));
            case "watchrecord.jsp":
                return list("watchRecordList", user.get("watches"));
            case "message.jsp":
                return list("messageList", user.get("messages"));
            case "updatemessagestate.jsp":
                for (JsonElement m : user.getAsJsonArray("messages")) {
                    if (m.getAsJsonObject().get("id").getAsString().equals(q.get("message_Id"))) {
                        m.getAsJsonObject().addProperty("state", "1");
                    }
                }
                return result("1", null);
            case "count.jsp":
                counts.add(q);
                return result("1", null);
            default:
                return null;
        }
    }

    /** The products of a package, or an empty list for a package the data does not know. */
    private static JsonArray products(String packageId) {
        JsonElement products = db.getAsJsonObject("templates").get(packageId);
        return products == null ? new JsonArray() : products.getAsJsonArray();
    }

    private static JsonObject home(JsonObject user) {
        JsonObject home = db.getAsJsonObject("welcome").deepCopy();
        JsonObject message = profile(user);
        int unread = 0;
        for (JsonElement m : user.getAsJsonArray("messages")) {
            if ("0".equals(m.getAsJsonObject().get("state").getAsString())) {
                unread++;
            }
        }
        message.addProperty("noreadmessage", String.valueOf(unread));
        JsonObject activity = db.getAsJsonObject("activity").deepCopy();
        activity.add("packageEntity", pkg(user, activity.get("packagesId").getAsString()));
        message.add("activityEntity", activity);
        home.add("userMessageEntity", message);
        JsonArray columns = new JsonArray();
        for (JsonElement c : db.getAsJsonArray("columns")) {
            JsonObject column = c.getAsJsonObject().deepCopy();
            JsonArray packages = new JsonArray();
            for (JsonElement id : column.remove("packages").getAsJsonArray()) {
                packages.add(pkg(user, id.getAsString()));
            }
            column.add("packageList", packages);
            columns.add(column);
        }
        home.add("columnList", columns);
        home.addProperty("sum", String.valueOf(columns.size()));
        return home;
    }

    /** A package as this user sees it: is_order is "1" once the user has an order for it. */
    private static JsonObject pkg(JsonObject user, String id) {
        JsonObject pkg = db.getAsJsonObject("packages").getAsJsonObject(id).deepCopy();
        pkg.addProperty("is_order", "0");
        for (JsonElement order : user.getAsJsonArray("orders")) {
            if (id.equals(order.getAsJsonObject().get("packageId").getAsString())) {
                pkg.addProperty("is_order", "1");
            }
        }
        return pkg;
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        for (String key : new String[] {"orders", "rewards", "watches", "messages"}) {
            profile.remove(key);
        }
        return profile;
    }

    /** Exchanges a prize for credits: the user's credits drop by the prize's price and a spend record is kept. */
    private static String exchange(JsonObject user, String prizeId) {
        for (JsonElement p : db.getAsJsonArray("prizes")) {
            JsonObject prize = p.getAsJsonObject();
            if (prize.get("id").getAsString().equals(prizeId)) {
                int credits = user.get("integral").getAsInt();
                int price = prize.get("integral_num").getAsInt();
                if (price > credits) {
                    return result("0", "积分不足");
                }
                user.addProperty("integral", String.valueOf(credits - price));
                JsonObject record = new JsonObject();
                record.addProperty("id", "r" + (user.getAsJsonArray("rewards").size() + 1));
                record.addProperty("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                record.addProperty("way", "兑换" + prize.get("name").getAsString());
                record.addProperty("type", "0");
                record.addProperty("integral_num", String.valueOf(price));
                user.getAsJsonArray("rewards").add(record);
                return result("1", null);
            }
        }
        return result("0", "没有该奖品");
    }

    private static String list(String name, JsonElement items) {
        JsonObject answer = new JsonObject();
        answer.add(name, items);
        return answer.toString();
    }

    private static String result(String res, String reason) {
        JsonObject answer = new JsonObject();
        answer.addProperty("res", res);
        if (reason != null) {
            answer.addProperty("reason", reason);
        }
        return new Gson().toJson(answer);
    }
}
