package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the operator's express payments: an invoice payment and a card top-up
 * order each register an order and answer with the payment gateway's form; the gateway (a billing
 * service, not rebuilt) takes the form and ends at the order's finish URL with its status. It always
 * answers unpaid (status ERROR) unless code among the tests sets {@link #gatewayPays}.
 */
public final class Payments {
    /** Set by tests only: the gateway then answers PAID and marks the order paid. */
    public static volatile boolean gatewayPays;
    private static final String GATEWAY = "https://pay.operator.example/gateway/order";

    private Payments() {
    }

    static void register(StubServer s) {
        JsonObject orders = new JsonObject();
        s.state.add("paymentOrders", orders);
        s.api.put("/expresspayment/invoicepayment", call -> {
            JsonObject data = call.serviceData();
            JsonObject invoice = data.getAsJsonArray("invoices").get(0).getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("action", "REDIRECT");
            answer.add("paymentParameters", order(s, orders, call, invoice.get("amount").getAsDouble(), data, "TARGETURL"));
            return answer;
        });
        s.api.put("/expresspayment/createtopuporder", call -> {
            JsonObject data = call.serviceData();
            JsonObject parameters = order(s, orders, call, data.get("amount").getAsDouble(), data, null);
            JsonObject answer = new JsonObject();
            answer.add("paymentParameters", parameters);
            answer.addProperty("paymentUrl", GATEWAY);
            answer.addProperty("transactionId", StubServer.str(parameters, "ORDERNUMBER"));
            return answer;
        });
    }

    /** Records an order (status CREATED) and gives the form the app posts to the gateway. */
    private static JsonObject order(StubServer s, JsonObject orders, StubServer.ApiCall call, double amount,
                                    JsonObject data, String targetKey) {
        String number = String.valueOf(100000 + orders.size());
        JsonObject order = new JsonObject();
        order.addProperty("subscriber", call.subscriber);
        order.addProperty("amount", amount);
        order.addProperty("email", StubServer.str(data, "email"));
        order.addProperty("status", "CREATED");
        orders.add(number, order);
        JsonObject form = new JsonObject();
        form.addProperty("ORDERNUMBER", number);
        form.addProperty("AMOUNT", String.valueOf(Math.round(amount * 100)));
        form.addProperty("URL", StubServer.str(data, "redirectUrl"));
        if (targetKey != null) {
            form.addProperty(targetKey, GATEWAY);
        }
        return form;
    }

    /** POST /gateway/order: the gateway's page, which ends at the order's finish URL with its status. */
    static void gateway(StubServer s, HttpExchange exchange, byte[] body) throws IOException {
        Map<String, String> form = StubServer.form(body);
        JsonElement order = s.state.getAsJsonObject("paymentOrders").get(String.valueOf(form.get("ORDERNUMBER")));
        String status = order == null ? "ERROR" : gatewayPays ? "PAID" : "ERROR";
        if (order != null) {
            order.getAsJsonObject().addProperty("status", status);
        }
        String finish = form.get("URL") + "?status=" + status + "&ORDERNUMBER=" + form.get("ORDERNUMBER");
        StubServer.log("payment gateway: order " + form.get("ORDERNUMBER") + " " + status);
        byte[] page = ("<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + finish + "\"></head>"
                + "<body><a id=\"finish\" href=\"" + finish + "\">" + status + "</a></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }
}
