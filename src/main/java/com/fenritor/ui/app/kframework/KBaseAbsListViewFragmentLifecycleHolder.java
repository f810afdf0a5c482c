/*
 * Gives a do-nothing list lifecycle callback on top of the navigation child holder, so subclasses
 * override only the list hooks they need.
 */
package com.fenritor.ui.app.kframework;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fenritor.ui.fragment.BaseNaviChildFragmentLifecycleHolder;

public class KBaseAbsListViewFragmentLifecycleHolder extends BaseNaviChildFragmentLifecycleHolder implements
        IFragmentAbsListViewLifecycleCallback<AbsListView>{

    /**
     * The fragment calls this for each registered callback when onAdapterViewCreated runs.
     */
    @Override
    public void onAdapterViewCreated(KBaseAbsListViewFragment<?, ?, ?> mFragment, Bundle savedInstanceState,
                                     AbsListView mAdapterView) {

    }

    @Override
    public void onAdapterCreated(KBaseAbsListViewFragment<?, ?, ?> mFragment, BaseAdapter mAdapter) {

    }
}
