/*
 * Builds the whole dialog in the constructor from plain views: a date picker, a time picker and
 * two equal-width buttons, all inside a scroll view. The chosen flag is reset by showDialog and
 * set by the Set button before it dismisses the dialog. Because every close goes through the one
 * dismiss listener, that flag lets the listener tell a pick from a cancel, and each close makes a
 * single listener call. deliver rebuilds a Calendar from both pickers and derives every argument
 * of onSet from it.
 */
package it.mahd.taxidriver.util.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A dialog that picks a date and a time together. "Chọn" hands the chosen moment to the listener
 * in its many forms (Calendar, Date, year, month names and 0-based number, day, week day names,
 * 24 h and 12 h hour, minute, second, AM/PM); "Hủy" or dismissing calls onCancel.
 * Built as: new CustomDateTimePicker(activity, listener).set24HourFormat(..).setDate(..).showDialog().
 */
public class CustomDateTimePicker {

    public interface ICustomDateTimeListener {
        void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
                   String monthFullName, String monthShortName, int monthNumber, int date,
                   String weekDayFullName, String weekDayShortName, int hour24, int hour12,
                   int min, int sec, String AM_PM);

        void onCancel();
    }

    /**
     * May be null. deliver and the dismiss listener both check for null, so a null listener just
     * means nothing is reported.
     */
    private final ICustomDateTimeListener listener;
    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    /**
     * True only after Set was pressed in the current showing. The dismiss listener reads it to
     * skip onCancel.
     */
    private boolean chosen;

    public CustomDateTimePicker(Activity activity, ICustomDateTimeListener customDateTimeListener) {
        this.listener = customDateTimeListener;

        datePicker = new DatePicker(activity);
        timePicker = new TimePicker(activity);

        Button btnCancel = new Button(activity);
        btnCancel.setText("Hủy");
        Button btnSet = new Button(activity);
        btnSet.setText("Chọn");
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 on both buttons splits the row in half. The second button gets its
        // own copy of these params.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(btnCancel, half);
        buttons.addView(btnSet, new LinearLayout.LayoutParams(half));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        content.addView(buttons);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);

        dialog = new Dialog(activity);
        // requestWindowFeature has to be called before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(scroll);
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                // Dismissal happens after Set too, as well as after Cancel, back or an outside
                // touch, so only the chosen flag separates a pick from a cancel.
                if (!chosen && listener != null) {
                    listener.onCancel();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chosen is set before dismiss so the dismiss listener skips onCancel. deliver
                // runs before dismiss, so onSet receives the dialog while it is still showing.
                chosen = true;
                deliver();
                dialog.dismiss();
            }
        });
    }

    public CustomDateTimePicker set24HourFormat(boolean is24HourFormat) {
        timePicker.setIs24HourView(is24HourFormat);
        return this;
    }

    /**
     * Only year, month, day, hour and minute are copied from the calendar, which must not be null.
     * Seconds are not shown and are always delivered as 0.
     */
    public CustomDateTimePicker setDate(Calendar calendar) {
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The hour is given as 0–23 whether or not the picker shows 24-hour mode.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        return this;
    }

    public void showDialog() {
        // Resetting the flag keeps a Set from an earlier showing from hiding the cancel of this
        // one.
        chosen = false;
        dialog.show();
    }

    private void deliver() {
        if (listener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so milliseconds are 0 and nothing is left over from
        // the current time.
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        Date date = c.getTime();
        int hour24 = c.get(Calendar.HOUR_OF_DAY);
        // Calendar.HOUR is 0 at midnight and at noon, and both map to 12. For example, 00:15 gives
        // 12 AM and 13:05 gives 1 PM.
        int hour12 = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
        // The month number is 0-based (January is 0). The names come from SimpleDateFormat in the
        // default locale, so they follow the device language.
        listener.onSet(dialog, c, date, c.get(Calendar.YEAR),
                new SimpleDateFormat("MMMM").format(date), new SimpleDateFormat("MMM").format(date),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                new SimpleDateFormat("EEEE").format(date), new SimpleDateFormat("EEE").format(date),
                hour24, hour12, c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
    }
}
