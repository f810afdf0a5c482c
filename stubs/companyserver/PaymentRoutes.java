package companyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static companyserver.CompanyServer.str;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * STAND-IN part of the company server: trip end, extra fees and payment (KetThucCuocActivity,
 * TomTatFeeActivity). The payment confirmations behave as a billing service that nobody pays
 * here: every confirmation answers "not paid" until the payment is marked paid by a call of the
 * caller's own (a test, or by hand in the same JVM): {@link #markPaid(CompanyServer, int)} for a
 * trip id, {@link #markPaid(CompanyServer, String)} for the card payment of TomTatFeeActivity.
 * <ul>
 * <li>listsubfee (GET ?idCuoc): the fee names the driver may add: [{Name, Description, Value}].</li>
 * <li>nhapphuphichocuocxe (POST ?idCuoc, RootSubFee {PhuPhis [{Key, Value}], TienThucTe,
 * TongTienThucThu}): known names and a matching total are recorded, {status 1}; the taxi then gets
 * the one-shot state command 37 (fees confirmed, Data = the fees) on its next sync.</li>
 * <li>taocuocvanglaicotienthucte (POST CuocVangLaiVer2): a street trip paid by SCC online; the
 * customer's phone must be an SCC online account ({@link Billing#register}): a new trip id and a
 * transaction (id + PIN, "sent" to the customer's phone, see {@link Billing#transaction}),
 * {status 1, IdCuoc, SoTien, ThanhToanOnline true}; else {status 0, message}.</li>
 * <li>updatetaximeterver3 (POST UpdateTaxiMeterVer3): the fare of the driver's current ride;
 * with ThanhToanOnline and an SCC online customer a transaction for the ride, {status 2};
 * otherwise {status 1 or 0, message}. updatetaximeterver2 {status 1} and updatetaximeter (plain
 * "true") record the fare.</li>
 * <li>qrcodeviettel (POST PayQRCodeModel): a Viettel Pay order, {status 1, code (QR payload),
 * message}. When it is marked paid the taxi gets the one-shot command 38, msg {"status":1}.</li>
 * <li>xacthucthanhtoan (GET ?idGiaoDich&amp;code&amp;cuocId): the transaction's id and PIN must
 * match; {status 1} only once it is marked paid, else {status 0, message}.</li>
 * <li>resendpaycode (GET ?idCuoc): sends the transaction's PIN again, {status 1|0, message}.</li>
 * <li>thanhtoanqrcode (POST PayQRCodeModel with QrCode: the cards' QR texts): the cards must be
 * known (SccCardRoutes.Cards) and hold the amount; once marked paid the amount is taken off them,
 * {status 1}; else {status 0, message}.</li>
 * <li>thanhtoan (POST ThanhToanModel {MaThe, IdCuoc, Amount, Hash}, no token): card payment; Hash
 * must be the SHA-256 of "MaThe|IdCuoc"; once IdCuoc is marked paid the amount is taken off the
 * card with that code: {Result 1, TransactionNo, Description, Data}; else {Result 0,
 * Description}.</li>
 * <li>Image/UploadImage (POST multipart, headers filename / token): {status 1}.</li>
 * </ul>
 * Every request is kept in {@link Billing#log} ("path body-or-query").
 */
public class PaymentRoutes {

    public static final String NOT_PAID = "Khách hàng chưa xác nhận thanh toán";

    /** The fee names offered to drivers: name, description. */
    public static final String[][] FEE_NAMES = {
            {"Phí đường bộ", "Phí qua trạm thu phí"},
            {"Tiền tip", "Tiền khách thưởng"},
            {"Phí sân bay", "Phí vào sân bay"},
            {"Phí chờ", "Phí chờ khách"},
    };

    /** A pending payment of a trip. type: 0 SCC online, 1 Viettel Pay, 2 SCC card. */
    public static class Transaction {
        public final int cuocId;
        public final int type;
        public final String idGiaoDich;
        public final String pin;
        public final String phone;
        public final double amount;
        public final String driver;
        public int resent;
        public boolean paid;

        Transaction(int cuocId, int type, String idGiaoDich, String pin, String phone, double amount, String driver) {
            this.cuocId = cuocId;
            this.type = type;
            this.idGiaoDich = idGiaoDich;
            this.pin = pin;
            this.phone = phone;
            this.amount = amount;
            this.driver = driver;
        }
    }

    /** The billing side's data, one per server. */
    public static class Billing {
        /** Phones with an SCC online account. */
        public final Set<String> sccOnline = Collections.synchronizedSet(new HashSet<String>());
        private final Map<Integer, Transaction> byTrip = new LinkedHashMap<>();
        private final Set<Integer> paidTrips = new HashSet<>();
        private final Set<String> paidCardTrips = new HashSet<>();
        /** The extra fees recorded per trip id (the RootSubFee JSON). */
        public final Map<Integer, JsonObject> fees = Collections.synchronizedMap(new LinkedHashMap<Integer, JsonObject>());
        public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        private final Random random = new Random();
        private int lastTripId = 5000;
        private int lastTransactionNo = 0;

        public Billing() {
            sccOnline.add("0912345678");
        }

        public void register(String phone) {
            sccOnline.add(phone);
        }

        public synchronized Transaction transaction(int cuocId) {
            return byTrip.get(cuocId);
        }

        synchronized int nextTripId() {
            return ++lastTripId;
        }

        synchronized String nextTransactionNo() {
            return "TT" + (100000 + ++lastTransactionNo);
        }

        synchronized Transaction open(int cuocId, int type, String phone, double amount, String driver) {
            String id = String.valueOf(10000000 + random.nextInt(90000000));
            String pin = String.format("%06d", random.nextInt(1000000));
            Transaction t = new Transaction(cuocId, type, id, pin, phone, amount, driver);
            t.paid = paidTrips.contains(cuocId);
            byTrip.put(cuocId, t);
            return t;
        }

        synchronized boolean isPaid(int cuocId) {
            return paidTrips.contains(cuocId);
        }

        synchronized boolean isCardTripPaid(String idCuoc) {
            return paidCardTrips.contains(idCuoc);
        }
    }

    public static Billing billing(CompanyServer server) {
        return server.store(Billing.class, Billing::new);
    }

    /**
     * The customer paid trip cuocId (approved in their payment app): confirmations for it answer
     * paid from now on; a Viettel Pay order also sends the taxi the payment notice (command 38).
     */
    public static void markPaid(CompanyServer server, int cuocId) {
        Billing b = billing(server);
        Transaction t;
        synchronized (b) {
            b.paidTrips.add(cuocId);
            t = b.byTrip.get(cuocId);
            if (t != null) {
                t.paid = true;
            }
        }
        if (t != null && t.type == 1 && t.driver != null) {
            JsonObject msg = new JsonObject();
            msg.addProperty("status", 1);
            msg.addProperty("message", "Khách hàng đã thanh toán qua Viettel Pay");
            ServiceRoutes.pushCommand(server, t.driver, 38, msg.toString(), null);
        }
    }

    /** The card payment of trip idCuoc (TomTatFeeActivity) is approved. */
    public static void markPaid(CompanyServer server, String idCuoc) {
        Billing b = billing(server);
        synchronized (b) {
            b.paidCardTrips.add(idCuoc);
        }
    }

    public static void register(CompanyServer server) {
        server.route("/api/listsubfee", req -> {
            log(server, req);
            if (req.driver() == null) {
                return CompanyServer.Reply.unauthorized();
            }
            JsonArray list = new JsonArray();
            for (String[] f : FEE_NAMES) {
                JsonObject o = new JsonObject();
                o.addProperty("Name", f[0]);
                o.addProperty("Description", f[1]);
                o.addProperty("Value", 0);
                list.add(o);
            }
            return CompanyServer.Reply.json(list);
        });

        server.route("/api/nhapphuphichocuocxe", req -> {
            log(server, req);
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.unauthorized();
            }
            JsonObject b = req.json();
            if (b == null || !b.has("PhuPhis") || !b.get("PhuPhis").isJsonArray()) {
                return CompanyServer.Reply.status(0, "Dữ liệu phụ phí không hợp lệ");
            }
            long sum = 0;
            for (JsonElement e : b.getAsJsonArray("PhuPhis")) {
                JsonObject fee = e.getAsJsonObject();
                String name = str(fee, "Key");
                if (!knownFee(name)) {
                    return CompanyServer.Reply.status(0, "Phụ phí không hợp lệ: " + name);
                }
                sum += fee.has("Value") ? fee.get("Value").getAsLong() : 0;
            }
            long tienThucTe = num(b, "TienThucTe");
            if (tienThucTe + sum != num(b, "TongTienThucThu")) {
                return CompanyServer.Reply.status(0, "Tổng tiền không khớp với phụ phí");
            }
            int idCuoc = intParam(req.param("idCuoc"));
            billing(server).fees.put(idCuoc, b);
            ServiceRoutes.pushCommand(server, d.user, 37, "", b.getAsJsonArray("PhuPhis").toString());
            return CompanyServer.Reply.status(1, "Đã cập nhật phụ phí");
        });

        server.route("/api/taocuocvanglaicotienthucte", req -> {
            log(server, req);
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.status(0, "Phiên đăng nhập đã hết hạn");
            }
            JsonObject b = req.json();
            String phone = b == null ? null : str(b, "SdtKhachHang");
            Billing billing = billing(server);
            if (phone == null || !billing.sccOnline.contains(phone)) {
                return CompanyServer.Reply.status(0, "Số điện thoại " + (phone == null ? "" : phone) + " chưa đăng ký SCC Online");
            }
            long amount = num(b, "SoTien");
            int id = billing.nextTripId();
            billing.open(id, 0, phone, amount, d.user);
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.addProperty("message", "Đã tạo giao dịch, mã thanh toán đã gửi tới " + phone);
            o.addProperty("IdCuoc", id);
            o.addProperty("SoTien", amount);
            o.addProperty("SoTienKhuyenMaiDaTinh", 0);
            o.addProperty("TruPhanTram", false);
            o.addProperty("GiaTriKhuyenMai", 0);
            o.addProperty("ThanhToanOnline", true);
            return CompanyServer.Reply.json(o);
        });

        server.route("/api/updatetaximeterver3", req -> {
            log(server, req);
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.status(0, "Phiên đăng nhập đã hết hạn");
            }
            JsonObject b = req.json();
            JsonObject ride = ServiceRoutes.taxi(server, d.user).ride;
            if (b == null || ride == null) {
                return CompanyServer.Reply.status(0, "Không có cuốc đang chạy");
            }
            int rideId = ride.get("Id").getAsInt();
            String phone = ride.has("phone") ? ride.get("phone").getAsString() : null;
            boolean online = b.has("ThanhToanOnline") && b.get("ThanhToanOnline").getAsBoolean();
            if (!online) {
                return CompanyServer.Reply.status(1, "Đã cập nhật cước");
            }
            Billing billing = billing(server);
            if (phone == null || !billing.sccOnline.contains(phone)) {
                return CompanyServer.Reply.status(0, "Khách hàng chưa đăng ký SCC Online");
            }
            billing.open(rideId, 0, phone, num(b, "SoTienCanCheck"), d.user);
            return CompanyServer.Reply.status(2, "Đã gửi yêu cầu thanh toán tới " + phone);
        });

        server.route("/api/updatetaximeterver2", req -> {
            log(server, req);
            return req.driver() == null ? CompanyServer.Reply.unauthorized() : CompanyServer.Reply.status(1, "Hoàn thành cuốc");
        });

        server.route("/api/updatetaximeter", req -> {
            log(server, req);
            return new CompanyServer.Reply(req.driver() == null ? 401 : 200, "text/plain; charset=utf-8",
                    String.valueOf(req.driver() != null).getBytes(StandardCharsets.UTF_8));
        });

        server.route("/api/qrcodeviettel", req -> {
            log(server, req);
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.status(0, "Phiên đăng nhập đã hết hạn");
            }
            JsonObject b = req.json();
            if (b == null) {
                return CompanyServer.Reply.status(0, "Dữ liệu thanh toán không hợp lệ");
            }
            Billing billing = billing(server);
            int cuocId = (int) num(b, "CuocId");
            if (cuocId == 0) {
                cuocId = billing.nextTripId();
            }
            long amount = total(b);
            Transaction t = billing.open(cuocId, 1, str(b, "SdtKhachHang"), amount, d.user);
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.addProperty("code", "VTP|MERCHANT=ADSUN|ORDER=" + t.idGiaoDich + "|TRIP=" + cuocId + "|AMOUNT=" + amount);
            o.addProperty("message", "Mời khách hàng quét mã để thanh toán " + amount + " đ");
            return CompanyServer.Reply.json(o);
        });

        server.route("/api/xacthucthanhtoan", req -> {
            log(server, req);
            if (req.driver() == null) {
                return CompanyServer.Reply.status(0, "Phiên đăng nhập đã hết hạn");
            }
            Transaction t = billing(server).transaction(intParam(req.param("cuocId")));
            if (t == null) {
                return CompanyServer.Reply.status(0, "Không có giao dịch cho cuốc xe này");
            }
            if (!t.idGiaoDich.equals(req.param("idGiaoDich")) || !t.pin.equals(req.param("code"))) {
                return CompanyServer.Reply.status(0, "ID giao dịch hoặc mã thanh toán không đúng");
            }
            if (!t.paid) {
                return CompanyServer.Reply.status(0, NOT_PAID);
            }
            return CompanyServer.Reply.status(1, "Thanh toán thành công");
        });

        server.route("/api/resendpaycode", req -> {
            log(server, req);
            if (req.driver() == null) {
                return CompanyServer.Reply.status(0, "Phiên đăng nhập đã hết hạn");
            }
            Transaction t = billing(server).transaction(intParam(req.param("idCuoc")));
            if (t == null) {
                return CompanyServer.Reply.status(0, "Không có giao dịch cho cuốc xe này");
            }
            synchronized (billing(server)) {
                t.resent++;
            }
            return CompanyServer.Reply.status(1, "Đã gửi lại mã thanh toán tới " + t.phone);
        });

        server.route("/api/thanhtoanqrcode", req -> {
            log(server, req);
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.status(0, "Phiên đăng nhập đã hết hạn");
            }
            JsonObject b = req.json();
            if (b == null || !b.has("QrCode") || !b.get("QrCode").isJsonArray()) {
                return CompanyServer.Reply.status(0, "Chưa có thẻ thanh toán");
            }
            SccCardRoutes.Cards cards = server.store(SccCardRoutes.Cards.class, SccCardRoutes.Cards::new);
            List<SccCardRoutes.Card> used = new ArrayList<>();
            double money = 0;
            for (JsonElement e : b.getAsJsonArray("QrCode")) {
                JsonObject qr;
                try {
                    qr = JsonParser.parseString(e.getAsString()).getAsJsonObject();
                } catch (RuntimeException ex) {
                    return CompanyServer.Reply.status(0, "Mã thẻ không hợp lệ");
                }
                Integer id = qr.has("Id") ? qr.get("Id").getAsInt() : null;
                SccCardRoutes.Card card = cards.find(id, str(qr, "Code"));
                if (card == null) {
                    return CompanyServer.Reply.status(0, "Thẻ không tồn tại");
                }
                used.add(card);
                money += card.money;
            }
            long amount = total(b);
            if (money < amount) {
                return CompanyServer.Reply.status(0, "Số dư thẻ không đủ để thanh toán");
            }
            int cuocId = (int) num(b, "CuocId");
            Billing billing = billing(server);
            billing.open(cuocId, 2, str(b, "SdtKhachHang"), amount, d.user);
            if (!billing.isPaid(cuocId)) {
                return CompanyServer.Reply.status(0, NOT_PAID);
            }
            double left = amount;
            for (SccCardRoutes.Card card : used) {
                double take = Math.min(card.money, left);
                card.money -= take;
                left -= take;
            }
            return CompanyServer.Reply.status(1, "Thanh toán thẻ thành công");
        });

        server.route("/api/thanhtoan", req -> {
            log(server, req);
            JsonObject b = req.json();
            String maThe = b == null ? null : str(b, "MaThe");
            String idCuoc = b == null ? null : str(b, "IdCuoc");
            if (b == null || maThe == null || idCuoc == null) {
                return result(0, null, "Thiếu thông tin thẻ", null);
            }
            if (!CompanyServer.hex("SHA-256", (maThe + "|" + idCuoc).getBytes(StandardCharsets.UTF_8)).equals(str(b, "Hash"))) {
                return result(0, null, "Sai chữ ký giao dịch", null);
            }
            SccCardRoutes.Card card = null;
            for (SccCardRoutes.Card c : server.store(SccCardRoutes.Cards.class, SccCardRoutes.Cards::new).byId.values()) {
                if (c.code.equals(maThe)) {
                    card = c;
                }
            }
            if (card == null) {
                return result(0, null, "Thẻ không tồn tại", null);
            }
            double amount;
            try {
                amount = Double.parseDouble(str(b, "Amount"));
            } catch (RuntimeException e) {
                return result(0, null, "Số tiền không hợp lệ", null);
            }
            if (card.money < amount) {
                return result(0, null, "Số dư thẻ không đủ", null);
            }
            Billing billing = billing(server);
            if (!billing.isCardTripPaid(idCuoc)) {
                return result(0, null, NOT_PAID, null);
            }
            card.money -= amount;
            JsonObject data = new JsonObject();
            data.addProperty("MATHE", card.code);
            data.addProperty("TenChuThe", "Chủ thẻ " + card.id);
            data.addProperty("HANSD", card.limit);
            return result(1, billing.nextTransactionNo(), "Thành công", data);
        });

        server.route("/api/Image/UploadImage", req -> {
            log(server, req);
            if (req.driver() == null) {
                return CompanyServer.Reply.unauthorized();
            }
            return CompanyServer.Reply.status(1, "Đã nhận ảnh " + req.header("filename"));
        });
    }

    private static CompanyServer.Reply result(int result, String transactionNo, String description, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", result);
        o.addProperty("TransactionNo", transactionNo);
        o.addProperty("Description", description);
        o.add("Data", data);
        return CompanyServer.Reply.json(o);
    }

    private static void log(CompanyServer server, CompanyServer.Request req) {
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : req.query.entrySet()) {
            q.append(q.length() == 0 ? "?" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        billing(server).log.add(req.path + q + " " + req.body);
    }

    /** The amount to pay of a PayQRCodeModel: the total with fees, else SoTien. */
    private static long total(JsonObject b) {
        if (b.has("PhuPhis") && b.get("PhuPhis").isJsonObject()) {
            long t = num(b.getAsJsonObject("PhuPhis"), "TongTienThucThu");
            if (t > 0) {
                return t;
            }
        }
        return num(b, "SoTien");
    }

    private static boolean knownFee(String name) {
        for (String[] f : FEE_NAMES) {
            if (f[0].equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static long num(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? Math.round(o.get(key).getAsDouble()) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int intParam(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
