package com.fenritor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Wraps insert, update and delete on one table and reports each change to an optional listener.
 * This is not an SQLite transaction; nothing here begins, commits or rolls back.
 */
public class DBTransaction {

    protected Context mContext;
    protected DBHelper mDbHelper;
    protected DBTable mTable;
    protected OnDBTransactListener mOnDBTransactListener;

    public DBTransaction(Context ctx, DBTable table) {
        mTable = table;
        mContext = ctx;
        mDbHelper = new DBHelper(ctx);
        mDbHelper.open(mTable.createSQLiteOpenHelper(ctx));
    }

    public DBTransaction(Context ctx, DBTable table, DBHelper dbHelper) {
        mTable = table;
        mContext = ctx;
        // A passed-in helper is used as is; it is not opened here, and endTransaction closes it
        // anyway.
        mDbHelper = dbHelper;
        if (mDbHelper == null) {
            mDbHelper = new DBHelper(ctx);
            mDbHelper.open(mTable.createSQLiteOpenHelper(ctx));
        }
    }

    /**
     * start insert
     * 
     * @param values IDBSavable
     * @return rowId
     */
    public long insert(IDBSavable values) {
        long rowId = doInsert(values.createContentValues());
        if (mOnDBTransactListener != null) {
            // Called even when the insert failed, with rowId -1.
            mOnDBTransactListener.onRowInserted(mDbHelper, rowId);
        }

        return rowId;
    }

    /**
     * start insert, deleting matching rows first if replace is set
     * 
     * @param values IDBSavable
     * @return rowId
     */
    public long insert(IDBSavable values, boolean replace) {
        if (replace) {
            // The delete goes straight to doDelete, so the listener sees only the insert.
            doDelete(values.getWhereClause(), values.getWhereArgs());
        }

        return insert(values);
    }

    public long insertOrIgnore(IDBSavable values) {
        // A separate check and then the insert, not one atomic step; -1 means a matching row
        // already existed.
        if (isRowExist(values)) {
            return -1;
        }
        return insert(values);
    }

    /**
     * delete all
     */
    public DBTransaction clear() {
        // A null where clause deletes every row.
        delete(null, null);
        return this;
    }

    public int delete(IDBSavable values) {
        return delete(values.getWhereClause(), values.getWhereArgs());
    }

    /**
     * start delete
     * 
     * @param whereClause String
     * @param whereArgs String[]
     * @return row count
     */
    public int delete(String whereClause, String[] whereArgs) {
        int rowCount = doDelete(whereClause, whereArgs);
        if (mOnDBTransactListener != null) {
            mOnDBTransactListener.onRowDeleted(mDbHelper, rowCount);
        }

        return rowCount;
    }

    public int update(IDBSavable values) {
        return update(values, values.getWhereClause(), values.getWhereArgs());
    }

    public int update(IDBSavable values, String whereClause,
            String[] whereArgs) {
        return update(values.createContentValues(), whereClause, whereArgs);
    }

    /**
     * start update
     * 
     * @param contentValues ContentValues
     * @param whereClause String
     * @param whereArgs String[]
     * @return row count
     */
    public int update(ContentValues contentValues, String whereClause,
            String[] whereArgs) {
        int rowCount = doUpdate(contentValues, whereClause, whereArgs);
        if (mOnDBTransactListener != null) {
            // The callback name is oneRowUpdated, although the count can be any number of rows.
            mOnDBTransactListener.oneRowUpdated(mDbHelper, rowCount);
        }

        return rowCount;
    }

    /**
     * execute insert
     * 
     * @param contentValues ContentValues
     * @return rowId
     */
    private long doInsert(ContentValues contentValues) {
        return mDbHelper.insert(mTable.getTableName(), contentValues);
    }

    /**
     * execute update
     * 
     * @param contentValues ContentValues
     * @return row count
     */
    private int doUpdate(ContentValues contentValues, String whereClause,
            String[] whereArgs) {
        return mDbHelper.update(mTable.getTableName(),
                contentValues, whereClause, whereArgs);
    }

    /**
     * execute delete
     * 
     * @return row count
     */
    private int doDelete(String whereClause, String[] whereArgs) {
        return mDbHelper.delete(mTable.getTableName(), whereClause, whereArgs);
    }

    public Cursor search(IDBSavable args) {
        return mDbHelper.findInfo(mTable.getTableName(),
                null, args.getWhereClause(), args.getWhereArgs(),
                null, null, null, null, false);
    }

    public boolean isRowExist(IDBSavable args) {

        Cursor cursor = search(args);
        boolean isExist = false;

        if (cursor != null) {
            // findInfo has already moved to the first row; moving there again is harmless and
            // gives false for an empty result.
            if (cursor.moveToFirst()) {
                isExist = true;
            }
            cursor.close();
        }

        return isExist;
    }

    /**
     * find with one condition
     * 
     * @param column
     * @param keyword
     * @return cursor
     */
    public Cursor findList(String column, String keyword) {
        return mDbHelper.find(mTable.getTableName(),
                column, keyword);
    }

    /**
     * find all, without order; to order use findListAll(String orderBy)
     * 
     * @return cursor
     */
    public Cursor findListAll() {
        // All nulls select every column and row in the order SQLite returns them.
        return findList(null, null, null, null, null, null);
    }

    /**
     * find all by special order(ASC or DESC)
     * 
     * @param orderBy
     * @return cursor
     */
    public Cursor findListAll(String orderBy) {
        return findList(null, null, null, null, null, orderBy);
    }

    /**
     * based on Android's build in method "query()"; groupBy,
     * having we didn't define ;
     * 
     * @param columns
     * @param selection
     * @param orderBy
     * @return return cursor
     */
    public Cursor findList(String[] columns, String selection, String orderBy) {
        return findList(columns, selection, null, null, null, orderBy);
    }

    /**
     * should be careful when you use this to return cursor.
     * 
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @return
     */
    public Cursor findList(String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {

        Cursor cursor = mDbHelper.findList(mTable.getTableName(), columns,
                selection, selectionArgs, groupBy, having, orderBy);
        return cursor;
    }

    /**
     * should be careful when you use this to return cursor.
     * 
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @param limit
     * @param distinct
     * @return
     */
    public Cursor findFirst(String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy,
            String limit, boolean distinct) {

        Cursor cursor = mDbHelper.findInfo(mTable.getTableName(),
                columns, selection, selectionArgs, groupBy, having, orderBy, limit, distinct);
        return cursor;
    }

    public void setOnDBTransactListener(OnDBTransactListener l) {
        mOnDBTransactListener = l;
    }

    /**
     * remember call when end transaction<br>
     * closes the db helper and releases the table
     */
    public void endTransaction() {
        if (mDbHelper != null) {
            // Closes the helper even when the caller supplied it, so it cannot be used after this
            // unless opened again.
            mDbHelper.close();
            mDbHelper = null;
        }

        if (mTable != null) {
            mTable.endTransaction();
            mTable = null;
        }

        mOnDBTransactListener = null;
    }

    public interface OnDBTransactListener {

        /**
         * Not used by anything in DBTransaction.
         */
        public static int ROW_COUNT_LIMIT_UNSET = -1;

        public void onRowInserted(DBHelper helper, long rowId);

        public void oneRowUpdated(DBHelper helper, int rowCount);

        public void onRowDeleted(DBHelper helper, int rowCount);
    }

}
