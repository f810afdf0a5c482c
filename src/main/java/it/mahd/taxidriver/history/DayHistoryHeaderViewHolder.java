/*
 * Looks up txtTotalMoney and txtTotalCuoc once when a header row view is created, so an adapter
 * can set them directly.
 */
package it.mahd.taxidriver.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import it.mahd.taxidriver.R;

public class DayHistoryHeaderViewHolder extends RecyclerView.ViewHolder {
    protected TextView txtTotalCuoc, txtTotalMoney;

    public DayHistoryHeaderViewHolder(View v) {
        super(v);

        txtTotalMoney = (TextView)v.findViewById(R.id.txtTotalMoney);
        txtTotalCuoc = (TextView)v.findViewById(R.id.txtTotalCuoc);
    }
}
