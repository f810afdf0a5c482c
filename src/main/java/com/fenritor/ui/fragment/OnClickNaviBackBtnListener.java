package com.fenritor.ui.fragment;

import android.view.View;

/**
 * Click on the back button of the navigation bar; returns true when consumed (no going back).
 */
public interface OnClickNaviBackBtnListener {
	/**
	 * Return false to let the fragment go back as usual.
	 */
	public boolean onClickNaviBackButton(BaseNavigationChildFragment fragment, View backView);
}
