/*
 * Keeps a manager's context pointed at the activity most recently reported through numeric
 * lifecycle state codes. It also answers whether an alive activity is held and whether the app is
 * in the background.
 */
package com.fenritor.ui.app.kbase.core_app;

import android.app.Activity;
import android.content.Context;

import com.fenritor.activities.BaseActivity;
import com.fenritor.android.task.BaseManager;
import com.fenritor.ui.app.kbase.KBaseActivity;
import com.fenritor.ui.app.kbase.KUtils;

public abstract class BaseAppManager extends BaseManager {
	
	protected String TAG = getClass().getSimpleName();

	public BaseAppManager(Context context) {
		super(context);
	}
	
	/**
	 * Codes 1, 2 and 3 replace the context before any hook runs, so the hooks see the new
	 * activity. Codes 4 and 5 keep the paused or stopped activity as the context. Any other code
	 * does nothing.
	 */
	public void onActivityStateChanged(KBaseActivity activity, int state) {
		switch (state) {
		case 1:
			updateContext(activity);
			break;
		case 2:
			updateContext(activity);
			activityResumed(activity);
			break;
		case 3:
			updateContext(activity);
			activityStart(activity);
			break;
		case 4:
			activityPaused(activity);
			break;
		case 5:
			activityStopped(activity);
			break;
		default:
			break;
		}
	}
	
	public Activity getCurrentAliveActivity() {
		if (Activity.class.isInstance(mContext)) {
			if(KUtils.isAliveActivity(mContext)) {
				return (Activity) mContext;
			}
		}
		return null;
	}
	
	/**
	 * Returns the stored context in every branch, whether or not it is an alive activity.
	 */
	public Context getContext() {
		if (Activity.class.isInstance(mContext)) {
			if(KUtils.isAliveActivity(mContext)) {
				return mContext;
			} else {
				return mContext;
			}
		}
		return mContext;
	}
	
	/**
	 * No alive activity counts as background. An alive BaseActivity defers to its own paused flag.
	 * Any other alive activity counts as foreground.
	 */
	public boolean isAppInBackground() {
		Activity act = getCurrentAliveActivity();
		if (act == null) {
			// no activity found, so app is in background
			return true;
		} else if (BaseActivity.class.isInstance(act)) {
			return ((BaseActivity)act).isPausedActivity();
		}
		return false;
	}
	
	public void updateContext(Context context) {
		this.mContext = context;
	}
}
