/*
 * Drives LoginActivity in Robolectric against a company server started fresh for each test, with
 * taxi number 101 saved in the settings beforehand. Each test fills the screen's fields and clicks
 * a button. It then checks what was shown (dialog or status text), what the server recorded for
 * driver taixe01, and what the app stored (token, settings) or started (Main, SettingAdmin).
 * Outcomes that depend on the server are polled with StandIns.waitFor, while local reactions are
 * checked directly or after idling the main looper. The server and sticky EventBus events are
 * cleared after every test so no state reaches the next one.
 */
package it.mahd.taxidriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import companyserver.CompanyServer;
import companyserver.LoginRoutes;
import it.mahd.taxidriver.Main;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.SettingMode;
import taximeter.TaxiMeter;

/** LoginActivity against the company server's stand-in (traditional taxi, taxi number 101). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The Robolectric application shared by the test and every screen it builds; settings and live
     * values such as Token are read and written through it.
     */
    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startCompanyServer(app);
        // as in a new process, the login screen has no position yet
        ReflectionHelpers.setStaticField(LoginActivity.class, "loacationPhone", null);
        // Read, change and write back: the taxi number reaches the login screen only after
        // setSetting saves the changed object, as the first test's check of edt_sotai shows.
        SettingMode setting = app.getSetting();
        setting.setSotai("101");
        app.setSetting(setting);
    }

    @After
    public void tearDown() {
        server.stop();
        // Sticky events posted during a test stay on the default bus and would otherwise be
        // delivered to subscribers in the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static LoginActivity open() {
        // setup() takes the activity through create, start and resume, so the fields are already
        // filled from the settings when a test reads them.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String shownMessage() {
        // Expects the latest dialog to be one with the standard message view; with no such dialog
        // this throws instead of returning text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Intent started(Activity activity) {
        // Pops the next activity intent the screen started, or null if none; each call consumes
        // one, so a second call does not see the same intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The position that the fused location provider hands the login screen. */
    private static void locate(LoginActivity login) {
        Location fix = new Location("fused");
        fix.setLatitude(10.7769);
        fix.setLongitude(106.7009);
        // Calls the screen's location callback directly, which gives it the position that the
        // distance-checked login needs.
        login.onLocationChanged(fix);
    }

    @Test
    public void taxiLoginStoresCredentialsAndRemembersPassword() throws Exception {
        LoginActivity login = open();
        // Taxi number 101 saved in setUp is prefilled.
        assertEquals("101", ((EditText) login.findViewById(R.id.edt_sotai)).getText().toString());
        type(login, R.id.edt_user, "taixe01");
        type(login, R.id.edt_matkhau, "123456");
        ((CheckBox) login.findViewById(R.id.cb_remember_pass)).setChecked(true);
        // the distance-checked login waits for the phone's position
        login.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        // Without a fix the click only shows this message and the screen stays open; locating and
        // clicking again lets the login go through and finish the screen.
        assertEquals("Điện thoại(tablet) chưa lấy được vị trí vui lòng thử lại sau.", shownMessage());
        assertFalse(login.isFinishing());
        locate(login);
        login.findViewById(R.id.btn_ok).performClick();
        assertTrue(StandIns.waitFor(login::isFinishing));

        assertEquals(Main.class.getName(), started(login).getComponent().getClassName());
        // A successful login starts Main, keeps the token the server issued to taixe01 and writes
        // the user, getBs and getSocho values into the settings.
        assertEquals(server.driver("taixe01").token, app.Token.getValue());
        SettingMode setting = app.getSetting();
        assertEquals("taixe01", setting.getUser());
        assertEquals("51A-101.01", setting.getBs());
        assertEquals(4, setting.getSocho());

        // The token is cleared before the screen is reopened; the password and checkbox must still
        // come back because cb_remember_pass was checked at login.
        app.Token.setValue("");
        LoginActivity again = open();
        assertEquals("123456", ((EditText) again.findViewById(R.id.edt_matkhau)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember_pass)).isChecked());
    }

    @Test
    public void theBluetoothCheckLetsTheLoginThroughOnlyOnceTheServiceFromTheStartReachesTheMeter() throws Exception {
        // With both Bluetooth flags on, the login depends on the meter link; this same setting
        // object later supplies the address and name the meter attaches to.
        SettingMode setting = app.getSetting();
        setting.setUseBluetooth(true);
        setting.setCheckBluetooth(true);
        app.setSetting(setting);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Launching the splash screen records a start of the service, and the test creates that
        // service itself from the captured intent, since Robolectric does not run started services
        // on its own.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals(AdsunService.class.getName(), toService.getComponent().getClassName());
        ServiceController<AdsunService> service = Robolectric.buildService(AdsunService.class, toService).create();
        // Created before the try block so the finally block can detach it whatever fails.
        TaxiMeter meter = new TaxiMeter("ADSUN01");
        try {
            splash.findViewById(R.id.btnSelectType).performClick();
            // Built from the intent the splash screen started after btnSelectType, so the login
            // sees what the app would pass it.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(splash)).setup().get();
            TextView status = login.findViewById(R.id.txt_login_status);
            type(login, R.id.edt_user, "taixe01");
            type(login, R.id.edt_matkhau, "123456");
            // the meter is away: no login request goes out
            assertTrue(StandIns.waitFor(() -> status.getText().toString().startsWith("Mất kết nối đến thiết bị")));
            login.findViewById(R.id.btn_ok).performClick();
            ShadowLooper.idleMainLooper();
            // A null token for taixe01 means the server never accepted a login; the click was
            // stopped on the phone.
            assertNull(server.driver("taixe01").token);
            assertFalse(login.isFinishing());

            // Attaching the meter and connecting from ConnectBluetoothActivity brings the link up;
            // the login screen's status then changes to the text awaited below.
            meter.attachToBluetooth(setting.getBluetoothAddress(), setting.getBluetoothName());
            Activity settings = Robolectric.buildActivity(ConnectBluetoothActivity.class).setup().get();
            TextView state = settings.findViewById(R.id.txt_bt_state);
            settings.findViewById(R.id.btn_bt_connect).performClick();
            assertTrue(StandIns.waitFor(() -> state.getText().toString().equals(app.getString(R.string.service_bt_connected))));
            assertTrue(StandIns.waitFor(() -> status.getText().toString().startsWith("Xác thực thành công có thể đăng nhập")));
            // The distance check is still on, so a position fix is needed here too before the
            // click.
            locate(login);
            login.findViewById(R.id.btn_ok).performClick();
            assertTrue(StandIns.waitFor(login::isFinishing));
            assertEquals(Main.class.getName(), started(login).getComponent().getClassName());
            assertEquals(server.driver("taixe01").token, app.Token.getValue());

            settings.findViewById(R.id.btn_bt_disconnect).performClick();
            // The settings screen must report the disconnected state again after the disconnect
            // click.
            assertTrue(StandIns.waitFor(() -> state.getText().toString().equals(app.getString(R.string.service_bt_disconnected))));
        } finally {
            // Runs even when an assertion fails, so neither the service nor the attached meter
            // outlives this test.
            service.destroy();
            meter.detach();
        }
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        // With the distance check off, no fix is needed and the first click already sends the
        // request; the wrong password makes the server refuse it.
        app.IsCheckDistance.setValue(false);
        LoginActivity login = open();
        type(login, R.id.edt_user, "taixe01");
        type(login, R.id.edt_matkhau, "wrong");
        login.findViewById(R.id.btn_ok).performClick();
        // The refusal comes back later, so the test polls until the latest dialog is an
        // AlertDialog rather than reading it at once.
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));

        assertEquals("Sai tên đăng nhập hoặc mật khẩu", shownMessage());
        assertEquals("", app.Token.getValue());
        assertNull(started(login));
    }

    @Test
    public void backOnTheRideHailingLoginReturnsToTheTypeChoice() {
        // typeApp 1 is the app type whose offer screen is NhanDiemActivityKDV in RideOfferTest;
        // here Back just finishes the login screen.
        app.typeApp.setValue(1);
        LoginActivity login = open();
        login.findViewById(R.id.btnBack).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void versionLabelAndUpdatePrompt() {
        // A store version that differs from the version on the label makes the screen open a
        // dialog whose message names the store version.
        app.versionGooglePlay.setValue("99");
        LoginActivity login = open();
        assertEquals("Phiên bản 1", ((TextView) login.findViewById(R.id.txt_version_app)).getText().toString());
        assertTrue(shownMessage().contains("99"));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = open();
        type(login, R.id.edt_user, "taixe01");
        // Only the user is typed; with an empty password the click is stopped by a local check,
        // and the driver's null token shows no login reached the server.
        login.findViewById(R.id.btn_ok).performClick();

        assertTrue(shownMessage().startsWith("Vui lòng cài đặt mã công ty, số tài, mật khẩu"));
        assertNull(server.driver("taixe01").token);
    }

    @Test
    public void offlineLoginOnlyOnConfirm() {
        // Parallel mode on and no network: the click asks first, and only the positive button logs
        // in without the server.
        app.IsSongSong.setValue(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the connectivity check report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = open();
        type(login, R.id.edt_user, "taixe01");
        type(login, R.id.edt_matkhau, "123456");

        login.findViewById(R.id.btn_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Declining leaves the token empty and starts no screen.
        assertEquals("", app.Token.getValue());
        assertNull(started(login));

        login.findViewById(R.id.btn_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming logs in without the server: the token becomes the fixed value "token tam" and
        // Main is started.
        assertEquals("token tam", app.Token.getValue());
        assertEquals(Main.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void unreachableServerOffersOfflineLoginButCancelDoesNotLogIn() throws Exception {
        app.IsSongSong.setValue(true);
        // Stopping the server before the screen opens makes the request fail instead of being
        // refused; the failure is answered with an AlertDialog whose negative button must not log
        // in.
        server.stop();
        LoginActivity login = open();
        type(login, R.id.edt_user, "taixe01");
        type(login, R.id.edt_matkhau, "123456");
        login.findViewById(R.id.btn_ok).performClick();
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", app.Token.getValue());
        assertNull(started(login));
    }

    @Test
    public void forgotPasswordSendsThePhoneNumber() throws Exception {
        LoginActivity login = open();
        type(login, R.id.edt_user, "12345");
        login.findViewById(R.id.btnForgetPass).performClick();
        // A five-digit value fails the phone check, so the screen shows this message instead of a
        // confirmation.
        assertEquals("Vui lòng nhập số điện thoại hợp lệ!", shownMessage());

        type(login, R.id.edt_user, "0901000001");
        login.findViewById(R.id.btnForgetPass).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's record of reset requests; after confirming, its first entry must be the
        // number typed.
        LoginRoutes.PasswordResets resets = server.store(LoginRoutes.PasswordResets.class, LoginRoutes.PasswordResets::new);
        assertTrue(StandIns.waitFor(() -> shownMessage().startsWith("Đã gửi yêu cầu lấy lại mật khẩu")));
        assertEquals("0901000001", resets.sentTo.get(0));
    }

    @Test
    public void adminLoginOpensAdminSettingsThatSaveTheTaxiNumber() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.img_login_admin).performClick();
        Dialog adminDialog = ShadowDialog.getLatestDialog();
        ((EditText) adminDialog.findViewById(R.id.edt_admin)).setText("admin");
        ((EditText) adminDialog.findViewById(R.id.edt_pass_admin)).setText("admin123");
        adminDialog.findViewById(R.id.btn_login_admin).performClick();
        // The click on the admin dialog does not start SettingAdmin at once, so the test polls for
        // the start-for-result.
        assertTrue(StandIns.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null));

        Intent toAdmin = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SettingAdmin.class.getName(), toAdmin.getComponent().getClassName());
        // Built from that intent; saving writes the changes into the settings and into the app's
        // live values in one step.
        SettingAdmin admin = Robolectric.buildActivity(SettingAdmin.class, toAdmin).setup().get();
        type(admin, R.id.edt_sotai_admin, "102");
        ((CheckBox) admin.findViewById(R.id.cb_user_set_sotai)).setChecked(true);
        // The distance check is on by default, which the earlier tests rely on.
        assertTrue(((CheckBox) admin.findViewById(R.id.cb_check_distance)).isChecked());
        ((CheckBox) admin.findViewById(R.id.cb_song_song)).setChecked(true);
        ((CheckBox) admin.findViewById(R.id.cb_check_distance)).setChecked(false);
        admin.findViewById(R.id.btn_save_admin).performClick();

        assertTrue(admin.isFinishing());
        assertEquals("102", app.getSetting().getSotai());
        assertTrue(app.getSetting().isUserSetSoTai());
        // parallel mode and the distance check reach the screens that read them
        assertTrue(app.getSetting().isSongSong() && app.IsSongSong.getValue());
        assertFalse(app.getSetting().isCheckDistance() || app.IsCheckDistance.getValue());
        // After saving, the app's menu data also holds an item titled info_ca.
        assertTrue(app.getDataMenu().stream().anyMatch(item -> item.getTitle().equals(app.getString(R.string.info_ca))));
        // Hands the admin screen's result back to the login screen, as the system would after
        // SettingAdmin finishes.
        shadowOf(login).receiveResult(toAdmin, shadowOf(admin).getResultCode(), shadowOf(admin).getResultIntent());

        LoginActivity again = open();
        assertEquals("102", ((EditText) again.findViewById(R.id.edt_sotai)).getText().toString());
        // With the user-set taxi number on, the saved number is shown but locked, and a click on
        // icon_sotai_login unlocks the field.
        assertFalse(again.findViewById(R.id.edt_sotai).isEnabled());
        again.findViewById(R.id.icon_sotai_login).performClick();
        assertTrue(again.findViewById(R.id.edt_sotai).isEnabled());

        // without the distance check a taxi login goes to /api/loginmoi, not /api/login3
        server.route("/api/login3", req -> CompanyServer.Reply.status(0, "login3"));
        // No position fix is given because the admin screen turned the distance check off.
        type(again, R.id.edt_sotai, "101");
        type(again, R.id.edt_user, "taixe01");
        type(again, R.id.edt_matkhau, "123456");
        again.findViewById(R.id.btn_ok).performClick();
        assertTrue(StandIns.waitFor(again::isFinishing));
        assertEquals(server.driver("taixe01").token, app.Token.getValue());
    }
}
