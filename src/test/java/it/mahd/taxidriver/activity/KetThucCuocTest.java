/*
 * Robolectric tests for the trip-end screen KetThucCuocActivity, run against a local company
 * server, a local geocoder server and a simulated taximeter. setUp starts both servers, signs in a
 * driver, writes the app and server config, and registers the test on EventBus so that each posted
 * Command is recorded. tearDown undoes this and clears sticky events. Most tests open a 42 000 đ
 * trip through openScreen, then work the fee dialog, the payment sheet and the online payment
 * dialogs. They check what the server received and whether the screen shows the trip as paid. The
 * servers answer on their own threads, so checks poll with StandIns.waitFor.
 */
package it.mahd.taxidriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import companyserver.CompanyServer;
import companyserver.PaymentRoutes;
import companyserver.SccCardRoutes;
import companyserver.ServiceRoutes;
import geocoder.GeocodeServer;
import it.mahd.taxidriver.Main;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.Command;
import it.mahd.taxidriver.model.Location;
import it.mahd.taxidriver.model.TaxiModelNew;
import it.mahd.taxidriver.model.ThongTinDinhVi;
import it.mahd.taxidriver.model.ThongTinDongHo;
import it.mahd.taxidriver.model.ThongTinKhachHang2;
import it.mahd.taxidriver.util.AndroidTagView.TagContainerLayout;
import it.mahd.taxidriver.util.Geocode;
import it.mahd.taxidriver.util.UtilView;
import qrscanner.QrScanner;
import taximeter.TaxiMeter;

/**
 * The trip-end screen (KetThucCuocActivity) against the company server's, the geocoder's and
 * the taximeter's stand-ins: a street trip (no customer record, trip id 0) of 42 000 đ.
 */
@RunWith(RobolectricTestRunner.class)
public class KetThucCuocTest {
    /**
     * The meter frame for going vacant; sent() looks for it among the posted commands, and the
     * meter test feeds it to the taximeter to end a hire.
     */
    private static final String VACANT = "*$$$$$$,METER|VACANT|096#\r\n";
    /**
     * The label the confirm button takes once payment is done; paid() requires it.
     */
    private static final String HOME = "Về màn hình chính";

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;
    private GeocodeServer geocoder;
    private ServiceController<AdsunService> service;
    /**
     * Filled by onEvent with every Command posted while the test is registered, and searched by
     * sent().
     */
    private final List<Command> commands = new ArrayList<>();
    private KetThucCuocActivity screen;

    @Subscribe
    public void onEvent(Command command) {
        commands.add(command);
    }

    @Before
    public void setUp() throws Exception {
        // The server must be running before signIn, which issues the token from it and stores it
        // in prefs.
        server = StandIns.startCompanyServer(app);
        StandIns.signIn(app, server, "taixe01");
        geocoder = new GeocodeServer(0);
        geocoder.start();
        Geocode.setBaseUrl(geocoder.url());
        // The app config the screen reads is written before any screen opens, with both
        // phone-entry flags set to false.
        app.AppConfig.setValue("{\"IsNhapSDTKhiThanhToan\":false,\"IsHienThiNhapSDTKhiXacNhan\":false,"
                + "\"MapAPI\":{\"Name\":\"Google\",\"ApiKey\":\"test-key\"}}");
        // Server-side settings that the fee and payment code reads from the stored config.
        app.ConfigfromServer.setValue("{\"TimeOutGiaoDichOnline\":120,\"SoTienNhoNhatTaiXeDuocSua\":10000}");
        app.IsSongSong.setValue(true);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops later events from reaching this instance, and clearing sticky events
        // makes the next test's meterState start with no TaxiModelNew.
        EventBus.getDefault().unregister(this);
        if (service != null) {
            // Only some tests build the service, hence the null check.
            service.destroy();
        }
        geocoder.stop();
        server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** A trip of 42 000 đ over 3 km (a street trip unless a customer is saved), ended near Chợ Bến Thành. */
    private void openScreen() throws Exception {
        ThongTinDongHo meter = new ThongTinDongHo();
        meter.setMoney(42000);
        meter.setDistance(3000);
        ThongTinDinhVi fix = new ThongTinDinhVi();
        fix.setLat(10.7726);
        fix.setLng(106.6981);
        fix.setThongTinDongHo(meter);
        TaxiModelNew root = new TaxiModelNew();
        root.setThongTinDinhVi(fix);
        app.setRootTaxiModel(root);
        // The fare is stored under the saved customer's id, or under 0 for a street trip, which is
        // the id the screen looks the fare up by.
        app.saveHashMapMoneyWithIdCuoc(app.getThongTinKhachHang() == null ? 0 : app.getThongTinKhachHang().getId(), 42000);
        screen = Robolectric.buildActivity(KetThucCuocActivity.class).setup().get();
        // the fee names and the drop-off address arrive
        assertTrue(StandIns.waitFor(() -> ((LinearLayout) screen.findViewById(R.id.llAddress)).getChildCount() == 2));
        // The fee list request must reach the server before the fee dialog can offer names.
        assertTrue(StandIns.waitFor(() -> PaymentRoutes.billing(server).log.stream().anyMatch(l -> l.startsWith("/api/listsubfee"))));
        // past the screen's one-second check for a pay dialog to reopen, as a driver would be
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest state dialog (UtilView.showDialogState), or null. */
    private static String stateMessage() {
        Dialog d = lastDialog();
        TextView comment = d == null ? null : (TextView) d.findViewById(R.id.txt_comment);
        return comment == null ? null : comment.getText().toString();
    }

    private boolean payDialogShown() {
        // dialogPayOnline stays set after the dialog closes, so showing it needs both a non-null
        // dialog and isShowing.
        return screen.dialogPayOnline != null && screen.dialogPayOnline.isShowing();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private void choosePayment(int button) {
        screen.findViewById(R.id.btnComfirm).performClick();
        // The payment choices are found through the window's decor view rather than the activity's
        // content layout.
        screen.getWindow().getDecorView().findViewById(button).performClick();
    }

    private boolean paid() {
        // Both the paid tag and the home label are required, so a tag shown before the button
        // changes does not yet count as paid.
        return UtilView.isTagExist("Đã thanh toán", (TagContainerLayout) screen.findViewById(R.id.tag_group))
                && text(R.id.btnComfirm).equals(HOME);
    }

    private boolean sent(String cmd) {
        for (Command c : commands) {
            if (cmd.equals(c.getCmd())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTripOnTheMeterIsOpenedFromMainWithTheMeterFare() throws Exception {
        TaxiMeter meter = new TaxiMeter("ADSUN01");
        // A 100 ms status interval keeps the meter's updates, and so the waits below, short.
        meter.setStatusIntervalMs(100);
        // The meter is bound to the Bluetooth address and name the app has stored, which is what
        // the service connects to once Bluetooth use is switched on.
        meter.attachToBluetooth(app.BtAddress.getValue(), app.BtName.getValue());
        app.isUseBluetooth.setValue(true);
        try {
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
            service = Robolectric.buildService(AdsunService.class).create();
            // The sticky TaxiModelNew carries the meter state, so VACANT there shows the service
            // is reading this meter.
            assertTrue(StandIns.waitFor(() -> meterState() == TaxiMeter.VACANT));
            meter.handle("*$$$$$$,METER|HIRED|015#\r\n");
            meter.drive(3000);
            // the next sync tells the server the meter is hired: the taxi is on a trip (command 4)
            assertTrue(StandIns.waitFor(() -> {
                // Each poll also advances the looper by a second, so the periodic sync whose
                // answer shows the menu item fires during the wait.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return menu.findItem(R.id.action_trip_detail).isVisible();
            }));
            menu.performIdentifierAction(R.id.action_trip_detail, 0);
            // The trip-detail action starts the trip-end screen, whose intent is then reused to
            // build that screen.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(KetThucCuocActivity.class.getName(), intent.getComponent().getClassName());

            // The screen reads the pickup address under trip id 0, so the service must have stored
            // it before the screen opens.
            assertTrue(StandIns.waitFor(() -> app.getHashMapStartAddress(0) != null));
            screen = Robolectric.buildActivity(KetThucCuocActivity.class, intent).setup().get();
            // 12 000 opening + 2 km x 15 000
            assertEquals("42,000", text(R.id.txt_money_detail));
            LinearLayout rows = screen.findViewById(R.id.llPrimaryFee);
            assertEquals("Tiền đồng hồ", ((TextView) rows.getChildAt(0).findViewById(R.id.type_spinner)).getText().toString());
            assertEquals("42,000 đ", ((TextView) rows.getChildAt(0).findViewById(R.id.number_edit_text)).getText().toString());
            // the service kept the pickup (address through the geocoder, time) and the meter's distance under trip id 0
            assertEquals("Bến xe Miền Đông, Đinh Bộ Lĩnh, Bình Thạnh, Hồ Chí Minh", ((TextView) ((LinearLayout) screen.findViewById(R.id.llAddress))
                    .getChildAt(0).findViewById(R.id.txt_end_address)).getText().toString());
            // The pickup time is parsed with this pattern, and a gap under a minute shows it was
            // recorded during this test.
            long sincePickup = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .parse(app.getHashMapTimeDonKhach(0)).getTime();
            assertTrue(sincePickup >= 0 && sincePickup < 60000);
            // The 3000 m driven on the meter is stored under trip id 0.
            assertEquals(3000, app.getHashMapDistanceWithIdCuoc(0), 0.01);

            // trip 1 paid; the next trip begins unpaid and payable
            app.isThanhToanThanhCong.setValue(true);
            meter.handle(VACANT);
            assertTrue(StandIns.waitFor(() -> meterState() == TaxiMeter.VACANT));
            meter.handle("*$$$$$$,METER|HIRED|015#\r\n");
            assertTrue(StandIns.waitFor(() -> meterState() == TaxiMeter.HIRED));
            // A new hire was started after trip 1 was paid, so reopening with the same intent must
            // not carry the paid state over.
            screen = Robolectric.buildActivity(KetThucCuocActivity.class, intent).setup().get();
            assertFalse(paid());
        } finally {
            // Detaching in finally stops this meter from answering in later tests even when an
            // assertion fails.
            meter.detach();
        }
    }

    private static int meterState() {
        TaxiModelNew taxi = EventBus.getDefault().getStickyEvent(TaxiModelNew.class);
        // Yields 0 until a sticky taxi model with meter data has been posted.
        return taxi == null || taxi.getThongTinDinhVi() == null || taxi.getThongTinDinhVi().getThongTinDongHo() == null
                ? 0 : taxi.getThongTinDinhVi().getThongTinDongHo().getStateDongHo();
    }

    @Test
    public void anAddedFeeIsCountedInTheTotalAndSentWithThePayment() throws Exception {
        openScreen();
        // The second address row is the drop-off address the geocoder returns for the coordinates
        // set in openScreen.
        assertEquals("Chợ Bến Thành, Lê Lợi, Quận 1, Hồ Chí Minh", ((TextView) ((LinearLayout) screen.findViewById(R.id.llAddress))
                .getChildAt(1).findViewById(R.id.txt_end_address)).getText().toString());
        screen.findViewById(R.id.llThemPhi).performClick();
        final Dialog dialog = lastDialog();
        ((TextView) dialog.findViewById(R.id.type_spinner)).setText("Phí đường bộ");
        ((EditText) dialog.findViewById(R.id.edt_sotien_chuyen)).setText("15");
        // the names are taken only once the server's list is in
        assertTrue(StandIns.waitFor(() -> {
            // The click is repeated inside the poll because the dialog closes only once the
            // server's fee names are loaded.
            click(dialog, R.id.btn_xacnhan);
            return !dialog.isShowing();
        }));
        // The amount is entered in thousands: 15 becomes 15 000, and 42 000 + 15 000 gives 57 000.
        assertEquals("57,000", text(R.id.txt_money_detail));
        assertEquals("15,000VND", text(R.id.txtTotalSubView));
    }

    @Test
    public void endingTheTripSendsVacantToTheMeter() throws Exception {
        openScreen();
        // Ending the trip asks for confirmation first, and the positive button is what carries it
        // out.
        screen.findViewById(R.id.btnKetThuc).performClick();
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The vacant frame reaches the meter as an EventBus Command, which onEvent recorded.
        assertTrue(sent(VACANT));
    }

    @Test
    public void sccOnlineIsUnpaidUntilTheCustomerPays() throws Exception {
        openScreen();
        choosePayment(R.id.btnPaySCC);
        Dialog confirm = lastDialog();
        // the amount may be edited only on a fixed route, which starts unticked
        assertFalse(confirm.findViewById(R.id.btnEdit).isEnabled());
        ((EditText) confirm.findViewById(R.id.txt_sdt)).setText("0912345678");
        // Confirming the phone and amount opens the online payment dialog once the server has
        // created the transaction.
        click(confirm, R.id.btn_confirm_pay_online);
        assertTrue(StandIns.waitFor(this::payDialogShown));
        final Dialog pay = screen.dialogPayOnline;
        // The dialog is filled with the id and PIN from the server's own record of transaction
        // 5001, so the request matches it.
        PaymentRoutes.Transaction t = PaymentRoutes.billing(server).transaction(5001);
        // The full 42 000 fare is charged, as no fee was added.
        assertEquals(42000, t.amount, 0.01);
        ((EditText) pay.findViewById(R.id.txt_id_giaodich)).setText(t.idGiaoDich);
        ((EditText) pay.findViewById(R.id.txt_pin_entry)).setText(t.pin);

        click(pay, R.id.btn_pay_online);
        // Until the customer pays, the server answers not paid, and the screen shows that message
        // without marking the trip paid.
        assertTrue(StandIns.waitFor(() -> PaymentRoutes.NOT_PAID.equals(stateMessage())));
        assertFalse(paid());

        click(pay, R.id.btn_resend);
        // Resending reaches the server once, counted on the transaction.
        assertTrue(StandIns.waitFor(() -> t.resent == 1));

        PaymentRoutes.markPaid(server, 5001);
        click(pay, R.id.btn_pay_online);
        // Once the server reports the transaction paid, the screen marks the trip paid, closes the
        // dialog and posts the vacant frame.
        assertTrue(StandIns.waitFor(this::paid));
        assertFalse(pay.isShowing());
        assertTrue(sent(VACANT));
    }

    @Test
    public void viettelPayShowsTheQrAndThePaymentNoticeMarksThePaid() throws Exception {
        openScreen();
        choosePayment(R.id.btnOther);
        click(lastDialog(), R.id.btn_confirm_pay_online);
        // The QR is shown in a dialog fragment tagged "dialog".
        assertTrue(StandIns.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null));
        // The stored QR code carries the transaction id and the 42 000 amount.
        assertTrue(app.getViettelPayInfo().getCode().contains("TRIP=5001|AMOUNT=42000"));
        assertFalse(paid());

        // the customer pays in Viettel Pay: the notice reaches the screen through the service's sync
        PaymentRoutes.markPaid(server, 5001);
        // Only the service's sync carries the paid notice to the screen, so starting the service
        // is what ends the wait.
        service = Robolectric.buildService(AdsunService.class).create();
        assertTrue(StandIns.waitFor(this::paid));
    }

    @Test
    public void sccCardPaymentChargesTheScannedCardOnceApproved() throws Exception {
        // The card the scan will return, with a balance of 100 000.
        SccCardRoutes.Card card = server.store(SccCardRoutes.Cards.class, SccCardRoutes.Cards::new)
                .add(7, "SCC-0007", 70, 1, 100000, "2099-12-31T23:59:59");
        openScreen();
        choosePayment(R.id.btnPayMoney);
        // no phone to ask for: the card scan starts at once
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner activity is built from the started intent so a result can be put through
        // QrScanner.
        Robolectric.buildActivity(FullScannerActivity.class, scan).setup();
        // The scanned code matches the card added above by id and code.
        QrScanner.put("{\"Id\":7,\"Code\":\"SCC-0007\",\"IdCode\":70,\"IdSellOff\":1}");
        assertTrue(StandIns.waitFor(this::payDialogShown));
        final Dialog pay = screen.dialogPayOnline;
        // One row shows the single scanned card, and the pay button is enabled at once.
        assertEquals(1, ((LinearLayout) pay.findViewById(R.id.parent_linear_layout)).getChildCount());
        Button confirm = pay.findViewById(R.id.btn_pay_online);
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        assertTrue(StandIns.waitFor(() -> PaymentRoutes.NOT_PAID.equals(stateMessage())));
        // An unpaid attempt leaves the card balance at 100 000.
        assertEquals(100000, card.money, 0.01);

        // Trip id 0 is the street trip's id, under which the card charge was made.
        PaymentRoutes.markPaid(server, 0);
        // the driver leaves the screen and comes back: the card dialog reopens with the card and pays
        screen = Robolectric.buildActivity(KetThucCuocActivity.class).setup().get();
        // A second of looper time passes the screen's one-second check, which reopens the card
        // dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(payDialogShown());
        screen.dialogPayOnline.findViewById(R.id.btn_pay_online).performClick();
        assertTrue(StandIns.waitFor(this::paid));
        // The card is charged once: 100 000 − 42 000 = 58 000.
        assertEquals(58000, card.money, 0.01);
        // The charge request logged by the server carries the scanned card's code.
        assertNotNull(PaymentRoutes.billing(server).log.stream().filter(l -> l.startsWith("/api/thanhtoanqrcode")
                && l.contains("SCC-0007")).findFirst().orElse(null));
    }

    @Test
    public void theCustomersDropOffPointsAreShownAndEachCheckIsKept() throws Exception {
        ThongTinKhachHang2 customer = new ThongTinKhachHang2();
        customer.setId(1001);
        List<Location> stops = new ArrayList<>();
        // Two stops at the same coordinates, told apart by their names.
        for (String addr : new String[]{"Nhà thờ Đức Bà", "Bến xe Miền Đông"}) {
            Location stop = new Location();
            stop.setLat(10.78);
            stop.setLng(106.7);
            stop.setAddr(addr);
            stops.add(stop);
        }
        customer.setDsDiemTra(stops);
        // The customer is saved before openScreen, so the trip is kept under id 1001 rather than
        // 0.
        app.saveThongTinKhachHang(customer);
        openScreen();
        LinearLayout rows = screen.findViewById(R.id.llDiemTra);
        assertEquals(2, rows.getChildCount());
        assertEquals("Bến xe Miền Đông", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_end_address)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.btnCheck).performClick();
        // Checking stop 0 marks only it done, and the second stop stays unchecked.
        assertTrue(app.getHashMapListDiemTra(1001).get(0).isSuccess());
        assertFalse(app.getHashMapListDiemTra(1001).get(1).isSuccess());
        // the marker moves on to the next stop
        assertEquals(1, app.getHashMapSelectDiemTra(1001));
        // The select marker on the next row is shown once the selection moves to index 1.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.icSelect).getVisibility());
    }

    @Test
    public void aCustomersTripSendsTheFeesThenAsksTheCustomerToPay() throws Exception {
        int rideId = customersTripWithATip();
        pay(rideId, R.id.btnPaySCC);
        // the server confirms the fees through the taxi state (command 37), then the fare goes up
        service = Robolectric.buildService(AdsunService.class).create();
        assertTrue(StandIns.waitFor(this::payDialogShown));
        // The charge covers the 42 000 fare plus the 10 000 tip.
        assertEquals(52000, PaymentRoutes.billing(server).transaction(rideId).amount, 0.01);
    }

    @Test
    public void feesNotConfirmedWithinTwentySecondsEndTheWaitWithAMessage() throws Exception {
        int rideId = customersTripWithATip();
        pay(rideId, R.id.btnPaySCC);
        // No service runs here, so no confirmation arrives and the twenty-second wait ends with
        // this message.
        assertTrue(waitForMessage("Giao dịch không thành công, vui lòng thử lại"));
        assertFalse(payDialogShown());
        // No transaction is created when the fees are not confirmed.
        assertNull(PaymentRoutes.billing(server).transaction(rideId));
        // the same wait before a Viettel Pay QR
        PaymentRoutes.billing(server).fees.remove(rideId);
        // The recorded fees were cleared first so this pay() waits for them to be sent again.
        pay(rideId, R.id.btnOther);
        assertTrue(waitForMessage("Xảy ra lỗi, xin vui lòng thử lại"));
        // No QR info is stored when the wait ends unconfirmed.
        assertNull(app.getViettelPayInfo());
    }

    private boolean waitForMessage(String message) throws Exception {
        return StandIns.waitFor(() -> {
            // Each poll advances a second of looper time, so the screen's twenty-second wait
            // passes in about twenty polls, well inside waitFor's ten real seconds.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return message.equals(stateMessage());
        });
    }

    /** A customer's trip with a 10 000 đ tip on the trip-end screen. */
    private int customersTripWithATip() throws Exception {
        ServiceRoutes.Taxi taxi = ServiceRoutes.taxi(server, "taixe01");
        // The offer is taken off the taxi's list and made its current ride, and the taxi is put on
        // a trip, as a driver accepting it would.
        int rideId = ServiceRoutes.placeOffer(server, "taixe01", "Chợ Rẫy", "Bến Thành", false);
        taxi.ride = taxi.offers.remove(0);
        taxi.command = ServiceRoutes.ON_TRIP;
        // The phone is registered with billing under a number derived from the ride id.
        PaymentRoutes.billing(server).register("0909" + rideId);
        ThongTinKhachHang2 customer = new ThongTinKhachHang2();
        customer.setId(rideId);
        // The customer's phone matches the one registered with billing, and their id is the ride
        // id, so the trip is kept under the ride id.
        customer.setPhone("0909" + rideId);
        app.saveThongTinKhachHang(customer);
        // The trip's fare of 42 000 is stored under the ride id, which is the customer's id.
        openScreen();
        screen.findViewById(R.id.llThemPhi).performClick();
        final Dialog fee = lastDialog();
        ((TextView) fee.findViewById(R.id.type_spinner)).setText("Tiền tip");
        ((EditText) fee.findViewById(R.id.edt_sotien_chuyen)).setText("10");
        assertTrue(StandIns.waitFor(() -> {
            click(fee, R.id.btn_xacnhan);
            return !fee.isShowing();
        }));
        // The tip entered as 10 is counted as 10 000.
        return rideId;
    }

    /** Pays with the given choice of the payment sheet, until the fees reach the server. */
    private void pay(int rideId, int button) throws Exception {
        // with extra fees the driver confirms the amount first
        screen.findViewById(R.id.btnComfirm).performClick();
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the confirmation's effect so the payment sheet is open before its button is
        // looked up.
        ShadowLooper.idleMainLooper();
        screen.getWindow().getDecorView().findViewById(button).performClick();
        click(lastDialog(), R.id.btn_confirm_pay_online);
        // The payment proceeds only after the fees have reached the server, keyed by the ride id.
        assertTrue(StandIns.waitFor(() -> PaymentRoutes.billing(server).fees.containsKey(rideId)));
        // TongTienThucThu is 42 000 fare plus 10 000 tip, giving 52 000.
        assertEquals(52000, PaymentRoutes.billing(server).fees.get(rideId).get("TongTienThucThu").getAsInt());
    }
}
