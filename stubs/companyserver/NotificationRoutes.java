package companyserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * STAND-IN part of the company server: each driver's notifications and the route
 * Url.getNotification (GET, "token" header; {"Status":1,"Data":[{Type, Content, Note, Time}]},
 * newest first; HTTP 401 without a valid token). Type 0 = text (Content is the text), 1 = image
 * (Content is the image's path on this server, Note its caption), 3 = HTML (Content is the page,
 * Note its title). Image files are served at "/" + Content (what ImageZoomActivity loads).
 * A driver's list starts with one message of each type; other areas add through
 * messages(server).add(...) / addImage(...).
 * Full-screen notices: sendNotice(driver, html) queues one; the taxi-state sync (ServiceRoutes)
 * hands the oldest queued notice to the app as "ThongBao" {Type 3, Content, Time} (null when none).
 */
public class NotificationRoutes {

    /** One notification, with the keys the app's MessageImageModel reads. */
    public static class Message {
        public final int Type;
        public final String Content;
        public final String Note;
        public final String Time;

        Message(int type, String content, String note, String time) {
            Type = type;
            Content = content;
            Note = note;
            Time = time;
        }
    }

    public static class Messages {
        private final CompanyServer server;
        private final Map<String, List<Message>> byDriver = new HashMap<>();
        private final Map<String, List<Message>> notices = new HashMap<>();
        private int lastImage;

        Messages(CompanyServer server) {
            this.server = server;
        }

        private List<Message> list(CompanyServer.Driver d) {
            List<Message> l = byDriver.get(d.user);
            if (l == null) {
                l = new ArrayList<>();
                byDriver.put(d.user, l);
                seed(d);
            }
            return l;
        }

        /** Keeps a text (0) or HTML (3) message for driver d. */
        public synchronized Message add(CompanyServer.Driver d, int type, String content, String note, Date time) {
            Message m = new Message(type, content, note, new SimpleDateFormat(CompanyServer.TIME_FORMAT).format(time));
            list(d).add(m);
            return m;
        }

        /** Keeps an image message for driver d; the PNG is served at "/" + its Content. */
        public synchronized Message addImage(CompanyServer.Driver d, byte[] png, String note, Date time) {
            final byte[] file = png;
            String path = "images/thongbao-" + (++lastImage) + ".png";
            server.route("/" + path, req -> new CompanyServer.Reply(200, "image/png", file));
            return add(d, 1, path, note, time);
        }

        /** Queues a full-screen notice (HTML) for driver d. */
        public synchronized Message sendNotice(CompanyServer.Driver d, String html) {
            Message m = new Message(3, html, null, new SimpleDateFormat(CompanyServer.TIME_FORMAT).format(new Date()));
            notices.computeIfAbsent(d.user, k -> new ArrayList<>()).add(m);
            return m;
        }

        /** The oldest notice queued for driver d, taken off the queue; null when none waits. */
        public synchronized Message takeNotice(CompanyServer.Driver d) {
            List<Message> l = notices.get(d.user);
            return l == null || l.isEmpty() ? null : l.remove(0);
        }

        /** Driver d's messages, newest first. */
        public synchronized List<Message> of(CompanyServer.Driver d) {
            List<Message> out = new ArrayList<>(list(d));
            out.sort((a, b) -> b.Time.compareTo(a.Time));
            return out;
        }

        private void seed(CompanyServer.Driver d) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -1);
            c.set(Calendar.HOUR_OF_DAY, 10);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            add(d, 3, "<h3>Quy định mới</h3><p>Từ tháng này tài xế <b>bắt buộc</b> bật đồng hồ khi đón khách.</p>",
                    "Quy định mới về đồng hồ", c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 5);
            addImage(d, picture(), "Bản đồ khu vực đón khách sân bay", c.getTime());
            c.set(Calendar.MINUTE, 10);
            add(d, 0, "Chào mừng " + d.user + " đến với tổng đài taxi.", null, c.getTime());
        }
    }

    /** A small PNG drawn here (a coloured picture with a frame). */
    static byte[] picture() {
        try {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x388E3C));
            g.fillRect(0, 0, 64, 48);
            g.setColor(Color.WHITE);
            g.drawRect(4, 4, 55, 39);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Messages messages(CompanyServer server) {
        return server.store(Messages.class, () -> new Messages(server));
    }

    public static void register(CompanyServer server) {
        server.route("/api/notification", req -> {
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.unauthorized();
            }
            Map<String, Object> reply = new HashMap<>();
            reply.put("Status", 1);
            reply.put("Data", messages(server).of(d));
            return CompanyServer.Reply.json(reply);
        });
    }
}
