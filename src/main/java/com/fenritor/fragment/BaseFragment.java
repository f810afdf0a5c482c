/*
 * Abstract base for support-library fragments. It logs each lifecycle step, tracks stopped,
 * destroyed and being-recreated flags, and passes most lifecycle events on to a list of registered
 * IFragmentLifecyleCallback listeners. It saves the request code and four animation ids in the
 * instance state and reads them back in onCreate, so a recreated instance keeps them. Background
 * work runs through BaseAsyncTask objects kept in a map keyed by request code. Each task forwards
 * its callbacks to this fragment's own overridable hooks, which do nothing by default, and
 * onDestroy stops every task that is still stored.
 */
package com.fenritor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.fenritor.android.task.AsyncTaskCallback;
import com.fenritor.android.task.BaseAsyncTask;
import com.fenritor.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public abstract class BaseFragment extends Fragment implements AsyncTaskCallback {

    /**
     * Duration in milliseconds of the fade built by onCreateAnimation when stack transitions are
     * disallowed.
     */
    final static int ANIM_DUR = 500;
    /**
     * Decelerate factor 1.5 gives the curve 1-(1-t)^3, so halfway through the fade (t=0.5) the
     * alpha change is already 87.5% done.
     */
    final static Interpolator DECELERATE_CUBIC = new DecelerateInterpolator(1.5f);

    /**
     * Default for mRequestCode, and the fallback when the saved state holds no request code.
     */
    public static final int REQUEST_CODE_DEFAULT = -1;
    public static final int REQUEST_CODE_BACK_FROM_TOP = 85;
    /**
     * Built from the runtime class, so log lines from a subclass carry the subclass name.
     */
    protected String TAG = this.getClass().getSimpleName();
    /**
     * Created on the first registration and null until then. onDestroy notifies the listeners and
     * then empties the list, so listeners must register again to follow a later lifecycle.
     */
    protected ArrayList<IFragmentLifecyleCallback> mIFragmentCallbacks = null;

    /**
     * Duplicates are not checked: a callback added twice is called twice per event, and one
     * unRegister call removes only its first occurrence.
     */
    public void registerLifecycleCallback(IFragmentLifecyleCallback callback) {
        if (mIFragmentCallbacks == null) {
            mIFragmentCallbacks = new ArrayList<IFragmentLifecyleCallback>();
        }
        mIFragmentCallbacks.add(callback);
    }

    public void unRegisterLifecycleCallback(IFragmentLifecyleCallback callback) {
        if (mIFragmentCallbacks != null) {
            mIFragmentCallbacks.remove(callback);
        }
    }

    public boolean onKeyBackPressed() {
        return false;
    }

    public void onPrepareToBackPreviousFragment() {
        Log.i(TAG, "onPrepareToBackPreviousFragment");
    }

    /**
     * Set to true at the end of onSaveInstanceState and cleared by onViewCreated and onResume. It
     * is true only between a state save and the next view creation or resume.
     */
    private boolean mIsBeingRecreateFragment = false;
    /**
     * Read only by onCreateAnimation, where true replaces the transaction's animation with a plain
     * fade.
     */
    private boolean mDisallowStackTransitionAnimation = false;
    /**
     * True after onStop and false again after onViewCreated or onResume.
     */
    private boolean mIsStopped = false;
    private boolean mIsDestroyed = false;
    /**
     * Assigned in onCreate and never null after that.
     */
    protected Handler mHandler;

    /**
     * Set display full screen
     */
    public void setDisplayFullScreen(boolean isFullScreen) {
        // Does nothing when the fragment is not attached to an activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The two window flags are switched as a pair, so the opposite flag never stays set beside
        // the requested one.
        if (isFullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * @param requestCode The request code the next fragment was opened with
     * @param resultData  The data returned by the next fragment
     */
    public void onBackFromNextFragment(int requestCode, Object resultData) {
        Log.i(TAG, "onBackFromNextFragment requestCode=" + requestCode + ",resultData=" + resultData);
    }

    public void requestDisallowStackTransitionAnimation(boolean disallow) {
        mDisallowStackTransitionAnimation = disallow;
    }

    public boolean isStopped() {
        return mIsStopped;
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    /**
     * Animation ids held only for callers through the getters; nothing in this class applies them.
     * They are zero until setAnimations is called, and they survive recreation through
     * onSaveInstanceState and onCreate.
     */
    private int mAnimationEnter, mAnimationExit, mAnimationPopEnter, mAnimationPopExit;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState mIsBeingRecreateFragment=" + mIsBeingRecreateFragment);
        // Always writes all five keys, so the -1 fallbacks in onCreate only apply to a bundle that
        // lacks them.
        outState.putInt("key_request_code_used_to_open_fragment", mRequestCode);
        outState.putInt("key_animation_enter", mAnimationEnter);
        outState.putInt("key_animation_exit", mAnimationExit);
        outState.putInt("key_animation_pop_enter", mAnimationPopEnter);
        outState.putInt("key_animation_pop_exit", mAnimationPopExit);
        // Set after super has saved state; the flag stays true until the view is recreated or the
        // fragment resumes.
        mIsBeingRecreateFragment = true;
    }

    public void setAnimations(int enter, int exit, int popIn, int popOut) {
        mAnimationEnter = enter;
        mAnimationExit = exit;
        mAnimationPopEnter = popIn;
        mAnimationPopExit = popOut;
    }

    public int getAnimationEnter() {
        return mAnimationEnter;
    }

    public int getAnimationExit() {
        return mAnimationExit;
    }

    public int getAnimationPopEnter() {
        return mAnimationPopEnter;
    }

    public int getAnimationPopExit() {
        return mAnimationPopExit;
    }

    public boolean isBeingReCreateFragment() {
        return mIsBeingRecreateFragment;
    }

    /**
     * Uses the child fragment manager, so containerViewId must exist inside this fragment's own
     * view. The back stack entry is named after the new fragment's class. commit() runs
     * asynchronously, and it throws if this fragment's state has already been saved.
     */
    public void replaceFragment(Fragment fragment, int containerViewId, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(containerViewId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    /**
     * Request code this fragment was opened with; it stays -1 unless set, and it is restored after
     * recreation.
     */
    private int mRequestCode = REQUEST_CODE_DEFAULT;

    public int getOpenFragmentWithRequestCode() {
        return mRequestCode;
    }

    public void setOpenFragmentWithRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    private OnCickOnFragmentView mClickOnViewCallback;

    public void setOnClickOnViewListener(OnCickOnFragmentView listener) {
        mClickOnViewCallback = listener;
    }

    /**
     * Returns false when no listener is set; otherwise it returns whatever the listener reports.
     */
    public boolean onClickOnView(View v) {
        return mClickOnViewCallback != null && mClickOnViewCallback.onClickOnView(this, v);
    }

    /**
     * Only cancels the stored background tasks; the fragment itself stays in place.
     */
    public void exitEarly() {
        stopAllBackgroundTasks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate Fragment");
        mIsDestroyed = false;
        // getActivity() must be non-null here. The decor view's handler is null while that view is
        // not attached to a window, so a new Handler bound to the calling thread's looper is used
        // instead.
        mHandler = getActivity().getWindow().getDecorView().getHandler();
        if(mHandler == null){
            mHandler = new Handler();
        }
        // Runs only on recreation; a new instance keeps the values its setters gave it before it
        // was added.
        if (savedInstanceState != null) {
            mRequestCode = savedInstanceState.getInt("key_request_code_used_to_open_fragment", REQUEST_CODE_DEFAULT);
            mAnimationEnter = savedInstanceState.getInt("key_animation_enter", -1);
            mAnimationExit = savedInstanceState.getInt("key_animation_exit", -1);
            mAnimationPopEnter = savedInstanceState.getInt("key_animation_pop_enter", -1);
            mAnimationPopExit = savedInstanceState.getInt("key_animation_pop_exit", -1);
        }
        // A recreated instance starts with a null listener list, so only listeners registered
        // before this call receive onCreate.
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback callback : mIFragmentCallbacks) {
                callback.onCreate(this, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback callback : mIFragmentCallbacks) {
                callback.onAttach(this, activity);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView container=" + container);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i(TAG, "onViewStateRestored ");
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback callback : mIFragmentCallbacks) {
                callback.onViewStateRestored(this, savedInstanceState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy mIsBeingRecreateFragment=" + mIsBeingRecreateFragment);
        // The flag is raised and the tasks are stopped before the listeners hear onDestroy. The
        // list is then cleared so no listener stays referenced by a dead fragment.
        mIsDestroyed = true;
        stopAllBackgroundTasks();
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback callback : mIFragmentCallbacks) {
                callback.onDestroy(this);
            }
            mIFragmentCallbacks.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        mIsStopped = false;
        // A resume ends any recreation that began with onSaveInstanceState.
        mIsBeingRecreateFragment = false;
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback callback : mIFragmentCallbacks) {
                callback.onResume(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback callback : mIFragmentCallbacks) {
                callback.onPause(this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback callback : mIFragmentCallbacks) {
                callback.onStart(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        mIsStopped = true;
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback callback : mIFragmentCallbacks) {
                callback.onStop(this);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The flags are reset before super and the listeners run, so both already see a fragment
        // that is not stopped and not being recreated.
        mIsStopped = false;
        mIsBeingRecreateFragment = false;
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated view=" + view);
        // Asks for a fresh layout pass on the newly created view.
        view.requestLayout();
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback callback : mIFragmentCallbacks) {
                callback.onViewCreated(this, view, savedInstanceState);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged");
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback callback : mIFragmentCallbacks) {
                callback.onConfigurationChanged(this, newConfig);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback callback : mIFragmentCallbacks) {
                callback.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Log.i(TAG, "onCreateAnimation transit=" + transit + ", enter=" + enter + ", nextAnim=" + nextAnim);
        // when stack transitions are disallowed, a plain fade is used instead
        if (mDisallowStackTransitionAnimation) {
            float fromAlpha, toAlpha;

            // An entering fragment fades from 0 to 1 alpha and a leaving one fades from 1 to 0,
            // each lasting ANIM_DUR milliseconds.
            if (enter) {
                fromAlpha = 0f;
                toAlpha = 1f;
            } else {
                fromAlpha = 1f;
                toAlpha = 0f;
            }

            AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
            anim.setInterpolator(DECELERATE_CUBIC);
            anim.setDuration(ANIM_DUR);
            return anim;
        }

        // Returning null lets the fragment manager load the transaction's own animation, nextAnim,
        // as usual.
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TAG, "onHiddenChanged hidden=" + hidden);
    }

    /**
     * One task per request code. Entries are removed when a result arrives, on
     * stopDoInBackgroundTask and on stopAllBackgroundTasks, so a lookup finds only tasks that have
     * not finished or been stopped.
     */
    private Hashtable<Integer, BaseAsyncTask> mMultiTaskMap = null;

    /**
     * Subclasses can override this factory to supply another task. The default task forwards each
     * callback to this fragment's method of the same name, so the fragment's hooks act as the
     * task's logic.
     */
    protected BaseAsyncTask onCreateBackgroundTask() {
        return new BaseAsyncTask() {
            @Override
            public void onPreDoInBackgroundTask(BaseAsyncTask baseAsyncTask, int requestCode, Object data) {
                BaseFragment.this.onPreDoInBackgroundTask(baseAsyncTask, requestCode, data);
            }

            @Override
            public Object onDoInBackgroundTask(BaseAsyncTask baseAsyncTask, int requestCode, Object data) {
                return BaseFragment.this.onDoInBackgroundTask(baseAsyncTask, requestCode, data);
            }

            @Override
            public void onBackgroundTaskResult(BaseAsyncTask baseAsyncTask, int requestCode, Object data, Object result) {
                // The map entry is removed before the result is delivered. A hook that posts a new
                // task under the same request code therefore keeps its entry.
                if (BaseFragment.this.mMultiTaskMap != null) {
                    BaseFragment.this.mMultiTaskMap.remove(requestCode);
                }
                BaseFragment.this.onBackgroundTaskResult(baseAsyncTask, requestCode, data, result);
            }

            @Override
            public void onDisplayBackgroundTaskProgress(BaseAsyncTask baseAsyncTask, int requestCode, Object data) {
                BaseFragment.this.onDisplayBackgroundTaskProgress(baseAsyncTask, requestCode, data);
            }

            @Override
            public void onDismissBackgroundTaskProgress(BaseAsyncTask baseAsyncTask, int requestCode, Object data) {
                BaseFragment.this.onDismissBackgroundTaskProgress(baseAsyncTask, requestCode, data);
            }

            @Override
            public void onProgressUpdate(BaseAsyncTask baseAsyncTask, int requestCode, Object data, Object... pvalue) {
                BaseFragment.this.onProgressUpdate(baseAsyncTask, requestCode, data, pvalue);
            }

            @Override
            public void onStopBackgroundTask(BaseAsyncTask baseAsyncTask, int requestCode, Object data, boolean userCancelled) {
                BaseFragment.this.onStopBackgroundTask(baseAsyncTask, requestCode, data, userCancelled);
            }
        };
    }

    /**
     * Any task already stored under this code is stopped first (userCancelled false), so posting
     * code 7 twice leaves only the second task in the map and running.
     */
    public void postDoInBackgroundTask(int requestCode, Object data) {
        stopDoInBackgroundTask(requestCode, false);
        if (mMultiTaskMap == null) {
            mMultiTaskMap = new Hashtable<Integer, BaseAsyncTask>();
        }
        BaseAsyncTask task = onCreateBackgroundTask();
        mMultiTaskMap.put(requestCode, task);
        task.start(requestCode, data);
    }

    public boolean isRunningBackgroundTask(int requestCode) {
        BaseAsyncTask task = getBackgroundTask(requestCode);
        // Returns false when no task is stored under the code, such as after its result arrived or
        // after it was stopped.
        return task != null ? task.isRunning() : false;
    }

    public void stopDoInBackgroundTask(int requestCode) {
        stopDoInBackgroundTask(requestCode, false);
    }

    public void stopDoInBackgroundTask(int requestCode, boolean userCancelled) {
        if (mMultiTaskMap == null) {
            return;
        }

        // The entry is removed before the stop call, so callbacks fired during stopping no longer
        // find this task through getBackgroundTask.
        BaseAsyncTask task = mMultiTaskMap.remove(requestCode);
        if (task != null) {
            task.stop(userCancelled, true);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        // Does nothing with the runnable when detached, so it may never run.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(runnable);
    }

    public BaseAsyncTask getBackgroundTask(int requestCode) {
        if (mMultiTaskMap == null) {
            return null;
        }
        return mMultiTaskMap.get(requestCode);
    }

    public void stopAllBackgroundTasks() {
        if (mMultiTaskMap != null) {
            // Each stored task is stopped through the no-argument stop, and the map is emptied
            // only after the whole loop finishes.
            Collection<BaseAsyncTask> tasks = mMultiTaskMap.values();
            for (BaseAsyncTask task : tasks) {
                task.stop();
            }
            mMultiTaskMap.clear();
        }
    }

    /**
     * The hooks below are empty defaults for the forwarding task to call. Subclasses override the
     * ones they need, with onDoInBackgroundTask returning the result that later reaches
     * onBackgroundTaskResult.
     */
    @Override
    public void onPreDoInBackgroundTask(BaseAsyncTask baseAsyncTask, int requestCode, Object data) {

    }

    @Override
    public Object onDoInBackgroundTask(BaseAsyncTask baseAsyncTask, int requestCode, Object data) {
        // With no override the task produces a null result.
        return null;
    }

    @Override
    public void onBackgroundTaskResult(BaseAsyncTask baseAsyncTask, int requestCode, Object data, Object result) {

    }

    @Override
    public void onDisplayBackgroundTaskProgress(BaseAsyncTask baseAsyncTask, int requestCode, Object data) {

    }

    @Override
    public void onDismissBackgroundTaskProgress(BaseAsyncTask baseAsyncTask, int requestCode, Object data) {

    }

    @Override
    public void onProgressUpdate(BaseAsyncTask baseAsyncTask, int requestCode, Object data, Object... pvalue) {

    }

    @Override
    public void onStopBackgroundTask(BaseAsyncTask baseAsyncTask, int requestCode, Object data, boolean userCancelled) {

    }


}
