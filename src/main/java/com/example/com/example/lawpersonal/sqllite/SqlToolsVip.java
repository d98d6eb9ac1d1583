/*
 * Wraps one SQLite table, opened through UserSql, whose table name is the same string as the
 * database name; it holds the user fields userid, id, nickname and pcimg. Each method builds a new
 * helper, opens a writable database, does one operation and closes it. QueryVip fills the static
 * map, and delete replaces that map with an empty one, so code reading the map sees the last
 * queried row until a delete.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

//创建这个类的目的主要是为了简化对表操作的代码
public class SqlToolsVip {
    UserSql vipSql = null;
    SQLiteDatabase database = null;
    String table = UserSql.DataBase_NAME;
    String[] column = {"userid","id","nickname", "pcimg"};

    public void InsertVip(Context context, Map<String, String> map) {
        vipSql = new UserSql(context, UserSql.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        ContentValues contentValues = new ContentValues();
        if (!contentValues.containsKey("id")){
            // The userid column is filled from the map's "uid" key, not "userid". contentValues
            // was just created and is empty, so the containsKey check above always passes.
            contentValues.put("userid", map.get("uid"));
            contentValues.put("id",map.get("id"));
            contentValues.put("nickname",map.get("nickname"));
            contentValues.put("pcimg", map.get("pcimg"));
            database.insert(table, null, contentValues);
        }
        database.close();//关闭数据库，节省资源
    }

    public void update(Context context, Map<String, String> map) {
        vipSql = new UserSql(context, UserSql.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", map.get("userid"));
        // There is no where clause, so every row gets the new userid.
        database.update(table,contentValues,null,null);
        database.close();//关闭数据库，节省资源
    }
    public static HashMap<String,String> map = new HashMap<>();

    public HashMap<String,String> QueryVip(Context context) {
        vipSql = new UserSql(context, UserSql.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        Cursor cursor = database.query(table, column, null, null, null, null, null);
        //cursor:游标
        cursor.moveToFirst();//游标移至第一项
        while (!cursor.isAfterLast()) {
            // The map is cleared for each row, so after the loop it holds only the last row. On an
            // empty table the loop never runs and the map keeps whatever it held before.
            map.clear();
            map.put("userid",cursor.getString(cursor.getColumnIndex("userid")));
            map.put("id",cursor.getString(cursor.getColumnIndex("id")));
            map.put("nickname", cursor.getString(cursor.getColumnIndex("nickname")));
            map.put("pcimg", cursor.getString(cursor.getColumnIndex("pcimg")));
            cursor.moveToNext();
        }
        database.close();
        cursor.close();
        return map;
    }

    public void delete(Context context) {
        vipSql = new UserSql(context, UserSql.DataBase_NAME, null, 1);
        database = vipSql.getWritableDatabase();//可读可写
        database.delete(table, null, null);
        map = new HashMap<>();
        database.close();
    }
}
