/*
 * Gathers app-wide constants: server URLs and addresses, string keys used to store or pass
 * settings, and int codes for errors, device connection results and release channels. Every member
 * is a static final String or int given a literal, so other classes get these values inlined at
 * compile time and must be recompiled when one changes here. All the strings in this class are
 * distinct from one another, which keeps the keys from colliding in a shared store.
 */
package com.dalretra.g3eye.util;

import android.annotation.SuppressLint;

/**
 * Affects Android Lint only, not runtime behaviour.
 */
@SuppressLint("ParserError")
public class Constants {

	/**
	 * The three endpoints share the path service/MobileAction and differ only in host and port.
	 */
	public static final String BINGO_URL_UNIT = "http://unit.portal.example/service/MobileAction";
	public static final String BINGO_URL_ONLINE = "http://wap.portal.example:8080/service/MobileAction";
	public static final String BINGO_URL = "http://auth.portal.example:8080/service/MobileAction";	
	public static final String BINGO_AESKEY = "AES_KEY_PLACEHOLDER";
	public static final String BINGO_SYSACCOUNT = "SYS_ACCOUNT_PLACEHOLDER";
	/**
	 * The value ends with "DeviceID=", so the device identifier is appended directly as that query
	 * parameter's value.
	 */
	public static final String BINGO_GET_NUM_URL = "http://203.0.113.17:8080/configService/process/get?Usage=gHomeDeviceID&DeviceID="; // 获取手机号的服务器
	
	
	public static final int BUILD_CODE = 1024;
	
	
	public static final String SUBSCRIBE_RETCODE = "subscribe_retcode";
	// textview info
	public static final String TEXTINFO_LOGININFO_TITLE = "logininfo_title";
	/**
	 * Titles and contents come in pairs of keys for the login, business and order info text views.
	 */
	public static final String TEXTINFO_LOGININFO_CONTENTS = "logininfo_contents";
	public static final String TEXTINFO_BIZINFO_TITLE = "bizinfo_title";
	public static final String TEXTINFO_BIZINFO_CONTENTS = "bizinfo_contents";
	public static final String TEXTINFO_ORDERINFO_TITLE = "orderinfo_title";
	public static final String TEXTINFO_ORDERINFO_CONTENTS = "orderinfo_contents";

	public static final String IS_OPEN_PROXY = "isproxy";/*是否开启代理*/

	public static final String DEVICE_TOTAL_FLUX = "device_total_flux";/*总流量*/
	public static final String DEVICE_CURRENT_FLUX = "device_current_flux";/*当前流量*/
	public static final String IP_INRBS_KEY = "ipinrbs";/*内网IP*/
	public static final String CONNECT_DEVICE_FALIED_KEY = "connecterror_key";/*remind error information 提示错误信息*/
	public static final String RECONN_APNTYPE = "reconn_apntype";/*重连APN接入点*/
	public static final String RECONN_DNS = "reconn_dns";/*重连DNS域名*/
	public static final String RECONN_DOMAIN = "reconn_domain"; /*重连域名*/
	public static final String RECONN_PROXYADD = "reconn_proxyadd";/*重连代理地址*/
	public static final String RECONN_PROXYPORT = "reconn_proxyport";/*重连代理端口*/
	public static final String RECONN_USEPROXY = "reconn_useproxy";/*重连是否使用代理*/
	public static final String RECONN_PASSWORD = "reconn_password";/*重连密码*/
	public static final String RECONN_USERNUMER = "reconn_usernumer";/*重连账号*/
	public static final String IMSI = "imsi";/*手机卡IMSI*/

	public static final String SPLASH_SCREEN_CANCAL_LOGIN = "splashscreencancel";/*取消启动动画登陆*/
	public static final int SPLASH_SCREEN_CANCAL_LOGIN_CODE = 121;

	public static final String TODEVICESECURITY_FROM_ACTPLAYER = "fromActplayer";/*从视频播放界面进入安防设置*/

	// Version updates
	public static final String CLIENT_UPDATE_SERVER_IP = "203.0.113.14:2081";
	public static final String CLIENT_UPDATE_SERVER_PATH = "spi/checkupdatable.do";
	/**
	 * Unlike the two above, this is a complete URL.
	 */
	public static final String UPDATE_URL = "http://203.0.113.181:2081/spi/wapclientupdate.do";
	/**
	 * Success is 0 and each failure code is negative, so a sign test separates success from
	 * failure.
	 */
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_NODATA = -1;
	public static final int ERROR_NETWORK = -2;
	public static final int ERROR_CANCELED = -3;

	public static final String DEVICE_NAME = "deviceName";

	public static final String PHONE_NUMBER = "phoneNumber";/*手机号码*/
	public static final String CONFIG_USER_AUTO_LOGIN = "auto_login";/*自动登陆*/
	public static final String CONFIG_USER_REMMBER_NUMBER = "remmber";/*记住号码*/

	public static final String CONFIG = "para_config";
	public static final String CONFIG_USER_NUMBER = "user";
	public static final String CONFIG_USER_PASSWORD = "password";
	public static final String CONFIG_DNS = "dns";
	public static final String CONFIG_FLUX_FLAG_KEY = "fluxflag";/* 流量查询标志位 */
	public static final String CONFIG_FLUX_DAY_KEY = "fluxday";
	public static final String CONFIG_INTERFACE_NAME = "InterfaceName";
	public static final String CONFIG_LOGIN_START = "start"; // app中第一次开始登陆
	public static final String CONFIG_CACHE_VALUE = "cacheValue"; // 云视定义的值
	public static final String CONFIG_IS_REM_RECORD = "remrecord";// 是否记住录像密码
	public static final String CONFIG_IS_REM_FAV = "remfav"; // 是否记住，收藏界面的密码

	// 默认代理地址。
	public static final String CONFIG_DEFAULT_PROXY = "proxy";
	public static final String CONFIG_PROXY_ADDRESS = "proxyAdd"; // 代理地址
	public static final String CONFIG_DELAY_OFF_VALUE = "delay_off_value"; // 延时关闭云视值
	/**
	 * This key ("proxy_port") differs from PROXY_PORT ("proxyPort"), so a value written under one
	 * name is not read under the other.
	 */
	public static final String CONFIG_DEFAULT_PROXY_PORT = "proxy_port";
	public static final String CONFIG_APN = "apn";
	public static final String CONFIG_APN_TEXT = "config_apn_text";
	public static final String CONFIG_DOMAIN = "domain";
	public static final String PROXY_PORT = "proxyPort";
	/**
	 * Unlike its neighbours this is an address, not a key, and it matches
	 * DefaultParameter.CONFIG_DEFAULT_PROXY. The keys CONFIG_DEFAULT_PROXY,
	 * CONFIG_DEFAULT_PROXY_PORT, CONFIG_DNS and CONFIG_DOMAIN share their names with
	 * DefaultParameter fields that hold values instead, so the class in use must be checked.
	 */
	public static final String CONFIG_DEFAULT_PROXY_VALUE = "203.0.113.69";
	public static final String CONFIG_RECORD_VALUE = "record_value";

	/**
	 * APN names are lower case; ApnUtil.getApnType does not use them and compares extra info with
	 * "cmnet" instead.
	 */
	public static final String APN_CMNET = "internet";
	public static final String APN_CMWAP = "wap";

	public static final String APN_CT_CTNET = "ctnet";
	public static final String APN_CT_CTWAP = "ctwap";

	public static final String APN_UNICOM_UNINET = "uninet";
	public static final String APN_UNICOM_UNIWAP = "uniwap";
	public static final String APN_UNICOM_3GNET = "3gnet";
	public static final String APN_UNICOM_3GWAP = "3gwap";

	public static final String APN_G3Eye = "mhome.gd";

	public static final String PLATFORM_OMS = "OMS";
	public static final String PLATFORM_ANDROID = "ANDROID";

	/**
	 * Query state is stored as the strings "false" and "true", so it is compared as text rather
	 * than as a boolean.
	 */
	public static final String FLUX_NOT_QUERY = "false";
	public static final String FLUX_QUERYED = "true";
	public static final String FLUX_ALLOWTIME = "device_allow_time";
	public static final String FRIST_USER = "frist";
	public static final String VIDEO_RECORD = "record";
	public static final String VIDEO_RECORD_BACK = "back";
	public static final String VIDEO_PUBLIC = "publicvideo";
	public static final String APP_INSTALL = "install";
	public static final String SENSITIVITY = "sensitivity";
	public static final String GET_PHONE_STATE = "get_phone_state";
	public static final String NOT_NECESSARY_FLUX_QUERY = "nonecessary_flux";// 表示不查流量的情况
	public static final String DEVICE_IS_OFF = "deviceisoff"; // 表明设备是否关闭状态

	public static final String FAROVITE_DEVICE_USERLIST_KEY = "favoritedeviceuser"; // 表明收藏列表中的设备列表信息
	public static final String QUERY_AUTHORIZE_DATA_KEY = "QUERY_AUTHORIZE_DATA"; // 是否需要重新获取授权的设备
	public static final String SETTING_AUTO_LOGIN = "autoLogin";

	/**
	 * The values are not consecutive (2, 3, 4, 6, 8, 10, 11), so they must be matched one by one,
	 * not treated as a range or array index.
	 */
	public static final int CONNECT_DEVICE_LOGIN_ERROR = 2;
	public static final int CONNECT_DEVICE_INIT_PASSWORD = 3;
	public static final int CONNECT_DEVICE_LOGIN_TIMEOUT = 4;
	public static final int CONNECT_DEVICE_PROXY_ERR = 6;

	public static final int CONNECT_DEVICE_OTHER_ERROR = 8;
	public static final int CONNECT_DEVICE_NO_AUTHORITY = 10;
	public static final int CONNECT_DEVICE_NETWORK_ERROR = 11;

	/**
	 * Channel flags run from 0 to 5 without gaps.
	 */
	public static final int PRODUCT_RELEASE_CHANNEL_FALG_G3EYE = 0;
	public static final int PRODUCT_RELEASE_CHANNEL_FALG_ANDROIDMARKET = 1;
	public static final int PRODUCT_RELEASE_CHANNEL_FALG_91 = 2;
	public static final int PRODUCT_RELEASE_CHANNEL_FALG_APPCHINA = 3;
	public static final int PRODUCT_RELEASE_CHANNEL_FALG_GFAN = 4;
	public static final int PRODUCT_RELEASE_CHANNEL_FALG_NDUO = 5;
}
