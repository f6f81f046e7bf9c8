package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the operator's detail screens' part of the selfcare API: the data-limit
 * top-up offer and order, the service overview, and the tariff price matrices (CSV). Its data is
 * the seed's "details" key; an order raises the subscriber's data limit in the state.
 */
final class Details {
    private Details() {
    }

    static void register(StubServer s) {
        JsonObject details = s.state.getAsJsonObject("details");
        s.api.put("/datalimit/gettopupoffer", call -> {
            JsonArray actions = new JsonArray();
            JsonObject order = new JsonObject();
            order.addProperty("name", "fupLimit.orderFupLimitTopUp");
            order.addProperty("allowed", true);
            actions.add(order);
            call.answer.add("allowedActions", actions);
            JsonObject data = new JsonObject();
            data.add("topUpAmountToOffer", details.getAsJsonArray("topUpOffers"));
            return data;
        });
        s.api.put("/datalimit/orderdatalimittopup", call -> {
            String amount = StubServer.str(call.serviceData(), "topUpAmount");
            JsonObject offer = null;
            for (JsonElement e : details.getAsJsonArray("topUpOffers")) {
                if (amount.equals(StubServer.str(e.getAsJsonObject(), "topUpAmount"))) offer = e.getAsJsonObject();
            }
            if (offer == null) {
                throw new StubServer.ApiFault("1201", "ERR_TOP_UP_OFFER", "Nabídka " + amount + " neexistuje.");
            }
            raiseDataLimit(s, call.subscriber, bytes(amount));
            call.answer.addProperty("omsStatus", "SUBMITTED");
            return null;
        });
        s.api.put("/dashboard/getservicesoverview", call -> {
            // Only the categories asked for, and only active offerings when onlyActive is set.
            Set<String> asked = new HashSet<>();
            for (JsonElement c : call.serviceData().getAsJsonArray("categories")) {
                asked.add(StubServer.str(c.getAsJsonObject(), "category"));
            }
            boolean onlyActive = call.serviceData().get("onlyActive").getAsBoolean();
            JsonArray offerings = new JsonArray();
            JsonElement own = details.getAsJsonObject("serviceOverview").get(call.subscriber);
            for (JsonElement e : own == null ? new JsonArray() : own.getAsJsonArray()) {
                JsonObject offering = e.getAsJsonObject();
                boolean inAsked = false;
                for (JsonElement c : offering.getAsJsonArray("singleShotCategories")) {
                    inAsked |= asked.contains(c.getAsString());
                }
                if (inAsked && (!onlyActive || "A".equals(StubServer.str(offering, "serviceStatus")))) {
                    offerings.add(offering);
                }
            }
            JsonObject data = new JsonObject();
            data.add("jsonOfferings", offerings);
            return data;
        });
    }

    /** GET /dcpublic/matrix_cz.csv and matrix_en.csv: the seed's rows, ';'-separated. */
    static void matrix(StubServer s, HttpExchange exchange, String path) throws IOException {
        String lang = path.substring(path.lastIndexOf('_') + 1, path.length() - ".csv".length());
        JsonElement rows = s.state.getAsJsonObject("details").getAsJsonObject("matrices").get(lang);
        if (rows == null) {
            StubServer.send(exchange, 404, StubServer.gangErrors("404", "ERR_404", "Not found: " + path));
            return;
        }
        StringBuilder csv = new StringBuilder();
        for (JsonElement row : rows.getAsJsonArray()) {
            csv.append(row.getAsString()).append("\r\n");
        }
        byte[] bytes = csv.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/csv; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An offer's amount such as FUP_TOPUP_1_GB in bytes. */
    static long bytes(String topUpAmount) {
        Matcher m = Pattern.compile("_([0-9]+)_(MB|GB)").matcher(topUpAmount);
        if (!m.find()) throw new StubServer.ApiFault("1201", "ERR_TOP_UP_OFFER", "Neznámé množství " + topUpAmount);
        return Long.parseLong(m.group(1)) << (m.group(2).equals("GB") ? 30 : 20);
    }

    /** Adds the bytes to the total of the subscriber's DATA usage counter (AccountData's seed). */
    static void raiseDataLimit(StubServer s, String msisdn, long bytes) {
        JsonObject own = AccountData.subscriber(s.state.getAsJsonObject("accountData"), msisdn);
        for (JsonElement e : own.getAsJsonObject("usage").getAsJsonArray("usage")) {
            JsonObject counter = e.getAsJsonObject();
            if ("DATA".equals(StubServer.str(counter, "category")) && counter.has("total")) {
                counter.addProperty("total", String.valueOf(counter.get("total").getAsLong() + bytes));
                return;
            }
        }
        throw new StubServer.ApiFault("1202", "ERR_NO_DATA_LIMIT", "Číslo " + msisdn + " nemá datový limit.");
    }
}
