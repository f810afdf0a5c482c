/*
 * Tests the shift summary screen in Main against a local company server and a TaxiMeter linked
 * over Bluetooth. setUp starts the server, attaches the meter under the address and name the app
 * stores, and turns Bluetooth use on. A test then records trips on the meter, and openShift
 * creates AdsunService, waits until the sticky TaxiModelNew reports the link, builds Main and
 * selects the shift entry. Shown rows and totals are compared with the meter's own trips, and
 * closing the shift is checked on both the meter and the app's closed-shift list. Every test calls
 * openShift, which sets the service that tearDown destroys.
 */
package it.mahd.taxidriver.DongHo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;

import companyserver.CompanyServer;
import it.mahd.taxidriver.Main;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.TaxiModelNew;
import taximeter.TaxiMeter;

/** The shift screens of the drawer entry "info_ca" with the service and the taximeter's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShiftTest {
    /**
     * Meter lines fed to the TaxiMeter by trip(): one marks it hired, the other vacant.
     */
    private static final String HIRED = "*$$$$$$,METER|HIRED|015#\r\n";
    private static final String VACANT = "*$$$$$$,METER|VACANT|096#\r\n";

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;
    private TaxiMeter meter;
    private ServiceController<AdsunService> service;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startCompanyServer(app);
        meter = new TaxiMeter("ADSUN01");
        meter.setStatusIntervalMs(100);
        // Uses the Bluetooth address and name the app already holds, so the service created later
        // looks for this meter.
        meter.attachToBluetooth(app.BtAddress.getValue(), app.BtName.getValue());
        app.isUseBluetooth.setValue(true);
    }

    @After
    public void tearDown() {
        service.destroy();
        meter.detach();
        server.stop();
        // Sticky events outlive the test; a leftover connected TaxiModelNew would let the next
        // openShift wait pass before its own link exists.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Records one complete trip: hired, driven the given metres, then vacant.
     */
    private void trip(double metres) {
        meter.handle(HIRED);
        meter.drive(metres);
        meter.handle(VACANT);
    }

    /** Starts the service, waits for the meter link and opens the shift screen from the drawer. */
    private Main openShift() throws Exception {
        service = Robolectric.buildService(AdsunService.class).create();
        // Waits up to 10 s for the service's sticky TaxiModelNew to report the Bluetooth link
        // before any screen is built.
        assertTrue(StandIns.waitFor(() -> {
            TaxiModelNew taxi = EventBus.getDefault().getStickyEvent(TaxiModelNew.class);
            return taxi != null && taxi.isConnectBT();
        }));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.onDrawerItemSelected(app.getString(R.string.info_ca));
        // Runs the screen change that the drawer selection posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The texts of the rows' first line (section title or "ID: n"), as laid out. */
    private static List<String> rows(RecyclerView list, int idView) {
        // An exact 480 x 8000 px size lays out every row; a RecyclerView makes child views only
        // for rows that fit, so a shorter list would drop later rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.section_text);
            // Section rows carry section_text; other rows fall back to the given view, e.g.
            // txtIdCuoc gives "ID: 1".
            out.add((header != null ? header : (TextView) list.getChildAt(i).findViewById(idView)).getText().toString());
        }
        return out;
    }

    private static String total(TaxiMeter meter) {
        double money = 0;
        for (TaxiMeter.Trip t : meter.getTrips()) {
            money += t.fare;
        }
        // Rounded sum with US grouping: fares 31500.4 and 17000 give 48500.4, rounded to 48500 and
        // shown as "48,500".
        return String.format(java.util.Locale.US, "%,d", Math.round(money));
    }

    @Test
    public void shiftScreenListsTheMetersTripsOfThisShift() throws Exception {
        trip(2500);
        // Two trips of 2500 m and 1200 m, recorded before the service starts.
        trip(1200);
        Main main = openShift();
        TextView sum = main.findViewById(R.id.txtSum);
        String expected = "Tổng cuốc: 2, Tổng tiền: " + total(meter);
        // The summary fills in asynchronously, so the wait needs both visibility and the final
        // text.
        assertTrue(StandIns.waitFor(() -> sum.getVisibility() == View.VISIBLE && expected.equals(sum.getText().toString())));
        List<String> shown = rows(main.findViewById(R.id.cardList), R.id.txtIdCuoc);
        // One day's section, then the two trips (both began this minute, so in any order).
        assertEquals(3, shown.size());
        assertTrue(shown.get(0).startsWith("Ngày "));
        assertTrue(shown.containsAll(List.of("ID: 1", "ID: 2")));
    }

    /**
     * Taps the close-shift button, idles so the confirm dialog shows, taps the given button, and
     * idles again so its handler runs.
     */
    private static void answerConfirm(Main main, int button) {
        main.findViewById(R.id.btnChotca).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int deletesReceived() {
        int n = 0;
        for (String line : meter.getReceived()) {
            // Counts each received line holding a DELETE field, duplicates included.
            n += line.contains("|DELETE|") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void closingTheShiftClearsTheMeterAndKeepsItsSummaryWhileCancellingDoesNot() throws Exception {
        trip(3000);
        // Computed before closing, because closing empties the meter's trips and the total would
        // then be 0.
        String money = total(meter);
        Main main = openShift();
        TextView sum = main.findViewById(R.id.txtSum);
        assertTrue(StandIns.waitFor(() -> sum.getVisibility() == View.VISIBLE));

        answerConfirm(main, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling keeps the trip on the meter and adds no closed shift.
        assertEquals(1, meter.getTrips().size());
        assertTrue(app.getArrayChotCaItem().isEmpty());

        // Confirming sends DELETE; had "Hủy" sent one too, the meter would have two.
        answerConfirm(main, DialogInterface.BUTTON_POSITIVE);
        assertTrue(StandIns.waitFor(() -> app.getArrayChotCaItem().size() == 1 && meter.getTrips().isEmpty()));
        // Gives a late second DELETE time to reach the meter before counting.
        Thread.sleep(500);
        assertEquals(1, deletesReceived());
        assertTrue(meter.getTrips().isEmpty());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.cardList).getVisibility());

        // The closed shift is listed in the second tab, by its day.
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Index 1 is the second tab, the one listing closed shifts.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Closed-shift rows read txtSoCuoc, the trip count, instead of a trip id.
        List<String> closed = rows(main.findViewById(R.id.cardList), R.id.txtSoCuoc);
        assertTrue(closed.get(0), closed.get(0).startsWith("Ngày "));
        assertEquals("Số cuốc: 1", closed.get(1));
        // The closed shift's money equals the meter total taken before closing, with " VND"
        // appended.
        assertEquals(money + " VND", ((TextView) main.findViewById(R.id.txtMoney)).getText().toString());
    }
}
