/*
 * Binds a list of CuocModel trips to rows inflated from cuoc_viewhodel, one row per trip, through
 * CuocViewHodel. CuocTrongCa passes in its own listCuoc and edits that list in place, then
 * notifies this adapter. The adapter is wrapped in a SimpleSectionedRecyclerViewAdapter, so the
 * position given to onBindViewHolder is an index into the trip list.
 */
package it.mahd.taxidriver.DongHo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.model.CuocModel;
import it.mahd.taxidriver.util.UtilView;

import java.util.List;

public class CuocRecyclerViewAdapter extends RecyclerView.Adapter<CuocViewHodel> {
    
    private List<CuocModel> contactList;
    
    public CuocRecyclerViewAdapter(List<CuocModel> contactList){
        this.contactList = contactList;
    }
    
    @Override
    public int getItemCount(){
        return contactList.size();
    }
    
    @Override
    public void onBindViewHolder(CuocViewHodel contactViewHolder, int i){
        CuocModel ci = contactList.get(i);
        contactViewHolder.txtIdCuoc.setText("ID: "+String.valueOf(ci.getStt()));
        contactViewHolder.txtBeginTime.setText("Từ: "+ci.getBeginTime());
        contactViewHolder.txtEndTime.setText("Đến "+ci.getEndTime());
        contactViewHolder.txtTimeWait.setText("Thời gian chờ: "+ci.getTimewait());
        // Money and distance share the getFormatNumble1 pattern. The id uses String.valueOf, and
        // the times are shown as stored.
        contactViewHolder.txtMoney.setText(UtilView.getFormatNumble1().format(ci.getMoney()) + " VND");
        contactViewHolder.txtDistance.setText( UtilView.getFormatNumble1().format(ci.getCuocKm()) + " Km");
    }
    
    @Override
    public CuocViewHodel onCreateViewHolder(ViewGroup viewGroup, int i){
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cuoc_viewhodel, viewGroup, false);
        
        return new CuocViewHodel(itemView);
    }
}
