/*
 * Keeps contact records with photo, name, lawfirm, uid, zid, phone and time in the UserSql4 table.
 * InsertVip writes all seven fields, update rewrites the first four for one uid, and delete
 * removes one uid. QueryVip lists four fields of every row. QueryVip2 lists six fields of the rows
 * whose zid matches the userid read through SqlToolsVip. Both queries replace the static datas
 * list on each call and put one new map per row in it.
 */
package com.example.com.example.lawpersonal.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//创建这个类的目的主要是为了简化对表操作的代码
public class SqlToolsVip4 {
    /**
     * Source of the current userid for the QueryVip2 filter.
     */
    SqlToolsVip sqlToolsVip = new SqlToolsVip();
    UserSql4 vipSql = null;
    SQLiteDatabase database = null;
    String table = UserSql4.DataBase_NAME;
    String[] column = {"photo","name","lawfirm","uid"};
    /**
     * zid is read only for filtering, and phone and time are read only by QueryVip2, never by
     * QueryVip.
     */
    String[] column2 = {"photo","name","lawfirm","uid","zid","phone","time"};

    public void InsertVip(Context context, Map<String, String> map) {
        vipSql = new UserSql4(context, UserSql4.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        ContentValues contentValues = new ContentValues();
        // contentValues is empty at this point, so the check always passes and each call inserts
        // one row. A key missing from the map stores null.
        if (!contentValues.containsKey("id")){
            contentValues.put("photo", map.get("photo"));
            contentValues.put("name",map.get("name"));
            contentValues.put("lawfirm", map.get("lawfirm"));
            contentValues.put("uid", map.get("uid"));
            contentValues.put("zid", map.get("zid"));
            contentValues.put("phone", map.get("phone"));
            contentValues.put("time", map.get("time"));
            database.insert(table, null, contentValues);
        }
        database.close();//关闭数据库，节省资源
    }

    /**
     * Only the rows of the contact's uid get these values; zid, phone and time stay as they were.
     */
    public void update(Context context, Map<String, String> map) {
        vipSql = new UserSql4(context, UserSql4.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        ContentValues contentValues = new ContentValues();
        contentValues.put("photo", map.get("photo"));
        contentValues.put("name",map.get("name"));
        contentValues.put("lawfirm", map.get("lawfirm"));
        contentValues.put("uid", map.get("uid"));
        // The uid written equals the uid matched, so the row keeps its key.
        database.update(table,contentValues,"uid=?",new String[]{map.get("uid")});
        database.close();//关闭数据库，节省资源
    }

    public static List<HashMap<String,String>> datas = new ArrayList<>();
    public static HashMap<String,String> map = new HashMap<>();

    public List<HashMap<String,String>> QueryVip(Context context) {
        vipSql = new UserSql4(context, UserSql4.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        Cursor cursor = database.query(table, column, null, null, null, null, null);
        //cursor:游标
        cursor.moveToFirst();//游标移至第一项
        // Each call makes a new list. A list returned earlier is not changed by later queries, but
        // the static datas field now points to the new one.
        datas = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            map = new HashMap<>();
            map.put("photo",cursor.getString(cursor.getColumnIndex("photo")));
            map.put("name",cursor.getString(cursor.getColumnIndex("name")));
            map.put("lawfirm", cursor.getString(cursor.getColumnIndex("lawfirm")));
            map.put("uid", cursor.getString(cursor.getColumnIndex("uid")));
//每循环一次，就把Map添加到datas中
            datas.add(map);
            cursor.moveToNext();
        }
        database.close();
        cursor.close();
        return datas;
    }

    public List<HashMap<String,String>> QueryVip2(Context context) {
        vipSql = new UserSql4(context, UserSql4.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        Cursor cursor = database.query(table, column2, null, null, null, null, null);
        //cursor:游标
        cursor.moveToFirst();//游标移至第一项
        datas = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            // Called for each row of this table, and each call opens and closes the user database.
            // The map it returns is shared static state of SqlToolsVip and holds the last row of
            // that table.
            Map<String,String> map2 = sqlToolsVip.QueryVip(context);
            // A null userid keeps no rows. A row passes only when its zid string equals userid, so
            // for userid "7" a row with zid "7" is listed and one with zid "07" is not.
            String userid = map2.get("userid");
            // 只保留属于当前登录用户的记录
            if (userid != null && userid.equals(cursor.getString(cursor.getColumnIndex("zid")))) {
                map = new HashMap<>();
                map.put("photo",cursor.getString(cursor.getColumnIndex("photo")));
                map.put("name",cursor.getString(cursor.getColumnIndex("name")));
                map.put("lawfirm", cursor.getString(cursor.getColumnIndex("lawfirm")));
                map.put("uid", cursor.getString(cursor.getColumnIndex("uid")));
                map.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
                map.put("time", cursor.getString(cursor.getColumnIndex("time")));
//每循环一次，就把Map添加到datas中
                datas.add(map);
            }
            cursor.moveToNext();
        }
        database.close();
        cursor.close();
        return datas;
    }

    public void delete(Context context,String uid) {
        vipSql = new UserSql4(context, UserSql4.DataBase_NAME, null, 1);
        database = vipSql.getWritableDatabase();//可读可写
        // Deletes every row with this uid, and the static map is then replaced with an empty one.
        database.delete(table, "uid=?", new String[]{uid});
        map = new HashMap<>();
        database.close();
    }
}
