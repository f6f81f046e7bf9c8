package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for the operator's push backend (push-service.example/push/push-rest/device/...): keeps the
 * devices' registrations (push token and MSISDN with the app id, version and tags) in the server's state
 * under "pushRegistrations", keyed "pushID|accountId". The app sends its fields as request headers and
 * reads the first line of the answer: register answers TS_ADDED+ (new) or TS_OK+ (known); unregister of
 * one MSISDN TS_REMOVED+, of the whole device TS_REMOVED, either TS_INVALID when nothing was registered.
 */
public final class Push {
    private Push() {
    }

    static void handle(StubServer s, HttpExchange exchange, String path) throws IOException {
        Headers h = exchange.getRequestHeaders();
        String pushId = h.getFirst("pushID");
        String account = h.getFirst("accountId");
        if (pushId == null || h.getFirst("appId") == null) {
            text(exchange, 400, "TS_BAD_REQUEST");
            return;
        }
        String answer;
        synchronized (s.state) {
            JsonObject all = s.state.getAsJsonObject("pushRegistrations");
            if (all == null) {
                all = new JsonObject();
                s.state.add("pushRegistrations", all);
            }
            if (path.endsWith("/device/register") && account != null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("pushID", pushId);
                entry.addProperty("accountId", account);
                entry.addProperty("appId", h.getFirst("appId"));
                entry.addProperty("appVersion", h.getFirst("appVersion"));
                entry.addProperty("tags", h.getFirst("tags"));
                answer = all.has(pushId + "|" + account) ? "TS_OK+" : "TS_ADDED+";
                all.add(pushId + "|" + account, entry);
            } else if (path.endsWith("/device/unregister") && account != null) {
                answer = all.remove(pushId + "|" + account) != null ? "TS_REMOVED+" : "TS_INVALID";
            } else if (path.endsWith("/device/unregister")) {
                answer = "TS_INVALID";
                for (String key : all.deepCopy().keySet()) {
                    if (key.startsWith(pushId + "|")) {
                        all.remove(key);
                        answer = "TS_REMOVED";
                    }
                }
            } else {
                text(exchange, 404, "TS_NOT_FOUND");
                return;
            }
        }
        StubServer.log("push backend: " + answer);
        text(exchange, 200, answer);
    }

    /** The MSISDN's registrations ({pushID, accountId, appId, appVersion, tags}), oldest first. */
    public static List<JsonObject> registrations(StubServer s, String msisdn) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (s.state) {
            JsonObject all = s.state.getAsJsonObject("pushRegistrations");
            for (String key : all == null ? new HashSet<String>() : all.keySet()) {
                if (key.endsWith("|" + msisdn)) found.add(all.getAsJsonObject(key));
            }
        }
        return found;
    }

    private static void text(HttpExchange exchange, int status, String line) throws IOException {
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
