package com.fenritor.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * Lifecycle callback that also hears when the retained main view is created.
 */
public interface IFragmentRetainedViewLifecycleCallback extends IFragmentLifecyleCallback {
	/**
	 * Called in addition to the inherited lifecycle events.
	 */
	public void onMainViewCreated(BaseFragmentRetainedView fragment, Bundle savedInstanceState, View mainView);
}
