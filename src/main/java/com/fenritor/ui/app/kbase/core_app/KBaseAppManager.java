/*
 * Root app manager that passes lifecycle events, destruction and reset on to the child managers it
 * holds. performCreate must run first: it builds and registers the status bar tracker before
 * calling the subclass onCreate, so subclass code can register further managers alongside it. Each
 * event updates this manager's own context first, then reaches the children in registration order.
 */
package com.fenritor.ui.app.kbase.core_app;

import android.app.Activity;
import android.content.Context;

import com.fenritor.ui.app.kbase.KBaseActivity;
import com.fenritor.util.Log;

import java.util.ArrayList;

public abstract class KBaseAppManager extends BaseAppManager {

	/**
	 * Order of registration is the order of dispatch, and registerManager keeps entries unique by
	 * equals.
	 */
	private ArrayList<BaseAppManager> mRegisteredManagers = new ArrayList<BaseAppManager>();
	private TrackingStatusBarPosManager mTrackingStatusBarPosManager;

	public KBaseAppManager(Context context) {
		super(context);
	}
	
	protected abstract void onCreate(Context appContext);
	
	public final void performCreate(Context appContext) {
		// Built from the stored mContext, not from appContext.
		mTrackingStatusBarPosManager = new TrackingStatusBarPosManager(mContext);
		registerManager(mTrackingStatusBarPosManager);
		onCreate(appContext);
	}
	
	@Override
	public void onActivityStateChanged(KBaseActivity activity, int state) {
		super.onActivityStateChanged(activity, state);
		// A child must not register or unregister managers from inside this callback, because the
		// ArrayList iterator would throw ConcurrentModificationException.
		for(BaseAppManager manager : mRegisteredManagers) {
			manager.onActivityStateChanged(activity, state);
		}
	}
	
	public TrackingStatusBarPosManager getTrackingStatusBarManager() {
		return mTrackingStatusBarPosManager;
	}
	
	/**
	 * A repeated registration is ignored, so each manager gets every event exactly once.
	 */
	public void registerManager(BaseAppManager manager) {
		if(mRegisteredManagers.contains(manager)) {
			return;
		}
		mRegisteredManagers.add(manager);
	}
	
	public void unRegisterManager(BaseAppManager manager) {
		mRegisteredManagers.remove(manager);
	}
	
	public static KBaseAppManager get(Context context) {
		return KBaseApplication.getAppManager(context);
	}
	
	/**if there is no any activity alive, we will destroy managers too*/
	public void checkToDestroyManagers() { 
		Activity curActivity = getCurrentAliveActivity();
		// if there is alive activity, so not force destroy managers
		if(curActivity != null) {
			Log.d(TAG, "checkToDestroyManagers, there is one alive activity " + curActivity
					+ ", not force destroy managers");
			return;
		}
		// there is no alive activity, so force destroy managers
		Log.w(TAG, "checkToDestroyManagers, there is no alive activity, force destroy manages");
		destroy();
	}
	
	@Override
	protected void onDestroy() {
		// Children are destroyed but stay in the list, so they still receive later events unless
		// unregistered.
		for(BaseAppManager manager : mRegisteredManagers) {
			manager.destroy();
		}
	}
	
	@Override
	public void reset() {
		// Resets this manager's own state first, then each child in order.
		super.reset();
		for(BaseAppManager manager : mRegisteredManagers) {
			manager.reset();
		}
	}
}
