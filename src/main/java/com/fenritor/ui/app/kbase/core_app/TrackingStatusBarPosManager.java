package com.fenritor.ui.app.kbase.core_app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Window;

import com.fenritor.ui.app.kbase.KBaseActivity;
import com.fenritor.ui.app.kbase.KSettingsManager;
import com.fenritor.util.Log;

/**we need to find position of status bar (top or bottom of screen) by checking the visible display frame
 * of the current alive activity, and save it to settings*/
public class TrackingStatusBarPosManager extends BaseAppManager {

	public static final int POS_NOT_TRACK = -1;
	public static final int POS_TOP = 0;
	public static final int POS_BOTTOM = 1;
	private static final String KEY_STATUSBAR_POS = "KEY_STATUSBAR_POS";
	private static final String KEY_STATUSBAR_TRACKING_POS = "KEY_STATUSBAR_TRACKING_POS";

	/**
	 * Delay in milliseconds before the check runs, that is 3 seconds, not the 1 second given in
	 * the log messages.
	 */
	private static final long TRACK_DELAY = 3000;

	private boolean mIsTracking = false;

	private Runnable mTrackingRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Log.d(TAG, "[after delay 1s of tracking status bar position, we check status bar position now]");
				Activity currentAliveActivity = getCurrentAliveActivity();
				// Marking the position as not tracked makes the next resume schedule another
				// check.
				if (currentAliveActivity == null) {
					Log.w(TAG, "current there is no alive activity for tracking, cancel and retry later");
					saveTrackedStatusBarPosition(mContext, false);
					return;
				}
				// get values for tracking
				Rect rectangle = new Rect();
				Window window = ((Activity) currentAliveActivity).getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
				// An empty frame means the window is not laid out yet, so nothing is decided.
				if (rectangle.height() > 0 && rectangle.width() > 0) {
					int statusBarInBottom = POS_NOT_TRACK;
					// A visible frame that starts below the screen top has something above it,
					// taken as a top status bar. A top of 0 is read as bottom, and a negative top
					// stays POS_NOT_TRACK.
					if (rectangle.top > 0) {
						statusBarInBottom = POS_TOP;
					} else if (rectangle.top == 0) {
						statusBarInBottom = POS_BOTTOM;
					}
					Log.d(TAG, "[tracking status bar position finish] our window rectangle: " + rectangle
							+ ", statusBarInBottom: " + statusBarInBottom);
					saveTrackedStatusBarPosition(mContext, true);
					saveStatusBarPosition(mContext, statusBarInBottom);
				} else {
					Log.w(TAG, "DecorView rectangle still empty height and width, tracking false");
					saveTrackedStatusBarPosition(mContext, false);
				}
			} catch (Exception e) {
				Log.printStackTrace(e);
			} finally {
				// The flag is cleared even on an exception, so a later resume can schedule again.
				mIsTracking = false;
			}
		}
	};

	private Handler mHandler = new Handler();

	public TrackingStatusBarPosManager(Context context) {
		super(context);
	}

	@Override
	public void onActivityStateChanged(KBaseActivity activity, int state) {
		super.onActivityStateChanged(activity, state);
		switch (state) {
		case 2:
			// Tracking is skipped only when a top position was already stored. A bottom result is
			// checked again on every resume, since a top of 0 can also mean no status bar.
			if (isTrackedStatusBarPosition(mContext) && !isStatusBarAtBottom(mContext)) {
				// already tracked and status bar is not at the bottom so nothing to do
				return;
			}
			// start tracking to check again
			startTracking();
			break;

		case 4:
			// already paused, so cancel tracking, we'll update later
			cancelTracking();
			break;
		}
	}

	/** cancel pending tracking request if any */
	public void cancelTracking() {
		// A null token removes every pending message on this handler, not only the tracking
		// runnable.
		mHandler.removeCallbacksAndMessages(null);
		mIsTracking = false;
	}

	/**
	 * start tracking status bar position after a delay, unless a tracking request is already pending
	 * */
	public void startTracking() {
		// Ensures at most one pending check. The flag is cleared when the check runs or is
		// cancelled.
		if (mIsTracking) {
			// already tracking so not send request at the moment
			return;
		}
		Log.d(TAG, "[startTracking status bar position with delay 1s]");
		mIsTracking = true;
		mHandler.removeCallbacks(mTrackingRunnable);
		mHandler.postDelayed(mTrackingRunnable, TRACK_DELAY);
	}

	@Override
	protected void onDestroy() {
		cancelTracking();
	}

	public static void saveStatusBarPosition(Context context, int statusBarInBottom) {
		KSettingsManager.getInstance(context).trackValue(KEY_STATUSBAR_POS, statusBarInBottom);
	}
	public static boolean isStatusBarAtBottom(Context context) {
		// Returns false when no position has ever been saved.
		return KSettingsManager.getInstance(context).getValue(KEY_STATUSBAR_POS, -1) == POS_BOTTOM;
	}

	public static void saveTrackedStatusBarPosition(Context context, boolean isTracked) {
		KSettingsManager.getInstance(context).trackValue(KEY_STATUSBAR_TRACKING_POS, isTracked);
	}

	public static boolean isTrackedStatusBarPosition(Context context) {
		return KSettingsManager.getInstance(context).getValue(KEY_STATUSBAR_TRACKING_POS, false);
	}
}
