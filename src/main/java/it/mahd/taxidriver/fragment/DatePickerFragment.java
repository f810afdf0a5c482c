package it.mahd.taxidriver.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Dialog fragment that shows a date picker opened on today and passes the chosen date on to a
 * listener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private OnDateSetListener onDateSetListener;

    /**
     * The listener is kept only in this field, so it is not part of the fragment arguments.
     */
    public DatePickerFragment(OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    /**
     * Used by the system when it re-creates the fragment; the listener is then taken from the
     * target fragment or the activity if either implements it.
     */
    public DatePickerFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    /**
     * The month is passed on as the zero-based value the picker reports.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Forward the chosen date to the listener
        OnDateSetListener listener = onDateSetListener;
        if (listener == null && getTargetFragment() instanceof OnDateSetListener)
            listener = (OnDateSetListener) getTargetFragment();
        else if (listener == null && getActivity() instanceof OnDateSetListener)
            listener = (OnDateSetListener) getActivity();
        if (listener != null)
            listener.OnDateSet(view, year, month, day);
    }

    /**
     * Callback receiving the date chosen in the dialog.
     */
    public interface OnDateSetListener {
        /**
         * Month is zero-based, as in Calendar, so callers add 1 before displaying it.
         */
        void OnDateSet(DatePicker view, int year, int month, int day);
    }
}
