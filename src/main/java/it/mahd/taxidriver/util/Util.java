package it.mahd.taxidriver.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.fenritor.network.util.HttpParamsList;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.gson.Gson;

import org.json.JSONObject;

import it.mahd.taxidriver.PlaceAutocomplete.ItemStruct;
import it.mahd.taxidriver.activity.FullScannerActivity;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.history.CuocHistoryModel;
import it.mahd.taxidriver.model.CuocModel;
import it.mahd.taxidriver.model.Location;
import it.mahd.taxidriver.model.ProgressCurrentCuoc;
import it.mahd.taxidriver.model.QRCodeCardModel;
import it.mahd.taxidriver.model.QRCodeModel;
import it.mahd.taxidriver.model.ResultSCCCardModel;
import it.mahd.taxidriver.model.SubFeeModel;
import it.mahd.taxidriver.model.SubFeeServerModel;
import it.mahd.taxidriver.model.ThongTinKhachHang;
import it.mahd.taxidriver.model.VietBanDo.AutoSuggestItem;
import it.mahd.taxidriver.network.ConditionModel;
import it.mahd.taxidriver.network.NetworkUtlis;
import it.mahd.taxidriver.network.RequestServer;
import it.mahd.taxidriver.network.Url;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Static helpers without views: times of the meter and of the server, date ranges of the history
 * screens, filters over the models, fee and discount sums, the meter fee command and the SCC card
 * scan. UtilView holds the helpers that build dialogs and texts.
 */
public class Util {

    /** Time as the server writes TimeUpdate and as the shift screens read it back. */
    private static final String FORMAT_TIME = "dd/MM/yyyy HH:mm:ss";

    /** Prefix and end of every command sent to the meter. */
    private static final String METER_PREFIX = "*$$$$$$,METER|";
    private static final String METER_END = "#\r\n";

    /** Vietnamese phone number: a leading 0, then 9 digits (10 in the old 11-digit plan). */
    private static final Pattern PHONE = Pattern.compile("^0[1-9][0-9]{8,9}$");

    /** Installer package of the Google Play store. */
    private static final String GOOGLE_PLAY = "com.android.vending";

    /**
     * Result of {@link #scanQRCard}: the card that was scanned and checked, or null when the card
     * was refused.
     */
    public interface CallbackScanQRCard {
        void onResult(ResultSCCCardModel resultSCCCardModel);
    }

    // ---------------------------------------------------------------------------------------
    // App and device
    // ---------------------------------------------------------------------------------------

    /**
     * True when the running app was installed from Google Play; a side-loaded build (or one whose
     * installer is unknown) gives false.
     */
    public static boolean isAppInGooglePlay() {
        Context context = DDApplication.getInstance();
        if (context == null) {
            return false;
        }
        try {
            // getInstallerPackageName throws for a package it does not know. That failure, like a
            // null installer, counts as not from Google Play.
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return GOOGLE_PLAY.equals(installer);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The version name of the app, such as "3.5"; it is compared as a number with the version
     * published on Google Play. "0" when it cannot be read.
     */
    public static String getCurrentVersionApp(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // An empty version name also falls through to "0".
            if (pInfo.versionName != null && !pInfo.versionName.isEmpty()) {
                return pInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * The version code of the app (0 when it cannot be read); the same as
     * UtilView.getCurrentVersionApp.
     */
    public static int getCurrentVersionCode(Context context) {
        return UtilView.getCurrentVersionApp(context);
    }

    /**
     * True when the device has a network connection up; the same as NetworkUtlis.isNetworkAvailable.
     */
    public static boolean isConnected(Context context) {
        return NetworkUtlis.isNetworkAvailable(context);
    }

    // ---------------------------------------------------------------------------------------
    // Times
    // ---------------------------------------------------------------------------------------

    /**
     * The current time, "yy/MM/dd HH:mm:ss"; the same as UtilView.getCurentTimeÌnfo.
     */
    public static String getCurentTimeÌnfo() {
        return UtilView.getCurentTimeÌnfo();
    }

    /**
     * Turns the meter's 12-digit clock ssmmhhddMMyy into "dd/MM/yyyy HH:mm:ss", e.g.
     * "415714200115" into "20/01/2015 14:57:41". Anything else is returned unchanged.
     */
    public static String parseTime(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        if (t.length() == 12 && isDigits(t)) {
            // The text runs seconds, minutes, hours, day, month, year, so the pieces are taken
            // back to front. The two-digit year is read as 20yy.
            return t.substring(6, 8) + "/" + t.substring(8, 10) + "/20" + t.substring(10, 12) + " "
                    + t.substring(4, 6) + ":" + t.substring(2, 4) + ":" + t.substring(0, 2);
        }
        // The original text comes back untrimmed.
        return time;
    }

    /**
     * Brings a shift time into "dd/MM/yyyy HH:mm:ss": the meter clock (see {@link #parseTime}),
     * the app's own clock "yy/MM/dd HH:mm:ss" (getCurentTimeÌnfo) or a time already in that
     * form. Null or unreadable text gives "".
     */
    public static String parseTime1(String time) {
        if (time == null || time.trim().isEmpty()) {
            return "";
        }
        String t = time.trim();
        // Twelve digits can only be the meter clock.
        if (t.length() == 12 && isDigits(t)) {
            return parseTime(t);
        }
        // Two-digit years first: "dd/MM/yyyy" would read "24/03/05" as the year 5.
        Date date = t.matches("\\d{2}/\\d{2}/\\d{2} .*")
                ? parseStrict(t, "yy/MM/dd HH:mm:ss") : parseStrict(t, FORMAT_TIME);
        if (date == null) {
            return "";
        }
        // The result is always written in FORMAT_TIME, so "24/03/05 10:00:00" (yy/MM/dd) becomes
        // "05/03/2024 10:00:00".
        return new SimpleDateFormat(FORMAT_TIME).format(date);
    }

    /**
     * True when the server time is equal to or later than the Bluetooth time, both
     * "dd/MM/yyyy HH:mm:ss". A server time that cannot be read counts as older; a Bluetooth time
     * that cannot be read counts as older than any server time.
     */
    public static boolean CompareTime(String serverTime, String bluetoothTime) {
        Date server = parseStrict(serverTime, FORMAT_TIME);
        if (server == null) {
            return false;
        }
        Date bluetooth = parseStrict(bluetoothTime, FORMAT_TIME);
        if (bluetooth == null) {
            return true;
        }
        return server.getTime() >= bluetooth.getTime();
    }

    /**
     * The time between two shift times ("dd/MM/yyyy HH:mm:ss", as parseTime1 gives them) as
     * "[N ngay ]HH:mm:ss"; the same as ChotCaModel.timeTrip. An empty or unreadable time gives "".
     */
    public static String timeTrip(String start, String end) {
        if (parseStrict(start, FORMAT_TIME) == null || parseStrict(end, FORMAT_TIME) == null) {
            return "";
        }
        return it.mahd.taxidriver.model.ChotCaModel.timeTrip(start, end);
    }

    /**
     * Reads a date picked as "yyyy-M-d" (month 1-based), giving 00:00 of that day; null when
     * unreadable.
     */
    public static Date StringtoDate(String s) {
        return parseStrict(s, "yyyy-M-d");
    }

    /**
     * Reads a date and time picked as "H:m d/M/yyyy" (no zero padding, month 1-based); null when
     * unreadable.
     */
    public static Date StringtoDate1(String s) {
        return parseStrict(s, "H:m d/M/yyyy");
    }

    /**
     * The number of calendar days between the two dates, whatever their order and time of day:
     * Monday 23:00 to the next Sunday 08:00 is 6, to the next Monday 7.
     */
    public static long differenceTwoDate(Date begin, Date end) {
        if (begin == null || end == null) {
            return 0;
        }
        // Both ends are cut to midnight in the device's time zone first, so the time of day never
        // changes the count.
        long from = startOfDay(begin).getTimeInMillis();
        long to = startOfDay(end).getTimeInMillis();
        // Round, so a day of 23 or 25 hours (daylight saving) still counts as one.
        return Math.abs(Math.round((to - from) / (24d * 60 * 60 * 1000)));
    }

    /**
     * 00:00 of this week's Monday (weeks run Monday to Sunday).
     */
    public static Date getFirstDayOfWeek() {
        Calendar c = startOfDay(new Date());
        // Calendar numbers Sunday 1 and Monday 2. Sunday gives (1 - 2 + 7) % 7 = 6 days back,
        // Monday 0 and Saturday (7 - 2 + 7) % 7 = 5. The +7 keeps Sunday from going negative.
        int back = (c.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTime();
    }

    /**
     * 00:00 of the first day of this month.
     */
    public static Date getFirstDayOfMonth() {
        Calendar c = startOfDay(new Date());
        // startOfDay has already set 00:00, so only the day changes.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /**
     * Seconds left of an online payment created at timeCreate (getCurentTimeÌnfo's form) that
     * runs out timeoutSecond seconds later; 0 when it has run out or the time cannot be read.
     */
    public static int getSecondTimeExist(String timeCreate, int timeoutSecond) {
        // Read in the device's time zone.
        Date created = parseStrict(timeCreate, "yy/MM/dd HH:mm:ss");
        if (created == null) {
            return 0;
        }
        // Example: timeoutSecond 300, created 120 s ago, gives 300 - 120 = 180 s left.
        long passed = (System.currentTimeMillis() - created.getTime()) / 1000;
        long left = timeoutSecond - passed;
        if (left <= 0) {
            return 0;
        }
        // A creation time ahead of the device clock makes passed negative. The cap keeps the
        // answer no larger than timeoutSecond.
        return (int) Math.min(left, timeoutSecond);
    }

    /**
     * Seconds since the ride offer was saved (ProgressCurrentCuoc's time, "dd/MM/yyyy HH:mm:ss");
     * 0 when there is no offer or its time cannot be read.
     */
    public static int getTimeoutCuoc(ProgressCurrentCuoc progressCurrentCuoc) {
        if (progressCurrentCuoc == null) {
            return 0;
        }
        Date time = parseStrict(progressCurrentCuoc.getTime(), FORMAT_TIME);
        if (time == null) {
            return 0;
        }
        long passed = (System.currentTimeMillis() - time.getTime()) / 1000;
        // A saved time ahead of the device clock gives 0. The cap keeps the cast to int from
        // wrapping.
        return passed < 0 ? 0 : (int) Math.min(passed, Integer.MAX_VALUE);
    }

    // ---------------------------------------------------------------------------------------
    // Position
    // ---------------------------------------------------------------------------------------

    /**
     * The initial bearing in degrees (0 = north, clockwise, 0..360) from the first point to the
     * second; null when the car has not moved or a point has no position (0, 0).
     */
    public static Float getBearing(double lat1, double lng1, double lat2, double lng2) {
        // Only exactly (0, 0) counts as no position. A point with just one coordinate at 0 is
        // still used.
        if ((lat1 == 0 && lng1 == 0) || (lat2 == 0 && lng2 == 0)) {
            return null;
        }
        // The same point twice has no direction. Here atan2(0, 0) would give 0, which reads as
        // north.
        if (lat1 == lat2 && lng1 == lng2) {
            return null;
        }
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLng = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dLng) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLng);
        // atan2 gives -180..180. Adding 360 and taking the remainder maps it to 0..360, so -90
        // (west) becomes 270.
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        return (float) bearing;
    }

    // ---------------------------------------------------------------------------------------
    // Filters
    // ---------------------------------------------------------------------------------------

    /**
     * The meter's trips of the open shift, each once: records the meter marks as empty (no trip
     * number or no readable start "HH:mm-dd/MM/yyyy") are dropped, and a trip read twice (same
     * number, as pages overlap) is kept once, the last read winning. Null gives an empty list.
     */
    public static ArrayList<CuocModel> filterCuocTrongCa(ArrayList<CuocModel> list) {
        LinkedHashMap<Integer, CuocModel> byStt = new LinkedHashMap<>();
        if (list != null) {
            for (CuocModel cuoc : list) {
                // A trip number of 0 or below marks an empty record.
                if (cuoc == null || cuoc.getStt() <= 0) {
                    continue;
                }
                if (parseStrict(cuoc.getBeginTime(), "HH:mm-dd/MM/yyyy") == null) {
                    continue;
                }
                // Removing first moves a trip that is read again to the end. A plain put would
                // keep its first position and only swap the value.
                byStt.remove(cuoc.getStt());
                byStt.put(cuoc.getStt(), cuoc);
            }
        }
        return new ArrayList<>(byStt.values());
    }

    /**
     * The server's trips that can be shown: each once by Id, with a TimeBegin that
     * UtilView.StringToDate reads, as the screen groups by its day. Null gives an empty list.
     */
    public static ArrayList<CuocHistoryModel> filterHistory(ArrayList<CuocHistoryModel> list) {
        ArrayList<CuocHistoryModel> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        Set<String> ids = new HashSet<>();
        for (CuocHistoryModel cuoc : list) {
            if (cuoc == null || UtilView.StringToDate(cuoc.getTimeBegin()) == null) {
                continue;
            }
            // Only the first entry with a repeated Id is kept, unlike filterCuocTrongCa, where the
            // last wins. Entries without an Id are all kept.
            if (cuoc.getId() != null && !ids.add(cuoc.getId())) {
                continue;
            }
            result.add(cuoc);
        }
        return result;
    }

    /**
     * The drop-off points that have a position: null entries and points at (0, 0) are left out.
     * Null gives an empty list.
     */
    public static List<Location> filterAddress(List<Location> list) {
        List<Location> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (Location location : list) {
            // Only exactly (0, 0) is left out. A point with one coordinate at 0 stays.
            if (location == null || (location.getLat() == 0 && location.getLng() == 0)) {
                continue;
            }
            result.add(location);
        }
        return result;
    }

    /**
     * The promotion tiers that apply to this car: a tier names a car model and a number of seats,
     * and an empty model or 0 seats applies to every car. Null gives an empty list.
     */
    public static List<ConditionModel> filterConditionModel(List<ConditionModel> list, String model, int socho) {
        List<ConditionModel> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (ConditionModel condition : list) {
            if (condition == null) {
                continue;
            }
            String tierModel = condition.getModel();
            // A tier that names a model never matches a car whose model is null. The comparison
            // ignores case and surrounding spaces.
            boolean modelOk = tierModel == null || tierModel.trim().isEmpty()
                    || (model != null && tierModel.trim().equalsIgnoreCase(model.trim()));
            boolean seatsOk = condition.getSoCho() == 0 || condition.getSoCho() == socho;
            if (modelOk && seatsOk) {
                result.add(condition);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------
    // Money
    // ---------------------------------------------------------------------------------------

    /**
     * The promotion on a fare for a customer with a promotion: the first tier of this car whose
     * min..max holds the fare gives the value (none: 0); without tiers the customer's own
     * moneyselloff is the value. A percent promotion is that share of the fare. No promotion: 0.
     */
    public static double getDiscount(ThongTinKhachHang customer, double money, String model, int socho) {
        if (customer == null || !customer.getIsselloff()) {
            return 0;
        }
        double value = 0;
        List<ConditionModel> tiers = filterConditionModel(customer.getCondition(), model, socho);
        // When tiers exist but none holds the fare, the discount is 0. moneyselloff is used only
        // when no tier applies to this car at all.
        if (tiers.size() > 0) {
            for (ConditionModel tier : tiers) {
                // Both bounds are inclusive. Tiers are tried in list order, so with overlapping
                // ranges the earlier tier wins.
                if (money >= tier.getMin() && money <= tier.getMax()) {
                    value = tier.getValue();
                    break;
                }
            }
        } else {
            value = customer.getMoneyselloff();
        }
        if (customer.getIspercent()) {
            // Example: a fare of 200000 with value 10 gives 20000.
            return money * value / 100;
        }
        return value;
    }

    /**
     * The sum of the extra fees' amounts; 0 for none.
     */
    public static double getTotalSubView(List<SubFeeModel> list) {
        double total = 0;
        if (list != null) {
            for (SubFeeModel fee : list) {
                if (fee != null) {
                    total += fee.getValue();
                }
            }
        }
        return total;
    }

    /**
     * The money on the scanned cards together; 0 for none.
     */
    public static double totalMoneyCard(List<ResultSCCCardModel> list) {
        double total = 0;
        if (list != null) {
            for (ResultSCCCardModel card : list) {
                if (card != null) {
                    total += card.getMoney();
                }
            }
        }
        return total;
    }

    /**
     * The QR text of each card, as its QR carries it (the JSON of QRCodeCardModel), for the
     * payment request.
     */
    public static List<String> toQRCodeString(List<ResultSCCCardModel> list) {
        List<String> result = new ArrayList<>();
        if (list != null) {
            // One Gson serves the whole list. Null cards give no entry, so the result can be
            // shorter than the input.
            Gson gson = new Gson();
            for (ResultSCCCardModel card : list) {
                if (card != null) {
                    result.add(gson.toJson(new QRCodeCardModel(card)));
                }
            }
        }
        return result;
    }

    /**
     * True when the name is one of the server's fee names (spaces around it do not count); false
     * while the list has not arrived.
     */
    public static boolean isExistSubFee(List<SubFeeServerModel> list, String name) {
        if (list == null || name == null) {
            return false;
        }
        String wanted = name.trim();
        if (wanted.isEmpty()) {
            return false;
        }
        for (SubFeeServerModel fee : list) {
            // The match is case-sensitive: "Toll" does not match "toll".
            if (fee != null && fee.getName() != null && fee.getName().trim().equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a Vietnamese phone number written as digits only: 0, then 9 digits (10 for the
     * old 11-digit numbers), the second digit not 0.
     */
    public static boolean validatePhoneNumber(String phone) {
        // Example: "0912345678" and "01234567890" match. "0012345678", "+84912345678" and "091 234
        // 5678" do not.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * The meter command that records the fees of a paid trip:
     * "*$$$$$$,METER|FEE|road;tip;promotion;a;b;c;transaction;d|CCC#\r\n", CCC being the checksum
     * the meter checks (the char codes up to the last '|' summed, mod 256, three digits).
     * Amounts given as decimals ("15000.0") are sent as whole numbers.
     */
    public static String getCommandFee(String phiDuongBo, String tip, String khuyenMai, String p4,
                                       String p5, String p6, String maGiaoDich, String p8) {
        // There are always eight fields in this fixed order. A null field is sent as "0".
        String[] values = {phiDuongBo, tip, khuyenMai, p4, p5, p6, maGiaoDich, p8};
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                content.append(';');
            }
            content.append(meterValue(values[i]));
        }
        String body = METER_PREFIX + "FEE|" + content + "|";
        // METER_END is added after the checksum, so "#\r\n" is not part of the sum.
        return body + ParseDataFromBT.caluChecksum(body) + METER_END;
    }

    // ---------------------------------------------------------------------------------------
    // SCC card
    // ---------------------------------------------------------------------------------------

    /**
     * Opens the scanner for an SCC card (FullScannerActivity, type 2) and checks the scanned card
     * with the company server (Url.checkSCCCard, the card's QR text as body). The callback gets the
     * card when the server knows it, it has money on it and it has not expired; otherwise the
     * reason is shown and the callback gets null.
     */
    public static void scanQRCard(final Activity activity, final DDApplication app, final CallbackScanQRCard callback) {
        // The callback lives in a static field. It must be set before the scanner starts, and a
        // later scan replaces it. Only the card result is handled; a plain QR result is ignored.
        FullScannerActivity.callBack = new FullScannerActivity.CallBack() {
            @Override
            public void onResult(QRCodeModel qrCode) {
            }

            @Override
            public void onResult(QRCodeCardModel qrCard) {
                checkSCCCard(activity, app, qrCard, callback);
            }
        };
        Intent intent = new Intent(activity, FullScannerActivity.class);
        intent.putExtra("TypeThanhToan", 2);
        activity.startActivity(intent);
    }

    private static void checkSCCCard(final Activity activity, DDApplication app, QRCodeCardModel qrCard,
                                     final CallbackScanQRCard callback) {
        // A card without a code is refused before any request is made.
        if (qrCard == null || qrCard.getCode() == null || qrCard.getCode().isEmpty()) {
            refuseCard(activity, "Mã thẻ không hợp lệ", callback);
            return;
        }
        HttpParamsList headers = new HttpParamsList();
        headers.put("token", app.Token.getValue());
        RequestServer request = new RequestServer(0, headers, new Gson().toJson(qrCard), null, 60000,
                new RequestServer.ResultServerInterface() {
                    @Override
                    public void OnResultListener(String result) {
                        // A null result is taken as the server not being reached, so the driver is
                        // asked to try again.
                        if (result == null) {
                            refuseCard(activity, "Không kiểm tra được thẻ, vui lòng thử lại", callback);
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only status 1 with a data object is a known card. Otherwise the
                            // server's own message is shown, or a default when it sends none.
                            if (json.optInt("status") != 1 || json.optJSONObject("data") == null) {
                                refuseCard(activity, json.optString("message", "Thẻ không hợp lệ"), callback);
                                return;
                            }
                            ResultSCCCardModel card = new Gson().fromJson(json.getJSONObject("data").toString(), ResultSCCCardModel.class);
                            // The expiry is compared with the device's current time.
                            String reason = checkCard(card, new Date());
                            if (reason != null) {
                                refuseCard(activity, reason, callback);
                            } else {
                                callback.onResult(card);
                            }
                        } catch (Exception e) {
                            // Unreadable JSON, or data that Gson cannot turn into a card, ends as
                            // a refusal.
                            e.printStackTrace();
                            refuseCard(activity, "Thẻ không hợp lệ", callback);
                        }
                    }
                });
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.checkSCCCard(activity));
    }

    /**
     * Why a card cannot pay on the given day, or null when it can: it needs money on it and an
     * expiry (Limit, "yyyy-MM-dd'T'HH:mm:ss") not passed.
     */
    private static String checkCard(ResultSCCCardModel card, Date now) {
        if (card == null || card.getId() == null) {
            return "Thẻ không hợp lệ";
        }
        if (card.getMoney() <= 0) {
            return "Thẻ đã hết tiền";
        }
        Date limit = parseStrict(card.getLimit(), "yyyy-MM-dd'T'HH:mm:ss");
        // A missing or unreadable Limit counts as expired. Limit is read in the device's time
        // zone.
        if (limit == null || limit.before(now)) {
            return "Thẻ đã hết hạn sử dụng";
        }
        return null;
    }

    private static void refuseCard(Activity activity, String message, CallbackScanQRCard callback) {
        // No dialog is shown over an activity that is finishing. The callback still gets null, so
        // every refusal answers the caller.
        if (activity != null && !activity.isFinishing()) {
            UtilView.showDialogWithContent(activity, "Thông báo", message);
        }
        callback.onResult(null);
    }

    // ---------------------------------------------------------------------------------------
    // Address search
    // ---------------------------------------------------------------------------------------

    /**
     * Google's predictions as rows: the place name and the rest of the address.
     */
    public static ArrayList<ItemStruct> convertToItemStruct(ArrayList<AutocompletePrediction> list) {
        ArrayList<ItemStruct> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (AutocompletePrediction prediction : list) {
            if (prediction == null) {
                continue;
            }
            // A null style gives plain text without match highlighting.
            result.add(new ItemStruct(text(prediction.getPrimaryText(null)), text(prediction.getSecondaryText(null))));
        }
        return result;
    }

    /**
     * VietBanDo's suggestions as rows: the place name and the rest of the address.
     */
    public static ArrayList<ItemStruct> convertAddressToItemStruct(List<AutoSuggestItem> list) {
        ArrayList<ItemStruct> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (AutoSuggestItem item : list) {
            if (item == null) {
                continue;
            }
            result.add(new ItemStruct(item.getName() == null ? "" : item.getName(),
                    item.getAddress() == null ? "" : item.getAddress()));
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------
    // Private
    // ---------------------------------------------------------------------------------------

    private static String text(CharSequence s) {
        return s == null ? "" : s.toString();
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        // An empty string does not count as digits. Character.isDigit also accepts digits of other
        // scripts.
        return s.length() > 0;
    }

    /** Parses the whole text with the pattern, fields not rolled over; null when it does not fit. */
    private static Date parseStrict(String s, String pattern) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        // A new format on each call, because one SimpleDateFormat must not be shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Non-lenient, so "32/01/2015" is refused instead of rolling over to 01/02/2015.
        format.setLenient(false);
        java.text.ParsePosition pos = new java.text.ParsePosition(0);
        String text = s.trim();
        Date date = format.parse(text, pos);
        // Parsing with a ParsePosition stops at the first character that does not fit. Checking
        // the index refuses text with anything left over, such as "20/01/2015 14:57:41x".
        if (date == null || pos.getIndex() != text.length()) {
            return null;
        }
        return date;
    }

    private static Calendar startOfDay(Date date) {
        // Uses the device's default time zone.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** A decimal amount ("15000.0") as a whole number ("15000"); any other text as it is. */
    private static String meterValue(String value) {
        if (value == null) {
            return "0";
        }
        String v = value.trim();
        // Exponent notation is caught too: "1.5E4" becomes "15000". Math.round rounds halves up,
        // so "15000.5" becomes "15001". Text that is not a number goes through unchanged.
        if (v.contains(".") || v.contains("E")) {
            try {
                return String.valueOf(Math.round(Double.parseDouble(v)));
            } catch (NumberFormatException e) {
                return v;
            }
        }
        return v;
    }
}
