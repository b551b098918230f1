/*
 * Stand-in for the restaurant backend of the Omenu Business app: it serves only the endpoints the app
 * calls, with in-memory state loaded fresh from data.json at each start, and computes every reply from
 * that state. Nothing is persisted or sent; reset-code mails and device registrations are only logged.
 * data.json gives dates as "minutes_ago", turned into "yyyy-MM-dd HH:mm:ss" local times at start.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class BackendStub {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> PATHS = List.of("/Auth/LoginOmenuBusiness", "/Auth/OmenuBusinessForgetPassword",
            "/Auth/OmenuBusinessChangePassword", "/Auth/OmenuBusinessDevice", "/OmenuBusiness/GetOrders",
            "/OmenuBusiness/OrderStatus", "/OmenuBusiness/GetNeedAssistant", "/OmenuBusiness/DoneNeedAssistant",
            "/OmenuBusiness/GetFeedbacks", "/OmenuBusiness/ApproveFeedback");

    private final HttpServer server;
    private final JsonArray accounts, orders, requests, feedbacks;
    private final JsonArray devices = new JsonArray();
    private final Map<String, Integer> sessions = new HashMap<>(); // token -> omega_customerid
    private final Map<String, String> mailed = new HashMap<>();    // lower-case email -> last code
    private final SecureRandom random = new SecureRandom();

    private BackendStub(int port) throws IOException {
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(
                BackendStub.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        LocalDateTime now = LocalDateTime.now();
        accounts = data.getAsJsonArray("accounts");
        orders = dated(data.getAsJsonArray("orders"), "DATES", now);
        requests = dated(data.getAsJsonArray("requests"), "date", now);
        feedbacks = dated(data.getAsJsonArray("feedbacks"), "created_at", now);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the backend stub on port " + port, e);
        }
    }

    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stub listening on http://127.0.0.1:" + stub.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String mailedCode(String email) {
        return mailed.get(email.toLowerCase());
    }

    public synchronized JsonObject order(int id) {
        return copy(find(orders, "ID", id));
    }

    public synchronized JsonObject request(int id) {
        return copy(find(requests, "id", id));
    }

    public synchronized JsonObject feedback(int id) {
        return copy(find(feedbacks, "id", id));
    }

    public synchronized JsonArray devices() {
        return devices.deepCopy();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println("backend stub: " + exchange.getRequestMethod() + " " + path);
        JsonObject reply = null;
        if (PATHS.contains(path) && "POST".equals(exchange.getRequestMethod())) {
            try {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                reply = dispatch(path, body, exchange.getRequestHeaders().getFirst("x-session"));
            } catch (RuntimeException e) {
                reply = reply("error", "Bad request: " + e.getMessage(), null);
            }
        }
        byte[] bytes = (reply == null ? "{\"error\":\"Not found\"}" : reply.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers one call to a known path; Auth/OmenuBusinessDevice and OmenuBusiness/* need a live session. */
    private synchronized JsonObject dispatch(String path, JsonObject body, String session) {
        int customer = num(body, "omega_customerid");
        boolean live = session != null && Integer.valueOf(customer).equals(sessions.get(session));
        switch (path) {
            case "/Auth/LoginOmenuBusiness": {
                JsonObject account = account(body);
                if (account == null || !str(account, "password").equals(str(body, "password"))) {
                    return reply("error", "Wrong customer id, email or password", null);
                }
                String token = new BigInteger(128, random).toString(36);
                sessions.put(token, customer);
                JsonObject user = new JsonObject();
                for (String key : new String[] {"firstname", "lastname", "email"}) {
                    user.add(key, account.get(key));
                }
                JsonObject data = new JsonObject();
                data.addProperty("session", token);
                data.addProperty("omega_customerid", customer);
                data.add("role", account.get("role"));
                data.add("has_feedback", account.get("has_feedback"));
                data.add("user", user);
                return reply("ok", "Logged in", data);
            }
            case "/Auth/OmenuBusinessForgetPassword": {
                JsonObject account = account(body);
                if (account == null) {
                    return reply("error", "Unknown email for this customer", null);
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                account.addProperty("reset_code", code);
                mailed.put(str(account, "email").toLowerCase(), code);
                System.out.println("mail to " + str(account, "email") + ": your reset code is " + code);
                return reply("ok", "Reset code sent to " + str(account, "email"), null);
            }
            case "/Auth/OmenuBusinessChangePassword": {
                JsonObject account = account(body);
                if (account == null) {
                    return reply("error", "Unknown email for this customer", null);
                }
                if (!account.has("reset_code") || !str(account, "reset_code").equals(str(body, "code").trim())) {
                    return reply("error", "Wrong code", null);
                }
                account.addProperty("password", str(body, "password"));
                account.remove("reset_code");
                return reply("ok", "Password changed", null);
            }
        }
        if (!live) {
            return reply("error", "Invalid session", null);
        }
        String from = day(str(body, "from_date"));
        String to = day(str(body, "to_date"));
        JsonObject data = new JsonObject();
        switch (path) {
            case "/Auth/OmenuBusinessDevice": {
                JsonObject device = new JsonObject();
                device.addProperty("omega_customerid", customer);
                for (String key : new String[] {"deviceid", "platform", "token"}) {
                    device.addProperty(key, str(body, key));
                }
                for (int i = devices.size() - 1; i >= 0; i--) { // a device registers again with a new token
                    if (str(devices.get(i).getAsJsonObject(), "deviceid").equals(str(device, "deviceid"))) {
                        devices.remove(i);
                    }
                }
                devices.add(device);
                System.out.println("device registered: " + device);
                return reply("ok", "Device registered", null);
            }
            case "/OmenuBusiness/GetOrders":
                boolean all = num(body, "all_orders") == 1;
                data.add("orders", select(orders, customer, "DATES", from, to, o -> all || num(o, "STATUS") == 0));
                return reply("ok", "Orders loaded", data);
            case "/OmenuBusiness/OrderStatus":
                return update(orders, "ID", num(body, "orderid"), customer, "STATUS",
                        new JsonPrimitive(num(body, "status")), "order");
            case "/OmenuBusiness/GetNeedAssistant": {
                // no dates: the live queue of open requests; else status 1 all, 0 open, -1 served
                int status = from.isEmpty() && to.isEmpty() ? 0 : num(body, "status");
                data.add("needAssistantList", select(requests, customer, "date", from, to,
                        r -> status == 1 || r.get("served").getAsBoolean() == (status == -1)));
                return reply("ok", "Assistance requests loaded", data);
            }
            case "/OmenuBusiness/DoneNeedAssistant":
                return update(requests, "id", num(body, "id"), customer, "served",
                        new JsonPrimitive(true), "assistance request");
            case "/OmenuBusiness/GetFeedbacks":
                data.add("feedbacks", select(feedbacks, customer, "created_at", from, to, f -> true));
                return reply("ok", "Feedbacks loaded", data);
            default: // ApproveFeedback
                return update(feedbacks, "id", num(body, "id"), customer, "approved", new JsonPrimitive(1), "feedback");
        }
    }

    /** The one reply shape: meta and response both carry status and message; data goes in response. */
    private static JsonObject reply(String status, String message, JsonObject data) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", status);
        meta.addProperty("message", message);
        JsonObject response = data == null ? new JsonObject() : data.deepCopy();
        response.addProperty("status", status);
        response.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        reply.add("response", response);
        return reply;
    }

    /** Sets field to value on the customer's item with that id; an unknown item is an error. */
    private static JsonObject update(JsonArray items, String key, int id, int customer, String field,
            JsonElement value, String what) {
        JsonObject o = find(items, key, id);
        if (o == null || num(o, "omega_customerid") != customer) {
            return reply("error", "Unknown " + what, null);
        }
        o.add(field, value);
        return reply("ok", "Updated " + what + " " + id, null);
    }

    /** The account matching the body's omega_customerid and email (case-insensitive), or null. */
    private JsonObject account(JsonObject body) {
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "omega_customerid") == num(body, "omega_customerid")
                    && str(a, "email").equalsIgnoreCase(str(body, "email").trim())) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    private static JsonArray dated(JsonArray items, String key, LocalDateTime now) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty(key, now.minusMinutes(o.remove("minutes_ago").getAsLong()).format(FORMAT));
        }
        return items;
    }

    private static JsonObject find(JsonArray items, String key, int id) {
        for (JsonElement e : items) {
            if (num(e.getAsJsonObject(), key) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The customer's items kept by keep whose date falls within the inclusive day bounds ("" = open). */
    private static JsonArray select(JsonArray items, int customer, String dateKey, String from, String to,
            Predicate<JsonObject> keep) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            String day = day(str(o, dateKey));
            if (num(o, "omega_customerid") == customer && keep.test(o)
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                list.add(o);
            }
        }
        return list;
    }

    private static String day(String date) {
        String d = date.trim();
        return d.length() > 10 ? d.substring(0, 10) : d;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key).trim();
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }
}
