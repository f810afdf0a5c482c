package companyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN part of the company server: what app.AdsunService exchanges with it.
 * <ul>
 * <li>Url.getSyncTaxi (GET, header token; query lat, lng, gps, bt, meter, fee, distance: what the
 * phone and its taximeter report) answers the taxi's state as model.TaxiModelNew reads it (id,
 * lat, lng, gps, gsm, zone, connectBT, state 1 free / 4 trip running, command 1 free / 6 going
 * to the customer / 4 on a trip / a one-shot 37 or 38 pushed by another area, fee, distance,
 * error, msg, timeUpdate "dd/MM/yyyy HH:mm:ss", the current ride in thongTinKhachHang and
 * info_*, configServer, viTien / viTien2 from the wallet, counters) plus "DieuXe": the ride
 * offers waiting for this taxi (ThongTinKhachHang JSON).</li>
 * <li>Url.getServiceCommand (GET, header token; query command, id): the driver's answers and
 * commands, each recorded: accept 6 / 100 (the taxi is then on that ride), refuse 101, skip or
 * timeout 107, end trip 106 (kept in the trip history); any other is recorded too. Reply
 * {status 1|0, message}.</li>
 * <li>/api/service/placeoffer (GET ?user=&amp;pickup=&amp;dropoff=&amp;tungdiem=0|1&amp;money=&amp;distance=&amp;note=):
 * the dispatcher places a ride offer for a taxi; reply {status 1, message: ride id}. In the same
 * JVM: placeOffer(server, user, pickup, dropoff, tungDiem).</li>
 * </ul>
 * answers(server, user) lists what a driver answered; taxi(server, user) is the taxi's state.
 */
public class ServiceRoutes {

    public static final String TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
    public static final int FREE = 1;
    public static final int TO_CUSTOMER = 6;
    public static final int ON_TRIP = 4;

    /** One recorded answer or command of a driver. */
    public static class Answer {
        public final int command;
        public final int rideId;

        Answer(int command, int rideId) {
            this.command = command;
            this.rideId = rideId;
        }
    }

    /** The state of one taxi (driver account) on the server. */
    public static class Taxi {
        public double lat = 10.77688;
        public double lng = 106.68963;
        public boolean gps = true;
        public boolean connectBT;
        public int meter;
        public double fee;
        public double distance;
        public int command = FREE;
        /** A one-shot command (37, 38) and its msg / Data, sent on the next sync only. */
        public Integer pushCommand;
        public String pushMsg;
        public String pushData;
        public JsonObject ride;
        public Date rideBegin;
        public final List<JsonObject> offers = new ArrayList<>();
        public final List<Answer> answers = Collections.synchronizedList(new ArrayList<Answer>());
        public int accepted;
        public int refused;
        public int offered;
    }

    /** All taxis and the ride ids, per server. */
    public static class Fleet {
        private final Map<String, Taxi> taxis = new HashMap<>();
        private int lastRideId = 1000;
        /** ConfigServer sent with every sync. */
        public final JsonObject config = new JsonObject();

        public Fleet() {
            config.addProperty("timesync", 5);
            config.addProperty("countdown", 15);
            config.addProperty("tungdiem", false);
            config.addProperty("CachDieu", 0);
            config.addProperty("TimeOutGiaoDichOnline", 120);
            config.addProperty("SoTienNhoNhatTaiXeDuocSua", 10000);
            config.addProperty("GioiHanViTienKhongDieu", 20000);
            config.addProperty("GioiHanViTienCanhBao", 50000);
        }

        public synchronized Taxi taxi(String user) {
            Taxi t = taxis.get(user);
            if (t == null) {
                t = new Taxi();
                taxis.put(user, t);
            }
            return t;
        }

        synchronized int nextRideId() {
            return ++lastRideId;
        }
    }

    public static Fleet fleet(CompanyServer server) {
        return server.store(Fleet.class, Fleet::new);
    }

    public static Taxi taxi(CompanyServer server, String user) {
        return fleet(server).taxi(user);
    }

    public static List<Answer> answers(CompanyServer server, String user) {
        synchronized (taxi(server, user).answers) {
            return new ArrayList<>(taxi(server, user).answers);
        }
    }

    /** Places a ride offer for the taxi of user; returns the ride id. */
    public static int placeOffer(CompanyServer server, String user, String pickup, String dropoff, boolean tungDiem) {
        return placeOffer(server, user, pickup, dropoff, tungDiem, 0, 0, null);
    }

    public static int placeOffer(CompanyServer server, String user, String pickup, String dropoff, boolean tungDiem,
                                 int money, int distanceMetres, String note) {
        Fleet fleet = fleet(server);
        Taxi taxi = fleet.taxi(user);
        int id = fleet.nextRideId();
        JsonObject offer = new JsonObject();
        offer.addProperty("Id", id);
        JsonObject location = new JsonObject();
        location.addProperty("lat", taxi.lat + 0.003);
        location.addProperty("lng", taxi.lng + 0.002);
        location.addProperty("addr", pickup);
        offer.add("location", location);
        if (dropoff != null) {
            JsonObject end = new JsonObject();
            end.addProperty("lat", taxi.lat + 0.03);
            end.addProperty("lng", taxi.lng + 0.02);
            end.addProperty("addr", dropoff);
            offer.add("end", end);
        }
        offer.addProperty("phone", "0909" + id);
        offer.addProperty("name", "Khách " + id);
        offer.addProperty("note", note == null ? "" : note);
        offer.addProperty("cachdieu", tungDiem ? 1 : 0);
        offer.addProperty("money", money);
        offer.addProperty("distance", distanceMetres);
        offer.addProperty("time", new SimpleDateFormat(TIME_FORMAT).format(new Date()));
        synchronized (taxi) {
            taxi.offers.add(offer);
            taxi.offered++;
        }
        return id;
    }

    /** Queues a one-shot command (e.g. 37 fees confirmed with data, 38 payment notice msg). */
    public static void pushCommand(CompanyServer server, String user, int command, String msg, String data) {
        Taxi taxi = taxi(server, user);
        synchronized (taxi) {
            taxi.pushCommand = command;
            taxi.pushMsg = msg;
            taxi.pushData = data;
        }
    }

    public static void register(CompanyServer server) {
        server.route("/api/service/sync", req -> {
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.status(0, "Phiên đăng nhập hết hạn");
            }
            Taxi taxi = taxi(server, d.user);
            synchronized (taxi) {
                report(server, d, taxi, req);
                return CompanyServer.Reply.json(state(server, d, taxi));
            }
        });
        server.route("/api/service/command", req -> {
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.status(0, "Phiên đăng nhập hết hạn");
            }
            int command;
            int id;
            try {
                command = Integer.parseInt(req.param("command"));
                id = req.param("id") == null || req.param("id").isEmpty() ? 0 : Integer.parseInt(req.param("id"));
            } catch (NumberFormatException e) {
                return CompanyServer.Reply.status(0, "Lệnh không hợp lệ");
            }
            Taxi taxi = taxi(server, d.user);
            synchronized (taxi) {
                return command(server, d, taxi, command, id);
            }
        });
        server.route("/api/service/placeoffer", req -> {
            String user = req.param("user");
            if (server.driver(user) == null) {
                return CompanyServer.Reply.status(0, "Không có tài xế " + user);
            }
            int money = req.param("money") == null ? 0 : Integer.parseInt(req.param("money"));
            int distance = req.param("distance") == null ? 0 : Integer.parseInt(req.param("distance"));
            int id = placeOffer(server, user, req.param("pickup"), req.param("dropoff"),
                    "1".equals(req.param("tungdiem")), money, distance, req.param("note"));
            return CompanyServer.Reply.status(1, String.valueOf(id));
        });
    }

    /** What the phone reports with each sync. */
    private static void report(CompanyServer server, CompanyServer.Driver d, Taxi taxi, CompanyServer.Request req) {
        try {
            if (req.param("lat") != null && req.param("lng") != null) {
                double lat = Double.parseDouble(req.param("lat"));
                double lng = Double.parseDouble(req.param("lng"));
                if (lat != 0 || lng != 0) {
                    taxi.lat = lat;
                    taxi.lng = lng;
                }
            }
            if (req.param("gps") != null) {
                taxi.gps = "1".equals(req.param("gps"));
            }
            taxi.connectBT = "1".equals(req.param("bt"));
            if (taxi.connectBT) {
                int meter = Integer.parseInt(req.param("meter"));
                taxi.fee = Double.parseDouble(req.param("fee"));
                taxi.distance = Double.parseDouble(req.param("distance"));
                // the meter's own keys start and end trips too
                if (meter == 2 && taxi.command != ON_TRIP) {
                    taxi.command = ON_TRIP;
                    taxi.rideBegin = new Date();
                } else if (meter == 1 && taxi.meter == 2 && taxi.command == ON_TRIP) {
                    endTrip(server, d, taxi);
                }
                taxi.meter = meter;
            }
        } catch (RuntimeException e) {
            // a bad report leaves the last known state
        }
    }

    private static JsonObject state(CompanyServer server, CompanyServer.Driver d, Taxi taxi) {
        JsonObject o = new JsonObject();
        o.addProperty("id", taxi.ride == null ? "0" : String.valueOf(taxi.ride.get("Id").getAsInt()));
        o.addProperty("lat", taxi.lat);
        o.addProperty("lng", taxi.lng);
        o.addProperty("gps", taxi.gps ? 1 : 0);
        o.addProperty("gsm", true);
        o.addProperty("zone", true);
        o.addProperty("connectBT", taxi.connectBT);
        o.addProperty("state", taxi.command == ON_TRIP ? 4 : 1);
        int command = taxi.command;
        if (taxi.pushCommand != null) {
            command = taxi.pushCommand;
            o.addProperty("msg", taxi.pushMsg);
            o.addProperty("Data", taxi.pushData);
            taxi.pushCommand = null;
        }
        o.addProperty("command", command);
        o.addProperty("fee", taxi.fee);
        o.addProperty("distance", taxi.distance);
        o.addProperty("error", false);
        o.addProperty("timeUpdate", new SimpleDateFormat(TIME_FORMAT).format(new Date()));
        if (taxi.ride != null) {
            o.add("thongTinKhachHang", taxi.ride);
            JsonObject loc = taxi.ride.getAsJsonObject("location");
            o.addProperty("info_lat", loc.get("lat").getAsDouble());
            o.addProperty("info_long", loc.get("lng").getAsDouble());
            o.addProperty("info_address", loc.get("addr").getAsString());
            o.addProperty("info_phone", taxi.ride.get("phone").getAsString());
            o.addProperty("info_name", taxi.ride.get("name").getAsString());
            o.addProperty("info_note", taxi.ride.get("note").getAsString());
        }
        o.add("configServer", fleet(server).config);
        WalletRoutes.Wallets w = WalletRoutes.wallet(server);
        o.addProperty("viTien", w.balance(d.user));
        o.addProperty("viTien2", w.balance2(d.user));
        o.addProperty("soCuocNhan", taxi.accepted);
        o.addProperty("soCuocHuy", taxi.refused);
        o.addProperty("soCuocDuocDieu", taxi.offered);
        JsonArray offers = new JsonArray();
        for (JsonObject offer : taxi.offers) {
            offers.add(offer);
        }
        o.add("DieuXe", offers);
        o.add("ThongBao", CompanyServer.GSON.toJsonTree(NotificationRoutes.messages(server).takeNotice(d)));
        return o;
    }

    /** The trip is over: kept in the trip history, the taxi is free. */
    private static void endTrip(CompanyServer server, CompanyServer.Driver d, Taxi taxi) {
        String from = taxi.ride == null ? "" : taxi.ride.getAsJsonObject("location").get("addr").getAsString();
        String to = taxi.ride == null || !taxi.ride.has("end") ? ""
                : taxi.ride.getAsJsonObject("end").get("addr").getAsString();
        HistoryRoutes.trips(server).add(d, taxi.rideBegin == null ? new Date() : taxi.rideBegin, new Date(),
                taxi.distance, taxi.fee, 0, 0, false, from, to);
        taxi.ride = null;
        taxi.rideBegin = null;
        taxi.command = FREE;
    }

    private static CompanyServer.Reply command(CompanyServer server, CompanyServer.Driver d, Taxi taxi,
                                               int command, int id) {
        JsonObject offer = null;
        for (JsonObject o : taxi.offers) {
            if (o.get("Id").getAsInt() == id) {
                offer = o;
            }
        }
        switch (command) {
            case 6:
            case 100:
            case 101:
            case 107:
                if (offer == null) {
                    return CompanyServer.Reply.status(0, "Cuốc xe không còn");
                }
                taxi.offers.remove(offer);
                taxi.answers.add(new Answer(command, id));
                if (command == 6 || command == 100) {
                    taxi.accepted++;
                    taxi.ride = offer;
                    taxi.command = TO_CUSTOMER;
                    return CompanyServer.Reply.status(1, "Nhận cuốc thành công");
                }
                if (command == 101) {
                    taxi.refused++;
                }
                return CompanyServer.Reply.status(1, "Đã ghi nhận");
            case 106:
                if (taxi.ride == null && taxi.command == FREE) {
                    return CompanyServer.Reply.status(0, "Không có cuốc đang chạy");
                }
                taxi.answers.add(new Answer(command, taxi.ride == null ? id : taxi.ride.get("Id").getAsInt()));
                endTrip(server, d, taxi);
                return CompanyServer.Reply.status(1, "Kết thúc cuốc");
            default:
                taxi.answers.add(new Answer(command, id));
                return CompanyServer.Reply.status(1, "Đã ghi nhận");
        }
    }
}
