/*
 * Opens Main's profile drawer entry in Robolectric and checks which fragment appears in
 * container_body. The choice depends on whether the token under tokennew in the AppTaxiDriver
 * preferences is set. Tests that need a signed-in driver give taixe01 a fresh server token and
 * store it in those preferences before Main is built. The server's driver record then shows
 * whether a login, logout or disable reached the server.
 */
package it.mahd.taxidriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import companyserver.CompanyServer;
import companyserver.ProfileRoutes;
import it.mahd.taxidriver.Main;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.DDApplication;

/** Main's drawer entry "profile_title": the older login and the profile, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLoginTest {

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    /**
     * The preferences file the older login reads and writes; its tokennew entry decides between
     * Login and Profile.
     */
    private final SharedPreferences older = app.getSharedPreferences("AppTaxiDriver", 0);
    private CompanyServer server;
    private ActivityController<Main> screen;
    private Main main;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startCompanyServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new Main and selects the entry by its title text, then idles so the fragment
     * transaction is committed before anything is looked up.
     */
    private void openProfileEntry() {
        screen = Robolectric.buildActivity(Main.class).setup();
        main = screen.get();
        main.onDrawerItemSelected(app.getString(R.string.profile_title));
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown() {
        // Fragment commits are posted to the main looper, so idling first lets the lookup see the
        // current fragment.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * Gives taixe01 a token on the server and stores the same token locally, so Main opens as
     * signed in.
     */
    private void signInOlder() {
        CompanyServer.Driver d = server.driver("taixe01");
        d.token = server.newToken();
        older.edit().putString("tokennew", d.token).commit();
    }

    @Test
    public void loginRefusesAnEmptyEmailThenStoresTheToken() {
        openProfileEntry();
        assertTrue(shown() instanceof Login);
        // turning the phone keeps Main open, with the login
        Main turned = main;
        // recreate() destroys and rebuilds the activity as a configuration change would; the old
        // instance must not be finishing and the new one must show Login again.
        main = screen.recreate().get();
        assertFalse(turned.isFinishing());
        assertTrue(shown() instanceof Login);
        ((EditText) main.findViewById(R.id.password_etxt)).setText("123456");
        main.findViewById(R.id.login_btn).performClick();
        // No email typed: the error appears on the email field and the server's token stays null.
        assertEquals(app.getString(R.string.email_err), ((TextInputLayout) main.findViewById(R.id.input_email)).getError());
        assertNull(server.driver("taixe01").token);

        ((EditText) main.findViewById(R.id.email_etxt)).setText("taixe01@7e49.vn");
        main.findViewById(R.id.login_btn).performClick();
        // The new token is saved both in the older preferences and in app.Token, and the screen
        // moves on to Book.
        String token = server.driver("taixe01").token;
        assertEquals(token, older.getString("tokennew", ""));
        assertEquals(token, app.Token.getValue());
        assertTrue(shown() instanceof Book);
        assertEquals("taixe01@7e49.vn", ((TextView) main.findViewById(R.id.usernameTool_txt)).getText().toString());
    }

    @Test
    public void profileShowsTheDriverAndLogOutClearsTheToken() throws Exception {
        app.User.setValue("taixe01");
        signInOlder();
        openProfileEntry();
        assertTrue(shown() instanceof Profile);
        // Main fetched the driver's avatar from the stand-in for the drawer and the profile.
        assertTrue(StandIns.waitFor(new File(Environment.getExternalStorageDirectory(), "TaxiAdsun/avatar.png")::exists));
        assertEquals("Tài xế 101", ((TextView) main.findViewById(R.id.txtNameProfile)).getText().toString());
        assertEquals("taixe01@7e49.vn", ((TextView) main.findViewById(R.id.email_txt)).getText().toString());

        main.findViewById(R.id.logout_btn).performClick();
        // Logout stores an empty token rather than removing the key, so the null default is not
        // returned; the server drops the driver's token too.
        assertEquals("", older.getString("tokennew", null));
        assertNull(server.driver("taixe01").token);
        assertTrue(shown() instanceof Home);
    }

    @Test
    public void disablingNeedsTheRightPassword() {
        signInOlder();
        openProfileEntry();
        String token = older.getString("tokennew", "");
        // A wrong password only shows a toast and leaves the local token as it was.
        disable("sai-mat-khau");
        assertEquals("Sai mật khẩu", ShadowToast.getTextOfLatestToast());
        assertEquals(token, older.getString("tokennew", ""));

        disable("123456");
        assertEquals("", older.getString("tokennew", null));
        // The right password marks the driver disabled on the server, clears the local token and
        // returns to Home.
        assertTrue(ProfileRoutes.profiles(server).disabled.contains("taixe01"));
        assertTrue(shown() instanceof Home);
    }

    private void disable(String password) {
        // Opens the disable dialog, types the password into it and confirms; that dialog must be
        // the latest one shown.
        main.findViewById(R.id.Disable_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.Password_etxt)).setText(password);
        dialog.findViewById(R.id.Disablex_btn).performClick();
    }
}
