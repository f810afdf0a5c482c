/*
 * Holds the six TextViews of one shift-summary row, looked up once in the constructor so
 * ChotCaRecyclerViewAdapter can set text on each bind without searching the view again. The fields
 * are protected, so the adapter in the same package can reach them.
 */
package it.mahd.taxidriver.DongHo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import it.mahd.taxidriver.R;

public class ChotCaViewHodel extends RecyclerView.ViewHolder {
    protected TextView txtBeginTime;
    protected TextView txtKm;
    protected TextView txtKmCoKhach;
    protected TextView txtThoiGian;
    protected TextView txtSoCuoc;
    protected TextView txtTien;

    public ChotCaViewHodel(View view){
        super(view);
        txtBeginTime = (TextView) view.findViewById(R.id.txtBeginTime);
        txtKm = (TextView) view.findViewById(R.id.txtKm);
        txtKmCoKhach = (TextView) view.findViewById(R.id.txtKmCoKhach);
        // The shift-time field maps to R.id.txtTime and the money field to R.id.txtMoney; the
        // other ids match their field names.
        txtThoiGian = (TextView) view.findViewById(R.id.txtTime);
        txtSoCuoc = (TextView) view.findViewById(R.id.txtSoCuoc);
        txtTien = (TextView) view.findViewById(R.id.txtMoney);
    }
}
