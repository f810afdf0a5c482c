/*
 * A fragment that has no UI and is retained across configuration changes, used to own the single
 * KMainManager for the hosting KBaseActivity. In onCreate it builds the default manager and lets
 * the activity replace it through KManagerInitCallback. It then forwards the fragment's start,
 * resume, pause, stop and destroy events to that manager, so the manager follows the activity's
 * lifecycle while surviving recreation.
 */
package com.fenritor.ui.app.kbase;

import android.content.Intent;
import android.os.Bundle;

import com.fenritor.fragment.BaseFragment;

public class KBackgroundFragment extends BaseFragment implements KAppInterface{
	private KMainManager mMainManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the fragment is retained, onCreate runs only once per instance, and the manager
		// it builds lives through activity recreation.
		setRetainInstance(true);
		mMainManager = onCreateMainManager();
		if(KManagerInitCallback.class.isInstance(getActivity())) {
			KMainManager customApp = ((KManagerInitCallback) getActivity()).onOverwriteDefaultKMainManager(mMainManager);
			// If the activity's replacement is null, a second default manager is built and used in
			// place of the first.
			mMainManager = customApp == null? onCreateMainManager() : customApp;
			((KManagerInitCallback) getActivity()).onMainManagerCreated(mMainManager, false);
		}
	}
	
	protected KMainManager onCreateMainManager() {
		return new KMainManager((KBaseActivity) getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The manager is destroyed only when the fragment itself is destroyed, which for a
		// retained fragment is when the activity finishes for good.
		if(mMainManager!=null)
			mMainManager.destroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(mMainManager!=null)
			mMainManager.activityStart(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mMainManager!=null)
			mMainManager.activityResumed(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mMainManager!=null)
			mMainManager.activityPaused(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(mMainManager!=null)
			mMainManager.activityStopped(getActivity());
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public KMainManager getMainManager() {
		return mMainManager;
	}

	@Override
	public KSettingsManager getSettings() {
		// This assumes onCreate has already built the manager.
		return mMainManager.getSettingsManager();
	}
	
	@Override
	public KBaseActivity getMainActivity() {
		return (KBaseActivity) getActivity();
	}
	@Override
	public KActivityHelper getActivityHelper() {
		return (KActivityHelper) getMainActivity().getActivityHelper();
	}
}
