/*
 * The fields are protected so an adapter in the same package can fill them while binding each
 * notification; the holder itself sets no text or images.
 */
package it.mahd.taxidriver.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.mahd.taxidriver.R;

/**
 * Looks up the views of one notification row (notification_cardview_item) once per inflated row.
 */
public class NotificationViewHolder extends RecyclerView.ViewHolder {
    protected ImageView imgType;
    protected TextView txtTitle;
    protected TextView txtContent;
    protected TextView txtSTT;
    protected TextView txtDate;

    public NotificationViewHolder(View view) {
        super(view);
        // A layout without one of these ids makes findViewById return null, the cast still passes,
        // and the failure only shows when that field is later used.
        imgType = (ImageView) view.findViewById(R.id.imgType);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtContent = (TextView) view.findViewById(R.id.txtContent);
        txtSTT = (TextView) view.findViewById(R.id.txtSTT);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
    }
}
