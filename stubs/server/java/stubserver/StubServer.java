package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the operator's servers, which can't be had here: one HTTP server on loopback that
 * routes by path for every host the app calls (gang login, AA status, selfcare API, server config).
 * Its state lives in memory, seeded from stubs/server/seed.json; every answer is computed from the
 * request and that state. Start: java stubserver.StubServer [port] (0 or none = a free port).
 */
public final class StubServer {
    static final String SESSION_COOKIE = "SCSESSION";

    private final HttpServer server;
    /** The state; tests may change it to make the server answer otherwise. */
    public final JsonObject state;
    /** Live logins: session cookie value → account. */
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** Login tokens handed out in X-IN-GANG-TOKEN → account. */
    final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** SMS codes sent, per MSISDN. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Selfcare-API handlers by lower-case method path (e.g. "/customer/customerprofile"). */
    final Map<String, ApiHandler> api = new HashMap<>();

    /** One selfcare-API method: computes the answer's serviceData from the call and the state. */
    public interface ApiHandler {
        JsonElement handle(ApiCall call);
    }

    /** A selfcare-API call of a live login: its account, target subscriber and request body. */
    public static final class ApiCall {
        public final JsonObject account;
        /** The subscriber's MSISDN from targetContext, or the account's own when none is sent. */
        public final String subscriber;
        public final JsonObject body;
        /** The answer's envelope: a handler may add its top-level fields (omsStatus, allowedActions). */
        public final JsonObject answer;

        ApiCall(JsonObject account, String subscriber, JsonObject body, JsonObject answer) {
            this.account = account;
            this.subscriber = subscriber;
            this.body = body;
            this.answer = answer;
        }

        /** The request's serviceData object (write requests and reads with parameters). */
        public JsonObject serviceData() {
            JsonElement data = body.get("serviceData");
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        }
    }

    /** Thrown by a handler to answer with an API error entry. */
    public static final class ApiFault extends RuntimeException {
        final String code;
        final String techname;

        public ApiFault(String code, String techname, String text) {
            super(text);
            this.code = code;
            this.techname = techname;
        }
    }

    public StubServer(int port, Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // Each part of the selfcare API registers its handlers here.
        AccountData.register(this);
        Bills.register(this);
        Details.register(this);
        Payments.register(this);
        Recharging.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port, Paths.get("stubs/server/seed.json"));
        stub.server.start();
        System.setProperty("selfcare.server", stub.url());
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Ends the live logins as a session timeout does (and the login tokens when asked): the next API call answers 900. */
    public void expireLogins(boolean withTokens) {
        sessions.clear();
        if (withTokens) {
            tokens.clear();
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        log("listening on " + stub.url());
    }

    static void log(String message) {
        System.out.println("[stub server] " + message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (path.endsWith("/app-android-aktualizace.txt")) {
                send(exchange, 200, state.get("config"));
            } else if (path.endsWith("/login/native-app")) {
                login(exchange, form(body));
            } else if (path.endsWith("/msisdn/native-app-v2")) {
                smsObtain(exchange, form(body));
            } else if (path.endsWith("/otp/native-app-v2")) {
                smsLogin(exchange, form(body));
            } else if (path.endsWith("/json-aa.jsp")) {
                aaStatus(exchange);
            } else if (path.startsWith("/dcpublic/matrix_")) {
                Details.matrix(this, exchange, path);
            } else if (path.startsWith("/push/push-rest/")) {
                Push.handle(this, exchange, path);
            } else if (path.startsWith("/campaigns/")) {
                Campaigns.handle(this, exchange, path, body);
            } else if (path.startsWith("/bills/")) {
                Bills.document(this, exchange, path);
            } else if (path.startsWith("/gateway/")) {
                Payments.gateway(this, exchange, body);
            } else if (path.startsWith("/selfcare-api/")) {
                apiCall(exchange, path.substring("/selfcare-api".length()).toLowerCase(), body);
            } else {
                send(exchange, 404, gangErrors("404", "ERR_404", "Not found: " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, gangErrors("500", "ERR_500", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    // ---- gang: logins ----

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        String method = exchange.getRequestHeaders().getFirst("X-GANG-LOGIN-METHOD");
        JsonObject account;
        if ("TOKEN".equals(method)) {
            account = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-IN-GANG-TOKEN")));
            log("token login of " + exchange.getRequestHeaders().getFirst("X-IN-GANG-MSISDN") + (account == null ? ": refused" : ""));
            if (account == null || !str(account, "msisdn").equals(exchange.getRequestHeaders().getFirst("X-IN-GANG-MSISDN"))) {
                send(exchange, 200, gangErrors("732", "ERR_INVALID_TOKEN", "Přihlášení vypršelo."));
                return;
            }
        } else {
            account = findAccount("username", form.get("username"));
            if (account == null || !str(account, "password").equals(form.get("password"))) {
                send(exchange, 200, gangErrors("706", "ERR_LOGIN_FAILED", "Nesprávné jméno nebo heslo."));
                return;
            }
        }
        loggedIn(exchange, account);
    }

    private void smsObtain(HttpExchange exchange, Map<String, String> form) throws IOException {
        String msisdn = normalize(form.get("msisdn"));
        if (findAccount("msisdn", msisdn) == null) {
            send(exchange, 200, gangErrors("709", "ERR_OTP_NOT_FOUND", "Číslo neznáme."));
            return;
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(msisdn, code);
        // The code only goes to standard output here, and no SMS reaches the number. The
        // operator's server texts the code to that MSISDN before it answers that the code was
        // sent.
        log("SMS to " + msisdn + ": Vas kod je " + code + ".");
        exchange.getResponseHeaders().add("X-IN-GANG-OTP-MSISDN", msisdn);
        exchange.getResponseHeaders().add("Set-Cookie", "OTPMSISDN=" + msisdn + "; Path=/");
        send(exchange, 200, gangErrors("0", "ASK_OTP_MSISDN", "Kód byl odeslán."));
    }

    private void smsLogin(HttpExchange exchange, Map<String, String> form) throws IOException {
        String msisdn = cookie(exchange, "OTPMSISDN");
        String code = msisdn == null ? null : smsCodes.get(msisdn);
        if (code == null || !code.equals(form.get("otp"))) {
            send(exchange, 200, gangErrors("706", "ERR_OTP_INVALID_ID", "Nesprávný kód."));
            return;
        }
        smsCodes.remove(msisdn);
        loggedIn(exchange, findAccount("msisdn", msisdn));
    }

    private void aaStatus(HttpExchange exchange) throws IOException {
        // The app reads {"<msisdn>": {"aastatus": {"<code>": "<text>"}}}; "0" is no known line.
        JsonObject status = new JsonObject();
        JsonObject account = findAccount("msisdn", str(state, "aaLine"));
        if (account == null) {
            status.addProperty("442", "Nejste v síti operátora.");
        } else {
            status.addProperty("242", "Automatické přihlášení je zapnuté.");
            addLoginHeaders(exchange, account);
        }
        JsonObject line = new JsonObject();
        line.add("aastatus", status);
        JsonObject answer = new JsonObject();
        answer.add(account == null ? "0" : str(account, "msisdn"), line);
        send(exchange, 200, answer);
    }

    private void loggedIn(HttpExchange exchange, JsonObject account) throws IOException {
        addLoginHeaders(exchange, account);
        JsonObject body = new JsonObject();
        JsonArray informations = new JsonArray();
        JsonObject welcome = new JsonObject();
        welcome.addProperty("techname", "OK_LOGIN_WELCOME");
        informations.add(welcome);
        body.add("informations", informations);
        send(exchange, 200, body);
    }

    private void addLoginHeaders(HttpExchange exchange, JsonObject account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        exchange.getResponseHeaders().add("X-IN-GANG-MSISDN", str(account, "msisdn"));
        exchange.getResponseHeaders().add("X-IN-GANG-TOKEN", token);
        // A LEGACY account (identified by its MSISDN) has no contact id and gets no contact header.
        if (account.has("contactId")) exchange.getResponseHeaders().add("X-IN-GANG-CONTACT", str(account, "contactId"));
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
    }

    // ---- selfcare API: JSON POST envelope ----

    private void apiCall(HttpExchange exchange, String method, byte[] body) throws IOException {
        if (state.has("outage")) {
            // A maintenance window in the state ({"dateFrom", "dateTo"}): the API answers 503 with it.
            send(exchange, 503, state.get("outage"));
            return;
        }
        String session = cookie(exchange, SESSION_COOKIE);
        JsonObject account = session == null ? null : sessions.get(session);
        if (state.has("loginLostFor") && state.getAsJsonArray("loginLostFor").contains(new JsonPrimitive(method))) {
            // A service named here loses every login, as a server in trouble may: it always asks for one.
            account = null;
        }
        JsonObject answer = new JsonObject();
        JsonArray errors = new JsonArray();
        if (account == null) {
            log("no live login: 900");
            errors.add(apiError("900", "ERR_ASK_LOGIN", "Přihlaste se prosím znovu."));
        } else {
            ApiHandler handler = api.get(method);
            JsonObject request = body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement target = request.get("targetContext");
            String subscriber = target != null && target.isJsonObject() && target.getAsJsonObject().has("id")
                    ? target.getAsJsonObject().get("id").getAsString() : str(account, "msisdn");
            try {
                if (handler == null) {
                    throw new ApiFault("404", "ERR_404", "Neznámá služba " + method);
                }
                answer.add("serviceData", handler.handle(new ApiCall(account, subscriber, request, answer)));
                answer.addProperty("validity", 600000);
            } catch (ApiFault fault) {
                errors.add(apiError(fault.code, fault.techname, fault.getMessage()));
            }
        }
        answer.add("errors", errors);
        answer.add("warnings", new JsonArray());
        if (!answer.has("allowedActions")) answer.add("allowedActions", new JsonArray());
        send(exchange, 200, answer);
    }

    static JsonObject apiError(String code, String techname, String text) {
        JsonObject entry = new JsonObject();
        entry.addProperty("error", code);
        entry.addProperty("code", code);
        entry.addProperty("techname", techname);
        entry.addProperty("text", text);
        return entry;
    }

    // ---- helpers ----

    JsonObject findAccount(String field, String value) {
        if (value == null) return null;
        for (JsonElement e : state.getAsJsonArray("accounts")) {
            if (value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    static String normalize(String msisdn) {
        if (msisdn == null) return null;
        String digits = msisdn.replaceAll("[^0-9]", "");
        return digits.length() == 9 ? "420" + digits : digits;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject gangErrors(String error, String techname, String text) {
        JsonObject body = new JsonObject();
        JsonArray errors = new JsonArray();
        JsonObject entry = new JsonObject();
        entry.addProperty("error", error);
        entry.addProperty("techname", techname);
        entry.addProperty("text", text);
        errors.add(entry);
        body.add("errors", errors);
        return body;
    }

    static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    static Map<String, String> form(byte[] body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    static void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
