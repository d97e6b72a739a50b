/*
 * Stand-in for the app's PHP backend, which can't be had here: a small working server with state
 * of its own, run from the project's root with
 * `java stubs/backend/Backend.java PORT`. The app's URLs stay as written and
 * reach it as an HTTP proxy (http.proxyHost/http.proxyPort), so it answers proxy-form requests.
 * Settings come from settings.properties, profiles from profiles.txt beside this file; credit and
 * orders are kept per deviceID while it runs. Written for this project.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Backend {

    static final String[] SERVICES = {null, "follower", "like", "viewer", "story"};

    static class Device {
        double credit;
        String user;
        String playerId;
        final List<String> orders = new ArrayList<>();
    }

    final Properties settings = new Properties();
    final Map<String, String> profiles = new LinkedHashMap<>();
    final Map<String, Device> devices = new HashMap<>();

    Backend(Path folder) throws IOException {
        try (Reader reader = Files.newBufferedReader(folder.resolve("settings.properties"))) {
            settings.load(reader);
        }
        Map<String, String[]> users = new LinkedHashMap<>();
        Map<String, List<String>> posts = new HashMap<>();
        for (String line : Files.readAllLines(folder.resolve("profiles.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("user")) {
                users.put(f[1], f);
                posts.put(f[1], new ArrayList<>());
            } else if (f[0].equals("post")) {
                posts.get(f[1]).add("{\"node\":{\"__typename\":" + q(f[3].equals("true") ? "GraphVideo" : "GraphImage")
                        + ",\"shortcode\":" + q(f[2]) + ",\"thumbnail_src\":" + q(f[5]) + ",\"is_video\":" + f[3]
                        + ",\"thumbnail_resources\":[{\"src\":" + q(f[5]) + "}],\"edge_liked_by\":{\"count\":" + q(f[4]) + "}}}");
            }
        }
        for (String[] u : users.values()) {
            List<String> edges = posts.get(u[1]);
            profiles.put(u[1], "{\"id\":" + q(u[2]) + ",\"username\":" + q(u[1]) + ",\"profile_pic_url\":" + q(u[5])
                    + ",\"is_private\":" + u[4] + ",\"edge_followed_by\":{\"count\":" + u[3] + "}"
                    + ",\"edge_owner_to_timeline_media\":{\"count\":" + edges.size() + ",\"edges\":" + edges + "}}");
        }
    }

    static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    String setting(String key) {
        return settings.getProperty(key);
    }

    double number(String key) {
        return Double.parseDouble(setting(key));
    }

    synchronized Device device(String id) {
        Device device = devices.get(id);
        if (device == null) {
            device = new Device();
            device.credit = number("start_credit");
            devices.put(id, device);
        }
        return device;
    }

    /** Answers one request: the status and the JSON body. */
    synchronized Object[] answer(String path, Map<String, String> query, Map<String, String> body) {
        Device device = device(query.getOrDefault("deviceID", body.get("deviceID")));
        if (path.endsWith("/app/api/index.php")) {
            StringBuilder json = new StringBuilder("{");
            for (String key : new String[]{"follower", "viewer", "story"}) {
                json.append(q(key)).append(':').append(setting("price_" + key)).append(',');
            }
            json.append("\"likes\":").append(setting("price_like")).append(",\"credit\":").append(device.credit);
            for (int service = 1; service <= 4; service++) {
                String name = SERVICES[service];
                json.append(",\"service_").append(name).append("_min\":").append(setting("min_" + name))
                        .append(",\"service_").append(name).append("_max\":").append(setting("max_" + name));
            }
            for (String key : new String[]{"video_limit", "rate_reward"}) {
                json.append(',').append(q(key)).append(':').append(setting(key));
            }
            for (String key : new String[]{"custom_link", "news", "news_link"}) {
                json.append(',').append(q(key)).append(':').append(q(setting(key)));
            }
            return new Object[]{200, json.append('}').toString()};
        }
        if (path.endsWith("/api/user.php")) {
            String profile = profiles.get(query.get("uname"));
            if (profile != null && body.containsKey("deviceID")) {
                device.user = query.get("uname");
                device.playerId = body.get("player_id");
            }
            return profile == null ? new Object[]{404, "{}"} : new Object[]{200, profile};
        }
        if (path.endsWith("/app/api/credit.php")) {
            if ("reward".equals(body.get("method"))) {
                device.credit += number("rate_reward");
                return credit(true, "You earned " + setting("rate_reward") + " credits.", device);
            }
            return credit(false, "The purchase could not be verified with the store.", device);
        }
        if (path.endsWith("/app/api/order.php")) {
            int service = Integer.parseInt(body.getOrDefault("service", "0"));
            if (service < 1 || service > 4) return credit(false, "Unknown service.", device);
            String name = SERVICES[service];
            int quantity = Integer.parseInt(body.getOrDefault("quantity", "0"));
            if (quantity < number("min_" + name) || quantity > number("max_" + name)) {
                return credit(false, "Choose between " + setting("min_" + name) + " and " + setting("max_" + name) + " units.", device);
            }
            double price = number("price_" + name) * quantity;
            if (price > device.credit) return credit(false, "Not enough credit for this order.", device);
            device.credit -= price;
            device.orders.add(service + " " + body.get("url") + " " + quantity);
            return credit(true, "Your order has been received.", device);
        }
        if (path.endsWith("/app/api/credits.php")) {
            List<String> packs = new ArrayList<>();
            for (int i = 1; setting("pack." + i) != null; i++) {
                String[] p = setting("pack." + i).split(",");
                packs.add("{\"id\":" + q(p[0]) + ",\"credit\":" + q(p[1]) + ",\"product_id\":" + q(p[2])
                        + ",\"title\":" + q(p[3]) + ",\"bonus\":" + q(p[4]) + "}");
            }
            return new Object[]{200, "{\"result\":true,\"credits\":" + packs + "}"};
        }
        return new Object[]{404, "{}"};
    }

    static Object[] credit(boolean result, String message, Device device) {
        return new Object[]{200, "{\"result\":" + result + ",\"message\":" + q(message) + ",\"credit\":" + device.credit + "}"};
    }

    void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object[] answer = answer(exchange.getRequestURI().getPath(), form(exchange.getRequestURI().getRawQuery()), form(body));
        byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body + " -> " + answer[0]);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend backend = new Backend(Path.of(args.length > 1 ? args[1] : "stubs/backend"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("Backend stand-in on 127.0.0.1:" + port);
    }
}
