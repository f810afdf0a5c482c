package com.fenritor.ui.app.kbase;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers of the K framework: network state, activity state and the soft keyboard.
 */
public class KUtils {

	public static boolean isConnectedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, both give false.
		return info != null && info.isConnected();
	}

	/**
	 * True when the context is an activity that can still show windows (not finishing, not destroyed).
	 */
	public static boolean isAliveActivity(Context context) {
		if (!(context instanceof Activity)) {
			return false;
		}
		Activity activity = (Activity) context;
		// Activity.isDestroyed exists from API 17 on.
		return !activity.isFinishing() && !activity.isDestroyed();
	}

	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			// Without a focused view the decor view's window token is used, so the keyboard can
			// still be hidden.
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
