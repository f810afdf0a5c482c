/*
 * Declares the hooks a list screen's customiser implements on top of the navigation-child ones:
 * item clicks and long clicks, notice when the list view and adapter are created, the choice to
 * bind the adapter itself, and calls around each item view update. All are typed by item data T,
 * list view A and adapter K.
 */
package com.fenritor.ui.app.kframework;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fenritor.ui.fragment.IFragmentNaviChildCustomizer;
import com.fenritor.views.adapter.BaseItemViewHolder;

/**
 * Customiser of a list screen: item clicks, adapter binding (true = done by the customiser) and
 * the item view updates of its adapter.
 */
public interface IFragmentAbsListViewCustomizer<T, A extends AbsListView, K extends BaseAdapter> extends IFragmentNaviChildCustomizer {
    public void onItemClick(A adapterView, View view, int position, T data, long id);

    public boolean onItemLongClick(A adapterView, View view, int position, T data, long id);

    /**
     * The fragment is typed with wildcards, so one customiser can serve any
     * KBaseAbsListViewFragment whatever its type arguments.
     */
    public void onAdapterViewCreated(KBaseAbsListViewFragment<?, ?, ?> mFragment, Bundle savedInstanceState,
                                     A mAdapterView);

    public void onAdapterCreated(KBaseAbsListViewFragment<?, ?, ?> mFragment, K mAdapter);

    public boolean onSetupAdapterToAdapterView(A adapterView, K mAdapter);

    public void onReuseItemViewHolder(int itemPosition, BaseItemViewHolder<T> mViewHolder, K mAdapter);

    public void onStartUpdateItemView(T itemData, int itemPosition, BaseItemViewHolder<T> mViewHolder, K mAdapter);

    public void onFinishUpdateItemView(T itemData, int itemPosition, BaseItemViewHolder<T> mViewHolder, K mAdapter);
}
