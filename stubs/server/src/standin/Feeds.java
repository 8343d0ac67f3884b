package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the events feed (events.example/feed/en and /feed/ar, its images under /img/),
 * the weather feed (weather.example/forecast) and the recent notifications
 * (notify.example/notifyWeb/webapi/notify/recent), served from stubs/data/events.json,
 * weather.json and notify.json, and for the feedback page (feedback.example/HappyMeter/...): a
 * rating form that posts back to it and is answered with a thank-you. Texts there are {"en", "ar"} pairs; event dates carry no year
 * and are put into the current one; the forecast days start today.
 */
public final class Feeds implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String json = "application/json; charset=utf-8";
        if (host.equals("events.example") && path.matches("/feed/(en|ar)")) {
            StandInServer.send(exchange, 200, json, events(path.substring(6)).toString());
        } else if (host.equals("events.example") && path.startsWith("/img/")) {
            StandInServer.send(exchange, 200, "image/png", image(path));
        } else if (host.equals("weather.example") && path.equals("/forecast")) {
            StandInServer.send(exchange, 200, json, weather().toString());
        } else if (host.equals("notify.example") && path.equals("/notifyWeb/webapi/notify/recent")) {
            StandInServer.send(exchange, 200, json, StandInServer.data("notify.json"));
        } else if (host.equals("feedback.example") && path.equals("/HappyMeter/mobileHappinessProccessor")) {
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", exchange.getRequestMethod().equals("POST")
                    ? "<html><body><p>Thank you for your feedback.</p></body></html>"
                    : "<html><body><form method=\"post\"><p>How happy are you with this service?</p>"
                    + "<label><input type=\"radio\" name=\"rating\" value=\"3\">Happy</label> "
                    + "<label><input type=\"radio\" name=\"rating\" value=\"2\">Neutral</label> "
                    + "<label><input type=\"radio\" name=\"rating\" value=\"1\">Unhappy</label> "
                    + "<button type=\"submit\">Send</button></form></body></html>");
        } else {
            StandInServer.send(exchange, 404, "text/plain", "not found");
        }
    }

    /** {"success": true, "result": {"events": [...]}} in one language, with each event's categories. */
    private static JsonObject events(String lang) throws IOException {
        JsonObject data = JsonParser.parseString(StandInServer.data("events.json")).getAsJsonObject();
        JsonObject titles = data.getAsJsonObject("categories");
        String year = LocalDate.now().getYear() + "-";
        JsonArray events = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject event = (JsonObject) local(e, lang);
            event.addProperty("startDate", year + event.get("startDate").getAsString());
            event.addProperty("endDate", year + event.get("endDate").getAsString());
            JsonArray categories = new JsonArray();
            for (JsonElement id : event.getAsJsonArray("categoryIds")) {
                JsonObject category = new JsonObject();
                category.add("id", id);
                category.add("title", local(titles.get(id.getAsString()), lang));
                categories.add(category);
            }
            event.add("categories", categories);
            events.add(event);
        }
        JsonObject result = new JsonObject();
        result.add("events", events);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("result", result);
        return reply;
    }

    /** The element with each {"en", "ar"} pair replaced by its text in lang. */
    private static JsonElement local(JsonElement element, String lang) {
        if (!element.isJsonObject()) {
            return element;
        }
        JsonObject object = element.getAsJsonObject();
        if (object.has(lang) && object.size() == 2) {
            return object.get(lang);
        }
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            copy.add(entry.getKey(), local(entry.getValue(), lang));
        }
        return copy;
    }

    /** The current conditions, and the forecast with day and date from today on. */
    private static JsonObject weather() throws IOException {
        JsonObject weather = JsonParser.parseString(StandInServer.data("weather.json")).getAsJsonObject();
        LocalDate day = LocalDate.now();
        for (JsonElement f : weather.getAsJsonArray("forecast")) {
            f.getAsJsonObject().addProperty("day", day.format(DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH)));
            f.getAsJsonObject().addProperty("date", day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
            day = day.plusDays(1);
        }
        return weather;
    }

    /** A plain picture in a colour of its own for each image name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(300, 190, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 300, 190);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
