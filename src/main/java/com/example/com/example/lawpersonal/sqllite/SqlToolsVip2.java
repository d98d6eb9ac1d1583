/*
 * Wraps the UserSql2 table of a profile with fields such as username, name, province, city, money
 * and photo. Each call opens a new writable database through UserSql2 at version 1, runs one
 * insert, update, query or delete, and closes it. Inserts write thirteen columns, while QueryVip
 * reads back only the six in column. Query results go into the static map shared by all instances,
 * and delete swaps that map for an empty one.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

//创建这个类的目的主要是为了简化对表操作的代码
public class SqlToolsVip2 {
    UserSql2 vipSql = null;
    SQLiteDatabase database = null;
    String table = UserSql2.DataBase_NAME;
    /**
     * These are the columns QueryVip reads. InsertVip writes score, lawfirm, practiceno, phone,
     * c_today, c_month and host, but they are not read back here.
     */
    String[] column = {"username","name","province","city","money","photo"};

    public void InsertVip(Context context, Map<String, String> map) {
        vipSql = new UserSql2(context, UserSql2.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        ContentValues contentValues = new ContentValues();
        // contentValues was just created and is empty, so this check always passes and each call
        // inserts one new row. A key missing from the map puts a null value in its column.
        if (!contentValues.containsKey("id")){
            contentValues.put("username", map.get("username"));
            contentValues.put("name",map.get("name"));
            contentValues.put("score",map.get("score"));
            contentValues.put("province", map.get("province"));
            contentValues.put("city", map.get("city"));
            contentValues.put("photo", map.get("photo"));
            contentValues.put("lawfirm", map.get("lawfirm"));
            contentValues.put("practiceno", map.get("practiceno"));
            contentValues.put("phone", map.get("phone"));
            contentValues.put("money", map.get("money"));
            contentValues.put("c_today", map.get("c_today"));
            contentValues.put("c_month", map.get("c_month"));
            contentValues.put("host", map.get("host"));
            database.insert(table, null, contentValues);
        }
        database.close();//关闭数据库，节省资源
    }

    public void update(Context context, Map<String, String> map) {
        vipSql = new UserSql2(context, UserSql2.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        ContentValues contentValues = new ContentValues();
        contentValues.put("username", map.get("username"));
        contentValues.put("city", map.get("city"));
        contentValues.put("province", map.get("province"));
        contentValues.put("money", map.get("money"));
        contentValues.put("lawfirm", map.get("lawfirm"));
        contentValues.put("photo", map.get("photo"));
        contentValues.put("name", map.get("name"));
        // With a null where clause every row is overwritten with these seven values. A key absent
        // from the map sets its column to null.
        database.update(table,contentValues,null,null);
        database.close();//关闭数据库，节省资源
    }

    /**
     * Works like update but changes only city and province, on all rows.
     */
    public void update2(Context context, Map<String, String> map) {
        vipSql = new UserSql2(context, UserSql2.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        ContentValues contentValues = new ContentValues();
        contentValues.put("city", map.get("city"));
        contentValues.put("province", map.get("province"));
        database.update(table,contentValues,null,null);
        database.close();//关闭数据库，节省资源
    }

    public static HashMap<String,String> map = new HashMap<>();

    public HashMap<String,String> QueryVip(Context context) {
        vipSql = new UserSql2(context, UserSql2.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        Cursor cursor = database.query(table, column, null, null, null, null, null);
        //cursor:游标
        cursor.moveToFirst();//游标移至第一项
        while (!cursor.isAfterLast()) {
            // The map is cleared for each row, so the returned map holds the last row only. If the
            // table is empty the loop is skipped and the map still holds the previous result.
            map.clear();
            map.put("username",cursor.getString(cursor.getColumnIndex("username")));//拿到名称
            map.put("name",cursor.getString(cursor.getColumnIndex("name")));
            map.put("province", cursor.getString(cursor.getColumnIndex("province")));
            map.put("city", cursor.getString(cursor.getColumnIndex("city")));
            map.put("money", cursor.getString(cursor.getColumnIndex("money")));
            map.put("photo", cursor.getString(cursor.getColumnIndex("photo")));
//得到名称和余额后用HashMap封装
            cursor.moveToNext();
        }
        database.close();
        cursor.close();
        return map;
    }

    public void delete(Context context) {
        vipSql = new UserSql2(context, UserSql2.DataBase_NAME, null, 1);
        database = vipSql.getWritableDatabase();//可读可写
        database.delete(table, null, null);
        // Replaces the static map rather than clearing it, so a map returned by an earlier
        // QueryVip keeps its old values.
        map = new HashMap<>();
        database.close();
    }
}
