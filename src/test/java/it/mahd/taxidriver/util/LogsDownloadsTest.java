/*
 * Tests SaveLogs through DDApplication.Logs and the DownLoadImage, DownloadMD5 and DownloadText
 * tasks against a CompanyServer from StandIns. Log files go into a relative sdcard folder that
 * setUp creates and tearDown deletes, so no test sees another test's files. The download tests
 * compare what each task saved or returned with the bytes of a direct fetch of the same server
 * path. The failure test expects null from both tasks it runs.
 */
package it.mahd.taxidriver.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import companyserver.CompanyServer;
import companyserver.FileRoutes;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.SettingMode;
import it.mahd.taxidriver.network.DownLoadImage;
import it.mahd.taxidriver.network.DownloadMD5;
import it.mahd.taxidriver.network.DownloadText;
import it.mahd.taxidriver.network.Url;

/** SaveLogs (DDApplication.Logs) and the three downloads, against the company server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogsDownloadsTest {

    /** SaveLogs' folder "sdcard/TaxiAdsun" is relative: under Robolectric, in the working folder. */
    private static final File SDCARD = new File("sdcard");
    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        // Created before each test so the log writer has its folder.
        new File(SDCARD, "TaxiAdsun").mkdirs();
        server = StandIns.startCompanyServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes the whole folder so logs and saved files never carry over into the next test.
        delete(SDCARD);
    }

    private static void delete(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children go first because a folder must be empty before it can be deleted.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private static String today() {
        // The same MMddyyyy pattern as the day's log file name.
        return new SimpleDateFormat("MMddyyyy").format(new Date());
    }

    @Test
    public void writeLogAppendsToTheDaysFileAndUploadReachesTheServer() throws Exception {
        app.Logs.writeLog("Test", "first", "xin chào");
        app.Logs.writeLog("Test", "second", "tạm biệt");
        String text = new String(Files.readAllBytes(new File(SDCARD, "TaxiAdsun/" + today() + ".txt").toPath()),
                StandardCharsets.UTF_8);
        // The first call's line holds its tag, label and text in bracketed fields.
        assertTrue(text.contains("],[Test],[first],[--xin chào."));
        // The second write is appended after the first rather than replacing it.
        assertTrue(text.indexOf("[--xin chào.") < text.indexOf("[--tạm biệt."));
        // The newest ArrayFile entry is today's name, without the .txt ending.
        assertEquals(today(), app.ArrayFile.getValue().get(app.ArrayFile.getValue().size() - 1));

        // signIn returns the token the upload is sent with.
        String token = StandIns.signIn(app, server, "taixe01");
        app.Logs.uploadLogs(app, token, today() + ".txt");
        // Gets the server's upload store, creating it if absent; it keys uploads by user.
        final FileRoutes.Uploads uploads = server.store(FileRoutes.Uploads.class, FileRoutes.Uploads::new);
        assertTrue(StandIns.waitFor(() -> uploads.byUser.containsKey("taixe01")));
        // The upload is the whole file, byte for byte as read above.
        assertEquals(text, new String(uploads.byUser.get("taixe01").get(0), StandardCharsets.UTF_8));
    }

    @Test
    public void settingsBackupIsRestoredOnlyForTheStoreInstall() {
        // Granted so that writing and reading the backup are not refused for lack of these
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingMode s = new SettingMode();
        s.setSotai("777");
        app.Logs.writeInfoUser(s);
        // An empty Setting makes getSetting build or restore settings instead of reading stored
        // ones.
        app.Setting.setValue("");
        // Not installed from the store: the backup is left alone and defaults are built.
        assertEquals(app.SoTai.getValue(), app.getSetting().getSotai());
        // Setting stays empty, so nothing was restored or stored.
        assertEquals("", app.Setting.getValue());
        // Recording the store installer for this package is what turns on restoring the backup.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertEquals("777", app.getSetting().getSotai());
        // The restored settings are also saved back into Setting.
        assertTrue(app.Setting.getValue().contains("777"));
    }

    @Test
    public void downloadsSaveWhatTheServerServes() throws Exception {
        final Bitmap[] image = {null};
        // Fetches taixe01's avatar; the task writes it to TaxiAdsun/avatar.png on external storage
        // and hands the bitmap to the callback.
        new DownLoadImage(app, b -> image[0] = b).execute(Url.getBaseApiUrl(app) + "/api/avatar", "taixe01");
        assertTrue(StandIns.waitFor(() -> image[0] != null));
        File avatar = new File(Environment.getExternalStorageDirectory(), "TaxiAdsun/avatar.png");
        assertTrue(avatar.length() > 0);
        assertEquals(64, image[0].getWidth());

        final File[] md5 = {null};
        final boolean[] md5Done = {false};
        new DownloadMD5(app, f -> { md5[0] = f; md5Done[0] = true; }).execute(Url.getBaseApiUrl(app) + "/files/MD5.txt");
        assertTrue(StandIns.waitFor(() -> md5Done[0]));
        // The saved file must equal, byte for byte, what a direct fetch of the same path returns.
        assertArrayEquals(fetch("/files/MD5.txt"), Files.readAllBytes(md5[0].toPath()));

        final String[] text = {null};
        new DownloadText(t -> text[0] = t).execute(Url.getBaseApiUrl(app) + "/files/notice.txt");
        assertTrue(StandIns.waitFor(() -> text[0] != null));
        // Compared after trimming, so whitespace at either end of the text is not checked.
        assertEquals(new String(fetch("/files/notice.txt"), StandardCharsets.UTF_8), text[0].trim());
    }

    @Test
    public void failedDownloadsReportNothing() throws Exception {
        final List<Object> reported = new java.util.ArrayList<>();
        // A missing file and an unknown user; both callbacks add to the same list.
        new DownloadMD5(app, reported::add).execute(Url.getBaseApiUrl(app) + "/files/none.txt");
        new DownLoadImage(app, reported::add).execute(Url.getBaseApiUrl(app) + "/api/avatar", "nobody");
        // Waits for both callbacks in whichever order they come; both must report null.
        assertTrue(StandIns.waitFor(() -> reported.size() == 2));
        assertNull(reported.get(0));
        assertNull(reported.get(1));
    }

    private byte[] fetch(String path) throws Exception {
        // A plain GET straight to the server, giving the bytes the downloads are expected to have
        // saved.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        byte[] body = c.getInputStream().readAllBytes();
        c.disconnect();
        return body;
    }
}
