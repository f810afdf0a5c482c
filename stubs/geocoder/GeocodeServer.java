/*
 * Answers reverse-geocoding requests over loopback HTTP with the nearest entry of PlaceList's
 * fixed table, shaped like Google's Geocoding API reply.
 */
package geocoder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import placelist.PlaceList;

/**
 * STAND-IN for the map API's reverse geocoder (Google Geocoding's form, the outside service
 * util.Geocode asks; it can't be had here). GET /maps/api/geocode/json?latlng=LAT,LNG&amp;key=KEY
 * answers the nearest place of placelist.PlaceList within 30 km as
 * {status "OK", results [{formatted_address, geometry {location {lat, lng}}}]}, "ZERO_RESULTS"
 * when none is that near, "REQUEST_DENIED" without a key, "INVALID_REQUEST" for a bad latlng.
 * Bound to 127.0.0.1. The app finds it through Geocode.setBaseUrl (default http://127.0.0.1:8087).
 * Run by hand: java -cp target/classes:$(cat cp.txt) geocoder.GeocodeServer [port, default 8087]
 */
public class GeocodeServer {
    private static final double MAX_KM = 30;
    private final int requestedPort;
    private HttpServer http;

    public GeocodeServer(int port) {
        this.requestedPort = port;
    }

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext("/maps/api/geocode/json", this::serve);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** "http://127.0.0.1:PORT". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The reply for a latlng and key, as JSON. */
    public static JsonObject reverse(String latlng, String key) {
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        o.add("results", results);
        // Any non-blank key passes here, whereas Google answers REQUEST_DENIED for a key it does
        // not accept.
        if (key == null || key.trim().isEmpty()) {
            o.addProperty("status", "REQUEST_DENIED");
            return o;
        }
        double lat, lng;
        try {
            String[] p = latlng.split(",");
            lat = Double.parseDouble(p[0].trim());
            lng = Double.parseDouble(p[1].trim());
        } catch (RuntimeException e) {
            o.addProperty("status", "INVALID_REQUEST");
            return o;
        }
        Object[] best = null;
        double bestKm = Double.MAX_VALUE;
        for (Object[] place : PlaceList.PLACES) {
            double km = km(lat, lng, (Double) place[2], (Double) place[3]);
            if (km < bestKm) {
                bestKm = km;
                best = place;
            }
        }
        if (best == null || bestKm > MAX_KM) {
            o.addProperty("status", "ZERO_RESULTS");
            return o;
        }
        // At most one result, the nearest listed place, carrying only formatted_address and
        // geometry.location; Google may return several results with more fields such as place_id
        // and types.
        JsonObject r = new JsonObject();
        r.addProperty("formatted_address", best[0] + ", " + best[1]);
        JsonObject loc = new JsonObject();
        loc.addProperty("lat", (Double) best[2]);
        loc.addProperty("lng", (Double) best[3]);
        JsonObject geometry = new JsonObject();
        geometry.add("location", loc);
        r.add("geometry", geometry);
        results.add(r);
        o.addProperty("status", "OK");
        return o;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        byte[] body = reverse(q.get("latlng"), q.get("key")).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        GeocodeServer server = new GeocodeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8087);
        server.start();
        System.out.println("Geocoder stand-in on " + server.url());
    }
}
