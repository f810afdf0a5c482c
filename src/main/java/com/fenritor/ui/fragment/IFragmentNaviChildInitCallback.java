package com.fenritor.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenritor.fragment.IFragmentInitCallback;

/**
 * Init callback of a navigation child: also told when its body view is created.
 */
public interface IFragmentNaviChildInitCallback extends IFragmentInitCallback {
	/**
	 * The same step as the customiser's onBodyViewCreated, given to init callbacks.
	 */
	public void onBodyViewCreated(BaseNavigationChildFragment fragment, Bundle savedInstanceState, View bodyView);
}
