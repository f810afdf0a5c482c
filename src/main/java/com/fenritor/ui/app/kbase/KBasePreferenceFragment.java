/*
 * A preference-screen fragment base that gives preference UIs the same KAppInterface access as
 * other K framework fragments. It keeps the hosting KBaseActivity from onAttach and reaches the
 * main manager, settings and activity helper through it. It paints the main view with the common
 * base-screen color, provides no body fragment, and sends fragment replacement to a
 * PageNavigationFragment navigation controller.
 */
package com.fenritor.ui.app.kbase;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.preference.PreferenceFragment;
import android.view.View;

import com.fenritor.R;
import com.fenritor.fragment.BaseFragment;
import com.fenritor.fragment.FragmentTransitionController;
import com.fenritor.ui.fragment.PageNavigationFragment;

public abstract class KBasePreferenceFragment extends PreferenceFragment implements KAppInterface {
	private KBaseActivity mMainActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any host that is not a KBaseActivity fails this cast. Every accessor below depends on
		// this field, so they work only after attach.
		mMainActivity = (KBaseActivity) activity;

	}
	
	@Override
	public KMainManager getMainManager() {
		return mMainActivity.getMainManager();
	}

	@Override
	public KActivityHelper getActivityHelper() {
		return (KActivityHelper) getMainActivity().getActivityHelper();
	}

	@Override
	public KBaseActivity getMainActivity() {
		return mMainActivity;
	}

	@Override
	public KSettingsManager getSettings() {
		return getMainManager().getSettingsManager();
	}
	
	@Override
	protected void onMainViewCreated(Bundle savedInstanceState, View mainView) {
		// The background color is set before super.onMainViewCreated runs.
		mainView.setBackgroundColor(getResources().getColor(R.color.comm_main_basescreen_fragment_color));
		super.onMainViewCreated(savedInstanceState, mainView);
	}
	
	@Override
	protected Fragment onCreateBodyFragment() {
		return null;
	}
	
	public void replaceFragment(BaseFragment fragment, int containerId) {
		FragmentTransitionController controller = getNavigationController();
		// The replacement is done only when the navigation controller is a PageNavigationFragment;
		// otherwise the call does nothing.
		if(controller!=null && (controller instanceof PageNavigationFragment))
		((PageNavigationFragment)controller).replaceFragment(fragment, containerId);
	}
}
