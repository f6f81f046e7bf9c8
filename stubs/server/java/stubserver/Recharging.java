package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the operator's recharging from the invoice and the Christmas data day:
 * the limit and its use, the ongoing orders and the history, creating an order (validateOnly sends
 * an SMS code, printed in the log; the order is made with that code), deleting one, and the weekday
 * data bundles with their activation. Its data is the seed's "recharging" and "christmas" keys, per
 * MSISDN; writes change them.
 */
final class Recharging {
    private static final String[] WEEKDAYS = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};

    private Recharging() {
    }

    static void register(StubServer s) {
        SecureRandom random = new SecureRandom();
        /* Verification id handed out by a validateOnly call → the SMS code sent for it. */
        Map<String, String> pending = new ConcurrentHashMap<>();
        s.api.put("/recharging/getrecharginginfo", call -> {
            JsonObject own = own(s, "recharging", call);
            JsonObject data = new JsonObject();
            data.add("rechargingLimit", own.get("limit"));
            data.add("rechargingLimitConsumption", own.get("consumption"));
            data.add("lastRechargedNumber", own.get("lastRechargedNumber"));
            return data;
        });
        s.api.put("/recharging/getlistofrechargingorders", call -> {
            JsonObject data = new JsonObject();
            data.add("rechargingOrders", own(s, "recharging", call).get("orders"));
            return data;
        });
        s.api.put("/recharging/getrecharginghistory", call -> {
            JsonObject data = new JsonObject();
            data.add("rechargingTransactions", own(s, "recharging", call).get("history"));
            return data;
        });
        s.api.put("/recharging/createrechargingordersgroup", call -> {
            JsonObject own = own(s, "recharging", call);
            JsonObject data = call.serviceData();
            JsonElement validateOnly = call.body.get("validateOnly");
            JsonObject answer = new JsonObject();
            if (validateOnly != null && validateOnly.getAsBoolean()) {
                String id = UUID.randomUUID().toString();
                String code = String.format("%06d", random.nextInt(1_000_000));
                pending.put(id, code);
                String to = StubServer.str(call.account, "msisdn");
                StubServer.log("SMS to " + to + ": Kod pro dobijeni je " + code + ".");
                answer.addProperty("otpCode", id);
                answer.addProperty("otpSentToMsisdn", to);
                return answer;
            }
            String code = pending.get(StubServer.str(data, "otpCode"));
            if (code == null || !code.equals(StubServer.str(data, "oneTimePassword"))) {
                throw new StubServer.ApiFault("1107", "ERR_OTP_INVALID", "Nesprávný kód z SMS.");
            }
            pending.remove(StubServer.str(data, "otpCode"));
            for (JsonElement e : data.getAsJsonArray("rechargingOrders")) {
                JsonObject order = e.getAsJsonObject().deepCopy();
                if ("ONETIME".equals(StubServer.str(order, "orderType"))) {
                    // A one-time order is carried out at once: it uses the limit and goes to the history.
                    double amount = order.get("rechargingAmount").getAsDouble();
                    own.addProperty("consumption", own.get("consumption").getAsDouble() + amount);
                    JsonObject done = new JsonObject();
                    done.addProperty("rechargingDate", java.time.OffsetDateTime.now().toString());
                    done.addProperty("rechargingResultSuccess", true);
                    done.addProperty("rechargingResult", "OK");
                    done.add("receiver", order.getAsJsonArray("receivers").get(0));
                    done.addProperty("sender", call.subscriber);
                    done.addProperty("rechargingAmount", amount);
                    done.add("nickname", order.get("nickname"));
                    own.getAsJsonArray("history").add(done);
                } else {
                    order.addProperty("rechargingOrderId", "RO" + (1000 + random.nextInt(9000)));
                    own.getAsJsonArray("orders").add(order);
                }
            }
            return answer;
        });
        s.api.put("/recharging/deleterechargingorder", call -> {
            String id = StubServer.str(call.serviceData(), "rechargingOrderId");
            JsonArray orders = own(s, "recharging", call).getAsJsonArray("orders");
            for (int i = 0; i < orders.size(); i++) {
                if (id.equals(StubServer.str(orders.get(i).getAsJsonObject(), "rechargingOrderId"))) {
                    orders.remove(i);
                    return JsonNull.INSTANCE;
                }
            }
            throw new StubServer.ApiFault("1108", "ERR_ORDER_NOT_FOUND", "Příkaz " + id + " neexistuje.");
        });
        s.api.put("/internetbundles/getinternetbundlesstatus", call -> {
            // One offering per weekday (codes PO7953..PO7959); the active one is the chosen day.
            String active = StubServer.str(own(s, "christmas", call), "active");
            JsonArray offerings = new JsonArray();
            JsonArray actions = new JsonArray();
            for (int i = 0; i < WEEKDAYS.length; i++) {
                String code = "PO" + (7953 + i);
                JsonObject offering = new JsonObject();
                offering.addProperty("offeringCode", code);
                offering.addProperty("offeringName", "Neomezená data " + WEEKDAYS[i]);
                offering.addProperty("serviceStatus", code.equals(active) ? "A" : "D");
                JsonArray assets = new JsonArray();
                JsonObject asset = new JsonObject();
                asset.addProperty("assetId", "X" + code);
                asset.addProperty("status", code.equals(active) ? "ACTIVE" : "INACTIVE");
                assets.add(asset);
                offering.add("assetInstances", assets);
                offerings.add(offering);
                JsonObject action = new JsonObject();
                action.addProperty("name", "activate." + code);
                action.addProperty("allowed", active.isEmpty());
                actions.add(action);
            }
            call.answer.add("allowedActions", actions);
            JsonObject data = new JsonObject();
            data.add("jsonOfferings", offerings);
            return data;
        });
        s.api.put("/internetbundles/getfavoritedataweekday", call -> {
            JsonObject data = new JsonObject();
            data.add("weekday", own(s, "christmas", call).get("favorite"));
            return data;
        });
        s.api.put("/internetbundles/activateinternetbundles", call -> {
            JsonObject own = own(s, "christmas", call);
            String code = StubServer.str(call.serviceData(), "offeringCode");
            if (!StubServer.str(own, "active").isEmpty() || !code.matches("PO795[3-9]")) {
                throw new StubServer.ApiFault("1109", "ERR_NOT_ALLOWED", "Datový den už je vybraný.");
            }
            own.addProperty("active", code);
            call.answer.addProperty("omsStatus", "SUBMITTED");
            return JsonNull.INSTANCE;
        });
    }

    /** The subscriber's entry under the seed's key; a subscriber without one gets an empty one. */
    private static JsonObject own(StubServer s, String key, StubServer.ApiCall call) {
        JsonObject all = s.state.getAsJsonObject(key);
        if (!all.has(call.subscriber)) {
            JsonObject empty = new JsonObject();
            if (key.equals("recharging")) {
                empty.addProperty("limit", 0.0);
                empty.addProperty("consumption", 0.0);
                empty.add("lastRechargedNumber", new JsonArray());
                empty.add("orders", new JsonArray());
                empty.add("history", new JsonArray());
            }
            all.add(call.subscriber, empty);
        }
        return all.getAsJsonObject(call.subscriber);
    }
}
