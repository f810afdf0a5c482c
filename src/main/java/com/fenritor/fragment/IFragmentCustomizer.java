/*
 * Hooks that let outside code shape a BaseFragmentRetainedView at its lifecycle steps. Each call
 * receives the fragment it concerns, so one customizer can serve several fragments.
 */
package com.fenritor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Customises a fragment from outside: a non-null view from onCreateMainView replaces the
 * fragment's own main view.
 */
public interface IFragmentCustomizer {
	public void onCreate(BaseFragmentRetainedView fragment, Bundle savedInstanceState);

	/**
	 * A null return leaves the fragment's own main view in place.
	 */
	public View onCreateMainView(BaseFragmentRetainedView fragment, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	public void onMainViewCreated(BaseFragmentRetainedView fragment, Bundle savedInstanceState, View mainView);

	public void onAttachedToActivity(BaseFragmentRetainedView fragment);

	public void onResume(BaseFragmentRetainedView fragment);

	public void onPause(BaseFragmentRetainedView fragment);

	/**
	 * Last hook, so a good place for the customizer to drop what it holds for this fragment.
	 */
	public void onDestroy(BaseFragmentRetainedView fragment);
}
