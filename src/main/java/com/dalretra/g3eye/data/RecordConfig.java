/*
 * Reads and deletes recording entries through a DBHelper and turns stored rows into list items for
 * display. Each query method asks the helper for all rows and walks the cursor. It filters rows in
 * Java by comparing column values while ignoring case, and wraps each kept row in a RecrodInfo
 * plus a map of display-ready values. It then closes the cursor and the helper and reverses the
 * list, so items come out in the opposite of cursor order. One helper instance is held for the
 * object's life, closed at the end of every call and used again by later calls.
 */
package com.dalretra.g3eye.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RecordConfig {
	private Context mContext = null;
	/**
	 * One helper per RecordConfig, built in the constructor and shared by all methods.
	 */
	private DBHelper mDbUtil = null;

	public RecordConfig(Context context){
		mContext = context;
		mDbUtil = new DBHelper(mContext);	
	}
	/**
	 * Passes all seven values straight through to the helper; all are Strings, so the argument
	 * order must match saveRecord's parameter order, since a swap would not be caught at compile
	 * time.
	 */
	public void saveRecordNumber(String number, String Devicename, String StartTime, String size, String url, String type, String duringTime){
		mDbUtil.saveRecord(number, Devicename, StartTime, size, url, type, duringTime);
	}
	
	 /**
	  * Keeps only rows whose recorddate column equals type and whose number column equals number,
	  * both ignoring case; a null type or number throws on the first row, while a null column
	  * value simply drops that row. Each item map holds "recrodInfo", "desc", "date", "picture"
	  * and "during".
	  */
	 public ArrayList<Map<String, Object>> queryRecord(String type,String number){
			
			Log.e("RecordConfig", "################ queryRecord in");
			Cursor mCursor = mDbUtil.findRecord();
			if(mCursor == null){
	    		Log.e("RecordConfig", "################ queryRecord null");
	    	}
			ArrayList<Map<String, Object>> meLst = new  ArrayList<Map<String, Object>>();
			ArrayList<RecrodInfo> listInfo = new ArrayList<RecrodInfo> ();
			listInfo.clear();
			meLst.clear();
			while(mCursor.moveToNext()){
				String recordTime = mCursor.getString(mCursor.getColumnIndex("recorddate"));
				String RecordName = mCursor.getString(mCursor.getColumnIndex("number"));
				Log.d("RecordConfig", "################ queryRecord RecordTime："+recordTime);
				if(!type.equalsIgnoreCase(recordTime))
					continue;
				if(!number.equalsIgnoreCase(RecordName))
					continue;
				HashMap<String, Object> map = new HashMap<String, Object>();
				RecrodInfo record = new RecrodInfo();
				record.setDate(mCursor.getString(mCursor.getColumnIndex("starttime")));
				record.setDesc(mCursor.getString(mCursor.getColumnIndex("devicename")));
				record.setStartTime(mCursor.getString(mCursor.getColumnIndex("size")));
				// The size column must hold decimal integer text; anything else throws
				// NumberFormatException and aborts the whole query.
				record.setSize(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("size"))));
				record.setType(recordTime);
				record.setDuring(mCursor.getString(mCursor.getColumnIndex("recorddur")));
				File sdCardDir = Environment.getExternalStorageDirectory();
				 Log.i("RecordConfig", "############################ setPersonalURL: " + (sdCardDir.toString() + "/record/"+ mCursor.getString(mCursor.getColumnIndex("recordurl")) +".mp4"));
				String feedback_dir = sdCardDir.toString() + "/Record/";
				// For example, number "123" and recordurl "abc" give <external
				// storage>/Record/123/abc.mp4.
				record.setPersonalURL(feedback_dir + mCursor.getString(mCursor.getColumnIndex("number")) + "/" + 
						mCursor.getString(mCursor.getColumnIndex("recordurl")) +".mp4" );
				record.setEndTime(mCursor.getString(mCursor.getColumnIndex("number")));
				record.setLocalNum(mCursor.getString(mCursor.getColumnIndex("recordurl")));
				map.put("recrodInfo", record);
				map.put("desc", record.getDesc());
				// The display text joins start time and size in kilobytes: starttime "10:05" and
				// size "512" give "录像时间：10:05", a newline, then "大小：512 K". The labels read
				// "recording time" and "size".
				map.put("date","录像时间：" + record.getDate() + "\n大小：" + record.getSize() + " K");
				// The thumbnail path comes from the number argument and recordurl, giving
				// <external storage>/Pictures/G3Record/<number>/<recordurl>.png; the file is not
				// checked for existence.
				map.put("picture",record.getBitmap(number,mCursor.getString(mCursor.getColumnIndex("recordurl"))));
				map.put("during",record.getDuring());
				meLst.add(map);
			}
			mCursor.close();
			mDbUtil.close();
			try{
		        // Reversal puts the last row the cursor returned first.
		        Collections.reverse(meLst);
			}catch(Exception e){
				Log.e("", "Reverse arrayList failed");
			}
			
			return meLst;
		}
		
		/**
		 * Builds each row into a map the same way queryRecord does, but filters only on the number
		 * column, so every recording of that number is returned whatever its recorddate.
		 */
		public ArrayList<Map<String, Object>> getDeviceReocrdList(String number) {		
			Log.e("RecordConfig", "################ queryRecord in");
			Cursor mCursor = mDbUtil.findRecord();
			if(mCursor == null){
				Log.e("RecordConfig", "################ queryRecord null");
			}
			ArrayList<Map<String, Object>> RecordList = new ArrayList<Map<String, Object>>();
			ArrayList<RecrodInfo> listInfo = new ArrayList<RecrodInfo> ();
			listInfo.clear();
			RecordList.clear();
			
			while(mCursor.moveToNext()){
				String recordTime = mCursor.getString(mCursor.getColumnIndex("number"));
				Log.d("RecordConfig", "################ queryRecord RecordName："+recordTime);
				if(!number.equalsIgnoreCase(recordTime))
					continue;
				Log.d("RecordConfig", "################ getDeviceReocrdList USER_NUMBER："+mCursor.getString(mCursor.getColumnIndex("number")));
				Log.d("RecordConfig", "################ getDeviceReocrdList DEVICE_NAME："+ mCursor.getString(mCursor.getColumnIndex("devicename")));
				Log.d("RecordConfig", "################ getDeviceReocrdList RECORD_SIZE："+mCursor.getString(mCursor.getColumnIndex("size")));	
				Log.d("RecordConfig", "################ getDeviceReocrdList RECORD_DATE："+ mCursor.getString(mCursor.getColumnIndex("recorddate")));
				Log.d("RecordConfig", "################ getDeviceReocrdList START_TIME："+mCursor.getString(mCursor.getColumnIndex("starttime")));
				Log.d("RecordConfig", "################ getDeviceReocrdList RECORD_URL："+mCursor.getString(mCursor.getColumnIndex("recordurl")));
				Log.d("RecordConfig", "################ getDeviceReocrdList RECORD_DURING："+mCursor.getString(mCursor.getColumnIndex("recorddur")));
		
				HashMap<String, Object> map = new HashMap<String, Object>();
				RecrodInfo record = new RecrodInfo();
				record.setDate(mCursor.getString(mCursor.getColumnIndex("starttime")));
				record.setDesc(mCursor.getString(mCursor.getColumnIndex("devicename")));
				record.setStartTime(mCursor.getString(mCursor.getColumnIndex("size")));
				record.setSize(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("size"))));
				record.setType(mCursor.getString(mCursor.getColumnIndex("recorddate")));
				record.setDuring(mCursor.getString(mCursor.getColumnIndex("recorddur")));
				File sdCardDir = Environment.getExternalStorageDirectory();
				 Log.i("RecordConfig", "############################ setPersonalURL: " + (sdCardDir.toString() + "/record/"+ mCursor.getString(mCursor.getColumnIndex("recordurl")) +".mp4"));
				String feedback_dir = sdCardDir.toString() + "/Record/";
				record.setPersonalURL(feedback_dir + mCursor.getString(mCursor.getColumnIndex("number")) + "/" + 
						mCursor.getString(mCursor.getColumnIndex("recordurl")) +".mp4" );
				record.setEndTime(mCursor.getString(mCursor.getColumnIndex("number")));
				record.setLocalNum(mCursor.getString(mCursor.getColumnIndex("recordurl")));
				map.put("recrodInfo", record);
				map.put("desc", record.getDesc());
				map.put("date","录像时间：" + record.getDate() + "\n大小：" + record.getSize() + " K");
				map.put("picture",record.getBitmap(number,mCursor.getString(mCursor.getColumnIndex("recordurl"))));
				map.put("during",record.getDuring());			
				RecordList.add(map);
			}
			mCursor.close();
			mDbUtil.close();
			try{
		        Collections.reverse(RecordList);
			}catch(Exception e){
				Log.e("", "Reverse arrayList failed");
			}
			return RecordList;
		}
  /**
   * Counts rows by stepping the cursor through every one rather than asking the cursor for its
   * count; an empty table gives 0. The helper is closed afterwards, as in the queries.
   */
  public int  getReocrdCount(){
	  	int iCount = 0;
		Log.e("RecordConfig", "################ getReocrdList in");
	    Cursor mCursor = mDbUtil.findRecord();
	   if(mCursor == null){
		   Log.e("RecordConfig", "################ getReocrdList null"); 
	   }
	   while(mCursor.moveToNext()){	
			iCount++;
	   }
	   mCursor.close();
	   mDbUtil.close();
	   return iCount;  
  }
	/**
	 * Returns every row unfiltered; unlike the other queries, each map also carries a "number"
	 * key, and the thumbnail path uses each row's own number column rather than an argument.
	 */
	public ArrayList<Map<String, Object>> getReocrdList() {		
		Log.e("RecordConfig", "################ getReocrdList in");
		Cursor mCursor = mDbUtil.findRecord();
		if(mCursor == null){
			Log.e("RecordConfig", "################ getReocrdList null");
		}
		ArrayList<Map<String, Object>> RecordList = new ArrayList<Map<String, Object>>();
		ArrayList<RecrodInfo> listInfo = new ArrayList<RecrodInfo> ();
		listInfo.clear();
		RecordList.clear();
		
		while(mCursor.moveToNext()){
			String recordTime = mCursor.getString(mCursor.getColumnIndex("recorddate"));
			HashMap<String, Object> map = new HashMap<String, Object>();
			RecrodInfo record = new RecrodInfo();
			record.setDate(mCursor.getString(mCursor.getColumnIndex("starttime")));
			record.setDesc(mCursor.getString(mCursor.getColumnIndex("devicename")));
			record.setStartTime(mCursor.getString(mCursor.getColumnIndex("size")));
			record.setSize(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("size"))));
			record.setType(recordTime);
			record.setNumber(mCursor.getString(mCursor.getColumnIndex("number")));
			record.setDuring(mCursor.getString(mCursor.getColumnIndex("recorddur")));
			File sdCardDir = Environment.getExternalStorageDirectory();
			 Log.i("RecordConfig", "############################ setPersonalURL: " + (sdCardDir.toString() + "/record/"+ mCursor.getString(mCursor.getColumnIndex("recordurl")) +".mp4"));
			String feedback_dir = sdCardDir.toString() + "/Record/";
			record.setPersonalURL(feedback_dir + mCursor.getString(mCursor.getColumnIndex("number")) + "/" + 
					mCursor.getString(mCursor.getColumnIndex("recordurl")) +".mp4" );
			record.setEndTime(mCursor.getString(mCursor.getColumnIndex("number")));
			record.setLocalNum(mCursor.getString(mCursor.getColumnIndex("recordurl")));
			map.put("recrodInfo", record);
			map.put("desc", record.getDesc());
			map.put("date","录像时间：" + record.getDate() + "\n大小：" + record.getSize() + " K");
			map.put("picture",record.getBitmap(mCursor.getString(mCursor.getColumnIndex("number")),mCursor.getString(mCursor.getColumnIndex("recordurl"))));
			map.put("number",record.getNumber());
			map.put("during",record.getDuring());
			RecordList.add(map);
		}
		mCursor.close();
		mDbUtil.close();
		try{
	        Collections.reverse(RecordList);
		}catch(Exception e){
			Log.e("", "Reverse arrayList failed");
		}
		
		return RecordList;
	}
    /**
     * Calls deleteRecord with the same number on table "recordinfo" once for each row the cursor
     * holds, so an empty table triggers no call; a null cursor skips deletion but the helper is
     * still closed.
     */
    public void deleteByNumber(String number){
        Cursor myCursor = mDbUtil.findRecord();
		if(myCursor == null){
			Log.e("RecordConfig", "################ DeleteAllRecord = null");
		} else {
			Log.e("RecordConfig", "################ DeleteAllRecord while......");
			while(myCursor.moveToNext()){
				mDbUtil.deleteRecord(number, "recordinfo");
			}   			
			myCursor.close();
		}
		mDbUtil.close();
    }

	/**
	 * For each row, passes that row's number column to delete on table "recordinfo"; rows sharing
	 * a number lead to repeated calls with the same value.
	 */
	public void DeleteAllRecord(){
	    Cursor myCursor = mDbUtil.findRecord();
		if(myCursor == null){
			Log.e("RecordConfig", "################ DeleteAllRecord = null");
		} else {
			Log.e("RecordConfig", "################ DeleteAllRecord while......");
			while(myCursor.moveToNext()){
				String userNmus = myCursor.getString(myCursor.getColumnIndex("number"));
				mDbUtil.delete(userNmus, "recordinfo");
			}   			
			myCursor.close();
		}
		mDbUtil.close();
	}
	
	
}
