/*
 * Robolectric tests of the networking parts against an HttpServer on a free loopback port, created
 * anew for each test. setUp fills a seeded 200,000-byte payload and encodes a 40×20 PNG, then
 * registers four handlers: fixed UTF-8 text, an echo of method, Token header and body, the binary
 * file, and the PNG with a hit counter. Tests cover the GET and POST async tasks, the synchronous
 * POST helper, the download task's callback order and saved bytes, and image loading from network,
 * disk cache and local file. Native graphics mode makes Bitmap encoding and decoding real.
 */
package com.fenritor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.fenritor.FwScreens.HostActivity;
import com.fenritor.android.task.BaseAsyncTask;
import com.fenritor.android.task.http.HttpAsyncTask;
import com.fenritor.android.task.http.HttpAsyncTaskCallback;
import com.fenritor.android.task.http.SimpleHttpGetAsyncTask;
import com.fenritor.image.lazy_loading.ImageWorker;
import com.fenritor.network.util.HttpParamsList;
import com.fenritor.network.util.HttpUtils;
import com.fenritor.service.download.HttpDownloadConfig;
import com.fenritor.service.download.HttpDownloadObjectTask;
import com.fenritor.service.download.HttpDownloader;
import com.fenritor.service.download.IDownloadObjectCallback;
import com.fenritor.service.download.IHttpDownloadObject;
import com.fenritor.ui.app.kframework.KImageWorkerManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/** Framework jobs F9 (HTTP task), F10 (HttpUtils), F12 (download), F13 (images), against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FwNetTest {

    private HttpServer server;
    private String base;
    private final byte[] file = new byte[200_000];
    private byte[] png;
    /**
     * Counts requests for the PNG. The image test uses it to show the second load came from the
     * disk cache.
     */
    private final AtomicInteger imageHits = new AtomicInteger();

    @Before
    public void setUp() throws IOException {
        // The fixed seed makes the payload the same on every run.
        new Random(7).nextBytes(file);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();

        // Port 0 lets the system choose a free port. The port actually chosen is read back when
        // building base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", ex -> reply(ex, "text/plain", "xin chào".getBytes(StandardCharsets.UTF_8)));
        // The echo reply is "METHOD token body", for example "POST t-1 n=1". A missing Token
        // header shows up as "null".
        server.createContext("/echo", ex -> reply(ex, "text/plain", (ex.getRequestMethod() + " "
                + ex.getRequestHeaders().getFirst("Token") + " "
                + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/file.bin", ex -> reply(ex, "application/octet-stream", file));
        server.createContext("/photo.png", ex -> {
            imageHits.incrementAndGet();
            reply(ex, "image/png", png);
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stopping with a delay of 0 closes the server at once, without waiting for open
        // exchanges.
        server.stop(0);
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Sends status 200 with the exact body length. Closing the body stream in the try block
        // then completes the exchange.
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    @Test
    public void httpGetTaskDeliversBodyOnUiThread() throws Exception {
        List<String> results = new ArrayList<>();
        SimpleHttpGetAsyncTask.executeQuick(base + "/hello", (task, completed, result, error) -> results.add(completed + ":" + result));

        assertTrue(FwScreens.waitFor(() -> !results.isEmpty()));
        // The result is trimmed before comparing, so trailing whitespace from the task does not
        // matter.
        assertEquals("true:xin chào", results.get(0).trim());
    }

    @Test
    public void anHttpTaskPostsWithItsCallbacksParamsAndHeaders() throws Exception {
        // the request runs at once, inside start(), as a quick background thread may
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<String> results = new ArrayList<>();
        new HttpAsyncTask<String>().execute(base + "/echo", new HttpAsyncTaskCallback<String>() {
            public String getRequestMethod() { return "POST"; }
            // The param is form-encoded into the request body, which the echo reply shows as
            // "n=1".
            public HttpParamsList getHttpParams() { return new HttpParamsList().put("n", 1); }
            public HttpParamsList getHttpHeaders() { return HttpParamsList.putQuick("Token", "t-1"); }
            public String onParseResponse(String body) { return body.trim(); }
            public void onBackgroundTaskResult(BaseAsyncTask task, boolean completed, String result, Exception e) { results.add(result); }
        });

        assertTrue(FwScreens.waitFor(() -> !results.isEmpty()));
        // The expected string proves the method, the header and the form body all reached the
        // server.
        assertEquals("POST t-1 n=1", results.get(0));
    }

    @Test
    public void httpUtilsPostsFormWithHeaders() {
        // Headers come first, then form params, which are encoded in insertion order as
        // "user=driver7&pass=1234".
        String answer = HttpUtils.executeHttpPOSTMethod(base + "/echo", HttpParamsList.putQuick("Token", "t-1"),
                new HttpParamsList().put("user", "driver7").put("pass", 1234));

        assertEquals("POST t-1 user=driver7&pass=1234", answer.trim());
    }

    /**
     * A minimal download object. Its config is fixed from a URL and target path, progress is kept
     * in a field, and its queue order is always 0.
     */
    static class Download implements IHttpDownloadObject {
        final HttpDownloadConfig config;
        int progress;

        Download(String url, String path) {
            config = HttpDownloadConfig.build(url, path);
        }

        @Override
        public HttpDownloadConfig getDownloadConfig(Context context) {
            return config;
        }

        @Override
        public void setDownloadingProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public void resetDownloadStatus() {
            progress = 0;
        }

        @Override
        public int getDownloadingQueueOrder() {
            return 0;
        }

        @Override
        public void setDownloadingQueueOrder(int order) {
        }
    }

    @Test
    public void downloadTaskSavesFileAfterFreeSpaceCheck() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "file.bin");
        Download download = new Download(base + "/file.bin", target.getAbsolutePath());
        List<String> events = new ArrayList<>();
        HttpDownloadObjectTask<Download> task = new HttpDownloadObjectTask<>(RuntimeEnvironment.getApplication(), download);

        // start runs the whole download before returning the saved file, so the events can be
        // checked straight afterwards.
        File saved = task.start(new IDownloadObjectCallback<Download>() {
            public void onDownloadObjectChecking(HttpDownloadObjectTask<Download> t, Download d) { events.add("check"); }
            public void onDownloadObjectStart(HttpDownloadObjectTask<Download> t, Download d, File f) { events.add("start"); }
            public void onDownloadingObject(HttpDownloadObjectTask<Download> t, Download d, File f, long done, long total) { }
            public void onDownloadObjectFinish(HttpDownloadObjectTask<Download> t, Download d, boolean ok, File f) { events.add("finish:" + ok); }
            // Returning true allows an existing target file to be overwritten.
            public boolean onDownloadOverwriteObjectConfirm(HttpDownloadObjectTask<Download> t, Download d, File f) { return true; }
            public void onDownloadObjectForcedStop(HttpDownloadObjectTask<Download> t, Download d) { events.add("stop"); }
            public void onDownloadObjectError(HttpDownloadObjectTask<Download> t, Download d, Exception e) { events.add("error:" + e); }
        });

        // Expects checking, then start, then a successful finish, with no stop or error. Progress
        // callbacks are not recorded.
        assertEquals(List.of("check", "start", "finish:true"), events);
        assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
        // Progress is a percentage, expected to round to 100 once every byte has arrived.
        assertEquals(100, Math.round(task.getDownloadingProgress()));
    }

    /**
     * A loaded image may be shown as a TransitionDrawable. Layer 1 holds the loaded bitmap.
     * Anything that is not a bitmap counts as not shown yet.
     */
    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void imageWorkersLoadFromServerThroughDiskCacheAndFromFile() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ImageWorker http = KImageWorkerManager.createHttpImageWorker(activity, "thumbs", 40, 20);
        ImageView first = new ImageView(activity);
        http.loadImage(base + "/photo.png", first);
        assertTrue(FwScreens.waitFor(() -> shown(first) != null));
        // The worker is sized 40 by 20, the same as the PNG, so a width of 40 is expected.
        assertEquals(40, shown(first).getWidth());

        // With the memory cache cleared, the second load cannot use memory. A hit count still at 1
        // then shows it came from the disk cache, not the server.
        http.clearMemoryCache();
        ImageView second = new ImageView(activity);
        http.loadImage(base + "/photo.png", second);
        assertTrue(FwScreens.waitFor(() -> shown(second) != null));
        assertEquals(1, imageHits.get());

        File local = new File(activity.getCacheDir(), "local.png");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(png);
        }
        ImageView third = new ImageView(activity);
        // The file worker reads the PNG written just above, so the image comes from the local path
        // rather than from the server.
        KImageWorkerManager.createSDCardImageWorker(activity, "files", -1, -1).loadImage(local.getPath(), third);
        assertTrue(FwScreens.waitFor(() -> shown(third) != null));
        assertNotNull(shown(third));
    }
}
