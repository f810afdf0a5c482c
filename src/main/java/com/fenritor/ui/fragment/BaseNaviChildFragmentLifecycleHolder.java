/*
 * Lifecycle holder that extends the retained-view holder and implements the navigation-child
 * callback with an empty onBodyViewCreated.
 */
package com.fenritor.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenritor.fragment.BaseFragmentRetainedViewLifecycleHolder;

public class BaseNaviChildFragmentLifecycleHolder extends BaseFragmentRetainedViewLifecycleHolder
    implements IFragmentNaviChildLifecycleCallback{

    @Override
    public void onBodyViewCreated(BaseNavigationChildFragment fragment, Bundle savedInstanceState, View view) {
        
    }

}
