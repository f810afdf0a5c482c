/*
 * Robolectric tests that drive the wallet screen (ViTienActivity) and its history screen
 * (LichSuViActivity) against a local CompanyServer started for each test and signed in as
 * "taixe01". Money is seeded and read back through WalletRoutes on the server side, while the
 * screens are driven by clicks. Expected history rows come from the server's own query for the
 * same range. Each test then waits until the list's laid-out rows match that set. Main-looper
 * idling stands in for the passage of time, so the service's sync and dialog callbacks get to run.
 */
package it.mahd.taxidriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import companyserver.CompanyServer;
import companyserver.WalletRoutes;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.util.Util;
import it.mahd.taxidriver.util.UtilView;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Shared with the helpers, which hand it to the server, the sign-in and the config value.
     */
    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;
    private WalletRoutes.Wallets wallet;
    private ServiceController<AdsunService> service;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startCompanyServer(app);
        StandIns.signIn(app, server, "taixe01");
        // The limit 50000 is what the first test crosses to make the low-balance warning appear.
        app.ConfigfromServer.setValue("{\"GioiHanViTienKhongDieu\":50000}");
        wallet = WalletRoutes.wallet(server);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
        // Sticky events outlive the test instance on the default bus, so they are cleared to stop
        // them reaching the next test's screens.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Waits (letting the service's 5 s sync run) until the view shows the amount in VND. */
    private static boolean shows(TextView view, double amount) throws Exception {
        // Built once, so each poll compares against the exact format the screen uses.
        String text = UtilView.getFormatNumble().format(amount) + " VND";
        return StandIns.waitFor(() -> {
            // Each poll advances virtual time by one second, so about five polls let one 5 s sync
            // happen.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return text.equals(view.getText().toString());
        });
    }

    /**
     * Local midnight shifted by whole days; for example, -7 gives midnight a week ago and 1 gives
     * tonight's midnight.
     */
    private static Date startOfDay(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** One movement 10 s before and one 10 s after each of these starts, on both accounts. */
    private void seedAround(Date... starts) {
        for (Date start : starts) {
            for (int account = 1; account <= 2; account++) {
                // Notes carry the account and the start, so every seeded row is distinct and can
                // be told apart in the list; three starts give 12 movements.
                wallet.change("taixe01", account, 1000, account + " before " + start, new Date(start.getTime() - 10000));
                wallet.change("taixe01", account, 2000, account + " after " + start, new Date(start.getTime() + 10000));
            }
        }
    }

    /** The notes the server keeps for the account from begin to the end of today. */
    private List<String> expected(int account, Date begin) throws Exception {
        List<String> notes = new ArrayList<>();
        // The range ends at 23:59:59 today, one second before tomorrow's midnight.
        for (WalletRoutes.Movement m : wallet.movements("taixe01", account, begin, new Date(startOfDay(1).getTime() - 1000))) {
            notes.add(m.GhiChu);
        }
        return notes;
    }

    /** The notes of the history list's rows, as laid out now, sorted. */
    private static List<String> shownNotes(RecyclerView list) {
        // A tall exact size makes the RecyclerView lay out a child for every row, not just the
        // first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> notes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView note = list.getChildAt(i).findViewById(R.id.txt_noidung);
            // Rows without that text view are skipped rather than failing.
            if (note != null) {
                notes.add(note.getText().toString());
            }
        }
        // Sorting makes the comparison independent of the list's row order.
        Collections.sort(notes);
        return notes;
    }

    /** Waits until the list shows exactly these rows (in any order), then checks it. */
    private static void assertShows(List<String> expected, RecyclerView list) throws Exception {
        // A sorted copy leaves the caller's list untouched.
        List<String> want = new ArrayList<>(expected);
        Collections.sort(want);
        StandIns.waitFor(() -> want.equals(shownNotes(list)));
        // The wait's result is ignored and the check is repeated, so a timeout fails with both
        // lists in the message.
        assertEquals(want, shownNotes(list));
    }

    private LichSuViActivity openHistory() {
        return historyScreen().get();
    }

    private ActivityController<LichSuViActivity> historyScreen() {
        ViTienActivity vi = Robolectric.buildActivity(ViTienActivity.class).setup().get();
        vi.findViewById(R.id.btn_lichsu_vi).performClick();
        Intent intent = shadowOf(vi).getNextStartedActivity();
        assertEquals(LichSuViActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes on whatever extras the wallet screen put in it.
        return Robolectric.buildActivity(LichSuViActivity.class, intent).setup();
    }

    @Test
    public void transferMovesMoneyFromTheSecondAccountToTheMainOneAndShowsInItsHistory() throws Exception {
        double main = wallet.balance("taixe01");
        double second = wallet.balance2("taixe01");
        // The service must exist for the periodic sync that refreshes the shown balances.
        service = Robolectric.buildService(AdsunService.class).create();
        ViTienActivity vi = Robolectric.buildActivity(ViTienActivity.class).setup().get();
        TextView shownMain = vi.findViewById(R.id.txt_tien_in_vi);
        TextView shownSecond = vi.findViewById(R.id.txt_tien_in_vi_phu);
        assertTrue(shows(shownMain, main) && shows(shownSecond, second));
        // The warning is expected hidden at the start, while the seeded main balance is above the
        // limit.
        assertEquals(View.GONE, vi.findViewById(R.id.btnWarning).getVisibility());
        vi.findViewById(R.id.btnChuyenTien).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.edt_sotien_chuyen);
        // Zero is not sent: the dialog stays and nothing moves.
        amount.setText("0");
        dialog.findViewById(R.id.btn_xacnhan).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(main, wallet.balance("taixe01"), 0);

        amount.setText("30000");
        dialog.findViewById(R.id.btn_xacnhan).performClick();
        assertTrue(StandIns.waitFor(() -> !dialog.isShowing()));
        // The transfer moves 30000 from the second account into the main one.
        assertEquals(main + 30000, wallet.balance("taixe01"), 0);
        assertEquals(second - 30000, wallet.balance2("taixe01"), 0);
        assertTrue(shows(shownMain, main + 30000) && shows(shownSecond, second - 30000));
        // Below the server's limit (ConfigServer.GioiHanViTienKhongDieu) the warning shows.
        wallet.change("taixe01", 1, -(main + 30000 - 10000), "Phí", new Date());
        assertTrue(shows(shownMain, 10000));
        assertEquals(View.VISIBLE, vi.findViewById(R.id.btnWarning).getVisibility());

        LichSuViActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.cardList);
        // The transfer itself is expected as a row with this note in the main account's history.
        assertTrue(StandIns.waitFor(() -> shownNotes(list).contains("Nhận từ tài khoản phụ")));
    }

    @Test
    public void dayWeekAndMonthAskForTheirRangeOnEachAccount() throws Exception {
        // Seeding 10 s either side of each start checks both edges: the row just before a start
        // must be left out of that range.
        seedAround(startOfDay(0), Util.getFirstDayOfWeek(), Util.getFirstDayOfMonth());
        LichSuViActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.cardList);
        // The screen opens on the day range of the main account.
        assertShows(expected(1, startOfDay(0)), list);

        history.findViewById(R.id.btnTuan).performClick();
        assertShows(expected(1, Util.getFirstDayOfWeek()), list);

        history.findViewById(R.id.btnThang).performClick();
        assertShows(expected(1, Util.getFirstDayOfMonth()), list);

        // The second tab shows the secondary account (getLichSuThayDoiSodu2).
        android.support.design.widget.TabLayout tabs = history.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // Idling lets the tab change run before the list is looked up again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The list is found again, since the tab switch may show a different view under the same
        // id.
        RecyclerView list2 = history.findViewById(R.id.cardList);
        assertShows(expected(2, startOfDay(0)), list2);
    }

    private static void pickDate(Button button, Date date) {
        button.performClick();
        // Idling lets the click open the picker before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar's month is zero-based, which is the same convention DatePickerDialog.updateDate
        // uses.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the date-set callback to the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void otherRangeIsRefusedAtSevenDaysAndShownBelow() throws Exception {
        // Rows around -7 and -6 sit on either side of the accepted range's start.
        seedAround(startOfDay(-7), startOfDay(-6), startOfDay(0));
        LichSuViActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.cardList);
        assertShows(expected(1, startOfDay(0)), list);
        history.findViewById(R.id.btnKhac).performClick();
        pickDate(history.findViewById(R.id.btnSetStartTime), startOfDay(-7));
        pickDate(history.findViewById(R.id.btnSetEndTime), startOfDay(0));
        history.findViewById(R.id.btn_xem_history).performClick();
        // Midnight seven days ago through today spans seven days, and that range is refused with
        // this toast.
        assertEquals("Vui lòng chọn khoảng thời gian không quá 1 tuần.", ShadowToast.getTextOfLatestToast());

        // The end date stays today; only the start moves, to six days back, which is accepted.
        pickDate(history.findViewById(R.id.btnSetStartTime), startOfDay(-6));
        history.findViewById(R.id.btn_xem_history).performClick();
        assertShows(expected(1, startOfDay(-6)), list);
    }

    @Test
    public void turningThePhoneWhileADateIsPickedKeepsTheHistoryAndThePicker() throws Exception {
        ActivityController<LichSuViActivity> history = historyScreen();
        ((TabLayout) history.get().findViewById(R.id.tabs)).getTabAt(1).select();
        history.get().findViewById(R.id.btnKhac).performClick();
        history.get().findViewById(R.id.btnSetStartTime).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AtomicInteger secondAsked = new AtomicInteger();
        // Installed after the first load, so the counter sees only requests made after recreation;
        // each gets an empty status-0 reply.
        server.route("/api/lichsuthaydoisodu2", req -> {
            secondAsked.incrementAndGet();
            return CompanyServer.Reply.status(0, "");
        });
        // Recreation plays the configuration change of turning the phone.
        LichSuViActivity turned = history.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(turned.isFinishing());
        // the second account's history, recreated by the system, asks for that account again
        assertTrue(StandIns.waitFor(() -> secondAsked.get() == 1));
        // The date picker opened before recreation is expected to be the latest dialog and still
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
