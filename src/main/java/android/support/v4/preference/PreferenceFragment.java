package android.support.v4.preference;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fenritor.ui.fragment.BaseNavigationChildFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A preference screen as a navigation child of the framework: the preferences given to
 * setPreferenceScreen are stored in the default SharedPreferences and listed in the body view.
 * The platform's PreferenceManager has no public constructor, so it is made and fed by
 * reflection, as the platform's own PreferenceFragment does internally.
 */
public abstract class PreferenceFragment extends BaseNavigationChildFragment {
	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceManager mPreferenceManager;
	private ListView mList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The manager is made only once, so a re-attached fragment keeps it and the preferences
		// already set.
		if (mPreferenceManager == null) {
			try {
				// This constructor is hidden. Where a platform lacks it, attaching fails with
				// IllegalStateException.
				Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
				c.setAccessible(true);
				mPreferenceManager = c.newInstance(activity, FIRST_REQUEST_CODE);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot create a PreferenceManager", e);
			}
		}
	}

	@Override
	protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
		mList = new ListView(getActivity());
		mList.setId(android.R.id.list);
		// A screen set before the view existed is bound here. When the view already exists,
		// setPreferenceScreen binds the screen itself.
		bindPreferences();
		return mList;
	}

	/**
	 * Shows the given preferences (made e.g. with getPreferenceManager().createPreferenceScreen).
	 */
	public void setPreferenceScreen(PreferenceScreen screen) {
		try {
			// Before onAttach mPreferenceManager is null, so invoking on it fails and this method
			// throws IllegalStateException.
			Method set = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
			set.setAccessible(true);
			set.invoke(mPreferenceManager, screen);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot set preferences", e);
		}
		bindPreferences();
	}

	public PreferenceManager getPreferenceManager() {
		return mPreferenceManager;
	}

	public PreferenceScreen getPreferenceScreen() {
		if (mPreferenceManager == null) {
			return null;
		}
		// Any reflection failure reads as no screen, and bindPreferences then does nothing.
		try {
			Method get = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
			get.setAccessible(true);
			return (PreferenceScreen) get.invoke(mPreferenceManager);
		} catch (Exception e) {
			return null;
		}
	}

	private void bindPreferences() {
		PreferenceScreen screen = getPreferenceScreen();
		if (screen != null && mList != null) {
			screen.bind(mList);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, bindPreferences skips binding until a new body view is made.
		mList = null;
	}
}
