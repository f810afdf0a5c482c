/*
 * Reads and writes one boolean under this item's name in the shared "adsun_prefs" file, returning
 * the constructor's default while the key is absent; the typed getValue and setValue wrap the
 * Object-based overrides.
 */
package it.mahd.taxidriver.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class BooleanPrefs extends PrefsItem {
    private boolean defValue;
    public BooleanPrefs(Context context, String name, boolean defaultValue) {
        super(context, name);
        this.defValue = defaultValue;
    }

    @Override
    public void setPrefValue(Object value) {
        // A non-Boolean argument throws ClassCastException here, and null throws
        // NullPointerException when putBoolean unboxes it.
        Boolean booleanValue = (Boolean)value;
        SharedPreferences.Editor prefsEditor =
                context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(getName(), booleanValue);
        // commit writes synchronously; its result is dropped.
        prefsEditor.commit();
    }

    @Override
    public Object getPrefValue() {
        return context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE)
                .getBoolean(getName(), defValue);
    }

    public boolean getValue() { return (Boolean)getPrefValue(); }

    public void setValue(boolean value) { setPrefValue(value); }
}
