package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Exponea campaign service (api-analytics.operator.example/campaigns/html/get) and the
 * banner images it names. Campaigns come from the seed's "campaigns" key: each one is shown to the
 * customers (MSISDNs) it lists, or to everyone when it lists none. The answer carries the campaigns as an
 * escaped JSON string in "data", as the service does; each campaign gets a square and a wide image per
 * theme, served by this server (GET /campaigns/images/ID-SIZE-THEME.png) as a solid block of the
 * campaign's colour, a darker one for the dark theme.
 */
final class Campaigns {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Campaigns() {
    }

    static void handle(StubServer s, HttpExchange exchange, String path, byte[] body) throws IOException {
        JsonObject seed = s.state.getAsJsonObject("campaigns");
        if (path.equals("/campaigns/html/get")) {
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String customer = request.getAsJsonObject("customer_ids").get("registered").getAsString();
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            JsonArray campaigns = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("list")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("msisdns") && !c.getAsJsonArray("msisdns").toString().contains("\"" + customer + "\"")) continue;
                JsonArray images = new JsonArray();
                for (String size : new String[]{"normal", "wide"}) {
                    for (String theme : new String[]{"light", "dark"}) {
                        JsonObject image = new JsonObject();
                        image.addProperty("deviceType", "phone");
                        image.addProperty("size", size);
                        image.addProperty("theme", theme);
                        image.addProperty("language", "cs");
                        image.addProperty("scale", 1);
                        image.addProperty("imageURL", host + "/campaigns/images/" + str(c, "campaignID") + "-" + size + "-" + theme + ".png");
                        images.add(image);
                    }
                }
                JsonObject android = new JsonObject();
                android.add("images", images);
                android.add("openURL", c.get("openURL"));
                android.add("howToOpen", c.get("howToOpen"));
                JsonObject platforms = new JsonObject();
                platforms.add("android", android);
                JsonObject campaign = new JsonObject();
                campaign.add("campaignID", c.get("campaignID"));
                campaign.add("campaignName", c.get("campaignName"));
                campaign.add("platforms", platforms);
                campaigns.add(campaign);
            }
            JsonObject data = new JsonObject();
            data.add("campaigns", campaigns);
            data.add("lastUpdated", seed.get("lastUpdated"));
            data.add("mainCampaignID", campaigns.size() > 0 ? campaigns.get(0).getAsJsonObject().get("campaignID") : null);
            String escaped = GSON.toJson(data).replace("\"", "\\\"");
            send(exchange, "application/json; charset=UTF-8",
                    ("{\"data\": \"" + escaped + "\", \"errors\": []}").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/campaigns/images/") && path.endsWith(".png")) {
            String[] name = path.substring("/campaigns/images/".length(), path.length() - 4).split("-");
            for (JsonElement e : seed.getAsJsonArray("list")) {
                if (name.length == 3 && str(e.getAsJsonObject(), "campaignID").equals(name[0])) {
                    Color color = Color.decode(str(e.getAsJsonObject(), "color"));
                    BufferedImage image = new BufferedImage(name[1].equals("wide") ? 720 : 360, 360, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setColor(name[2].equals("dark") ? color.darker() : color);
                    g.fillRect(0, 0, image.getWidth(), image.getHeight());
                    g.dispose();
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", png);
                    send(exchange, "image/png", png.toByteArray());
                    return;
                }
            }
            StubServer.send(exchange, 404, StubServer.gangErrors("404", "ERR_404", "Not found: " + path));
        } else {
            StubServer.send(exchange, 404, StubServer.gangErrors("404", "ERR_404", "Not found: " + path));
        }
    }

    private static String str(JsonObject o, String field) {
        return StubServer.str(o, field);
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
