/*
 * Wraps one writable connection to the user table in a lazily built singleton and offers
 * insert-or-update, full reads, an existence check, deletion and per-column updates. Writes bind
 * values as SQL parameters, while the table name is concatenated into the statement text, so
 * callers pass DBHelper.TABLE_NAME. Existence is decided by reading every row and comparing ids in
 * Java.
 */
package com.hyphenate.easeui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBManager {
    /**
     * Built once and kept for the process, holding the open database for as long as it lives.
     */
    private static DBManager dbmanager;
    private SQLiteDatabase db;

    private DBManager(Context context){
        DBHelper helper = new DBHelper(context);
        db = helper.getWritableDatabase();//打开数据库
    }
    //获取本类对象，使用单例模式判断只要被实例化一次就不能被重复实例化
    public static DBManager getInstance(Context context){
        // Only the first caller's context builds the helper; every later context argument is
        // ignored.
        if(dbmanager==null){
            dbmanager = new DBManager(context);
        }
        return dbmanager;
    }
    //插入数据
    public void add_DataBySql(IMUser info ,String table_name,String id){
        // Upsert: if the id is absent it inserts the three fields, taking the row id from info
        // rather than from the id argument; if present it runs two separate updates for nickname
        // and image, both keyed by the id argument.
        boolean isFlag=look_Only(id,table_name);
        if(!isFlag) {
            String sql = "INSERT INTO " + table_name + "(" + DBHelper.USER_ID + "," + DBHelper.USER_NICK
                    + "," + DBHelper.USER_IMG + ")" + "VALUES(?,?,?);";
            //使用直接sql语句添加数据
            db.execSQL(sql, new Object[]{info.getUserId(), info.getUserNick(), info.getUserImg()});
        }else {
            update_nick(id,table_name,info.getUserNick());
            update_img(id,table_name,info.getUserImg());
        }
    }
    //查找所有信息
    public ArrayList<IMUser> look_AllBySql(String table_name){
        String sql = "select * from "+table_name;
        //使用sql语句查询数据
        //Cursor类似于结果集
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<IMUser> list = new ArrayList<IMUser>();
        // Columns are found by name, so the SELECT * column order does not matter; the integer id
        // comes back in its text form.
        while (cursor.moveToNext()) {
            String userId = cursor.getString(cursor.getColumnIndex(DBHelper.USER_ID));
            String userNick = cursor.getString(cursor.getColumnIndex(DBHelper.USER_NICK));
            String userImg = cursor.getString(cursor.getColumnIndex(DBHelper.USER_IMG));

            list.add(new IMUser(userId, userNick, userImg));
        }
        cursor.close();
        return list;
    }
    //查询此条信息是否在表中有记录
    public boolean look_Only(String id,String table_name ){
        String sql = "select * from "+table_name;
        //使用sql语句查询数据
        //Cursor类似于结果集
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<IMUser> list = new ArrayList<IMUser>();
        while (cursor.moveToNext()) {
            String userId = cursor.getString(cursor.getColumnIndex(DBHelper.USER_ID));
            String userNick = cursor.getString(cursor.getColumnIndex(DBHelper.USER_NICK));
            String userImg = cursor.getString(cursor.getColumnIndex(DBHelper.USER_IMG));

            list.add(new IMUser(userId, userNick, userImg));
        }
        cursor.close();
        boolean isFlag=false;
        // Returns true at the first row whose id equals the argument, and false for an empty
        // table.
        for (int i = 0; i <list.size() ; i++) {
            if(list.get(i).getUserId().equals(id)){
                isFlag=true;
                break;
            }
        }
        return isFlag;
    }
    //删除数据
    public void delete_DataBySql(String userId,String table_name){
        String sql = "delete from "+table_name+" where "+DBHelper.USER_ID + "=?;";
        // Deleting an id that has no row changes nothing.
        db.execSQL(sql, new Object[]{userId});
    }
    //修改数据
    public void update_nick(String userId,String table_name,String userNick) {
        String sql = "update "+table_name+" set "+DBHelper.USER_NICK + "=? where "+DBHelper.USER_ID + "=?;";
        // An unknown id matches no row, so the update does nothing.
        db.execSQL(sql, new Object[]{userNick, userId});
    }

    //修改数据
    public void update_img(String userId,String table_name,String userImg) {
        String sql = "update "+table_name+" set "+DBHelper.USER_IMG + "=? where "+DBHelper.USER_ID + "=?;";
        db.execSQL(sql, new Object[]{userImg, userId});
    }
}
