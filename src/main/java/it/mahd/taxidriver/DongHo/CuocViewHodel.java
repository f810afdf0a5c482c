/*
 * Holds the six TextViews of one trip row, looked up once in the constructor so
 * CuocRecyclerViewAdapter can set text on each bind without searching the view again. The distance
 * field maps to R.id.txtDistanceHistory, and the other ids match their field names.
 */
package it.mahd.taxidriver.DongHo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import it.mahd.taxidriver.R;

public class CuocViewHodel extends RecyclerView.ViewHolder {
    protected TextView txtIdCuoc;
    protected TextView txtBeginTime;
    protected TextView txtEndTime;
    protected TextView txtMoney;
    protected TextView txtDistance;
    protected TextView txtTimeWait;
    
    public CuocViewHodel(View view){
        super(view);
        txtIdCuoc = (TextView) view.findViewById(R.id.txtIdCuoc);
        txtBeginTime = (TextView) view.findViewById(R.id.txtBeginTime);
        txtEndTime = (TextView) view.findViewById(R.id.txtEndTime);
        txtMoney = (TextView) view.findViewById(R.id.txtMoney);
        txtDistance = (TextView) view.findViewById(R.id.txtDistanceHistory);
        txtTimeWait = (TextView) view.findViewById(R.id.txtTimeWait);
    }
}
