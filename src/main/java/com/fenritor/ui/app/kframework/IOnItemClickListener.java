package com.fenritor.ui.app.kframework;

import android.view.View;
import android.widget.AbsListView;

/**
 * Click on an item of a list screen, with the item's data; position does not count header views.
 */
public interface IOnItemClickListener<T> {
    /**
     * data is the item at position; id is the adapter's row id.
     */
    public void onItemClick(AbsListView parent, View view, int position, T data, long id);
}
