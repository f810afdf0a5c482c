package it.mahd.taxidriver.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import it.mahd.taxidriver.model.FragmentDrawer;

/**
 * Reports taps and long presses on the rows of a RecyclerView, with the row's view and its
 * adapter position: the drawer's touch listener, under the name the list screens use.
 */
public class RecyclerTouchListener extends FragmentDrawer.RecyclerTouchListener {

    /**
     * Adds nothing to the drawer's ClickListener; the list screens use this name for it.
     */
    public interface ClickListener extends FragmentDrawer.ClickListener {
    }

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, ClickListener clickListener) {
        super(context, recyclerView, clickListener);
    }
}
