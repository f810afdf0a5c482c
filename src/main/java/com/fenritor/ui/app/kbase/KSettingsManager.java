/*
 * Wraps the default SharedPreferences of the app behind a lazily created shared instance, with
 * typed get and put pairs and first-open flags. Each write uses commit, so it is written
 * synchronously and its success is returned. onDestroy clears the shared instance, so the next
 * getInstance call builds a fresh one.
 */
package com.fenritor.ui.app.kbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

import com.fenritor.android.task.BaseManager;

public class KSettingsManager extends BaseManager {

	private SharedPreferences mSharedPrefer;
	private static KSettingsManager mInstance;

	protected KSettingsManager(Context context) {
		super(context);
		mSharedPrefer = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	public SharedPreferences getPreference(){
		return mSharedPrefer;
	}

	/**
	 * The first caller's context creates the instance; any later context passed here is ignored
	 * until onDestroy clears the field.
	 */
	public static KSettingsManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new KSettingsManager(context);
		}

		return mInstance;
	}

	public boolean isFirstTimeOpen(Object o) {
		// The key uses the simple class name, so two classes with the same simple name in
		// different packages share one flag; an unset flag reads as true.
		return mSharedPrefer.getBoolean("is_first_time_" + o.getClass().getSimpleName(), true);
	}

	public void setFirstTimeOpen(Object o, boolean isFirstTime) {
		mSharedPrefer.edit().putBoolean("is_first_time_" + o.getClass().getSimpleName(), isFirstTime).commit();
	}

	/**
	 * The tag form shares the same key prefix as the object form, so the tag "Foo" and an object
	 * of a class named Foo read the same flag.
	 */
	public boolean isFirstTimeOpen(String tag){
		return mSharedPrefer.getBoolean("is_first_time_" + tag, true);
	}

	public void setFirstTimeOpen(String tag, boolean isFirstTime){
		mSharedPrefer.edit().putBoolean("is_first_time_" + tag, isFirstTime).commit();
	}

	/**
	 * This returns commit's result, which is true when the new value was written to storage.
	 */
	public boolean trackValue(String key, String value) {
		return mSharedPrefer.edit().putString(key, value).commit();
	}

	public String getValue(String key, String defaultValue) {
		return mSharedPrefer.getString(key, defaultValue);
	}

	public boolean trackValue(String key, int value) {
		return mSharedPrefer.edit().putInt(key, value).commit();
	}

	public int getValue(String key, int defaultValue) {
		return mSharedPrefer.getInt(key, defaultValue);
	}

	public boolean trackValue(String key, boolean value) {
		return mSharedPrefer.edit().putBoolean(key, value).commit();
	}

	public boolean getValue(String key, boolean defaultValue) {
		return mSharedPrefer.getBoolean(key, defaultValue);
	}
	
	public boolean trackValue(String key, long value) {
		return mSharedPrefer.edit().putLong(key, value).commit();
	}

	public long getValue(String key, long defaultValue) {
		return mSharedPrefer.getLong(key, defaultValue);
	}
	
	public boolean trackValue(String key, float value) {
		return mSharedPrefer.edit().putFloat(key, value).commit();
	}

	public float getValue(String key, float defaultValue) {
		return mSharedPrefer.getFloat(key, defaultValue);
	}

	@Override
	protected void onDestroy() {
		// Only the static reference is cleared; callers still holding this instance keep using the
		// same preferences.
		mInstance = null;
	}
	
	public void registerOnPreferenceChangedCallback(OnSharedPreferenceChangeListener listener){
		mSharedPrefer.registerOnSharedPreferenceChangeListener(listener);
	}
	
	public void unRegisterOnPreferenceChangedCallback(OnSharedPreferenceChangeListener listener){
		mSharedPrefer.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * Logout hook; does nothing by default.
	 */
	public void logout() {
	}
}
