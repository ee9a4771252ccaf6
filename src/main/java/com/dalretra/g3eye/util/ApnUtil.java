/*
 * Reports which kind of network is active and whether a given network type is connected, through
 * one shared instance built on the system ConnectivityManager. getApnType and ApnIsConnected first
 * call checkNetWorkAvailable. That call refreshes the netWorkInfo field, which getApnType then
 * reads.
 */
package com.dalretra.g3eye.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ApnUtil {
	public static final int CMWAP = 2;
	public static final int CMNET = 3;
	public static final int NET_NOVAILABLE = -1;
	public static final int WIFI = 1;

	private Context context;
	private ConnectivityManager cManager = null;
	private NetworkInfo netWorkInfo = null;

	private static ApnUtil instance = null;
	private ApnUtil(Context context) {
		this.context = context;
		cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The first context passed is kept for the life of the instance; later calls return the same
	 * object and ignore their argument.
	 */
	public static ApnUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ApnUtil(context);
		}
		return instance;
	}

	/**
	 * 检查是否有可用的网络
	 */
	private boolean checkNetWorkAvailable() {
		netWorkInfo = cManager.getActiveNetworkInfo();
		return netWorkInfo != null && netWorkInfo.isAvailable();
	}

	/**
	 * 获取网络的类型
	 */
	public int getApnType() {
		int apnType = NET_NOVAILABLE;
		if (!checkNetWorkAvailable()) {
			return apnType;
		}
		int nType = netWorkInfo.getType();
		System.out.println("networkInfo.getExtraInfo() is " +
				netWorkInfo.getExtraInfo());
		// For mobile, extra info equal to "cmnet" in any case gives CMNET, and anything else, null
		// included, gives CMWAP. Types other than mobile and Wi-Fi return NET_NOVAILABLE.
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			if ("cmnet".equalsIgnoreCase(netWorkInfo.getExtraInfo())) {
				apnType = CMNET;
			} else {
				apnType = CMWAP;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			apnType = WIFI;
		}
		return apnType;
	}

	public boolean ApnIsConnected(int apnType) {
		if (!checkNetWorkAvailable()) {
			return false;
		}
		// The argument goes to getNetworkInfo as a ConnectivityManager network type.
		NetworkInfo info = cManager.getNetworkInfo(apnType);
		return info != null && NetworkInfo.State.CONNECTED == info.getState();
	}
}
