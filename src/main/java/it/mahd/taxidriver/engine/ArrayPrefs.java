/*
 * Stores a list of strings in the private preferences file "preferencename" as one size key plus
 * one key per index, all under a base name. setValue writes them in one commit and getValue reads
 * the size back to rebuild the list. It does not use the file the PrefsItem subclasses use.
 */
package it.mahd.taxidriver.engine;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class ArrayPrefs {

    private Context context;
    private String nameArray;
    private String defValue;

    public ArrayPrefs( Context context, String nameArray, String defValue) {
        this.context = context;
        this.nameArray = nameArray;
        this.defValue = defValue;
    }

    public boolean setValue(ArrayList<String> array) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the indexes below this size are read back, so entries left from a longer earlier
        // list stay stored but unread; writing three items after five leaves _3 and _4 ignored.
        editor.putInt(nameArray +"_size", array.size());
        for (int i = 0; i < array.size(); i++)
            editor.putString(nameArray + "_" + i, array.get(i));
        // Returns commit's result, true when the write was saved.
        return editor.commit();
    }

    public ArrayList<String> getValue() {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        // Without a stored size key, size is 0 and an empty list comes back.
        int size = prefs.getInt(nameArray + "_size", 0);
        ArrayList<String> array = new ArrayList<>();
        for(int i = 0; i < size; i++)
            array.add(prefs.getString(nameArray + "_" + i, defValue));
        return array;
    }
}
