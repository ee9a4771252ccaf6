/*
 * Base class for the app's activity groups. onCreate copies the application's command controller,
 * login info and configuration into fields, and builds the login, favorite and record configs from
 * this activity. exitThread shuts down the shared controller and drops references. relesae resets
 * the user-tip flags and record data, then asks the registry to save.
 */
package com.dalretra.g3eye.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.FavoriteConfig;
import com.dalretra.g3eye.data.LoginConfig;
import com.dalretra.g3eye.data.RecordConfig;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.util.DataManagerRegistry;
import com.dalretra.g3eye.util.Resource;

/*****************************************************
 * @Description 基类Activity实现
 *****************************************************/
public abstract class BaseActivity extends ActivityGroup {

	/**
	 * Because this field is static, all instances share one controller: each onCreate reassigns it
	 * from the application, and exitThread nulls it for every instance.
	 */
	public static GhomeCommandControler mGhomeCommandControler = null; //ghome大控制
	public UserInfo mInfo = null;
	/**
	 * Also static, so each new activity's onCreate replaces the instance built by the previous
	 * activity.
	 */
	protected static FavoriteConfig mFavoriteConfig = null;
	protected LoginConfig mLoginConfig = null;
	protected RecordConfig mRecordConfig = null;
	public ConfigManager mConfiguration = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGhomeCommandControler = ((BaseApplication)getApplication()).commandControler;
		mInfo = ((BaseApplication)getApplication()).mLoginInfo;
		mLoginConfig = new LoginConfig(this);
		mFavoriteConfig = new FavoriteConfig(this);
		mRecordConfig = new RecordConfig(this);
		mConfiguration = ((BaseApplication)getApplication()).mConfiguration;
	}


	public void autoHideInput(View v, ViewGroup group) {
		InputMethodManager im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// With flag 0 the keyboard is hidden unconditionally. The scrollTo(0, 0) call then returns
		// the group to its top-left position.
		im.hideSoftInputFromWindow(v.getWindowToken(), 0);
		group.scrollTo(0, 0);
	}

	public void setFullScreen(){
		// requestWindowFeature must run before the content view is set, so subclasses should call
		// this early in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}


	public void exitThread() {

		Log.i("PPP", "############### ---XXX-HomeCtrol_UnInit- exitThread");
		// unInit runs before the references are dropped, since the controller is still needed for
		// it.
		mGhomeCommandControler.unInit(); 
		mInfo = null;
		mGhomeCommandControler = null;
		mLoginConfig = null;
		mFavoriteConfig = null;

	}

	public void relesae(){
		Resource.isFirstTimeShowUserTip_Landscape = true; // 第一次显示用户提示框
		Resource.isFirstTimeShowUserTip_Portrait = true;

		DataMananger.getInstance().setVolume(-1);
		// The list is cleared only when it exists and has entries; a null list is left untouched.
		if(DataMananger.getInstance().getRecordList()!=null&&DataMananger.getInstance().getRecordList().size()>0){
			DataMananger.getInstance().getRecordList().clear();
		}   

		// Passes this activity to the registry's onSave; ConfigManager, one of the managers
		// registered at startup, does nothing there.
		DataManagerRegistry.getInstance().onSave(this);
		DataMananger.getInstance().setRecrodsListListener(null);
		Log.i("PPP", "############### ---XXX-HomeCtrol_UnInit-relesae");
	}

	@Override
	protected void onDestroy() {
		Log.i("1111111", "-------------------BaseActivity onDestroy-----------------");
		System.gc();
		super.onDestroy();
	}
}
