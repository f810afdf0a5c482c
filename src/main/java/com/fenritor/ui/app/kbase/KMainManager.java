/*
 * Holds the activity-wide settings and image-worker managers, creating both in its constructor and
 * shutting both down in onDestroy.
 */
package com.fenritor.ui.app.kbase;

import com.fenritor.android.task.BaseManager;
import com.fenritor.ui.app.kframework.KImageWorkerManager;

public class KMainManager extends BaseManager {

	private KSettingsManager mSettingsManager;
	private KImageWorkerManager mImageWorkerManager;

	/**
	 * Create all managers related to the activity.
	 * 
	 * @param activity
	 */
	public KMainManager(KBaseActivity activity) {
		super(activity);
		// super runs first, so mContext is set before the hook reads it; a subclass override runs
		// here, before that subclass's own fields are initialised.
		mSettingsManager = onCreateSettingsManager();
		mImageWorkerManager = new KImageWorkerManager(activity);
	}

	protected KSettingsManager onCreateSettingsManager() {
		return KSettingsManager.getInstance(mContext);
	}
	

	public KSettingsManager getSettingsManager() {
		return mSettingsManager;
	}

	public KImageWorkerManager getImageWorkerManager() {
		return mImageWorkerManager;
	}

	@Override
	protected void onDestroy() {
		if (mSettingsManager != null) {
			mSettingsManager.destroy();
		}
		if(mImageWorkerManager!=null){
			// exitEarly(true) is called before destroy is called on the image worker.
			mImageWorkerManager.exitEarly(true);
			mImageWorkerManager.destroy();
		}

	}


}
