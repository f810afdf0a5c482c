package com.fenritor.activities;

import android.content.Intent;

/**
 * Receives the activity results of a {@link BaseActivity}; returns true when the result was handled.
 */
public interface OnActivityResultListener {
	/**
	 * requestCode tells apart the requests whose results arrive here.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
