/*
 * Checks the Util helpers under Robolectric: tiered and flat customer discounts, phone number
 * shape, day differences and week or month starts, seconds passed or left on an offer or online
 * payment, meter time strings and which time wins a merge, the meter fee command, removal of
 * repeated shift trips, and a card scan checked with the company server. Most tests call Util
 * directly with values built here. The last one starts the company server, signs a driver in,
 * seeds two cards, fakes the scanner's result through its static callback and waits for the
 * asynchronous answer.
 */
package it.mahd.taxidriver.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import companyserver.CompanyServer;
import companyserver.SccCardRoutes;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.activity.FullScannerActivity;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.CuocModel;
import it.mahd.taxidriver.model.ProgressCurrentCuoc;
import it.mahd.taxidriver.model.QRCodeCardModel;
import it.mahd.taxidriver.model.ResultSCCCardModel;
import it.mahd.taxidriver.model.ThongTinKhachHang;
import it.mahd.taxidriver.network.ConditionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * The rules of Util that the trip-end, offer, history and merge jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Builds a customer whose promotion is switched on; a null tiersJson leaves the condition list
     * null, while "[]" gives an empty list, and the discount test reaches the no-tier path both
     * ways.
     */
    private static ThongTinKhachHang customer(boolean percent, int moneySellOff, String tiersJson) {
        ThongTinKhachHang c = new ThongTinKhachHang();
        c.setIsselloff(true);
        c.setIspercent(percent);
        c.setMoneyselloff(moneySellOff);
        // The TypeToken keeps the element type, so Gson builds ConditionModel objects rather than
        // maps.
        c.setCondition(tiersJson == null ? null : new Gson().<ArrayList<ConditionModel>>fromJson(tiersJson,
                new TypeToken<ArrayList<ConditionModel>>() { }.getType()));
        return c;
    }

    @Test
    public void discountTakesFirstTierOfThisCarHoldingTheFare() {
        // Gson reads these leniently (unquoted names, single quotes); the third tier has an empty
        // model and 0 seats, which the filter takes as any car.
        String tiers = "[{Min:0,Max:100000,Value:10,Model:'Innova',SoCho:7},"
                + "{Min:0,Max:100000,Value:5,Model:'vios',SoCho:4},"
                + "{Min:100000,Max:500000,Value:20000,Model:'',SoCho:0}]";
        // Only the Vios/4 tier and the any-car tier apply to a Vios with 4 seats.
        assertEquals(2, Util.filterConditionModel(customer(false, 0, tiers).getCondition(), "Vios", 4).size());
        // 80 000 lies in both 0–100 000 ranges, but only the 4-seat tier passes the filter ('vios'
        // matches "Vios", so case is ignored), and with percent false its Value 5 is returned as
        // an amount.
        assertEquals(5, Util.getDiscount(customer(false, 0, tiers), 80000, "Vios", 4), 0.001);
        // 200 000 falls only in the any-car range 100 000–500 000, so its flat 20 000 is returned.
        assertEquals(20000, Util.getDiscount(customer(false, 0, tiers), 200000, "Vios", 4), 0.001);
        // Percent: 10 % of 80 000 for the Innova tier; above every tier nothing.
        assertEquals(8000, Util.getDiscount(customer(true, 0, tiers), 80000, "Innova", 7), 0.001);
        assertEquals(0, Util.getDiscount(customer(true, 0, tiers), 900000, "Innova", 7), 0.001);
        // Without tiers the customer's own promotion counts; without a promotion nothing.
        assertEquals(15000, Util.getDiscount(customer(false, 15000, null), 80000, "Vios", 4), 0.001);
        // An empty tier list acts like none: the customer's own 15 percent of 80 000 gives 12 000.
        assertEquals(12000, Util.getDiscount(customer(true, 15, "[]"), 80000, "Vios", 4), 0.001);
        ThongTinKhachHang none = customer(false, 15000, null);
        // With isselloff false the 15 000 promotion is ignored and the result is 0.
        none.setIsselloff(false);
        assertEquals(0, Util.getDiscount(none, 80000, "Vios", 4), 0.001);
    }

    @Test
    public void phoneNumbers() {
        // Ten digits starting 09 and eleven starting 01 pass; no leading 0, a 00 prefix, nine
        // digits, dots and null all fail.
        assertTrue(Util.validatePhoneNumber("0901234567"));
        assertTrue(Util.validatePhoneNumber("01681234567"));
        assertFalse(Util.validatePhoneNumber("9012345678"));
        assertFalse(Util.validatePhoneNumber("0012345678"));
        assertFalse(Util.validatePhoneNumber("090123456"));
        assertFalse(Util.validatePhoneNumber("090.123.4567"));
        assertFalse(Util.validatePhoneNumber(null));
    }

    @Test
    public void dateRanges() {
        Date monday = Util.StringtoDate1("23:5 3/6/2024");
        // From 23:05 on the 3rd to 08:00 on the 9th is under six full days yet counts 6, so
        // calendar days are counted, whatever the hours.
        assertEquals(6, Util.differenceTwoDate(monday, Util.StringtoDate1("8:0 9/6/2024")));
        assertEquals(7, Util.differenceTwoDate(monday, Util.StringtoDate("2024-6-10")));
        // Swapping the two dates still gives 7, so the difference is not signed.
        assertEquals(7, Util.differenceTwoDate(Util.StringtoDate("2024-6-10"), monday));
        // StringtoDate wants year-month-day and returns null, not an exception, for a
        // day/month/year string.
        assertNull(Util.StringtoDate("10/6/2024"));

        Calendar week = Calendar.getInstance();
        week.setTime(Util.getFirstDayOfWeek());
        assertEquals(Calendar.MONDAY, week.get(Calendar.DAY_OF_WEEK));
        // Today lies less than 7 days after that Monday, so it is this week's start.
        assertTrue(Util.differenceTwoDate(week.getTime(), new Date()) < 7);
        Calendar month = Calendar.getInstance();
        month.setTime(Util.getFirstDayOfMonth());
        assertEquals(1, month.get(Calendar.DAY_OF_MONTH));
        // The sum is 0 only when hour, minute and second are all 0, so the month starts at
        // midnight.
        assertEquals(0, month.get(Calendar.HOUR_OF_DAY) + month.get(Calendar.MINUTE) + month.get(Calendar.SECOND));
    }

    @Test
    public void timeLeftOfOfferAndOfOnlinePayment() {
        // The offer time is written 5 seconds in the past; a second of margin each way absorbs the
        // clock moving while the test runs.
        long fiveSecondsAgo = System.currentTimeMillis() - 5000;
        String offerTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(fiveSecondsAgo));
        int passed = Util.getTimeoutCuoc(new ProgressCurrentCuoc(null, offerTime));
        assertTrue("passed " + passed, passed >= 4 && passed <= 6);
        // A null progress counts as 0 seconds passed.
        assertEquals(0, Util.getTimeoutCuoc(null));

        // Payment times use a two-digit year; 60 seconds allowed minus about 5 passed leaves 54 to
        // 56.
        String created = new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(new Date(fiveSecondsAgo));
        int left = Util.getSecondTimeExist(created, 60);
        assertTrue("left " + left, left >= 54 && left <= 56);
        // With 3 seconds allowed and 5 passed the result stops at 0 instead of going negative.
        assertEquals(0, Util.getSecondTimeExist(created, 3));
    }

    @Test
    public void meterTimesAndMerge() {
        // The meter's 12 digits are seconds, minutes, hours, day, month, year: 41 57 14 20 01 15
        // becomes 20/01/2015 14:57:41.
        assertEquals("20/01/2015 14:57:41", Util.parseTime("415714200115"));
        assertEquals("20/01/2015 14:57:41", Util.parseTime1("415714200115"));
        // parseTime1 also reads yy/MM/dd HH:mm:ss and rewrites it day first.
        assertEquals("05/03/2024 08:09:10", Util.parseTime1("24/03/05 08:09:10"));
        // From 14:57:41 to 15:59:44 is 1 h 2 min 3 s, given as HH:mm:ss.
        assertEquals("01:02:03", Util.timeTrip("20/01/2015 14:57:41", "20/01/2015 15:59:44"));
        // Server time equal or later wins; an unreadable Bluetooth time loses.
        assertTrue(Util.CompareTime("20/01/2015 14:57:41", Util.parseTime("415714200115")));
        assertFalse(Util.CompareTime("20/01/2015 14:57:40", Util.parseTime("415714200115")));
        // An empty Bluetooth time cannot be read, so even the epoch server time wins.
        assertTrue(Util.CompareTime("01/01/1970 00:00:00", ""));
        // Same latitude with a larger longitude is due east, about 90 degrees; two equal points
        // give null, not 0.
        assertEquals(90f, Util.getBearing(10, 106, 10, 106.01), 0.1f);
        assertNull(Util.getBearing(10, 106, 10, 106));
    }

    @Test
    public void feeCommandCarriesTheMeterChecksum() {
        // Checksum = char codes up to the last '|' mod 256, as the meter's DELETE (086) and
        // VACANT (096) commands carry it; decimal amounts go as whole numbers.
        assertEquals("*$$$$$$,METER|FEE|15000;5000;0;0;0;5423;TX01;1254|126#\r\n",
                Util.getCommandFee("15000.0", "5000.0", "0.0", "0", "0", "5423", "TX01", "1254"));
    }

    @Test
    public void shiftTripsKeptOnceAndReadable() {
        CuocModel a = trip(1, "10:49-21/12/17");
        CuocModel again = trip(1, "10:49-21/12/17");
        CuocModel noTime = trip(2, null);
        // Trip 2 has no begin time and trip 1 appears twice with equal number and time; two trips
        // remain, and the later duplicate object is the one kept, in first place.
        ArrayList<CuocModel> kept = Util.filterCuocTrongCa(new ArrayList<>(Arrays.asList(a, noTime, again, trip(3, "11:10-21/12/17"))));
        assertEquals(2, kept.size());
        assertTrue(kept.get(0) == again);
        // A null list gives an empty list, not null.
        assertEquals(0, Util.filterCuocTrongCa(null).size());
    }

    private static CuocModel trip(int stt, String begin) {
        CuocModel c = new CuocModel();
        c.setStt(stt);
        c.setBeginTime(begin);
        return c;
    }

    @Test
    public void scannedCardIsCheckedWithTheServer() throws Exception {
        DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
        CompanyServer server = StandIns.startCompanyServer(app);
        try {
            StandIns.signIn(app, server, "taixe01");
            SccCardRoutes.Cards cards = server.store(SccCardRoutes.Cards.class, SccCardRoutes.Cards::new);
            // The last value is the expiry in the server's time format; card 8 expired long ago,
            // card 7 not, and both hold 50 000.
            cards.add(7, "SCC7", 70, 0, 50000, "2099-12-31T23:59:59");
            cards.add(8, "SCC8", 80, 0, 50000, "2001-01-01T00:00:00");
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // One-element arrays let the lambda hand back results; answered tells a refusal (got
            // null) from no answer yet.
            final ResultSCCCardModel[] got = new ResultSCCCardModel[1];
            final boolean[] answered = new boolean[1];
            Util.CallbackScanQRCard callback = card -> {
                got[0] = card;
                answered[0] = true;
            };

            Util.scanQRCard(activity, app, callback);
            // Robolectric records the started intent instead of running the scanner, so the test
            // checks its target and then fakes the scan through the static callBack.
            Intent scan = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(FullScannerActivity.class.getName(), scan.getComponent().getClassName());
            FullScannerActivity.callBack.onResult(new Gson().fromJson("{Id:7,Code:'SCC7'}", QRCodeCardModel.class));
            // The answer comes asynchronously, so the test waits for the callback before reading
            // got.
            assertTrue(StandIns.waitFor(() -> answered[0]));
            assertEquals(50000, got[0].getMoney(), 0.001);

            // An expired card and an unknown one are refused.
            for (String qr : new String[]{"{Id:8,Code:'SCC8'}", "{Id:7,Code:'OTHER'}"}) {
                // answered is reset before each scan so waitFor sees this scan's answer, not the
                // last one.
                answered[0] = false;
                Util.scanQRCard(activity, app, callback);
                FullScannerActivity.callBack.onResult(new Gson().fromJson(qr, QRCodeCardModel.class));
                assertTrue(StandIns.waitFor(() -> answered[0]));
                // A refused card reaches the callback as null.
                assertNull(got[0]);
            }
        } finally {
            // Stopping in finally frees the server's port even when an assert fails.
            server.stop();
        }
    }
}
