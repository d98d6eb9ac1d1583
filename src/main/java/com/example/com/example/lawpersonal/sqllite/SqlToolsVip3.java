/*
 * Stores contact rows (photo, name, lawfirm, uid, zid) in the UserSql3 table and lists them.
 * QueryVip lists every row. QueryVip2 keeps only the rows whose zid equals the userid that
 * SqlToolsVip.QueryVip returns from the user table. Each call opens and closes its own database,
 * and each query replaces the static datas list with a new list.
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
public class SqlToolsVip3 {
    /**
     * Used only by QueryVip2 to read the current userid from the UserSql table.
     */
    SqlToolsVip sqlToolsVip = new SqlToolsVip();
    UserSql3 vipSql = null;
    SQLiteDatabase database = null;
    String table = UserSql3.DataBase_NAME;
    String[] column = {"photo","name","lawfirm","uid"};
    /**
     * column plus zid. QueryVip2 needs zid for its filter but does not copy it into the result
     * maps.
     */
    String[] column2 = {"photo","name","lawfirm","uid","zid"};

    public void InsertVip(Context context, Map<String, String> map) {
        vipSql = new UserSql3(context, UserSql3.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        ContentValues contentValues = new ContentValues();
        if (!contentValues.containsKey("id")){
            contentValues.put("photo", map.get("photo"));
            contentValues.put("name",map.get("name"));
            contentValues.put("lawfirm", map.get("lawfirm"));
            contentValues.put("uid", map.get("uid"));
            contentValues.put("zid", map.get("zid"));
            database.insert(table, null, contentValues);
        }
        database.close();//关闭数据库，节省资源
    }

    /**
     * Updates the rows of the contact's uid; zid is left as it was.
     */
    public void update(Context context, Map<String, String> map) {
        vipSql = new UserSql3(context, UserSql3.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        ContentValues contentValues = new ContentValues();
        contentValues.put("photo", map.get("photo"));
        contentValues.put("name",map.get("name"));
        contentValues.put("lawfirm", map.get("lawfirm"));
        contentValues.put("uid", map.get("uid"));
        // uid is both set and matched with the same value, so the key column does not change, and
        // rows with other uids are untouched.
        database.update(table,contentValues,"uid=?",new String[]{map.get("uid")});
        database.close();//关闭数据库，节省资源
    }

    public static List<HashMap<String,String>> datas = new ArrayList<>();
    public static HashMap<String,String> map = new HashMap<>();

    public List<HashMap<String,String>> QueryVip(Context context) {
        vipSql = new UserSql3(context, UserSql3.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        Cursor cursor = database.query(table, column, null, null, null, null, null);
        //cursor:游标
        cursor.moveToFirst();//游标移至第一项
        datas = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            // A new map is made for each row, so each list entry keeps its own values: three rows
            // give three distinct maps.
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
        vipSql = new UserSql3(context, UserSql3.DataBase_NAME, null, 1);//把创建好的表放到数据库中，并获取到数据库。
        database = vipSql.getWritableDatabase();//可读可写
        Cursor cursor = database.query(table, column2, null, null, null, null, null);
        //cursor:游标
        cursor.moveToFirst();//游标移至第一项
        datas = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            // Runs once for each row of this table, and each run opens and closes the user
            // database. It returns the shared static map of SqlToolsVip, so userid comes from the
            // last row of that table.
            Map<String,String> map2 = sqlToolsVip.QueryVip(context);
            // When userid is null no row is kept and the result is empty. Otherwise a row is kept
            // only when its zid equals userid exactly, so a null zid never matches.
            String userid = map2.get("userid");
            // 只保留属于当前登录用户的记录
            if (userid != null && userid.equals(cursor.getString(cursor.getColumnIndex("zid")))) {
                map = new HashMap<>();
                map.put("photo",cursor.getString(cursor.getColumnIndex("photo")));
                map.put("name",cursor.getString(cursor.getColumnIndex("name")));
                map.put("lawfirm", cursor.getString(cursor.getColumnIndex("lawfirm")));
                map.put("uid", cursor.getString(cursor.getColumnIndex("uid")));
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
        vipSql = new UserSql3(context, UserSql3.DataBase_NAME, null, 1);
        database = vipSql.getWritableDatabase();//可读可写
        // Removes only the rows with this uid; if none match, nothing changes.
        database.delete(table, "uid=?", new String[]{uid});
        map = new HashMap<>();
        database.close();
    }
}
