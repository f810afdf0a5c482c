/*
 * Tests the history screen in Main's drawer against trips stored on a CompanyServer signed in as
 * taixe01. Trips are added with at() times counted from today, and the screen is opened through
 * the drawer. shown() waits for the total line, then reads the section headers and card start
 * addresses from top to bottom. The range test drives the date-time dialog through pick(). It
 * checks both the one-week refusal toast and the list grouped by day.
 */
package it.mahd.taxidriver.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import companyserver.CompanyServer;
import companyserver.HistoryRoutes;
import it.mahd.taxidriver.Main;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.DDApplication;

@RunWith(RobolectricTestRunner.class)
public class DayHistoryTest {

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;
    private CompanyServer.Driver driver;
    private Main main;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startCompanyServer(app);
        StandIns.signIn(app, server, "taixe01");
        // Trips are stored against this driver record.
        driver = server.driver("taixe01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Local time on the day daysFromToday away, exactly on the hour. at(-1, 5) is yesterday at
     * 05:00:00.000, so equal arguments always give equal dates.
     */
    private static Date at(int daysFromToday, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private void trip(int daysFromToday, int hour, double money) {
        // Each trip lasts one hour, and its pickup and drop-off texts carry the start hour, so a
        // card's address shows which trip it is; the other figures are fixed.
        HistoryRoutes.trips(server).add(driver, at(daysFromToday, hour), at(daysFromToday, hour + 1), 4200,
                money, 0, 0, false, "Điểm đón " + hour, "Điểm đến " + hour);
    }

    private View openHistory() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.onDrawerItemSelected(app.getString(R.string.history));
        // Runs the queued fragment change before the body is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.container_body);
    }

    /** Section titles and the account lines of the cards, top to bottom, once the sum reads sum. */
    private static List<String> shown(View screen, String sum) throws Exception {
        TextView txtSum = screen.findViewById(R.id.txtSum);
        // The wait's result is ignored. The assert that follows fails showing both texts if the
        // expected total never appeared.
        StandIns.waitFor(() -> sum.equals(txtSum.getText().toString()));
        assertEquals(sum, txtSum.getText().toString());
        RecyclerView list = screen.findViewById(R.id.cardList);
        // 20000 px of height leaves room for every header and card to be laid out as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.section_text);
            out.add(header != null ? header.getText().toString()
                    : ((TextView) row.findViewById(R.id.txt_start_address_history)).getText().toString());
        }
        return out;
    }

    private static String day(int daysFromToday) {
        // The header expected for that day: "Ngày " followed by the date as dd/MM/yyyy.
        return "Ngày " + new SimpleDateFormat("dd/MM/yyyy").format(at(daysFromToday, 0));
    }

    @Test
    public void todayListsTheServersTripsOfTodayWithTheirTotal() throws Exception {
        trip(0, 1, 50000);
        trip(0, 3, 72000);
        trip(-1, 5, 30000);
        View screen = openHistory();
        // Two trips today make 50,000 + 72,000 = 122,000; yesterday's 30,000 falls outside today
        // and is not counted.
        List<String> rows = shown(screen, "2 Cuốc, 122,000 đồng");
        // Newest first: the 03:00 trip sits above the 01:00 one.
        assertEquals(List.of(day(0), "Điểm đón 3", "Điểm đón 1"), rows);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, root included; returns the first view of the type, or null if there is
        // none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks date and hour in the CustomDateTimePicker the button opens, then "Chọn". */
    private static void pick(View button, Date date) {
        button.performClick();
        // The dialog the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months are zero-based, as DatePicker.updateDate expects.
        find(root, DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Only the hour is set; minutes stay as the picker had them.
        find(root, TimePicker.class).setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        ArrayList<View> found = new ArrayList<>();
        // The first view whose text is "Chọn" is taken as the confirm button.
        root.findViewsWithText(found, "Chọn", View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
    }

    @Test
    public void otherRangeIsRefusedAtSevenDaysAndGroupsTheTripsByDayBelow() throws Exception {
        trip(-7, 9, 10000);
        trip(-6, 9, 20000);
        trip(-2, 8, 30000);
        trip(-2, 10, 40000);
        trip(0, 1, 50000);
        View screen = openHistory();
        // The screen opens on today: one trip worth 50,000.
        shown(screen, "1 Cuốc, 50,000 đồng");
        screen.findViewById(R.id.btnKhac).performClick();
        pick(screen.findViewById(R.id.btnSetStartTime), at(-7, 0));
        pick(screen.findViewById(R.id.btnSetEndTime), at(0, 23));
        screen.findViewById(R.id.btn_xem_history).performClick();
        // 00:00 seven days ago to 23:00 today spans seven days and 23 hours, and the screen
        // refuses it with this toast.
        assertEquals("Vui lòng chọn khoảng thời gian không quá 1 tuần.", ShadowToast.getTextOfLatestToast());

        // Only the start moves, to six days ago; the end stays at today 23:00, so six days and 23
        // hours are accepted.
        pick(screen.findViewById(R.id.btnSetStartTime), at(-6, 0));
        screen.findViewById(R.id.btn_xem_history).performClick();
        // With the stand-in's own trips of yesterday and three days ago.
        assertEquals(List.of(day(0), "Điểm đón 1",
                day(-1), "45 Nguyễn Huệ, Quận 1", "12 Lê Lợi, Quận 1",
                day(-2), "Điểm đón 10", "Điểm đón 8",
                day(-3), "Bến xe Miền Đông",
                day(-6), "Điểm đón 9"), shown(screen, "7 Cuốc, 365,000 đồng"));
    }
}
