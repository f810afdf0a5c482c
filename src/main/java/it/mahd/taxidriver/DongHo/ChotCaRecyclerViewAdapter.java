/*
 * Binds a list of ChotCaItem shift summaries to rows inflated from chot_ca_model_item, one row per
 * item. onCreateViewHolder inflates a row and wraps it in a ChotCaViewHodel. onBindViewHolder then
 * fills its six text views with labelled Vietnamese text. The field holds the caller's list object
 * itself, so a caller that changes the list must notify the adapter.
 */
package it.mahd.taxidriver.DongHo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.history.ChotCaItem;
import it.mahd.taxidriver.util.UtilView;

import java.util.List;

public class ChotCaRecyclerViewAdapter extends RecyclerView.Adapter<ChotCaViewHodel> {
    
    private List<ChotCaItem> contactList;
    
    public ChotCaRecyclerViewAdapter(List<ChotCaItem> contactList){
        this.contactList = contactList;
    }
    
    @Override
    public int getItemCount(){
        return contactList.size();
    }
    
    @Override
    public void onBindViewHolder(ChotCaViewHodel contactViewHolder, int i){
        ChotCaItem ci = contactList.get(i);
        // Only the begin time is reformatted through UtilView. Total km, used km and shift time
        // are shown as their getters return them.
        contactViewHolder.txtBeginTime.setText("Vào ca: " + UtilView.StringDateToTring1(ci.getBeginTime()));
        contactViewHolder.txtKm.setText( "Tổng Km : "+ci.getKm());
        contactViewHolder.txtKmCoKhach.setText("Km sử dụng "+ci.getKmSudung());
        contactViewHolder.txtThoiGian.setText( "Thời gian ca: "+ci.getTimeTrongCuoc());
        contactViewHolder.txtSoCuoc.setText("Số cuốc: "+ UtilView.getFormatNumble().format(ci.getSoCuoc()));
        contactViewHolder.txtTien.setText(UtilView.getFormatNumble1().format(ci.getMoney())+" VND");
    }

    @Override
    public ChotCaViewHodel onCreateViewHolder(ViewGroup viewGroup, int i){
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chot_ca_model_item, viewGroup, false);
        
        return new ChotCaViewHodel(itemView);
    }
}
