/*
 * Serves as a navigation container that links child fragments to the owning KBaseActivity and its
 * managers. The activity reference captured in onAttach backs every manager and helper getter. The
 * root fragment comes from an optional factory, and tab changes and activity results are passed on
 * to whichever child fragment is currently on top of the stack.
 */
package com.fenritor.ui.app.kbase;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenritor.ui.fragment.PageNavigationFragment;

public class KTransitionFragment extends PageNavigationFragment implements KAppInterface,KOnTabChangeListener {

	public interface KOnCreateRootFragmentFactory{
		Fragment onCreateRootFragment();
	}

	private KBaseActivity mMainActivity;
    private KOnCreateRootFragmentFactory mCreateRootFragmentFactory;
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a KBaseActivity; every getter below depends on this
		// field and fails before onAttach.
		mMainActivity = (KBaseActivity) activity;
	}

	@Override
	public KMainManager getMainManager() {
		return mMainActivity.getMainManager();
	}

	@Override
	public KBaseActivity getMainActivity() {
		return mMainActivity;
	}

	@Override
	public KSettingsManager getSettings() {
		return getMainManager().getSettingsManager();
	}

    public void setOnCreateRootFragmentFactory(KOnCreateRootFragmentFactory factory){
        mCreateRootFragmentFactory = factory;
    }

	@Override
	protected Fragment onCreateRootFragment() {
		// With no factory set, the root fragment is null.
		if(mCreateRootFragmentFactory == null){
			return null;
		}
		return mCreateRootFragmentFactory.onCreateRootFragment();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so the factory is still available while the parent class
        // tears down.
        mCreateRootFragmentFactory = null;
    }

	@Override
	public void onTabSelected(String tabId) {
		Class<KOnTabChangeListener> targetClass = KOnTabChangeListener.class;
		Fragment currentFragment = getCurrentChildFragmentOnStack();
		// isInstance is false for null, so with no child on the stack, or a child that is not a
		// listener, the tab event is dropped.
		if(targetClass.isInstance(currentFragment)){
			targetClass.cast(currentFragment).onTabSelected(tabId);
		}
	}

	@Override
	public void onTabUnselected(String tabId) {
		Class<KOnTabChangeListener> targetClass = KOnTabChangeListener.class;
		Fragment currentFragment = getCurrentChildFragmentOnStack();
		if(targetClass.isInstance(currentFragment)){
			targetClass.cast(currentFragment).onTabUnselected(tabId);
		}
	}

	@Override
	public KActivityHelper getActivityHelper() {
		return (KActivityHelper) getMainActivity().getActivityHelper();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Fragment currentFragment = getCurrentChildFragmentOnStack();
		// The result is passed to the top child only; fragments lower in the stack do not receive
		// it.
		if(currentFragment!=null){
			currentFragment.onActivityResult(requestCode,resultCode,data);
		}
	}
}
