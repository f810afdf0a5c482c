/*
 * A do-nothing implementation of the fragment lifecycle callback interface. Every method has an
 * empty body, so a subclass overrides only the events it cares about. Each callback receives the
 * BaseFragment that raised it, plus the framework arguments for that lifecycle step.
 */
package com.fenritor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public class BaseFragmentLifecycleHolder implements IFragmentLifecyleCallback {

	@Override
	public void onAttach(BaseFragment fragment, Activity activity) {
		
	}

	@Override
	public void onCreate(BaseFragment fragment, Bundle savedInstanceState) {
		
	}

	@Override
	public void onViewCreated(BaseFragment fragment, View view, Bundle savedInstanceState) {
		
	}

	@Override
	public void onConfigurationChanged(BaseFragment fragment, Configuration newConfig) {
		
	}

	@Override
	public void onResume(BaseFragment fragment) {
		
	}

	@Override
	public void onPause(BaseFragment fragment) {
		
	}

	@Override
	public void onActivityResult(BaseFragment fragment, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onStart(BaseFragment fragment) {
		
	}

	@Override
	public void onStop(BaseFragment fragment) {
		
	}

	@Override
	public void onDestroy(BaseFragment fragment) {
		
	}

	@Override
	public void onViewStateRestored(BaseFragment fragment, Bundle savedInstanceState) {
		
	}
	
}
