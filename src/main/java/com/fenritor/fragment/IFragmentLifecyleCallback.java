/*
 * Mirrors a BaseFragment's lifecycle and activity-result calls as one listener interface. The
 * fragment comes first in each call, so one callback registered on several fragments can tell
 * which one raised the event.
 */
package com.fenritor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

/**
 * Lifecycle events of a {@link BaseFragment}, delivered to callbacks registered with
 * registerLifecycleCallback.
 */
public interface IFragmentLifecyleCallback {
	public void onAttach(BaseFragment fragment, Activity activity);

	/**
	 * As with the platform's fragment callbacks, savedInstanceState is null on a first creation
	 * with no saved state.
	 */
	public void onCreate(BaseFragment fragment, Bundle savedInstanceState);

	public void onViewCreated(BaseFragment fragment, View view, Bundle savedInstanceState);

	public void onConfigurationChanged(BaseFragment fragment, Configuration newConfig);

	public void onResume(BaseFragment fragment);

	public void onPause(BaseFragment fragment);

	public void onActivityResult(BaseFragment fragment, int requestCode, int resultCode, Intent data);

	public void onStart(BaseFragment fragment);

	public void onStop(BaseFragment fragment);

	public void onDestroy(BaseFragment fragment);

	/**
	 * Comes after the view exists, so restored state can be applied to it here.
	 */
	public void onViewStateRestored(BaseFragment fragment, Bundle savedInstanceState);
}
