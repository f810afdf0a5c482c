package com.fenritor.ui.app.kbase;

import android.support.v4.app.Fragment;

import com.fenritor.ui.fragment.BaseNavigationChildFragment;

import java.util.List;

/**
 * A screen of a K application: a navigation child that reaches the KAppInterface of its hosting
 * KBaseActivity. Its body is a view (onCreateBodyView); no body fragment by default.
 */
public abstract class KBaseScreenFragment extends BaseNavigationChildFragment implements KAppInterface {

	@Override
	public KMainManager getMainManager() {
		// Needs a KBaseActivity host; see getMainActivity.
		return getMainActivity().getMainManager();
	}

	@Override
	public KSettingsManager getSettings() {
		return getMainManager().getSettingsManager();
	}

	@Override
	public KBaseActivity getMainActivity() {
		// The host has to be a KBaseActivity, or this cast throws.
		return (KBaseActivity) getActivity();
	}

	@Override
	public KActivityHelper getActivityHelper() {
		// The cast holds only when the activity's helper is a KActivityHelper; otherwise it
		// throws.
		return (KActivityHelper) getMainActivity().getActivityHelper();
	}

	@Override
	protected Fragment onCreateBodyFragment() {
		return null;
	}

	/**
	 * Called with the screen's whole list data after each update, so a screen can keep it (e.g. in
	 * one of its managers) beyond the life of its views. Keeps nothing by default.
	 */
	protected void backupData(List<?> data) {
	}
}
