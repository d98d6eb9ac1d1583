/*
 * Opens a SQLite database through SQLiteOpenHelper, whose first open runs onCreate to create one
 * table named by DataBase_NAME. The file name and version come from the caller. onUpgrade does
 * nothing, so raising the version leaves the existing table as it is.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserSql extends SQLiteOpenHelper {
    /**
     * This value is the table name, not the database file name, which is passed to the
     * constructor.
     */
    public static String DataBase_NAME = "grls";
    /**
     * The login row; the columns are the keys SqlToolsVip writes and reads.
     */
    String sql = "create table "+DataBase_NAME+"(_id integer primary key autoincrement,userid varchar(1000),"
            +"id varchar(10000),nickname varchar(10000),pcimg varchar(10000))";

    //进行赋值，构造方法
    public UserSql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    //数据库第一次被创建时调用
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created, not on later opens.
        sqLiteDatabase.execSQL(sql);//创建表
    }

    //数据库版本号变化的时候调用
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
