package companyserver;

import com.google.gson.JsonObject;

import it.mahd.taxidriver.util.Encrypt;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part of the company server for the older screens activity.Login and activity.Profile
 * (form POSTs through util.ServerRequest; the app reaches them at Url.getBaseApiUrl + the path):
 * - /device/login: TaxiId (account name or profile email), CompanyId, pass, tabletSerial
 *   -> {status 1, message token} or {status 0, message}.
 * - /profile, /logout, /disableAccount: app, key, tokennew (+ password) -> {res, response, ...}.
 *   "app" and "password" come encoded with util.Encrypt under key(key); "app" must decode to
 *   "AppTaxiDriver". /profile answers each field encoded under key(k) of a number k it picks and
 *   sends as "key".
 * A disabled account can no longer log in here.
 */
public class ProfileRoutes {

    static final String APP = "AppTaxiDriver";

    /** A driver's profile as /profile sends it. */
    public static class Profile {
        public String fname, lname, gender, dateN, country, city, email, phone;
        public float pt, ptt;
    }

    /** Profiles by account name, and the accounts disabled, per server. */
    public static class Profiles {
        public final Map<String, Profile> byUser = new ConcurrentHashMap<>();
        public final Set<String> disabled = ConcurrentHashMap.newKeySet();
    }

    public static void register(CompanyServer server) {
        server.route("/device/login", req -> {
            Map<String, String> f = CompanyServer.parseQuery(req.body);
            CompanyServer.Driver d = byNameOrEmail(server, f.get("TaxiId"));
            if (d == null || !d.password.equals(f.get("pass")) || !d.companyCode.equals(f.get("CompanyId"))
                    || profiles(server).disabled.contains(d.user)) {
                return CompanyServer.Reply.status(0, "Sai email hoặc mật khẩu");
            }
            if (d.device != null && !d.device.equals(f.get("tabletSerial"))) {
                return CompanyServer.Reply.status(0, LoginRoutes.LOST_DEVICE);
            }
            d.token = server.newToken();
            return CompanyServer.Reply.status(1, d.token);
        });
        server.route("/profile", req -> {
            Map<String, String> f = CompanyServer.parseQuery(req.body);
            CompanyServer.Driver d = signedIn(server, f);
            if (d == null) {
                return res(false, "Phiên đăng nhập không hợp lệ");
            }
            Profile p = profile(server, d);
            int num = Encrypt.keyVirtual();
            String k = Encrypt.key(num);
            JsonObject o = new JsonObject();
            o.addProperty("res", true);
            o.addProperty("key", String.valueOf(num));
            o.addProperty("fname", Encrypt.dec2enc(p.fname, k));
            o.addProperty("lname", Encrypt.dec2enc(p.lname, k));
            o.addProperty("gender", Encrypt.dec2enc(p.gender, k));
            o.addProperty("dateN", Encrypt.dec2enc(p.dateN, k));
            o.addProperty("country", Encrypt.dec2enc(p.country, k));
            o.addProperty("city", Encrypt.dec2enc(p.city, k));
            o.addProperty("email", Encrypt.dec2enc(p.email, k));
            o.addProperty("phone", Encrypt.dec2enc(p.phone, k));
            o.addProperty("pt", Encrypt.dec2enc(String.valueOf(p.pt), k));
            o.addProperty("ptt", Encrypt.dec2enc(String.valueOf(p.ptt), k));
            o.addProperty("picture", FileRoutes.avatarBase64(d.user));
            return CompanyServer.Reply.json(o);
        });
        server.route("/logout", req -> {
            CompanyServer.Driver d = signedIn(server, CompanyServer.parseQuery(req.body));
            if (d == null) {
                return res(false, "Phiên đăng nhập không hợp lệ");
            }
            d.token = null;
            return res(true, "Đã đăng xuất");
        });
        server.route("/disableAccount", req -> {
            Map<String, String> f = CompanyServer.parseQuery(req.body);
            CompanyServer.Driver d = signedIn(server, f);
            if (d == null) {
                return res(false, "Phiên đăng nhập không hợp lệ");
            }
            String password = Encrypt.enc2dec(f.get("password"), Encrypt.key(Integer.parseInt(f.get("key"))));
            if (!d.password.equals(password)) {
                return res(false, "Sai mật khẩu");
            }
            profiles(server).disabled.add(d.user);
            d.token = null;
            return res(true, "Đã khóa tài khoản");
        });
    }

    /** The driver whose token is "tokennew", when "app" decodes right; else null. */
    private static CompanyServer.Driver signedIn(CompanyServer server, Map<String, String> f) {
        try {
            String app = Encrypt.enc2dec(f.get("app"), Encrypt.key(Integer.parseInt(f.get("key"))));
            return APP.equals(app) ? server.driverByToken(f.get("tokennew")) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static CompanyServer.Driver byNameOrEmail(CompanyServer server, String name) {
        CompanyServer.Driver d = server.driver(name);
        if (d != null || name == null) {
            return d;
        }
        synchronized (server.accounts()) {
            for (CompanyServer.Driver a : server.accounts()) {
                if (name.trim().equalsIgnoreCase(profile(server, a).email)) {
                    return a;
                }
            }
        }
        return null;
    }

    public static Profiles profiles(CompanyServer server) {
        return server.store(Profiles.class, Profiles::new);
    }

    /** The driver's profile; made from the account the first time it is asked for. */
    public static Profile profile(CompanyServer server, CompanyServer.Driver d) {
        return profiles(server).byUser.computeIfAbsent(d.user, u -> {
            Profile p = new Profile();
            p.fname = "Tài xế";
            p.lname = d.sotai;
            p.gender = "Nam";
            p.dateN = "1985/3/27";
            p.country = "Việt Nam";
            p.city = "Hồ Chí Minh";
            p.email = u + "@7e49.vn";
            p.phone = u.matches("\\d+") ? u : "0909" + d.sotai + "000";
            p.pt = 45;
            p.ptt = 50;
            return p;
        });
    }

    private static CompanyServer.Reply res(boolean res, String response) {
        JsonObject o = new JsonObject();
        o.addProperty("res", res);
        o.addProperty("response", response);
        return CompanyServer.Reply.json(o);
    }
}
