package companyserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN part of the company server: driver feedback (Url.getFeedback, the app's feedback
 * screen). POST {"content": text} with the login token in the "token" header; kept in memory.
 * Replies {status 1, message} or {status 0, message} without a valid token or with empty text.
 */
public class FeedbackRoutes {

    /** One feedback received. */
    public static class Feedback {
        public final String user;
        public final String content;

        Feedback(String user, String content) {
            this.user = user;
            this.content = content;
        }
    }

    /** Feedback received, in order, per server. */
    public static class Received {
        public final List<Feedback> list = Collections.synchronizedList(new ArrayList<>());
    }

    public static void register(CompanyServer server) {
        server.route("/api/feedback", req -> {
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.status(0, "Phiên đăng nhập hết hạn, vui lòng đăng nhập lại");
            }
            JsonObject b = req.json();
            String content = CompanyServer.str(b, "content");
            if (content == null || content.trim().isEmpty()) {
                return CompanyServer.Reply.status(0, "Nội dung góp ý trống");
            }
            server.store(Received.class, Received::new).list.add(new Feedback(d.user, content.trim()));
            return CompanyServer.Reply.status(1, "Cảm ơn bạn đã góp ý");
        });
    }
}
