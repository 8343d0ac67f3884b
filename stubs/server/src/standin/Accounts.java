/*
 * Dispatches each request on its method and path, and returns false for any other pair so the
 * caller can try other handlers. Register keeps a user under the lower-cased email and answers 409
 * for a duplicate. Login checks the password and records a random auth code in Backend.SESSIONS,
 * the map it shares with the rest of the server, which Backend.user uses to resolve the profile
 * calls. So register must come before login, and login before the profile calls. Translate maps
 * letter pairs first, then single letters.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the backend's account calls: register, login, session, logout, profile and
 * translate. Users live in memory while the server runs; the profile has the field names of the
 * app's models.Login (login, nameEN, nameAR, passportNo, nationality, regionCode, contactNo).
 */
final class Accounts {
    private static final class User {
        final String password;
        final JsonObject profile;

        User(String password, JsonObject profile) {
            this.password = password;
            this.profile = profile;
        }
    }

    // Lower-case email -> user.
    private final Map<String, User> users = new ConcurrentHashMap<>();
    // Latin letters (pairs first) -> Arabic letters: "translate" spells a name in Arabic.
    private static final Map<String, String> LETTERS = Map.ofEntries(
            Map.entry("sh", "ش"), Map.entry("kh", "خ"), Map.entry("th", "ث"), Map.entry("gh", "غ"),
            Map.entry("dh", "ذ"), Map.entry("ch", "تش"), Map.entry("ee", "ي"), Map.entry("oo", "و"),
            Map.entry("ou", "و"), Map.entry("ai", "اي"), Map.entry("a", "ا"), Map.entry("b", "ب"),
            Map.entry("c", "ك"), Map.entry("d", "د"), Map.entry("f", "ف"), Map.entry("g", "ج"),
            Map.entry("h", "ه"), Map.entry("i", "ي"), Map.entry("j", "ج"), Map.entry("k", "ك"),
            Map.entry("l", "ل"), Map.entry("m", "م"), Map.entry("n", "ن"), Map.entry("o", "و"),
            Map.entry("p", "ب"), Map.entry("q", "ق"), Map.entry("r", "ر"), Map.entry("s", "س"),
            Map.entry("t", "ت"), Map.entry("u", "و"), Map.entry("v", "ف"), Map.entry("w", "و"),
            Map.entry("x", "كس"), Map.entry("y", "ي"), Map.entry("z", "ز"), Map.entry(" ", " "));

    boolean handle(String path, HttpExchange exchange) throws IOException {
        switch (exchange.getRequestMethod() + " " + path) {
            case "POST register":
                register(Backend.json(exchange), exchange);
                return true;
            case "POST login":
            case "POST session":
                login(path, Backend.json(exchange), exchange);
                return true;
            case "POST logout":
                // Ends the caller's auth code; one that has ended already stays ended.
                String auth = exchange.getRequestHeaders().getFirst("auth_code");
                if (auth != null) {
                    Backend.SESSIONS.remove(auth);
                }
                Backend.ok(exchange, JsonNull.INSTANCE);
                return true;
            case "GET profile":
                String email = Backend.user(exchange);
                if (email != null && !email.equalsIgnoreCase(Backend.query(exchange).get("email"))) {
                    Backend.error(exchange, 403, 1004, "This profile is not yours", "هذا الملف ليس لك");
                } else if (email != null) {
                    Backend.ok(exchange, users.get(email).profile);
                }
                return true;
            case "POST profile":
                updateProfile(exchange);
                return true;
            case "GET translate":
                JsonObject body = new JsonObject();
                body.addProperty("text", toArabic(Backend.query(exchange).getOrDefault("text", "")));
                Backend.ok(exchange, body);
                return true;
            default:
                return false;
        }
    }

    private void register(JsonObject request, HttpExchange exchange) throws IOException {
        String nameEn = text(request, "nameEn");
        String nameAr = text(request, "nameAr");
        String email = text(request, "email").toLowerCase(Locale.ROOT);
        String password = text(request, "password");
        if (nameEn.isEmpty() || nameAr.isEmpty() || email.isEmpty() || password.isEmpty()) {
            Backend.error(exchange, 400, 1001, "Please fill in all fields", "يرجى تعبئة جميع الحقول");
            return;
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("login", email);
        profile.addProperty("nameEN", nameEn);
        profile.addProperty("nameAR", nameAr);
        profile.addProperty("passportNo", "");
        profile.addProperty("nationality", 0);
        profile.addProperty("regionCode", "");
        profile.addProperty("contactNo", "");
        if (users.putIfAbsent(email, new User(password, profile)) != null) {
            Backend.error(exchange, 409, 1002, "This email is already registered", "هذا البريد الإلكتروني مسجل مسبقا");
            return;
        }
        Backend.ok(exchange, new JsonPrimitive(email));
    }

    // "login" hands out an auth code with the profile, "session" only a new auth code.
    private void login(String path, JsonObject request, HttpExchange exchange) throws IOException {
        String email = text(request, "username").toLowerCase(Locale.ROOT);
        User user = users.get(email);
        if (user == null || !user.password.equals(text(request, "password"))) {
            Backend.error(exchange, 403, 1003, "Wrong email or password", "البريد الإلكتروني أو كلمة المرور غير صحيحة");
            return;
        }
        String auth = UUID.randomUUID().toString();
        Backend.SESSIONS.put(auth, email);
        JsonObject body = new JsonObject();
        body.addProperty("authCode", auth);
        if (path.equals("login")) {
            body.add("profile", user.profile);
        }
        Backend.ok(exchange, body);
    }

    private void updateProfile(HttpExchange exchange) throws IOException {
        String email = Backend.user(exchange);
        if (email == null) {
            return;
        }
        JsonObject request = Backend.json(exchange);
        String nationality = request.has("nationality") ? text(request, "nationality") : "";
        if (!nationality.matches("\\d{0,9}")) {
            Backend.error(exchange, 400, 1005, "Nationality is not valid", "الجنسية غير صحيحة");
            return;
        }
        JsonObject profile = users.get(email).profile;
        for (String key : new String[]{"nameEN", "nameAR", "passportNo", "regionCode", "contactNo"}) {
            if (request.has(key)) {
                profile.addProperty(key, text(request, key));
            }
        }
        if (!nationality.isEmpty()) {
            profile.addProperty("nationality", Integer.parseInt(nationality));
        }
        Backend.ok(exchange, profile);
    }

    private static String toArabic(String latin) {
        StringBuilder arabic = new StringBuilder();
        String text = latin.toLowerCase(Locale.ROOT);
        for (int i = 0; i < text.length(); ) {
            char c = text.charAt(i);
            boolean wordStart = i == 0 || text.charAt(i - 1) == ' ';
            if (i + 1 < text.length() && LETTERS.containsKey(text.substring(i, i + 2))) {
                arabic.append(LETTERS.get(text.substring(i, i + 2)));
                i += 2;
                continue;
            }
            // A doubled letter is written once; a short "e" is an alef at the start of a word and
            // not written inside one; other signs are left out.
            if (i == 0 || c != text.charAt(i - 1) || c == ' ') {
                arabic.append(c == 'e' ? (wordStart ? "ا" : "") : LETTERS.getOrDefault(String.valueOf(c), ""));
            }
            i++;
        }
        return arabic.toString().trim();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
