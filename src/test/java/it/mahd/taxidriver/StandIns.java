package it.mahd.taxidriver;

import android.content.Context;
import android.os.AsyncTask;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import companyserver.CompanyServer;
import it.mahd.taxidriver.engine.StringPrefs;
import it.mahd.taxidriver.network.Url;

/** Shared test helper: the company server's stand-in and waiting for AsyncTask/main-looper work. */
public final class StandIns {

    private StandIns() {
    }

    /** Starts a CompanyServer on a free loopback port and points the app's "ServerUrl" pref at it. */
    public static CompanyServer startCompanyServer(Context context) throws Exception {
        // An avatar download that an earlier test's Main started writes into this test's storage
        // once it ends: it ends first, so no screen of this test reads a half-written file.
        FutureTask<Void> earlierTasks = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(earlierTasks);
        try {
            earlierTasks.get(10, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // a task still waiting on a stopped server writes nothing
        }
        CompanyServer server = new CompanyServer(0);
        server.start();
        new StringPrefs(context, Url.PREF_SERVER_URL, "").setValue(server.url());
        return server;
    }

    /** Issues a token to the seeded driver (as a login would) and stores it in the app's "token" pref. */
    public static String signIn(Context context, CompanyServer server, String user) {
        CompanyServer.Driver driver = server.driver(user);
        driver.token = server.newToken();
        new StringPrefs(context, "token", "").setValue(driver.token);
        return driver.token;
    }

    /**
     * Idles the main looper until done() holds (10 s at most); returns done(). In Robolectric's
     * default PAUSED looper mode AsyncTasks run on real threads and post results to the main looper.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
