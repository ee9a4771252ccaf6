/*
 * Application object for the whole process. At start it registers the config, function, data and
 * command managers with the registry and passes itself to the registry's onInit. It then caches
 * the controller, the configuration and a fresh UserInfo, restores saved login fields and counts
 * CPU cores. Activities read these public fields in their own onCreate.
 */
package com.dalretra.g3eye.app;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.DeviceInfo;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.util.DataManagerRegistry;
import com.dalretra.g3eye.util.Tools;

import java.util.HashMap;

/*****************************************************
 * @Description 应用程序的类
 *****************************************************/
public class BaseApplication extends Application {

	public GhomeCommandControler commandControler = null;  // 业务控制
	public UserInfo mLoginInfo = null;                     // 登陆信息
	public boolean checkSystemPlatform = false;            // 判断是否是android系统的平台  其他的为false
	public ConfigManager mConfiguration = null;            // 配置
	/**
	 * Stays 1 until onCreate replaces it with the value from Tools.getNumCores().
	 */
	public static int cpuCores = 1;
	public DeviceInfo userLoginDevice = null;               // 登陆设备
	public HashMap<String,String> authorizedUserList = null; //设备授权用户号码列表

	public void init(){

		DataManagerRegistry mgr =  DataManagerRegistry.getInstance();
		ConfigManager configManager = ConfigManager.getInstance();
		mgr.registerDataManager(configManager);
		FuncationManager functionManager = FuncationManager.getInstance();
		mgr.registerDataManager(functionManager);
		DataMananger dataManager = DataMananger.getInstance();
		mgr.registerDataManager(dataManager);
		commandControler = GhomeCommandControler.getInstance();
		mgr.registerDataManager(commandControler);
		// This runs after all four registrations, so the registry sees every manager, including
		// ConfigManager, whose preferences become readable once its onInit has this context.
		mgr.onInit(this);
	}

	public UserInfo getUserInfo() {
		return mLoginInfo;
	}

	public ConfigManager getMConfiguration() {
		return mConfiguration;
	}

	@Override
	public void onCreate() {
		init();

		commandControler = GhomeCommandControler.getInstance();
		mConfiguration = ConfigManager.getInstance();
		mLoginInfo = new UserInfo();
		// Must follow init() and the UserInfo creation: get dereferences preferences set in
		// ConfigManager.onInit, and the setters need mLoginInfo to exist.
		getConfigInfo();
		cpuCores = Tools.getNumCores();
		Log.i("BaseApplication", "cpu cores....."+cpuCores);
	}

	@Override
	public void onTerminate() {
		commandControler = null;
		mLoginInfo = null;
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	private void getConfigInfo() {
		// get returns "" for a missing key, so an empty user means nothing was saved and
		// mLoginInfo is left blank.
		if (!(mConfiguration.get("user").equalsIgnoreCase(""))) {
			String rem = mConfiguration.get("remmber");
			String user = mConfiguration.get("user");
			String pw = mConfiguration.get("password");
			String auto = mConfiguration.get("auto_login");
			// The match ignores case, so "TRUE" also restores the password and auto-login; any
			// other value, such as "false" or "", keeps only the user number.
			if (rem.equalsIgnoreCase("true")) {
				mLoginInfo.setUserNumer(user);
				mLoginInfo.setPassword(pw);
				mLoginInfo.setRemPwd(rem);
				mLoginInfo.setRemAutoLogin(auto);
			} else {
				mLoginInfo.setUserNumer(user);
			}
		}
	}
}
