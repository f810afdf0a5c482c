package com.fenritor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenritor.util.Log;

import java.util.List;

/**
 * This fragment contains the navigation mechanism inside, include the navigation stack, the inside navigation for all its child fragment..
 *
 */
public abstract class BaseNavigationFragment extends BaseFragmentRetainedView implements FragmentTransitionController {
    protected static final String TAG_ROOT_FRAGMENT = "root_fragment";

    protected Fragment mRootFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a restore, the child fragment manager brings back its
        // fragments and back stack, and adding another root would duplicate it.
        if (savedInstanceState == null) {
            //first time, we just create 1 new Root fragment, and add to Stack
            attachRootFragment();
        }
        //if savedInstanceState != null->intermediate stop->Fragment child fragment on stack is restored automatically when onCreateMainView

    }

    @Override
    public View onCreateMainView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            //restore state of mRootFragment when intermediate stop
            mRootFragment = getChildFragmentManager().getBackStackEntryCount() == 0
                    ? getChildFragmentManager().findFragmentById(getContainerId())
                    : getChildFragmentManager().findFragmentByTag(TAG_ROOT_FRAGMENT);
        }

        FrameLayout myLayout = new FrameLayout(getActivity());
        // The view id must equal getContainerId, because every child transaction targets that id.
        myLayout.setId(getContainerId());
        myLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return myLayout;
    }

    protected Class<?> getBaseGroupClass() {
        // Subclasses may return a different class to be treated as the group's type.
        return getClass(); //can be override to anynomious class extends of this class
    }

    private void attachRootFragment() {
        Fragment rootFragment = onCreateRootFragment();
        // A subclass may return null to start with an empty container; later navigation then fills
        // it.
        if (rootFragment == null) {
            return;
        }

        attachRootFragment(rootFragment);
    }

    protected void attachRootFragment(Fragment rootFragment) {
        mRootFragment = rootFragment;
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The root is not put on the back stack, so popping can never remove it. A back stack
        // count of 0 means the root is the fragment showing.
        fragmentTransaction.add(getContainerId(), mRootFragment, TAG_ROOT_FRAGMENT);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared so that a destroyed fragment is not kept alive through this
        // field.
        mRootFragment = null;
    }

    protected int getContainerId() {
        return 304291858;
    }

    /**
     * @return Root Fragment of this stack, use when another Fragment back to this Fragment stack
     */
    public Fragment getRootFragmentOnStack() {
        // The field is null after recreation until something sets it, so the root is looked up
        // again by the tag used when it was attached.
        if (mRootFragment == null) {
            mRootFragment = getChildFragmentManager().findFragmentByTag(TAG_ROOT_FRAGMENT);
        }
        return mRootFragment;
    }

    @Override
    public Fragment getCurrentChildFragmentOnStack() {
        Fragment fragmentOnStack;
        fragmentOnStack = getChildFragmentManager().findFragmentById(getContainerId());

        if (fragmentOnStack != null && BaseFragment.class.isInstance(fragmentOnStack)) {
            fragmentOnStack = (BaseFragment) fragmentOnStack;
        }
        return fragmentOnStack;
    }

    public BaseFragment getCurrentChildBaseFragmentOnStack() {
        Fragment fragmentOnStack = getCurrentChildFragmentOnStack();
        if (BaseFragment.class.isInstance(fragmentOnStack)) {
            return (BaseFragment) fragmentOnStack;
        }

        return null;
    }

    /**
     * @param requestCode            - request code passed back to the previous fragment when this one is popped
     * @param fragment               - the fragment you want to add
     * @param enterAnim:             custom animation for Entering screen
     * @param exitAnim:              custom animation for Exiting screen
     * @param popEnterAnim:          custom animation for Popup entering when we press Back
     * @param popExitAnim:           custom animation for Popup Exiting when we press Back
     */
    @Override
    public void openNextFragment(int requestCode,
                                 Fragment fragment,
                                 int enterAnim,
                                 int exitAnim,
                                 int popEnterAnim,
                                 int popExitAnim
    ) {

        try {
            // Starting a transaction after the state is saved would fail, so calls made while
            // stopped are dropped with a warning.
            if (isStopped()) {
                Log.w(getClass().getSimpleName(), "openNextFragment error, this fragment is Stopped");
                return;
            }
            if (BaseFragment.class.isInstance(fragment)) {
                //set requestCode for fragment that we will open next
                ((BaseFragment) fragment).setOpenFragmentWithRequestCode(requestCode);
            }

            //use child transaction instead parent, because the navigation is managed in this scope, otherwise oppositide is activity root frgment navigation
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // All four animations default to -1, so custom animations are set only when at least
            // one real resource id is passed.
            if (enterAnim > 0 || exitAnim > 0 || popEnterAnim > 0 || popExitAnim > 0) {
                fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
            }
            //call addToBackStack before commit
            fragmentTransaction.replace(getContainerId(), fragment, fragment.getClass().getName());
            // The class name is used as the back stack name so that backToFragment can find this
            // entry later.
            fragmentTransaction.addToBackStack(fragment.getClass().getName());

            fragmentTransaction.commit();
        } catch (Exception ex) {
            Log.printStackTrace(ex);
        }

    }

    @Override
    public void openNextFragment(Fragment fragment) {
        // A request code of -1 means the caller expects no specific result.
        openNextFragment(-1, fragment);
    }

    @Override
    public void openNextFragment(Fragment fragment,
                                 int enterAnim,
                                 int exitAnim,
                                 int popEnterAnim,
                                 int popExitAnim
    ) {
        openNextFragment(-1, fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim);
    }

    @Override
    public void openNextFragment(int requestCode,
                                 Fragment fragment
    ) {
        // -1 for each animation means no custom animation is applied.
        openNextFragment(requestCode, fragment, -1, -1, -1, -1);
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, -1, -1, -1, -1);
    }

    /**
     * Replace fragment with animation. We clear its stack, remove the root fragment.
     *
     * @param fragment
     * @param enterAnim
     * @param exitAnim
     * @param popEnterAnim
     * @param popExitAnim
     */
    @Override
    public void replaceFragment(Fragment fragment,
                                int enterAnim,
                                int exitAnim,
                                int popEnterAnim,
                                int popExitAnim
    ) {
        try {
            if (isStopped()) {
                Log.w(getClass().getSimpleName(), "replaceFragment error, this fragment is Stopped");
                return;
            }

            BaseFragment currentChildFragment = getCurrentChildBaseFragmentOnStack();
            if (currentChildFragment != null) {
                //disable animation when needed
                currentChildFragment.requestDisallowStackTransitionAnimation(true);
            }

            //remove current fragment, cleanup ancestor
            cleanupStack();

            //use child transaction instead parent, because the navigation is managed in this scope
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (enterAnim > 0 || exitAnim > 0 || popEnterAnim > 0 || popExitAnim > 0) {
                fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
            }
            // This is not added to the back stack, so after cleanupStack the new fragment takes
            // the root's place and cannot be popped.
            fragmentTransaction.replace(getContainerId(), fragment, fragment.getClass().getName());

            fragmentTransaction.commit();

            //set again new mRootFragment of this Navigation(we just removed all ancestor of this Destination excepts Destination itself)
            mRootFragment = fragment;

        } catch (Exception ex) {
            Log.printStackTrace(ex);
        }

    }

    @Override
    public void replaceTopFragment(Fragment fragment) {
        replaceTopFragment(fragment, -1, -1, -1, -1);
    }


    @Override
    public void replaceTopFragment(Fragment fragment,
                                   int enterAnim,
                                   int exitAnim,
                                   int popEnterAnim,
                                   int popExitAnim
    ) {

        try {
            if (isStopped()) {
                return;
            }

            //back using currentFragment without animation because currentChildFragment will be replaced later with nextFragment (we just need 1 transition)
            backToPreviousFragment(null, false);
        } catch (Exception ex) {
            Log.printStackTrace(ex);
        }

        //open next fragment
        openNextFragment(fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim);
    }

    /**
     * clean up the whole back stack of this Navigation
     */
    public void cleanupStack() {
        //remove all with flag = FragmentManager.POP_BACK_STACK_INCLUSIVE
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * @param objectData             data passed back to the fragment that becomes current after the pop. Default is null, no data passed.
     * @param nextDisallowTransition if false, the transition animation of the current child fragment is disabled
     * @return true if the back stack was popped
     */
    @Override
    public boolean backToPreviousFragment(final Object objectData, boolean nextDisallowTransition) {
        try {
            if (isStopped()) {
                Log.w(getClass().getSimpleName(), "backToPreviousFragment error, this fragment is Stopped");
                return false;
            }

            FragmentManager fm = getChildFragmentManager();
            int stackEntryCount = fm.getBackStackEntryCount();
            Log.d(getClass().getSimpleName(), "backToPreviousFragment [START]--ObjectData=" + objectData + "--stack count=" + stackEntryCount);


            int requestCode = -1;
            if (stackEntryCount > 0) {
                BaseFragment currentFragmentOnStack = getCurrentChildBaseFragmentOnStack();
                if (currentFragmentOnStack != null) {
                    currentFragmentOnStack.onPrepareToBackPreviousFragment();
                    // Animation is suppressed only when nextDisallowTransition is false, for
                    // example in replaceTopFragment, which shows a single transition for the pop
                    // and the open together.
                    if (!nextDisallowTransition) {
                        currentFragmentOnStack.requestDisallowStackTransitionAnimation(true);
                    }
                    //get the request code where we want back on the new fragment
                    requestCode = currentFragmentOnStack.getOpenFragmentWithRequestCode();
                }
                // The immediate pop lets the lookup below already see the fragment that is now on
                // top.
                boolean popResult = fm.popBackStackImmediate();
                if (popResult) {
                    //notify to fragment
                    currentFragmentOnStack = getCurrentChildBaseFragmentOnStack();
                    if (currentFragmentOnStack != null) {
                        // The receiving fragment gets the request code it originally opened the
                        // closed fragment with, or -1 when it was opened without one.
                        currentFragmentOnStack.onBackFromNextFragment(requestCode, objectData);
                    }
                }

                stackEntryCount = fm.getBackStackEntryCount();
                Log.d(getClass().getSimpleName(), "backToPreviousFragment [END]--pop result=" + popResult + ", stack count=" + stackEntryCount);
                return popResult;
            }

            Log.d(getClass().getSimpleName(), "backToPreviousFragment [END]--pop result=false, stack count=" + stackEntryCount);
            return false;
        } catch (Exception ex) {
            Log.printStackTrace(ex);
        }
        return false;
    }

    /**
     * @param fragmentClass
     * @param objectData    - the info back to
     * @return true if pop success, false if not
     */
    @Override
    public boolean backToFragment(final Class<?> fragmentClass, final Object objectData) {
        try {
            if (isStopped()) {
                Log.w(getClass().getSimpleName(), "backToFragment error, this fragment is Stopped");
                return false;
            }

            // The root is added without addToBackStack, so it never appears among the back stack
            // entries searched below. A root match is therefore handled separately by clearing the
            // whole stack.
            if (mRootFragment != null && mRootFragment.getClass().getName().equals(fragmentClass.getName())) {
                //if fragmentClass is equals mRootFragment, just call backToRootFragment
                return backToRootFragment(objectData, true);
            } else {

                FragmentManager fm = getChildFragmentManager();
                int stackEntryCount = fm.getBackStackEntryCount();
                Log.d(getClass().getSimpleName(), "backToFragment [START]--ObjectData=" + objectData + "--stack count=" + stackEntryCount);

                int popToId = 0; //is the Id of the FragmentTransaction will be pop
                /**
                 * <p> 1/ find the destination entry, searching the stack from down to up until we got the destination
                 *
                 * <p> 2/ if we got the destination, we pop the back stack to the entry above it, so all entries from there to the peek will be popped
                 */

                for (int i = 0; i < stackEntryCount; i++) {
                    FragmentManager.BackStackEntry stackEntry = fm.getBackStackEntryAt(i);
                    // Entry names are the fragment class names given to addToBackStack in
                    // openNextFragment, so only fragments opened that way can be matched here.
                    if (stackEntry.getName().equals(fragmentClass.getName())) {
                        // Adding one to the matched entry's id makes the pop stop just above the
                        // destination, so the destination stays on screen. If no entry name
                        // matches, popToId stays 0.
                        popToId = stackEntry.getId() + 1; //get the id of the FragmentTransaction will be pop
                        break;
                    }
                }

                if (stackEntryCount > 0) {
                    BaseFragment currentFragmentOnStack = getCurrentChildBaseFragmentOnStack();
                    if (currentFragmentOnStack != null) {
                        currentFragmentOnStack.onPrepareToBackPreviousFragment();
                    }
                    // The current child is told before the pop, because afterwards it is no longer
                    // on top.
                    boolean popResult = fm.popBackStackImmediate(popToId, -1);
                    if (popResult) {
                        //notify to fragment
                        currentFragmentOnStack = getCurrentChildBaseFragmentOnStack();
                        if (currentFragmentOnStack != null) {
                            // After a pop to a named fragment, and after a pop to the root, the
                            // fragment now on top always receives 85 as the request code, whatever
                            // it was opened with.
                            currentFragmentOnStack.onBackFromNextFragment(85, objectData);
                        }
                    }

                    stackEntryCount = fm.getBackStackEntryCount();
                    Log.d(getClass().getSimpleName(), "backToFragment [END]--pop result=" + popResult + ", stack count=" + stackEntryCount);
                    return popResult;
                }

                Log.d(getClass().getSimpleName(), "backToFragment [END]--pop result=false, stack count=" + stackEntryCount);
            }
        } catch (Exception ex) {
            Log.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Pop all fragments on the back stack of this Navigation, back to the root fragment
     *
     * @param objectData info back to Fragment on stack
     * @param immediate  pop immediately or not
     * @return true if popped
     */
    @Override
    public boolean backToRootFragment(final Object objectData, boolean immediate) {
        try {
            if (isStopped()) {
                Log.w(getClass().getSimpleName(), "backToRootFragment error, this fragment is Stopped");
                return false;
            }

            FragmentManager fm = getChildFragmentManager();
            int stackEntryCount = fm.getBackStackEntryCount();
            // With no entries, the root is already showing, so there is nothing to pop and no one
            // is notified.
            if (stackEntryCount == 0) {
                Log.w(getClass().getSimpleName(), "backToRootFragment->we are on Top, don't need to back");
                return false;
            }

            Log.d(getClass().getSimpleName(), "backToRootFragment [START]--ObjectData=" + objectData + "--stack count=" + stackEntryCount + ", immediate: " + immediate);

            BaseFragment currentFragmentOnStack = getCurrentChildBaseFragmentOnStack();
            if (currentFragmentOnStack != null) {
                currentFragmentOnStack.onPrepareToBackPreviousFragment();
            }
            if (immediate) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, down to the fragment
                // that was never added to the stack.
                boolean popResult = fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (popResult) {
                    //notify to fragment
                    currentFragmentOnStack = getCurrentChildBaseFragmentOnStack();
                    if (currentFragmentOnStack != null) {
                        currentFragmentOnStack.onBackFromNextFragment(85, objectData);
                    }
                }

                stackEntryCount = fm.getBackStackEntryCount();
                Log.d(getClass().getSimpleName(), "backToRootFragment [END]--pop result=" + popResult + ", stack count=" + stackEntryCount);
                return popResult;
            } else {
                // The pop is only scheduled here, so success is assumed, and the fragment that
                // ends up on top receives no onBackFromNextFragment call.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            }

        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return false;
    }


    /**
     * for implementation /create your root fragment
     */
    protected abstract Fragment onCreateRootFragment();

    @Override
    public boolean onKeyBackPressed() {
        // The current child gets the first chance to handle back. Only if it declines is the stack
        // popped, and at the root this returns false so the host can handle it.
        Fragment currentFragment = getCurrentChildFragmentOnStack();
        if (BaseFragment.class.isInstance(currentFragment)) {
            if (((BaseFragment) currentFragment).onKeyBackPressed()) { //suppose fragment handled
                return true;
            }
        }
        //not catched by current Fragment, we back to previous
        return backToPreviousFragment(null, true);
    }

    @Override
    public boolean onClickOnView(View view) {
        Fragment currentFragment = getCurrentChildFragmentOnStack();
        // Only the current child is asked, and clicks it does not handle are reported as
        // unhandled.
        if (BaseFragment.class.isInstance(currentFragment)) {
            //onClickOnView of child-fragment call first
            if (((BaseFragment) currentFragment).onClickOnView(view)) { //suppose fragment handled
                return true;
            }
        }

        return false;
    }

    /**
     * EXIT all child fragments of this stack
     */
    @Override
    public void exitEarly() {
        // Every child fragment, including the root and fragments under the top one, is told to
        // exit, not just the visible one.
        super.exitEarly();
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> list = fm.getFragments();
        BaseFragment baseFragment;
        for (Fragment fragment : list) {
            if (BaseFragment.class.isInstance(fragment)) {
                baseFragment = (BaseFragment) fragment;
                baseFragment.exitEarly();
            }
        }
    }
}
