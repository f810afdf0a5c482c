package com.fenritor.ui.app.kbase.core_app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;

import com.fenritor.R;
import com.fenritor.util.Log;

/**This class implements static getter for Application object and holds the app manager.*/
public abstract class KBaseApplication extends Application {
	
	private KBaseAppManager mAppManager;
	protected String TAG = getClass().getSimpleName();
	
	abstract protected KBaseAppManager onCreateAppManager(Context appContext);
	
	@Override
	public void onCreate() {
		super.onCreate();
		boolean isDebug = getResources().getBoolean(R.bool.logging);
		Log.enableLogcat(isDebug);
		
		Log.i(TAG, "[onCreate] =========================Create main application================================");
		
		// A null from the subclass is replaced with a manager that does nothing, so getAppManager
		// never returns null for a KBaseApplication.
		mAppManager = onCreateAppManager(this);
		if(mAppManager == null) {
			// have not initialize app manager so create dumb value
			mAppManager = new KBaseAppManager(this) {
				@Override
				protected void onDestroy() {}
				
				@Override
				protected void onCreate(Context appContext) { }
			};
		}
		
		// Runs after the null check, so the tracker is always created.
		mAppManager.performCreate(this);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i(TAG, "[onTerminate] terminate main application");
	}
	
	/**
	 * Tries the context itself, then the application of an activity or service, then the
	 * application context. Returns null if none is a KBaseApplication.
	 */
	public static KBaseApplication get(Context context) {
		// check if context is application
		if(KBaseApplication.class.isInstance(context)) {
			return (KBaseApplication) context;
		}
		
		// we check if its activity or service so we get from it
		Application app = null;
		if(Activity.class.isInstance(context)) {
			app = ((Activity) context).getApplication();
		} else if(Service.class.isInstance(context)) {
			app = ((Service) context).getApplication();
		}
		
		if(KBaseApplication.class.isInstance(app)) {
			return ((KBaseApplication) app);
		}
		
		// context is not application, activity or service object so we try to get from app context
		Context appContext = context.getApplicationContext();
		if(KBaseApplication.class.isInstance(appContext)) {
			return (KBaseApplication) appContext;
		}
				
		return null;
	}
	
	public static KBaseAppManager getAppManager(Context context) {
		KBaseApplication app = get(context);
		// Throws NullPointerException when the context does not belong to a KBaseApplication.
		return app.getAppManager();
	}
	
	public KBaseAppManager getAppManager() {
		return mAppManager;
	}
	
}
