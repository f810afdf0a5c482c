package companyserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN part of the company server: each driver's two wallet accounts (1 = main, "viTien";
 * 2 = secondary, "viTien2") with their movements. Routes: Url.chuyentien2sang1 (GET ?sotien=N,
 * moves N from account 2 to account 1), Url.getLichSuThayDoiSodu / getLichSuThayDoiSodu2
 * (GET ?begin=&end=, yyyy-MM-dd'T'HH:mm:ss, the movements of account 1 / 2 in that range, oldest
 * first). All need the "token" header of a signed-in driver (HTTP 401 otherwise).
 * Other areas read and change the balances through wallet(server) (e.g. the taxi state the
 * service polls shows balance(user) / balance2(user)).
 */
public class WalletRoutes {

    /** One movement of an account, as the app's LichSuViModel reads it. */
    public static class Movement {
        public final String Time;
        public final double SoThayDoi;
        public final double SoDuConLai;
        public final String GhiChu;

        Movement(String time, double change, double balance, String note) {
            Time = time;
            SoThayDoi = change;
            SoDuConLai = balance;
            GhiChu = note;
        }
    }

    /** The accounts of every driver, created on first use with an opening top-up on each. */
    public static class Wallets {
        /** Opening balances of a new driver's accounts. */
        public static final double OPENING_MAIN = 100000;
        public static final double OPENING_SECOND = 200000;

        private final Map<String, double[]> balances = new HashMap<>();
        private final Map<String, List<Movement>> main = new HashMap<>();
        private final Map<String, List<Movement>> second = new HashMap<>();

        private void open(String user) {
            if (!balances.containsKey(user)) {
                balances.put(user, new double[]{0, 0});
                main.put(user, new ArrayList<Movement>());
                second.put(user, new ArrayList<Movement>());
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -1);
                c.set(Calendar.HOUR_OF_DAY, 8);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                change(user, 1, OPENING_MAIN, "Nạp tiền vào tài khoản", c.getTime());
                change(user, 2, OPENING_SECOND, "Nạp tiền vào tài khoản", c.getTime());
            }
        }

        public synchronized double balance(String user) {
            open(user);
            return balances.get(user)[0];
        }

        public synchronized double balance2(String user) {
            open(user);
            return balances.get(user)[1];
        }

        /** Adds amount (negative = takes it) to account 1 or 2 and records the movement. */
        public synchronized void change(String user, int account, double amount, String note, Date time) {
            open(user);
            double[] b = balances.get(user);
            b[account - 1] += amount;
            (account == 1 ? main : second).get(user).add(new Movement(
                    new SimpleDateFormat(CompanyServer.TIME_FORMAT).format(time), amount, b[account - 1], note));
        }

        /** The movements of account 1 or 2 whose time lies in [begin, end]. */
        public synchronized List<Movement> movements(String user, int account, Date begin, Date end) throws Exception {
            open(user);
            List<Movement> out = new ArrayList<>();
            for (Movement m : (account == 1 ? main : second).get(user)) {
                Date t = new SimpleDateFormat(CompanyServer.TIME_FORMAT).parse(m.Time);
                if (!t.before(begin) && !t.after(end)) {
                    out.add(m);
                }
            }
            return out;
        }
    }

    public static Wallets wallet(CompanyServer server) {
        return server.store(Wallets.class, Wallets::new);
    }

    public static void register(CompanyServer server) {
        server.route("/api/chuyentien2sang1", req -> {
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.unauthorized();
            }
            double amount;
            try {
                amount = Double.parseDouble(req.param("sotien"));
            } catch (Exception e) {
                return CompanyServer.Reply.status(0, "Số tiền không hợp lệ");
            }
            if (amount <= 0) {
                return CompanyServer.Reply.status(0, "Số tiền không hợp lệ");
            }
            Wallets w = wallet(server);
            synchronized (w) {
                if (w.balance2(d.user) < amount) {
                    return CompanyServer.Reply.status(0, "Số dư tài khoản phụ không đủ");
                }
                Date now = new Date();
                w.change(d.user, 2, -amount, "Chuyển sang tài khoản chính", now);
                w.change(d.user, 1, amount, "Nhận từ tài khoản phụ", now);
            }
            return CompanyServer.Reply.status(1, "Chuyển tiền thành công");
        });
        server.route("/api/lichsuthaydoisodu", req -> history(server, req, 1));
        server.route("/api/lichsuthaydoisodu2", req -> history(server, req, 2));
    }

    private static CompanyServer.Reply history(CompanyServer server, CompanyServer.Request req, int account) throws Exception {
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
            return CompanyServer.Reply.status(0, "Thời gian không hợp lệ");
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("status", 1);
        reply.put("Data", wallet(server).movements(d.user, account, begin, end));
        return CompanyServer.Reply.json(reply);
    }
}
