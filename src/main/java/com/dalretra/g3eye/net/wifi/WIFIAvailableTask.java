/*
 * Polls the Wi-Fi service until Wi-Fi is enabled and has a nonzero IP address, checking up to
 * eleven times two seconds apart, and returns whether that happened. It is a Callable so an
 * executor can run the blocking wait off the caller's thread.
 */
package com.dalretra.g3eye.net.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.concurrent.Callable;

public class WIFIAvailableTask implements Callable<Boolean> {
	
	private WifiManager mWifiManager=null;
	
	public WIFIAvailableTask(Context context){
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}
	
	private Boolean myexecute(){
		boolean isWIFIOK=false;  
		//判断WiFi是否打开
		int COUNT=10;
		// i runs from 0 to 10, which gives up to eleven checks; with a 2-second sleep after each,
		// a failure returns false after about 22 seconds.
		for(int i=0;i<=COUNT;i++){	
			WifiInfo info=mWifiManager.getConnectionInfo();
			// A null connection info is treated as address 0, so it counts as not connected.
			int ipAddress=(info==null)?0:info.getIpAddress();
			if(mWifiManager.isWifiEnabled() && ipAddress != 0){
				Log.i("WIFI", "-----**** WIFI is Available");
				// Even on success the task waits another two seconds before it returns true.
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				isWIFIOK=true;
				break;
			}else{
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("WIFI", "-----**** WIFI state--count="+(i+1));
			}
		}
		
		return isWIFIOK;
	}
	
	@Override
	public Boolean call() throws Exception {
		return myexecute();
	}

}
