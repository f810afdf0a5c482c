package com.fenritor.db;

import android.content.ContentValues;

/**
 * A row that DBTransaction can insert, update or delete: its values and the where clause that
 * finds it.
 */
public interface IDBSavable {
	public ContentValues createContentValues();

	/**
	 * Placeholders "?" in the clause are filled, in order, from getWhereArgs.
	 */
	public String getWhereClause();

	public String[] getWhereArgs();
}
