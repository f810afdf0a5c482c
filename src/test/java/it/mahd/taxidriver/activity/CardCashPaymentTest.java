package it.mahd.taxidriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import companyserver.CompanyServer;
import companyserver.PaymentRoutes;
import companyserver.SccCardRoutes;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.event.Success;
import it.mahd.taxidriver.model.BundelThanhToanModel;
import it.mahd.taxidriver.model.Command;
import it.mahd.taxidriver.model.ThanhToanModel;
import it.mahd.taxidriver.util.Util;
import qrscanner.QrScanner;

/**
 * Paying trip 7001 (fare 100 000 đ, road fee 15 000, tip 5 000, promotion 20 000) in cash or by
 * card: CachThanhToanActivity, FullScannerActivity, TomTatFeeActivity and the company server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCashPaymentTest {
    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;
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
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static Intent trip(Class<?> screen) {
        HashMap<String, Double> fees = new HashMap<>();
        fees.put("Phí đường bộ", 15000.0);
        fees.put("Tiền tip", 5000.0);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("serialize_data",
                new BundelThanhToanModel("7001", "Nguyễn Văn A", 100000, 20000, fees, new ThanhToanModel("7001")));
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView v = d == null ? null : (TextView) d.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    @Test
    public void cashSendsTheFeeCommandToTheMeterThenVacant() {
        CachThanhToanActivity screen = Robolectric.buildActivity(CachThanhToanActivity.class, trip(CachThanhToanActivity.class)).setup().get();
        screen.findViewById(R.id.btnTienMat).performClick();
        assertTrue(events.contains(Util.getCommandFee("15000.0", "5000.0", "20000.0", "0", "0", "5423", "0", "1254")));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains("*$$$$$$,METER|VACANT|096#\r\n"));
        assertEquals("7001", app.getIdCuoc());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScannedCardPaysThroughTheSummaryOnceApproved() throws Exception {
        SccCardRoutes.Card card = server.store(SccCardRoutes.Cards.class, SccCardRoutes.Cards::new)
                .add(9, "SCC-0009", 90, 1, 250000, "2099-12-31T23:59:59");
        CachThanhToanActivity choice = Robolectric.buildActivity(CachThanhToanActivity.class, trip(CachThanhToanActivity.class)).setup().get();
        choice.findViewById(R.id.btnThanhToanThe).performClick();
        FullScannerActivity scanner = Robolectric.buildActivity(FullScannerActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        QrScanner.put("SCC-0009");
        assertTrue(StandIns.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null));
        TomTatFeeActivity summary = Robolectric.buildActivity(TomTatFeeActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        assertEquals("100,000 VND", ((TextView) summary.findViewById(R.id.txtTotalFee)).getText().toString());

        summary.findViewById(R.id.btnThanhToan).performClick();
        assertTrue(StandIns.waitFor(() -> "Thất bại".equals(dialogText(R.id.txtTitle))));
        assertEquals(PaymentRoutes.NOT_PAID, dialogText(R.id.txt_comment));
        assertEquals(250000, card.money, 0.01);

        PaymentRoutes.markPaid(server, "7001");
        summary.findViewById(R.id.btnThanhToan).performClick();
        assertTrue(StandIns.waitFor(() -> "Thành công".equals(dialogText(R.id.txtTitle))));
        assertEquals(150000, card.money, 0.01);
        assertTrue(events.contains(Util.getCommandFee("15000.0", "5000.0", "20000.0", "0", "0", "5423", "TT100001", "1254")));
        assertTrue(events.stream().anyMatch(e -> e instanceof Success && ((Success) e).isSuccess()));
        assertTrue(PaymentRoutes.billing(server).log.stream().anyMatch(l -> l.startsWith("/api/thanhtoan ")
                && l.contains("\"MaThe\":\"SCC-0009\"") && l.contains("\"Amount\":\"100000.0\"")));
    }
}
