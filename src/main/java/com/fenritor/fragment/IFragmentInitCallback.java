package com.fenritor.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * Lets the creator of a fragment initialise it without subclassing.
 */
public interface IFragmentInitCallback {
	/**
	 * Lets the creator set the fragment up without writing a subclass.
	 */
	public void onCreate(BaseFragmentRetainedView fragment, Bundle savedInstanceState);

	public void onMainViewCreated(BaseFragmentRetainedView fragment, Bundle savedInstanceState, View mainView);

	public void onAttachedToActivity(BaseFragmentRetainedView fragment);
}
