/*
 * Reads and writes one int under this item's name in the shared "adsun_prefs" file, giving the
 * constructor's default while the key is absent; getValue and setValue wrap the Object-based
 * overrides.
 */
package it.mahd.taxidriver.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class IntegerPrefs  extends PrefsItem {
    private int defValue;

    public IntegerPrefs(Context context, String name, int defaultValue) {
        super(context, name);
        this.defValue = defaultValue;
    }

    @Override
    public void setPrefValue(Object value) {
        // Any argument other than an Integer throws ClassCastException, and null fails on unboxing
        // in putInt.
        Integer intValue = (Integer) value;
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE).edit();
        prefsEditor.putInt(getName(), intValue);
        // The boolean from commit is ignored.
        prefsEditor.commit();
    }

    @Override
    public Object getPrefValue() {
        return context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE)
                .getInt(getName(), defValue);
    }

    public int getValue() { return (Integer)getPrefValue(); }

    public void setValue(int value) { setPrefValue(value); }
}
