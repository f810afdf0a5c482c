package com.fenritor.fragment;

import android.view.View;

/**
 * A click routed to a fragment; returns true when consumed.
 */
public interface OnCickOnFragmentView {
	public boolean onClickOnView(BaseFragment fragment, View v);
}
