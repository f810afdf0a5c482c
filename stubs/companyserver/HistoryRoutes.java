package companyserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN part of the company server: the finished trips of each driver and the trip history
 * route Url.getHistory (GET ?begin=&end=, yyyy-MM-dd'T'HH:mm:ss, "token" header; a JSON array of
 * the trips that began in that range, in the order they were kept; HTTP 401 without a valid token).
 * A driver's list starts with a few trips of the past days; other areas add the trips they end
 * through trips(server).add(...).
 */
public class HistoryRoutes {

    /** A point of a trip (the app's history.From / To). */
    public static class Point {
        public final String addr;

        public Point(String addr) {
            this.addr = addr;
        }
    }

    /** A finished trip, with the keys the app's CuocHistoryModel reads. */
    public static class Trip {
        public String Id;
        /** "0" when no promotion ticket applies. */
        public String TicketSellOffId = "0";
        public String TaxiId;
        public String DriverPhone;
        public String DriverName;
        public String TaxiSerial;
        public String TimeBegin;
        public String TimeEnd;
        public String Account;
        /** Distance in metres, as text (the key's spelling is the app's). */
        public String Distacne;
        public double Money;
        public boolean IsComplete = true;
        public String CompanyId;
        public boolean IsSubPercent;
        public int PhuPhi;
        public boolean ThanhToanOnlineThanhCong;
        public int MoneySellOff;
        /** 0 cash, 1/2 online, 3 SCC card, 4 Viettel Pay. */
        public int HinhThucThanhToan;
        public int LoaiCuoc;
        public Point From;
        public Point To;
    }

    public static class Trips {
        private final Map<String, List<Trip>> byDriver = new HashMap<>();
        private int lastId;

        private List<Trip> list(CompanyServer.Driver d) {
            List<Trip> l = byDriver.get(d.user);
            if (l == null) {
                l = new ArrayList<>();
                byDriver.put(d.user, l);
                seed(d);
            }
            return l;
        }

        /** Keeps a finished trip of driver d and returns it (the caller may set more fields). */
        public synchronized Trip add(CompanyServer.Driver d, Date begin, Date end, double distanceMetres,
                                     double money, int phuPhi, int hinhThucThanhToan, boolean onlinePaid,
                                     String fromAddr, String toAddr) {
            List<Trip> l = list(d);
            Trip t = new Trip();
            t.Id = String.valueOf(++lastId);
            t.TaxiId = d.sotai;
            t.DriverPhone = d.user;
            t.DriverName = d.user;
            t.TaxiSerial = d.bs;
            t.CompanyId = d.companyCode;
            t.Account = d.user;
            SimpleDateFormat f = new SimpleDateFormat(CompanyServer.TIME_FORMAT);
            t.TimeBegin = f.format(begin);
            t.TimeEnd = f.format(end);
            t.Distacne = String.valueOf(Math.round(distanceMetres));
            t.Money = money;
            t.PhuPhi = phuPhi;
            t.HinhThucThanhToan = hinhThucThanhToan;
            t.ThanhToanOnlineThanhCong = onlinePaid;
            t.From = new Point(fromAddr);
            t.To = new Point(toAddr);
            l.add(t);
            return t;
        }

        /** The trips of driver d that began in [begin, end]. */
        public synchronized List<Trip> between(CompanyServer.Driver d, Date begin, Date end) throws Exception {
            List<Trip> out = new ArrayList<>();
            for (Trip t : list(d)) {
                Date b = new SimpleDateFormat(CompanyServer.TIME_FORMAT).parse(t.TimeBegin);
                if (!b.before(begin) && !b.after(end)) {
                    out.add(t);
                }
            }
            return out;
        }

        /** A new driver's past trips: two yesterday, one three days ago, one twelve days ago. */
        private void seed(CompanyServer.Driver d) {
            tripDaysAgo(d, 1, 9, 15, 5200, 68000, 0, 0, "12 Lê Lợi, Quận 1", "Sân bay Tân Sơn Nhất");
            tripDaysAgo(d, 1, 14, 20, 3100, 45000, 10000, 1, "45 Nguyễn Huệ, Quận 1", "Chợ Bến Thành");
            tripDaysAgo(d, 3, 18, 25, 8700, 112000, 0, 3, "Bến xe Miền Đông", "89 Cách Mạng Tháng 8, Quận 3");
            tripDaysAgo(d, 12, 7, 30, 2400, 36000, 0, 0, "Nhà thờ Đức Bà", "Bưu điện Thành phố");
        }

        private void tripDaysAgo(CompanyServer.Driver d, int days, int hour, int minutes, double metres,
                                 double money, int phuPhi, int hinhThuc, String from, String to) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -days);
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            Date begin = c.getTime();
            c.add(Calendar.MINUTE, minutes);
            add(d, begin, c.getTime(), metres, money, phuPhi, hinhThuc, hinhThuc == 1, from, to);
        }
    }

    public static Trips trips(CompanyServer server) {
        return server.store(Trips.class, Trips::new);
    }

    public static void register(CompanyServer server) {
        server.route("/api/history", req -> {
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.unauthorized();
            }
            Date begin;
            Date end;
            try {
                begin = req.time("begin");
                end = req.time("end");
            } catch (Exception e) {
                return CompanyServer.Reply.status(400, 0, "Thời gian không hợp lệ");
            }
            return CompanyServer.Reply.json(trips(server).between(d, begin, end));
        });
    }
}
