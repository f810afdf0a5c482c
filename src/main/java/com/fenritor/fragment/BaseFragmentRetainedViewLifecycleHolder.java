/*
 * A do-nothing adapter that adds an empty onMainViewCreated to the base lifecycle holder.
 */
package com.fenritor.fragment;

import android.os.Bundle;
import android.view.View;

public class BaseFragmentRetainedViewLifecycleHolder extends BaseFragmentLifecycleHolder implements
		IFragmentRetainedViewLifecycleCallback {

	@Override
	public void onMainViewCreated(BaseFragmentRetainedView fragment, Bundle savedInstanceState, View mainView) {
		
	}

}
