package com.fenritor.ui.app.kbase;

/**
 * Tab selection, forwarded to the screen on top of a tab's stack.
 */
public interface KOnTabChangeListener {
	public void onTabSelected(String tabId);

	/**
	 * Called for the tab being left, with the id it was selected with.
	 */
	public void onTabUnselected(String tabId);
}
