/*
 * Every field is static, so there is one shared set of values per process, and each write is seen
 * by all readers.
 */
package com.dalretra.g3eye.net;

public class ClientUpdateResponseBean {
	public static int status;
	public static int retcode;
	public static String newversion;
	public static String downloadurl;
	public static String updateTips;
	public static String updateRealUrl;
	public static byte updatetype;
	public static String publishdate;
}
