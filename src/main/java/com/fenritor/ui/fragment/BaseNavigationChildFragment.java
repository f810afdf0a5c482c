/*
 * Builds the screen for a fragment hosted inside a navigation parent. The content comes from a
 * body view or body fragment, supplied by a subclass or customizer, and can be wrapped with a top
 * navigation bar, a bottom bar and an inner progress overlay. onCreateMainView assembles the view
 * tree through initBodyLayout, addNaviBar and addBottomBar, reading the has, overlay and display
 * flags, so those flags must be set before the view is created; several setters throw once a bar
 * or the overlay exists. Navigation calls such as openNextFragment and backToPreviousFragment are
 * forwarded to the parent controller resolved in onCreate. The bar, overlay, title and back flags
 * are written in onSaveInstanceState and read back in onCreate.
 */
package com.fenritor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenritor.R;
import com.fenritor.animation.AnimationShowHideTracker;
import com.fenritor.fragment.BaseFragmentRetainedView;
import com.fenritor.fragment.BaseNavigationFragment;
import com.fenritor.fragment.FragmentTransitionController;
import com.fenritor.fragment.IFragmentLifecyleCallback;
import com.fenritor.ui.animation.AnimationCustomUtils;
import com.fenritor.ui.views.AutoReturnAbsListViewTracker;
import com.fenritor.util.Log;

import java.util.ArrayList;

/**
 * Subclasses supply content by implementing onCreateBodyView or onCreateBodyFragment. A non-null
 * view takes precedence, and the fragment is only asked for when no view was returned.
 */
public abstract class BaseNavigationChildFragment extends BaseFragmentRetainedView implements FragmentTransitionController {
	/**
	 * Used when showInnerProgressBar is called without an explicit timeout; the timeout runnable
	 * then calls cancelProgressBar after this many milliseconds.
	 */
	private static final long DEFAULT_PROGRESS_TIMEOUT = 60000L;
	/**
	 * Transition types accepted by the int-typed openNextFragment and replaceFragment overloads.
	 * Any value other than 1, 2 or 3 falls to the branch that passes -1 for all four animation
	 * resources.
	 */
	public static final int TRANSITION_ANIMATE_NONE = 0;
	public static final int TRANSITION_PAGING_FORWARD = 1;
	public static final int TRANSITION_PAGING_BACKWARD = 2;
	public static final int TRANSITION_PAGING_OVERLAY_BOTTOM_UP = 3;
	
	/**
	 * Parent fragment that performs the navigation. It is null when the parent does not implement
	 * FragmentTransitionController, and then every forwarding method returns without effect,
	 * returning false or null where it has a result.
	 */
	private FragmentTransitionController mNavigationController;
	/**
	 * Requested state, kept even before the bars exist so addNaviBar and addBottomBar can apply it
	 * once the bars are built; it is saved in onSaveInstanceState.
	 */
	private boolean mIsBackAble = true;
	private boolean mIsDisplayNavigationBar = true;
	private boolean mIsDisplayBottomBar = false;
	
	/**
	 * Structure flags that decide whether each bar or the progress overlay is built at all. They
	 * are read in onCreateMainView, so changing them afterwards does not alter the current view
	 * tree.
	 */
	private boolean mHasNaviBar = false;
	private boolean mHasBottomBar = false;
	private boolean mIsDisplayNavigationBarWithAnimation = false;
	private boolean mIsDisplayBottomBarWithAnimation = false;
	private String mTitle = null;
	/**
	 * When true, the bar is laid over the body in the root FrameLayout instead of being stacked
	 * above or below it in a LinearLayout.
	 */
	private boolean mEnableNavigationBarOverlay = false;
	private boolean mEnableBottomBarOverlay = false;
	private boolean mHasInnerProgressBar = false;
	/**
	 * Set by the base onBodyViewCreated; it lets onCreateMainView detect an override that skipped
	 * the super call.
	 */
	private boolean mIsCalledSuperOnBodyViewCreated = false;
	/**
	 * Holds the content view itself, never the wrapping containers, so the margin setters act on
	 * the body's own layout params.
	 */
	private View mBodyView;
	private View mInnerProgressLayout;
	private boolean mFinishActivityWhenClickBackBtn = false;
	private AutoReturnAbsListViewTracker mAutoShowHideBarsTracker;
	/**
	 * The subset of registered lifecycle callbacks that also receive onBodyViewCreated; the list
	 * is created lazily on the first matching registration.
	 */
	private ArrayList<IFragmentNaviChildLifecycleCallback> mLifeCallbacks;
	private OnCancelListener mProgressCancelListener;
	private long mDefaultProcessTimeOut = DEFAULT_PROGRESS_TIMEOUT;//Default 1 minute time out process
	
	private BottomBarViewHolder mBottomBar;
	private NavigationBarViewHolder mNavigationBar;
	private OnClickNaviBackBtnListener mOnClickNaviBackListener;
	private AnimationShowHideTracker mNavigationBarAnimationTracker;
	private AnimationShowHideTracker mBottomBarAnimationTracker;
	
	/**
	 * Registers the callback with the base class and also keeps navigation-child callbacks here so
	 * onBodyViewCreated can notify them. Registering the same callback twice adds it twice, so it
	 * is then notified twice.
	 */
	@Override
	public void registerLifecycleCallback(IFragmentLifecyleCallback callback) {
		super.registerLifecycleCallback(callback);
		if (callback instanceof IFragmentNaviChildLifecycleCallback) {
			if (mLifeCallbacks == null) {
				mLifeCallbacks = new ArrayList<IFragmentNaviChildLifecycleCallback>();
			}
			
			mLifeCallbacks.add((IFragmentNaviChildLifecycleCallback) callback);
		}
	}
	
	@Override
	public void unRegisterLifecycleCallback(IFragmentLifecyleCallback callback) {
		super.unRegisterLifecycleCallback(callback);
		// The null check covers an unregister before any registration, or one after onDestroy
		// cleared the list.
		if (callback instanceof IFragmentNaviChildLifecycleCallback && mLifeCallbacks != null) {
			mLifeCallbacks.remove(callback);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Resolved once here; a later change of parent is not picked up.
		mNavigationController = getNavigationController();
		
		// Restores the flags written by onSaveInstanceState so the rebuilt view has the same bars,
		// overlay mode, title and back behaviour. A key missing from the bundle reads as false, or
		// null for the title.
		if (savedInstanceState != null) {
			mIsBackAble = savedInstanceState.getBoolean("key_backable");
			mIsDisplayNavigationBar = savedInstanceState.getBoolean("key_display_topbar");
			mIsDisplayNavigationBarWithAnimation = savedInstanceState.getBoolean("key_display_topbar_animation");
			mIsDisplayBottomBar = savedInstanceState.getBoolean("key_display_bottombar");
			mIsDisplayBottomBarWithAnimation = savedInstanceState.getBoolean("key_display_bottombar_animation");
			mHasNaviBar = savedInstanceState.getBoolean("key_has_navigation_bar");
			mHasBottomBar = savedInstanceState.getBoolean("key_has_bottom_bar");
			mTitle = savedInstanceState.getString("key_title");
			mEnableNavigationBarOverlay = savedInstanceState.getBoolean("key_navigation_bar_overlay");
			mEnableBottomBarOverlay = savedInstanceState.getBoolean("key_bottom_bar_overlay");
			mHasInnerProgressBar = savedInstanceState.getBoolean("key_had_inner_progress_bar");
			mFinishActivityWhenClickBackBtn = savedInstanceState.getBoolean("key_finish_activity_when_click_back_navi");
		}
	}

	/**
	 * Static helpers let callers size around a bar, for example when overlaying, without an
	 * instance.
	 */
	public static int getNavigationBarHeight(Context context) {
		return NavigationBarViewHolder.getHeight(context);
	}
	
	public static int getBottomBarHeight(Context context) {
		return BottomBarViewHolder.getHeight(context);
	}
	
	
	/**
	 * Only the direct parent is checked; the result is null for a fragment without a parent or
	 * with a parent of another type.
	 */
	protected FragmentTransitionController getNavigationController() {
		Fragment parent = getParentFragment();
		return parent instanceof FragmentTransitionController ? (FragmentTransitionController) parent : null;
	}
	
	/**
	 * Walks up through nested navigation-child parents until a BaseNavigationFragment is found.
	 * For example, child to child to navigation fragment returns the outer navigation fragment,
	 * while any other parent type ends the walk with null.
	 */
	public BaseNavigationFragment getNaivigationFragment() {
		Fragment parent = getParentFragment();
		if (parent instanceof BaseNavigationFragment) {
			return (BaseNavigationFragment) parent;
		} else if (parent instanceof BaseNavigationChildFragment) {
			return ((BaseNavigationChildFragment)parent).getNaivigationFragment();
		}
		
		return null;
	}
	
	/**
	 * Returns null when the body was supplied as a plain view, or when the fragment has not been
	 * attached yet.
	 */
	public Fragment getBodyFragment() {
		// 4387 is the view id of the body fragment container
		return getChildFragmentManager().findFragmentById(4387);
	}
	
	/**
	 * Chooses the body in priority order: a restored body-fragment container, then a customizer's
	 * view, then onCreateBodyView, then onCreateBodyFragment wrapped in a new container.
	 */
	@Override
	public View onCreateMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The customizer's view is replaced by the restore branch below when a body fragment
		// already exists.
		if (IFragmentNaviChildCustomizer.class.isInstance(mFragmentCustomizer)) {
			mBodyView = ((IFragmentNaviChildCustomizer)mFragmentCustomizer).onCreateBodyView(this, inflater, savedInstanceState);
		}
		
		boolean isRestoreBodyFragment = false;
		
		// Restore exist body fragment
		if (savedInstanceState != null && getChildFragmentManager().findFragmentById(4387) != null) {
			mBodyView = initLinearLayout();
			mBodyView.setId(4387);
			isRestoreBodyFragment = true;
		}
		
		if (!isRestoreBodyFragment) {
			
			// Get the view from overriding [onCreateBodyView()]
			if (mBodyView == null) {
				// Reached only when no customizer supplied a view.
				mBodyView = onCreateBodyView(inflater, savedInstanceState);
			}

			// Get the view from overriding [onCreateBodyFragment()]
			if (mBodyView == null) {
				// The fragment goes into a vertical LinearLayout that addBodyFragment gives the
				// body container id.
				final Fragment bodyFragment = onCreateBodyFragment();
				if (bodyFragment != null) {
					mBodyView = initLinearLayout();
					addBodyFragment(mBodyView, bodyFragment);
				}
			}
		}
		
		View mainView = null;
		// Any bar or the progress overlay forces a FrameLayout root; otherwise the body view
		// itself is returned. If there is neither a body nor any bar, the result is null and
		// onBodyViewCreated is not called.
		if (mHasNaviBar || mHasBottomBar || mHasInnerProgressBar) {
			mainView = initMainLayout();
			initBodyLayout((ViewGroup) mainView, inflater, savedInstanceState);
			onBodyViewCreated(savedInstanceState, mBodyView);
			// Checked only on this path; the plain-body branch below does not verify the super
			// call.
			if (!mIsCalledSuperOnBodyViewCreated) {
				throw new IllegalStateException("When you override [onBodyViewCreated()], you have to call [super.onBodyViewCreated()] in that method.");
			}
		} else if (mBodyView != null) {
			mainView = mBodyView;
			onBodyViewCreated(savedInstanceState, mBodyView);
		}
		
		return mainView;
	}
	
	/**
	 * Root FrameLayout. Bars in overlay mode are later added directly to it, so they draw above
	 * the body.
	 */
	protected FrameLayout initMainLayout() {
		final LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		final FrameLayout mainLayout = new FrameLayout(getActivity());
		mainLayout.setLayoutParams(lparam);
		
		return mainLayout;
	}
	
	/**
	 * Wraps the body in layers from the inside out: a progress FrameLayout, then a vertical
	 * LinearLayout for non-overlay bars, then the root. Overlay bars are added to the root last so
	 * they sit on top. Example: a non-overlay nav bar, an overlay bottom bar and no progress give
	 * root{LinearLayout{navBar, body}, bottomBar}.
	 */
	private void initBodyLayout(ViewGroup mainLayout, LayoutInflater inflater, Bundle savedInstanceState) {
		// The field keeps the original body view, wrapping containers are tracked locally
		View bodyView = mBodyView;
		if (bodyView == null) {
			return;
		}
		
		if (mHasInnerProgressBar) {
			// With no bars, the root FrameLayout itself holds the body and the progress layout.
			// Otherwise a separate FrameLayout is made so it can be stacked with the bars.
			ViewGroup container = (mHasNaviBar || mHasBottomBar) ? new FrameLayout(getActivity()) : mainLayout;
			container.addView(mBodyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			((FrameLayout.LayoutParams)mBodyView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			
			// Added after the body so the progress layout draws above it.
			mInnerProgressLayout = onCreateInnerProgressLayout(inflater, savedInstanceState);
			container.addView(mInnerProgressLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			((FrameLayout.LayoutParams)mInnerProgressLayout.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			
			// With no bars, the body and the progress layout are already in the root, so the
			// remaining steps are skipped.
			if (!mHasNaviBar && !mHasBottomBar) {
				return;
			}
			
			bodyView = container;
		}
		
		View flagPointer = null;
		// Non-overlay nav bar: the bar and then the body go into a vertical LinearLayout. The body
		// gets zero height and weight 1, so it fills whatever height the bar leaves.
		if (mHasNaviBar && !mEnableNavigationBarOverlay) {
			flagPointer = initLinearLayout();
			LinearLayout container = (LinearLayout)flagPointer;
			addNaviBar(container);
			container.addView(bodyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		
		if (mHasBottomBar && !mEnableBottomBarOverlay) {
			// Reuses the LinearLayout from the nav bar step when it exists, so both bars share it
			// with the body in between. The bottom bar is appended after the body either way.
			if (flagPointer == null) {
				flagPointer = initLinearLayout();
				
				final LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
				((LinearLayout)flagPointer).addView(bodyView, lparam);
			}
			addBottomBar((ViewGroup) flagPointer);
		}
		
		if (flagPointer != null) {
			// The outermost wrapper built so far is what goes into the root.
			bodyView = flagPointer;
		}
		mainLayout.addView(bodyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		((FrameLayout.LayoutParams)bodyView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

		// Overlay bars are added after the body so they draw over it; addNaviBar and addBottomBar
		// pin them with TOP or BOTTOM gravity.
		if (mHasNaviBar && mEnableNavigationBarOverlay) {
			addNaviBar(mainLayout);
		}
		if (mHasBottomBar && mEnableBottomBarOverlay) {
			addBottomBar(mainLayout);
		}
	}
	
	/**
	 * The layout starts GONE and showInnerProgressBar toggles it; subclasses may return a
	 * different layout.
	 */
	protected View onCreateInnerProgressLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		final View progressLayout = inflater.inflate(R.layout.comm_progress_layout, null);
		progressLayout.setVisibility(View.GONE);
		
		return progressLayout;
	}
	
	public View getBodyView() {
		return mBodyView;
	}
	
	/**
	 * The container gets the fixed body id first, because the transaction targets the container by
	 * that id and getBodyFragment and replaceBodyFragment use the same id. The commit is
	 * asynchronous, so the fragment is not yet findable right after this returns.
	 */
	private void addBodyFragment(View parentContainer, Fragment bodyFragment) {
		parentContainer.setId(4387);
		final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(parentContainer.getId(), bodyFragment);
		transaction.commit();
	}
	
	/**
	 * Builds the bar, wires its back button to onClickBackBtn and sizes it to the fixed bar
	 * height. It then replays the stored back, display and title state, so values set before the
	 * bar existed take effect.
	 */
	private void addNaviBar(ViewGroup container) {
		mNavigationBar = onCreateNavigationBar();
		mNavigationBar.setOnClickBackBtn(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickBackBtn();
			}
		});
		
		// A FrameLayout here is the root in overlay mode, so the bar needs top gravity; in a
		// LinearLayout, position comes from insertion order.
		if (container instanceof FrameLayout) {
			final FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lparam.height = NavigationBarViewHolder.getHeight(getActivity());
			lparam.gravity = Gravity.TOP;
			
			container.addView(mNavigationBar.getContainView(), lparam);
		} else {
			final LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lparam.height = NavigationBarViewHolder.getHeight(getActivity());
			
			container.addView(mNavigationBar.getContainView(), lparam);
		}
		
		// Visibility is applied directly first so the bar starts in the requested state;
		// setDisplayNavigationBar is then called with the stored animation flag.
		mNavigationBar.getContainView().setVisibility(mIsDisplayNavigationBar ? View.VISIBLE : View.GONE);
		setBackAble(mIsBackAble);
		setDisplayNavigationBar(mIsDisplayNavigationBar, mIsDisplayNavigationBarWithAnimation);
		setTitle(mTitle);
	}
	
	/**
	 * Same steps as addNaviBar for the bottom edge, without a back button or title.
	 */
	private void addBottomBar(ViewGroup container) {
		mBottomBar = onCreateBottomBar();
		if (container instanceof FrameLayout) {
			final FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lparam.height = BottomBarViewHolder.getHeight(getActivity());
			lparam.gravity = Gravity.BOTTOM;
			
			container.addView(mBottomBar.getContainView(), lparam);
		} else {
			final LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lparam.height = BottomBarViewHolder.getHeight(getActivity());
			
			container.addView(mBottomBar.getContainView(), lparam);
		}
		
		mBottomBar.getContainView().setVisibility(mIsDisplayBottomBar ? View.VISIBLE : View.GONE);
		setDisplayBottomBar(mIsDisplayBottomBar, mIsDisplayBottomBarWithAnimation);
	}
	
	/**
	 * A customizer may supply its own bar; a null result falls back to the default holder.
	 */
	protected NavigationBarViewHolder onCreateNavigationBar() {
		if (IFragmentNaviChildCustomizer.class.isInstance(mFragmentCustomizer)) {
			final NavigationBarViewHolder navigationBar = ((IFragmentNaviChildCustomizer)mFragmentCustomizer).onCreateNavigationBar(this);
			if (navigationBar != null) {
				return navigationBar;
			}
		}
		
		return new NavigationBarViewHolder(getActivity());
	}
	
	protected BottomBarViewHolder onCreateBottomBar() {
		return new BottomBarViewHolder(getActivity());
	}
	
	/**
	 * Vertical, match-parent LinearLayout, used both as the body fragment container and for
	 * stacking non-overlay bars.
	 */
	private LinearLayout initLinearLayout() {
		final LinearLayout content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		return content;
	}
	
	/**
	 * Also sets the display flag to match, so enabling the bar shows it by default. Turning the
	 * bar off after it was built throws, because it is already part of the view tree.
	 */
	public void setHasNavigationBar(boolean value) {
		if (!value && mNavigationBar != null) {
			throw new IllegalStateException("Navigation bar was created, you can not set false to disappear bar. You should call in [onCreate()]."
					+"Or you can hide this bar by method [setDisplayNavigationBar()]");
		}
		
		mHasNaviBar = value;
		mIsDisplayNavigationBar = value;
	}
	
	/**
	 * Throws only when the value would change after the bar exists; setting the same value again
	 * is allowed.
	 */
	public void setEnableNavigationBarOverlay(boolean value) {
		if (mEnableNavigationBarOverlay != value && mNavigationBar != null) {
			throw new IllegalStateException("Navigation bar was created, you can not change overlay status. You should call in [onCreate()]");
		}
		
		mEnableNavigationBarOverlay = value;
	}
	
	public boolean isEnabledNavigationBarOverlay() {
		return mEnableNavigationBarOverlay;
	}
	
	public boolean isEnabledBottomBarOverlay() {
		return mEnableBottomBarOverlay;
	}
	
	public void setEnableBottomBarOverlay(boolean value) {
		if (mEnableBottomBarOverlay != value && mBottomBar != null) {
			throw new IllegalStateException("Bottom bar was created, you can not change overlay status. You should call in [onCreate()]");
		}
		
		mEnableBottomBarOverlay = value;
	}
	
	/**
	 * Also sets the display flag; the bar is built only if this is set before onCreateMainView.
	 */
	public void setHasBottomBar(boolean value) {
		mHasBottomBar = value;
		mIsDisplayBottomBar = value;
	}
	
	public void setOnClickNaviBackButtonListener(OnClickNaviBackBtnListener listener) {
		mOnClickNaviBackListener = listener;
	}
	
	public void setFinishActivityWhenClickNaviBackBtn(boolean value) {
		mFinishActivityWhenClickBackBtn = value;
	}
	
	/**
	 * Decides in priority order: finish through the activity's back handling; otherwise a listener
	 * that returns true consumes the click; otherwise the parent's stack is popped with animation.
	 */
	protected void onClickBackBtn() {
		if (mFinishActivityWhenClickBackBtn) {
			getActivity().onBackPressed();
			return;
		}
		
		// The listener receives the bar's back view; returning false lets the default back
		// navigation run.
		if (mOnClickNaviBackListener != null && mOnClickNaviBackListener.onClickNaviBackButton(this, mNavigationBar.getBackView())) {
			return;
		}
		
		backToPreviousFragment(null, true);
	}
	
	public void setTitle(int titleResId) {
		setTitle(getString(titleResId));
	}
	
	/**
	 * The title is stored even without a bar so addNaviBar can apply it later.
	 */
	public void setTitle(String value) {
		mTitle = value;
		
		if (mNavigationBar == null) return;
		mNavigationBar.setTitle(value);
	}
	
	public String getTitle() {
		// Returns the bar's own title rather than mTitle, so the result is empty before the bar
		// exists.
		if (mNavigationBar == null) return "";
		return mNavigationBar.getTitle();
	}
	
	public void setDisplayNavigationBar(boolean value) {
		setDisplayNavigationBar(value, false);
	}
	
	/**
	 * Skips work only when the stored flag, the bar's existence and its on-screen state all
	 * already match. Otherwise the request is stored and, if the bar exists, applied either at
	 * once or through an AnimationShowHideTracker.
	 */
	public void setDisplayNavigationBar(boolean isDisplay, boolean withAnimation) {
		if (mIsDisplayNavigationBar == isDisplay && mNavigationBar != null && mNavigationBar.getContainView().isShown() == isDisplay) {
			return;
		}

		mIsDisplayNavigationBar = isDisplay;
		mIsDisplayNavigationBarWithAnimation = withAnimation;
		if (mNavigationBar == null || mNavigationBar.getContainView() == null) return;
		
		if (mIsDisplayNavigationBarWithAnimation) {
			if (mNavigationBarAnimationTracker != null && !mNavigationBarAnimationTracker.isEnd() && mNavigationBarAnimationTracker.isDisplay() == isDisplay) {
				// Animation is running and it also animating this value not animate again
				return;
			}
			
			// An unfinished animation toward the opposite state is stopped before the new one
			// starts, so only one tracker drives the bar.
			if (mNavigationBarAnimationTracker != null && !mNavigationBarAnimationTracker.isEnd()) {
				mNavigationBarAnimationTracker.stop();
			}
			
			Animation animation;
			if (isDisplay) {
				animation = AnimationCustomUtils.makeInChildTopAnimation(getActivity());
			} else {
				animation = AnimationCustomUtils.makeOutChildTopAnimation(getActivity());
			}
			// The tracker serves both as the animation listener and as the record used by the
			// checks above and by isNaviBarRunningAnimation.
			mNavigationBarAnimationTracker = new AnimationShowHideTracker(mNavigationBar.getContainView(), isDisplay, animation);
			animation.setAnimationListener(mNavigationBarAnimationTracker);
			mNavigationBar.getContainView().startAnimation(animation);
		} else {
			if (isDisplay)
				mNavigationBar.getContainView().setVisibility(View.VISIBLE);
			else {
				mNavigationBar.getContainView().setVisibility(View.GONE);
				
				if (mNavigationBarAnimationTracker != null) {
					mNavigationBarAnimationTracker.stop();
				}
			}
		}
	}
	
	public boolean isNaviBarRunningAnimation() {
		return mNavigationBarAnimationTracker != null && mNavigationBarAnimationTracker.isRunning();
	}
	
	/**
	 * Called when the progress overlay is dismissed through cancelProgressBar, including when the
	 * timeout fires.
	 */
	public interface OnCancelListener {
		void onCancel();
	}
	
	public void setDefaultProgressTimeOut(long timeOut) {
		mDefaultProcessTimeOut = timeOut;
	}
	
	public void showInnerProgressBar(boolean value) {
		showInnerProgressBar(value, null);
	}
	
	public void showInnerProgressBar(boolean value, OnCancelListener listener) {
		showInnerProgressBar(value, mDefaultProcessTimeOut, listener);
	}
	
	/**
	 * Does nothing unless the overlay was built, which needs hasInnerProgressBar set before view
	 * creation. Showing restarts the timeout: any pending one is removed and, if
	 * timeOutAfterDismiss is above 0, a new one is posted, so 0 or a negative value means no
	 * timeout. Example: two show calls 10 s apart with the default leave one timeout firing 60 s
	 * after the second call.
	 */
	public void showInnerProgressBar(boolean value, long timeOutAfterDismiss, OnCancelListener listener) {
		if (mInnerProgressLayout == null) return;
		// The listener is replaced on every call, hides included, so showInnerProgressBar(false)
		// drops a previously set listener without calling it.
		mProgressCancelListener = listener;
		
		if (value) {
			mHandler.removeCallbacks(mProcessTimeOutRunnable);
			
			if (timeOutAfterDismiss > 0) {
				mHandler.postDelayed(mProcessTimeOutRunnable, timeOutAfterDismiss);
			}
			
			mInnerProgressLayout.setVisibility(View.VISIBLE);
		} else {
			mHandler.removeCallbacks(mProcessTimeOutRunnable);
			mInnerProgressLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs on the inherited handler after the timeout and cancels the overlay, which notifies the
	 * cancel listener.
	 */
	private Runnable mProcessTimeOutRunnable = new Runnable() {
		
		@Override
		public void run() {
			Log.w(getClass().getSimpleName(), "Time out processing, cancel processing on base fragment.");
			cancelProgressBar();
		}
	};
	
	/**
	 * Remove progress bar from UI, this will call cancel listener if you used.
	 * This method will call on controller when processing is over time out
	 */
	public boolean cancelProgressBar() {
		// Returns false when the overlay is absent or not on screen, and in that case the listener
		// is not called.
		if (!isShowingProgressBar()) return false;
		
		if (mProgressCancelListener != null) {
			// The listener is cleared right after being called, so it fires at most once per
			// showing.
			mProgressCancelListener.onCancel();
			mProgressCancelListener = null;
		}
		
		showInnerProgressBar(false);
		return true;
	}
	
	public boolean hasInnerProgressBar() {
		return mHasInnerProgressBar;
	}
	
	public boolean isShowingProgressBar() {
		// isShown also requires every ancestor to be visible and the view to be attached, so a
		// hidden parent makes this false even when the layout itself is VISIBLE.
		return mInnerProgressLayout != null && mInnerProgressLayout.isShown();
	}
	
	/**
	 * Mirrors setDisplayNavigationBar for the bottom bar, using the bottom-edge animations.
	 */
	public void setDisplayBottomBar(boolean isDisplay, boolean withAnimation) {
		if (mIsDisplayBottomBar == isDisplay && mBottomBar != null && mBottomBar.getContainView().isShown() == isDisplay) {
			return;
		}
		
		this.mIsDisplayBottomBar = isDisplay;
		mIsDisplayBottomBarWithAnimation = withAnimation;
		if (mBottomBar == null || mBottomBar.getContainView() == null) return;
		
		if (mIsDisplayBottomBarWithAnimation) {
			if (mBottomBarAnimationTracker != null && !mBottomBarAnimationTracker.isEnd() && mBottomBarAnimationTracker.isDisplay() == isDisplay) {
				// Animation is running and it also animating this value not animate again
				return;
			}
			
			if (mBottomBarAnimationTracker != null && !mBottomBarAnimationTracker.isEnd()) {
				mBottomBarAnimationTracker.stop();
			}
			
			Animation animation;
			if (isDisplay) {
				animation = AnimationCustomUtils.makeInChildBottomAnimation(getActivity());
			} else {
				animation = AnimationCustomUtils.makeOutChildBottomAnimation(getActivity());
			}
			mBottomBarAnimationTracker = new AnimationShowHideTracker(mBottomBar.getContainView(), isDisplay, animation);
			animation.setAnimationListener(mBottomBarAnimationTracker);
			mBottomBar.getContainView().startAnimation(animation);
		} else {
			if (isDisplay)
				mBottomBar.getContainView().setVisibility(View.VISIBLE);
			else mBottomBar.getContainView().setVisibility(View.GONE);
		}
	}
	
	/**
	 * Restores the scroll tracker's bar state and resumes both bars, matching the pauses in
	 * onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		requestDisallowStackTransitionAnimation(false);
		
		if (mAutoShowHideBarsTracker != null) {
			mAutoShowHideBarsTracker.restore();
		}
		
		if (mNavigationBar != null) {
			mNavigationBar.resume();
		}
		if (mBottomBar != null) {
			mBottomBar.resume();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (mNavigationBar != null) {
			mNavigationBar.pause();
		}
		if (mBottomBar != null) {
			mBottomBar.pause();
		}
	}
	
	/**
	 * Each navigation method forwards to the parent controller after calling
	 * requestDisallowStackTransitionAnimation(false), and does nothing when there is no
	 * controller.
	 */
	@Override
	public void openNextFragment(Fragment fragment) {
		if (mNavigationController == null) return;
		
		requestDisallowStackTransitionAnimation(false);
		mNavigationController.openNextFragment(fragment);
	}
	
	/**
	 * -1 as the container is passed through unchanged for the parent to interpret.
	 */
	public void openNextFragment(Fragment fragment, int type) {
		openNextFragment(-1, fragment, type);
	}
	
	/**
	 * Maps the transition type to four animation resources: enter and exit for this push, then the
	 * pair used when popping back. Forward slides left and pops with right slides, backward is the
	 * mirror, and bottom-up slides the new page in while the old one fades.
	 */
	public void openNextFragment(int container, Fragment fragment, int type) {
		if (type == TRANSITION_PAGING_FORWARD) {
			openNextFragment(container, fragment, 
					R.anim.slide_left_in, R.anim.slide_left_out, 
					R.anim.slide_right_in, R.anim.slide_right_out);
		} else if (type == TRANSITION_PAGING_BACKWARD) {
			openNextFragment(container, fragment, R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out);
		} else if (type == TRANSITION_PAGING_OVERLAY_BOTTOM_UP) {
			openNextFragment(container, fragment,
					R.anim.slide_in_overlay_bottom_to_up, android.R.anim.fade_out,
					android.R.anim.fade_in, R.anim.slide_out_overlay_bottom_to_down);
		} else {
			// Reached for TRANSITION_ANIMATE_NONE and any unknown type, with -1 passed for all
			// four resources.
			openNextFragment(container, fragment, 
					-1, -1, 
					-1, -1);
		}
	}
	
	@Override
	public void openNextFragment(int container, Fragment fragment) {
		if (mNavigationController == null) return;
		
		requestDisallowStackTransitionAnimation(false);
		mNavigationController.openNextFragment(container, fragment);
	}
	
	@Override
	public void openNextFragment(int container, Fragment fragment, int slideInLeft, int slideOutLeft, int slideInRight, int slideOutRight) {
		if (mNavigationController == null) return;
		
		requestDisallowStackTransitionAnimation(false);
		mNavigationController.openNextFragment(container, fragment, slideInLeft, slideOutLeft, slideInRight, slideOutRight);
	}
	
	@Override
	public void openNextFragment(Fragment fragment, int slideInLeft, int slideOutLeft, int slideInRight, int slideOutRight) {
		openNextFragment(-1, fragment, slideInLeft, slideOutLeft, slideInRight, slideOutRight);
	}
	
	/**
	 * Passes the fixed body container id that addBodyFragment assigns.
	 */
	public void replaceBodyFragment(Fragment fragment, boolean addToBackStack) {
		replaceFragment(fragment, 4387, addToBackStack);
	}
	
	/**
	 * Uses the same type-to-animation mapping as openNextFragment(int, Fragment, int).
	 */
	public void replaceFragment(Fragment fragment, int type) {
		if (type == TRANSITION_PAGING_FORWARD) {
			replaceFragment(fragment, R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
		} else if (type == TRANSITION_PAGING_BACKWARD) {
			replaceFragment(fragment, R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out);
		} else if (type == TRANSITION_PAGING_OVERLAY_BOTTOM_UP) {
			replaceFragment(fragment, R.anim.slide_in_overlay_bottom_to_up, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.slide_out_overlay_bottom_to_down);
		} else {
			replaceFragment(fragment, -1, -1, -1, -1);
		}
	}
	
	@Override
	public void replaceFragment(Fragment fragment) {
		if (mNavigationController == null) return;
		
		requestDisallowStackTransitionAnimation(false);
		mNavigationController.replaceFragment(fragment);
	}
	
	@Override
	public void replaceFragment(Fragment fragment, int slideInLeft, int slideOutLeft, int slideInRight, int slideOutRight) {
		if (mNavigationController == null) return;
		
		requestDisallowStackTransitionAnimation(false);
		mNavigationController.replaceFragment(fragment, slideInLeft, slideOutLeft, slideInRight, slideOutRight);
	}
	
	@Override
	public void replaceTopFragment(Fragment fragment) {
		if (mNavigationController == null) return;
		
		requestDisallowStackTransitionAnimation(false);
		mNavigationController.replaceTopFragment(fragment);
	}
	
	@Override
	public void replaceTopFragment(Fragment fragment, int slideInLeft, int slideOutLeft, int slideInRight, int slideOutRight) {
		if (mNavigationController == null) return;
		
		requestDisallowStackTransitionAnimation(false);
		mNavigationController.replaceTopFragment(fragment, slideInLeft, slideOutLeft, slideInRight, slideOutRight);
	}
	
	/**
	 * Returns false when there is no parent controller, otherwise the parent's result.
	 */
	@Override
	public boolean backToPreviousFragment(Object data, boolean animate) {
		if (mNavigationController == null) return false;
		
		requestDisallowStackTransitionAnimation(false);
		return mNavigationController.backToPreviousFragment(data, animate);
	}
	
	@Override
	public boolean backToRootFragment(Object data, boolean animate) {
		if (mNavigationController == null) return false;
		
		requestDisallowStackTransitionAnimation(false);
		return mNavigationController.backToRootFragment(data, animate);
	}
	
	
	/**
	 * Releases the bars, callbacks and progress overlay. cancelProgressBar runs before the overlay
	 * reference is cleared, so a visible overlay still notifies its cancel listener.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mNavigationBar != null) mNavigationBar.destroy();
		if (mBottomBar != null) mBottomBar.destroy();
		
		if (mLifeCallbacks != null) {
			mLifeCallbacks.clear();
			mLifeCallbacks = null;
		}
		
		cancelProgressBar();
		
		mInnerProgressLayout = null;
		// The pending timeout is removed while the runnable reference is still set, since removal
		// matches by that reference.
		mHandler.removeCallbacks(mProcessTimeOutRunnable);
		mProcessTimeOutRunnable = null;
		
		mNavigationBar = null;
		mNavigationController = null;
		mOnClickNaviBackListener = null;
		mProgressCancelListener = null;
		
		if (mAutoShowHideBarsTracker != null) {
			mAutoShowHideBarsTracker.destroy();
		}
	}
	
	public NavigationBarViewHolder getNavigationBar() {
		return mNavigationBar;
	}
	
	public BottomBarViewHolder getBottomBar() {
		return mBottomBar;
	}
	
	protected abstract View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState);
	protected abstract Fragment onCreateBodyFragment();
	/**
	 * Notifies, in order, the init callback, the customizer and each registered navigation-child
	 * lifecycle callback. Overrides must call super; onCreateMainView enforces this when bars or a
	 * progress overlay exist.
	 */
	protected void onBodyViewCreated(Bundle savedInstanceState, View bodyView) {
		mIsCalledSuperOnBodyViewCreated = true;
		if (IFragmentNaviChildInitCallback.class.isInstance(mInitFragmentCallback)) {
			((IFragmentNaviChildInitCallback)mInitFragmentCallback).onBodyViewCreated(this, savedInstanceState, bodyView);
		}
		
		if (IFragmentNaviChildCustomizer.class.isInstance(mFragmentCustomizer)) {
			((IFragmentNaviChildCustomizer)mFragmentCustomizer).onBodyViewCreated(this, savedInstanceState, bodyView);
		}
		
		if (mLifeCallbacks != null) {
			for (IFragmentNaviChildLifecycleCallback callback : mLifeCallbacks) {
				callback.onBodyViewCreated(this, savedInstanceState, bodyView);
			}
		}
	}
	
	@Override
	public boolean onKeyBackPressed() {
		return false;
	}
	
	public boolean isBackAble() {
		return mIsBackAble;
	}
	
	/**
	 * These keys must match those read in onCreate; renaming one side loses that value on
	 * recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("key_backable", mIsBackAble);
		outState.putBoolean("key_display_topbar", mIsDisplayNavigationBar);
		outState.putBoolean("key_display_topbar_animation", mIsDisplayNavigationBarWithAnimation);
		outState.putBoolean("key_display_bottombar", mIsDisplayBottomBar);
		outState.putBoolean("key_display_bottombar_animation", mIsDisplayBottomBarWithAnimation);
		outState.putBoolean("key_has_navigation_bar", mHasNaviBar);
		outState.putBoolean("key_has_bottom_bar", mHasBottomBar);
		outState.putString("key_title", mTitle);
		outState.putBoolean("key_navigation_bar_overlay", mEnableNavigationBarOverlay);
		outState.putBoolean("key_bottom_bar_overlay", mEnableBottomBarOverlay);
		outState.putBoolean("key_had_inner_progress_bar", mHasInnerProgressBar);
		outState.putBoolean("key_finish_activity_when_click_back_navi", mFinishActivityWhenClickBackBtn);
	}
	
	/**
	 * Must be set before onCreateMainView, since the overlay is only built then; turning it off
	 * after the overlay exists throws.
	 */
	public void setHasInnerProgressBar(boolean hasProgressBar) {
		if (!hasProgressBar && mInnerProgressLayout != null) {
			throw new IllegalStateException("Progress bar was created, you can not set false to disappear bar. You should call in [onCreate()]."
					+"Or you can hide this bar by method [setDisplayProgressBar()]");
		}
		
		this.mHasInnerProgressBar = hasProgressBar;
	}
	
	/**
	 * The value is stored even without a bar and is replayed by addNaviBar.
	 */
	public void setBackAble(boolean value) {
		this.mIsBackAble = value;
		if (mNavigationBar == null) return;
		
		if (value) {
			mNavigationBar.setBackBtnVisibility(View.VISIBLE);
		} else {
			mNavigationBar.setBackBtnVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean backToFragment(Class<?> clazz, Object data) {
		if (mNavigationController == null) return false;
		
		requestDisallowStackTransitionAnimation(false);
		return mNavigationController.backToFragment(clazz, data);
	}
	
	@Override
	public Fragment getCurrentChildFragmentOnStack() {
		if (mNavigationController == null) return null;
		
		return mNavigationController.getCurrentChildFragmentOnStack();
	}
	
	/**
	 * -1 for both break points is handed to the tracker unchanged.
	 */
	public AutoReturnAbsListViewTracker setAutoShowHideBarsWhenScrolling(AbsListView listView) {
		return setAutoShowHideBarsWhenScrolling(listView, -1, -1);
	}
	
	public AutoReturnAbsListViewTracker setAutoShowHideBarsWhenScrolling(AbsListView listView, int breakPointTriggerShow, int breakPointTriggerHide) {
		return setAutoShowHideBarsWhenScrolling(new AutoReturnAbsListViewTracker(getActivity(), listView, breakPointTriggerShow, breakPointTriggerHide));
	}
	
	/**
	 * Only bars that already exist are registered, so this belongs after view creation. The
	 * tracker is kept so onResume can restore it and onDestroy can destroy it.
	 */
	public AutoReturnAbsListViewTracker setAutoShowHideBarsWhenScrolling(AutoReturnAbsListViewTracker listViewTracker) {
		if (getNavigationBar() != null) {
			listViewTracker.registerAutoReturnBarsAtTop(getNavigationBar().getContainView());
		}
		
		if (getBottomBar() != null) {
			listViewTracker.registerAutoReturnBarsAtBottom(getBottomBar().getContainView());
		}
		
		mAutoShowHideBarsTracker = listViewTracker;
		return mAutoShowHideBarsTracker;
	}
	
	public AutoReturnAbsListViewTracker getAutoReturnAbsListViewTracker() {
		return mAutoShowHideBarsTracker;
	}
	
	public boolean hasNavigationBar() {
		return mHasNaviBar;
	}
	
	public boolean hasBottomBar() {
		return mHasBottomBar;
	}
	
	/**
	 * Sets the margin on the body view's own layout params in place, and params of any other type
	 * are left untouched. For example, the body has LinearLayout params when stacked with a
	 * non-overlay bar and no overlay, and FrameLayout params when it sits directly in a
	 * FrameLayout.
	 */
	public void setTopMarginOfBodyView(int topMargin) {
		if (getBodyView() == null) {
			throw new IllegalArgumentException("Body view is not created. Please call this method in [onBodyViewCreated()] to makesure it is created.");
		}
		
		ViewGroup.LayoutParams l = getBodyView().getLayoutParams();
		if (l instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams)l).topMargin = topMargin;
		} else if (l instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams)l).topMargin = topMargin;
		} else if (l instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams)l).topMargin = topMargin;
		}
	}
	
	/**
	 * Works like setTopMarginOfBodyView for the bottom margin. For example, passing
	 * getBottomBarHeight(context) keeps content clear of an overlay bottom bar.
	 */
	public void setBottomMarginOfBodyView(int bottomMargin) {
		if (getBodyView() == null) {
			throw new IllegalArgumentException("Body view is not created. Please call this method in [onBodyViewCreated()] to makesure it is created.");
		}
		
		ViewGroup.LayoutParams l = getBodyView().getLayoutParams();
		if (l instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams)l).bottomMargin = bottomMargin;
		} else if (l instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams)l).bottomMargin = bottomMargin;
		} else if (l instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams)l).bottomMargin = bottomMargin;
		}
	}
}
