/*
 * Reads and writes one long under this item's name in the shared "adsun_prefs" file, with getValue
 * and setValue as boxed Long wrappers over the Object-based overrides.
 */
package it.mahd.taxidriver.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class LongPrefs extends PrefsItem {
    /**
     * The default is an int, widened to long when handed to getLong, so no default outside int
     * range can be given.
     */
    private int defValue;

    public LongPrefs(Context context, String name, int defaultValue) {
        super(context, name);
        this.defValue = defaultValue;
    }

    @Override
    public void setPrefValue(Object value) {
        // Passing an Integer instead of a Long throws ClassCastException; null fails when putLong
        // unboxes it.
        Long longValue = (Long)value;
        SharedPreferences.Editor prefsEditor =
                context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE).edit();
        prefsEditor.putLong(getName(), longValue);
        prefsEditor.commit();
    }

    @Override
    public Object getPrefValue() {
        return context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE)
                .getLong(getName(), defValue);
    }

    public Long getValue() { return (Long)getPrefValue(); }

    public void setValue(Long value) { setPrefValue(value); }
}
