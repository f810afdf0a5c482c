package vietbando;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import placelist.PlaceList;

/**
 * STAND-IN for VietBanDo's AutoSuggestSearch service (an outside map server the app can't reach
 * here). Plain Java on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 only. It answers
 * POST PATH with body {"Keyword": text} (model.VietBanDo.AutoSuggestSearchRequest) by
 * {"IsSuccess": true, "List": [{"Name", "Address"}, ...]} (AutoSuggestSearchResponse), the places
 * of stubs/placelist/PlaceList that match the text. The "RegisterKey" header must be the key the
 * server was made with, else 401 {"IsSuccess": false, "Error": ...}.
 *
 * The app finds it through the pref "VietBanDoUrl" (file "adsun_prefs"), default
 * R.string.vietbando_url = http://127.0.0.1:8086 + PATH; its key is AppConfig "MapAPI"."ApiKey".
 * Run by hand: java -cp target/classes:$(cat cp.txt) vietbando.VietBanDoServer [port [key]]
 */
public class VietBanDoServer {

    public static final String PATH = "/V2/service/PartnerPortalService.svc/rest/AutoSuggestSearch";

    private final int requestedPort;
    private final String registerKey;
    private HttpServer http;
    /** Requests received, for a test to see whether the app asked at all. */
    public final AtomicInteger requests = new AtomicInteger();

    public VietBanDoServer(int port, String registerKey) {
        this.requestedPort = port;
        this.registerKey = registerKey;
    }

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext(PATH, this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vietbando-server");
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

    /** The search address: "http://127.0.0.1:PORT" + PATH. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    private void serve(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        int code = 200;
        JsonObject reply = new JsonObject();
        String keyword = null;
        try {
            JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonElement k = body.isJsonObject() ? body.getAsJsonObject().get("Keyword") : null;
            keyword = k == null || k.isJsonNull() ? null : k.getAsString();
        } catch (Exception e) {
            keyword = null;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            code = 405;
            reply.addProperty("IsSuccess", false);
            reply.addProperty("Error", "POST only");
        } else if (!registerKey.equals(ex.getRequestHeaders().getFirst("RegisterKey"))) {
            code = 401;
            reply.addProperty("IsSuccess", false);
            reply.addProperty("Error", "Invalid RegisterKey");
        } else if (keyword == null) {
            code = 400;
            reply.addProperty("IsSuccess", false);
            reply.addProperty("Error", "Keyword missing");
        } else {
            JsonArray list = new JsonArray();
            for (Object[] place : PlaceList.find(keyword)) {
                JsonObject item = new JsonObject();
                item.addProperty("Name", (String) place[0]);
                item.addProperty("Address", (String) place[1]);
                list.add(item);
            }
            reply.addProperty("IsSuccess", true);
            reply.add("List", list);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        String key = args.length > 1 ? args[1] : "vietbando-key";
        VietBanDoServer server = new VietBanDoServer(port, key);
        server.start();
        System.out.println("VietBanDo stand-in on " + server.url() + " (RegisterKey " + key + ")");
    }
}
