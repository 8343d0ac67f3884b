/*
 * Serves a fixed set of content from a data file in place of Contentful's Content Delivery API. It
 * answers only the space, its locales, content_types and entries collections, so a single entry or
 * content type by id, the assets collection and sync all get 404 here. Contentful serves each of
 * those.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for Contentful's Content Delivery API at https://cdn.contentful.com (any space id and
 * token): the space, its locales, its content types and its entries, filtered by content_type,
 * sys.* and fields.*, in one locale with the fallback chain, ordered, paged, with the linked
 * entries and assets in "includes" down to the include depth. Its content is stubs/data/
 * contentful.json: a field value that is an object keyed by locale code differs per locale; a link
 * field holds the id it links to. Images answers for images.ctfassets.net with each asset as a
 * plain PNG in the asset's colour.
 */
public final class Contentful implements HttpHandler {
    static final String IMAGES = "images.ctfassets.net";
    private static final Pattern PATH = Pattern.compile("/spaces/([^/]+)(?:/environments/([^/]+)/(locales|content_types|entries))?/?");
    private static JsonObject data;

    static synchronized JsonObject data() {
        if (data == null) {
            try {
                data = JsonParser.parseString(StandInServer.data("contentful.json")).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
        // Any token in a Bearer header passes here, and the access_token query parameter is not
        // read, so a request using it gets 401. Contentful checks the token against the space and
        // accepts either form.
        if (auth == null || !auth.matches("Bearer \\S+")) {
            error(exchange, 401, "AccessTokenInvalid", "The access token you sent could not be found or is invalid.");
        } else if (!path.matches()) {
            error(exchange, 404, "NotFound", "The resource could not be found.");
        } else {
            Map<String, String> query = Backend.query(exchange);
            // Any space id and any environment name in the path are accepted, and entries always
            // report the master environment. Contentful answers 404 for a space or environment
            // that does not exist.
            String space = path.group(1);
            JsonObject reply;
            if (path.group(3) == null) {
                reply = sys("Space", space, null);
                reply.addProperty("name", "City guide");
                reply.add("locales", data().get("locales"));
            } else if (path.group(3).equals("locales")) {
                reply = array(data().getAsJsonArray("locales"), 0, 1000, null);
            } else if (path.group(3).equals("content_types")) {
                JsonArray types = new JsonArray();
                for (Map.Entry<String, JsonElement> type : data().getAsJsonObject("types").entrySet()) {
                    if (query.getOrDefault("sys.id", type.getKey()).equals(type.getKey())) {
                        types.add(contentType(space, type.getKey(), type.getValue().getAsJsonObject()));
                    }
                }
                reply = array(types, 0, 1000, null);
            } else {
                String locale = query.getOrDefault("locale", "");
                // locale=* gives 400 here, since no locale has that code. Contentful then returns
                // every locale's value of each field.
                if (locale.isEmpty()) {
                    locale = "en-US";
                } else if (locale(locale) == null) {
                    error(exchange, 400, "BadRequest", "Unknown locale: " + locale);
                    return;
                }
                reply = entries(space, locale, query);
            }
            StandInServer.send(exchange, 200, "application/vnd.contentful.delivery.v1+json", reply.toString());
        }
    }

    private static JsonObject entries(String space, String locale, Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data().getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            boolean match = true;
            // Parameters other than content_type, sys.*, fields.*, order, skip, limit, include and
            // locale (select and query, for instance) are ignored here. Contentful acts on them.
            for (Map.Entry<String, String> param : query.entrySet()) {
                String key = param.getKey();
                if (key.equals("content_type")) {
                    match &= entry.get("type").getAsString().equals(param.getValue());
                } else if (key.startsWith("sys.") || key.startsWith("fields.")) {
                    match &= matches(value(entry, key, locale), param.getValue());
                }
            }
            if (match) {
                found.add(entry);
            }
        }
        String order = query.get("order");
        if (order != null) {
            Comparator<JsonObject> by = (a, b) -> 0;
            for (String key : order.split(",")) {
                String field = key.replaceFirst("^-", "");
                Comparator<JsonObject> one = (a, b) -> compare(value(a, field, locale), value(b, field, locale));
                by = by.thenComparing(key.startsWith("-") ? one.reversed() : one);
            }
            found.sort(by);
        }
        int skip = Integer.parseInt(query.getOrDefault("skip", "0"));
        int limit = Math.min(1000, Integer.parseInt(query.getOrDefault("limit", "100")));
        JsonArray items = new JsonArray();
        Map<String, JsonObject> linked = new LinkedHashMap<>();
        List<JsonObject> level = found.subList(Math.min(skip, found.size()), Math.min(skip + limit, found.size()));
        for (JsonObject entry : level) {
            items.add(entry(space, entry, locale));
            linked.put("Entry:" + entry.get("id").getAsString(), null);
        }
        // Each level adds what the one before links to, down to the include depth (default 1).
        int depth = Math.min(10, Integer.parseInt(query.getOrDefault("include", "1")));
        for (int i = 0; i < depth && !level.isEmpty(); i++) {
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject entry : level) {
                JsonObject type = data().getAsJsonObject("types").getAsJsonObject(entry.get("type").getAsString());
                for (String field : entry.getAsJsonObject("fields").keySet()) {
                    String kind = type.get(field).getAsString().replace("[]", "");
                    JsonElement ids = localized(entry.getAsJsonObject("fields").get(field), locale);
                    if (ids == null || !(kind.equals("Asset") || kind.equals("Entry"))) {
                        continue;
                    }
                    for (JsonElement id : ids.isJsonArray() ? ids.getAsJsonArray() : List.of(ids)) {
                        String key = kind + ":" + id.getAsString();
                        JsonObject target = kind.equals("Asset") ? asset(space, id.getAsString(), locale) : find(id.getAsString());
                        if (!linked.containsKey(key) && target != null) {
                            linked.put(key, kind.equals("Asset") ? target : entry(space, target, locale));
                            if (kind.equals("Entry")) {
                                next.add(target);
                            }
                        }
                    }
                }
            }
            level = next;
        }
        JsonObject includes = new JsonObject();
        includes.add("Entry", new JsonArray());
        includes.add("Asset", new JsonArray());
        for (Map.Entry<String, JsonObject> link : linked.entrySet()) {
            if (link.getValue() != null) {
                includes.getAsJsonArray(link.getKey().substring(0, 5)).add(link.getValue());
            }
        }
        JsonObject reply = array(items, skip, limit, includes);
        reply.addProperty("total", found.size());
        return reply;
    }

    private static JsonObject entry(String space, JsonObject entry, String locale) {
        String id = entry.get("id").getAsString();
        JsonObject type = data().getAsJsonObject("types").getAsJsonObject(entry.get("type").getAsString());
        JsonObject reply = sys("Entry", id, locale);
        JsonObject sys = reply.getAsJsonObject("sys");
        sys.add("space", link("Space", space));
        sys.add("environment", link("Environment", "master"));
        sys.add("contentType", link("ContentType", entry.get("type").getAsString()));
        // Every entry reports revision 1 and the same time for createdAt and updatedAt, taken from
        // the data file or a fixed default.
        sys.addProperty("revision", 1);
        sys.addProperty("createdAt", created(entry));
        sys.addProperty("updatedAt", created(entry));
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> field : entry.getAsJsonObject("fields").entrySet()) {
            JsonElement value = localized(field.getValue(), locale);
            String kind = type.get(field.getKey()).getAsString();
            if (value != null && (kind.startsWith("Asset") || kind.startsWith("Entry"))) {
                JsonArray links = new JsonArray();
                for (JsonElement target : value.isJsonArray() ? value.getAsJsonArray() : List.of(value)) {
                    links.add(link(kind.replace("[]", ""), target.getAsString()));
                }
                value = kind.endsWith("[]") ? links : links.get(0);
            }
            if (value != null) {
                fields.add(field.getKey(), value);
            }
        }
        reply.add("fields", fields);
        return reply;
    }

    /** An asset of the data file, its file a PNG on the images host; null for an unknown id. */
    private static JsonObject asset(String space, String id, String locale) {
        if (!data().getAsJsonObject("assets").has(id)) {
            return null;
        }
        JsonObject details = new JsonObject();
        JsonObject image = new JsonObject();
        // Every asset reports the same 96 by 64 size, no byte size, and its id as title, whatever
        // the data holds for it.
        image.addProperty("width", 96);
        image.addProperty("height", 64);
        details.add("image", image);
        JsonObject file = new JsonObject();
        file.addProperty("url", "//" + IMAGES + "/" + space + "/" + id + "/" + Integer.toHexString(id.hashCode()) + "/" + id + ".png");
        file.addProperty("fileName", id + ".png");
        file.addProperty("contentType", "image/png");
        file.add("details", details);
        JsonObject fields = new JsonObject();
        fields.addProperty("title", id);
        fields.add("file", file);
        JsonObject reply = sys("Asset", id, locale);
        reply.getAsJsonObject("sys").add("space", link("Space", space));
        reply.add("fields", fields);
        return reply;
    }

    private static JsonObject contentType(String space, String id, JsonObject fields) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            String kind = field.getValue().getAsString();
            JsonObject one = new JsonObject();
            one.addProperty("id", field.getKey());
            one.addProperty("name", field.getKey());
            one.addProperty("localized", true);
            String item = kind.replace("[]", "");
            boolean link = item.equals("Asset") || item.equals("Entry");
            one.addProperty("type", kind.endsWith("[]") ? "Array" : link ? "Link" : kind);
            if (kind.endsWith("[]")) {
                JsonObject items = new JsonObject();
                items.addProperty("type", link ? "Link" : item);
                if (link) {
                    items.addProperty("linkType", item);
                }
                one.add("items", items);
            } else if (link) {
                one.addProperty("linkType", item);
            }
            list.add(one);
        }
        JsonObject reply = sys("ContentType", id, null);
        reply.getAsJsonObject("sys").add("space", link("Space", space));
        reply.addProperty("name", id);
        reply.addProperty("displayField", fields.keySet().iterator().next());
        reply.add("fields", list);
        return reply;
    }

    /** The value in this locale, else along its fallback chain; null when none has one. */
    private static JsonElement localized(JsonElement value, String locale) {
        if (!value.isJsonObject() || !value.getAsJsonObject().has("en-US")) {
            return value;
        }
        for (JsonObject code = locale(locale); code != null; code = code.has("fallbackCode") ? locale(code.get("fallbackCode").getAsString()) : null) {
            JsonElement one = value.getAsJsonObject().get(code.get("code").getAsString());
            if (one != null) {
                return one;
            }
        }
        return null;
    }

    private static JsonObject locale(String code) {
        for (JsonElement locale : data().getAsJsonArray("locales")) {
            if (locale.getAsJsonObject().get("code").getAsString().equals(code)) {
                return locale.getAsJsonObject();
            }
        }
        return null;
    }

    private static String created(JsonObject entry) {
        return entry.has("createdAt") ? entry.get("createdAt").getAsString() : "2017-01-01T00:00:00.000Z";
    }

    private static JsonObject find(String id) {
        for (JsonElement entry : data().getAsJsonArray("entries")) {
            if (entry.getAsJsonObject().get("id").getAsString().equals(id)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** A query path's value on an entry: sys.id, sys.createdAt, sys.updatedAt or fields.name. */
    private static JsonElement value(JsonObject entry, String path, String locale) {
        switch (path) {
            case "sys.id":
                return entry.get("id");
            case "sys.createdAt":
            case "sys.updatedAt":
                return new JsonPrimitive(created(entry));
            default:
                JsonElement field = entry.getAsJsonObject("fields").get(path.replaceFirst("^fields\\.", ""));
                return path.startsWith("fields.") && field != null ? localized(field, locale) : null;
        }
    }

    /** Equality as the query string gives it; an array field matches when one element does. */
    private static boolean matches(JsonElement value, String wanted) {
        if (value == null || value.isJsonNull()) {
            return false;
        }
        if (value.isJsonArray()) {
            for (JsonElement one : value.getAsJsonArray()) {
                if (matches(one, wanted)) {
                    return true;
                }
            }
            return false;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            try {
                return value.getAsDouble() == Double.parseDouble(wanted);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return value.isJsonPrimitive() && value.getAsString().equals(wanted);
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.toString().compareTo(b.toString());
    }

    private static JsonObject array(JsonArray items, int skip, int limit, JsonObject includes) {
        JsonObject reply = sys("Array", null, null);
        reply.addProperty("total", items.size());
        reply.addProperty("skip", skip);
        reply.addProperty("limit", limit);
        reply.add("items", items);
        if (includes != null) {
            reply.add("includes", includes);
        }
        return reply;
    }

    private static JsonObject sys(String type, String id, String locale) {
        JsonObject sys = new JsonObject();
        sys.addProperty("type", type);
        if (id != null) {
            sys.addProperty("id", id);
        }
        if (locale != null) {
            sys.addProperty("locale", locale);
        }
        JsonObject reply = new JsonObject();
        reply.add("sys", sys);
        return reply;
    }

    private static JsonObject link(String type, String id) {
        JsonObject link = sys("Link", id, null);
        link.getAsJsonObject("sys").addProperty("linkType", type);
        return link;
    }

    private static void error(HttpExchange exchange, int status, String id, String message) throws IOException {
        JsonObject reply = sys("Error", id, null);
        reply.addProperty("message", message);
        StandInServer.send(exchange, status, "application/vnd.contentful.delivery.v1+json", reply.toString());
    }

    /** One asset's placeholder: a PNG of the asset's colour from the data file. */
    private static byte[] png(String id) throws IOException {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(data().getAsJsonObject("assets").get(id).getAsString()).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Answers https://images.ctfassets.net/{space}/{asset id}/{hash}/{name}: the asset's PNG. */
    static final class Images implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // Image API query parameters such as w, h or fm are not read, so the reply is always
            // the same 96 by 64 PNG. The Contentful images host resizes or converts on request.
            String[] parts = exchange.getRequestURI().getPath().split("/");
            if (parts.length == 5 && data().getAsJsonObject("assets").has(parts[2])) {
                // As an image server does, so that Volley's disk cache may answer offline.
                exchange.getResponseHeaders().set("Cache-Control", "public, max-age=31536000");
                StandInServer.send(exchange, 200, "image/png", png(parts[2]));
            } else {
                StandInServer.send(exchange, 404, "text/plain", "Not found");
            }
        }
    }
}
