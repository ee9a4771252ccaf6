/*
 * Names the SQLite database file and, for each of its four tables, the column names and the create
 * statement. Each table class extends its columns class, so code reaches the table name and column
 * constants through one type. The create statements use IF NOT EXISTS, so running them again
 * leaves existing tables and data alone. Apart from the autoincrementing _id, they declare columns
 * without types, which SQLite accepts.
 */
package com.dalretra.g3eye.data;

// 数据库常量
public final class Gtracking
{
 public static final String DB_NAME = "G3Eyes.db";

 public static class FavoritesColumns {

 public static final String USER_NUMBER="number";
 public static final String PASSWORD="password";
 public static final String DEVICE_NAME="devicename";
 public static final String DEVICE_LOCATION="devicelocation";
 public static final String DEVICE_LAT="devicelat";
 public static final String DEVICE_LNG="devicelng";

 }
 
 public static class LoginHisColumns {
 
 public static final String USER_NUMBER="number";
 public static final String PASSWORD="password";
 /**
  * Stored as text next to the number; LoginConfig reads and writes these values as strings.
  */
 public static final String REMBER_PASSWORD="isrember";
 public static final String REMBER_AUTO_LOGIN="autologin";
 
 }
 
 public static class RecordHisColumns {
	 
 public static final String USER_NUMBER="number";
 public static final String DEVICE_NAME="devicename";
 public static final String START_TIME="starttime";
 public static final String RECORD_SIZE="size";
 public static final String RECORD_URL="recordurl";
 public static final String RECORD_DATE="recorddate";
 public static final String RECORD_DURING="recorddur";

 }
 
 
 public static class DeviceAuthorizeColumns {
	 
 public static final String USER_NUMBER="number";
 public static final String DEVICE_HOME="deviceHome";
 public static final String DEVICE_AUTHORIZE_MODE="authorizeMode";
 public static final String DEVICE_AUTHORIZE_NUM="authorizeNum";
 public static final String DEVICE_FAVORITES="favorites";
 

 }

 public static final class FavoritesTable extends FavoritesColumns
 {
 public static final String TABLE = "favorites";
 /**
  * The column list here must match the FavoritesColumns values by name; renaming a constant
  * without this string breaks queries that use it.
  */
 static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS  "+TABLE+"( _id integer primary key  autoincrement ,number, password, devicename, devicelocation, devicelat, devicelng);";
 }
 
 public static final class LoginTable extends LoginHisColumns
 {
 public static final String TABLE = "logininfo";
 static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS  "+TABLE+"( _id integer primary key  autoincrement, number, password ,isrember, autologin);";
 }
 
 public static final class RecordTable extends RecordHisColumns
 {
 public static final String TABLE = "recordinfo";
 static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS  "+TABLE+"( _id integer primary key  autoincrement, number, devicename ,starttime, size ,recordurl ,recorddate ,recorddur);";
 }
 
 public static final class DeviceAuthorize extends DeviceAuthorizeColumns
 {
 public static final String TABLE = "device_authorize";
 /**
  * Unlike the other table classes, this statement is named CREATE_DEVICEAUTHORIZE, so code that
  * creates tables must refer to it by that name.
  */
 static final String CREATE_DEVICEAUTHORIZE= "CREATE TABLE IF NOT EXISTS  "+TABLE+"( _id integer primary key  autoincrement ,number, deviceHome, authorizeMode, authorizeNum, favorites);";
 }

}
