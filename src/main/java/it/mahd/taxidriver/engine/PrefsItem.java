/*
 * Base for single-value preference items: it holds the context and an interned key name, fixes the
 * file name all subclasses share, and deletes the key in unset; subclasses supply the typed read
 * and write.
 */
package it.mahd.taxidriver.engine;

import android.content.Context;

public abstract class PrefsItem {

    protected Context context;
    public static final String PrefsName = "adsun_prefs";
    private String name;

    protected PrefsItem(Context context, String name) {
        // A null name throws NullPointerException at intern.
        this.name = name.intern();
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void unset() {
        context.getSharedPreferences(PrefsName,Context.MODE_PRIVATE).edit().remove(getName()).commit();
    }

    protected abstract void setPrefValue(Object value);
    protected abstract Object getPrefValue();
}
