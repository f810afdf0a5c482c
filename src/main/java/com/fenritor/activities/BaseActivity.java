/*
 * Base activity that tracks paused, stopped and destroyed states for its ActivityHelper, which
 * defers or skips dialogs based on them. It also wires two local broadcast receivers into the
 * lifecycle. Broadcasts a subclass registers through registerReceiver(String) are received from
 * onStart to onStop. The force-stop broadcast is received from onStart until onDestroy and
 * finishes the activity by default.
 */
package com.fenritor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.fenritor.util.Log;

public abstract class BaseActivity extends FragmentActivity {
	public final static String INTENT_ACTION_FORCE_STOP = "INTENT_ACTION_FORCE_STOP";
	protected String TAG = getClass().getSimpleName();
	private ActivityHelper mHelper;
	private boolean mIsDestroyedActivity = false;
	private boolean mIsPausedActivity = false;
	private boolean mIsStopedActivity;
	private IntentFilter mIntentFilter;
	private OnActivityResultListener mOnActivityResultListener;
	
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveBroadcast(context, intent);
		}
	};
	
	private BroadcastReceiver mForceStopIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveForceStopBroadcast(context, intent);
		}
	};

	public boolean isLaunchFromHistory(){
		if(getIntent() == null)
			return false;
		return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");

		// The helper exists before super.onCreate, so it is already available to anything that
		// call runs.
		mHelper = onCreateActivityHelper();
		super.onCreate(savedInstanceState);
	}

	protected ActivityHelper onCreateActivityHelper() {
		return new ActivityHelper(this);
	}

	public void setOnActivityResult(OnActivityResultListener callback) {
		mOnActivityResultListener = callback;
	}

	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		if (mIntentFilter != null) {
			// mIntentFilter stays null until registerReceiver(String) is called, so actions must
			// be added before onStart to be received during this start.
			registerReceiverSave(mIntentReceiver, mIntentFilter);
		}
		registerReceiverSave(mForceStopIntentReceiver, new IntentFilter(INTENT_ACTION_FORCE_STOP));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "onNewIntent");
	}

	@Override
	protected void onResume() {
		mIsPausedActivity = false;
		// Clearing the paused flag first lets dialogs shown from here on appear at once.
		// onResumeActivity then shows any dialog parked during the pause.
		mIsDestroyedActivity = false;
		mIsStopedActivity = false;
		super.onResume();
		if (mHelper != null) {
			mHelper.onResumeActivity();
		}
		Log.d(TAG, "onResume");
	}

	protected void onPause() {
		Log.d(TAG, "onPause");
		// From here on ActivityHelper parks dialogs instead of showing them, until onResume.
		mIsPausedActivity = true;
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		mIsStopedActivity = true;
		unregisterReceiverSave(mIntentReceiver);
	}

	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		unregisterReceiverSave(mForceStopIntentReceiver);
		// The flag is set before the helper cleanup, so its dismiss calls and any late show calls
		// do nothing.
		mIsDestroyedActivity = true;
		super.onDestroy();

		if (mHelper != null) {
			mHelper.onDestroyActivity();
		}
	}

	public boolean isPausedActivity() {
		return mIsPausedActivity;
	}

	public boolean isDestroyedActivity() {
		return mIsDestroyedActivity;
	}

	public boolean isStopedActivity() {
		return mIsStopedActivity;
	}

	public ActivityHelper getActivityHelper() {
		return mHelper;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mOnActivityResultListener != null){
			if(mOnActivityResultListener.onActivityResult(requestCode, resultCode, data)){
				
			}
		}
	}

	protected void registerReceiver(String action) {
		// Adds the action to the single filter that onStart reads.
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
		}
		mIntentFilter.addAction(action);
	}

	protected void onReceiveBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "[onReceiveBroadcast] > " + action);
	}

	protected void onReceiveForceStopBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		Log.w(TAG, "[onReceiveForceStopBroadcast] > " + action);
		if (action != null && action.equals(INTENT_ACTION_FORCE_STOP)) {
			onAutoForceStop();
		}
	}

	protected void onAutoForceStop() {
		finish();
	}
	
	/**
	 * Reaches every BaseActivity in this process whose force-stop receiver is registered, that is,
	 * each one started and not yet destroyed, through the app's LocalBroadcastManager.
	 */
	public static void sendForceStopBroadcast(Context c) {
		LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent(INTENT_ACTION_FORCE_STOP));
	}

	protected void registerReceiverSave(BroadcastReceiver receiver, IntentFilter filter) {
		// Failures are logged and ignored, so callers never see an exception from registering or
		// unregistering.
		try {
			LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		} catch (Exception e) {
			Log.w(TAG, "Unable to register receiver " + e.getMessage());
		}
	}

	protected void unregisterReceiverSave(BroadcastReceiver receiver) {
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		} catch (Exception e) {
			Log.w(TAG, "Unable to unregister receiver: " + e.getMessage());
		}
	}
	
	public BaseActivity getContext() {
		return this;
	}

	public BaseActivity getThis() {
		return this;
	}
}
