/*
 * Manages one SQLite file, G3Eyes.db, at schema version 1, with four tables that share a loose
 * "number" column: favorites, logininfo, recordinfo and device_authorize. Each write method opens
 * the writable database, runs its insert, update or delete, and closes it. The find methods return
 * open cursors that the caller must close. onCreate builds three of the tables. Most finders
 * repeat CREATE TABLE IF NOT EXISTS before querying, and that is how device_authorize comes to
 * exist. No column is unique, so every update or delete by number touches all rows with that
 * number.
 */
package com.dalretra.g3eye.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {
	private String TAG = "DBUtil";
	/**
	 * Raising this version would call onUpgrade, which does nothing, so existing tables would keep
	 * their old shape.
	 */
	public DBHelper(Context context) {
		//参数：上下文,数据库文件的名字,null,数据库版本 
		super(context, "G3Eyes.db", null, 1);
	}

	/**
	 * Always inserts a new favorites row and never checks for an existing one, so calling it twice
	 * with the same userNum leaves two rows that later number-based updates both change.
	 */
	public void save(String location,String lat,String lng,String name,String userNum, String password, boolean issave){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("number", userNum);
		values.put("password", password);
		values.put("devicename", name);
		values.put("devicelocation", location);
		values.put("devicelat", lat);
		values.put("devicelng", lng);
		db.insert("favorites", null, values);
		db.close();
	}
	/**
	 * device_authorize is not made in onCreate; it exists only after findDeviceAuthorizeInfo or
	 * ExecSQLForCursor has run.
	 */
	public void saveDeviceAuthorize(String userNum,String deviceHome,String authorizeMode,String authorizeNum,String favorites, boolean issave){
		SQLiteDatabase db = getWritableDatabase();		
		
		ContentValues values = new ContentValues();
		values.put("number", userNum);
		values.put("deviceHome", deviceHome);
		values.put("authorizeMode", authorizeMode);
		values.put("authorizeNum", authorizeNum);
		values.put("favorites", favorites);
		db.insert("device_authorize", null, values);
		
		db.close();
	}
	
	/**
	 * userNum is only the match key and is not rewritten; if no row matches, nothing changes and
	 * no row is inserted.
	 */
	public void updateDeviceAuthorize(String userNum,String deviceHome,String authorizeMode,String authorizeNum,String favorites, boolean issave){
		SQLiteDatabase db = getWritableDatabase();		
		ContentValues values = new ContentValues();
		values.put("deviceHome", deviceHome);
		values.put("authorizeMode", authorizeMode);
		values.put("authorizeNum", authorizeNum);
		values.put("favorites", favorites);		
		String args[]=new String[]{userNum};
		db.update("device_authorize", values, "number=?", args);		
		db.close();
	}
	
	public void save(String userNum, String password, String isrember, String isauto){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("number", userNum);
		values.put("password", password);
		values.put("isrember", isrember);
		values.put("autologin", isauto);
		db.insert("logininfo", null, values);
		db.close();
	}
	
	/**
	 * deleteRecord later removes these rows by recordurl, so that value acts as the key for a
	 * single recording.
	 */
	public void saveRecord(String userNum,String deviceName,String startTime,String size,String recordurl,String recorddate,String recorddur){
		Log.i(TAG, "####### ------------save Record ----------");
		Log.i(TAG, "####### " 
				+ "userNum: " + userNum + " "
				+ "deviceName: " + deviceName + " "
				+ "startTime: " + size + " "
				+ "recordUrl: " + recordurl + " "
				+ "recordDate: " + recorddate + " "
				+ "recordDuring: " + recorddur);
		
		SQLiteDatabase db = getWritableDatabase();	
		ContentValues values = new ContentValues();
		values.put("number", userNum);
		values.put("devicename", deviceName);
		values.put("starttime", startTime);
		values.put("size", size);
		values.put("recordurl", recordurl);
		values.put("recorddate", recorddate);
		values.put("recorddur", recorddur);
		db.insert("recordinfo", null, values);
		db.close();
	}
	
	//利用SQL语句更新
	public boolean updateFavoriteNumberPasswordName(String userNum, String oldNum, String password, String name) {
		// flag becomes false only when execSQL throws. Without setTransactionSuccessful, the
		// endTransaction in finally rolls the change back. On success the matched rows also move
		// from oldNum to userNum.
		boolean flag=true;
		SQLiteDatabase db = getWritableDatabase();
		try {
		db.beginTransaction();
        db.execSQL("update favorites set password=? "
            + ",devicename=? ,number=? where number=? "
            , new Object[]{password, name, userNum, oldNum});
        db.setTransactionSuccessful();
		}catch(Exception e){
			flag = false;
		}
		finally {
		db.endTransaction();
		db.close();
		}
		return flag;
	}
	/**
	 * There is no catch here, so an SQL error reaches the caller after finally has rolled back and
	 * closed the database; the method returns true whenever it returns normally.
	 */
	public boolean updateFavorite(String location, String lat , String lng, String title, String oldUserNum, String newUserNum,String newpsw) {
		SQLiteDatabase db = getWritableDatabase();
		try {
		db.beginTransaction();
        db.execSQL("update favorites set number=? ,password=? ,devicename=? ,devicelocation=? ,devicelat=? ,devicelng=? "
            + "where number=? ",
            new Object[]{newUserNum, newpsw, title, location, lat, lng, oldUserNum});
        db.setTransactionSuccessful();
		}
		finally {
		db.endTransaction();
		db.close();
		}
		return true;
	}
	/**
	 * No explicit transaction is opened, so SQLite commits this single statement by itself.
	 */
	public boolean updateFavoritePassword(String UserNum, String newpsw) {
		SQLiteDatabase db = getWritableDatabase();
		try {
        db.execSQL("update favorites set password=? "
            + "where number=? ",
            new Object[]{newpsw, UserNum});
		}
		finally {
		db.close();
		}
		return true;
	}
	
	public void update(String userNum, String password, String isrember, String isauto) {
		SQLiteDatabase db = getWritableDatabase();
		try {
		db.beginTransaction();
        db.execSQL("update logininfo set password =?,isrember=?,autologin=? "
            + "where number=? ",
            new Object[]{password, isrember, isauto, userNum});
        db.setTransactionSuccessful();
		}
		finally {
		db.endTransaction();
		db.close();
		}
	}
	
	/**
	 * Removes every logininfo row, whatever its number.
	 */
	public void delete() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.execSQL("delete from logininfo");
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * A table name cannot be bound as a ? parameter, so it is joined into the SQL text. It must
	 * name an existing table that has a number column. Only userNumber is bound.
	 */
	public void delete(String userNumber,String table) {

		
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		//利用SQL语句删除
		db.execSQL("delete from "+table+" where number=?",new Object[]{userNumber});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		
	}
	
	/**
	 * In the schema built here, only recordinfo has a recordurl column, so table must be that
	 * table or one created elsewhere with the same column.
	 */
	public void deleteRecord(String RecordURL,String table) {

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		//利用SQL语句删除
		db.execSQL("delete from "+table+" where recordurl=?",new Object[]{RecordURL});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		
	}

	public Cursor find() {
		getWritableDatabase().execSQL( "CREATE TABLE IF NOT EXISTS " +
				" favorites( _id integer primary key " +
				" autoincrement ,number, password, devicename, devicelocation, devicelat, devicelng);");
		// Columns come back in the listed order, so index 0 is _id and index 1 is number; the
		// cursor stays open for the caller.
		Cursor cursor = this.getReadableDatabase().query("favorites", new String[]{"_id", "number", "password", "devicename", "devicelocation", "devicelat", "devicelng"}, null, null, null, null, null);
		return cursor;
	}
	
	public Cursor findDeviceInfoByUserNumber(String userName){
		getWritableDatabase().execSQL( "CREATE TABLE IF NOT EXISTS " +
				" favorites( _id integer primary key " +
				" autoincrement ,number, password, devicename, devicelocation, devicelat, devicelng);");
		// select * returns the table's column order: _id, number, password, devicename,
		// devicelocation, devicelat, devicelng.
		Cursor cursor=getReadableDatabase().rawQuery("select * from favorites where number=?" ,new String[]{userName});
		return cursor;
	}
	
	public Cursor findDeviceAuthorizeInfo(){
			
		getWritableDatabase().execSQL( "CREATE TABLE IF NOT EXISTS " +
				" device_authorize( _id integer primary key " +
				" autoincrement ,number, deviceHome, authorizeMode, authorizeNum, favorites);");	
		
		
		Cursor cursor=this.getReadableDatabase().query("device_authorize", new String[]{"_id", "number", "deviceHome", "authorizeMode", "authorizeNum", "favorites"}, null, null, null, null, null);
	
		return cursor;
	}
	
	public Cursor findRecord(){
		getWritableDatabase().execSQL( "CREATE TABLE IF NOT EXISTS " +
				" recordinfo( _id integer primary key " +
				" autoincrement, number, devicename ,starttime, size ,recordurl ,recorddate ,recorddur);");
		Cursor cursor = this.getReadableDatabase().query("recordinfo", new String[]{"_id", "number", "devicename", "starttime", "size", "recordurl", "recorddate", "recorddur"}, null, null, null, null, null);
		return cursor;
	}
	
	public Cursor findAlls() {
		// Unlike the other finders, this one does not re-create its table, so it relies on
		// onCreate having made logininfo.
		Cursor cursor = this.getReadableDatabase().query("logininfo", new String[]{"_id", "number", "password", "isrember", "autologin"}, null, null, null, null, null);
		return cursor;
	}
	
	//当数据库文件创建时
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL( "CREATE TABLE IF NOT EXISTS " +
				" favorites( _id integer primary key " +
				" autoincrement ,number, password, devicename, devicelocation, devicelat, devicelng);");

		db.execSQL( "CREATE TABLE IF NOT EXISTS " +
				" logininfo( _id integer primary key " +
				" autoincrement, number, password ,isrember, autologin);");
		
		db.execSQL( "CREATE TABLE IF NOT EXISTS " +
				" recordinfo( _id integer primary key " +
				" autoincrement, number, devicename ,starttime, size ,recordurl ,recorddate ,recorddur);");
	}

	//当数据库文件的版本号发生变化时
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

	}
	
	/**
	 * This method first deletes rows numbered tempUserNum, then deletes rows matching the number
	 * of each entry from index 1 onward, then inserts one row per entry. For example, with
	 * tempUserNum T and entries numbered A, B, C, it deletes T, B and C, then inserts A, B and C.
	 * Any older A row survives unless A equals T. An empty list only deletes T. All of this runs
	 * in one transaction.
	 */
	public void updateFav(ArrayList<Map<String, String>> updateList, String tempUserNum) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.execSQL("delete from favorites where number=?",new Object[]{tempUserNum});
		// The loop starts at 1, so entry 0's number is not deleted here; the delete of tempUserNum
		// above handles that entry's old row.
		for(int i=1;i<updateList.size();i++){
			db.execSQL("delete from favorites where number=?",new Object[]{updateList.get(i).get("userNmus")});
		}
		for(int i=0;i<updateList.size();i++){
			ContentValues values = new ContentValues();
			values.put("number", updateList.get(i).get("userNmus"));
			values.put("password", updateList.get(i).get("pwd"));
			values.put("devicename", updateList.get(i).get("title"));
			values.put("devicelocation", updateList.get(i).get("devicelocation"));
			values.put("devicelat", updateList.get(i).get("devicelat"));
			values.put("devicelng", updateList.get(i).get("devicelng"));
			db.insert("favorites", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	
	/**
	 * This method creates device_authorize if needed, then runs the caller's query with arr bound
	 * to its ? placeholders. It does not close the database, so the returned cursor stays readable
	 * until the caller closes it.
	 */
	public Cursor ExecSQLForCursor(String sql, String []arr){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " +
				" device_authorize( _id integer primary key " +
				" autoincrement ,number, deviceHome, authorizeMode, authorizeNum, favorites);");
		Log.i("ExecSQLForCursor", sql);
		return db.rawQuery(sql, arr);		
	}
}
