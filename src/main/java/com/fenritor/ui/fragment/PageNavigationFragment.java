/*
 * Maps named transition types to sets of four fragment animations and forwards each open, replace
 * and replace-top request to the base navigation fragment's four-animation overloads. Forward uses
 * the slide_left pair on push and slide_right on pop, and backward swaps them. Bottom-up pairs an
 * overlay slide with the platform fades. Any other value passes -1 for all four. The overloads
 * with no transition argument default to forward.
 */
package com.fenritor.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenritor.R;
import com.fenritor.fragment.BaseNavigationFragment;

public abstract class PageNavigationFragment extends BaseNavigationFragment{
    /**
     * Values outside 1 to 3, including TRANSITION_ANIMMATE_NONE, reach the final branch that
     * passes -1 for every animation.
     */
    public static final int TRANSITION_ANIMMATE_NONE = 0;
    public static final int TRANSITION_PAGING_FORWARD = 1;
    public static final int TRANSITION_PAGING_BACKWARD = 2;
	public static final int TRANSITION_PAGING_OVERLAY_BOTTOM_UP = 3;
    
    @Override
	public void openNextFragment(Fragment nextFragment) {
    	// Overrides the base method so an open without a transition type uses the forward
    	// animations.
    	openNextFragment(nextFragment, TRANSITION_PAGING_FORWARD);
	}
    
    public void replaceTopFragment(Fragment nextFragment, int transitionType) {
        // All three transition methods share one if-chain pattern. A new transition type must be
        // added to each of them, or it falls through to the -1 branch.
        if (transitionType == TRANSITION_PAGING_FORWARD) {
            replaceTopFragment(nextFragment, R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        }
        else if (transitionType == TRANSITION_PAGING_BACKWARD) {
            replaceTopFragment(nextFragment, R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out);
        }
        else if (transitionType == TRANSITION_PAGING_OVERLAY_BOTTOM_UP){
            // The four IDs follow the same order as the forward case: enter, exit, then the two
            // pop animations.
            replaceTopFragment(nextFragment, R.anim.slide_in_overlay_bottom_to_up, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.slide_out_overlay_bottom_to_down);
        }
        else {
            replaceTopFragment(nextFragment, -1, -1, -1, -1);
        }
    
    }
    
    public void openNextFragment(Fragment nextFragment, int transitionType) {
    	// Passes -1 as the container id; the base overload decides what that selects.
    	openNextFragment(-1, nextFragment, transitionType);
    }
    
    public void openNextFragment(int containerId, Fragment nextFragment, int transitionType) {
        if (transitionType == TRANSITION_PAGING_FORWARD) {
        	openNextFragment(containerId, nextFragment, R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        }
        else if (transitionType == TRANSITION_PAGING_BACKWARD) {
        	openNextFragment(containerId, nextFragment, R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out);
        }
		else if (transitionType == TRANSITION_PAGING_OVERLAY_BOTTOM_UP){
			openNextFragment(containerId, nextFragment, R.anim.slide_in_overlay_bottom_to_up, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.slide_out_overlay_bottom_to_down);
		}
        else {
        	openNextFragment(containerId, nextFragment, -1, -1, -1, -1);
        }
    }
	
	@Override
    public void replaceFragment(Fragment nextFragment) {
	    // Defaults to the forward transition, like openNextFragment.
	    replaceFragment(nextFragment, TRANSITION_PAGING_FORWARD);
    }
	
	public void replaceFragment(Fragment nextFragment, int transitionType) {
		if (transitionType == TRANSITION_PAGING_FORWARD) {
			replaceFragment(nextFragment, R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
		}
		else if (transitionType == TRANSITION_PAGING_BACKWARD) {
			replaceFragment(nextFragment, R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out);
		}
		else if (transitionType == TRANSITION_PAGING_OVERLAY_BOTTOM_UP){
			replaceFragment(nextFragment, R.anim.slide_in_overlay_bottom_to_up, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.slide_out_overlay_bottom_to_down);
		}
		else {
			replaceFragment(nextFragment, -1, -1, -1, -1);
		}
	}
	
	/**
	 * Static helpers for callers building their own transaction. setCustomAnimations takes enter,
	 * exit, pop-enter and pop-exit, so this set matches TRANSITION_PAGING_FORWARD.
	 */
	public static void setupPagingRight2LeftAnimation(FragmentTransaction transaction) {
		transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	/**
	 * Same arguments as the TRANSITION_PAGING_BACKWARD case: the forward set with the in and out
	 * pairs swapped.
	 */
	public static void setupPagingLeft2RightAnimation(FragmentTransaction transaction) {
		transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
