/*
 * Shows a static page inflated from the month_history layout, with no data or behavior of its own.
 */
package it.mahd.taxidriver.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.mahd.taxidriver.R;

public class MonthHistory extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Passing false leaves attaching to the fragment's host; the container only supplies
        // layout parameters.
        view = inflater.inflate(R.layout.month_history, container, false);

        return view;
    }
}
