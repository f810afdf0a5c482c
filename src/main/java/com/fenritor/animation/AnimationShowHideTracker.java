/*
 * Listens to one animation and, when it ends, sets the target view to VISIBLE or GONE according to
 * the flag given at construction. The running and ended flags let callers poll its state.
 */
package com.fenritor.animation;

import android.view.View;
import android.view.animation.Animation;

public class AnimationShowHideTracker implements Animation.AnimationListener{
	private boolean	mIsRunging		= false;
	private boolean	mIsEnd			= false;
	private boolean	mIsDisplay		= false;
	private Animation	mAnimation	= null;
	private View		mTagertView		= null;
	
	public AnimationShowHideTracker(View target, boolean isDisplay, Animation animation){
		mTagertView		= target;
		mAnimation 		= animation;
		mIsDisplay		= isDisplay;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		mIsRunging = false;
		
		// mIsEnd lets the visibility change happen at most once per run. onAnimationStart clears
		// it and stop sets it, so an end callback after stop() leaves the view as it is.
		if(mIsEnd) return;
		if(mIsDisplay){
			mTagertView.setVisibility(View.VISIBLE);
		}else{
			mTagertView.setVisibility(View.GONE);
		}
		mIsEnd = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		mIsEnd = false;
		mIsRunging = true;
	}
	
	public boolean isRunning(){
		return mIsRunging;
	}
	
	public boolean isEnd(){
		return mIsEnd;
	}
	
	public void stop(){
		mIsEnd = true;
		mAnimation.cancel();
	}
	
	public boolean isDisplay(){
		return mIsDisplay;
	}

}
