/*
 * Answers the login, auto-login, password-reset and admin-login routes from the server's account
 * and admin tables. The three login routes pass their own JSON key names into one shared check of
 * password, company, taxi or ride kind, bound device and taxi number. A successful login or
 * auto-login stores a new token on the driver in place of any earlier one.
 */
package companyserver;

import com.google.gson.JsonObject;

import static companyserver.CompanyServer.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN part of the company server: login (Url.getLogin3 / getLoginUrlMoi / getLoginmoiver3 /
 * getAutoLoginUrl), forgot password (Url.getQuenMatKhau) and admin login (Url.getAdminUrl).
 * Login replies {status, message (token), bs, model, socho, Icon, sotai}; a refusal {status 0, message}.
 */
public class LoginRoutes {

    /** Phone numbers a password reset was sent to (in order), per server. */
    public static class PasswordResets {
        public final List<String> sentTo = Collections.synchronizedList(new ArrayList<>());
    }

    public static final String LOST_DEVICE = "Không tìm thấy thiết bị";

    public static void register(CompanyServer server) {
        // LoginModelWithLocation: companyId, username, pass, tabletSerial, taxiId, lat, lng
        server.route("/api/login3", req -> login(server, req.json(), "companyId", "username", "pass",
                "tabletSerial", "taxiId", false));
        // LoginModelMoi: UserName, Pwd, Imei, SoTai (no company)
        server.route("/api/loginmoi", req -> login(server, req.json(), null, "UserName", "Pwd",
                "Imei", "SoTai", false));
        // LoginModelWithOS: CompanyId, Os, Key, SoTai, UserName, Pwd, Imei (ride-hailing)
        server.route("/api/loginmoiver3", req -> login(server, req.json(), "CompanyId", "UserName", "Pwd",
                "Imei", null, true));
        // AutoLoginModel: UserName, CompanyId, Imei; only from the device the account is bound to
        server.route("/api/autologin", req -> {
            JsonObject b = req.json();
            CompanyServer.Driver d = b == null ? null : server.driver(str(b, "UserName"));
            if (d == null || !d.companyCode.equals(str(b, "CompanyId"))) {
                return CompanyServer.Reply.status(0, "Tài khoản không tồn tại");
            }
            if (d.device == null || !d.device.equals(str(b, "Imei"))) {
                return CompanyServer.Reply.status(0, LOST_DEVICE);
            }
            d.token = server.newToken();
            return CompanyServer.Reply.status(1, d.token);
        });
        // query sdt, imei
        server.route("/api/quenmatkhau", req -> {
            CompanyServer.Driver d = server.driver(req.param("sdt"));
            if (d == null) {
                return CompanyServer.Reply.status(0, "Số điện thoại chưa đăng ký");
            }
            server.store(PasswordResets.class, PasswordResets::new).sentTo.add(d.user);
            return CompanyServer.Reply.status(1, "Đã gửi mật khẩu tới " + d.user);
        });
        // AdminModel: UserName, Pwd
        server.route("/api/adminlogin", req -> {
            JsonObject b = req.json();
            String user = b == null ? null : str(b, "UserName");
            String pass = server.admins().get(user == null ? "" : user);
            if (pass == null || !pass.equals(str(b, "Pwd"))) {
                return CompanyServer.Reply.status(0, "Sai tài khoản hoặc mật khẩu");
            }
            return CompanyServer.Reply.status(1, server.newToken());
        });
    }

    private static CompanyServer.Reply login(CompanyServer server, JsonObject b, String companyKey,
                                             String userKey, String passKey, String deviceKey,
                                             String sotaiKey, boolean ride) {
        if (b == null) {
            return CompanyServer.Reply.status(0, "Dữ liệu không hợp lệ");
        }
        CompanyServer.Driver d = server.driver(str(b, userKey));
        if (d == null || !d.password.equals(str(b, passKey))
                || (companyKey != null && !d.companyCode.equals(str(b, companyKey)))) {
            return CompanyServer.Reply.status(0, "Sai tên đăng nhập hoặc mật khẩu");
        }
        if (d.isRide() != ride) {
            return CompanyServer.Reply.status(0, ride ? "Tài khoản không phải xe công nghệ"
                    : "Tài khoản không phải xe taxi");
        }
        if (d.device != null && !d.device.equals(str(b, deviceKey))) {
            return CompanyServer.Reply.status(0, LOST_DEVICE);
        }
        if (sotaiKey != null && !d.sotai.equals(str(b, sotaiKey) == null ? null : str(b, sotaiKey).trim())) {
            return CompanyServer.Reply.status(0, "Số tài không đúng");
        }
        d.token = server.newToken();
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", d.token);
        o.addProperty("bs", d.bs);
        o.addProperty("model", d.model);
        o.addProperty("socho", d.socho);
        o.addProperty("Icon", d.icon);
        o.addProperty("sotai", d.sotai);
        return CompanyServer.Reply.json(o);
    }
}
