package com.fenritor.ui.app.kbase;

/**
 * Implemented by a KBaseActivity that supplies its own KMainManager (null keeps the default) and
 * wants to know when the manager is ready (retain = kept from a previous activity instance).
 */
public interface KManagerInitCallback {
	/**
	 * Return defaultManager, or null, to keep the default; return another manager to use that one.
	 */
	public KMainManager onOverwriteDefaultKMainManager(KMainManager defaultManager);

	public void onMainManagerCreated(KMainManager mainManager, boolean retain);
}
