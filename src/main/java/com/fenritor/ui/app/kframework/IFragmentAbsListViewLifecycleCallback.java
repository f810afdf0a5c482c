package com.fenritor.ui.app.kframework;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fenritor.ui.fragment.IFragmentNaviChildLifecycleCallback;

/**
 * Lifecycle callback of a list screen: also told when the list view and its adapter are created.
 */
public interface IFragmentAbsListViewLifecycleCallback<A extends AbsListView> extends IFragmentNaviChildLifecycleCallback {
    /**
     * Told once the list view is made, with the saved state it was built from.
     */
    public void onAdapterViewCreated(KBaseAbsListViewFragment<?, ?, ?> mFragment, Bundle savedInstanceState,
                                     A mAdapterView);

    /**
     * The adapter comes as a plain BaseAdapter; cast it to the screen's own adapter type.
     */
    public void onAdapterCreated(KBaseAbsListViewFragment<?, ?, ?> mFragment, BaseAdapter mAdapter);
}
