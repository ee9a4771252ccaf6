/*
 * Keeps the local list of saved devices and their authorization rows in the database behind
 * DBHelper, and keeps per-device flux and location data in ConfigManager under keys made by
 * appending suffixes to the device number. Most lookups open a cursor from DBHelper, scan it
 * comparing the number column case-insensitively, then close both the cursor and the helper.
 * getFavNumberList joins these sources into one map per device, and fetches flux from the server
 * through QueryFluRunnable only when no successful query is recorded for today.
 * getDeviceAuthoirzedInfo fetches authorization XML over HTTP with the HttpManager given to
 * setHttpManager, then parses it into a DeviceInfo.
 */
package com.dalretra.g3eye.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.Xml;

import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.app.QueryFluRunnable;
import com.dalretra.g3eye.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("ParserError")
/**
 * 对收藏夹中的设备信息进行管理，收藏夹中的信息将会保存在本地数据库中
 *
 */
public class FavoriteConfig {
	private static String DEBUG_TAG = "FavoriteConfig";
	/** 应用程序上下文 */
	private Context mContext = null;
	/** 管理数据库的对象 */
	private DBHelper mDbUtil = null;
	/** 管理本地配置文件的对象 */
	public ConfigManager mConfiguration = ConfigManager.getInstance();
	/** HTTP请求管理器 **/	
	public HttpManager manager = null;
	
	public FavoriteConfig(Context context)
	{
		mContext = context;
		// One DBHelper per FavoriteConfig, shared by every method here.
		mDbUtil = new DBHelper(mContext);
	}
	
	public void setHttpManager(HttpManager m)
	{
		this.manager = m;
	}
	
	/**
	 * 
	 * checkFavorited:(检查收藏夹中是否有该设备). <br/> 
	 * 
	 * @param userNumber
	 * @return
	 */
	public boolean checkFavorited(String userNumber)
	{
		boolean flag = false;
		Log.d(DEBUG_TAG, "################ myCursor is null 0");
		// Scans the favorites rows until a number equal to userNumber, ignoring case, is found; a
		// null cursor returns false at once without closing the helper.
		Cursor myCursor = mDbUtil.find();
		Log.d(DEBUG_TAG, "################ myCursor is null 1");
		if(myCursor == null) {
			Log.e(DEBUG_TAG, "################ myCursor is null 2");
			return flag;
		}else{
			Log.d(DEBUG_TAG, "################ myCursor is null 3");
			while(myCursor.moveToNext()) {
				String userNmus = myCursor.getString(myCursor.getColumnIndex("number"));
				Log.v(DEBUG_TAG, "##################### favQuerySave >> userNmus: " + userNmus);
				if(userNumber.equalsIgnoreCase(userNmus)){
					flag = true;
					break;
				}
			}
		}
		// Reached after a match or after the last row; both the cursor and the helper are closed
		// before returning.
		myCursor.close();
		mDbUtil.close();
		return flag;
	}
	/**
	 * 检查设备授权表中是否有该设备
	 * @param userNumber
	 * @return
	 */
	public boolean checkDeviceAuthorizeInfo(String userNumber)
	{
		boolean flag = false;
		Log.d(DEBUG_TAG, "################ myCursor is null 0");
		// Same scan as checkFavorited, but over the rows that findDeviceAuthorizeInfo returns.
		Cursor myCursor = mDbUtil.findDeviceAuthorizeInfo();
		Log.d(DEBUG_TAG, "################ myCursor is null 1");
		if(myCursor == null) {
			Log.e(DEBUG_TAG, "################ myCursor is null 2");
			return flag;
		}else{
			Log.d(DEBUG_TAG, "################ myCursor is null 3");
			while(myCursor.moveToNext()) {
				String userNmus = myCursor.getString(myCursor.getColumnIndex("number"));
				Log.v(DEBUG_TAG, "##################### favQuerySave >> userNmus: " + userNmus);
				if(userNumber.equalsIgnoreCase(userNmus)){
					flag = true;
					break;
				}
			}
		}
		myCursor.close();
		mDbUtil.close();
		return flag;
	}
	/**
	 * 根据用户传入的设备code到本地数据库中查询对应的设备信息<br/>
	 * @param deviceNum 设备code
	 * @return 返回查询到的cursor
	 */
	public Cursor getDeviceAuthorizeInfo(String deviceNum)
	{
		Cursor cur = null;
		try{
			// 转义单引号，防止SQL注入
			String sqlQuery = "select * from device_authorize where number='"+String.valueOf(deviceNum).replace("'", "''")+"'";
			// Example: a number O'K is placed in the query as 'O''K'. The caller owns the returned
			// cursor and must close it; any exception is logged and null is returned.
			cur = mDbUtil.ExecSQLForCursor(sqlQuery, null);
		}catch(Exception ex)
		{
			Log.e("getDeviceAuthorizeInfo Exception",ex.getMessage());
			ex.printStackTrace();
		}
		
		return cur;
	}
	
	/**
	 * 
	 * checkHaveFavorited:(检查收藏夹中是否有设备，依据的是本地数据库). <br/> 
	 * 
	 */
	public boolean checkHaveFavorited()
	{
		// 初始化一个返回值，默认为false
		boolean flag = false;
		Log.e("3333333", "################ myCursor is null 0");
		Cursor myCursor = mDbUtil.find();
		Log.e("3333333", "################ myCursor is null 1");
		if(myCursor == null) { // 游标为空
			Log.e("3333333", "################ myCursor is null 2");
			return flag;
		}else{
			Log.e("3333333", "################ myCursor is null 3");
			// 只要游标中有第一条设备信息，即表示收藏夹中有设备
			if(myCursor.moveToNext()) {
				String userNmus = myCursor.getString(myCursor.getColumnIndex("number"));
				Log.v("333333", "##################### favQuerySave >> userNmus: " + userNmus);
				flag = true;
			}
			// The cursor and helper are closed only in this non-null branch.
			myCursor.close();
			mDbUtil.close();
		}
		return flag;
	}
	
	/**
	 * 
	 * DeleteAllFavorited:(删除所有收藏夹中的设备). <br/> 
	 * 
	 */
	public void DeleteAllFavorited()
	{
		Log.e("3333333", "################ DeleteAllFavorited");
		Cursor myCursor = mDbUtil.find();
		if(myCursor == null) {
			Log.e("3333333", "################ DeleteAllFavorited = null");
		
		}else{
			Log.e("3333333", "################ DeleteAllFavorited while......");
			// 循环遍历游标中的元素，该游标中保存有设备信息
			while(myCursor.moveToNext()) {
				String userNmus = myCursor.getString(myCursor.getColumnIndex("number"));
				// Rows are removed one number at a time through DBHelper.delete with the favorites
				// table name.
				mDbUtil.delete(userNmus, "favorites");
			}
			myCursor.close();
			mDbUtil.close();
		}
	}
	
	/**
	 * 
	 * saveFavNumber:(保存设备信息到本地数据库中). <br/> 
	 * 
	 * @param deviceloation 设备位置
	 * @param lat 纬度
	 * @param lng 经度
	 * @param deviceName 设备名称
	 * @param number 设备接入号
	 * @param password 设备密码
	 * @param f
	 */
	public void saveFavNumber(String deviceloation, String lat, String lng,
		String deviceName, String number, String password, Boolean f) {
		mDbUtil.save(deviceloation, lat, lng, deviceName, number, password, f);
	}
	/**
	 * 保存设备授权列表信息到本地数据库中 <br/>
	 * @param userNum
	 * @param deviceHome
	 * @param authorizeMode
	 * @param authorizeNum
	 * @param favorites
	 * @param is
	 */
	public void saveDeviceAuthorizeInfo(String userNum, String deviceHome,String authorizeMode,
			String authorizeNum,String favorites, Boolean is) {
		mDbUtil.saveDeviceAuthorize(userNum, deviceHome, authorizeMode, authorizeNum, favorites, is);
	}
	
	public void updateDeviceAuthorizeInfo(String userNum, String deviceHome,String authorizeMode,
			String authorizeNum,String favorites, Boolean is) {
		mDbUtil.updateDeviceAuthorize(userNum, deviceHome, authorizeMode, authorizeNum, favorites, is);
	}

	/**
	 * 
	 * getFavNumberList:(获取收藏夹中的所有设备). <br/> 
	 * 
	 * @return
	 * @throws Exception 
	 */
	public ArrayList<Map<String, String>> getFavNumberList() throws Exception {
		 // A null cursor makes moveToNext throw inside the try, and the catch turns that into a
		 // new Exception.
		 Cursor mCursor = mDbUtil.find();
		 ArrayList<Map<String, String>> mListItem = new ArrayList<Map<String, String>>();
		 mListItem.clear();
		 try {
			 while(mCursor.moveToNext()) {
				Map<String, String> myMap = new HashMap<String, String>();
				myMap.put("type", "G3ListItem");
				myMap.put("isonline", "true");
				// Location, lat and lng are read from ConfigManager with the device number alone
				// and with lat or lng appended, e.g. number A1 gives keys A1, A1lat and A1lng.
				myMap.put("location", mConfiguration.get(mCursor.getString(mCursor.getColumnIndex("number"))));
				myMap.put("lat", mConfiguration.get(mCursor.getString(mCursor.getColumnIndex("number"))+"lat"));
				myMap.put("lng", mConfiguration.get(mCursor.getString(mCursor.getColumnIndex("number"))+"lng"));
				myMap.put("title", mCursor.getString(mCursor.getColumnIndex("devicename")));
				myMap.put("pwd", mCursor.getString(mCursor.getColumnIndex("password")));
				String devicePhoneNum = mCursor.getString(mCursor.getColumnIndex("number"));
				myMap.put("userNmus", devicePhoneNum);
				Log.v("FavoriteConfig", "################ userNmus："+mCursor.getString(mCursor.getColumnIndex("number")));
				Log.v("FavoriteConfig", "################ location："+mConfiguration.get(mCursor.getString(mCursor.getColumnIndex("number"))));
				/**
				* 判断设备的流量是否在本地已经保存
				*/
				if(!checkDeviceFluxQueryed(devicePhoneNum)){
					/**
					* 如果当前设备的流量没有在本地保存先，则先去服务端查询设备的流量，并保存到本地。
					* 首先查询设备的当前剩余流量和可用告警时间
					*/
					FluInfo deviceFluxInfo = getDeviceFluxInfo(devicePhoneNum);	
					Log.i(DEBUG_TAG, "frist get device flux info......begin");
					// A non-null result is first recorded as today's successful query; only when
					// that commit succeeds are the values put in the map and stored, otherwise the
					// flag is reset and the stored values blanked. When today's flux is already
					// recorded, this whole block is skipped and no flux keys are added to the map.
					if(deviceFluxInfo != null){
						boolean isSaveOk = saveQueryedDeviceFluxInfoToConfig(devicePhoneNum);
						if(!isSaveOk){
							myMap.put("fluxQueryed", "false");
							myMap.put("remainFluxValue", "");
							myMap.put("remainFluxTime", "");
							myMap.put("totalFluxValue", "");
							mConfiguration.saveBoolean(devicePhoneNum+"fluxflag", false);
							mConfiguration.commit();
							saveDeviceFluxInfo(devicePhoneNum,null);
							Log.i(DEBUG_TAG, "frist get device flux info......end.---->falied.....");
						}else{
							myMap.put("remainFluxValue",deviceFluxInfo.getmFlu());
							myMap.put("remainFluxTime", deviceFluxInfo.getRemainTime());
							myMap.put("totalFluxValue", deviceFluxInfo.getTotalFluxValue());
							myMap.put("fluxQueryed","true");
							saveDeviceFluxInfo(devicePhoneNum, deviceFluxInfo);
							Log.i(DEBUG_TAG, "frist get device flux info......end.---->scuess.....");
						}
					}else{
						// The server gave nothing: flux is marked as not queried and the stored
						// values blanked, so checkDeviceFluxQueryed returns false and the next
						// call queries again.
						myMap.put("remainFluxValue", "");
						myMap.put("remainFluxTime", "");
						myMap.put("totalFluxValue", "");
						myMap.put("fluxQueryed","false");
						mConfiguration.saveBoolean(devicePhoneNum+"fluxflag", false);
						mConfiguration.commit();
						saveDeviceFluxInfo(devicePhoneNum,null);
					}
				}
				// Authorization fields come from the device_authorize table: a null cursor gives
				// defaults (authorizeMode 0, the rest empty), while a non-null cursor with no rows
				// adds none of these keys.
				Cursor cur = getDeviceAuthorizeInfo(devicePhoneNum);
				if(cur!= null){
					if(cur.moveToNext())
					{
						myMap.put("deviceHome", cur.getString(cur.getColumnIndex("deviceHome")));
						myMap.put("authorizeMode",cur.getString(cur.getColumnIndex("authorizeMode")));
						myMap.put("authorizeNum", cur.getString(cur.getColumnIndex("authorizeNum")));
						myMap.put("favorites", cur.getString(cur.getColumnIndex("favorites")));
					}
				}else{
					myMap.put("deviceHome","");
					myMap.put("authorizeMode", "0");
					myMap.put("authorizeNum", "");
					myMap.put("favorites", "");
				}				
				if(cur != null){
					cur.close();
				}
				mListItem.add(myMap);
		   }
			 mCursor.close();
			 mDbUtil.close();
			 // The list is returned in the reverse of the cursor's row order.
			 Collections.reverse(mListItem);
			 return mListItem;
		} catch (Exception e) {
			Log.e(DEBUG_TAG,"getFavNumberList exception:--->"+e.getMessage());
			if(mCursor != null){
				mCursor.close();
			}
			mDbUtil.close();
			// The caught exception's message is only logged; callers get a new Exception with no
			// message or cause.
			throw new Exception();
		}
	}
	/**
	 * 
	 * checkDeviceFluxQueryed:(判断设备流量是否在本地已经保存，如果设备在当前日期的流量没有保存到本地的话，则去服务器查询流量并保存到本地). <br/> 
	 * 
	 * @param devicePhoneNum
	 * @return true： 当前设备的流量在本地依据保存 false：当前设备的流量没有保存在本地，或者与当前日期不符，或者是与当前日期相等但是该设备的流量查询是失败的
	 */
	public boolean checkDeviceFluxQueryed(String devicePhoneNum)
	{
		boolean isQueryed = false;
		// Example: if the device's fluxday holds 14, today is the 14th and fluxflag is true, the
		// result is true; on the 15th it is false and getFavNumberList queries the server again.
		// Only the day of the month is stored and compared.
		Calendar c = Calendar.getInstance();
		int Day = c.get(Calendar.DAY_OF_MONTH);
		String flux_day = mConfiguration.get(devicePhoneNum+"fluxday");
		boolean flux_flag = mConfiguration.getBoolean(devicePhoneNum+"fluxflag");
		if(flux_day != null && !flux_day.equals("") && flux_day.equals(String.valueOf(Day)) && flux_flag)
		{
			isQueryed = true;
		}		
		return isQueryed;
	}
	/**
	 * 
	 * getDeviceFluxInfo:(通过电话号码去服务器查询设备的流量信息). <br/> 
	 * 
	 * @param devicePhoneNum
	 * @return 返回设备的流量信息对象
	 */
	public FluInfo getDeviceFluxInfo(String devicePhoneNum)
	{
		// Delegates to the QueryFluRunnable singleton; getFavNumberList treats a null return as a
		// failed query.
		FluInfo fulInfo = QueryFluRunnable.getInstance().getConsumeFromServer(devicePhoneNum);		
		return fulInfo;
	}
	/**
	 * 
	 * saveQueryedDeviceFluxInfoToConfig:(将查询到的设备流量信息保存到本地配置文件中). <br/>
	 *   设置两个关键性字段：
	 *   a)设备流量查询标識，标識该设备在本地配置文件中是否存在成功的流量查询信息
	 *   b)设备流量查询日期，该字段是为了确保当流量查询标識为true时，即配置文件中当前设备的流量查询是成功的，不过是不是当天的流量查询成功，
	 *   如果是上一天的流量查询成功的话，则其中保存的流量值就是上一天的流量，那么在获取当前这一天的流量时会显示不准确的流量信息。
	 * 
	 * @param devicePhoneNum
	 * @return 返回true：表示本地保存流量成功，false：表示本地保存失败。
	 */
	public boolean saveQueryedDeviceFluxInfoToConfig(String devicePhoneNum)
	{
		Calendar c = Calendar.getInstance();
		int Day = c.get(Calendar.DAY_OF_MONTH);
		// Today's day of the month and the success flag are written together, so
		// checkDeviceFluxQueryed sees both; the result is commit()'s return value, which
		// getFavNumberList uses to pick its success branch.
		mConfiguration.save(devicePhoneNum + "fluxday",String.valueOf(Day));
		mConfiguration.saveBoolean(devicePhoneNum +"fluxflag", true);	
		return mConfiguration.commit();
	}
	/**
	 * 
	 * saveDeviceFluxInfo:(保存设备的流量信息到本地配置文件中). <br/> 
	 *   
	 * @param devicePhoneNum 设备的接入号
	 * @param info 查询到设备的流量信息对象
	 */
	public void saveDeviceFluxInfo(String devicePhoneNum, FluInfo info)
	{		
		// A null info writes empty strings to all three keys, replacing any earlier values.
		mConfiguration.save(devicePhoneNum+"device_total_flux", info==null?"":info.getTotalFluxValue());
		mConfiguration.save(devicePhoneNum+"device_current_flux", info==null?"":info.getmFlu());
		mConfiguration.save(devicePhoneNum+"device_allow_time", info==null?"":info.getRemainTime());
		mConfiguration.commit();
	}	

	/** 
	 * getDeviceNameByUserNumber:(通过设备的号码到本地的收藏夹（本地数据库）查询到设备的名称). <br/> 
	 *  
	 *  
	 * @param usernumber 当前被查询设备的号码
	 * @return 
	 */
	public String getDeviceNameByUserNumber(String usernumber)
	{
		// Name returned when no row matches. The loop does not stop at a match, so when several
		// rows match, the last one's name wins.
		String devicename = "G3大眼睛";
		Cursor mCursor = mDbUtil.find();
		while(mCursor.moveToNext()) {
			String number = mCursor.getString(mCursor.getColumnIndex("number"));
			if (number != null && number.equalsIgnoreCase(usernumber)){
				devicename = mCursor.getString(mCursor.getColumnIndex("devicename"));
			}
		}
		mCursor.close();
		mDbUtil.close();
		return devicename;
	}
	
	
	
	/** 
	 * findDevicePwdByUserNumber:(通过设备的号码到本地的收藏夹（本地数据库）查询到设备的密码). <br/> 
	 * 
	 * @param userNum
	 * @return
	 */
	public String findDevicePwdByUserNumber(String userNum) 
	{
		// Empty when no row matches; as in getDeviceNameByUserNumber, the last matching row's
		// password wins.
		String pwd = "";
		Cursor mCursor = mDbUtil.find();
		while (mCursor.moveToNext()) {
			String number = mCursor.getString(mCursor.getColumnIndex("number"));
			if (number != null && number.equalsIgnoreCase(userNum)){

				pwd = mCursor.getString(mCursor.getColumnIndex("password"));
			}
		}
		mCursor.close();
		mDbUtil.close();
		return pwd;
	}
	
	/**
	 * 
	 * update:(修改收藏夹中的设备). <br/> 
	 * 
	 * @param locatin
	 * @param lat
	 * @param lng
	 * @param title
	 * @param oldUserNum
	 * @param newUserNum
	 * @param newpsw
	 */
	public void update(String locatin, String lat, String lng,
			String title, String oldUserNum, String newUserNum, String newpsw) {
		mDbUtil.updateFavorite(locatin, lat, lng, title, oldUserNum, newUserNum, newpsw);
	}
	
	/**
	 * 
	 * updatePassword:(修改设备的密码). <br/> 
	 * 
	 * @param UserNum
	 * @param newpsw
	 */
	public void updatePassword(String UserNum, String newpsw) {
		mDbUtil.updateFavoritePassword(UserNum, newpsw);
	}
	
	/**
	 * 
	 * deleteByNumber:(根据设备号码删除设备). <br/> 
	 * 
	 * @param param
	 */
	public void deleteByNumber(String param) {
		mDbUtil.delete(param, "favorites");
	}
	
	/**
	 * 
	 * update:(通过设备接入号修改收藏夹中的设备信息). <br/> 
	 * 
	 * @param updateList
	 * @param tempUserNum
	 */
	public void update(ArrayList<Map<String, String>> updateList,String tempUserNum) {
		mDbUtil.updateFav(updateList, tempUserNum);
	}
	
	/** 
	 * getDeviceAuthoirzedInfo:(根据用户传入的设备code获取该设备的授权信息). <br/> 
	 *  
	 * @param deviceCode
	 * @return
	 */
	public DeviceInfo getDeviceAuthoirzedInfo(String deviceCode)
	{
		DeviceInfo deviceAuthorizeInfo = null;
		Log.d(DEBUG_TAG,"################# >>>>>>>>>>>> getDeviceAuthoirzedInfo begin...");
		try{
			// 获取该设备的授权信息xml
			String responseXml = getCurrentDeviceAnthorizedInfoXml(deviceCode); 
			// An empty or whitespace-only response, or any exception while fetching or parsing,
			// gives null.
			if (responseXml == null || responseXml.trim().equals("")) {
				return null;
			}
			Log.d(DEBUG_TAG,"################# >>>>>>>>>>>> getDeviceAuthoirzedInfo");
			// 解析获取到的xml，解析成DeviceInfo对象
			DeviceInfo deviceInfo = parseXmlGetDeviceAuthorizeInfo(responseXml);
			if (deviceInfo != null)
				deviceAuthorizeInfo = deviceInfo;
		}catch(Exception ex)
		{
			Log.d(DEBUG_TAG,"############## getDeviceAuthoirzedInfo run()" + ex.getMessage());
			ex.printStackTrace();
		}
		
		return deviceAuthorizeInfo;
	}
	
	/**
	 * 查询该设备的授权信息:<br/> 
	 * @param deviceCode
	 * @return
	 */
	private String getCurrentDeviceAnthorizedInfoXml(String deviceCode) {
		
		// The same encrypted value is sent as both the account and password parameters, and the
		// device code is encrypted with the same Tools call.
		String sysAccout = Tools.getInstance().encryptString("SYS_ACCOUNT_PLACEHOLDER");
		
		String deviceListURL = "http://auth.example:8080/mobileservice/MobileInterfaceAction?methodAciont=getAuthorizeMsgByMobile&sysAccount="
				 + sysAccout + "&sysPassword="+ sysAccout +"&deviceCode="+ Tools.getInstance().encryptString(deviceCode);				 
		
		Log.v(DEBUG_TAG, "################ deviceListURL requested for getAuthorizeMsgByMobile");
		// doGet gives null when the request returns no bytes or throws.
		String resultXml = doGet(deviceListURL);
		Log.d(DEBUG_TAG, "response from server:" + resultXml);
		if (resultXml == null) {
			return null;
		} else {
			return resultXml;
		}
	}
	/**
	 * parseXmlGetDeviceAuthorizeInfo:(解析服务器返回的数据). <br/> 
	 *  
	 * @param strXML
	 * @return
	 */
	private DeviceInfo parseXmlGetDeviceAuthorizeInfo(String strXML) {
		XmlPullParser parser = Xml.newPullParser();
		DeviceInfo mDeviceInfo = null;
		try {
			InputStream inputStream = new ByteArrayInputStream(strXML.getBytes());
			parser.setInput(inputStream, "utf-8");
			int envType = parser.getEventType();

			// Only START_TAG events are handled; nextText reads the element's text and leaves the
			// parser on its end tag, and next() then moves past it.
			while (envType != XmlPullParser.END_DOCUMENT) { // 如果未到xml文档结尾
				switch (envType) {
				case XmlPullParser.START_TAG: // 判断事件类型
					String tag = parser.getName();
					if (tag != null) {
						if (tag.equalsIgnoreCase("result")) {
							// A result of 0 creates the DeviceInfo that later tags fill. The other
							// field tags expect it to exist, so a field tag without a prior result
							// of 0 throws, and the generic catch returns null.
							if (parser.nextText().equals("0")) {
								mDeviceInfo = new DeviceInfo();
							}
						} else if (tag.equalsIgnoreCase("deviceHome")) {
							mDeviceInfo.setDeviceHome(parser.nextText());
						} else if (tag.equalsIgnoreCase("authorizeMode")) {
							// authorizeMode must be an integer; otherwise the
							// NumberFormatException is caught below and the partly filled object
							// is returned.
							mDeviceInfo.setIsauthorized(Integer.parseInt(parser.nextText()));
						} else if (tag.equalsIgnoreCase("authorizeNum")) {
							mDeviceInfo.setAuthorizeUserStr(parser.nextText());
						} else if (tag.equalsIgnoreCase("favorites")) {
							mDeviceInfo.setFavoritesUserStr(parser.nextText());
						}						
					}
					break;
				}
				envType = parser.next();
			}
			inputStream.close();
		} catch (XmlPullParserException e) {
			Log.e(DEBUG_TAG, "parseXml exception:" + e.getMessage());
		} catch (Exception e) {
			Log.e(DEBUG_TAG, "parseXml exception:" + e.getMessage());
		}

		return mDeviceInfo;
	}
	/**
	 * 执行http  GET请求，并返回结果<br/>
	 * @param URL
	 * @return
	 */
	private String doGet(String URL) {
		String xml = null;
		try {			
			// setParams(true) is called on the shared manager before every GET.
			manager.setParams(true);
			byte[] bytes = manager.doGet(URL);
			if (bytes == null) {
				xml = null;
			} else {
				// The response bytes are decoded as UTF-8; any exception is printed and null is
				// returned.
				xml = new String(bytes, "UTF-8");
				if (bytes != null) {
					int length = bytes.length;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}
}
