/*
 * Shows a full-screen splash view for a set delay and then calls onSplashFinish, which subclasses
 * implement to move on. A Handler posts one shared Runnable; startSplashDelay schedules it and
 * stopSplashDelay removes it, and both keep mIsFinishSplash in step. onDestroy stops the delay so
 * the callback does not run after the activity is gone. Subclasses provide the image resource and
 * may change the view or the delay.
 */
package com.fenritor.ui.app.kbase.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.fenritor.ui.app.kbase.KBaseActivity;
import com.fenritor.util.Log;

public abstract class KBaseSplashActivity extends KBaseActivity {

    public static final long SPLASH_DELAY = 2000;
    /**
     * Created with the activity, so it posts to the thread that constructs the activity, the main
     * thread.
     */
    private Handler mSplashTimeoutHandler = new Handler();
    private boolean mIsFinishSplash = false;

    private Runnable mSplashDelayRunnable = new Runnable() {

        @Override
        public void run() {
            Log.d(TAG, "End of splash, callback to finish splash...");
            mIsFinishSplash = true;
            onSplashFinish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must happen before setContentView, because a window feature cannot be requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View splashView = initSplashView();
        // If initSplashView returns null, no content is set and the timer never starts, so
        // onSplashFinish is never called from here.
        if (splashView != null) {
            setContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            startSplashDelay(getSplashTimeDelay());
        }
    }

    protected void startSplashDelay(long delayTime) {
        Log.d(TAG, "startSplashDelay delay splash: " + delayTime);
        mIsFinishSplash = false;
        // Each call posts the runnable again; removeCallbacks in stopSplashDelay removes every
        // pending copy.
        mSplashTimeoutHandler.postDelayed(mSplashDelayRunnable, delayTime);
    }

    protected void stopSplashDelay() {
        Log.d(TAG, "stopSplashDelay");
        mSplashTimeoutHandler.removeCallbacks(mSplashDelayRunnable);
        // Marked finished even though onSplashFinish is not called, so isFinishSplash cannot tell
        // a stopped delay from one that ran out.
        mIsFinishSplash = true;
    }

    protected View initSplashView() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(getSplashImageRes());
        // FIT_XY stretches the image to fill both dimensions and does not keep its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    protected abstract int getSplashImageRes();

    protected long getSplashTimeDelay() {
        // The default is 2000 ms; override to change it.
        return SPLASH_DELAY;
    }

    /**
     * Called when the splash delay has elapsed.
     */
    protected abstract void onSplashFinish();

    /**
     * Whether the splash delay has elapsed or been stopped.
     */
    public boolean isFinishSplash() {
        return mIsFinishSplash;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	stopSplashDelay();
    }
    
    @Override
    public Fragment onCreateRootFragment() {
        return null;
    }
}
