/*
 * Static helpers for a driver-side Android app that build and show dialogs, turn job, customer and
 * vehicle data into display text, and convert between date, time, duration and money formats.
 * Dialog helpers either return an unshown Dialog or DialogPlus for the caller to show and dismiss,
 * or show one at once and post a Handler callback that dismisses it after a fixed delay. Text
 * helpers for customer info produce either HTML with <br> and font tags, which fromHtml turns into
 * a Spanned, or plain text joined with \r\n. Date helpers create a new SimpleDateFormat on every
 * call, so no formatter is shared between threads, and most of them log parse failures and return
 * null or an empty string. The class holds no mutable state apart from the public static strings
 * at its end.
 */
package it.mahd.taxidriver.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.history.CuocHistoryModel;
import it.mahd.taxidriver.model.BangGiaTuyen;
import it.mahd.taxidriver.model.DieuXeDialog;
import it.mahd.taxidriver.model.TaxiModelNew;
import it.mahd.taxidriver.model.ThongTinKhachHang;
import it.mahd.taxidriver.network.DieuXeModel;
import it.mahd.taxidriver.util.AndroidTagView.TagContainerLayout;
import it.mahd.taxidriver.util.AndroidTagView.TagView;
import it.mahd.taxidriver.util.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class UtilView {
    private static final String TAG = "UtilView";

    /**
     * Builds a spinner dialog on the context's default dialog theme; back-press cannot cancel it,
     * so the caller must dismiss it.
     */
    public Dialog DialogLoadingWithContent(String s, Context context) {
        ProgressDialog p = new ProgressDialog(context);
        p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        p.setCancelable(false);
        p.setMessage(s);
        return p;
    }


    /**
     * Same as DialogLoadingWithContent but on the app's AppCompat alert style; it is returned
     * unshown and cannot be cancelled by the user.
     */
    public Dialog getDialogLoading(String content, Context context) {
        ProgressDialog p = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        p.setCancelable(false);
        p.setMessage(content);
        return p;
    }

    /**
     * Builds a full-screen spinner dialog with no title and no message on a transparent style and
     * window, for use as a plain overlay; returned unshown and not cancelable.
     */
    public static Dialog getDialogLoading(Context context) {
        ProgressDialog p = new ProgressDialog(context, R.style.AppCompatAlertDialogStyleTransparent);
        p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        p.setCancelable(false);
        p.setMessage(null);
        // requestWindowFeature has to run before the dialog creates its content, which happens on
        // show, so it sits here ahead of any show call.
        p.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A fully transparent window background, so only the spinner is visible over the screen
        // beneath it.
        p.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        p.getWindow().setLayout(ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        return p;
    }


    /**
     * Shows a simple alert at once; the single negative "OK" button has no listener, so a tap only
     * closes the dialog.
     */
    public static void showDialogWithContent(Context context, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setNegativeButton("OK", null);
        builder.show();
    }

    /**
     * Builds the message as a TextView instead of a plain message so web addresses in the content
     * become clickable links, and reports the close to the given listener.
     */
    public static void showDialogWithContent(Context context, String title, String content, DialogInterface.OnDismissListener on) {
        TextView textView = new TextView(context);
        textView.setPadding(60, 10, 20, 10);
        SpannableString s = new SpannableString(content);
        // Linkify wraps web addresses in URL spans, and the LinkMovementMethod set below is what
        // makes those spans respond to taps.
        Linkify.addLinks(s, Linkify.WEB_URLS);
        textView.setText(s);
        textView.setTextSize(20);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setView(textView);
        builder.setNegativeButton("OK", null);
        builder.setOnDismissListener(on);
        builder.show();
    }

    /**
     * Builds the same dialog as the three-argument overload, on the AppCompat alert style.
     */
    public static void showDialogWithContent(Context context, String title, String content, int style) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setNegativeButton("OK", null);
        builder.show();
    }


    /**
     * Formats the instant in the device's default time zone with no zone suffix, in the same
     * layout the parsers below expect from the server.
     */
    public static String DateToStringServer(Date time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String result = format.format(time);
        return result;
    }

    /**
     * Returns 0.8 for times of day from 06:00 through 18:00 inclusive and 0.2 otherwise, e.g.
     * 05:59 gives 0.2 and 18:00 gives 0.8.
     */
    public static float compareTimeSetBrightness() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String strDate = sdf.format(new Date());
        float a = 0.8f;
        try {
            // The current time is formatted to HH:mm and parsed back, so all three values fall on
            // the same epoch day and compareTo compares only the time of day; if parsing throws,
            // the starting 0.8 is returned.
            if (sdf.parse(strDate).compareTo(sdf.parse("06:00")) >= 0
                    && sdf.parse(strDate).compareTo(sdf.parse("18:00")) <= 0) {
                a = 0.8f;
                Log.d("dosangmanhinh", "do sang la 0.8f");
            } else {
                a = 0.2f;
                Log.d("dosangmanhinh", "do sang la 0.8f");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    /**
     * Wraps the text in an HTML font tag for later rendering through fromHtml; color is placed
     * unquoted, e.g. "#E91E63" gives <font color=#E91E63>text</font>.
     */
    public static String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Builds an HTML summary from whichever fields are non-null: address, then phone in pink on a
     * new line, then name after a semicolon, a non-empty note on its own line, and a blue line
     * when the job was assigned by the switchboard. If the address is null the result starts with
     * <br>.
     */
    public static String formatInfoCustomer(DieuXeModel data) {
        String string = "";
        if (data.getInfo_address() != null) {
            string += "ĐC: " + data.getInfo_address();
        }

        if (data.getInfo_phone() != null) {
            string += "<br>SĐT: " + getColoredSpanned(
                    data.getInfo_phone(), "#E91E63");

        }
        if (data.getInfo_name() != null) {
            string += "; " + data.getInfo_name();
        }
        if (data.getInfo_note() != null && !data.getInfo_note().isEmpty()) {
            string += "<br>Ghi chú: " + data.getInfo_note();
        }

        if (data.isCuocTuTongDai()) {
            string += "<br>" + getColoredSpanned("Cuốc chỉ định từ tổng đài", "#3F51B5");

        }
        return string;
    }

    /**
     * Same order as formatInfoCustomer, but the address is colored blue and the name gets its own
     * labelled line instead of following the phone after a semicolon.
     */
    public static String formatInfoCustomer2(DieuXeModel data) {
        String string = "";
        if (data.getInfo_address() != null) {
            string += "ĐC: " + getColoredSpanned(data.getInfo_address(), "#3F51B5");
        }

        if (data.getInfo_phone() != null) {
            string += "<br>SĐT: " + getColoredSpanned(
                    data.getInfo_phone(), "#E91E63");

        }
        if (data.getInfo_name() != null) {
            string += "<br>Tên khách: " + data.getInfo_name();
        }
        if (data.getInfo_note() != null && !data.getInfo_note().isEmpty()) {
            string += "<br>Ghi chú: " + data.getInfo_note();
        }

        if (data.isCuocTuTongDai()) {
            string += "<br>" + getColoredSpanned("Cuốc chỉ định từ tổng đài", "#3F51B5");

        }

        return string;
    }

    /**
     * HTML summary for a ThongTinKhachHang: the address is read only when the location object is
     * non-null, and null fields or an empty note are left out.
     */
    public static String formatInfoCustomer2(ThongTinKhachHang data, boolean isShowLess) {
        String string = "";
        if (data.getLocation() != null) {
            if (data.getLocation().getAddr() != null) {
                string += "ĐC: " +
                        getColoredSpanned(data.getLocation().getAddr(), "#3F51B5");
            }
        }


        // The phone line is added only when isShowLess is true; with false the summary carries no
        // phone at all.
        if (data.getPhone() != null && isShowLess) {
            string += "<br>SĐT: " + getColoredSpanned(data.getPhone(), "#E91E63");

        }

        if (data.getName() != null) {
            string += "<br>Tên khách: " + data.getName();
        }
        if (data.getNote() != null && !data.getNote().isEmpty()) {
            string += "<br>Ghi chú: " + data.getNote();
        }
        return string;
    }

    /**
     * Plain-text version of formatInfoCustomer2 for views that do not render HTML: \r\n separates
     * lines and no color tags are used.
     */
    public static String formatInfoCustomerSS(ThongTinKhachHang data, boolean isShowLess) {
        String string = "";
        if (data.getLocation() != null) {
            if (data.getLocation().getAddr() != null) {
                string += "ĐC: " + data.getLocation().getAddr();
            }
        }


        if (data.getPhone() != null && isShowLess) {
            // As in the HTML version, the phone appears only when isShowLess is true; the name
            // follows after "; " on the same line as the phone or address.
            string += "\r\nSĐT: " + data.getPhone();

        }
        if (data.getName() != null) {
            string += "; " + data.getName();
        }
        if (data.getNote() != null && !data.getNote().isEmpty()) {
            string += "\r\nGhi chú: " + data.getNote();
        }
        return string;
    }

    /**
     * Plain text with the customer name and, on a second line, a non-empty note; if the name is
     * null the result starts with \r\n.
     */
    public static String formatInfoNameandNote(DieuXeModel data) {
        String string = "";
        if (data.getInfo_name() != null) {
            string += "Tên KH: " + data.getInfo_name();
        }

        if (data.getInfo_note() != null && !data.getInfo_note().isEmpty()) {
            string += "\r\nGhi chú: " + data.getInfo_note();
        }
        return string;
    }


    /**
     * Joins hour and minute as hh:mm, padding each single-digit value with a zero, e.g. "5" and
     * "7" give "05:07" and "12" and "30" give "12:30".
     */
    public static String formatTimeWait(String hour, String min) {
        String thistime = "";
        int _hour = 0;
        int _min = 0;
        try {
            _hour = Integer.valueOf(hour);
            _min = Integer.valueOf(min);
            // Padding is applied to the original strings, so input that is already padded such as
            // "05" becomes "005"; if either value is not a number the exception is logged and the
            // strings are joined as they came.
            if (_hour < 10) {
                hour = "0" + hour;
            }
            if (_min < 10) {
                min = "0" + min;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        thistime = hour + ":" + min;
        return thistime;
    }


    // get current version
    public static int getCurrentVersionApp(Context str) {
        // Reads versionCode of the installed package; any failure from the package manager yields
        // 0.
        int info = 0;
        try {
            PackageInfo pInfo = str.getPackageManager().getPackageInfo(str.getPackageName(), 0);
            info = pInfo.versionCode;
        } catch (Exception e) {
            return 0;
        }
        return info;
    }


    /**
     * Shows a centered icon-and-text status dialog that closes on its own after three seconds; the
     * Handler binds to the calling thread's Looper, so this must run on a thread that has one,
     * normally the main thread.
     */
    public static void showDialogState(Context context, boolean state, String content) {
        final Dialog dialog = new DieuXeDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setContentView(R.layout.dialog_success);
        ImageView img_state = (ImageView) dialog.findViewById(R.id.img_state);
        TextView txt_comment = (TextView) dialog.findViewById(R.id.txt_comment);

        // The success icon is set as the view background while the warning icon is set as the
        // image source.
        if (state) {
            img_state.setBackgroundResource(R.drawable.success_icon);
        } else {
            img_state.setImageResource(R.drawable.warning);
        }
        txt_comment.setText(content);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Up_Down;
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already have been closed by the user, so it is dismissed only
                // while still showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 3000);

    }

    /**
     * Shows the dialog_state layout full screen and dismisses it after timeRun seconds, e.g.
     * timeRun 3 posts a 3000 ms delay.
     */
    public static void showDialogState(Context context, boolean state, int timeRun) {
        final Dialog dialog = new DieuXeDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setContentView(R.layout.dialog_state);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MyCustomTheme;
        dialog.getWindow().setLayout(ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, timeRun * 1000);

    }

    public static void setImageDrawable() {
    }


    /**
     * Shows a transient DialogPlus panel at the top of the screen over a dimmed overlay; the user
     * can close it, and otherwise it closes after five seconds.
     */
    public static void showDialogOnTop(Context context, String title, String content) {
        ViewHolder holder = new ViewHolder(R.layout.dialog_top);

        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.TOP)
                .setExpanded(false)
                .setContentBackgroundResource(android.R.color.transparent)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.black_with_alpha)
                .create();
        // Title and content views are made visible only for non-null values, so a null argument
        // leaves that view as the layout defines it.
        if (content != null) {
            TextView txt_content_dialogplus = (TextView)
                    dialog.getHolderView().findViewById(R.id.txt_content_dialogplus);
            txt_content_dialogplus.setVisibility(View.VISIBLE);
            txt_content_dialogplus.setText(content);
        }
        if (title != null) {
            TextView txt_title_dialogplus = (TextView)
                    dialog.getHolderView().findViewById(R.id.txt_title_dialogplus);
            txt_title_dialogplus.setVisibility(View.VISIBLE);
            txt_title_dialogplus.setText(title);
        }


        dialog.show();
        // The five-second timer starts at show; isShowing guards against dismissing a panel the
        // user already closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 5000);
    }

    /////////////////////////////
    // CHECK PERRMISSION  ///////
    /////////////////////////////
    public static void checkLocationPermission(Context context) {
        // Background location is asked for only on API level 30 and above.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean back = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // The background request is made only after coarse location has been granted and
            // background access has not, so an already-granted permission is not asked for again.
            if (coarse && !back) {
                // The result is not acted on here; the request is only shown to the user.
                TedPermission.with(context)
                        .setPermissionListener(new PermissionListener() {
                            public void onPermissionGranted() {
                            }

                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }
                        })
                        .setPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        .check();
            }
        }
    }

    /**
     * Builds a top-anchored panel the user cannot close and returns it unshown; the caller must
     * show it and later dismiss it. The given text goes into the content view, and the title view
     * is left as the layout sets it.
     */
    public static DialogPlus showDialogOnTopNotCancelable(Context context, String title) {
        ViewHolder holder = new ViewHolder(R.layout.dialog_top);

        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setCancelable(false)
                .setGravity(Gravity.TOP)
                .setExpanded(false)
                .setContentBackgroundResource(android.R.color.transparent)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOverlayBackgroundResource(R.color.black_with_alpha)
                .create();

        TextView txt_content_dialogplus = (TextView)
                dialog.getHolderView().findViewById(R.id.txt_content_dialogplus);

        txt_content_dialogplus.setText(title);
        return dialog;
    }


    /**
     * Parses text with one point per line, each written as longitude;latitude, into a list of
     * LatLng in line order.
     */
    public static List<LatLng> getPosition(String string) {
        List<LatLng> list = new LinkedList<>();
        try {
            // Each line is split on ";" and Double.valueOf ignores surrounding spaces, so lines
            // like "105.48 ; 21.50" parse; index 1 becomes the latitude and index 0 the longitude.
            String[] arraystring = string.split("\n");
            if (arraystring.length > 0) {
                for (String arr : arraystring) {
                    String[] arrdata = arr.split(";");
                    list.add(new LatLng(Double.valueOf(arrdata[1]), Double.valueOf(arrdata[0])));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Current time in the default locale and time zone as yy/MM/dd HH:mm:ss; StatustoString
     * appends this stamp.
     */
    public static String getCurentTimeÌnfo() {
        String timeStampnew = new SimpleDateFormat("yy/MM/dd HH:mm:ss").
                format(Calendar.getInstance().getTime());
        return timeStampnew;

    }

    public static String getCurentTimeÌnfo4() {
        String timeStampnew = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").
                format(Calendar.getInstance().getTime());
        return timeStampnew;

    }

    /**
     * Current time in the server layout that timeTrip and the parsers below read, with no zone or
     * milliseconds.
     */
    public static String getCurentTimeÌnfoServer() {
        String timeStampnew = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").
                format(Calendar.getInstance().getTime());
        return timeStampnew;
    }

    /**
     * Server layout with milliseconds and an RFC 822 zone offset appended, e.g. ".123+0700".
     */
    public static String getCurentTimeÌnfoServer1() {
        String timeStampnew = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").
                format(Calendar.getInstance().getTime());
        return timeStampnew;
    }


    public static String getCurentTimeÌnfo2() {
        String timeStampnew = new SimpleDateFormat("HH:mm dd/MM/yyyy").
                format(Calendar.getInstance().getTime());
        return timeStampnew;
    }

    public static String getCurentTimeÌnfo3() {
        String timeStampnew = new SimpleDateFormat("dd/MM/yyyy").
                format(Calendar.getInstance().getTime());
        return timeStampnew;
    }

    public static String getCurentTime_Hour() {
        String timeStamp = new SimpleDateFormat("HH:mm")
                .format(Calendar.getInstance().getTime());
        return timeStamp;
    }

    /**
     * Whole-number formatter with comma grouping, fixed to US symbols so the output does not
     * depend on the device locale, e.g. 1234567.89 gives "1,234,568".
     */
    public static DecimalFormat getFormatNumble() {
        DecimalFormat formatter =
                (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        formatter.applyPattern("#,###");
        return formatter;
    }

    /**
     * Grouped formatter with up to two decimals and no trailing zeros, e.g. 1234.5 gives "1,234.5"
     * and 1234.567 gives "1,234.57".
     */
    public static DecimalFormat getFormatNumble1() {
        DecimalFormat formatter =
                (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        formatter.applyPattern("#,###.##");
        return formatter;
    }


    /**
     * Grouped formatter with at most one decimal, e.g. 1234.56 gives "1,234.6".
     */
    public static DecimalFormat getFormatNumble2() {
        DecimalFormat formatter =
                (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        formatter.applyPattern("#,###.#");
        return formatter;
    }


    /**
     * Turns a count of seconds, given as text, into HH:mm:ss, e.g. "3725" gives 1 hour, 62 minutes
     * reduced to 2, and 5 seconds, so "01:02:05"; text that is not a number yields an empty
     * string.
     */
    public static String formatTimeFromSecond(String s) {
        String time = "";
        try {
            float totalSecond = Float.parseFloat(s);
            // Minutes and hours are both taken from the total before any remainder, so minute is
            // reduced modulo 60 further down, while hour is never reduced and 36000 seconds shows
            // as "10:00:00".
            long minute = (long) (totalSecond / 60f);
            long hour = (long) ((totalSecond / 60f) / 60f);
            long second = (long) totalSecond % 60;
            String secondString = String.valueOf(second);
            // Values from 0 to 9 are padded to two digits by these two checks; hour is padded the
            // same way below, and larger values are left as they are.
            if (second == 0) {
                secondString = "00";
            }
            if (second < 10 && second > 0) {
                secondString = "0" + secondString;
            }

            minute = minute % 60;
            String minuteString = String.valueOf(minute);


            if (minute == 0) {
                minuteString = "00";
            }
            if (minute < 10 && minute > 0) {
                minuteString = "0" + minuteString;
            }

            String hourString = String.valueOf(hour);
            if (hour == 0) {
                hourString = "00";
            }

            if (hour < 10 && hour > 0) {
                hourString = "0" + hourString;
            }

            time = hourString + ":" + minuteString + ":" + secondString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Also reads its text as a count of seconds and returns only HH:mm: "3725" gives hour 1 and
     * minute 62 % 60 = 2, so "01:02". timeTrip relies on this, passing seconds.
     */
    public static String formatTimeFromMinute(String s) {
        String time = "";
        try {
            float totalMinute = Float.parseFloat(s);
            // The seconds remainder is computed and padded but never added to the returned string.
            long second = (long) totalMinute % 60;
            long hour = (long) ((totalMinute / 60f) / 60f);
            second = second % 60;
            String secondString = String.valueOf(second);
            if (second == 0) {
                secondString = "00";
            }

            long minute = (long) (totalMinute / 60f);
            minute = minute % 60;
            String minuteString = String.valueOf(minute);
            if (minute == 0) {
                minuteString = "00";
            }
            if (minute < 10 && minute > 0) {
                minuteString = "0" + minuteString;
            }

            String hourString = String.valueOf(hour);
            if (hour == 0) {
                hourString = "00";
            }

            if (hour < 10 && hour > 0) {
                hourString = "0" + hourString;
            }
            time = hourString + ":" + minuteString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Turns a whole number of minutes into Vietnamese words with zero parts left out: 125 gives "2
     * giờ5 phút", 60 gives "1 giờ", 45 gives "45 phút", and 0 gives an empty string.
     */
    public static String formatTimeFromMinute(int s) {
        long minute = s;
        String time = "";
        try {
            long hour = minute / 60;
            int _minute = (int) (minute % 60);
            String minuteSS = _minute + "";
            if (_minute == 0) {
                minuteSS = "";
            } else {
                minuteSS = _minute + " phút";
            }
            String hourSS = hour + "";
            if (hour == 0) {
                hourSS = "";
            } else {
                hourSS = hour + " giờ";
            }
            time = hourSS + minuteSS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Parses a server timestamp and keeps only its calendar day, returning midnight of that day in
     * the default time zone; unparseable input gives null.
     */
    public static Date StringToDate(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "dd/MM/yyyy");
        try {
            // Formatting to dd/MM/yyyy and parsing that back is what drops the time of day; the
            // same round-trip in the methods below keeps only the fields of their second pattern.
            date = simpleDateFormat
                    .parse(simpleDateFormat.format(formatter.parse(s)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Reads text written as HH:mm-dd/MM/yyyy and returns midnight of that day, or null on parse
     * failure.
     */
    public static Date StringToDate2(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm-dd/MM/yyyy");
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "dd/MM/yyyy");
        try {
            date = simpleDateFormat
                    .parse(simpleDateFormat.format(formatter.parse(s)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Reads dd/MM/yyyy HH:mm:ss text and returns midnight of that day, or null on failure.
     */
    public static Date StringToDate3(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "dd/MM/yyyy");
        try {
            date = simpleDateFormat
                    .parse(simpleDateFormat.format(formatter.parse(s)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Keeps only the time of day from a server timestamp; a pattern with no date fields parses
     * onto the epoch date, so results from different days compare by time alone.
     */
    public static Date StringToDate4(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss");
        try {
            date = simpleDateFormat
                    .parse(simpleDateFormat.format(formatter.parse(s)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses a server timestamp without trimming it; null or empty input returns null before a
     * formatter is built.
     */
    public static Date StringToDate9(String s) {
        if (s != null && !s.isEmpty()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = null;
            try {
                date = formatter
                        .parse(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return date;
        }
        return null;
    }

    /**
     * Time-of-day-only Date from dd/MM/yyyy HH:mm:ss text, on the epoch date like StringToDate4.
     */
    public static Date StringToDate5(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss");
        try {
            date = simpleDateFormat
                    .parse(simpleDateFormat.format(formatter.parse(s)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Time-of-day-only Date from text written as HH:mm-dd/MM/yy; seconds come out as zero because
     * the source has none.
     */
    public static Date StringToDate6(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm-dd/MM/yy");
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss");
        try {
            date = simpleDateFormat
                    .parse(simpleDateFormat.format(formatter.parse(s)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Round-trips through a second-precision pattern, so the result is the same instant the server
     * text describes; null on failure.
     */
    public static Date StringToDate7(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm:ss");
        try {
            date = simpleDateFormat
                    .parse(simpleDateFormat.format(formatter.parse(s)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Rewrites a server timestamp as dd/MM/yyyy HH:mm:ss text, or returns an empty string if it
     * cannot be parsed.
     */
    public static String StringToDateString7(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String date = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm:ss");
        try {
            date = simpleDateFormat
                    .format(formatter.parse(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Direct parse with no round-trip, so the returned Date keeps both date and time.
     */
    public static Date StringToDate8(String s) {
        //   01/10/2018 09:38:33
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = formatter
                    .parse(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Extracts HH:mm from a server timestamp, e.g. a value ending in T09:38:33 gives "09:38";
     * empty string on failure.
     */
    public static String StringDateToTring(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String date = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm");
        try {
            date = simpleDateFormat
                    .format(formatter.parse(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Extracts HH:mm from dd/MM/yyyy HH:mm:ss text; empty string on failure.
     */
    public static String StringDateToTring1(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm");
        try {
            date = simpleDateFormat
                    .format(formatter.parse(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Extracts the dd/MM/yyyy day from a server timestamp; empty string on failure.
     */
    public static String StringDateToTring2(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String date = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "dd/MM/yyyy");
        try {
            date = simpleDateFormat
                    .format(formatter.parse(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats a Date as HH:mm; a formatting failure is logged and gives an empty string.
     */
    public static String DateToTring(Date s) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String date = "";

        try {
            date = formatter
                    .format(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Returns a new dd/MM/yyyy formatter each call, so callers never share one SimpleDateFormat
     * instance.
     */
    public static SimpleDateFormat getCurentTime_Date() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd/MM/yyyy");
        return dateFormat;
    }


    /**
     * Builds a full-screen, transparent, untitled dialog holding the dilating-dots bar and returns
     * it unshown.
     */
    public static Dialog getDialogLoadingDot(final Context context) {
        final Dialog p = new Dialog(context);
        p.requestWindowFeature(Window.FEATURE_NO_TITLE);
        p.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        p.getWindow().setLayout(ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);

        p.setContentView(R.layout.loading_dialog_layout);
        DilatingDotsProgressBar bar = (DilatingDotsProgressBar) p.findViewById(R.id.progress_loading_dialog);
        bar.showNow();
        // The 20-second timer starts when the dialog is built, not when it is shown, so a dialog
        // shown later is closed 20 seconds after creation; if it is not showing then, the callback
        // does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (p != null && p.isShowing()) {
                    p.dismiss();
                }
            }
        }, 20000);
        return p;
    }

    /**
     * Formats a Date as dd/MM/yyyy HH:mm:ss, returning an empty string if formatting throws.
     */
    public static String StringDateToTring3(Date s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm:ss");
        String date = "";

        try {
            date = simpleDateFormat
                    .format(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same dots dialog from a layout that also holds a cancel button; there is no timer, so the
     * caller must dismiss it.
     */
    public static Dialog getDialogLoadingDotWithCancel(final Context context) {
        final Dialog p = new Dialog(context);
        p.requestWindowFeature(Window.FEATURE_NO_TITLE);
        p.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        p.getWindow().setLayout(ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);

        p.setContentView(R.layout.loading_dialog_cancel_layout);
        DilatingDotsProgressBar bar = (DilatingDotsProgressBar) p.findViewById(R.id.progress_loading_dialog);
        bar.showNow();
        ImageButton btnCancel = (ImageButton) p.findViewById(R.id.btnCancel);
        // The cancel button starts hidden; its click handler closes the dialog only once the
        // button is made visible.
        btnCancel.setVisibility(View.GONE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (p != null && p.isShowing()) {
                    p.dismiss();
                }
            }
        });
        return p;
    }

    /**
     * Full-screen status dialog showing the given message, closed automatically after timeRun
     * seconds.
     */
    public static void showDialogState(Context context, String mess, int timeRun) {
        final Dialog dialog = new DieuXeDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setContentView(R.layout.dialog_status_state);
        dialog.getWindow().getAttributes().windowAnimations = R.style.MyCustomTheme;
        dialog.getWindow().setLayout(ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        TextView txtSuccess = (TextView) dialog.findViewById(R.id.txtSuccess);
        txtSuccess.setText(mess);
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, timeRun * 1000);
    }

    /**
     * Route fare: the one-way price, plus the per-km rate for distance beyond the route's free
     * distance; a null route gives 0.
     */
    public static double getTuyenMoney(BangGiaTuyen tuyen, double km) {
        if (tuyen == null) {
            return 0;
        }
        // getKmKhongChe is divided by 1000 before subtracting from km, e.g. km 8 with a free value
        // of 5000 and a rate of 10000 gives subKm 3 and a fare of one-way price plus 30000.
        double subKm = km - (double) tuyen.getKmKhongChe() / 1000.0;
        double moneyFormKm = subKm * tuyen.getTienQuaKm();
        // When the distance is within the free amount the extra is zero or negative and only the
        // one-way price is returned; with the sample route (rate 0) any distance yields the
        // one-way price of 1000000.
        if (moneyFormKm > 0) {
            return tuyen.getTien1Chieu() + moneyFormKm;
        }
        return tuyen.getTien1Chieu();
    }


    /**
     * Confirmation dialog whose "Xác nhận" and "Hủy" buttons share one listener, which tells them
     * apart by the which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE); back-press and outside
     * taps do not close it.
     */
    public static void showDialogComfirm(Context context, String title, String comment, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(comment);
        builder.setCancelable(false);
        builder.setPositiveButton("Xác nhận", listener);
        builder.setNegativeButton("Hủy", listener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.show();
    }

    /**
     * Same as showDialogComfirm with only the confirm button, so the user can leave the dialog
     * only by confirming.
     */
    public static void showDialogComfirmNotCancel(Context context, String title, String comment, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(comment);
        builder.setCancelable(false);
        builder.setPositiveButton("Xác nhận", listener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.show();
    }

    /**
     * Shows the transparent spinner from getDialogLoading and closes it after 60 seconds if it is
     * still showing.
     */
    private static void showDialogDotloading(Context context) {
        final Dialog dialog = getDialogLoading(context);
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 60000);
    }

    /**
     * Final trip amount: fare minus discount plus surcharge, floored at zero. A null model gives 0
     * because all three parts stay at zero.
     */
    public static double getPromotionMoney(CuocHistoryModel cuocHistoryModel) {
        double money = 0;
        double moneySelloff = 0;
        double result = 0;
        if (cuocHistoryModel != null) {
            money = Double.valueOf(cuocHistoryModel.getMoney());
            moneySelloff = Double.valueOf(cuocHistoryModel.getMoneySellOff());
            // A discount applies only when the discount ticket id is non-zero; with a percent
            // ticket the stored value is a rate, e.g. fare 200000 and value 10 give 20000 off.
            if (Double.valueOf(cuocHistoryModel.getTicketSellOffId()) != 0) {
                if (cuocHistoryModel.isSubPercent()) {
                    moneySelloff = moneySelloff * money / 100;
                }
            } else {
                moneySelloff = 0;
            }
        }
        // The surcharge is added after the discount, e.g. 200000 - 20000 + 15000 = 195000; a
        // discount larger than fare plus surcharge makes the result negative, which returns 0.
        result = money - moneySelloff
                + (cuocHistoryModel != null ? Double.valueOf(cuocHistoryModel.getPhuPhi()) : 0);
        if (result >= 0) {
            return result;
        }
        return 0;
    }


    /**
     * Decodes an image resource, draws white text with a black shadow at its center, and returns
     * the new bitmap.
     */
    public static Bitmap drawTextToBitmap(Context gContext,
                                          int gResId,
                                          String gText) {


        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);

        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();

        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }

        // A mutable copy is needed because a Canvas can only draw into a mutable bitmap, and
        // decoded bitmaps may be immutable; a missing config is replaced by ARGB_8888 so the copy
        // has a format.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(gContext.getResources().getColor(R.color.white));
        // Text size is 17 density-independent pixels turned into real pixels, e.g. 51 px on a
        // density-3 screen.
        paint.setTextSize((int) (17 * scale));
        paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        // x centers the text width, and y sets the baseline so the text bounds sit roughly
        // centered, e.g. a 100x60 bitmap and 40x14 text give x 30 and y 37.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;

        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }


    /**
     * With isShowLess true the view may wrap onto several lines; with false it is kept to one
     * line. An end ellipsis is set in both cases.
     */
    public static void setSettingFullAddress(TextView txt_addr_source, boolean isShowLess) {
        txt_addr_source.setSingleLine(!isShowLess);
        if (isShowLess) {
            txt_addr_source.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            txt_addr_source.setEllipsize(TextUtils.TruncateAt.END);
        }
    }


    /**
     * Scans the container's children in order and returns true on the first tag whose text equals
     * newTag exactly, case included; every child is cast to TagView.
     */
    public static boolean isTagExist(String newTag, TagContainerLayout tagContainerLayout) {
        final int tagCount = tagContainerLayout.getChildCount();

        if (tagCount > 0) {
            for (int i = 0; i < tagCount; i++) {
                final TagView oldView = (TagView) tagContainerLayout.getChildAt(i);
                if (oldView != null) {
                    if (oldView.getText().equals(newTag)) {
                        return true;
                    }

                }
            }
        }

        return false;
    }


    /**
     * Hides the soft keyboard for the window holding the view; HIDE_NOT_ALWAYS leaves a keyboard
     * the user opened explicitly on screen.
     */
    public static void hideKeyboard(View v, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds a multi-line status text: GSM, GPS, optionally Bluetooth, whether the car is inside
     * the queue zone, and a timestamp; a null model gives an empty string.
     */
    public static String StatustoString(TaxiModelNew modelGPS, boolean isAddBLT) {
        String string = "";
        if (modelGPS == null) {
            return string;
        }
        if (modelGPS.isGsm()) {
            string += "GSM: Tốt";
        } else {
            string += "GSM: Mất liên lạc";
        }

        if (modelGPS.isGps()) {
            string += "\r\nGPS: Tốt";
        } else {
            string += "\r\nGPS: Mất vệ tinh";
        }
        if (isAddBLT) {
            if (modelGPS.isConnectBT()) {
                string += "\r\nBluetooth: Tốt";
            } else {
                string += "\r\nBluetooth: Mất kết nối";
            }
        }

        if (modelGPS.isZone()) {
            string += "\r\nXe trong vùng xếp tài";
        } else {
            string += "\r\nXe ngoài vùng xếp tài";
        }
        // The closing line stamps when this status text was built, in yy/MM/dd HH:mm:ss form.
        string += "\r\n" + getCurentTimeÌnfo();
        return string;
    }


    /**
     * Trip duration as HH:mm; a null or empty start or end is replaced by the current time, so an
     * unfinished trip measures up to now.
     */
    public static String timeTrip(String starttimes, String endtimes) {


        // The substitution happens before parsing, so an open-ended trip, e.g. one started at
        // 10:00:00 and read at 10:45:30, yields 2730 seconds and "00:45".
        if (starttimes == null || starttimes.isEmpty()) {
            starttimes = getCurentTimeÌnfoServer();
        }

        if (endtimes == null || endtimes.isEmpty()) {
            endtimes = getCurentTimeÌnfoServer();
        }
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date endTime = null;
        Date startTime = null;
        String timeString = "";
        try {
            startTime = formater.parse(starttimes);
            endTime = formater.parse(endtimes);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long ms = endTime.getTime()
                - startTime.getTime(); //in millisecond
        ms = Math.round(ms / 1000);
        // Passes seconds, which formatTimeFromMinute(String) reads as seconds, dropping the
        // remainder.
        timeString = formatTimeFromMinute(String.valueOf(ms));
        return timeString;
    }

    /**
     * Same duration as timeTrip but returned as whole minutes, e.g. 2730 seconds give 45.
     */
    public static int timeTripMin(String starttimes, String endtimes) {
        if (starttimes == null || starttimes.isEmpty()) {
            starttimes = getCurentTimeÌnfoServer();
        }

        if (endtimes == null || endtimes.isEmpty()) {
            endtimes = getCurentTimeÌnfoServer();
        }
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date endTime = null;
        Date startTime = null;
        int timeString = 0;
        try {
            startTime = formater.parse(starttimes);
            endTime = formater.parse(endtimes);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long ms = endTime.getTime()
                - startTime.getTime(); //in millisecond
        ms = Math.round(ms / 1000);
        // Integer division truncates, so 119 seconds count as 1 minute.
        ms = Math.round(ms / 60);
        timeString = (int) ms;
        return timeString;
    }


    /**
     * Builds a sample route price by parsing fixed JSON with Gson: one-way 1000000, two-way
     * 1500000, free distance value 200, per-km rate 0.
     */
    public static BangGiaTuyen getbanggiatuyenSameple() {
        String datas = "{\n" +
                "            \"Id\": 1,\n" +
                "            \"TenTuyen\": \"Sài Gòn - Vũng Tàu 1 chiều\",\n" +
                "            \"TienQuaKm\": 0,\n" +
                "            \"TienQuaThoiGian\": 0,\n" +
                "            \"LoaiXe\": \"taxi\",\n" +
                "            \"SoGhe\": 4,\n" +
                "            \"KmKhongChe\": 200,\n" +
                "            \"ThoiGianKhongChe1Chieu\": 0,\n" +
                "            \"ThoiGianKhongChe2Chieu\": 0,\n" +
                "            \"Tien1Chieu\": 1000000,\n" +
                "            \"Tien2Chieu\": 1500000\n" +
                "        }";
        Gson gson = new Gson();
        return gson.fromJson(datas, BangGiaTuyen.class);

    }

    /**
     * Looks up a descendant by its tag, not by view id; a null parent or tag gives null.
     */
    public static View checkViewExist(View parent, String id) {
        if (parent == null || id == null) {
            return null;
        }
        return parent.findViewWithTag(id);
    }

    /**
     * On API 24 and above uses the flag-taking fromHtml with legacy mode; older releases only have
     * the single-argument form.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }


    /**
     * Locks to portrait when asked, otherwise leaves the choice to the system.
     */
    public static int getRequestedOrientation(boolean isPortrait){
        if(isPortrait) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }


    /**
     * Newline-separated points written as longitude ; latitude, in the layout getPosition parses;
     * the spaces around ";" are accepted because Double.valueOf ignores them.
     */
    public static final String test = "105.484344 ; 21.503311\n" +
            "105.504906 ; 21.485123\n" +
            "105.522690 ; 21.464922\n" +
            "105.530830 ; 21.440762\n" +
            "105.550285 ; 21.426962\n" +
            "105.570938 ; 21.407894\n" +
            "105.592422 ; 21.390020\n" +
            "105.596184 ; 21.385967\n" +
            "105.596191 ; 21.385983\n" +
            "105.596222 ; 21.386013\n" +
            "105.595909 ; 21.386005\n" +
            "105.595909 ; 21.386004\n" +
            "105.595909 ; 21.385998\n" +
            "105.605911 ; 21.372322\n" +
            "105.606033 ; 21.357313\n" +
            "105.605553 ; 21.356201\n" +
            "105.628250 ; 21.340313\n" +
            "105.648094 ; 21.317960\n" +
            "105.648095 ; 21.317961\n" +
            "105.648094 ; 21.317960\n" +
            "105.648095 ; 21.317961\n" +
            "105.648094 ; 21.317960\n" +
            "105.660500 ; 21.290686\n" +
            "105.684280 ; 21.272020\n" +
            "105.709572 ; 21.255554\n" +
            "105.739273 ; 21.253035\n" +
            "105.739708 ; 21.252848\n" +
            "105.739792 ; 21.252810\n" +
            "105.740112 ; 21.252642\n" +
            "105.765259 ; 21.240160\n" +
            "105.777077 ; 21.217365\n" +
            "105.777489 ; 21.217037\n" +
            "105.804031 ; 21.212680\n" +
            "105.833130 ; 21.202980\n" +
            "105.824936 ; 21.175640\n" +
            "105.819351 ; 21.146368\n" +
            "105.832878 ; 21.124622\n" +
            "105.850395 ; 21.107145\n" +
            "105.853752 ; 21.102594\n" +
            "105.873600 ; 21.078337\n" +
            "105.888800 ; 21.054422\n" +
            "105.906914 ; 21.033250\n" +
            "105.934891 ; 21.022448\n" +
            "105.938820 ; 21.020730\n" +
            "105.939600 ; 21.020208\n" +
            "105.939602 ; 21.020209\n" +
            "105.939603 ; 21.020208\n" +
            "105.939604 ; 21.020207\n" +
            "105.948318 ; 21.013967\n" +
            "105.958200 ; 21.006720\n" +
            "105.979042 ; 20.985521\n" +
            "105.996185 ; 20.961775\n" +
            "106.012505 ; 20.949383\n" +
            "106.021843 ; 20.945286\n" +
            "106.022339 ; 20.945074\n" +
            "106.051430 ; 20.934746\n" +
            "106.080940 ; 20.926743\n" +
            "106.109261 ; 20.915089\n" +
            "106.139854 ; 20.920006\n" +
            "106.168877 ; 20.927440\n" +
            "106.196762 ; 20.934757\n" +
            "106.225479 ; 20.936460\n" +
            "106.256706 ; 20.933900\n" +
            "106.288704 ; 20.936201\n" +
            "106.311478 ; 20.947739\n" +
            "106.315361 ; 20.949995\n" +
            "106.344600 ; 20.948008\n" +
            "106.368256 ; 20.958946\n" +
            "106.394119 ; 20.975416\n" +
            "106.423683 ; 20.978752\n" +
            "106.452583 ; 20.969112\n" +
            "106.481812 ; 20.973562";


    /**
     * Column headers for a three-column table: parameter, unit price, and total.
     */
    public static final String[] TABLE_HEADERS = {"Thông số", "Đơn giá", "Thành tiền"};

    /**
     * Pipe-separated sample records, each with a leading tag, a middle field that is START,
     * NODATA, or a ";"-separated list, and a trailing field.
     */
    public static String[] tempRead = { "READ1|START|211",
            "READ1|0;0;17;50;119;10:49-21/12/17;10:49-21/12/17|241",
            "READ1|0;0;21;50;120;10:50-21/12/17;10:50-21/12/17|212",
            "READ1|0;0;31;50;121;11:10-21/12/17;11:11-21/12/17|209",
            "READ1|0;10;25;100;122;13:16-21/12/17;13:27-21/12/17|067",
            "READ1|0;0;16;50;123;14:15-21/12/17;14:16-21/12/17|230",
            "READ1|NODATA|252",
    };
    /**
     * A JSON fragment starting at a "Datas" key whose array holds the same route as
     * getbanggiatuyenSameple, followed by Status and Message fields.
     */
    public static String temp = "\"Datas\": [\n" +
            "        {\n" +
            "            \"Id\": 1,\n" +
            "            \"TenTuyen\": \"Sài Gòn - Vũng Tàu 1 chiều\",\n" +
            "            \"TienQuaKm\": 0,\n" +
            "            \"TienQuaThoiGian\": 0,\n" +
            "            \"LoaiXe\": \"taxi\",\n" +
            "            \"SoGhe\": 4,\n" +
            "            \"KmKhongChe\": 200,\n" +
            "            \"ThoiGianKhongChe1Chieu\": 0,\n" +
            "            \"ThoiGianKhongChe2Chieu\": 0,\n" +
            "            \"Tien1Chieu\": 1000000,\n" +
            "            \"Tien2Chieu\": 1500000\n" +
            "        }\n" +
            "    ],\n" +
            "    \"Status\": 1,\n" +
            "    \"Message\": null";
}
