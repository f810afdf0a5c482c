/*
 * Holds one list row's six text views, looked up once when the row is created so that later
 * binding can fill them without searching the view tree again.
 */
package it.mahd.taxidriver.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import it.mahd.taxidriver.R;

public class LichSuViViewHolder extends RecyclerView.ViewHolder {
    protected TextView txtTime;
    protected TextView txtPhone;
    protected TextView txtThayDoi;
    protected TextView txtMoney;
    protected TextView txtPromotionMoney;
    protected TextView txtNoiDung;

	/**
	 * Each lookup searches only itemView's own subtree; an id missing from the row layout yields
	 * null, which the cast accepts, so that field stays null.
	 */
	public LichSuViViewHolder(View itemView) {
        super(itemView);
        txtTime = (TextView) itemView.findViewById(R.id.txtTimeViTien);
        txtPhone = (TextView) itemView.findViewById(R.id.txt_phone_history);
        txtThayDoi = (TextView) itemView.findViewById(R.id.txtThayDoi);
        txtMoney = (TextView) itemView.findViewById(R.id.txt_money_vitien);
        txtPromotionMoney = (TextView) itemView.findViewById(R.id.txt_promotion_history);
        txtNoiDung = (TextView) itemView.findViewById(R.id.txt_noidung);
    }

}
