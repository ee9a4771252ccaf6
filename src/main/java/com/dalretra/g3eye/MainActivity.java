/*
 * Runs the main three-tab screen: live video from the player, a recorded-clips list, and device
 * settings, along with login, error and logout handling around them. onCreate reads the launch
 * extras and wires the shared reconnect helper and tip in DataMananger. It then builds the tabs
 * through initialization() and initTab() and registers a receiver that forces an exit. Connection
 * errors arrive through onErrorInfo, which turns each code into a message for UIMainHandler; that
 * handler lets the reconnect helper see it first, then shows toasts or reconnect dialogs. Exit
 * runs from the back key, the receiver or the password dialog through showExitDialog into
 * exitHandler, which logs out and finishes 200 ms later. Password and favorite changes are written
 * to local configs and, through saveNetwork, sent as an HTTP GET whose XML reply carries a numeric
 * result code.
 */
package com.dalretra.g3eye;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.android.mhomectrl.MHomeControl.IHomeStatus;
import com.dalretra.g3eye.activity.InitPwdActivity;
import com.dalretra.g3eye.activity.NewFavActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.RecrodsListActivity;
import com.dalretra.g3eye.activity.SplashScreen;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.QueryFluRunnable;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.data.ChannelInfo;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.FluInfo;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.model.load.LoadHelper;
import com.dalretra.g3eye.reconnect.ReconnectHelper;
import com.dalretra.g3eye.reconnect.ReconnectTip;
import com.dalretra.g3eye.setting.DeviceManagerActivity;
import com.dalretra.g3eye.tplayer.ActPlayer;
import com.dalretra.g3eye.tplayer.Tplayer_control_parent;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.view.CustomProgressDialog;
import com.dalretra.g3eye.view.CustomTabHost;
import com.dalretra.g3eye.view.ExitCustomDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 主处理界面 MainActivity
 */

@SuppressLint({ "ParserError", "ParserError" })
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener,
		View.OnTouchListener,IUpdataError {
	// Passed as the operType value to saveNetwork when an already-favorited device has its
	// password changed; saveToFav passes "add" instead.
	private static final String FAV_TYPE_EDIT = "edit";
	// The two what-codes for exitHandler: LOGOUT does the logout work and queues LOGOUT_OK, which
	// finishes the activity.
	protected static final int LOGOUT = 0;
	protected static final int LOGOUT_OK = 1;
	private CustomTabHost localTabHost;
	ImageView button1; 

	// Tab tags, compared in onTabChanged with equalsIgnoreCase; the order of addTab calls in
	// initialization makes tab1, tab2 and tab3 indices 0, 1 and 2.
	private String tab1 = "1";
	private String tab2 = "2";
	private String tab3 = "3";
	public boolean isFromFav = false;
	// Index of the tab last entered (0 player, 1 records, 2 settings), written by onTabChanged and
	// by the fling handler.
	private int currentTabID = 0;
	private boolean isonFling = false;
	private boolean initPad = false;
	private boolean showFluInfo = false;
	// Result code from the most recent prarseXml call; it starts at -1 and keeps its old value
	// when a reply's result text is null.
	private int mParseResult = -1;
	/** 是否 查询了安防手机号码。 */
	public boolean isQuerySecurityPhoneNum = true;
	public boolean isFromDeviceSecurity = false;
	
	
	/** 是否查询了设备的各项权限公共类 */
	public boolean isQueryAuthorizeData = true;


	public static String TAG = "MainActivity";
	// Static flag that LOGOUT_OK sets back to true just before finishing.
	public static boolean FLAG = true;
	private String mParseResultString;

	private UIMainHandler mainHandler;
	private RelativeLayout tabIndicator1, tabIndicator2, tabIndicator3;
	private Intent actPlayer, deviceManage;
	private TabWidget tw;

	private DeviceManagerActivity deviceManagerActivity;
	private HttpManager manager;
	// Static flag read when the records tab is entered; it is cleared there after it triggers a
	// reload of the local recordings.
	public static boolean NeedToRefreshRecordList=false;
	private ActPlayer macpPlayer;
	private RecrodsListActivity recrodsListActivity;
	ArrayList<Map<String, Object>> mList;
	boolean mBool;
	FrameLayout contentLayout;
	private Toast mToast;
	private CustomProgressDialog mProDialog;
	private ReconnectTip reconnectTip;
	private String deviceName;

	private int height;
	private int width;
	// Static reference set in onCreate; it still points at this activity after it finishes, until
	// a new instance replaces it.
	public static MainActivity instance;
	private ExitCustomDialog customDialog;
	int cout = 0;
	private PhoneStateListener mPhoneStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 保持屏幕常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Screen size in pixels; width / 2 is later used as the vertical offset for every toast
		// shown from this screen.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;
		Log.v(TAG, "################# Height: " + height + "  Width: " + width);
		// Resets the count of completed LOGOUT_OK passes; the count is kept per instance.
		exitTime = 0;

		setContentView(R.layout.tab_layout);
		
		// Launch extras: the device name, whether to prompt for a password reset, and whether the
		// screen was opened from a favorite.
		Intent itent = getIntent();
		deviceName = itent.getStringExtra("location");
		initPad = itent.getBooleanExtra("initPassword", false);
		isFromFav = itent.getBooleanExtra("isFromFav", false);
		Log.d(TAG, "onCreate()--->deviceName=" + deviceName);

		LinearLayout content1Layout = (LinearLayout) findViewById(R.id.layout_content);
		localTabHost = (CustomTabHost) findViewById(R.id.tabhost);
		// The tab host must be given the local activity manager before any Intent-based tab is
		// added, or adding the player and settings tabs would fail.
		localTabHost.setup(getLocalActivityManager());
		contentLayout = localTabHost.getTabContentView();
		instance = this ;
		String tabFlag =itent.getStringExtra("TAB_FLAG");
		// The "advance" flag must be read before initialization(), because initialization copies
		// isQueryAuthorizeData into the settings tab's Intent; after the tabs exist, the same flag
		// selects the settings tab.
		if(null!=tabFlag&&tabFlag.equals("advance"))
		{
			isQuerySecurityPhoneNum =false ;
			isQueryAuthorizeData = itent.getBooleanExtra("QUERY_AUTHORIZE_DATA", false);
			Log.d(TAG, "onCreate()--->isQueryAuthorizeData="+isQueryAuthorizeData);
			content1Layout.setBackgroundResource(R.drawable.backbg);
			
		}else if(isFromDeviceSecurity){
			isQuerySecurityPhoneNum =false ;
		}
		
		
		// Built before initialization() because it is the content factory for the records tab and
		// needs the content layout and command controller that already exist at this point.
		recrodsListActivity = new RecrodsListActivity(this, contentLayout,
				GhomeCommandControler.getInstance(), mRecordConfig, mInfo);
		reconnectTip = new ReconnectTip(MainActivity.this);
		// Hands the tip, config and user info to the shared reconnect helper and clears the
		// close-main flag that onResume checks; the connect time starts at 0.
		DataMananger.getInstance().setReconnectTip(reconnectTip);
		DataMananger.getInstance().setColseMain(false);
		DataMananger.getInstance().getReconnectHelper().setConfig(mConfiguration);
		DataMananger.getInstance().getReconnectHelper().setUserInfo(mInfo);
		// 记录时间
		DataMananger.getInstance().getReconnectHelper().setConnectTime(0);
		// The handler must exist before this activity is registered as the error listener below,
		// since every error is posted to it through sendMsg.
		mainHandler = new UIMainHandler();
		manager = new HttpManager();

		Log.v(TAG,
				"######################## MainActivity setErrorListener  deviceName: "
						+ deviceName);

		DataMananger.getInstance().setErrorListener(MainActivity.this);
		Log.v("111", "########### MainActivity initialization in");
		initialization();
		Log.i("111", "########### MainActivity initialization out");
		// Paired with unregisterReceiver in onDestroy.
		resisterMyRecerver();
		tabFlag =itent.getStringExtra("TAB_FLAG");
		if(null!=tabFlag&&tabFlag.equals("advance"))
		{
			// Index 2 is the settings tab; it is selected only after initialization() has added
			// all three tabs.
			localTabHost.setCurrentTab(2);	
		}else
		{
			if (initPad) {
				Log.v(TAG,
						"############## ----------- showInitPasswordDialog");
				showInitPasswordDialog();
			}
			// updatePassword may call saveNetwork, which does a blocking HTTP request, so it runs
			// on its own thread rather than in onCreate.
			new Thread(new modifyPasswordHandler()).start();
		}
		Log.i(TAG, "isQuerySecurityPhoneNum true or false---->;"
				+ String.valueOf(isQuerySecurityPhoneNum));
		
		
	}
	// Wraps updatePassword so onCreate can run it on a background thread.
	class modifyPasswordHandler implements Runnable {
		@Override
		public void run() {
			updatePassword();
		}
	}

	/**
	 * 更新保存的密码
	 * 
	 */
	private void updatePassword() {
		// Writes the current password to each store that already knows this device: the login
		// config when its stored user matches, the favorites list (plus a remote edit request),
		// and the login list. Stores that do not hold this user number are left alone.
		mInfo.setPassword(mInfo.getPassword());
		/** 保存密码作为下次登陆的默认值 */
		if (mConfiguration!=null&&mConfiguration.get("user").equalsIgnoreCase(mInfo.getUserNumer())) {
			mConfiguration.save("password", mInfo.getPassword());
			mConfiguration.commit();

		}
		if (mFavoriteConfig.checkFavorited(mInfo.getUserNumer())) {
			Log.v(TAG,
					"########### mFavoriteConfig: "
							+ " mInfo.getUserNumer() = "
							+ mConfiguration.get("phoneNumber") + "newPwd = " + mConfiguration.get("imsi") + "   "
							+ mInfo.getUserNumer());
			// Sends an "edit" request so the remote favorite record gets the new password; its
			// result is ignored, and the local favorite is updated whether or not it succeeded.
			saveNetwork(mConfiguration.get("phoneNumber"), mConfiguration.get("imsi"), mInfo.getUserNumer(),mInfo.getPassword(), deviceName,
					FAV_TYPE_EDIT);
			mFavoriteConfig.updatePassword(mInfo.getUserNumer(),
					mInfo.getPassword());
		}
		if (mLoginConfig.checkUserNum(mInfo.getUserNumer())) {
			Log.v(TAG,
					"########## mLoginConfig:\u3000mInfo.getUserNumer() = "
							+ mInfo.getUserNumer());
			mLoginConfig.updatePassword(mInfo.getUserNumer(),
					mInfo.getPassword());
		}
	}

	// Landscape switches to full screen with no layout limits and hides the tab bar; portrait
	// undoes both. tw is set in initTab, so this assumes the tabs have been built.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			WindowManager.LayoutParams params = this.getWindow()
					.getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(params);
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			tw.setVisibility(View.GONE);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			WindowManager.LayoutParams params = this.getWindow()
					.getAttributes();
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setAttributes(params);
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			tw.setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);

	}
	/**
	 *获取当前Tab的ID。
	 * 
	 * @return 返回当前Tab的ID
	 */
	public int getCurrentTabID() {
		return currentTabID;
	}
	
	// Makes the reconnect tip visible again. If another screen has set the close-main flag, this
	// instance finishes and control goes back to the splash screen.
	@Override
	protected void onResume() {
		Log.d(TAG, "#################  onResume()");
		DataMananger.getInstance().getReconnectTip().setVisible(true);
		super.onResume();
		
		if (DataMananger.getInstance().isCloseMain()) {
			Log.d(TAG, "#################  FInish 2");
			finish();
			Intent intent = new Intent();
			Log.d(TAG, "################# OK  >>>>>> onResume~");
			intent.setClass(MainActivity.this, SplashScreen.class);
			startActivity(intent);
		}
	}
	
	
	
	// Returning false leaves the touch to the tab host's normal handling; the method only logs.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG, "++++++++++onTouch onTabChanged++++++++++++");
		return false;
	}

	// Detector built with TabHostTouch, which holds the swipe thresholds for moving between tabs.
	private GestureDetector gestureDetector = new GestureDetector(
			new TabHostTouch());

	// Builds the three tabs. The player tab gets the first channel from getProgramList, or a
	// default "monitor"/"yitiji" channel when there is none. The settings tab carries
	// isQueryAuthorizeData, and the records tab uses the factory built in onCreate. It then starts
	// listening for call-state changes through the reconnect helper.
	public void initialization() {
		Log.i("111", "########### MainActivity initTab in");
		initTab();
		Log.i("111", "########### MainActivity initTab out");
		mList = getProgramList();
		HashMap<String, Object> mMap = new HashMap<String, Object>();
		// Example: a null or empty program list leaves channelInfo null, so the player starts with
		// a new ChannelInfo typed "monitor" and titled "yitiji".
		ChannelInfo channelInfo = (mList == null || mList.isEmpty()) ? null
				: (ChannelInfo) mList.get(0).get("channelInfo");
		if (channelInfo == null) {
			channelInfo = new ChannelInfo();
			channelInfo.setChannelType("monitor");
			channelInfo.setTitle("yitiji");
		}
		actPlayer = new Intent(this, ActPlayer.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("channelInfo", channelInfo);
		actPlayer.putExtras(mBundle);

		deviceManage = new Intent(this, DeviceManagerActivity.class);
		deviceManage.putExtra("QUERY_AUTHORIZE_DATA", isQueryAuthorizeData);
		
		localTabHost.addTab(addTabSpec(tab1, tabIndicator1, actPlayer));
		localTabHost.addTab(addTabSpec(tab2, tabIndicator2, recrodsListActivity));
		localTabHost.addTab(addTabSpec(tab3, tabIndicator3, deviceManage));

		localTabHost.setOnTabChangedListener(this);
		localTabHost.setOnTouchListener(this);
		localTabHost.setOpenAnimation(true);
		localTabHost.setCurrentTab(0);
		Log.i("111", "########### MainActivity initialization start");
		TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// An inner-class listener owned by the reconnect helper; onDestroy stops it with
		// LISTEN_NONE.
		mPhoneStateListener = DataMananger.getInstance().getReconnectHelper().new MyPhoneStateListener();
		tpm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		Log.i("111", "########### MainActivity initialization end");
	}

	// Inflates one indicator per tab from the same layout, where child 0 is the icon and child 1
	// the label. Only the first indicator starts highlighted, and its label depends on the device
	// type reported by DataMananger.
	public void initTab() {
		tw = localTabHost.getTabWidget();

		tabIndicator1 = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.tab_child, tw, false);
		button1 = (ImageView) tabIndicator1.getChildAt(0);
		button1.setMaxHeight(53);
		button1.setMaxWidth(94);
		button1.setImageResource(R.drawable.tv_select);

		tabIndicator1.setBackgroundResource(R.drawable.focuse960);

		TextView VideoDialerText = ((TextView) tabIndicator1.getChildAt(1));
		VideoDialerText.setTextColor(Color.WHITE);
		
		if(DataMananger.getInstance().getDeviceType()){
			VideoDialerText.setText(R.string.live_lable_2);
		}else{
			VideoDialerText.setText(R.string.live_lable);
		}

		tabIndicator2 = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.tab_child, tw, false);
		ImageView button2 = (ImageView) tabIndicator2.getChildAt(0);
		button2.setMaxHeight(54);
		button2.setMaxWidth(94);
		button2.setImageResource(R.drawable.records_select);
		TextView PersonalFavoiteText = (TextView) tabIndicator2.getChildAt(1);
		PersonalFavoiteText.setTextColor(Color.WHITE);
		PersonalFavoiteText.setText(R.string.recrods_lable);

		tabIndicator3 = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.tab_child, tw, false);
		ImageView button3 = (ImageView) tabIndicator3.getChildAt(0);
		button3.setMaxHeight(54);
		button3.setMaxWidth(94);
		button3.setImageResource(R.drawable.set_select);

		TextView SettingText = (TextView) tabIndicator3.getChildAt(1);
		SettingText.setTextColor(Color.WHITE);
		SettingText.setText(R.string.set_lable);

	}

	// Three overloads that differ only in the content type: an Intent, a view id, or a content
	// factory.
	public TabHost.TabSpec addTabSpec(String tag, View v, Intent content) {
		return localTabHost.newTabSpec(tag).setIndicator(v).setContent(content);
	}

	public TabHost.TabSpec addTabSpec(String tag, View v, int id) {
		return localTabHost.newTabSpec(tag).setIndicator(v).setContent(id);
	}

	public TabHost.TabSpec addTabSpec(String tag, View v, TabHost.TabContentFactory factory) {

		return localTabHost.newTabSpec(tag).setIndicator(v)
				.setContent(factory);
	}

	// Entering the records or settings tab broadcasts STOPRECORDING, moves the highlight, hides
	// the reconnect tip and stops the player through the static ActPlayer.self. Any other tag
	// restarts the player and shows the tip. ActPlayer.self must already be set.
	public void onTabChanged(String tabId) {

		if (tabId.equalsIgnoreCase(tab2)) {
			
			Intent intent = new Intent("android.intent.action.STOPRECORDING");
			intent.putExtra("msg", ">>>>> android.intent.action.STOPRECORDING");
			sendBroadcast(intent);
			tabIndicator2.setBackgroundResource(R.drawable.focuse960);
			tabIndicator1.setBackgroundColor(Color.TRANSPARENT);
			tabIndicator3.setBackgroundColor(Color.TRANSPARENT);
			Log.v(TAG,
					"###################### >>> sendBroadcast STOPRECORDING");

			ActPlayer.self.isOneSelf = false;
			ActPlayer.self.isOnPause = true;
			DataMananger.getInstance().getReconnectTip().setVisible(false);
			ActPlayer.self.exitPlayer();  // 释放资源
			
			//播放回放后  切换到录像列表后都会刷新一下录像列表
			if( (currentTabID==0) &&  (NeedToRefreshRecordList) ){
				Log.v(TAG,
						"###################### >>> executeQueryLocalRecrods");
				NeedToRefreshRecordList=false ;
				recrodsListActivity.executeQueryLocalRecrods();
			}
			
			currentTabID = 1;
			isQueryAuthorizeData = false;
		} else if (tabId.equalsIgnoreCase(tab3)) {
			
			Intent intent = new Intent("android.intent.action.STOPRECORDING");
			intent.putExtra("msg", ">>>>> android.intent.action.STOPRECORDING");
			sendBroadcast(intent);
			Log.v(TAG,
					"###################### >>> sendBroadcast STOPRECORDING");
			
			tabIndicator3.setBackgroundResource(R.drawable.focuse960);
			tabIndicator1.setBackgroundColor(Color.TRANSPARENT);
			tabIndicator2.setBackgroundColor(Color.TRANSPARENT);

			ActPlayer.self.isOneSelf = false;
			ActPlayer.self.isOnPause = true;
			DataMananger.getInstance().getReconnectTip().setVisible(false);
			ActPlayer.self.exitPlayer();   // 释放资源
			currentTabID = 2;
			// Refreshes the device state on the settings screen through its static instance, which
			// must already exist.
			DeviceManagerActivity.DeviceInstance.getDeviceSate();
		} else {
			isQuerySecurityPhoneNum = true;
			tabIndicator3.setBackgroundColor(Color.TRANSPARENT);
			tabIndicator2.setBackgroundColor(Color.TRANSPARENT);
			tabIndicator1.setBackgroundResource(R.drawable.focuse960);
			//如果在系统设置界面修改过视频名称名字
			boolean isModfiyVideoNmae = GhomeCommandControler.isModfiyVideoNmae;
			ActPlayer.self.isOneSelf = true;
			ActPlayer.self.isOnPause = false;
			DataMananger.getInstance().getReconnectTip().setVisible(true);
			ActPlayer.self.Start();
			ActPlayer.self.setState(getString(R.string.player_playing));
			currentTabID = 0;
			isQueryAuthorizeData = false;
		}

	}

	// Turns DataMananger's channel list into maps keyed "channelInfo", and also "desc" and, for
	// digital channels, "icon". The ChannelInfo objects are changed in place. It returns null when
	// the list is null or its length is 0.
	public ArrayList<Map<String, Object>> getProgramList() {
		ChannelInfo channelInfo = null;
		HashMap<String, Object> mMap;
		ArrayList<ChannelInfo> mList = DataMananger.getInstance()
				.getChannelList();

		Log.i("111", "####### Channel num = "
				+ DataMananger.getInstance().getChannelLength());

		if ((mList == null)
				|| (DataMananger.getInstance().getChannelLength() == 0)) {
			Log.e(TAG, "mList is null");
			return null;
		}
		Log.e("111", "########## mList.size(): " + mList.size());
		ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mList.size(); i++) {
			channelInfo = (ChannelInfo) mList.get(i);
			Log.e("111", "########## mList.get(i)");
			mMap = new HashMap<String, Object>();
			// Example: a single channel of type 0 gives two entries, a clone set to "tv"/"fentiji"
			// followed by the original set to "monitor"/"yitiji". If cloning fails, the "tv" entry
			// is a new empty ChannelInfo.
			if ((channelInfo.getType() == 0) && (mList.size() == 1)) {
				Log.i(TAG, "##########  ---tv---");
				HashMap<String, Object> hMap = new HashMap<String, Object>();
				ChannelInfo cInfo = new ChannelInfo();

				try {
					cInfo = (ChannelInfo) channelInfo.clone(); // 进行新的对象拷贝
				} catch (CloneNotSupportedException e2) {
					e2.printStackTrace();
				}
				cInfo.setChannelType("tv");
				cInfo.setTitle("fentiji");

				hMap.put("channelInfo", cInfo);
				Log.i(TAG, "##########  TV channelInfo.setChannelType = "
						+ channelInfo.getChannelType());
				arrayList.add(hMap);

			}
			if (channelInfo.getType() == 0) {
				Log.i(TAG, "---Moni monitor---");
				channelInfo.setChannelType("monitor");
				channelInfo.setTitle("yitiji");
				mMap.put("desc", channelInfo.getDesc());
				Log.i(TAG, " MONI channelInfo.setChannelType = "
						+ channelInfo.getChannelType());
				mMap.put("channelInfo", channelInfo);
				arrayList.add(mMap);
			} else {
				Log.i(TAG, "########## ---digital monitor---");
				channelInfo.setChannelType("monitor");
				mMap.put("desc", channelInfo.getDesc());
				mMap.put("icon", R.drawable.digit_icon);
				// Non-zero types are titled "yitiji" only when they are the sole channel,
				// otherwise "fentiji"; their description is replaced with the launch device name.
				if (mList.size() == 1) {
					channelInfo.setTitle("yitiji");
				} else {
					channelInfo.setTitle("fentiji");
				}
				Log.d("111", "##### url = " + channelInfo.getUrl());
				Log.d("111", "##### type = " + channelInfo.getType());
				Log.d("111", "##### title = " + channelInfo.getTitle());
				Log.d("111", "##### desc = " + deviceName);
				Log.d("111", "##### ChannelType = "
						+ channelInfo.getChannelType());
				channelInfo.setDesc(deviceName);
				mMap.put("channelInfo", channelInfo);
				arrayList.add(mMap);
			}
		}
		mMap = new HashMap<String, Object>();
		channelInfo = (ChannelInfo) arrayList.get(0).get("channelInfo");
		return arrayList;

	}

	// Runs on the thread that created it in onCreate and turns error what-codes from sendMsg into
	// toasts or reconnect dialogs. The codes 12 to 16 mirror the network error cases in
	// onErrorInfo.
	class UIMainHandler extends Handler {
		static final int UPDATA_UI_CODE = 0;
		static final int PROXY_ERROR = 1;
		static final int IOP_NETERR_CONNECT_INTERMIT = 12;
		static final int IOP_NETERR_TIME_OUT = 13;
		/** 网络链接错误 */
		static final int IOP_NETERR_CONNECT_EOF = 14;
		/** 域名解析失败 */
		static final int IOP_NETERR_RESOLVE_FAILED = 15;
		/** 连接失败，设备未开机或者不存在 */
		static final int IOP_NETERR_CONNECT_FAILED = 16;

		@Override
		public void handleMessage(Message msg) {

			Log.i(TAG, "##################### UIMainHandler msg.what: "
					+ msg.what);

			// The reconnect helper sees every message, including its own reconnect codes, before
			// the switch below handles the ones this class knows.
			DataMananger.getInstance().getReconnectHelper().handleReconnect(MainActivity.this, mainHandler, msg);

			switch (msg.what) {
			case IOP_NETERR_CONNECT_INTERMIT:
				mToast = Toast.makeText(MainActivity.this, R.string.err65283,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.TOP, 0, width / 2);
				mToast.show();
				break;
			case IOP_NETERR_TIME_OUT:
				mToast = Toast.makeText(MainActivity.this, R.string.err65283,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.TOP, 0, width / 2);
				mToast.show();
				break;
			case IOP_NETERR_CONNECT_EOF:
				mToast = Toast.makeText(MainActivity.this, R.string.err65288,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.TOP, 0, width / 2);
				mToast.show();
				break;
			case IOP_NETERR_RESOLVE_FAILED:
				mToast = Toast.makeText(MainActivity.this, R.string.err65282,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.TOP, 0, width / 2);
				mToast.show();
				break;
			case IOP_NETERR_CONNECT_FAILED:
				mToast = Toast.makeText(MainActivity.this, R.string.err65287,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.TOP, 0, width / 2);
				mToast.show();
				break;
			case PROXY_ERROR:
				// A proxy error cancels any pending reconnect timeout; arg1 carries the proxy
				// error code, and codes 1 to 4 open the reconnect dialog with the same message.
				mainHandler.removeMessages(ReconnectHelper.RECONNECT_TIMEOUT);
				Log.i("", "--IOP_NETERR_PROXY_ERROR-PROXY_ERROR-" + msg.arg1);
				switch (msg.arg1) {
				case 1:
					DataMananger.getInstance().getReconnectHelper().showReconnectDialog(MainActivity.this,getString(R.string.proxy_err_1));
					break;
				case 2:
					DataMananger.getInstance().getReconnectHelper().showReconnectDialog(MainActivity.this,getString(R.string.proxy_err_1));
					break;
				case 3:
					DataMananger.getInstance().getReconnectHelper().showReconnectDialog(MainActivity.this,getString(R.string.proxy_err_1));
					break;
				case 4:
					DataMananger.getInstance().getReconnectHelper().showReconnectDialog(MainActivity.this,getString(R.string.proxy_err_1));
				case 5:
					break;
				case 6:
					break;
				case 7:
					break;
				case 8:
					break;
				case 9:
					break;
				case 10:
					break;
				case 11:
					break;
				case 12:
					break;
				case 13:
					break;
				case 14:
					break;
				case 15:
					break;
				case 16:
					break;
				case 17:
					break;
				case 18:
					break;

				}
				break;
			case UPDATA_UI_CODE:
				// A plain update also cancels the pending reconnect timeout.
				mainHandler.removeMessages(ReconnectHelper.RECONNECT_TIMEOUT);
				break;
			}

			super.handleMessage(msg);
		}
	}

	// Back is consumed (returns true). Outside full screen it asks for confirmation before exit();
	// in full screen it calls exit() at once, which only leaves full screen. Other keys return
	// false.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Log.e(TAG, "##########################\u3000onKeyDown");
		boolean isKeyEventProcess = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			isKeyEventProcess = true;

			if (!Tplayer_control_parent.isFullScreen) {
				ExitCustomDialog customDialog = new ExitCustomDialog(
						MainActivity.this, "",
						getString(R.string.logout_info), false);
				customDialog.setYesListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.d(TAG,
								"###################### onClick To player_back_btn");
						exit();

					}
				});
				customDialog.setNoListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				customDialog.show();
			} else
				exit();

		}
		return isKeyEventProcess;
	}
	
	
	// 退出返回键
	public boolean exit() {
		Log.i(TAG, "##########################\u3000MainActivity exit");
		showExitDialog(false);
		return false;

	}
	
	/**
	 * 显示密码初始化对话框
	 * 
	 */
	private void showInitPasswordDialog() {
		customDialog = new ExitCustomDialog(this, "",
				getString(R.string.init_pwd_lable), false);
		customDialog.setYesListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MainActivity.this,
						InitPwdActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(mIntent);
			}
		});
		customDialog.setNoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
		customDialog.show();

	}
	// Outside full screen it takes back the error listener, clears the app's logged-in device and
	// authorized users, and posts LOGOUT. In full screen it only returns to portrait and clears
	// the flag, so the first back leaves full screen instead of logging out.
	private void showExitDialog(boolean isLogout) {

		Log.i(TAG, "######### >>>>>>>>> showExitDialog");

		if (!Tplayer_control_parent.isFullScreen) {
			Log.i(TAG, "######### >>>>>>>>> ! isFullScreen");
			DataMananger.getInstance().setErrorListener(MainActivity.this); // 在MainActivity
																			// 接收PPPP状态等信息
			BaseApplication baseApplication = ((BaseApplication) getApplication());
			if (null != baseApplication.userLoginDevice)
				baseApplication.userLoginDevice = null;

			if (null != baseApplication.authorizedUserList)
				baseApplication.authorizedUserList = null;

			exitHandler.sendMessage(exitHandler.obtainMessage(LOGOUT));
		} else {
			Log.i(TAG, "######### >>>>>>>>>  isFullScreen");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Tplayer_control_parent.isFullScreen = false;
		}
	}

	// LOGOUT sends the logout command, stops the tip, clears the reconnect state, schedules
	// LOGOUT_OK 200 ms later, and uninitializes the controller; the delay makes LOGOUT_OK run
	// after unInit. LOGOUT_OK may save a favorite, releases resources and finishes.
	Handler exitHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case LOGOUT:
				mGhomeCommandControler.HomeCtrol_Active(IHomeCommand.IOP_CLIENT_LOGOUT);
				if (null != reconnectTip)
					reconnectTip.stopTip();
				DataMananger.getInstance().getReconnectState().setReConnecting(false);
				DataMananger.getInstance().getReconnectState().setLogin(false);	
				Log.v(TAG,"##########################\u3000MainActivity LOGOUT_OK");
				exitHandler.sendMessageDelayed(exitHandler.obtainMessage(LOGOUT_OK),200);
				mGhomeCommandControler.unInit();
				
				break;
			case LOGOUT_OK:
				Log.i(TAG, "######  ---exitHandler--" + exitTime);

				if (mConfiguration.getBoolean("remfav")) {
					favQuerySave();
				}
				exitTime++;
				relesae();
				exitHandler.removeMessages(LOGOUT_OK);
				Log.i("MainActivity", "############## Finish");
				FLAG = true;
				finish();
				// Example: exitTime is 0 after onCreate and becomes 1 on the first LOGOUT_OK, so
				// closeStatus is set only on the fourth LOGOUT_OK handled by this instance.
				if (exitTime > 3) {
					closeStatus = true;
				}
				break;
			}
		}

	};

	// Set when the client-logout command reports an error or after more than three LOGOUT_OK
	// passes.
	private boolean closeStatus = false;

	/** 是否代理服务器验证错误 */
	private boolean isProxyErr = false;

	// Counts LOGOUT_OK passes; onCreate resets it to 0.
	private int exitTime = 0;

	// Maps errors to UIMainHandler codes. A proxy error on cmdCode comes first and sets
	// isProxyErr, after which every later error is ignored. A logout command sets closeStatus.
	// Otherwise errorCode chooses the message, and unknown codes become UPDATA_UI_CODE. Example:
	// 65280 becomes IOP_NETERR_CONNECT_INTERMIT and shows toast err65283.
	@Override
	public void onErrorInfo(String cmdString, int errorCode, final int cmdCode) {
		Log.i("MainActivity", "############## onErrorInfo errorCode: "
				+ errorCode + "cmdCode: " + cmdCode);
		if (!isProxyErr) {
			if (cmdCode == IHomeCommand.IOP_NETERR_PROXY_ERROR) {
				isProxyErr = true;
				Log.i(TAG, "####### ---onErrorInfo-IOP_NETERR_PROXY_ERROR-"
						+ errorCode);
				sendMsg(UIMainHandler.PROXY_ERROR, errorCode, cmdString);
			} else if (cmdCode == IHomeCommand.IOP_CLIENT_LOGOUT) {
				Log.i(TAG, "####### ---onErrorInfo-IOP_CLIENT_LOGOUT-"
						+ errorCode);
				closeStatus = true;
			} else {
				switch (errorCode) {
				case 65280: // 服务器异常。
					Log.i(TAG, "######### 服务器异常,请重新登录");
					sendMsg(UIMainHandler.IOP_NETERR_CONNECT_INTERMIT,
							errorCode, cmdString);
					break;
				case IHomeStatus.IOP_NETERR_RESOLVE_FAILED: // 域名解析失败。
					Log.i(TAG, "######### 域名解析失败");
					sendMsg(UIMainHandler.IOP_NETERR_RESOLVE_FAILED,
							errorCode, cmdString);
					break;

				case IHomeStatus.IOP_NETERR_CONNECT_INTERMIT: // 连接失败。
					Log.i(TAG,
							"######### 连接失败，检查家庭终端是否正常工作，和输入号码是否正确");
					sendMsg(UIMainHandler.IOP_NETERR_CONNECT_INTERMIT,
							errorCode, cmdString);
					break;

				case IHomeStatus.IOP_NETERR_TIME_OUT: // 连接超时。
					Log.i(TAG, "######### 连接超时,请重新登录");
					sendMsg(UIMainHandler.IOP_NETERR_TIME_OUT, errorCode,
							cmdString);
					break;

				case IHomeStatus.IOP_NETERR_CONNECT_FAILED: // 设备未开机或者不存在。
					Log.i(TAG, "######### 连接失败，设备未开机或者不存在");
					sendMsg(UIMainHandler.IOP_NETERR_CONNECT_FAILED, errorCode,
							cmdString);
					break;

				case IHomeStatus.IOP_NETERR_CONNECT_EOF: // 网络链接错误。
					Log.i(TAG, "######### 网络链接错误");
					sendMsg(UIMainHandler.IOP_NETERR_CONNECT_EOF, errorCode,
							cmdString);
					break;
					
				// The reconnect codes become ReconnectHelper's own what-values, which
				// UIMainHandler passes to handleReconnect.
				case ReconnectHelper.RECONNECT_FAIL_CODE: // 重连失败
					Log.i(TAG, "######### RECONNECT_FAIL_CODE");
					sendMsg(ReconnectHelper.RECONNECT_FAIL, errorCode, cmdString);
					break;
					
				case ReconnectHelper.RECONNECT_CODE: // 重连
					Log.i(TAG, "######### RECONNECT_CODE");
					sendMsg(ReconnectHelper.RECONNECT, errorCode, cmdString);
					break;

				default:
					Log.i(TAG, "######### default");
					sendMsg(UIMainHandler.UPDATA_UI_CODE, errorCode, cmdString);
					break;
				}
			}
		}

	}

	// Packs errorCode into arg1 and the command text into obj, which stays null when the text is
	// null or empty, then posts the message so the UI work runs on mainHandler's thread.
	private void sendMsg(int code, int errorCode, String cmdString) {
		final Message msg = new Message();
		msg.arg1 = errorCode;
		if (!TextUtils.isEmpty(cmdString)) {
			msg.obj = cmdString;
		}
		msg.what = code;
		mainHandler.sendMessage(msg);

	}

	// Returning true for back stops the waiting dialog from being dismissed with that key.
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {

			return (keyCode == KeyEvent.KEYCODE_BACK); // 拦截返回键
		}
	};

	@Override
	protected void onPause() {
		Log.i(TAG, "MainActivity onPause().....");
		DataMananger.getInstance().getReconnectTip().setVisible(false);
		super.onPause();

	}

	@Override
	protected void onRestart() {
		Log.d(TAG, "#################  onRestart()");
		super.onRestart();

	}


	// Cleared in onDestroy.
	private boolean showTip = true;

	// Undoes the registrations from onCreate: the exit receiver and the call-state listener.
	@Override
	protected void onDestroy() {
		Log.v(TAG, "##################### MainActivity  onDestroy");
		showTip = false;
		isFromFav = false;
		unregisterReceiver(receiver);
		if (mPhoneStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		System.gc();
		super.onDestroy();

	}

	// Opens the add-favorite form filled with the stored user number and password; name, location
	// and coordinates are left null for the user to enter.
	private void toSaveFavorityView() {
		Log.v(TAG, "##################### toSaveFavorityView");

		Intent intent = new Intent();
		Bundle budle = new Bundle();
		budle.putString("title", "addToFavority");
		budle.putString("number", mConfiguration.get("user"));
		budle.putString("password", mConfiguration.get("password"));
		budle.putString("deviceName", null);
		budle.putString("deviceLocation", null);
		budle.putString("lat", null);
		budle.putString("lng", null);
		intent.putExtras(budle);
		intent.setClass(MainActivity.this, NewFavActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);

	}

	// When the stored phone number equals the load default and the device is not yet a favorite,
	// it saves locally, shows a toast and finishes. For any other number it opens the favorite
	// form, but only if the device is not yet a favorite.
	private void favQuerySave() {

		String mNumber = mConfiguration.get("phoneNumber");
		Log.v(TAG, "##################### favQuerySave: " + mNumber);
		if (LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(mNumber)) {
			Log.v(TAG, "##################### favQuerySave >> DEFAULT_NUMBER: " + mNumber);
			if (!mFavoriteConfig.checkFavorited(mInfo.getUserNumer())) {
				Log.i(TAG, "---mFavoriteConfig.checkFavorited=false-"
						+ mInfo.getUserNumer());
				if (saveTo138Fav()) {
					mToast = Toast.makeText(MainActivity.this, R.string.saved,
							Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.TOP, 0, width / 2);
					mToast.show();
					finish();
				} else {
					mToast = Toast.makeText(MainActivity.this,
							R.string.save_failed, Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.TOP, 0, width / 2);
					mToast.show();
				}
			}
		} else {
			Log.v(TAG, "##################### SAVE: ");
			boolean isCollect = mFavoriteConfig.checkFavorited(mInfo
					.getUserNumer());
			if (!mFavoriteConfig.checkFavorited(mInfo.getUserNumer())) {
				Log.v(TAG, "##################### checkFavorited: ");
				toSaveFavorityView();
			}
		}

	}
	
	// Same local path as favQuerySave for the default number. For other numbers it sends an "add"
	// request to the server on a new thread, since saveNetwork blocks.
	private void favAutoSave() {

		String mNumber = mConfiguration.get("phoneNumber");
		Log.v(TAG, "##################### favAutoSave: " + mNumber);
		if (LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(mNumber)) {

			if (!mFavoriteConfig.checkFavorited(mInfo.getUserNumer())) {
				Log.i("PPP", "---mFavoriteConfig.checkFavorited=false-"
						+ mInfo.getUserNumer());
				if (saveTo138Fav()) {
					mToast = Toast.makeText(MainActivity.this, R.string.saved,
							Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.TOP, 0, width / 2);
					mToast.show();
					finish();
				} else {
					mToast = Toast.makeText(MainActivity.this,
							R.string.save_failed, Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.TOP, 0, width / 2);
					mToast.show();
				}
			}
		} else {

			new Thread(new Runnable() {
				@Override
				public void run() {
					if (saveToFav()) {
						Log.i(TAG, "########## Finish 1");
					}
				}
			}).start();
		}

	}

	// gName is 0, so the else branch runs and the device is saved under the fixed name instead of
	// deviceName; it returns true regardless of what save did.
	public boolean saveTo138Fav() {
		String strDeviceName = deviceName;
		int gName = 0;
		if (gName != 0) {
			strDeviceName = strDeviceName.equalsIgnoreCase("") ? "" : deviceName;

		} else {
			strDeviceName = "GHome";
		}
		save(null, null, null, strDeviceName, mInfo.getUserNumer(),
				mInfo.getPassword(),true);

		return true;
	}

	// Forwards to the favorites store; note the order: location, lat, lng, name, number, password,
	// then the boolean flag.
	private void save(String deviceloation, String lat, String lng,
			String deviceName, String number, String password, Boolean is) {
		mFavoriteConfig.saveFavNumber(deviceloation, lat, lng, deviceName, number,
				password, is);

	}
	
	// Builds an "add" request from the stored phone number and IMSI plus the current device number
	// and password, using the same fixed name as saveTo138Fav.
	public boolean saveToFav() {
		String strDeviceName = deviceName;
		final int gName = 0;
		if (gName != 0) {
			strDeviceName = strDeviceName.equalsIgnoreCase("") ? ""
					: deviceName;
		} else {
			strDeviceName = "GHome";
		}

		String number = mConfiguration.get("phoneNumber");
		String imsi = mConfiguration.get("imsi");
		String deviceid = mInfo.getUserNumer();
		String devicePassword = mInfo.getPassword();
		String style = "add";
		Log.i(TAG, "number = " + number + " imsi = " + imsi + " deviceid = "
				+ deviceid);
		return saveNetwork(number, imsi, deviceid, devicePassword, strDeviceName,style);
	}

	// Encrypts the phone number, IMSI and system account with Tools and URL-encodes the device
	// name as UTF-8. It sends only the update-devices request, with the device ID and password as
	// plain text. It returns true only when the reply's result code is 0; a null reply or any
	// other code gives false.
	private boolean saveNetwork(String phoneNum, String imsi, String deviceID,
			String password, String deviceName, String style) {
		
		Log.i(TAG, "Before------phoneNum = " + phoneNum + " imsi = " + imsi);
		Log.i(
				TAG,
				"Before------deviceid = " + deviceID
						+ " strDeviceName = "
						+ deviceName);
		
		String encryptedPhone =Tools.getInstance().encryptString(phoneNum);
		String encryptedImsi = Tools.getInstance().encryptString(imsi);
		String sysAccout =Tools.getInstance().encryptString("SYS_ACCOUNT_PLACEHOLDER");
		try {
			deviceName = URLEncoder.encode(deviceName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "After------phoneNum = " + encryptedPhone + " imsi = " + encryptedImsi);
		Log.i(
				TAG,
				"After------deviceid = " + deviceID
						+ " strDeviceName = "
						+ deviceName);
		
		String loginUrl = "http://auth.service.example:8080/bingo.g3service/G3Interface4MobileAction?methodAciont=loginValidate4Mobile&sysAccount="+sysAccout+"&sysPassword="+sysAccout+"&account="+encryptedPhone+"&uniqueMessage="+encryptedImsi;
		String updateDeviceURL = "http://auth.service.example:8080/bingo.g3service/G3Interface4MobileAction?methodAciont=updateDevices4Mobile&sysAccount="+sysAccout+"&sysPassword="+sysAccout+"&devices="+encryptedPhone+","+encryptedImsi+","+deviceID+","+password+","+deviceName+"&operType="+style;
		String deviceListUrl = "http://auth.service.example:8080/bingo.g3service/G3Interface4MobileAction?methodAciont=getDeviceList4Mobile&sysAccount="+sysAccout+"&sysPassword="+sysAccout+"&account="+encryptedPhone;
		String xml =doGet(updateDeviceURL);
		if (null == xml) {
			return false;
		} else {
			int result = prarseXml(xml);
			if (result == 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	// Sets the manager's params flag to true before the request. It returns the reply bytes
	// decoded as UTF-8, or null when there are no bytes or the request throws.
	private String doGet(String URL) {
		String xml = null;
		try {
			manager.setParams(true);
			byte[] bb = manager.doGet(URL);
			if (null == bb) {
				return null;
			}
			xml = new String(bb, "UTF-8");
			if (null != bb) {
				int code = bb.length;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return xml;
	}

	// Returns the integer in the first "result" element and stores the first "desc" text in
	// mParseResultString. A null input, parse error, missing element or non-numeric text gives -1.
	// Example: a reply with result 0 and desc "ok" returns 0.
	public int  prarseXml(String xml) {
		if (null == xml) {
			return -1;
		}
		Log.i(TAG, xml);
		InputStream inputStream = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，防止外部实体注入
		try {
			// Makes the parser reject any document that has a DOCTYPE declaration; if the parser
			// does not support the feature, the error is logged and parsing goes on without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			inputStream = new ByteArrayInputStream(xml.getBytes());
			Element root = builder.parse(inputStream).getDocumentElement();
			NodeList nodes = root.getElementsByTagName("result");
			NodeList nodesdes = root.getElementsByTagName("desc");
			String ssdes =nodes.item(0).getFirstChild().getNodeValue();
			if (ssdes != null) {
				mParseResult = Integer.parseInt(ssdes);
			}
			this.mParseResultString = nodesdes.item(0).getFirstChild()
					.getNodeValue();
			String result = (nodes.item(0).getFirstChild().getNodeValue())
					+ "---"
					+ (nodesdes.item(0).getFirstChild().getNodeValue());
			Log.e(TAG, result);
			return mParseResult;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return -1;
	}
	

	// Any broadcast that matches the registered filter runs the exit path; the "msg" extra is only
	// logged.
	public class MyReceiver extends BroadcastReceiver {
		private static final String TAG = "MyReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getStringExtra("msg");
			Log.i(TAG, String.valueOf(msg));

			Log.d(TAG, "###################### BroadcastReceiver to exit");

			exit();

		}

	}

	// Shows a progress dialog that cannot be cancelled, including with back, because of
	// onKeyListener; it stays until stopWaittingDialog cancels it.
	private void waittingDialog() {
		mProDialog = new CustomProgressDialog(MainActivity.this,
				R.style.OppoTheme);
		final TextView mText = ((TextView) mProDialog
				.findViewById(R.id.load_info));
		mText.setText(R.string.waitting_close);
		mProDialog.setOnKeyListener(onKeyListener);
		mProDialog.setCancelable(false);
		mProDialog.show();

	}

	private void stopWaittingDialog() {

		if (mProDialog != null) {
			mProDialog.cancel();
		}
	}

	MyReceiver receiver;

	// Only the CLOSETPLAYER action is registered, so that is all MyReceiver will receive.
	private void resisterMyRecerver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.CLOSETPLAYER");
		registerReceiver(receiver, filter);
	}

	// A fling counts only when vertical drift is at most 250 px, horizontal travel is over 120 px
	// and horizontal speed is over 400. A rightward fling selects the previous tab and a leftward
	// one the next, both wrapping. Example: on tab 0 a rightward fling gives -1, which wraps to 2.
	private class TabHostTouch extends GestureDetector.SimpleOnGestureListener {

		private final int swipe_min_distance = 120;
		private final int swipe_max_off_path = 250;
		private final int swipe_threshold_veloicty = 400;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (Math.abs(e1.getY() - e2.getY()) <= swipe_max_off_path) {
				if ((e2.getX() - e1.getX() > swipe_min_distance)
						&& (Math.abs(velocityX) > swipe_threshold_veloicty)) {

					currentTabID = localTabHost.getCurrentTab() - 1;
					if (currentTabID < 0) {
						currentTabID = localTabHost.getTabCount() - 1;
					}
				}
				if ((e1.getX() - e2.getX() > swipe_min_distance)
						&& (Math.abs(velocityX) > swipe_threshold_veloicty)) {

					currentTabID = localTabHost.getCurrentTab() + 1;
					if (currentTabID >= localTabHost.getTabCount()) {
						currentTabID = 0;
					}
				}
			}

			// setCurrentTab runs even when no swipe test passed; currentTabID is then unchanged
			// and the same tab is selected again.
			isonFling = true;
			localTabHost.setCurrentTab(currentTabID);
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

	}
	
	/**
	 * 获取设备流量信息
	 */
	public FluInfo getDeviceFluxInfo(String phoneNum) {
		FluInfo fulIfo = QueryFluRunnable.getInstance().getConsumeFromServer(phoneNum);
		return fulIfo;
	}

	/**
	 * 功能描述：保存设备中流量信息
	 */
	public void saveDeviceFluxInfo(String isdn, FluInfo devicesInfo) {
		mConfiguration.save(isdn + "device_total_flux",
				devicesInfo == null ? "" : devicesInfo.getTotalFluxValue());
		mConfiguration.save(isdn + "device_current_flux",
				devicesInfo == null ? "" : devicesInfo.getmFlu());
		mConfiguration.save(isdn + "device_allow_time",
				devicesInfo == null ? "" : devicesInfo.getRemainTime());
		mConfiguration.commit();
	}

}
