/*
 * Follows a ride offer end to end. The test places an offer for taixe01 on the company server,
 * creates the service, waits for the offer screen the service starts, then builds that screen and
 * presses its buttons. The driver's answer is read back from the server as a command number with
 * the ride id: 6 to accept a taxi offer, 100 to accept with typeApp 1, 101 to refuse and 107 when
 * the countdown runs out. setUp signs the driver in before each test, and tearDown destroys any
 * service and stops the server.
 */
package it.mahd.taxidriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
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

import java.time.Duration;
import java.util.List;

import companyserver.CompanyServer;
import companyserver.ServiceRoutes;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;

/**
 * A ride offer placed on the company server's stand-in reaches the driver through AdsunService
 * and the offer screen of the app's type; the driver's answer goes back to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RideOfferTest {

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;
    /**
     * Created inside offer(), so it stays null in tests that place no offer and tearDown skips it.
     */
    private ServiceController<AdsunService> service;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startCompanyServer(app);
        StandIns.signIn(app, server, "taixe01");
        // a screen of an earlier test is never destroyed; its static flag would keep the service from opening one
        NhanDiemActivity.isRunning = false;
        NhanDiemActivityKDV.isRunning = false;
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Starts the service, places an offer and returns the offer screen the service opened. */
    private <T extends Activity> T offer(Class<T> screen, int countdown, boolean tungDiemConfig, int[] rideId)
            throws Exception {
        // Fleet config read by the service: countdown is the number of seconds the driver has to
        // answer, and tungdiem is passed as given.
        ServiceRoutes.fleet(server).config.addProperty("countdown", countdown);
        ServiceRoutes.fleet(server).config.addProperty("tungdiem", tungDiemConfig);
        // The ride id goes out through rideId[0] because the return value is the screen.
        rideId[0] = ServiceRoutes.placeOffer(server, "taixe01", "12 Lê Lợi, Q1", "Sân bay Tân Sơn Nhất", false);
        service = Robolectric.buildService(AdsunService.class).create();
        Intent[] started = new Intent[1];
        // Polls for the activity the service starts; the assignment inside the lambda keeps the
        // popped intent, since getNextStartedActivity removes it from the queue.
        assertTrue(StandIns.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    private boolean answered(int command, int rideId) {
        List<ServiceRoutes.Answer> answers = ServiceRoutes.answers(server, "taixe01");
        // True once the first answer recorded for taixe01 has the given command and ride id; false
        // while none has arrived.
        return !answers.isEmpty() && answers.get(0).command == command && answers.get(0).rideId == rideId;
    }

    @Test
    public void taxiOfferShowsAddressesAndAcceptSendsSix() throws Exception {
        int[] id = new int[1];
        NhanDiemActivity screen = offer(NhanDiemActivity.class, 30, false, id);
        assertEquals("12 Lê Lợi, Q1", ((TextView) screen.findViewById(R.id.title_address_diemdon)).getText().toString());
        assertEquals("Sân bay Tân Sơn Nhất", ((TextView) screen.findViewById(R.id.title_address_diemden)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.txt_socuoc_dieu)).getText().toString());

        screen.findViewById(R.id.btnNhanDiem).performClick();
        assertTrue(StandIns.waitFor(() -> answered(6, id[0])));
        // Accepting also makes the ride current on the server, and the app's customer info, polled
        // separately, must carry the same id.
        assertEquals(id[0], ServiceRoutes.taxi(server, "taixe01").ride.get("Id").getAsInt());
        assertTrue(StandIns.waitFor(() -> app.getThongTinKhachHang() != null && app.getThongTinKhachHang().getId() == id[0]));
    }

    @Test
    public void rideHailingOfferOpensItsScreenAndAcceptSendsHundred() throws Exception {
        // typeApp 1 sends the offer to NhanDiemActivityKDV; accepting there answers 100 and moves
        // the taxi on the server to TO_CUSTOMER.
        app.typeApp.setValue(1);
        int[] id = new int[1];
        NhanDiemActivityKDV screen = offer(NhanDiemActivityKDV.class, 30, true, id);
        assertEquals("12 Lê Lợi, Q1", ((TextView) screen.findViewById(R.id.txt_diem_don)).getText().toString());
        screen.findViewById(R.id.btn_nhan_cuoc).performClick();
        assertTrue(StandIns.waitFor(() -> answered(100, id[0])));
        assertEquals(ServiceRoutes.TO_CUSTOMER, ServiceRoutes.taxi(server, "taixe01").command);
    }

    @Test
    public void theSettingsOfferTheSlideOnlyWhereTheOfferScreenHasIt() {
        // With the default app type the slide option is visible; with typeApp 1 it is gone.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(SettingUserActivity.class).setup().get()
                .findViewById(R.id.rb_nhan_keo).getVisibility());
        app.typeApp.setValue(1);
        assertEquals(View.GONE, Robolectric.buildActivity(SettingUserActivity.class).setup().get()
                .findViewById(R.id.rb_nhan_keo).getVisibility());
    }

    @Test
    public void refusingSendsHundredAndOne() throws Exception {
        int[] id = new int[1];
        NhanDiemActivity screen = offer(NhanDiemActivity.class, 30, false, id);
        screen.findViewById(R.id.btn_tuchoi_dialog).performClick();
        // Refusing asks for confirmation first; only the positive button sends 101, after which
        // the server holds neither pending offers nor a ride.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIns.waitFor(() -> answered(101, id[0])));
        assertTrue(ServiceRoutes.taxi(server, "taixe01").offers.isEmpty());
        assertEquals(null, ServiceRoutes.taxi(server, "taixe01").ride);
    }

    @Test
    public void countdownRunningOutSendsHundredAndSeven() throws Exception {
        int[] id = new int[1];
        offer(NhanDiemActivity.class, 30, false, id);
        // Advancing the main looper's clock by 31 seconds passes the 30-second countdown by one,
        // which makes the screen send 107; a count of exactly one shows no other answer went out
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(StandIns.waitFor(() -> answered(107, id[0])));
        assertEquals(1, ServiceRoutes.answers(server, "taixe01").size());
    }
}
