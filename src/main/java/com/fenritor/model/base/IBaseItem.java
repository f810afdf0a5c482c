package com.fenritor.model.base;

import android.database.Cursor;
import android.os.Parcelable;

import java.util.List;
import java.util.Set;

public interface IBaseItem extends Parcelable {
	List<String> getColumnNames();
	/** Column maps:
	 * index 0: source column (JSON data / cursor)
	 * index 1: column in the instance */
	List<String[]> getColumnNameMap();
	Object get(String key);

    /**
     * The id is returned as a string even though setId takes an int.
     */
    String getId();
	Set<String> getKeys();
	String getPrimaryKey();
	void initFromCursor(Cursor c);
	void setId(int id);
	boolean isSameInstance(IBaseItem item);
	boolean isSameAs(IBaseItem item);

}
