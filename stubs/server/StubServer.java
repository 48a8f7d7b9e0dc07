// Stand-in for the API server, which can't be reached from here: a single-file program that needs
// the JDK alone, run as `java stubs/server/StubServer.java stubs/server/seed.properties`. It serves
// HTTPS on 127.0.0.1:443 with stub.p12 (beside the seed file), keeps its state in memory, computes
// each reply from the seed and the requests before it, and prints one line a request. It also stands
// in for the billing service: every purchase stays unpaid (PENDING).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final Properties seed = new Properties();
    /** user id to the user's item copies, each {item_id, itemcopy_id} */
    private static final Map<Long, List<long[]>> inventories = new HashMap<>();
    /** iap_id to payment_status */
    private static final Map<Long, String> iaps = new HashMap<>();
    private static long lastItemCopyId;
    private static long lastIapId;

    public static void main(String[] args) throws Exception {
        Path seedFile = Path.of(args[0]);
        try (Reader reader = Files.newBufferedReader(seedFile)) { seed.load(reader); }

        char[] password = "stubpass".toCharArray();
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(KeyStore.getInstance(seedFile.resolveSibling("stub.p12").toFile(), password), password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        String key = exchange.getRequestHeaders().getFirst("app_api_key");
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " app_api_key=" + key + " Cookie=" + exchange.getRequestHeaders().getFirst("Cookie"));

        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }

        String reply;
        try {
            reply = reply(true, "ok", answer(exchange.getRequestURI().getPath(), query, key));
        } catch (IllegalArgumentException e) {
            reply = reply(false, e.getMessage(), null);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    }

    /** Gives the endpoint's fields beside success and message, or throws with the failure message. */
    private static String answer(String path, Map<String, String> query, String key) {
        switch (path) {
            case "/v1/key/app_join_key/invoke": {
                checkKey(key);
                String userId = seed.getProperty("app_join_key." + parameter(query, "app_join_key"));
                if (userId == null) throw new IllegalArgumentException("unknown app_join_key: " + query.get("app_join_key"));
                return "\"data\":" + user(Long.parseLong(userId), "");
            }
            case "/v1/add/item": {
                checkKey(key);
                long userId = knownUser(query);
                inventories.computeIfAbsent(userId, id -> new ArrayList<>())
                        .add(new long[] {number(query, "item_id"), ++lastItemCopyId});
                return null;
            }
            case "/v1/del/item": {
                checkKey(key);
                long userId = knownUser(query);
                long itemId = number(query, "item_id");
                List<long[]> copies = inventories.getOrDefault(userId, new ArrayList<>());
                for (long[] copy : copies)
                    if (copy[0] == itemId) {
                        copies.remove(copy);
                        return null;
                    }
                throw new IllegalArgumentException("user " + userId + " holds no item " + itemId);
            }
            case "/v1/inventory": {
                checkKey(key);
                StringJoiner inventory = new StringJoiner(",", "\"inventory\":[", "]");
                for (long[] copy : inventories.getOrDefault(knownUser(query), List.of()))
                    inventory.add("{\"item_id\":" + copy[0] + ",\"itemcopy_id\":" + copy[1] + "}");
                return inventory.toString();
            }
            case "/v1/add/iap": {
                checkKey(key);
                knownUser(query);
                parameter(query, "currency");
                try { Double.parseDouble(parameter(query, "sum")); }
                catch (NumberFormatException e) { throw new IllegalArgumentException("sum is not a number: " + query.get("sum")); }
                iaps.put(++lastIapId, "PENDING");
                return iap(lastIapId);
            }
            case "/v1/iap": {
                long iapId = number(query, "iap_id");
                if (!iaps.containsKey(iapId)) throw new IllegalArgumentException("unknown iap_id: " + iapId);
                return iap(iapId);
            }
            case "/get/user":
                return "\"data\":" + user(knownUser(query), "");
            case "/v1/key/toshare_key/exchange": {
                String toShareKey = parameter(query, "toshare_key");
                String userId = seed.getProperty("toshare_key." + toShareKey);
                if (userId == null) throw new IllegalArgumentException("unknown toshare_key: " + toShareKey);
                StringJoiner permissions = new StringJoiner(",", ",\"permission_list\":[", "]");
                for (String permission : seed.getProperty("permissions." + toShareKey, "").split(","))
                    if (!permission.isEmpty()) permissions.add(quote(permission));
                return "\"data\":" + user(Long.parseLong(userId), permissions.toString());
            }
            default:
                throw new IllegalArgumentException("unknown path: " + path);
        }
    }

    private static void checkKey(String key) {
        if (key == null) throw new IllegalArgumentException("missing app_api_key");
        if (!key.equals(seed.getProperty("app_api_key"))) throw new IllegalArgumentException("unknown app_api_key");
    }

    private static String parameter(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null) throw new IllegalArgumentException("missing " + name);
        return value;
    }

    private static long number(Map<String, String> query, String name) {
        try {
            return Long.parseLong(parameter(query, name));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " is not a number: " + query.get(name));
        }
    }

    private static long knownUser(Map<String, String> query) {
        long userId = number(query, "user_id");
        if (seed.getProperty("user." + userId) == null) throw new IllegalArgumentException("unknown user: " + userId);
        return userId;
    }

    private static String user(long userId, String moreFields) {
        return "{\"user_id\":" + userId + ",\"nickname\":" + quote(seed.getProperty("user." + userId)) + moreFields + "}";
    }

    private static String iap(long iapId) {
        return "\"data\":{\"iap_id\":" + iapId + ",\"payment_status\":" + quote(iaps.get(iapId)) + "}";
    }

    private static String reply(boolean success, String message, String fields) {
        return "{\"success\":" + success + ",\"message\":" + quote(message) + (fields == null ? "" : "," + fields) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
