/*
 * Static factory methods that each build a new implementation of one helper interface from the
 * given Context, so callers hold only the interface type. Nothing is cached or shared: every call
 * constructs a fresh object and passes the Context straight into its constructor. createLoadHelper
 * is the only method that makes a choice, picking among three load classes by an integer mode.
 * Each of the other methods maps one interface to one fixed class.
 */
package com.dalretra.g3eye.util;

import android.content.Context;
import android.util.Log;

import com.dalretra.g3eye.model.load.LoadHelper;
import com.dalretra.g3eye.model.load.bind.LoadGhomeBind;
import com.dalretra.g3eye.model.load.origin.LoadGhome;
import com.dalretra.g3eye.model.load.wap.LoadGhomeCheckWap;
import com.dalretra.g3eye.model.login.LoginGhome;
import com.dalretra.g3eye.model.login.LoginHelper;
import com.dalretra.g3eye.model.pubicvideo.G3EyePubVideo;
import com.dalretra.g3eye.model.pubicvideo.VideoHelper;
import com.dalretra.g3eye.model.subscribe.G3EyeSubscribe;
import com.dalretra.g3eye.model.subscribe.SubscribeHelper;
import com.dalretra.g3eye.model.update.G3EyeUpdater;
import com.dalretra.g3eye.model.update.UpdateHelper;
import com.dalretra.g3eye.net.NetHelper;
import com.dalretra.g3eye.net.NetManager;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.net.apn.APNManager;
import com.dalretra.g3eye.net.wifi.WIFIHelper;
import com.dalretra.g3eye.net.wifi.WIFIManager;

/**
 * 各类helper工厂，提供对各helper的实例化
 */
public class UtilFactory
{	
	/**
	 * 生成APNHelper接口
	 * @param context
	 * @return
	 */
	public static APNHelper createAPNHelper(Context context)
	{
		APNHelper apnManager = new APNManager(context);
		return apnManager;
	}
	
	/**
	 * 生成WIFIHelper接口
	 * @param context
	 * @return
	 */
	public static WIFIHelper createWIFIHelper(Context context)
	{
		WIFIHelper wifiManager = new WIFIManager(context);
		return wifiManager;
	}	
	
	/**
	 * 生成NetHelper接口
	 * @param context
	 * @return
	 */
	public static NetHelper createNetHelper(Context context)
	{
		NetHelper netManager = new NetManager(context);
		return netManager;
	}

	
	/**
	 * 生成LoginHelper接口
	 * @param context
	 * @return
	 */
	public static LoginHelper createLoginHelper(Context context)
	{
		// Logs a marker line each time a login helper is built.
		Log.i("UtilFactory", "################# setLoginCallback ");
		LoginHelper loginManager = new LoginGhome(context);		
		return loginManager;
	}
	
	/**
	 * 生成LoadHelper接口
	 * @param context
	 * @param loadMode 不同方式的开卡
	 * @return
	 */
	public static LoadHelper createLoadHelper(Context context, int loadMode)
	{
		// Mode 1 gives LoadGhome, 2 gives LoadGhomeCheckWap and 3 gives LoadGhomeBind. The null
		// start value never reaches the caller, because every branch, including default, assigns
		// an instance.
		LoadHelper loadManager = null;
		switch ( loadMode )
		{
			case 1:   //原流程下，进行的操作
				loadManager = new LoadGhome(context);
				break;
			case 2:    //信息沃下，进行的操作
				loadManager = new LoadGhomeCheckWap(context);
				break;
			case 3:       //绑定号码并开卡操作
				loadManager = new LoadGhomeBind(context);
				break;
			// Any unlisted mode, for example 0 or 7, falls back to the same LoadGhome class as
			// mode 1, so a bad mode is never reported as an error.
			default:
				loadManager = new LoadGhome(context);
				break;
		}
				
		return loadManager;
	}
	
	/**
	 * 生成SubscribeHelper接口
	 * @param context
	 * @return
	 */
	public static SubscribeHelper createSubscribeHelper(Context context)
	{
		SubscribeHelper subscribeManager = new G3EyeSubscribe(context);
		return subscribeManager;
	}
	
	/**
	 * 生成UpdateHelper接口
	 * @param context
	 * @return
	 */
	public static UpdateHelper createUpdateHelper(Context context)
	{
		UpdateHelper updateManager = new G3EyeUpdater(context);
		return updateManager;
	}
	
	/**
	 * 生成VideoHelper接口
	 * @param context
	 * @return
	 */
	public static VideoHelper createVideoHelper(Context context)
	{
		VideoHelper videoManager = new G3EyePubVideo(context);
		return videoManager;
	}
}
