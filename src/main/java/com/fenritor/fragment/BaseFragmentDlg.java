/*
 * A dialog fragment base class that keeps one content view across view re-creation, logs its
 * lifecycle callbacks, sizes the dialog window on start and runs background tasks keyed by request
 * id. Subclasses build the view once in onCreateMainView. onCreateView then hands back the cached
 * view until onDestroy recycles it. The shows-dialog flag is mirrored in a field, saved into the
 * instance state and restored in onCreate. Each task made by onCreateBackgroundTask forwards its
 * callbacks to the overridable hooks of this fragment and leaves the task map when its result
 * arrives, and onDestroy stops every task still in the map.
 */
package com.fenritor.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.fenritor.android.task.AsyncTaskCallback;
import com.fenritor.android.task.BaseAsyncTask;
import com.fenritor.util.DeviceUtil;
import com.fenritor.util.Log;
import com.fenritor.util.RecycleUtils;

import java.util.Hashtable;

public abstract class BaseFragmentDlg extends DialogFragment implements AsyncTaskCallback {

	/**
	 * Length in milliseconds of the fade that onCreateAnimation builds.
	 */
	static final int ANIM_DUR = 500;
	static final Interpolator DECELERATE_CUBIC = new DecelerateInterpolator(1.5f);
	/**
	 * When set to true through requestDisallowStackTransitionAnimation, onCreateAnimation returns
	 * its own fade. While it is false, onCreateAnimation returns null and the framework's default
	 * transition is used.
	 */
	private boolean mDisallowStackTransitionAnimation = false;
	
	/**
	 * Built once by onCreateMainView and reused by every later onCreateView call. onDestroy
	 * recycles it and sets it to null.
	 */
	private View mMainView;
	/**
	 * Set in onStop and cleared only in onResume, so it stays true between onStart and onResume.
	 */
	private boolean mIsStopped = false;
	private boolean mIsDestroyed = false;
	
	private final static String KEY_SHOWS_DIALOG = "KEY_SHOWS_DIALOG";
	/**
	 * getShowsDialog is overridden to return this field, so this field, not the superclass, holds
	 * the value that callers see and that gets saved.
	 */
	private boolean mSetShowsDialog = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		Log.i(getClass().getSimpleName(), "onCreate Fragment");
		mIsDestroyed = false;
		// When the fragment is restored, the saved flag wins, and it defaults to true if the key
		// is missing.
		if(savedInstanceState != null){
			mSetShowsDialog = savedInstanceState.getBoolean(KEY_SHOWS_DIALOG, true);
		} else {
			// On a fresh create, a setShowsDialog(false) call made before onCreate keeps the flag
			// false. Otherwise the superclass value decides.
			mSetShowsDialog = mSetShowsDialog && super.getShowsDialog();
		}
		// Pushes the settled value back into DialogFragment so that it creates, or skips, the
		// dialog to match.
		setShowsDialog(mSetShowsDialog);
	}

	protected abstract View onCreateMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On re-creation the cached view may still be attached to its old parent. It is removed
		// from that parent first, because Android refuses to add a view that already has a parent.
		if(mMainView != null){
			ViewParent oldParent = mMainView.getParent();
	    	if(oldParent != null && oldParent instanceof ViewGroup){
	    		((ViewGroup)oldParent).removeView(mMainView);
	    	}
			return mMainView;
		}
		Log.i(getClass().getSimpleName(), "onCreateView container=" + container);
		mMainView = onCreateMainView(inflater, container, savedInstanceState);
		return mMainView;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Stored under the same key that onCreate reads back.
		bundle.putBoolean(KEY_SHOWS_DIALOG, mSetShowsDialog);
	}
	
	@Override
	public void setShowsDialog(boolean showsDialog) {
		super.setShowsDialog(showsDialog);
		this.mSetShowsDialog = showsDialog;
	}
	
	@Override
	public boolean getShowsDialog() {
		return mSetShowsDialog;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(getClass().getSimpleName(), "onActivityCreated");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(getClass().getSimpleName(), "onAttach");
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.i(getClass().getSimpleName(), "onViewStateRestored ");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(getClass().getSimpleName(), "onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(getClass().getSimpleName(), "onDestroy");
		// Steps run in this order: mark the fragment destroyed, stop the tasks so no result
		// reaches a dead fragment, recycle the view, then null it so that a later onCreateView
		// builds a fresh view.
		mIsDestroyed = true;
		stopAllBackgroundTasks();
		RecycleUtils.recycle(mMainView, false);
		mMainView = null;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(getClass().getSimpleName(), "onDetach");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(getClass().getSimpleName(), "onResume");
		mIsStopped = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i(getClass().getSimpleName(), "onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(getClass().getSimpleName(), "onStop");
		mIsStopped = true;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i(getClass().getSimpleName(), "onViewCreated view=" + view);
		view.requestLayout();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(getClass().getSimpleName(), "onConfigurationChanged");
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Log.i(getClass().getSimpleName(), "onCreateAnimation transit="+transit + ", enter=" + enter + ", nextAnim=" +nextAnim);
		// Returning null leaves the transition to the framework. Otherwise, with enter=true the
		// alpha goes from 0 to 1, and with enter=false it goes from 1 to 0. Either way the fade
		// lasts 500 ms with a decelerating curve.
		if(!mDisallowStackTransitionAnimation){
			return null;
		}
		int start = 0;
		int end = 1;
		if(!enter){
			start = 1;
			end = 0;
		}
		AlphaAnimation anim = new AlphaAnimation(start, end);
		anim.setInterpolator(DECELERATE_CUBIC);
		anim.setDuration(ANIM_DUR);
		return anim;
	}
	
	/**
	 * This hook only logs by default. Subclasses override it to receive data from the fragment
	 * shown after this one.
	 */
	public void onBackFromNextFragment(Object data){
		Log.i(getClass().getSimpleName(), "onBackFromNextFragment resultData=" + data);
	}
	
	public void requestDisallowStackTransitionAnimation(boolean disallow) {
		this.mDisallowStackTransitionAnimation = disallow;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i(getClass().getSimpleName(), "onHiddenChanged hidden=" + hidden);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(getClass().getSimpleName(), "onStart");
		// Runs on every start, so the window width is applied again each time the fragment becomes
		// visible.
		setupDialogSize();
	}
    /**
     * Implement this to set dialog size.
     * Use setDialogWidth or setDialogHeight
     */
    protected void setupDialogSize() {
		
		// The width is taken from the shorter screen edge and then scaled down on larger screens.
		// For example, a 1080x1920 screen flagged as large gives 1080 * 0.9 = 972. The compound
		// assignment truncates back to int. The isLarge check comes first, so it takes precedence
		// over isXLarge. Height is left to the window's own settings.
		int width = DeviceUtil.getScreenWidth(getActivity());
		int height = DeviceUtil.getScreenHeight(getActivity());
		
		// smaller edge
		width = (int) ((width < height ? width : height) * 1);
		
		// width
		if (DeviceUtil.isLarge(getActivity())) {
			width *= 0.9;
		} else if (DeviceUtil.isXLarge(getActivity())) {
			width *= 0.8;
		}
		setDialogWidth(width);
    }
    
    protected void setDialogWidth(int width) {
    	// Does nothing when there is no dialog, for example when the fragment is shown embedded
    	// with shows-dialog set to false.
    	if(getDialog() == null) return;
    	// Reads the current window attributes, changes only the width, and writes them back so
    	// that the window takes the new size.
    	WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.width = width;
		getDialog().getWindow().setAttributes(params);
    }
    
    protected void setDialogHeight(int height) {
    	if(getDialog() == null) return;
    	WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
    	params.height = height;
		getDialog().getWindow().setAttributes(params);
    }
	
    /**
     * Check if onStop method was executed.
     * @return
     */
    public boolean isStopped(){
    	return mIsStopped;
    }
    
    /**
     * Check if onDestroy method was executed.
     * @return
     */
    public boolean isDestroyed(){
    	return mIsDestroyed;
    }
    
	/****************************************************************
	 * 
	 * Background task methods
	 * 
	 **/
	
    // multi task
    private Hashtable<Integer, BaseAsyncTask> mMultiTaskMap = null;
    /**
     * Builds the task that postDoInBackgroundTask starts. Each callback is forwarded to the method
     * of this fragment with the same name. The result callback first removes its reqId from the
     * task map, so after a result, getBackgroundTask returns null and isRunningBackgroundTask
     * returns false. Subclasses may override this to supply a different task.
     */
    protected BaseAsyncTask onCreateBackgroundTask(){
    	BaseAsyncTask task = new BaseAsyncTask() {
			
			@Override
			public void onPreDoInBackgroundTask(BaseAsyncTask task, int reqId, Object reqData) {
				BaseFragmentDlg.this.onPreDoInBackgroundTask(task, reqId, reqData);
			}
			
			@Override
			public Object onDoInBackgroundTask(BaseAsyncTask task, int reqId, Object reqData) {
				return BaseFragmentDlg.this.onDoInBackgroundTask(task, reqId, reqData);
			}
			
			@Override
			public void onBackgroundTaskResult(BaseAsyncTask task, int reqId, Object reqData,
					Object resultData) {
				// remove task from list
				if(BaseFragmentDlg.this.mMultiTaskMap != null){
					BaseFragmentDlg.this.mMultiTaskMap.remove(reqId);
				}
				BaseFragmentDlg.this.onBackgroundTaskResult(task, reqId, reqData, resultData);
			}
			
			@Override
			public void onDisplayBackgroundTaskProgress(BaseAsyncTask task, int reqId, Object reqData) {
				BaseFragmentDlg.this.onDisplayBackgroundTaskProgress(task, reqId, reqData);
			}
			
			@Override
			public void onDismissBackgroundTaskProgress(BaseAsyncTask task, int reqId, Object reqData) {
				BaseFragmentDlg.this.onDismissBackgroundTaskProgress(task, reqId, reqData);
			}
			
			@Override
			public void onProgressUpdate(BaseAsyncTask task, int reqId, Object reqData, Object... values) {
				BaseFragmentDlg.this.onProgressUpdate(task, reqId, reqData, values);
			}
			
			@Override
			public void onStopBackgroundTask(BaseAsyncTask task, int reqId, Object reqData, boolean force) {
				BaseFragmentDlg.this.onStopBackgroundTask(task, reqId, reqData, force);
			}
		};
		return task;
    }
    
    /**
     * Any earlier task with the same reqId is stopped without force and dropped from the map. The
     * new task is registered before start, so the removal in its result callback has an entry to
     * remove. The map is created lazily on the first post.
     */
    public void postDoInBackgroundTask(int reqId, Object reqData){
    	// make sure only one task per id runs at one time
    	stopDoInBackgroundTask(reqId, false);
    	
    	if(mMultiTaskMap == null){
    		mMultiTaskMap = new Hashtable<Integer, BaseAsyncTask>();
    	}
    	BaseAsyncTask task = onCreateBackgroundTask();
    	mMultiTaskMap.put(reqId, task);
    	task.start(reqId, reqData);
    }
    
    /**
     * Returns false both when no task was ever posted for the id and when its result has already
     * removed it from the map.
     */
    public boolean isRunningBackgroundTask(int taskFlag){
    	BaseAsyncTask task = getBackgroundTask(taskFlag);
    	if(task != null){
    		return task.isRunning();
    	}
    	return false;
    }
  
    
    public void stopDoInBackgroundTask(int taskFlag){
    	stopDoInBackgroundTask(taskFlag, false);
    }
    
    public void stopDoInBackgroundTask(int taskFlag, boolean force){
    	if(mMultiTaskMap == null){
    		return; 
    	}
    	// The task is removed from the map before it is stopped, so later lookups for the id
    	// return null right away.
    	BaseAsyncTask task = mMultiTaskMap.remove(taskFlag);
    	if(task != null){
    		task.stop(force, true);
    	}
    }
    
	public BaseAsyncTask getBackgroundTask(int reqId){
		// Returns null until the first task has been posted.
		if(mMultiTaskMap == null) return null;
		BaseAsyncTask task = mMultiTaskMap.get(reqId);
		return task;
	}
    
    /**
     * Stop all running background tasks.
     */
    public void stopAllBackgroundTasks(){
    	// Every task is stopped before the map is emptied. onDestroy calls this method.
    	if(mMultiTaskMap != null){
    		for(BaseAsyncTask task : mMultiTaskMap.values()){
    			task.stop();
    		}
    		mMultiTaskMap.clear();
    	}
    }
	
    
    
    /**
     * The default hooks do nothing, and onDoInBackgroundTask yields null. Subclasses override only
     * the steps they use.
     */
    @Override
	public void onPreDoInBackgroundTask(BaseAsyncTask task, int reqId, Object reqData) {
	}

	@Override
	public Object onDoInBackgroundTask(BaseAsyncTask task, int reqId, Object reqData) {
		return null;
	}

	@Override
	public void onBackgroundTaskResult(BaseAsyncTask task, int reqId, Object reqData, Object resultData) {
	}

	@Override
	public void onDisplayBackgroundTaskProgress(BaseAsyncTask task, int reqId, Object reqData) {
	}

	@Override
	public void onDismissBackgroundTaskProgress(BaseAsyncTask task, int reqId, Object reqData) {
	}

	@Override
	public void onProgressUpdate(BaseAsyncTask task, int reqId, Object curReqData, Object... values) {
	}

	@Override
	public void onStopBackgroundTask(BaseAsyncTask task, int reqId, Object reqData, boolean isCanceled) {
	}
	
}
