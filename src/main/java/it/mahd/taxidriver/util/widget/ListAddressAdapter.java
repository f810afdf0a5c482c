/*
 * Shows an ordered list of Location stops as numbered rows, each with a check button, and
 * optionally marks one selected row with an arrow icon. The adapter holds the caller's list by
 * reference. When a check button is toggled, the new state is written into that list's isSuccess
 * flag, and the whole list is passed to the callback. Each getView rebuilds the row's state from
 * the model, so recycled rows show the right stop.
 */
package it.mahd.taxidriver.util.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.model.Location;

import java.util.List;

public class ListAddressAdapter extends BaseAdapter {


    private List<Location> list;
    private LayoutInflater layoutInflater;
    private boolean isGrid;

    private CallbackAddAddress callback;

    public interface CallbackAddAddress {
        /**
         * isDeleted is the opposite of the new checked state: unchecking a checked row stores
         * false in isSuccess and passes true here.
         */
        void onCheckButton(int position, List<Location> list, boolean isDeleted);

    }

    /**
     * selected is the row index that shows the arrow icon.
     */
    public ListAddressAdapter(Context aContext, List<Location> list, int selected, CallbackAddAddress callback) {
        layoutInflater = LayoutInflater.from(aContext);
        this.isGrid = isGrid;
        this.list = list;
        this.selected = selected;
        this.callback = callback;
    }

    /**
     * selected keeps its default of -1, so no row shows the arrow.
     */
    public ListAddressAdapter(Context aContext, List<Location> list, CallbackAddAddress callback) {
        layoutInflater = LayoutInflater.from(aContext);
        this.isGrid = isGrid;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * -1 means no selection. The field initializer runs before a constructor body, so the first
     * constructor's assignment replaces it.
     */
    private int selected = -1;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
      
        final ViewHolder viewHolder;


        // A recycled row reuses the child views cached in its tag instead of looking them up
        // again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_add_address_navigation, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.txt_end_address);
            viewHolder.txtNumber = (TextView) convertView.findViewById(R.id.txtNumber);
            viewHolder.icArrow = (ImageView) convertView.findViewById(R.id.icSelect);
            viewHolder.btnCheck = (ImageButton) convertView.findViewById(R.id.btnCheck);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final Context aContext = parent.getContext();


        Location place = list.get(position);
        viewHolder.textView.setText(place.getAddr());
        // Numbers are 1-based: position 0 shows "1".
        viewHolder.txtNumber.setText(String.valueOf(position + 1));

        // The button's tag holds its checked state as a Boolean, which the listener reads and
        // flips. The value set here is overwritten below from the model.
        viewHolder.btnCheck.setTag(false);
        // The listener is replaced on every bind, so a recycled row never acts on the position it
        // showed before.
        viewHolder.btnCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!(Boolean) viewHolder.btnCheck.getTag()) {
                    viewHolder.btnCheck.setImageDrawable(aContext.getResources().getDrawable(R.drawable.ic_check_button));
                    viewHolder.btnCheck.setTag(true);
                } else {
                    viewHolder.btnCheck.setImageDrawable(aContext.getResources().getDrawable(R.drawable.ic_uncheck_button));
                    viewHolder.btnCheck.setTag(false);
                }
                // Storing the state in the model lets the row restore it the next time it is
                // bound, after scrolling.
                list.get(position).isSuccess = (Boolean) viewHolder.btnCheck.getTag();

                callback.onCheckButton(position, list, !((Boolean) viewHolder.btnCheck.getTag()));
            }
        });

        if (selected >= 0 && selected == position) {
            viewHolder.icArrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icArrow.setVisibility(View.INVISIBLE);
        }

        // Hide the connector lines above the first and below the last stop
        if(position == 0){
            convertView.findViewById(R.id.img1).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.img1).setVisibility(View.VISIBLE);
        }
        // In a one-item list, position 0 is both first and last, so both connector images are
        // hidden.
        if(position == list.size() - 1){
            convertView.findViewById(R.id.img2).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.img2).setVisibility(View.VISIBLE);
        }

        // The model's isSuccess decides the icon and tag, so the state follows the stop and not
        // the recycled view.
        if(list.get(position).isSuccess) {
            viewHolder.btnCheck.setImageDrawable(aContext.getResources().getDrawable(R.drawable.ic_check_button));
            viewHolder.btnCheck.setTag(true);
        }else{
            viewHolder.btnCheck.setImageDrawable(aContext.getResources().getDrawable(R.drawable.ic_uncheck_button));
            viewHolder.btnCheck.setTag(false);
        }
        return convertView;
    }



    /**
     * Caches the row's child views once per inflated view. The connector images img1 and img2 are
     * not cached and are looked up on each bind.
     */
    static class ViewHolder {
         TextView textView;
        ImageView icArrow;
        TextView txtNumber;
        ImageButton btnCheck;
        
        ImageView imageView;
    }


}
