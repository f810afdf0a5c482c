/*
 * The base activity that hosts the K framework. It sets up a retained KBackgroundFragment, which
 * owns the KMainManager, and a KTransitionFragment placed in the content container, which holds
 * the root fragment. It reports each lifecycle step to KBaseAppManager as one of the ON_
 * constants. It also routes back-key presses, view clicks and activity results to those fragments.
 * On a fresh start it builds both fragments. After recreation it recovers them from the fragment
 * manager, and onMainManagerCreated is then called with retain set to true.
 */
package com.fenritor.ui.app.kbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.fenritor.R;
import com.fenritor.activities.ActivityHelper;
import com.fenritor.activities.BaseActivity;
import com.fenritor.image.lazy_loading.ImageCache;
import com.fenritor.ui.app.kbase.core_app.KBaseAppManager;
import com.fenritor.util.Log;

public abstract class KBaseActivity extends BaseActivity implements KTransitionFragment.KOnCreateRootFragmentFactory, KManagerInitCallback {
	/**
	 * These codes are sent to KBaseAppManager.onActivityStateChanged to name the lifecycle step
	 * just reached.
	 */
	public final static int ON_CREATE = 1;
	public final static int ON_RESUME = 2;
	public final static int ON_START = 3;
	public final static int ON_PAUSE = 4;
	public final static int ON_STOP = 5;
	public final static int ON_RESTART = 6;
	public final static int ON_DESTROY = 10;
	
	protected final String TAG = getClass().getSimpleName();
	protected KTransitionFragment mTransitionFragment;
	protected Fragment mRootFragment;
	private KBackgroundFragment mBackgroundFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Must be requested before super.onCreate and setContentView
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Log.enableLogcat(getResources().getBoolean(R.bool.logging));
		// The background fragment is set up before the transition fragment. Until the fragment's
		// own onCreate runs after the commit, getMainManager still returns null.
		initBackgroundfragment();
		if(savedInstanceState == null) {
			mTransitionFragment = onCreateTransitionFragment();
			// The root fragment is created lazily, when the transition fragment asks for it
			// through this factory, so that mRootFragment and the onRootFragmentCreated hook stay
			// in step.
			mTransitionFragment.setOnCreateRootFragmentFactory(new KTransitionFragment.KOnCreateRootFragmentFactory() {
				@Override
				public Fragment onCreateRootFragment() {
					mRootFragment = KBaseActivity.this.onCreateRootFragment();
					onRootFragmentCreated(mRootFragment);
					return mRootFragment;
				}
			});
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, mTransitionFragment).commit();
		} else {
			// After recreation the transition fragment is restored by the fragment manager, so it
			// is looked up by its container and its stacked root fragment is reused instead of
			// being built again.
			mTransitionFragment = (KTransitionFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
			mRootFragment = mTransitionFragment.getRootFragmentOnStack();
			onRootFragmentCreated(mRootFragment);
		}
		
		KBaseAppManager.get(this).onActivityStateChanged(this, ON_CREATE);
	}

	public Fragment getRootFragment() {
		return mRootFragment;
	}

	@Override
	protected ActivityHelper onCreateActivityHelper() {
		return new KActivityHelper(this);
	}
	
	protected KTransitionFragment onCreateTransitionFragment() {
		return new KTransitionFragment();
	}

	protected void onRootFragmentCreated(Fragment rootFragment) {
		
	}
	
	private void initBackgroundfragment() {
		// The tag is how a retained instance is found again after recreation; a new fragment is
		// added only when none exists.
		mBackgroundFragment = (KBackgroundFragment) getSupportFragmentManager().findFragmentByTag("background_fragment");
		if(mBackgroundFragment==null){
			mBackgroundFragment = onCreateBackgroundFragment();
			getSupportFragmentManager().beginTransaction().add(mBackgroundFragment, "background_fragment").commit();
		} else {
			// A retained fragment already owns a manager, so only the hook is called, with retain
			// set to true; its onCreate does not run again.
			onMainManagerCreated(getMainManager(), true);
		}
	}
	
	protected KBackgroundFragment onCreateBackgroundFragment(){
		return new KBackgroundFragment();
	}
	
	@Override
	protected void onDestroy() {
		// The retained image cache fragment is cleaned up while the fragment manager is still
		// usable, before super.onDestroy.
		ImageCache.cleanupRetainImageCacheFragment(getSupportFragmentManager());
		super.onDestroy();
		KBaseAppManager.get(this).onActivityStateChanged(this, ON_DESTROY);
		mTransitionFragment = null;
	}
	
	/**
	 * This falls back to initialising the background fragment if it has not been set up yet.
	 */
	public KMainManager getMainManager() {
		if(mBackgroundFragment==null)
			initBackgroundfragment();
		return mBackgroundFragment.getMainManager();
	}
	
	public KTransitionFragment getTransitionFragment() {
		return mTransitionFragment;
	}
	
	public void onClickOnView(View view) {
		mTransitionFragment.onClickOnView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when the transition fragment reports that it handled it;
		// otherwise the normal handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& mTransitionFragment.onKeyBackPressed()) 
			return true;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the background fragment before the transition fragment, and each is
		// skipped if it is null.
		if(mBackgroundFragment!=null)
			mBackgroundFragment.onActivityResult(requestCode, resultCode, data);
		if(mTransitionFragment!=null)
			mTransitionFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		KBaseAppManager.get(this).onActivityStateChanged(this, ON_START);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		KBaseAppManager.get(this).onActivityStateChanged(this, ON_RESTART);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		KBaseAppManager.get(this).onActivityStateChanged(this, ON_RESUME);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		KBaseAppManager.get(this).onActivityStateChanged(this, ON_PAUSE);
	}
	@Override
	protected void onStop() {
		super.onStop();
		KBaseAppManager.get(this).onActivityStateChanged(this, ON_STOP);
	}

	@Override
	public void onMainManagerCreated(KMainManager mainManager, boolean retain) {
	}

	@Override
	public KMainManager onOverwriteDefaultKMainManager(
			KMainManager defaultMainManager) {
		// By default the manager built by the background fragment is kept.
		return defaultMainManager;
	}
}
