package com.fenritor.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment stack: open, replace and go back through child fragments. Animation ids of -1 mean
 * "none"; objectData is handed to the fragment that becomes the top one.
 */
public interface FragmentTransitionController {
	public Fragment getCurrentChildFragmentOnStack();

	public void openNextFragment(Fragment fragment);

	public void openNextFragment(int requestCode, Fragment fragment);

	/**
	 * Pass -1 for any animation that should not play.
	 */
	public void openNextFragment(int requestCode, Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim,
			int popExitAnim);

	public void openNextFragment(Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim);

	public void replaceFragment(Fragment fragment);

	public void replaceFragment(Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim);

	public void replaceTopFragment(Fragment fragment);

	public void replaceTopFragment(Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim);

	/**
	 * objectData goes to the fragment that becomes the top one after going back.
	 */
	public boolean backToPreviousFragment(Object objectData, boolean nextDisallowTransition);

	public boolean backToRootFragment(Object objectData, boolean immediate);

	public boolean backToFragment(Class<?> fragmentClass, Object objectData);
}
