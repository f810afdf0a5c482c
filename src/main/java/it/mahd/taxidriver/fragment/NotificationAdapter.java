/*
 * onCreateViewHolder inflates notification_cardview_item into a NotificationViewHolder.
 * onBindViewHolder then chooses the icon, title and text source from the model's type, and fills
 * in the number and date fields.
 */
package it.mahd.taxidriver.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.model.MessageImageModel;
import it.mahd.taxidriver.util.UtilView;

import java.util.List;

/**
 * Lists notifications with a type icon, title, content and date.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    /**
     * Kept by reference, and its size is the item count, so the caller must notify the adapter
     * after changing the list.
     */
    private List<MessageImageModel> messageList;

    public NotificationAdapter(List<MessageImageModel> messageList) {
        this.messageList = messageList;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_cardview_item, parent, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        MessageImageModel messageImageModel = messageList.get(position);
        // Type 0 takes its text from getContent, while types 1 and 3 take it from getNote.
        int type = messageImageModel.getType();

        // Only types 0, 1 and 3 have an icon and text; any other type is shown with them cleared.
        switch (type) {
            case 0:
                holder.imgType.setImageResource(R.drawable.ic_txt);
                holder.txtTitle.setText("Thông báo");
                holder.txtContent.setText(messageImageModel.getContent());
                break;
            case 1:
                holder.imgType.setImageResource(R.drawable.ic_picture);
                holder.txtTitle.setText("Thông báo hình ảnh");
                holder.txtContent.setText(messageImageModel.getNote());
                break;
            case 3:
                holder.imgType.setImageResource(R.drawable.ic_picture);
                holder.txtTitle.setText("Thông báo HTML");
                holder.txtContent.setText(messageImageModel.getNote());
                break;
            default:
                // Clearing matters because view holders are recycled; without it, a reused card
                // would keep the previous item's icon and text.
                holder.imgType.setImageDrawable(null);
                holder.txtTitle.setText("");
                holder.txtContent.setText("");
                break;
        }

        // The shown number is the model id plus one, so id 0 shows 1.
        holder.txtSTT.setText(String.valueOf(messageImageModel.getId() + 1));
        // The raw time string is reformatted by UtilView.StringDateToTring before it is shown.
        holder.txtDate.setText(UtilView.StringDateToTring(messageImageModel.getTime()));

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }
}
