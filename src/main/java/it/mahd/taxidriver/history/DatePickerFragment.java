package it.mahd.taxidriver.history;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Shows a date picker and passes the chosen date on to an optional listener.
 */
public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {
	private OnDateSetListener onDateSetListener;

	public DatePickerFragment() {
	}

	/**
	 * A non-default constructor on a fragment is not used when the system recreates it, so the
	 * listener is lost and null after recreation.
	 */
	public DatePickerFragment(OnDateSetListener onDateSetListener) {
		this.onDateSetListener = onDateSetListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is 0; the listener receives months in the same
		// form.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Forward the chosen date to the listener
		if (onDateSetListener != null) {
			onDateSetListener.OnDateSet(view, year, month, day);
		}
	}

	public static interface OnDateSetListener {
		void OnDateSet(DatePicker view, int year, int month, int day);
	}

}
