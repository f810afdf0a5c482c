/*
 * Wraps a single writable SQLiteDatabase with thin insert, update, delete, query and schema-check
 * calls. open takes a SQLiteOpenHelper and fetches the database from it, and every instance data
 * method uses that database, so open must come first. close releases both the database and the
 * helper and clears the opened flag, so a later open can take a new helper. The static getType and
 * createInsertSql need no open database.
 */
package com.fenritor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.fenritor.util.Log;

import java.util.Map;

public class DBHelper {
    private static final String TAG = DBHelper.class.getSimpleName();

    /** Value returned by {@link #getType(Cursor, String)} if the specified column is null */
    public static final int FIELD_TYPE_NULL = 0;
    /** Value returned by {@link #getType(Cursor, String)} if the specified column type is integer */
    public static final int FIELD_TYPE_INTEGER = 1;
    /** Value returned by {@link #getType(Cursor, String)} if the specified column type is float */
    public static final int FIELD_TYPE_FLOAT = 2;
    /** Value returned by {@link #getType(Cursor, String)} if the specified column type is string */
    public static final int FIELD_TYPE_STRING = 3;
    /** Value returned by {@link #getType(Cursor, String)} if the specified column type is blob */
    public static final int FIELD_TYPE_BLOB = 4;

    /**
     * Guards open: while true, further open calls keep the current helper.
     */
    private boolean mOpened = false;

    private SQLiteDatabase mDb;
    private SQLiteOpenHelper mDbHelper;

    private Context mCtx = null;

    public DBHelper(Context ctx) {
        mCtx = ctx;
    }

    public Context getContext() {
        return mCtx;
    }

    public DBHelper open(SQLiteOpenHelper dbHelper) throws SQLException {
        Log.d(TAG, "[open] opened: " + mOpened);

        // A repeated open returns at once and ignores the helper passed in, even if it differs
        // from the first.
        if (mOpened) {
            return this;
        }

        mOpened = true;

        mDbHelper = dbHelper;
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        Log.d(TAG, "[close]");
        // Both references are nulled after closing, and the null checks let close be called before
        // any open without failing.
        mOpened = false;

        if (mDb != null) {
            mDb.close();
        }
        mDb = null;

        if (mDbHelper != null) {
            mDbHelper.close();
        }
        mDbHelper = null;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public long insert(String tableName, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the row could not be inserted, instead of
        // throwing.
        long rowId = mDb.insert(tableName, null, values);
        return rowId;
    }

    public void insertOrIgnore(String tableName, ContentValues values) {
        // The values are inlined as quoted text literals, so every non-null value, numbers included,
        // is stored as a string literal; column and table names are not escaped.
        String sql = createInsertSql(tableName, values, true);

        // execSQL returns nothing, so a row skipped by OR IGNORE is not reported to the caller.
        mDb.execSQL(sql);
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return mDb.delete(tableName, whereClause, whereArgs);
    }

    public boolean drop(String tableName) {
        Log.d(TAG, "[drop] " + tableName);
        // IF EXISTS makes dropping a missing table a no-op; the true result does not depend on
        // whether a table was dropped.
        mDb.execSQL("DROP TABLE IF EXISTS " + tableName);
        return true;
    }

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {

        int rowCount = mDb.update(tableName, values, whereClause, whereArgs);
        return rowCount;
    }

    public Cursor findList(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) throws SQLException {
        Cursor cursor = mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        return cursor;
    }

    public Cursor findInfo(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit, boolean distinct)
            throws SQLException {
        // Unlike findList, the cursor is moved to its first row before returning. On an empty
        // result moveToFirst just returns false and the cursor is still returned.
        Cursor cursor = mDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy,
                limit);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public void execSQL(String sql) {
        mDb.execSQL(sql);
    }

    /**
     * 检查表是否存在
     * 
     * @param tableName
     * @return
     */
    public boolean isTableExist(String tableName) {
        if (tableName == null)
            return false;

        boolean exist = false;
        try {
            // The name is bound as a parameter and trimmed. Any exception, such as calling this
            // before open, yields false.
            String sql = "select count(1) as c from sqlite_master where type ='table' and name = ? ";
            Cursor cursor = mDb.rawQuery(sql, new String[] {
                tableName.trim()
            });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    exist = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }

        return exist;
    }

    public boolean isColumnExist(String tableName, String columnName) {
        if (tableName == null)
            return false;

        boolean exist = false;
        try {
            // limit 0 returns no rows but still exposes the column names. The table name is
            // double-quoted with inner quotes doubled, so my"t becomes "my""t". A null columnName
            // throws inside the try and yields false.
            String sql = "select * from \"" + tableName.trim().replace("\"", "\"\"") + "\" limit 0";
            Cursor cursor = mDb.rawQuery(sql, null);

            if (cursor.getColumnIndex(columnName.trim()) != -1) {
                exist = true;
            }
            cursor.close();
        } catch (Exception e) {
        }

        return exist;
    }

    public Cursor rawQuery(String query) {
        return mDb.rawQuery(query, null);
    }

    /**
     * find with one condition
     * 
     * @param tableName
     * @param column
     * @param keyword
     * @return
     */
    public Cursor find(String tableName, String column, String keyword) {

        String where = null;
        String[] selectionArgs = null;

        // A filter is added only when both column and keyword are given; otherwise every row is
        // returned, highest _id first.
        if (column != null && keyword != null) {
            where = column + "=?";
            selectionArgs = new String[] {
                keyword
            };
        }

        return findList(tableName, null, where, selectionArgs, null, null, DBTable.INDEX_KEY + " DESC");
    }

    /**
     * get column type
     * 
     * @param cursor
     * @param columnName
     * @return
     */
    public static int getType(Cursor cursor, String columnName) {
        // Before Honeycomb, Cursor has no getType, so SQLiteCursor's is* checks are tried in
        // order, and any other cursor or no match falls back to STRING. From Honeycomb on, the
        // FIELD_TYPE_ constants here equal Cursor's own 0 to 4 codes, so the platform value is
        // returned directly.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
            if (SQLiteCursor.class.isInstance(cursor)) {
                SQLiteCursor c = (SQLiteCursor)cursor;
                int colIndex = cursor.getColumnIndex(columnName);

                if (c.isNull(colIndex)) {
                    return FIELD_TYPE_NULL;
                } else if (c.isBlob(colIndex)) {
                    return FIELD_TYPE_BLOB;
                } else if (c.isFloat(colIndex)) {
                    return FIELD_TYPE_FLOAT;
                } else if (c.isLong(colIndex)) {
                    return FIELD_TYPE_INTEGER;
                } else if (c.isString(colIndex)) {
                    return FIELD_TYPE_STRING;
                }
            }

            return FIELD_TYPE_STRING;
        }

        int colIndex = cursor.getColumnIndex(columnName);
        return cursor.getType(colIndex);
    }

    public static String createInsertSql(String tableName, ContentValues values, boolean onConflictIgnore) {
        String clauseName = null;
        String clauseValue = null;
        // Names and values are appended in the same iteration, so they stay aligned whatever order
        // valueSet yields. Example: name=O'Hara and age=3 with ignore set give INSERT OR IGNORE
        // INTO t(name,age) VALUES('O''Hara','3').
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            String colName = entry.getKey();
            Object colValue = entry.getValue();
            // quotes inside the value are doubled so they stay inside the literal
            String colValueStr = colValue == null ? "NULL"
                    : "'" + String.valueOf(colValue).replace("'", "''") + "'";
            if (clauseName == null) {
                clauseName = colName;
                clauseValue = colValueStr;
            } else {
                clauseName += "," + colName;
                clauseValue += "," + colValueStr;
            }
        }

        String sql = "INSERT ";
        if (onConflictIgnore) {
            sql += "OR IGNORE";
        }
        sql += " INTO " + tableName + "(" + clauseName + ") VALUES(" + clauseValue + ")";
        return sql;
    }
}
