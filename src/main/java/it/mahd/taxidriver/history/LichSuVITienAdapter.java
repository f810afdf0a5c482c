/*
 * Shows a list of LichSuViModel entries, one row each, with the entry's time, the amount changed,
 * the remaining balance and its note. The caller's list is kept by reference rather than copied,
 * and each row is inflated from lichsu_vi_item.
 */
package it.mahd.taxidriver.history;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.model.LichSuViModel;
import it.mahd.taxidriver.util.UtilView;

import java.util.List;

public class LichSuVITienAdapter extends RecyclerView.Adapter<LichSuViViewHolder> {

    private List<LichSuViModel> contactList;

    public LichSuVITienAdapter(List<LichSuViModel> contactList) {
        this.contactList = contactList;
    }

    @Override
    public void onBindViewHolder(LichSuViViewHolder contactViewHolder, int i) {

        LichSuViModel ci = contactList.get(i);
        contactViewHolder.txtTime.setText(UtilView.StringDateToTring(ci.getTime()));
        // The change amount is formatted with UtilView.getFormatNumble and given a " VND" suffix,
        // using the same formatter as the balance below.
        contactViewHolder.txtThayDoi.setText(UtilView.getFormatNumble().format(ci.getSoThayDoi())+" VND");
        if(ci.getSoThayDoi()>0)
            contactViewHolder.txtMoney.setText(UtilView.getFormatNumble().format(ci.getSoDuConLai())+" VND");
        else
            contactViewHolder.txtMoney.setText(UtilView.getFormatNumble().format(ci.getSoDuConLai())+" VND");
        contactViewHolder.txtNoiDung.setText(ci.getGhiChu());

    }


    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public LichSuViViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.lichsu_vi_item, viewGroup, false);

        return new LichSuViViewHolder(itemView);
    }


}
