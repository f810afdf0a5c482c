package com.fenritor.ui.app.kbase;

/**
 * What every part of a K application reaches through its KBaseActivity: the main manager, the
 * settings, the activity and its dialog helper.
 */
public interface KAppInterface {
	public KMainManager getMainManager();

	public KSettingsManager getSettings();

	/**
	 * The hosting KBaseActivity; the other getters reach through it.
	 */
	public KBaseActivity getMainActivity();

	public KActivityHelper getActivityHelper();
}
