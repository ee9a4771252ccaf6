/*
 * Holds mutable global state in static fields: server hosts and addresses, request paths, client
 * identity strings, update details, and result codes written by other classes. One example is
 * bin_retcode, which Bindutil sets from the retcode element of a server reply. hostVsIp maps fixed
 * hostnames to IP addresses, and getIpVsHost uses it to swap a known host for its address.
 */
package com.dalretra.g3eye.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Hashtable;

public class Resource {

	public static final String Wont_LOGIN_PATH = "spi/login.do";
	public static final String CDR_MOBILE_PATH = "spi/addcdr.do";
	public static final String BIND_MOBILE_PATH = "service/sendsms.do";
	public static final String GET_CALL_MOBILE_PATH = "spi/getcallmobileinfo.do";

	public static final String WBSC_MOBILE_HOST = "wbsc.video.example";
	public static final String IW_WBSC_MOBILE_HOST = "iwjwbsc.video.example";
	public static final String IW_EPG_MOBILE_HOST = "iwjepg.video.example";
	/**
	 * Hashtable is synchronized and rejects null keys and values.
	 */
	public static Hashtable<String, String> hostVsIp = new Hashtable<String, String>();

	public static String uid = null;
	public static String EPG = "epg.video.example";
	public static String WBSC = "wbsc.video.example";
	public static String EPG_ADDRESS = "203.0.113.23";
	public static String WBSC_ADDRESS = "203.0.113.22";
	public static String IW_WBSC_ADDRESS = "203.0.113.73";
	public static String IW_UPDATE_ADDRESS = "203.0.113.71";
	
	public static String IW_EPG_ADDRESS = "203.0.113.72";
	@SuppressLint("ParserError")
	public static String CHECK_UPDATE_ADDRESS = "203.0.113.14:36200";
	public static String IW_CDR_ADDRESS = "cdr.portal.example:2080";
	public static String IW_CDR_IP = "203.0.113.78:2080";
	 static {
		 hostVsIp.put(Resource.IW_WBSC_MOBILE_HOST, IW_WBSC_ADDRESS);
		 hostVsIp.put(Resource.IW_UPDATE_MOBILE_HOST, IW_UPDATE_ADDRESS);
		 hostVsIp.put(Resource.IW_EPG_MOBILE_HOST, IW_EPG_ADDRESS);
		 // This key includes the port, so a lookup must pass "cdr.portal.example:2080" exactly.
		 hostVsIp.put(IW_CDR_ADDRESS, IW_CDR_IP);
    }
	public static String GET_MOBILE_PATH = "spi/getmobile.do?get_mode=1";
	public static String PLAYER_VERSION = "dalretra_ax_3.1.1_b1";
	public static String PRODUCT = "g3eye::$g3eye_android";
	public static String SERVICE = "gmcc";
	public static String PlATFORM = "android2.1";
	public static String MANUFACTURER = "samsung";
	public static String MODEL = "HTC EVO 3D X515m";
	public static String REALMODEL = "HTC EVO 3D X515m";
	public static String VERSION = "02.1";
	public static byte updatetype = 1;
	public static String status = "1";
	public static String updateUrl = "";
	public static String newversion = "";
	public static String updateRealUrl = "";
	public static String publishdate = "1";
	public static String downloadurl = "";
	public static String updateTips = "检测到新版本，是否升级？";
	public static int autoorder = 0;
	public static int retcode = -1;
	public static int bin_retcode = -1;
	public static boolean isSuccess = true;
	public static boolean isFirstTimeShowUserTip_Portrait = true;
	public static boolean isFirstTimeShowUserTip_Landscape = true;
	public static String condition = "";
	public static boolean isAutoLogin = false;
	public static boolean isBreak = false;
	
	public static String getIpVsHost(String host){
		String ip=host.trim();
		if(hostVsIp.containsKey(ip)){
			Log.v("Resource", "########################################### containsKey :"+hostVsIp.get(ip));
			ip = hostVsIp.get(ip);
		}else{
			Log.v("Resource", "########################################### Not containsKey");
		}
		return ip;
	}
	
	public static class interFace {
		public int type = -1;
		public String value = null;
		public int times = 0;
		public int interval = 0;
	}

	public static interFace iInterFace[] = null;
	public static String IMSI = null;

	/**
	 * These codes start at 0, unlike ApnUtil's CMWAP 2 and CMNET 3, so the two sets cannot be
	 * mixed.
	 */
	public static final int GETCODE_CMWAP = 0;
	public static final int GETCODE_CMNET = 1;

	public static final String CHECK_UPDATE_PATH = "spi/checkupdatable.do";
	public static final String IW_UPDATE_MOBILE_HOST = "iwjupdate.video.example";
	public static String SPLASH_VERSION = "V02.61";
	
	public static boolean isUserConfig = false;

}
