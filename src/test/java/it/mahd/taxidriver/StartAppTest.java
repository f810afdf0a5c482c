/*
 * Runs the app from its manifest launcher activity through the type choice and login into Main,
 * against a local company server, saving a screenshot at each step. setUp starts the server, and
 * tearDown stops it and drops sticky events. The single test follows the intent each activity
 * starts and builds the next activity from it, then checks the stored token and logout flag after
 * login. shot draws the decor view, with any open dialog centred over it, into a PNG. The screen
 * size is fixed by @Config, and native graphics mode makes the drawing hold real pixels.
 */
package it.mahd.taxidriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import companyserver.CompanyServer;
import it.mahd.taxidriver.activity.LoginActivity;
import it.mahd.taxidriver.app.DDApplication;

/**
 * The README's start command (mvn test -Dtest=StartAppTest): starts the app as the phone does,
 * from the manifest's launcher with DDApplication, against the company server's stand-in, picks
 * the ride-hailing type, logs in as 0901000001 and reaches the main screen with its drawer.
 * Each screen is saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class StartAppTest {
    /**
     * Relative to the working directory the tests run in.
     */
    static final File SCREENS = new File("target/screens");

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startCompanyServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Sticky events kept after the test would be seen by the next one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void launcherTypeChoiceLoginMain() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is looked up by name from the launch intent, so the test follows
        // whatever activity the manifest declares.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shot(splash, "1-type-choice");

        ViewPager pager = splash.findViewById(R.id.viewPager);
        // Moves to the second page without animation so the type button acts on it at once;
        // choosing it makes app.isKDV() true.
        pager.setCurrentItem(1, false);
        splash.findViewById(R.id.btnSelectType).performClick();
        assertTrue(app.isKDV());
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edt_user)).setText("0901000001");
        ((EditText) login.findViewById(R.id.edt_matkhau)).setText("123456");
        shot(login, "2-login");
        login.findViewById(R.id.btn_ok).performClick();
        // The login request goes to the local server off the main thread, and the activity
        // finishes once it succeeds.
        assertTrue(StandIns.waitFor(login::isFinishing));

        // The token the server issued to this driver during login must be the one stored.
        String token = server.driver("0901000001").token;
        assertEquals(token, app.Token.getValue());
        assertFalse(app.IsHandleLogout.getValue());
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(Main.class.getName(), toMain.getComponent().getClassName());

        Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
        shot(main, "3-main");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shot(main, "4-main-drawer");
    }

    /** Draws the activity's window, and the dialog last shown if still open, into target/screens/start-NAME.png. */
    static void shot(Activity activity, String name) throws Exception {
        // Idles 200 ms of looper time so pending layout and posted work finish before drawing.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View root = activity.getWindow().getDecorView();
        // The bitmap is the size of the decor view: 400x700 dp at xhdpi's 2x density gives
        // 800x1400 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            // Centres the dialog: a 600 px wide dialog on the 800 px window is shifted (800 - 600)
            // / 2 = 100 px right.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        SCREENS.mkdirs();
        File file = new File(SCREENS, "start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
