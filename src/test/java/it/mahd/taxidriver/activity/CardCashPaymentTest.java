/*
 * Tests paying a street trip in cash or by card from Main's toolbar, with a TaxiMeter on Bluetooth
 * and a local company server holding cards and payment state. setUp signs a driver in, attaches
 * the meter, registers this test on EventBus, builds Main and creates AdsunService. The onEvent
 * methods collect every Command text and Success posted, and assertions look for the expected
 * meter commands among them. tripPaidFromMain drives the meter into a hired trip until the pay
 * action shows and trip 0's fare is known, then opens CachThanhToanActivity from the intent Main
 * starts; the card case chains the scanner and summary screens the same way.
 */
package it.mahd.taxidriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import companyserver.CompanyServer;
import companyserver.PaymentRoutes;
import companyserver.SccCardRoutes;
import it.mahd.taxidriver.Main;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.event.Success;
import it.mahd.taxidriver.model.Command;
import it.mahd.taxidriver.model.SubFeeModel;
import it.mahd.taxidriver.util.Util;
import qrscanner.QrScanner;
import taximeter.TaxiMeter;

/**
 * Paying street trips (trip id 0, 42 000 đ on the meter stand-in, road fee 15 000 saved for a
 * trip) in cash or by card, from Main's toolbar while the taxi is on a trip: CachThanhToanActivity,
 * FullScannerActivity, TomTatFeeActivity and the company server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCashPaymentTest {
    private static final String HIRED = "*$$$$$$,METER|HIRED|015#\r\n";
    private static final String VACANT = "*$$$$$$,METER|VACANT|096#\r\n";

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;
    private TaxiMeter meter;
    private ServiceController<AdsunService> service;
    private Main main;
    /**
     * Filled by EventBus on the posting thread; only command strings and Success objects are kept,
     * in arrival order.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Command command) {
        events.add(command.getCmd());
    }

    @Subscribe
    public void onEvent(Success success) {
        events.add(success);
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.startCompanyServer(app);
        // A signed-in driver's token is stored before Main starts.
        StandIns.signIn(app, server, "taixe01");
        meter = new TaxiMeter("ADSUN01");
        meter.setStatusIntervalMs(100);
        meter.attachToBluetooth(app.BtAddress.getValue(), app.BtName.getValue());
        app.isUseBluetooth.setValue(true);
        // Registered before Main and the service exist, so no command they post is missed.
        EventBus.getDefault().register(this);
        main = Robolectric.buildActivity(Main.class).setup().get();
        service = Robolectric.buildService(AdsunService.class).create();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        service.destroy();
        meter.detach();
        server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** A street trip of 42 000 đ, with a road fee when asked, paid from Main's toolbar action. */
    private CachThanhToanActivity tripPaidFromMain(boolean roadFee) throws Exception {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The action must start hidden, so its later showing is caused by the hire below.
        assertTrue(waitForPayAction(menu, false));
        meter.handle(HIRED);
        meter.drive(3000);
        assertTrue(waitForPayAction(menu, true));
        // Trip id 0, driven 3000 m, is worth 42000 on the meter.
        assertTrue(StandIns.waitFor(() -> app.getHashMapMoneyWithIdCuoc(0) == 42000));
        if (roadFee) {
            // Saved for trip 0 after the fare is known, so payment adds 15000 to the 42000.
            app.saveHashMapListPhuPhi(0, Collections.singletonList(new SubFeeModel("Phí đường bộ", 15000)));
        }
        menu.performIdentifierAction(R.id.action_pay_trip, 0);
        // Main started the payment screen, which is built from that intent rather than opened
        // directly.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CachThanhToanActivity screen = Robolectric.buildActivity(CachThanhToanActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        return screen;
    }

    /** Idles (a second at a time, the syncs' pace) until the toolbar offers the payment, or no longer does. */
    private static boolean waitForPayAction(Menu menu, boolean shown) throws Exception {
        return StandIns.waitFor(() -> {
            // Each poll advances the looper by a second of scheduled time so periodic sync work
            // runs; the 10 s limit of waitFor is wall-clock time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return menu.findItem(R.id.action_pay_trip).isVisible() == shown;
        });
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the dialog lacks the view, so a waiting
        // caller just keeps polling.
        TextView v = d == null ? null : (TextView) d.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    private static void answerReceipt(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cashSendsTheFeeCommandThenPrintsOrEndsTheTrip() throws Exception {
        CachThanhToanActivity screen = tripPaidFromMain(true);
        screen.findViewById(R.id.btnTienMat).performClick();
        // The fee command carries the 15000 road fee as its first argument; the other arguments
        // are the values this setup yields.
        assertTrue(events.contains(Util.getCommandFee("15000.0", "0.0", "0.0", "0", "0", "5423", "0", "1254")));
        answerReceipt(DialogInterface.BUTTON_POSITIVE);
        // Confirming the receipt sends the meter's print command and closes the screen.
        assertTrue(events.contains("*$$$$$$,METER|PRINT|CHECKSUM#\r\n"));
        assertTrue(screen.isFinishing());

        // the next trip, with no fees of its own, is paid in cash too, without a receipt: the meter's trip ends
        meter.handle(VACANT);
        screen = tripPaidFromMain(false);
        screen.findViewById(R.id.btnTienMat).performClick();
        // With no fee saved, the fee command is sent with 0.0 and is the latest event.
        assertEquals(Util.getCommandFee("0.0", "0.0", "0.0", "0", "0", "5423", "0", "1254"), events.get(events.size() - 1));
        answerReceipt(DialogInterface.BUTTON_NEGATIVE);
        // Declining the receipt ends the trip: the meter goes vacant and the trip id returns to
        // "0".
        assertTrue(StandIns.waitFor(() -> meter.getState() == TaxiMeter.VACANT));
        assertEquals("0", app.getIdCuoc());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScannedCardPaysThroughTheSummaryOnceApproved() throws Exception {
        // A card on the server with a 250000 balance; the record is kept to read its money later.
        SccCardRoutes.Card card = server.store(SccCardRoutes.Cards.class, SccCardRoutes.Cards::new)
                .add(9, "SCC-0009", 90, 1, 250000, "2099-12-31T23:59:59");
        CachThanhToanActivity choice = tripPaidFromMain(true);
        choice.findViewById(R.id.btnThanhToanThe).performClick();
        FullScannerActivity scanner = Robolectric.buildActivity(FullScannerActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        // Hands the scanner its next code.
        QrScanner.put("SCC-0009");
        // Peek leaves the intent in place for getNextStartedActivity below.
        assertTrue(StandIns.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null));
        TomTatFeeActivity summary = Robolectric.buildActivity(TomTatFeeActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        // The 42000 fare plus the 15000 road fee is 57000, shown with US grouping and " VND".
        assertEquals("57,000 VND", ((TextView) summary.findViewById(R.id.txtTotalFee)).getText().toString());

        summary.findViewById(R.id.btnThanhToan).performClick();
        // The server has not marked trip "0" paid yet, so the first attempt fails.
        assertTrue(StandIns.waitFor(() -> "Thất bại".equals(dialogText(R.id.txtTitle))));
        assertEquals(PaymentRoutes.NOT_PAID, dialogText(R.id.txt_comment));
        // A failed payment leaves the balance untouched.
        assertEquals(250000, card.money, 0.01);

        // Marks the trip paid on the server before the same button is pressed again.
        PaymentRoutes.markPaid(server, "0");
        summary.findViewById(R.id.btnThanhToan).performClick();
        assertTrue(StandIns.waitFor(() -> "Thành công".equals(dialogText(R.id.txtTitle))));
        // 250000 - 57000 = 193000 is left after the approved payment.
        assertEquals(193000, card.money, 0.01);
        assertTrue(events.stream().anyMatch(e -> e instanceof Success && ((Success) e).isSuccess()));
        // The billing log holds a thanhtoan request with the card code and the 57000 amount.
        assertTrue(PaymentRoutes.billing(server).log.stream().anyMatch(l -> l.startsWith("/api/thanhtoan ")
                && l.contains("\"MaThe\":\"SCC-0009\"") && l.contains("\"Amount\":\"57000.0\"")));
    }
}
