/*
 * Hosts a stack of navigation child fragments inside a Popover window anchored to a view, and
 * shows only the top page's view as the popover content. A caller builds it with an activity and a
 * root fragment, and show then adds it to the activity's fragment manager. The root is pushed as a
 * child fragment, and once a child's view is attached the init callback either opens the popover
 * at the anchor or swaps its content, with enter and exit animations. mFragments mirrors the page
 * stack, and its last element is the current page. Popping swaps the content back and removes the
 * top child, and dismissing tears down the children and removes this fragment from the activity.
 */
package com.fenritor.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenritor.fragment.BaseFragment;
import com.fenritor.fragment.BaseFragmentRetainedView;
import com.fenritor.fragment.IFragmentInitCallback;
import com.fenritor.ui.popover.Popover;
import com.fenritor.util.Log;

import java.util.ArrayList;

public class PopoverFragment extends PageNavigationFragment {
    /**
     * Used to build the Popover and to load animations; set by the one-argument constructor or, on
     * restore, by onCreate.
     */
    protected FragmentActivity mActivity;
    protected View mAnchor;
    /**
     * Rebuilt by initPopOver and set to null by dismiss, so readers such as isShowing check for
     * null first.
     */
    protected Popover mPopover;
    /**
     * Pages in push order: index 0 is normally the root and the last entry is the visible page.
     */
    protected ArrayList<BaseNavigationChildFragment> mFragments = new ArrayList<BaseNavigationChildFragment>();

    /**
     * Set while a pop runs and cleared when it ends, at animation end when animated;
     * backToPreviousFragment returns false while it is set, so a second back press during the exit
     * animation is ignored.
     */
    private boolean mIsProcessing = false;

    public PopoverFragment() {

    }

    public PopoverFragment(FragmentActivity activity) {
        mActivity = activity;
        initPopOver(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance was built by the empty constructor and has no Popover, so it takes
        // the activity and dismisses itself at once.
        if (savedInstanceState != null) {
            mActivity = getActivity();
            dismiss();
        }
    }

    protected void initPopOver(FragmentActivity activity) {
        // Reads the field mActivity rather than the parameter; the listener sends a popover closed
        // by the user into dismiss, so this fragment and its children go away too.
        mPopover = new Popover(mActivity);
        mPopover.setOnDismissListener(mDismissCallback);
    }

    public Popover getPopover() {
        return mPopover;
    }

    @Override
    protected final void onMainViewCreated(Bundle savedInstanceState, View mainView) {
           super.onMainViewCreated(savedInstanceState,mainView);
    }

    /**
     * By default the root is mRootFragment, which show(rootFragment, anchor) sets before this
     * fragment is added.
     */
    @Override
    protected final Fragment onCreateRootFragment() {
        return onCreateBeginFragment();
    }


    @Override
    public boolean onClickOnView(View view) {
        BaseNavigationChildFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.onClickOnView(view)) {
            return true;
        }
        return super.onClickOnView(view);
    }

    /**
     * Gives -1 for an empty stack, so getCurrentFragment returns null when empty and
     * getPreviousFragment returns null with fewer than two pages.
     */
    protected int getCurrentIndex() {
        return mFragments.size() - 1;
    }

    protected BaseNavigationChildFragment getCurrentFragment() {
        int index = getCurrentIndex();
        if (index < 0)
            return null;
        BaseNavigationChildFragment frag = mFragments.get(index);
        return frag;
    }

    /**
     * With three pages the current index is 2 and this returns the entry at index 1.
     */
    protected BaseNavigationChildFragment getPreviousFragment() {
        int index = getCurrentIndex() - 1;
        if (index < 0)
            return null;
        BaseNavigationChildFragment frag = mFragments.get(index);
        return frag;
    }

    protected BaseNavigationChildFragment onCreateBeginFragment() {
        return (BaseNavigationChildFragment) mRootFragment;
    }

    /**
     * The root goes through pushFragment, so it becomes index 0 and gets the same init callback as
     * every other page.
     */
    @Override
    protected final void attachRootFragment(Fragment fragment) {
        mRootFragment = fragment;
        pushFragment((BaseNavigationChildFragment) fragment);
    }

    /**
     * The entry is added to mFragments before the transaction commits, so getCurrentFragment
     * already returns it. The fragment is added without a container and tagged by class name; its
     * view reaches the popover later, through onAttachedToActivity in the init callback.
     */
    protected void pushFragment(final BaseNavigationChildFragment next) {
        mFragments.add(next);
        next.setFragmentInitCallback(mFragmentElementInitCallback);
        FragmentTransaction f = getChildFragmentManager().beginTransaction();
        f.add(next, next.getClass().getName());
        f.commit();
    }

    /**
     * Reads the top two pages before anything is removed; callers must make sure a previous page
     * exists.
     */
    protected synchronized void popFragment(boolean animation) {
        final BaseNavigationChildFragment current = getCurrentFragment();
        final BaseNavigationChildFragment previous = getPreviousFragment();
        popFragment(current, previous, animation);
    }

    protected void popFragment(final BaseNavigationChildFragment current, final BaseNavigationChildFragment previous, boolean animation) {
        mIsProcessing = true;
        // The removal, the resume of the previous page and the clearing of mIsProcessing wait for
        // onAnimationEnd, so the busy flag stays set for the whole exit animation.
        if (animation) {
            Animation animExit = AnimationUtils.loadAnimation(mActivity, current.getAnimationPopExit());
            Animation animEnter = AnimationUtils.loadAnimation(mActivity, previous.getAnimationPopEnter());
            animExit.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    removeFragment(current);
                    previous.onResume();
                    mIsProcessing = false;
                }
            });
            mPopover.getContentView().startAnimation(animExit);
            mPopover.changeContentView(previous.getView());
            previous.getView().startAnimation(animEnter);
        } else {
            mPopover.changeContentView(previous.getView());
            removeFragment(current);
            previous.onResume();
            mIsProcessing = false;
        }
    }

    /**
     * Drops the page from the local list and from the child fragment manager; the list removes
     * only the first equal entry.
     */
    protected void removeFragment(Fragment fragment) {
        mFragments.remove(fragment);
        FragmentTransaction f = getChildFragmentManager().beginTransaction();
        f.remove(fragment);
        f.commit();
    }

    public boolean isShowing() {
        if (mPopover == null)
            return false;
        return mPopover.isShowing();
    }

    /**
     * Adding this fragment starts the lifecycle that creates and pushes the root; the anchor is
     * kept for Popover.show, which runs once the root view attaches.
     */
    public void show(View anchor) {
        mAnchor = anchor;
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(this, getKeyTag())
                .commit();
    }

    /**
     * Adds hashCode to the class name so that two instances of the same class are added under
     * different tags.
     */
    private String getKeyTag() {
        return getClass().getName() + "_" + hashCode();
    }

    /**
     * The root must be set before show, since onCreateRootFragment reads mRootFragment during the
     * lifecycle that show starts.
     */
    public void show(BaseNavigationChildFragment rootFragment, View anchor) {
        mRootFragment = rootFragment;
        show(anchor);
    }

    /**
     * Closes the window, drops the Popover, removes the root child, clears the stack and then
     * removes itself; commitAllowingStateLoss lets this run after state was saved without
     * throwing.
     */
    public void dismiss() {
        if (mPopover != null && mPopover.isShowing())
            mPopover.dismiss();
        mPopover = null;
        if (mRootFragment != null)
            getChildFragmentManager().beginTransaction().remove(mRootFragment).commitAllowingStateLoss();
        cleanupStack();
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
    }

    /**
     * Clears both the base stack and the local list; backToRootFragment re-adds the root
     * afterwards.
     */
    @Override
    public void cleanupStack() {
        super.cleanupStack();
        mFragments.clear();
    }

    public static PopoverFragment show(FragmentActivity activity, BaseNavigationChildFragment rootFragment, View anchor) {
        PopoverFragment popover = new PopoverFragment(activity);
        popover.show(rootFragment, anchor);
        return popover;
    }

    /**
     * The dismiss listener is detached before closing, so this close does not tear the fragment
     * down. After 200 ms a new Popover with the listener attached shows the current page's view at
     * the same anchor.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isShowing()) {
            mPopover.setOnDismissListener(null);
            mPopover.dismiss();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    initPopOver(mActivity);
                    mPopover.changeContentView(getCurrentFragment().getView());
                    mPopover.show(mAnchor);
                }
            }, 200);
        }
    }

    private Popover.OnDismissListener mDismissCallback = new Popover.OnDismissListener() {

        @Override
        public void onDismiss(Popover popover) {
            dismiss();
        }
    };

    /**
     * Runs for each pushed page once its view exists, then unregisters itself on that page, so it
     * runs once per page.
     */
    private IFragmentInitCallback mFragmentElementInitCallback = new IFragmentInitCallback() {

        @Override
        public void onMainViewCreated(BaseFragmentRetainedView fragment, Bundle savedInstanceState, View mainView) {

        }

        @Override
        public void onCreate(BaseFragmentRetainedView fragment, Bundle savedInstanceState) {

        }

        @Override
        public void onAttachedToActivity(BaseFragmentRetainedView fragment) {
            if(fragment.isDestroyed()){
                return;
            }
            fragment.setFragmentInitCallback(null);
            View mainView = fragment.getView();
            // A view can have only one parent, so it is detached before being handed to the
            // popover.
            if (mainView.getParent() != null)
                ((ViewGroup) mainView.getParent()).removeView(mainView);
            // The first page opens the window. Later pages replace the content, with the previous
            // page's exit animation and the new page's enter animation played only when their
            // resource ids are above zero.
            if (!mPopover.isShowing()) {
                mPopover.setContentView(mainView);
                mPopover.show(mAnchor);
            } else {
                BaseNavigationChildFragment previous = getPreviousFragment();
                if(previous != null && previous.getAnimationExit() > 0) {
                    //animation cho view cu'
                    Animation animExit = AnimationUtils.loadAnimation(mActivity, getPreviousFragment().getAnimationExit());
                    mPopover.getContentView().startAnimation(animExit);
                }
                mPopover.changeContentView(mainView);
                if (fragment.getAnimationEnter() > 0) {
                    Animation animation = AnimationUtils.loadAnimation(mActivity, fragment.getAnimationEnter());
                    fragment.getView().startAnimation(animation);
                }
            }
        }
    };

    /**
     * Stores the request code and all four animations on the new page, and the same animations on
     * the current page, whose exit animation the init callback plays when the new view arrives;
     * any exception is logged and swallowed.
     */
    @Override
    public void openNextFragment(int requestCode, Fragment fragment,int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        try {
            if (isStopped()) {
                Log.w(this.getClass().getSimpleName(), "openNextFragment error, this fragment is Stopped");
                return;
            }
            if (BaseFragment.class.isInstance(fragment)) {
                ((BaseFragment) fragment).setOpenFragmentWithRequestCode(requestCode);
                ((BaseFragment)fragment).setAnimations(enterAnim,exitAnim,popEnterAnim,popExitAnim);
            }
            if(getCurrentFragment() != null){
                getCurrentFragment().setAnimations(enterAnim,exitAnim,popEnterAnim,popExitAnim);
            }
            pushFragment((BaseNavigationChildFragment) fragment);
        } catch (Exception e) {
           Log.printStackTrace(e);
        }
    }

    /**
     * Leaves the new fragment as the only page and as the root; mRootFragment is reassigned only
     * after the old root was removed and the new one pushed.
     */
    @Override
    public void replaceFragment(Fragment fragment,int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        try {
            if (isStopped()) {
                Log.w(this.getClass().getSimpleName(), "replaceFragment error, this fragment is Stopped");
                return;
            }
            cleanupStack();
            removeFragment(mRootFragment);
            pushFragment((BaseNavigationChildFragment)fragment);
            mRootFragment = fragment;
        } catch (Exception e) {
           Log.printStackTrace(e);
        }
    }

    /**
     * Returns false when stopped, busy, with fewer than two pages, or on an exception. The closing
     * page's request code (-1 if there is none) and the data go to the previous page right after
     * popFragment starts, while an animated removal is still pending.
     */
    @Override
    public boolean backToPreviousFragment(Object data, boolean animation) {
        try {
            if (isStopped()) {
				Log.w(this.getClass().getSimpleName(), "backToPreviousFragment error, this fragment is Stopped");
				return false;
			}
            if (mIsProcessing)
                return false;
            int openFragmentWithRequestCode = -1;
            BaseFragment currentFragment = (BaseFragment) getCurrentFragment();
            BaseNavigationChildFragment previousFragment = (BaseNavigationChildFragment) getPreviousFragment();
            if (previousFragment == null)
                return false;
            if(currentFragment != null) {
                currentFragment.onPrepareToBackPreviousFragment();
                if(!animation){
                    currentFragment.requestDisallowStackTransitionAnimation(true);
                }
                openFragmentWithRequestCode = currentFragment.getOpenFragmentWithRequestCode();
            }
            popFragment(animation);
            if(previousFragment != null)
                previousFragment.onBackFromNextFragment(openFragmentWithRequestCode, data);
            return true;
        } catch (Exception e) {
           Log.printStackTrace(e);
           return false;
        }
    }

    /**
     * A root class match goes to backToRootFragment. The search stops before the top entry, so
     * naming the current page's class returns false unless it is the root's class.
     */
    @Override
    public boolean backToFragment(Class<?> cls, Object data) {
        try {
            if (isStopped()) {
				Log.w(this.getClass().getSimpleName(), "backToFragment error, this fragment is Stopped");
				return false;
			}
            if (mRootFragment != null && mRootFragment.getClass().getName().equals(cls.getName()))
                return backToRootFragment(data, true);
            boolean found = false;
            for (int j = 0; j < mFragments.size() - 1; j++) {
                if (mFragments.get(j).getClass().getName().equals(cls.getName()))
                    found = true;
            }
            if (!found)
                return false;
            final BaseNavigationChildFragment current = getCurrentFragment();
            if(current != null) {
                current.onPrepareToBackPreviousFragment();
                current.getOpenFragmentWithRequestCode();
            }
            // Walks down from the top. At i = 0 the current page leaves only the list, because
            // popFragment removes it later; non-matching pages below it are removed fully. For
            // stack [A,B,C,D] and target B, D leaves the list, C is removed, and popFragment(D,B)
            // animates D out. The page reached gets 85, not a request code.
            final int mStackSize = mFragments.size();
            for (int i = 0; i < mStackSize; i++) {
                final BaseNavigationChildFragment nextFragment = getCurrentFragment();
                String name = nextFragment.getClass().getName();
                if (i > 0 && name.equals(cls.getName())) {
                    popFragment(current, nextFragment, true);
                    if(nextFragment != null) {
                        nextFragment.onBackFromNextFragment(85, data);
                    }
                    return true;
                }
                if (i > 0) {
                    removeFragment(nextFragment);
                } else {
                    mFragments.remove(nextFragment);
                }
            }
            // Not expected to be reached, since a fragment of the class below the top was found
            // before the loop started.
            return true;
        } catch (Exception e) {
           Log.printStackTrace(e);
           return false;
        }
    }

    /**
     * Clears the stack, re-adds the root as the only page and shows its view directly in the
     * popover, then calls onResume on it and passes it 85 and the data.
     */
    @Override
    public boolean backToRootFragment(Object data, boolean needAnimation) {

        try {
            if (isStopped()) {
                Log.w(this.getClass().getSimpleName(), "backToRootFragment error, this fragment is Stopped");
                return false;
            }
            BaseFragment current = (BaseFragment) getCurrentFragment();
            if(current != null) {
                current.onPrepareToBackPreviousFragment();
            }
            cleanupStack();
            mFragments.add((BaseNavigationChildFragment)mRootFragment);
            mPopover.changeContentView(mRootFragment.getView());
            mRootFragment.onResume();
            if(mRootFragment != null) {
                ((BaseFragment)mRootFragment).onBackFromNextFragment(85, data);
            }
            return true;
        } catch (Exception e) {
           Log.printStackTrace(e);
           return false;
        }
    }

    /**
     * This fragment has no view of its own, since every page is shown inside the Popover window
     * instead.
     */
    @Override
    public final View onCreateMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
