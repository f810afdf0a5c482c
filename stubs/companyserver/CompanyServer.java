package companyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * STAND-IN for the taxi company's server (the real one can't be had). Plain Java on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 only; JSON through Gson; all data in memory, every
 * answer computed from the request and that data. The app finds it through
 * it.mahd.taxidriver.network.Url (pref "ServerUrl" in "adsun_prefs", default R.string.server_url);
 * paths are those Url builds (base + "/api/...").
 *
 * Run by hand: java -cp target/classes:$(cat cp.txt) companyserver.CompanyServer [port, default 8085]
 * In a test: CompanyServer s = new CompanyServer(0); s.start(); ... s.url() ... s.stop();
 *
 * Adding an area: write companyserver/FooRoutes.java with a static register(CompanyServer server)
 * that calls server.route("/api/foo", req -> Reply.json(...)) for each path, and add one line
 * "FooRoutes.register(this);" to the constructor below. A handler gets a Request (method, path,
 * query params, headers, body; json(), param(), header(), time() = a TIME_FORMAT param, driver() =
 * the account whose token the request carries) and returns a Reply (Reply.json(object) /
 * Reply.status([httpCode,] status, message) / Reply.unauthorized()). Shared helpers: str(json, key),
 * hex(algorithm, bytes). Shared data: accounts() (the seeded drivers, see Driver), admins(); per-area
 * data that several areas need (trips, wallets ...) through store(Class, Supplier), one instance per
 * server.
 */
public class CompanyServer {

    /** A route handler. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A driver account (shared by every area). Type TAXI = traditional taxi (CDV), RIDE = ride-hailing (KDV). */
    public static class Driver {
        public static final String TAXI = "taxi";
        public static final String RIDE = "ride";

        public final String user;
        public String password;
        public final String companyCode;
        public final String type;
        /** Taxi number (SoTai). */
        public String sotai;
        /** Plate (bs), car model, seats (socho), icon ("TAXI"/"BIKE"). */
        public String bs;
        public String model;
        public int socho;
        public String icon;
        /** Device the account is bound to (tabletSerial / Imei); null = any device. */
        public String device;
        /** Token issued at the last login; null before. */
        public volatile String token;

        public Driver(String user, String password, String companyCode, String type, String sotai,
                      String bs, String model, int socho, String icon, String device) {
            this.user = user;
            this.password = password;
            this.companyCode = companyCode;
            this.type = type;
            this.sotai = sotai;
            this.bs = bs;
            this.model = model;
            this.socho = socho;
            this.icon = icon;
            this.device = device;
        }

        public boolean isRide() {
            return RIDE.equals(type);
        }
    }

    /** An incoming request. Query and header names: query as sent, headers case-insensitive. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;
        private final CompanyServer server;

        Request(CompanyServer server, String method, String path, Map<String, String> query,
                Map<String, String> headers, String body) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** A query param in TIME_FORMAT; throws when it is absent or malformed. */
        public Date time(String name) throws ParseException {
            return new SimpleDateFormat(TIME_FORMAT).parse(param(name));
        }

        /** The body as a JSON object, or null if it is not one. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (Exception e) {
                return null;
            }
        }

        /** The driver whose token is in the "token" header (or query param), or null. */
        public Driver driver() {
            String t = header("token");
            if (t == null) {
                t = param("token");
            }
            return server.driverByToken(t);
        }
    }

    /** A reply: HTTP code, content type and body. */
    public static class Reply {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        /** 200 with the object (JsonElement, Map, POJO ...) as JSON. */
        public static Reply json(Object o) {
            return json(200, o);
        }

        public static Reply json(int code, Object o) {
            String s = o instanceof JsonElement ? o.toString() : GSON.toJson(o);
            return new Reply(code, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        /** 200 with {"status": status, "message": message}. */
        public static Reply status(int status, String message) {
            return status(200, status, message);
        }

        /** HTTP code with {"status": status, "message": message}. */
        public static Reply status(int code, int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("message", message);
            return json(code, o);
        }

        /** 401 {status 0, message}: the request carries no valid token. */
        public static Reply unauthorized() {
            return status(401, 0, "Phiên đăng nhập đã hết hạn");
        }
    }

    /** The server's time format (trip history, wallet movements, notifications). */
    public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final int requestedPort;
    private HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Driver> accounts = Collections.synchronizedList(new ArrayList<>());
    /** Admin user name to password (admin login). */
    private final Map<String, String> admins = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> stores = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public CompanyServer(int port) {
        this.requestedPort = port;
        seed();
        // One line per area:
        LoginRoutes.register(this);
        WalletRoutes.register(this);
        HistoryRoutes.register(this);
        NotificationRoutes.register(this);
        SccCardRoutes.register(this);
        ProfileRoutes.register(this);
        FileRoutes.register(this);
        ServiceRoutes.register(this);
        FeedbackRoutes.register(this);
        PaymentRoutes.register(this);
    }

    /** The seeded accounts (documented in the README). */
    private void seed() {
        accounts.add(new Driver("taixe01", "123456", "7E49", Driver.TAXI, "101",
                "51A-101.01", "Vios", 4, "TAXI", null));
        accounts.add(new Driver("taixe02", "123456", "7E49", Driver.TAXI, "102",
                "51A-102.02", "Innova", 7, "TAXI", "device-102"));
        accounts.add(new Driver("0901000001", "123456", "7E49", Driver.RIDE, "201",
                "51G-201.01", "Morning", 4, "TAXI", null));
        accounts.add(new Driver("0901000002", "123456", "7E49", Driver.RIDE, "202",
                "59X1-202.02", "Wave", 1, "BIKE", null));
        admins.put("admin", "admin123");
    }

    /** Registers a handler for an exact path (e.g. "/api/login3"); any method. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public List<Driver> accounts() {
        return accounts;
    }

    public Map<String, String> admins() {
        return admins;
    }

    /** One shared instance per server of an area's data class, created on first use. */
    @SuppressWarnings("unchecked")
    public <T> T store(Class<T> type, Supplier<T> create) {
        return (T) stores.computeIfAbsent(type, k -> create.get());
    }

    public Driver driver(String user) {
        if (user == null) {
            return null;
        }
        synchronized (accounts) {
            for (Driver d : accounts) {
                if (d.user.equals(user.trim())) {
                    return d;
                }
            }
        }
        return null;
    }

    public Driver driverByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        synchronized (accounts) {
            for (Driver d : accounts) {
                if (token.equals(d.token)) {
                    return d;
                }
            }
        }
        return null;
    }

    /** A new random token. */
    public String newToken() {
        synchronized (random) {
            return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        }
    }

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "company-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** "http://127.0.0.1:PORT" (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> headers = new TreeMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request req = new Request(this, ex.getRequestMethod(), path,
                    parseQuery(ex.getRequestURI().getRawQuery()), headers, body);
            Handler h = routes.get(path);
            if (h == null) {
                reply = Reply.status(404, 0, "Not found: " + path);
            } else {
                reply = h.handle(req);
            }
        } catch (Exception e) {
            reply = Reply.status(500, -1, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    /** The digest of data by the algorithm ("MD5", "SHA-256" ...) in lower-case hex. */
    public static String hex(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The string value of key in o, or null when o, the key or its value is absent. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        CompanyServer server = new CompanyServer(port);
        server.start();
        System.out.println("Company server stand-in on " + server.url());
    }
}
