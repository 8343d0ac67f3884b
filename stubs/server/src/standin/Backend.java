package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's mobile backend at https://mock-api.example/mobile/: replies are
 * {"success": true, "body": ...}; refusals carry an HTTP error status and
 * {"success": false, "errors": [{"code", "en", "ar"}]}, and a missing or ended auth code
 * ("auth_code" header) gets 401. Accounts and Visas answer their own paths.
 */
public final class Backend implements HttpHandler {
    static final Gson GSON = new Gson();
    // Auth code -> email of the user it was handed to.
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    private final Accounts accounts = new Accounts();
    private final Visas visas = new Visas();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/mobile/", "");
        if (!accounts.handle(path, exchange) && !visas.handle(path, exchange)) {
            error(exchange, 404, 404, "Unknown address", "عنوان غير معروف");
        }
    }

    /**
     * The email of the caller's session, or null after a 401 reply has been sent.
     */
    static String user(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("auth_code");
        String email = auth == null ? null : SESSIONS.get(auth);
        if (email == null) {
            error(exchange, 401, 401, "Your session has ended", "انتهت جلستك");
        }
        return email;
    }

    static JsonObject json(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static void ok(HttpExchange exchange, JsonElement body) throws IOException {
        ok(exchange, body, false);
    }

    /** ascii: non-ASCII characters go as JSON unicode escapes, which read the same in any charset. */
    static void ok(HttpExchange exchange, JsonElement body, boolean ascii) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("body", body);
        String text = reply.toString();
        if (ascii) {
            StringBuilder escaped = new StringBuilder();
            for (char c : text.toCharArray()) {
                escaped.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
            }
            text = escaped.toString();
        }
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", text);
    }

    static void error(HttpExchange exchange, int status, long code, String en, String ar) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("en", en);
        error.addProperty("ar", ar);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.add("errors", errors);
        StandInServer.send(exchange, status, "application/json; charset=utf-8", reply.toString());
    }
}
