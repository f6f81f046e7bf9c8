package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the operator's billing: a postpaid subscriber's invoice history (paged),
 * each invoice's detail and call records (JSON documents at the absolute URLs the history names,
 * https://www.operator.example/bills/...), its two PDF documents (made here from the state), and the
 * online call list. Its data is the seed's "bills" key, per MSISDN: the invoices newest first (one a
 * calendar month, the newest for the month before this one) with the calls billed in them, and the
 * calls not billed yet (days ago).
 */
final class Bills {
    static final String DOCUMENTS = "https://www.operator.example/bills/";
    private static final ZoneId PRAGUE = ZoneId.of("Europe/Prague");

    private Bills() {
    }

    static void register(StubServer s) {
        s.api.put("/invoicesoverview/getinvoiceshistory", call -> {
            // invoiceFrom..invoiceTo: 1-based and inclusive, newest first.
            JsonArray invoices = invoices(s, call.subscriber);
            JsonObject range = call.serviceData();
            int from = range.has("invoiceFrom") ? range.get("invoiceFrom").getAsInt() : 1;
            int to = range.has("invoiceTo") ? range.get("invoiceTo").getAsInt() : invoices.size();
            JsonArray page = new JsonArray();
            for (int i = from - 1; i < Math.min(to, invoices.size()); i++) {
                page.add(entry(call.subscriber, i, invoices.get(i).getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.add("invoiceHistory", page);
            return data;
        });
        s.api.put("/callviewer/getlist", call -> {
            // The calls (billed or not) from dateFrom to dateTo of the event types asked for.
            JsonObject ask = call.serviceData();
            LocalDate from = LocalDate.parse(StubServer.str(ask, "dateFrom"), DateTimeFormatter.ofPattern("yyyy-M-d"));
            LocalDate to = LocalDate.parse(StubServer.str(ask, "dateTo"), DateTimeFormatter.ofPattern("yyyy-M-d"));
            List<String> types = new ArrayList<>();
            for (JsonElement t : ask.getAsJsonArray("eventFilter")) {
                types.add(t.getAsString().toLowerCase(Locale.ROOT));
            }
            JsonArray records = new JsonArray();
            for (JsonObject c : calls(s, call.subscriber)) {
                ZonedDateTime when = ZonedDateTime.parse(c.get("when").getAsString());
                LocalDate day = when.toLocalDate();
                if (!day.isBefore(from) && !day.isAfter(to) && types.contains(StubServer.str(c, "type"))
                        && records.size() < ask.get("maxRecords").getAsInt()) {
                    JsonObject record = new JsonObject();
                    record.addProperty("timestamp", c.get("when").getAsString());
                    record.addProperty("eventTypeGroup", StubServer.str(c, "type"));
                    record.addProperty("eventDesc", title(StubServer.str(c, "type")));
                    record.addProperty("otherParty", StubServer.str(c, "number"));
                    record.addProperty("voice".equals(StubServer.str(c, "type")) ? "eventDuration" : "dataVolume", c.get("units").getAsLong());
                    record.add("amount", c.get("amount"));
                    record.add("chargeAmount", c.get("amount"));
                    records.add(record);
                }
            }
            JsonObject data = new JsonObject();
            data.add("eventRecords", records);
            return data;
        });
    }

    /** POST https://www.operator.example/bills/{invoice-detail,detail-bill,invoice.pdf,services-overview.pdf}?key=N */
    static void document(StubServer s, HttpExchange exchange, String path) throws IOException {
        String session = StubServer.cookie(exchange, StubServer.SESSION_COOKIE);
        JsonObject account = session == null ? null : s.sessions.get(session);
        String query = exchange.getRequestURI().getQuery();
        String key = query == null || !query.startsWith("key=") ? "" : query.substring("key=".length());
        String name = path.substring("/bills/".length());
        // Only the invoices of the logged-in account's subscribers.
        for (JsonElement msisdn : account == null ? new JsonArray() : account.getAsJsonArray("subscribers")) {
            JsonArray invoices = invoices(s, msisdn.getAsString());
            for (int i = 0; i < invoices.size(); i++) {
                JsonObject invoice = invoices.get(i).getAsJsonObject();
                if (!number(msisdn.getAsString(), i).equals(key)) continue;
                if (name.equals("invoice-detail")) {
                    StubServer.send(exchange, 200, invoiceDetail(invoice));
                } else if (name.equals("detail-bill")) {
                    StubServer.send(exchange, 200, detailBill(msisdn.getAsString(), i, invoice));
                } else if (name.equals("invoice.pdf")) {
                    pdf(exchange, "Faktura " + key, "Obdobi " + period(i).getMonthValue() + "/" + period(i).getYear(),
                            "Cislo " + msisdn.getAsString(), "Celkem " + invoice.get("amount").getAsString() + " CZK");
                } else if (name.equals("services-overview.pdf")) {
                    List<String> lines = new ArrayList<>();
                    lines.add("Prehled sluzeb " + key);
                    for (JsonElement c : invoice.has("calls") ? invoice.getAsJsonArray("calls") : new JsonArray()) {
                        JsonObject o = c.getAsJsonObject();
                        lines.add(o.get("day").getAsInt() + ". " + StubServer.str(o, "type") + " " + StubServer.str(o, "number")
                                + " " + o.get("amount").getAsString() + " CZK");
                    }
                    pdf(exchange, lines.toArray(new String[0]));
                } else {
                    break;
                }
                return;
            }
        }
        StubServer.send(exchange, 404, StubServer.gangErrors("404", "ERR_404", "Not found: " + path));
    }

    private static JsonArray invoices(StubServer s, String msisdn) {
        JsonObject bills = s.state.getAsJsonObject("bills").getAsJsonObject(msisdn);
        return bills == null ? new JsonArray() : bills.getAsJsonArray("invoices");
    }

    /** The billing month of the i-th invoice (0 = the newest, last month). */
    private static YearMonth period(int i) {
        return YearMonth.now(PRAGUE).minusMonths(1 + i);
    }

    static String number(String msisdn, int i) {
        YearMonth month = period(i);
        return msisdn.substring(msisdn.length() - 6) + String.format("%04d%02d", month.getYear(), month.getMonthValue());
    }

    private static JsonObject entry(String msisdn, int i, JsonObject invoice) {
        YearMonth month = period(i);
        String key = "?key=" + number(msisdn, i);
        JsonObject entry = new JsonObject();
        entry.addProperty("invoiceNumber", number(msisdn, i));
        entry.addProperty("billingPeriodDateFrom", month.atDay(1).atStartOfDay(PRAGUE).toOffsetDateTime().toString());
        entry.addProperty("billingPeriodDateTo", month.atEndOfMonth().atTime(LocalTime.of(23, 59, 59)).atZone(PRAGUE).toOffsetDateTime().toString());
        entry.addProperty("dueDate", month.plusMonths(1).atDay(20).atStartOfDay(PRAGUE).toOffsetDateTime().toString());
        entry.add("amount", invoice.get("amount"));
        entry.add("amountDebt", invoice.get("debt"));
        entry.add("paymentStatus", invoice.get("status"));
        entry.addProperty("amountWithTax", true);
        entry.addProperty("invoiceDetailJsonUrl", DOCUMENTS + "invoice-detail" + key);
        entry.addProperty("invoicePdfUrl", DOCUMENTS + "invoice.pdf" + key);
        entry.addProperty("summaryStatementPdfUrl", DOCUMENTS + "services-overview.pdf" + key);
        if (invoice.has("calls")) {
            entry.addProperty("detailBillJsonUrl", DOCUMENTS + "detail-bill" + key);
        }
        return entry;
    }

    /** The invoice detail document: payment method (2 = bank transfer, 1 = direct debit) and overpayment. */
    private static JsonObject invoiceDetail(JsonObject invoice) {
        JsonObject method = new JsonObject();
        method.addProperty("content", StubServer.str(invoice, "status").startsWith("DIRECT_DEBIT") ? 1 : 2);
        JsonObject bankInfo = new JsonObject();
        bankInfo.add("PaymentMethod", method);
        JsonObject index = new JsonObject();
        index.add("BankInfo", bankInfo);
        JsonObject overpayment = new JsonObject();
        overpayment.addProperty("Value", invoice.has("overpayment") ? invoice.get("overpayment").getAsString() : "0,00");
        JsonObject category = new JsonObject();
        category.add("OverpaymentBase", overpayment);
        JsonObject vats = new JsonObject();
        vats.add("VATCategory", category);
        JsonObject overall = new JsonObject();
        overall.add("Index", index);
        overall.add("VATs", vats);
        JsonObject detail = new JsonObject();
        detail.add("Overall", overall);
        return detail;
    }

    /** The call records of one invoice: code lists by event type, one service row per call. */
    private static JsonObject detailBill(String msisdn, int i, JsonObject invoice) {
        String[] types = {"voice", "sms", "data"};
        String[] units = {"s", "ks", "kB"};
        JsonArray codeList = new JsonArray();
        for (int t = 0; t < types.length; t++) {
            JsonObject unit = new JsonObject();
            unit.addProperty("Title", units[t]);
            JsonObject code = new JsonObject();
            code.addProperty("CodeListID", t + 1);
            code.addProperty("ServiceTitle", title(types[t]));
            code.add("Unit", unit);
            codeList.add(code);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : invoice.getAsJsonArray("calls")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("D", content(period(i).atDay(c.get("day").getAsInt()).format(DateTimeFormatter.ofPattern("d.M.yyyy"))));
            row.add("ST", content(StubServer.str(c, "time")));
            row.addProperty("N", StubServer.str(c, "number"));
            row.add("Q", c.get("units"));
            row.add("OP", content(c.get("amount").getAsString().replace('.', ',')));
            row.add("CP", content(c.get("amount").getAsString().replace('.', ',')));
            row.addProperty("ID", java.util.Arrays.asList(types).indexOf(StubServer.str(c, "type")) + 1);
            rows.add(row);
        }
        JsonObject dets = new JsonObject();
        dets.addProperty("Title", "Podrobný výpis");
        dets.addProperty("PrintTotalCost", true);
        dets.addProperty("PrintCalls", true);
        dets.addProperty("PVPTGroup", false);
        dets.add("ServiceDet", rows);
        JsonObject codeLists = new JsonObject();
        codeLists.add("CodeList", codeList);
        JsonObject phone = new JsonObject();
        phone.addProperty("Title", msisdn);
        phone.add("CodeLists", codeLists);
        phone.add("ServiceDets", dets);
        phone.addProperty("TotalCalls", rows.size());
        JsonObject detail = new JsonObject();
        detail.add("PhoneDetail", phone);
        return detail;
    }

    /** Every call of the subscriber with its time: billed ones in their invoice's month, unbilled ones days ago. */
    private static List<JsonObject> calls(StubServer s, String msisdn) {
        List<JsonObject> all = new ArrayList<>();
        JsonArray invoices = invoices(s, msisdn);
        for (int i = 0; i < invoices.size(); i++) {
            JsonObject invoice = invoices.get(i).getAsJsonObject();
            for (JsonElement e : invoice.has("calls") ? invoice.getAsJsonArray("calls") : new JsonArray()) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("when", period(i).atDay(c.get("day").getAsInt()).atTime(LocalTime.parse(StubServer.str(c, "time")))
                        .atZone(PRAGUE).toOffsetDateTime().toString());
                all.add(c);
            }
        }
        JsonObject bills = s.state.getAsJsonObject("bills").getAsJsonObject(msisdn);
        for (JsonElement e : bills == null || !bills.has("unbilled") ? new JsonArray() : bills.getAsJsonArray("unbilled")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("when", LocalDate.now(PRAGUE).minusDays(c.get("daysAgo").getAsInt())
                    .atTime(LocalTime.parse(StubServer.str(c, "time"))).atZone(PRAGUE).toOffsetDateTime().toString());
            all.add(c);
        }
        return all;
    }

    private static String title(String type) {
        return type.equals("voice") ? "Volání" : type.equals("sms") ? "SMS" : "Data";
    }

    private static JsonObject content(String value) {
        JsonObject content = new JsonObject();
        content.addProperty("Value", value);
        return content;
    }

    /** A one-page PDF (Helvetica, ASCII) holding the given lines. */
    private static void pdf(HttpExchange exchange, String... lines) throws IOException {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        byte[] bytes = pdf.toString().getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
