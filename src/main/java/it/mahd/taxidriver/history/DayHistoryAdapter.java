/*
 * Binds each CuocHistoryModel in the caller's list to a card row showing the account, start and
 * end times, addresses, distance, base fare, surcharge, discount, total and a payment-method tag.
 * The list is read through the reference it was given, so the owner's in-place changes followed by
 * notifyDataSetChanged show up without a new adapter.
 */
package it.mahd.taxidriver.history;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.util.UtilView;
import it.mahd.taxidriver.util.widget.CustomTagGroup;

import java.util.ArrayList;
import java.util.List;

public class DayHistoryAdapter extends RecyclerView.Adapter<DayHistoryViewHolder> {

    /**
     * Shared with DayHistory, which clears and refills this same list.
     */
    private List<CuocHistoryModel> contactList;


    public DayHistoryAdapter(List<CuocHistoryModel> contactList) {
        this.contactList = contactList;
    }



    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(DayHistoryViewHolder contactViewHolder, int i) {
        ArrayList<String> vals = new ArrayList<String>();

        final CuocHistoryModel ci = contactList.get(i);

        contactViewHolder.txtAccount.setText(ci.getAccount());
        contactViewHolder.txtStartTime.setText("Từ: " + UtilView.StringDateToTring(ci.getTimeBegin()));
        contactViewHolder.txtEndTime.setText("Đến: " +UtilView.StringDateToTring( ci.getTimeEnd()));
        contactViewHolder.txtStartAddress.setText(ci.getFrom().getAddr());
        contactViewHolder.txtEndAddress.setText(ci.getTo().getAddr());
        // Distance is divided by 1000 before formatting, so 2500 becomes 2.5 and is shown with "
        // Km".
        contactViewHolder.txtDistance.setText(UtilView.getFormatNumble1().format(Double.valueOf(ci.getDistacne())/1000)+" Km");
        contactViewHolder.txtNetMoney.setText(UtilView.getFormatNumble().format(Double.valueOf(ci.getMoney()))+" VND");
        contactViewHolder.txtSubMoney.setText("Phụ phí: "+UtilView.getFormatNumble().format(Double.valueOf(ci.getPhuPhi()))+" VND");
        // The discount and total lines are set only for completed trips. Otherwise the
        // discount line is cleared and txtFinalMoney shows the trip as not completed.
        if (ci.isComplete()) {
            // isSubPercent chooses between a percent suffix and a currency suffix for the same
            // getMoneySellOff value.
            if (ci.isSubPercent())
                contactViewHolder.txtPromotionMoney.setText("Khuyến mãi: -"+UtilView.getFormatNumble().format(ci.getMoneySellOff())+"%");
            else
                contactViewHolder.txtPromotionMoney.setText("Khuyến mãi: -"+UtilView.getFormatNumble().format(ci.getMoneySellOff())+" VND");

            // The total comes from UtilView.getPromotionMoney(ci), not from the fields shown above
            // it.
            contactViewHolder.txtFinalMoney.setText("Tổng cộng: "+UtilView.getFormatNumble().format(UtilView.getPromotionMoney(ci))+" VND");
        } else {
            contactViewHolder.txtPromotionMoney.setText("");
            contactViewHolder.txtFinalMoney.setText("Chưa hoàn thành");
        }

        // Codes 1 and 2 show the online tag only when the online payment succeeded, and otherwise
        // the same label as code 0; codes 3 and 4 have fixed labels; any other code adds no tag,
        // so the group gets an empty list.
        switch (ci.getHinhThucThanhToan()){
            case 0:
                vals.add("Tiền mặt");
                break;
            case 1:
                if(ci.isThanhToanOnlineThanhCong())
                    vals.add("TT Online");
                else
                vals.add("Tiền mặt");

                break;
            case 2:
                if(ci.isThanhToanOnlineThanhCong())
                vals.add("TT Online");
                else
                    vals.add("Tiền mặt");
                break;
            case 3:
                vals.add("SCC card");
                break;
            case 4:
                vals.add("Viettel Pay");
                break;
        }

        // Tags are replaced on every bind, so a recycled row never keeps the previous trip's
        // payment tag.
        contactViewHolder.tagGroup.setGravity(CustomTagGroup.TagGravity.RIGHT);
        contactViewHolder.tagGroup.setTags(vals);
    }


    @Override
    public DayHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.history_cardview_item_new, viewGroup, false);

        return new DayHistoryViewHolder(itemView);
    }
}
