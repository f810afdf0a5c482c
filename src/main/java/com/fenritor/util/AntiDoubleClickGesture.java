package com.fenritor.util;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Swallows a second click that follows the first too quickly (a double tap on a back button would
 * otherwise go back twice). It works whatever click listener is set later: after each click the
 * view reports TYPE_VIEW_CLICKED, then it stays disabled for ANTI_DOUBLE_CLICK_TIME ms.
 */
public class AntiDoubleClickGesture {

	public static final long ANTI_DOUBLE_CLICK_TIME = 500;

	public static void antiDoubleClick(View view) {
		if (view == null) {
			return;
		}
		// This replaces any accessibility delegate the view already had.
		view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public void sendAccessibilityEvent(final View host, int eventType) {
				super.sendAccessibilityEvent(host, eventType);
				// The isEnabled check keeps a click that arrives while the view is disabled from
				// posting a second re-enable. The event is still sent first.
				if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && host.isEnabled()) {
					host.setEnabled(false);
					host.postDelayed(new Runnable() {
						@Override
						public void run() {
							host.setEnabled(true);
						}
					}, ANTI_DOUBLE_CLICK_TIME);
				}
			}
		});
	}
}
