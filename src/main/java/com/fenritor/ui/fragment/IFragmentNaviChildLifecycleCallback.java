package com.fenritor.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenritor.fragment.IFragmentRetainedViewLifecycleCallback;

/**
 * Lifecycle callback that also hears when the body view of a navigation child is created.
 */
public interface IFragmentNaviChildLifecycleCallback extends IFragmentRetainedViewLifecycleCallback {
	/**
	 * view is the body view just created, as in IFragmentNaviChildInitCallback.
	 */
	public void onBodyViewCreated(BaseNavigationChildFragment fragment, Bundle savedInstanceState, View view);
}
