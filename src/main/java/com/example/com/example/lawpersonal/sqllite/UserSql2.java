/*
 * Opens a SQLite database and, on first use, creates one table named by DataBase_NAME with an
 * autoincrement _id and thirteen text columns.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserSql2 extends SQLiteOpenHelper {
    public static String DataBase_NAME = "grls2";
    /**
     * SQLite stores these columns with text affinity and does not enforce the varchar lengths.
     */
    String sql2 = "create table "+DataBase_NAME+"(_id integer primary key autoincrement,username varchar(1000),"
            + "name varchar(10000),score varchar(10000),province varchar(10000)," +
            "city varchar(10000),photo varchar(10000),lawfirm varchar(10000),practiceno varchar(10000)," +
            "phone varchar(10000),money varchar(10000),c_today varchar(10000)," +
            "c_month varchar(10000),host varchar(10000))";

    //进行赋值，构造方法
    public UserSql2(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    //数据库第一次被创建时调用
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not yet exist. onUpgrade below is empty, so a
        // version change leaves the schema as it was first created.
        sqLiteDatabase.execSQL(sql2);//创建表
    }

    //数据库版本号变化的时候调用
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
