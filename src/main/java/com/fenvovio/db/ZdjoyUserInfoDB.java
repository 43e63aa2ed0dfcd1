/*
 * Stores user name and password pairs in one two-column SQLite table through SQLiteOpenHelper,
 * which opens the database file on the first getReadableDatabase or getWritableDatabase call and
 * runs onCreate if the file is new. select reads every row, insert appends a row, and delete and
 * update find rows by the name column. No column is unique, so the same name can be inserted
 * twice; delete and update then act on every matching row.
 */
package com.fenvovio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ZdjoyUserInfoDB extends SQLiteOpenHelper {

    private static String DATABASE_NAME = "Zdjoy.db";
    private static String TABLE_NAME = "UserInfo";
    //数据库版本号
    private static int DATABASE_VERSION = 1;

    public static String USER_NAME = "user_name";
    public static String USER_PAS = "user_psd";

    public ZdjoyUserInfoDB(Context context) {
        //第三个参数CursorFactory指定在执行查询时获得一个游标实例的工厂类,设置为null,代表使用系统默认的工厂类
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME + " (" + USER_NAME + " text, " + USER_PAS + " text);";
        db.execSQL(sql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any rise in DATABASE_VERSION wipes all stored rows, because the table is dropped and
        // recreated empty rather than migrated.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Returns all columns of all rows, unfiltered and unordered; the caller owns the open cursor
     * and must close it.
     */
    public Cursor select(){
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        return cursor;
    }

    public long insert(String user_name,String user_psd){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_NAME,user_name);
        contentValues.put(USER_PAS,user_psd);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long row = sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
        return row;
    }

    public void delete(String user_name){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String whereClause = USER_NAME + " = ?";
        String[] whereArgs = {user_name};
        sqLiteDatabase.delete(TABLE_NAME,whereClause,whereArgs);
    }

    /**
     * Writes the name back unchanged along with the new password; if no row has this name, nothing
     * changes and nothing reports it.
     */
    public void update(String user_name,String user_psd){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String whereClause = USER_NAME + " = ?";
        String[] whereArgs = {user_name};
        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_NAME,user_name);
        contentValues.put(USER_PAS,user_psd);
        sqLiteDatabase.update(TABLE_NAME,contentValues,whereClause,whereArgs);
    }
}
