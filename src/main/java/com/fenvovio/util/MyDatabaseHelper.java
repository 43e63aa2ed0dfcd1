/*
 * Opens the SQLite database whose file name the caller passes in, and builds the single table
 * zdpreventindulge the first time that file is created.
 */
package com.fenvovio.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 防沉迷按账号保存的数据库（账号.db），表 zdpreventindulge 记录限制状态、剩余时间和充值信息
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    public MyDatabaseHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. limittime and buyamount are integer
        // columns; every other column is text.
        db.execSQL("CREATE TABLE zdpreventindulge (account text, password text, gameid text, limitstate text,"
                + " limittime integer, day text, state text, buyday text, buyamount integer)");
    }

    /**
     * Empty, so raising the version number leaves the existing table and its rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
