package com.fenritor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * db provide method 
 * 
 */
public abstract class DBTable {
     
    private String mTableName;
    
    /**
     * Key column used for the newest-first ordering in DBHelper.find.
     */
    public static final String INDEX_KEY = "_id";
    
    public DBTable(String tabelName) {
        mTableName = tabelName;
    }

    /**
     * create table
     */
    abstract public void create(SQLiteDatabase db);
    
    abstract public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    
    abstract public SQLiteOpenHelper createSQLiteOpenHelper(Context ctx);
    
    /**
     * Hook called from DBTransaction.endTransaction; does nothing by default.
     */
    public void endTransaction() {
        
    }

    /** 
     * @return table name
     */
    public String getTableName() {
        return mTableName;
    }
    
    /** 
     * begin transaction and start transaction with this DBTransact
     * @return new DBTransact
     */
    public DBTransaction beginTransaction(Context ctx) {
        // Opens its own DBHelper, which endTransaction closes.
        return new DBTransaction(ctx, this);
    }
    

    /** 
     * begin transaction and start transaction with this DBTransact
     * @return new DBTransact
     */
    public DBTransaction beginTransaction(Context ctx, DBHelper dbHelper) {
        // With a null dbHelper this opens its own helper, the same as the overload without one.
        return new DBTransaction(ctx, this, dbHelper);
    }
}
