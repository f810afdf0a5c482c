/*
 * Caches the views of one history card row, found once per inflated row view, so that
 * DayHistoryAdapter.onBindViewHolder can fill recycled rows without searching again. The fields
 * are protected and are read directly by the adapter in the same package.
 */
package it.mahd.taxidriver.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.util.widget.CustomTagGroup;

public class DayHistoryViewHolder extends RecyclerView.ViewHolder {
    protected TextView txtStartTime, txtEndTime,txtAccount, txtStartAddress, txtEndAddress, txtDistance,txtNetMoney,txtPromotionMoney,txtFinalMoney, txtSubMoney;
    protected CustomTagGroup tagGroup ;
    public DayHistoryViewHolder(View v) {
        super(v);

        // Each id must exist in history_cardview_item_new; a missing one leaves its field null,
        // and binding would then throw.
        tagGroup = (CustomTagGroup)v.findViewById(R.id.tag_group);
        txtAccount = (TextView)v.findViewById(R.id.txtAccount);

        txtStartTime = (TextView)v.findViewById(R.id.txtStartTimeHistory);
        txtEndTime = (TextView)v.findViewById(R.id.txt_endtime_history);

        txtStartAddress = (TextView)v.findViewById(R.id.txt_start_address_history);
        txtEndAddress = (TextView)v.findViewById(R.id.txt_end_address_history);

        txtDistance = (TextView)v.findViewById(R.id.txtDistanceHistory);

        txtNetMoney = (TextView)v.findViewById(R.id.txt_net_money_history);
        txtPromotionMoney = (TextView)v.findViewById(R.id.txt_promotion_money);
        txtFinalMoney = (TextView)v.findViewById(R.id.txt_final_money);
        txtSubMoney = (TextView)v.findViewById(R.id.txt_sub_money);
    }
}
