/*
 * Reads and writes one string under this item's name in the shared "adsun_prefs" file, falling
 * back to the constructor's default while the key is absent; getValue and setValue wrap the
 * Object-based overrides.
 */
package it.mahd.taxidriver.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class StringPrefs extends PrefsItem {
    private String defValue;

    public StringPrefs(Context context, String  name, String defaultValue) {
        super(context, name);
        this.defValue = defaultValue;
    }

    @Override
    public void setPrefValue(Object value) {
        // Any non-String argument throws ClassCastException here.
        String stringValue = (String)value;
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE).edit();
        // A null value acts like removing the key, so the next read returns defValue.
        prefsEditor.putString(getName(), stringValue);
        prefsEditor.commit();
    }

    @Override
    public Object getPrefValue() {
        return context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE)
                .getString(getName(), defValue);
    }

    public String getValue() { return (String)getPrefValue(); }

    public void setValue(String value) { setPrefValue(value); }
}
