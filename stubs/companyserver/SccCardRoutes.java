package companyserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part of the company server: the SCC card check (Url.checkSCCCard, "/api/kiemtrathescc"),
 * asked by Util.scanQRCard with the scanned card's QR text (JSON {Id, Code, IdCode, IdSellOff}) as
 * body and the driver's token as header. Known card: {status 1, data: {Id, Code, IdCode, IdSellOff,
 * Money, Limit}}; otherwise {status 0, message}. The cards live in the shared store Cards: a test or
 * a run adds them (server.store(SccCardRoutes.Cards.class, SccCardRoutes.Cards::new).add(...)); the
 * card payment route may take money off them.
 */
public class SccCardRoutes {

    /** One SCC card. Limit is its expiry, "yyyy-MM-dd'T'HH:mm:ss". */
    public static class Card {
        public final int id;
        public final String code;
        public final int idCode;
        public final int idSellOff;
        public volatile double money;
        public final String limit;

        public Card(int id, String code, int idCode, int idSellOff, double money, String limit) {
            this.id = id;
            this.code = code;
            this.idCode = idCode;
            this.idSellOff = idSellOff;
            this.money = money;
            this.limit = limit;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("Id", id);
            o.addProperty("Code", code);
            o.addProperty("IdCode", idCode);
            o.addProperty("IdSellOff", idSellOff);
            o.addProperty("Money", money);
            o.addProperty("Limit", limit);
            return o;
        }
    }

    /** The cards the server knows, by id (shared by the areas that use cards). */
    public static class Cards {
        public final Map<Integer, Card> byId = new ConcurrentHashMap<>();

        public Card add(int id, String code, int idCode, int idSellOff, double money, String limit) {
            Card card = new Card(id, code, idCode, idSellOff, money, limit);
            byId.put(id, card);
            return card;
        }

        /** The card with this id and code, or null. */
        public Card find(Integer id, String code) {
            Card card = id == null ? null : byId.get(id);
            return card != null && card.code.equals(code) ? card : null;
        }
    }

    public static void register(CompanyServer server) {
        server.route("/api/kiemtrathescc", req -> {
            if (req.driver() == null) {
                return CompanyServer.Reply.status(0, "Phiên đăng nhập đã hết hạn");
            }
            JsonObject b = req.json();
            Integer id = b != null && b.has("Id") && !b.get("Id").isJsonNull() ? b.get("Id").getAsInt() : null;
            String code = CompanyServer.str(b, "Code");
            Card card = server.store(Cards.class, Cards::new).find(id, code);
            if (card == null) {
                return CompanyServer.Reply.status(0, "Thẻ không tồn tại");
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.addProperty("message", "");
            o.add("data", card.toJson());
            return CompanyServer.Reply.json(o);
        });
    }
}
