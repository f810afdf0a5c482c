/*
 * A fragment base class that keeps its main view across view re-creation unless that is turned
 * off. It lets an init callback, a customizer and registered retained-view callbacks observe the
 * fragment's creation. onCreateView asks the customizer for a view first and falls back to
 * onCreateMainView. It then requires that the base onMainViewCreated has run, and notifies the
 * init callback, the customizer and the registered callbacks, in that order. onDestroy recycles
 * the view and drops every reference to these collaborators.
 */
package com.fenritor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.fenritor.util.Log;
import com.fenritor.util.RecycleUtils;

import java.util.ArrayList;

public abstract class BaseFragmentRetainedView extends BaseFragment {

	private View mMainView;
	/**
	 * Set only by the base onMainViewCreated. It stays true once set, so the check in onCreateView
	 * only shows that the base method ran at least once.
	 */
	private boolean mIsCalledSuperOnMainViewCreated = false;
	/**
	 * Holds only the registered callbacks that also implement the retained-view interface. It is
	 * created on the first such registration.
	 */
	private ArrayList<IFragmentRetainedViewLifecycleCallback> mIFragmentRetainViewCallbacks = null;
	/**
	 * Defaults to true. When false, every onCreateView call builds and announces a new view.
	 */
	private boolean mIsRetainMainView = true;
	
	protected IFragmentInitCallback mInitFragmentCallback;
	protected IFragmentCustomizer mFragmentCustomizer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mInitFragmentCallback != null){
			mInitFragmentCallback.onCreate(this, savedInstanceState);
		}
		if(mFragmentCustomizer != null){
			mFragmentCustomizer.onCreate(this, savedInstanceState);
		}
	}
	
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the cached view is reused, none of the creation callbacks below run again.
		if(mMainView != null && mIsRetainMainView){
			ViewParent oldParent = mMainView.getParent();
	    	if(oldParent != null && oldParent instanceof ViewGroup){
	    		((ViewGroup)oldParent).removeView(mMainView);
	    	}
			return mMainView;
		}
		Log.i(getClass().getSimpleName(), "onCreateView container=" + container);
		// A null result from the customizer falls through to the subclass's onCreateMainView.
		mMainView = null;
		if(mFragmentCustomizer != null){
			mMainView = mFragmentCustomizer.onCreateMainView(this, inflater, container, savedInstanceState);
		}
		if(mMainView == null){
			mMainView = onCreateMainView(inflater, container, savedInstanceState);
		}
		
		onMainViewCreated(savedInstanceState, mMainView);
		
		//make sure call super
		if(!mIsCalledSuperOnMainViewCreated){
			throw new IllegalStateException("When you override [onMainViewCreated()], you have to call [super.onMainViewCreated()] in that method.");
		}
		
		if(mInitFragmentCallback != null){
			mInitFragmentCallback.onMainViewCreated(this, savedInstanceState, mMainView);
		}
		if(mFragmentCustomizer != null){
			mFragmentCustomizer.onMainViewCreated(this, savedInstanceState, mMainView);
		}
		
    	if(mIFragmentRetainViewCallbacks != null){
    		for(IFragmentRetainedViewLifecycleCallback callback : mIFragmentRetainViewCallbacks){
    			callback.onMainViewCreated(this, savedInstanceState, mMainView);
    		}
    	}
		
		return mMainView;
	}
	
	protected abstract View onCreateMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(mInitFragmentCallback != null){
			// The activity-created event is forwarded to both collaborators as
			// onAttachedToActivity.
			mInitFragmentCallback.onAttachedToActivity(this);
		}
		if(mFragmentCustomizer != null){
			mFragmentCustomizer.onAttachedToActivity(this);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mFragmentCustomizer != null){
			mFragmentCustomizer.onResume(this);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mFragmentCustomizer != null){
			mFragmentCustomizer.onPause(this);
		}
	}
	
	public void setEnabledRetainMainView(boolean isRetained){
		this.mIsRetainMainView = isRetained;
	}
	
	@Override
	public void registerLifecycleCallback(IFragmentLifecyleCallback callback) {
		super.registerLifecycleCallback(callback);
		// ArrayList accepts duplicates, so a callback registered twice is told twice about each
		// new main view.
		if(callback instanceof IFragmentRetainedViewLifecycleCallback){
			if(mIFragmentRetainViewCallbacks == null){
				mIFragmentRetainViewCallbacks = new ArrayList<IFragmentRetainedViewLifecycleCallback>();
			}
			mIFragmentRetainViewCallbacks.add((IFragmentRetainedViewLifecycleCallback)callback);
		}
	}
	
	@Override
	public void unRegisterLifecycleCallback(IFragmentLifecyleCallback callback) {
		super.unRegisterLifecycleCallback(callback);
		if(callback instanceof IFragmentRetainedViewLifecycleCallback){
			if(mIFragmentRetainViewCallbacks != null){
				// Removes only the first matching entry.
				mIFragmentRetainViewCallbacks.remove(callback);
			}
		}
	}
	
	/**
	 * Get main UI
	 * @return
	 */
	public View getMainView(){
		return mMainView;
	}
	
	protected void onMainViewCreated(Bundle savedInstanceState, View mainView){
		// Must call super in both overridde method
		mIsCalledSuperOnMainViewCreated = true;
	}
	
	/**
	 * Both setters return this for chaining. They must be called before onCreate for the
	 * collaborator to see the create step.
	 */
	public BaseFragmentRetainedView setFragmentInitCallback(IFragmentInitCallback callback){
		this.mInitFragmentCallback = callback;
		return this;
	}
	
	public BaseFragmentRetainedView setFragmentCustomizer(IFragmentCustomizer customizer){
		this.mFragmentCustomizer = customizer;
		return this;
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// The customizer gets onDestroy before the view is recycled and before all collaborator
    	// references are cleared. After this point no callback is notified.
    	if(mFragmentCustomizer != null){
    		mFragmentCustomizer.onDestroy(this);
    	}
    	RecycleUtils.recycle(mMainView, false);
    	mMainView = null;
    	if(mIFragmentRetainViewCallbacks != null){
    		mIFragmentRetainViewCallbacks.clear();
    		mIFragmentRetainViewCallbacks = null;
    	}
    	mInitFragmentCallback = null;
    	mFragmentCustomizer = null;
    }
}
