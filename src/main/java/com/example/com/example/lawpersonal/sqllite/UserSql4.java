package com.example.com.example.lawpersonal.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserSql4 extends SQLiteOpenHelper {
    public static String DataBase_NAME = "grls4";
    /**
     * Phone-call records; the columns are the keys SqlToolsVip4 writes and reads, zid being the
     * userid of the caller.
     */
    String sql4 = "create table "+DataBase_NAME+"(_id integer primary key autoincrement,photo varchar(1000),"
            +"name varchar(10000),lawfirm varchar(10000),uid varchar(10000),zid varchar(10000),"
            +"phone varchar(10000),time varchar(10000))";

    //进行赋值，构造方法
    public UserSql4(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    //数据库第一次被创建时调用
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(sql4);//创建表
    }

    //数据库版本号变化的时候调用
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
