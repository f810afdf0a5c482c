package com.fenritor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fenritor.fragment.IFragmentCustomizer;

/**
 * Customiser of a navigation child: may supply the body view and the navigation bar (null keeps
 * the fragment's own).
 */
public interface IFragmentNaviChildCustomizer extends IFragmentCustomizer {
	/**
	 * Return null to keep the fragment's own body view.
	 */
	public View onCreateBodyView(BaseNavigationChildFragment fragment, LayoutInflater inflater, Bundle savedInstanceState);

	public NavigationBarViewHolder onCreateNavigationBar(BaseNavigationChildFragment fragment);

	/**
	 * Called once the body view exists, whichever side made it.
	 */
	public void onBodyViewCreated(BaseNavigationChildFragment fragment, Bundle savedInstanceState, View bodyView);
}
