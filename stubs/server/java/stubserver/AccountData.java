package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;

/**
 * Stand-in for the operator's selfcare API reads behind the dashboard and the drawer: an
 * account's subscription profiles, the security check (the API methods a subscriber may call), the
 * menu, the customer profile, current tariff, usage, prepaid credit, last bill and recharge-and-win
 * status. Its data is the seed's "accountData" key: per MSISDN the subscriber's profile, tariff,
 * usage counters and credit, per service type the allowed methods and the menu. The last bill is
 * the newest invoice of the seed's "bills". A subscriber's id is its MSISDN.
 */
final class AccountData {
    private static final ZoneId PRAGUE = ZoneId.of("Europe/Prague");

    private AccountData() {
    }

    static void register(StubServer s) {
        JsonObject data = s.state.getAsJsonObject("accountData");
        s.api.put("/customer/subscriptionprofilelist", call -> {
            JsonArray profiles = new JsonArray();
            for (JsonElement msisdn : call.account.getAsJsonArray("subscribers")) {
                JsonObject profile = new JsonObject();
                profile.add("subscriberId", msisdn);
                profile.add("msisdn", msisdn);
                profile.add("typeOfService", subscriber(data, msisdn.getAsString()).get("typeOfService"));
                profiles.add(profile);
            }
            JsonObject list = new JsonObject();
            list.add("subscriptionProfileList", profiles);
            list.addProperty("emptySUList", profiles.size() == 0);
            list.addProperty("tooManySUs", false);
            return list;
        });
        s.api.put("/security/securitycheck", call -> {
            // Every method that the subscriber's service type may call, asked for or not.
            call.answer.add("validservices", data.getAsJsonObject("allowedMethods").get(type(data, call)));
            return null;
        });
        s.api.put("/common/menu", call -> data.getAsJsonObject("menu").get(type(data, call)));
        s.api.put("/customer/customerprofile", call -> {
            JsonObject own = subscriber(data, call.subscriber);
            JsonObject profile = own.getAsJsonObject("profile").deepCopy();
            profile.addProperty("subscriberId", call.subscriber);
            profile.addProperty("msisdn", call.subscriber);
            profile.add("typeOfService", own.get("typeOfService"));
            profile.add("tariffId", own.getAsJsonObject("tariff").get("tariffId"));
            profile.add("tariffName", own.getAsJsonObject("tariff").get("tariffName"));
            return wrap("customerProfile", profile);
        });
        s.api.put("/dashboard/getcurrenttariff", call -> wrap("tariff", subscriber(data, call.subscriber).get("tariff")));
        s.api.put("/dashboard/getusage2", call -> {
            // The counters as the state holds them (a data top-up raises them), with what is left.
            JsonObject usage = subscriber(data, call.subscriber).getAsJsonObject("usage").deepCopy();
            for (JsonElement e : usage.getAsJsonArray("usage")) {
                JsonObject counter = e.getAsJsonObject();
                if (counter.has("total")) {
                    // Minutes travel as "min:s", the other units as plain numbers.
                    boolean minutes = counter.get("total").getAsString().contains(":");
                    double total = value(counter.get("total").getAsString());
                    double used = value(counter.get("utilized").getAsString());
                    double left = Math.max(0, total - used);
                    counter.addProperty("remaining", minutes ? String.format("%d:%02d", (long) left / 60, (long) left % 60) : number(left));
                    counter.addProperty("percent", total == 0 ? 100 : (int) Math.round(100 * used / total));
                }
            }
            return usage;
        });
        s.api.put("/prepaidcredit/getprepaidcredit", call -> {
            JsonObject credit = new JsonObject();
            credit.add("amount", subscriber(data, call.subscriber).get("credit"));
            credit.addProperty("expiryDate", LocalDate.now(PRAGUE).plusMonths(6).atStartOfDay(PRAGUE).toOffsetDateTime().toString());
            JsonObject prepaid = wrap("credit", credit);
            if (subscriber(data, call.subscriber).has("bonusCredit")) {
                // A bonus credit, when the state gives the line one, runs out a month from now.
                JsonObject bonus = new JsonObject();
                bonus.add("amount", subscriber(data, call.subscriber).get("bonusCredit"));
                bonus.addProperty("expiryDate", LocalDate.now(PRAGUE).plusMonths(1).atStartOfDay(PRAGUE).toOffsetDateTime().toString());
                prepaid.add("bonusCredit", bonus);
            }
            return wrap("prepaidCredit", prepaid);
        });
        s.api.put("/dashboard/getlastbill", call -> {
            JsonObject bills = s.state.getAsJsonObject("bills").getAsJsonObject(call.subscriber);
            if (bills == null) {
                throw new StubServer.ApiFault("404", "ERR_NO_BILL", "Číslo " + call.subscriber + " nemá vyúčtování.");
            }
            JsonObject newest = bills.getAsJsonArray("invoices").get(0).getAsJsonObject();
            JsonObject invoice = new JsonObject();
            invoice.add("amount", newest.get("amount"));
            // What a direct debit collects on the due date (as Bills: a DIRECT_DEBIT status); what is still to pay is the total due.
            invoice.addProperty("amountDebt", StubServer.str(newest, "status").startsWith("DIRECT_DEBIT") ? newest.get("debt").getAsDouble() : 0);
            invoice.addProperty("dueDate", YearMonth.now(PRAGUE).atDay(20).atStartOfDay(PRAGUE).toOffsetDateTime().toString());
            invoice.add("paymentStatus", newest.get("status"));
            JsonObject payment = subscriber(data, call.subscriber).getAsJsonObject("payment").deepCopy();
            payment.add("totalAmountDue", newest.get("debt"));
            JsonObject lastBill = wrap("lastInvoice", invoice);
            lastBill.add("paymentInformation", payment);
            return wrap("lastBill", lastBill);
        });
        s.api.put("/rechargeandwin/getrechargeandwinstatus", call -> {
            JsonObject status = subscriber(data, call.subscriber).getAsJsonObject("rechargeAndWin").deepCopy();
            status.addProperty("usedIncentiveExpiration", LocalDate.now(PRAGUE).plusDays(20).atStartOfDay(PRAGUE).toOffsetDateTime().toString());
            return status;
        });
    }

    /** The seed's entry of one subscriber; an unknown one is the API's not-found error. */
    static JsonObject subscriber(JsonObject data, String msisdn) {
        JsonObject own = data.getAsJsonObject("subscribers").getAsJsonObject(msisdn);
        if (own == null) {
            throw new StubServer.ApiFault("404", "ERR_SUBSCRIBER_NOT_FOUND", "Číslo " + msisdn + " neznáme.");
        }
        return own;
    }

    private static String type(JsonObject data, StubServer.ApiCall call) {
        return subscriber(data, call.subscriber).get("typeOfService").getAsString();
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static double value(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? Double.parseDouble(text)
                : Long.parseLong(text.substring(0, colon)) * 60 + Long.parseLong(text.substring(colon + 1));
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
