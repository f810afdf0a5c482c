package companyserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * STAND-IN part of the company server for the logs and files:
 * - /api/uploadlogs (Url.getUploadLogs, util.SaveLogs.uploadLogs): POST, header "token", the log
 *   file's bytes as body; kept per account in Uploads; {status 1, message} or 401 {status 0, message}.
 * - /api/avatar (Url.getAvatar, network.DownLoadImage): GET companyId, id (account name) -> the
 *   driver's avatar as PNG (a plain square, its colour made from the name); 404 for an unknown one.
 * - /files/MD5.txt (network.DownloadMD5): "md5  avatar-NAME.png" for each account's avatar.
 * - /files/notice.txt (network.DownloadText): the notice text held in Notice.
 */
public class FileRoutes {

    /** Uploaded log files per account, in order, per server. */
    public static class Uploads {
        public final Map<String, List<byte[]>> byUser = new ConcurrentHashMap<>();
    }

    /** The text served as /files/notice.txt, per server. */
    public static class Notice {
        public volatile String text = "Thông báo: hệ thống bảo trì lúc 23:00.";
    }

    public static void register(CompanyServer server) {
        server.route("/api/uploadlogs", req -> {
            CompanyServer.Driver d = req.driver();
            if (d == null) {
                return CompanyServer.Reply.status(401, 0, "Token không hợp lệ");
            }
            byte[] body = req.body.getBytes(StandardCharsets.UTF_8);
            server.store(Uploads.class, Uploads::new).byUser
                    .computeIfAbsent(d.user, u -> Collections.synchronizedList(new ArrayList<>())).add(body);
            return CompanyServer.Reply.status(1, "Đã nhận " + body.length + " byte");
        });
        server.route("/api/avatar", req -> {
            CompanyServer.Driver d = server.driver(req.param("id"));
            if (d == null || !d.companyCode.equals(req.param("companyId"))) {
                return CompanyServer.Reply.json(404, "Không có ảnh");
            }
            return new CompanyServer.Reply(200, "image/png", avatar(d.user));
        });
        server.route("/files/MD5.txt", req -> {
            StringBuilder text = new StringBuilder();
            synchronized (server.accounts()) {
                for (CompanyServer.Driver d : server.accounts()) {
                    text.append(CompanyServer.hex("MD5", avatar(d.user))).append("  avatar-").append(d.user).append(".png\n");
                }
            }
            return new CompanyServer.Reply(200, "text/plain; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.route("/files/notice.txt", req -> new CompanyServer.Reply(200, "text/plain; charset=utf-8",
                server.store(Notice.class, Notice::new).text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The account's avatar: a 64x64 PNG in one colour made from the name. */
    public static byte[] avatar(String user) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(user.hashCode() & 0x7f7f7f).brighter().getRGB();
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String avatarBase64(String user) throws IOException {
        return Base64.getEncoder().encodeToString(avatar(user));
    }
}
