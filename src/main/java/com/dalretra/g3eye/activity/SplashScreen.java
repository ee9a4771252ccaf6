/*
 * Shows a dialing screen while logging in to one remote device, then opens MainActivity only if
 * the device's authorisation check lets the current phone user in. onCreate checks the network,
 * builds a LoginHelper whose startLogin callback passes the login parameters to the command
 * controller, and posts an animation message and a 60-second timeout to MyHandler. Results arrive
 * two ways: onErrorInfo maps error codes to handler messages, and a broadcast reporting success
 * starts DeviceAuthorizedValidateThread, which posts ALLOW_LOGIN, NO_AUTHORITY or
 * AUTHORIZE_DATA_FALIED. Every message runs on the main thread through MyHandler. The flags
 * isproxyErr, isFirstRecvErr and isGoto_INIT_PWD, set in onErrorInfo, stop a later generic
 * LOGIN_ERROR from replacing a more specific outcome.
 */
package com.dalretra.g3eye.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.android.mhomectrl.MHomeControl.IHomeStatus;
import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.ISetDeviceHomeForCurrentUser;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.data.ChannelInfo;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.DeviceInfo;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.model.login.LoginHelper;
import com.dalretra.g3eye.model.login.LoginPara;
import com.dalretra.g3eye.setting.DeviceAuthoriztionHandler;
import com.dalretra.g3eye.util.Constants;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.util.UtilFactory;
import com.dalretra.g3eye.view.DialView;
import com.dalretra.g3eye.view.ExitCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "ParserError", "ParserError", "ParserError" })
public class SplashScreen extends BaseActivity implements View.OnClickListener,
		IUpdataError, ISetDeviceHomeForCurrentUser {
	// Delay in milliseconds for the LOGIN_TIMEOUT message posted in onCreate. Every path that ends
	// the login removes that message, so it fires only if nothing else ends the screen first.
	private static final int MAX_TIMEOUT = 60 * 1000;
	public static ArrayList<Map<String, Object>> mList;
	public static ChannelInfo channelInfo;
	public static boolean toLoginActivity = false;
	private DialView mDialView;
	private MyHandler handler;
	private Button cancelBtn;
	private MediaPlayer mediaPlayer = null;
	private TextView infoTextView;
	private TextView deviceTextView;
	private TextView numTextView;
	private ImageView dialImage;
	// Text shown by LOGIN_ERROR and NETWORK_ERROR. It is set by checkNetwork or onErrorInfo, and
	// while it is null a LOGIN_ERROR message is dropped.
	private String errorInfo = null;
	private Animation slideBottomIn;
	private Animation slideTopIn;
	private LoginHelper loginHelper;
	private LoginPara loginPara;

	// Set to true only in the proxy-error branch after the receiver is unregistered, so that
	// stopLogin does not unregister it a second time. A second unregister would throw
	// IllegalArgumentException.
	private boolean isLogin = false;
	private boolean isFromFav = false;
	private boolean isFromFindDeviceHostActivity = false;
	// Once onErrorInfo sets this, it ignores all later errors. The authorisation thread then
	// clears authorisation info instead of refusing, and MainActivity receives the value as the
	// "initPassword" extra.
	private boolean isGoto_INIT_PWD = false;
	private DeviceInfo device = null;
	private UserInfo userInfo = null;
	private MyBroadcastReciver broadcastReciver;
	private static final String TAG = "SplashScreen";
	private ExitCustomDialog customDialog;
	private int proxyCode = 0;
	// isproxyErr and isFirstRecvErr make LOGIN_ERROR return early, so a generic error that follows
	// a proxy or lock error is not shown.
	private boolean isproxyErr = false;
	private boolean isFirstRecvErr = false;
	// Filled by the authorisation thread from the device's authorised-user string. It is only used
	// through containsKey with the login phone number.
	private HashMap<String, String> authorizaUserNumArray = null;// 鉴权用户列表
	public boolean isAuthorized = true;// 当前用户对当前设备的授权模式
	public IDeviceAuthorizeValidate deviceAuthorizeCallback = null;
	public DeviceAuthoriztionHandler authoriztionHandler = null;

	@SuppressLint("ParserError")
	class MyHandler extends Handler {
		static final int LOGIN_ANIMATION = 1;
		static final int LOGIN_ERROR = 2;
		static final int INIT_PASSWORD = 3;
		static final int LOGIN_TIMEOUT = 4;
		static final int HIDE_BACK = 5;
		static final int PROXY_ERR = 6;
		static final int LOCK_PASSWORD = 7;
		static final int PASSWORD_ERR = 8;
		static final int NO_AUTHORITY = 10;
		static final int NETWORK_ERROR = 11;
		static final int AUTHORIZE_DATA_FALIED = 12;
		static final int ALLOW_LOGIN = 13;

		/**
		 * Shared with onErrorInfo, which puts DEVICE_IS_OFF here before posting LOGIN_ERROR.
		 * setConnectError then adds the failure code, so the caller's result carries both values.
		 */
		Bundle bundle_Error = new Bundle();
		Intent intent = new Intent();

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_ANIMATION:
				mDialView.Start();
				break;
			case LOGIN_ERROR:
				Log.i("PPP", "---XXX-HomeCtrol_UnInit-LOGIN_ERROR");
				// 当有错误产生时一旦返回 上层立即无效
				if (isproxyErr || isFirstRecvErr || isGoto_INIT_PWD) {
					return;
				}
				// With no error text there is nothing to show, so the message is ignored and the
				// pending timeout stays in place.
				if (errorInfo != null) {
					DataMananger.isHandlerLoginUI = false;
					infoTextView.setText(errorInfo);
					cutOffLogin();
					mDialView.stop();
					mDialView.setVisibility(View.INVISIBLE);
					handler.removeMessages(LOGIN_TIMEOUT);
					DataMananger.getInstance().setError("LOGIN_ERROR");
					// The result is set before finish so that the caller's onActivityResult sees
					// the failure code.
					setConnectError(Constants.CONNECT_DEVICE_LOGIN_ERROR);
					finish();
				}
				break;
			// Fires MAX_TIMEOUT after onCreate. stopLogin(false) only unregisters the receiver,
			// and finish follows with the timeout code as the result.
			case LOGIN_TIMEOUT:
				Log.i("SplashScreen", "---XXX-HomeCtrol_UnInit-LOGIN_TIMEOUT");
				infoTextView.setText(getString(R.string.load_timeout));
				cutOffLogin();
				mDialView.setVisibility(View.INVISIBLE);
				stopLogin(false);
				DataMananger.getInstance().setError("LOGIN_TIMEOUT");
				setConnectError(Constants.CONNECT_DEVICE_LOGIN_TIMEOUT);
				finish();
				break;
			// Only cancels the timeout. The screen stays up so that the login can continue and the
			// authorisation thread can clear authorisation for the password reset.
			case INIT_PASSWORD:
				handler.removeMessages(LOGIN_TIMEOUT);
				break;
			// Posted for command code 12 with error 0. Only the on-screen button is disabled; the
			// Back key still reaches cancelLaunch through onKeyDown.
			case HIDE_BACK:
				cancelBtn.setEnabled(false);
				break;
			// Stops the login and the animation without finishing or setting a result.
			// isFirstRecvErr, set with this message, blocks any later LOGIN_ERROR.
			case LOCK_PASSWORD:
				errtip(R.string.err213);
				break;
			// Posted from connectServer when there is no network, before loginHelper exists. For
			// that reason this path stops only the dial view and does not call cutOffLogin.
			case NETWORK_ERROR:
				Log.i("SplashScreen", "---XXX-HomeCtrol_UnInit-NETWORK_ERROR");
				DataMananger.isHandlerLoginUI = false;
				infoTextView.setText(errorInfo);
				mDialView.stop();
				mDialView.setVisibility(View.INVISIBLE);
				handler.removeMessages(LOGIN_TIMEOUT);
				DataMananger.getInstance().setError("LOGIN_ERROR");
				setConnectError(Constants.CONNECT_DEVICE_NETWORK_ERROR);
				finish();
				break;
			// Posted by the authorisation thread when the query fails, returns nothing or throws.
			// No result code is set here.
			case AUTHORIZE_DATA_FALIED:
				Log.i("SplashScreen", "---XXX-HomeCtrol_UnInit-NETWORK_ERROR");
				DataMananger.isHandlerLoginUI = false;
				mDialView.stop();
				mDialView.setVisibility(View.INVISIBLE);
				handler.removeMessages(LOGIN_TIMEOUT);
				DataMananger.getInstance().setError("AUTHORIZE_DATA_FALIED");
				finish();
				break;
			case PASSWORD_ERR:
				Log.i("SplashScreen", "######## ----PASSWORD_ERR");
				DataMananger.getInstance().setError("PASSWORD_ERR");
				finish();
				break;
			// Tells LoginTab that the user lacks authority (value 1), unless the screen was opened
			// from the find-device-host flow or is already finishing.
			case NO_AUTHORITY:
				DataMananger.getInstance().setError("NO_AUTHORITY");
				if (!isFromFindDeviceHostActivity && (LoginTab.instance != null) && !isFinishing()) {
					deviceAuthorizeCallback = LoginTab.instance;
					deviceAuthorizeCallback.onDeviceAuthorized(1);
				}
				finish();
				break;

			case ALLOW_LOGIN:
				Log.v("SplashScreen",
						"############## -----------SplashScreen - MainActivity: "
								+ isGoto_INIT_PWD);
				// A login cancelled or timed out while the authorisation was checked opens nothing.
				if (isFinishing()) {
					break;
				}
				// The device name and the init-password flag go to MainActivity. isFromFav is
				// added only when true, because MainActivity can read the extra's absence as
				// false.
				Intent mIntent = new Intent(SplashScreen.this, MainActivity.class);
				mIntent.putExtra("location", mInfo.getDeviceName());
				mIntent.putExtra("initPassword", isGoto_INIT_PWD);
				if (isFromFav) {
					mIntent.putExtra("isFromFav", true);
				}
				startActivity(mIntent);
				SplashScreen.this.finish();
				break;
			// A LoginHelper error id, forwarded by the ErrMsg callback.
			case LoginHelper.LoginErrInfo.LOGIN_NET_ERR:
				errtip(R.string.ativatefailed);
				break;
			// Posted 500 ms after onSetDeviceHome reports result 1. The toast reports that making
			// the current phone user the device's owner failed.
			case 21:
				Toast.makeText(
						SplashScreen.this,
						"当前用户" + mConfiguration.get("phoneNumber") + "设置为设备"
								+ userInfo.getUserNumer() + "的主人失败!",
						Toast.LENGTH_SHORT).show();
				break;
			// proxyCode holds the error value that onErrorInfo got with the proxy command code,
			// and only value 1 is acted on. The receiver is unregistered and isLogin is set so
			// that stopLogin in onDestroy skips a second unregister.
			case PROXY_ERR:
				Log.i("PPP", "----147--proxy-err");
				switch (proxyCode) {
				case 1:
					errtip(R.string.proxy_err_1);
					Intent intent = new Intent();
					intent.setClass(SplashScreen.this, DeviceCheck.class);
					startActivity(intent);
					finish();
					if (broadcastReciver != null) {
						unregisterReceiver(broadcastReciver);
						broadcastReciver = null;
						handler.removeMessages(LOGIN_TIMEOUT);
						isLogin = true;
					}
					break;
				}
				break;
			}
			// Runs after every case, including those that call finish, except the early return in
			// LOGIN_ERROR.
			super.handleMessage(msg);
		}

		// The failed connect goes back to the caller's onActivityResult, which offers the fault check.
		private void setConnectError(int code) {
			bundle_Error.putInt(Constants.CONNECT_DEVICE_FALIED_KEY, code);
			intent.putExtras(bundle_Error);
			setResult(RESULT_CANCELED, intent);
		}

		private void toInitPasswordActivity() {
			Intent mIntent = new Intent(SplashScreen.this, InitPwdActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mIntent);
			SplashScreen.this.finish();
		}

		/**
		 * Tears down the login and the dial view but leaves the activity open. errID is only
		 * logged.
		 */
		private void errtip(int errID) {
			handler.removeMessages(LOGIN_TIMEOUT);
			Log.i("111", "####################### errID " + errID);
			cutOffLogin();
			mDialView.stop();
			mDialView.setVisibility(View.INVISIBLE);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splashscreen);
		isFromFav = getIntent().getBooleanExtra("isFromFav", false);
		isFromFindDeviceHostActivity = getIntent().getBooleanExtra(
				"isFromFindDeviceHostLogin", false);
		infoTextView = (TextView) findViewById(R.id.info);
		deviceTextView = (TextView) findViewById(R.id.device_name);
		numTextView = (TextView) findViewById(R.id.device_number);
		
		Log.d(TAG, "################# getDeviceName: "+mInfo.getDeviceName()+" getUserNumer: "+mInfo.getUserNumer());
		deviceTextView.setText(mInfo.getDeviceName());
		numTextView.setText(mInfo.getUserNumer());

		mDialView = (com.dalretra.g3eye.view.DialView) findViewById(R.id.dialing);
		dialImage = (ImageView) findViewById(R.id.dial_place);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);

		slideBottomIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_to_top);
		slideTopIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_to_top);
		infoTextView.setText("正在连接中 ...");

		// 取到设备图片地址
		String filePath = Tools.getInstance().getDevicePicture(
				mInfo.getUserNumer());
		if (filePath != null) {
			dialImage.setImageDrawable(BitmapDrawable.createFromPath(filePath));
		} else {
			dialImage.setImageResource(R.drawable.dial_default);
		}
		handler = new MyHandler();
		registerLogin();

		// Makes this activity receive login errors through onErrorInfo.
		DataMananger.getInstance().setErrorListener(this);
		DataMananger.getInstance().getReconnectHelper().setWIFI(UtilFactory.createWIFIHelper(this));

		userInfo = mInfo;
		// The authorisation handler keeps the phone number and user info that the validation
		// thread uses later.
		authoriztionHandler = new DeviceAuthoriztionHandler(this);
		authoriztionHandler.setPhoneNum(mConfiguration.get("phoneNumber"));
		authoriztionHandler.setUserInfo(userInfo);
		
		

		connectServer();

		isproxyErr = false;
		isFirstRecvErr = false;
		isGoto_INIT_PWD = false;
		// The animation starts at once, and the timeout fires after 60 000 ms unless removed.
		sendMsg(MyHandler.LOGIN_ANIMATION, 0);
		sendMsg(MyHandler.LOGIN_TIMEOUT, MAX_TIMEOUT);

		// The dialing sound loops until onDestroy stops and releases the player.
		mediaPlayer = MediaPlayer.create(SplashScreen.this, R.raw.dialing);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setLooping(true);
		mediaPlayer.start();

	}

	// Reports no network when there is no active network or it is not available, and stores the
	// text that NETWORK_ERROR displays.
	private boolean checkNetwork() {
		boolean isAvailable = false;
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null)
			isAvailable = cm.getActiveNetworkInfo().isAvailable();
		if (!isAvailable) {
			errorInfo = getString(R.string.ay_net_failed);
			return false;
		} else
			return true;
	}

	// Without a network this only posts NETWORK_ERROR. Otherwise it configures a new LoginHelper
	// and starts it; the actual controller login happens later in the startLogin callback.
	private void connectServer() {
		if (!checkNetwork()) {
			Log.v("SplashScreen", "################ NetWork Error");
			sendMsg(MyHandler.NETWORK_ERROR, 0);
		} else {
			// For favourites, a stored non-empty password replaces the one in mInfo. A null or
			// empty one leaves it unchanged.
			if (isFromFav) {// 如果是从界面的收藏中通过登录连过来的
				// 需要取该userInfo的password
				String pwd = mFavoriteConfig.findDevicePwdByUserNumber(mInfo
						.getUserNumer());
				if ((pwd != null) && !pwd.equals("")) {
					mInfo.setPassword(pwd);
					Log.d(TAG, "connectServer()--->userInfo.pwd set");
				}
			}

			loginHelper = UtilFactory.createLoginHelper(this);

			loginHelper.setConfiguration(mConfiguration);
			// The loginPara field is still null on the first connect; the startLogin callback
			// below fills it.
			loginHelper.setLoginPara(loginPara);
			loginHelper.setUserInfo(mInfo);
			loginHelper.cutOffLogin(false);

			// Errors are not handled here. Their ids are posted straight to MyHandler, which is
			// why LoginHelper ids appear among its cases.
			loginHelper.setLoginMessage(new LoginHelper.LoginMessageCallback() {

				@Override
				public void okMsg(Msg msg) {

				}

				@Override
				public void ErrMsg(Msg msg) {
					sendMsg(msg.getMsgId(), 0);
				}
			});
			
			

			loginHelper.setLoginCallback(new LoginHelper.LoginCallback() {
				@Override
				public void startLogin(LoginPara loginPara) {// 这里可以获取登录地址等信息

					Log.i(TAG, "################# setLoginCallback 0");
					SplashScreen.this.loginPara = loginPara;
					
					loginGhome(loginPara);
					Log.i(TAG, "################# setLoginCallback 1");
				}
			});

			Log.d(TAG, "################# OK  >>>>>> connectServer");
			loginHelper.loginStart();
			Log.i("", "################# setLoginCallback 2");
		}
	}

	// The controller is started only when a non-empty phone number is stored and the controller
	// exists. Otherwise nothing is started and the timeout ends the screen. It also registers this
	// activity so that onSetDeviceHome is called.
	private void loginGhome(LoginPara loginPara) {
		Log.i("", "---apnType=" + loginPara.getApnType());

		String phonenum = mConfiguration.get("phoneNumber");

		Log.v(TAG, "### loginGhome 0" + " dns=" + loginPara.getDns()
				+ ";userNumer" + loginPara.getUserNumer()
				+ ";apnName=" + loginPara.getApnType()
				+ ";useProxy="
				+ loginPara.getUseProxy() + ";proxyAdd="
				+ loginPara.getProxyAdd() + ";proxyPort="
				+ loginPara.getProxyPort() + ";wifiState="
				+ loginPara.getWifiState() + ";phonenum=" + phonenum);

		if (phonenum != null && !"".equals(phonenum)) {
			Log.i("", "loginGhome 1");
			if (mGhomeCommandControler != null) {
				Log.i("", "loginGhome 2");
				mGhomeCommandControler.setDeviceHomeCallback = this;
				mGhomeCommandControler.init(
						loginPara.getDns(), loginPara.getUserNumer(),
						loginPara.getDomain(), loginPara.getApnType(),
						loginPara.getPwd(), loginPara.getUseProxy(),
						loginPara.getProxyAdd(), loginPara.getProxyPort(),
						loginPara.getWifiState(), phonenum);
			}
		}
	}

	// Listens for "cn.abel.action.login". The field is what stopLogin and the proxy-error branch
	// later unregister.
	private void registerLogin() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("cn.abel.action.login");

		broadcastReciver = new MyBroadcastReciver();

		if (broadcastReciver != null) {
			this.registerReceiver(broadcastReciver, intentFilter);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "---------SplashScreen Destroy()------------------");

		stopLogin(true);
		handler.removeMessages(MyHandler.LOGIN_TIMEOUT);

		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}

		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}

	// Returns one map per entry with "title", "icon", "desc" and "channelInfo" keys, or null when
	// the channel list is null or its length is 0. A type-0 channel yields two entries, a cloned
	// "tv" entry and the original as "monitor"; any other type yields one "monitor" entry with the
	// digital icon. For example, channels of types 0 and 2 give three maps.
	public ArrayList<Map<String, Object>> getProgramList() {
		ArrayList<ChannelInfo> mList = DataMananger.getInstance()
				.getChannelList();
		ArrayList<Map<String, Object>> list = null;
		Log.i(TAG, "Channel num = "
				+ DataMananger.getInstance().getChannelLength());

		if (mList == null || DataMananger.getInstance().getChannelLength() == 0) {
			Log.e(TAG, "mList is null");
		} else {
			list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < mList.size(); i++) {
				ChannelInfo channelInfo = mList.get(i);
				HashMap<String, Object> myMap = new HashMap<String, Object>();

				if ((channelInfo.getType() == 0)) {// 如果是TV类型
					Log.i(TAG, "---tv---");
					HashMap<String, Object> map = new HashMap<String, Object>();
					ChannelInfo tvchannelInfo = new ChannelInfo();
					try {
						// If cloning fails, the empty ChannelInfo created above is used for the TV
						// entry.
						tvchannelInfo = (ChannelInfo) channelInfo.clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
					tvchannelInfo
							.setChannelType("tv");
					tvchannelInfo.setTitle(getResources().getString(
							R.string.tv_desc));
					map.put("title",
							getResources().getString(R.string.tv_title));
					map.put("icon", R.drawable.about1);
					map.put("desc", getResources().getString(R.string.tv_desc));
					map.put("channelInfo", tvchannelInfo);
					Log.i(TAG, " TV channelInfo.setChannelType = "
							+ channelInfo.getChannelType());
					list.add(map);
				}
				if (channelInfo.getType() == 0) {// 如果是MONI类型
					Log.i(TAG, "---Moni monitor---");
					// Changes the type and title on the ChannelInfo objects that getChannelList
					// returned.
					channelInfo.setChannelType("monitor");
					channelInfo.setTitle(getResources().getString(
							R.string.mon_desc));
					myMap.put("icon", R.drawable.about1);
					myMap.put("title", getResources().getString(
							R.string.mon_desc));
					myMap.put("desc", channelInfo.getDesc());
					Log.i(TAG, " MONI channelInfo.setChannelType = "
							+ channelInfo.getChannelType());
				} else {
					Log.i(TAG, "---digital monitor---");
					channelInfo.setChannelType("monitor");
					channelInfo.setTitle(getResources().getString(
							R.string.mon_desc));
					myMap.put("title", getResources().getString(
							R.string.digit_desc));
					myMap.put("desc", channelInfo.getDesc());
					myMap.put("icon", R.drawable.digit_icon);
				}
				myMap.put("channelInfo", channelInfo);
				list.add(myMap);
			}
		}
		return list;
	}

	// A failed request is only logged.
	public void sendVideoSourceMsg() {
		if (!GhomeCommandControler.getInstance().videoSourceControl())
			Log.e("", "------------get video source failed, return false");
	}

	// Writes the keys "user", "password" and "remmber" and commits them. It does nothing when no
	// configuration is set.
	private void saveUserInfo2Config(String userNum, String password,
			String remNum) {
		if (mConfiguration != null) {
			mConfiguration.save("user", userNum);
			mConfiguration.save("password", password);
			mConfiguration.save("remmber", remNum);
			mConfiguration.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelLaunch();
		}
		return super.onKeyDown(keyCode, event);
	}

	// No result is set, so the caller receives RESULT_CANCELED without the failure-code extras.
	public void cancelLaunch() {
		Log.i(TAG, "---XXX-HomeCtrol_UnInit >>>>>>>>>>>> cancelLaunch");
		GhomeCommandControler.getInstance().unInit();
		handler.removeMessages(MyHandler.LOGIN_TIMEOUT);
		if (loginHelper != null) {
			loginHelper.cutOffLogin(true);
			DataMananger.getInstance().getReconnectState().setLogin(false);
		}

		finish();
	}

	// Unregisters the receiver unless the proxy branch already did. With mFinsh true, it also
	// finishes with the slide-out animation.
	public void stopLogin(boolean mFinsh) {
		if (broadcastReciver != null) {
			if (!isLogin) {
				unregisterReceiver(broadcastReciver);
				broadcastReciver = null;
			}
		}

		if (mFinsh) {
			finish();
			overridePendingTransition(R.anim.slide_bottom_to_top,
					R.anim.slide_static);
		}
	}

	// Yes opens InitPwdActivity and closes this screen; No only dismisses the dialog.
	private void showInitPasswordDialog() {
		customDialog = new ExitCustomDialog(this, "",
				getString(R.string.init_pwd_lable), false);
		customDialog.setYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(SplashScreen.this,
						InitPwdActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(mIntent);
				SplashScreen.this.finish();
			}
		});

		customDialog.setNoListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});

		customDialog.show();
	}

	/**
	 * 发送消息
	 * 
	 * @param msgId
	 *            该登录操作的消息命令
	 * @param delayMillis
	 *            延迟多少毫秒
	 */
	private void sendMsg(int msgId, int delayMillis) {
		Message msg = new Message();
		msg.what = msgId;

		handler.sendMessageDelayed(msg, delayMillis);
	}

	// Requires loginHelper to exist, so it must only run after connectServer has created it.
	private void cutOffLogin() {
		Log.i(TAG, "###### ---XXX-HomeCtrol_UnInit-cutOffLogin");
		GhomeCommandControler.getInstance().unInit();
		Log.i(TAG, "###### ---XXX-HomeCtrol_UnInit-cutOffLogin out");
		loginHelper.cutOffLogin(true);

		DataMananger.getInstance().getReconnectState().setLogin(false);
	}

	/**
	 * 错误信息的回调
	 */
	@Override
	public void onErrorInfo(String info, int error, int code) {
		errorInfo = info;

		Log.d(TAG, "onErrorInfo--->errorInfo:" + errorInfo);

		if (!isGoto_INIT_PWD) {
			Log.v(TAG, "################### errorCode = " + error
					+ "  cmdCode = " + code);

			if (error == 207
					|| error == 13 || code == 15) {// 需要初始化密码
				Log.v(TAG, "################### INIT_PASSWORD");
				isGoto_INIT_PWD = true;
				sendMsg(MyHandler.INIT_PASSWORD, 0);

			} else if (213 == error) {
				isFirstRecvErr = true;
				sendMsg(MyHandler.LOCK_PASSWORD, 0);

			} else if (code == IHomeCommand.IOP_NETERR_PROXY_ERROR) {// 代理服务器反馈
				isproxyErr = true;
				this.proxyCode = error;
				sendMsg(MyHandler.PROXY_ERR, 0);
			} else if ((code == 12) && (error == 0)) {
				sendMsg(MyHandler.HIDE_BACK, 0);

			} else if ((error == 202)
					|| (error == 201)) {
				sendMsg(MyHandler.PASSWORD_ERR, 0);
			} else {
				// Command code 567 replaces the received text with the initialisation-failure
				// message.
				if (code == 567) {
					errorInfo = getString(R.string.home_init_fail);
				}
				// DEVICE_IS_OFF is true only when the error is a failed connect. The caller gets
				// it together with the LOGIN_ERROR result code.
				handler.bundle_Error.putBoolean(Constants.DEVICE_IS_OFF, error == IHomeStatus.IOP_NETERR_CONNECT_FAILED);
				sendMsg(MyHandler.LOGIN_ERROR, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			cancelLaunch();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "----------onConfigurationChanged----------");
		try {
			ContentValues values = new ContentValues();
			ContentResolver resolver = SplashScreen.this.getContentResolver();
			Uri uri = Uri.parse("content://settings/system");
			values.put("name", Settings.System.ACCELEROMETER_ROTATION);
			values.put("value", Integer.toString(0));
			resolver.insert(uri, values);
		} catch (Exception e) {
		}

		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint({ "ParserError", "ParserError" })
	class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "######################## -----MyBroadcastReciver---------");
			String action = intent.getAction();
			String info = intent.getStringExtra("info");
			Log.i(TAG, "######################## -----MyBroadcastReciver---------"
					+ action + info);
			if ((action != null) && (info != null)) {
				if (action.equals("cn.abel.action.login")) {

					if (info.equalsIgnoreCase(getString(R.string.landing_success))) {
						// 已经登录成功
						DataMananger.isHandlerLoginUI = true;

						Log.d(TAG, "mInfo.getUserNumer() = " + mInfo.getUserNumer()
								+ " mInfo.getRemPwd() = " + mInfo.getRemPwd());
						String strPwd = "";
						if (Boolean.parseBoolean(mInfo.getRemPwd())) // 保存密码
						{
							strPwd = mInfo.getPassword();
						}
						if (!isFromFav) {
							mLoginConfig.saveUserInfo(mInfo.getUserNumer(),
									strPwd, mInfo.getRemPwd(), "false");
							saveUserInfo2Config(mInfo.getUserNumer(), strPwd,
									mInfo.getRemPwd());
						}

						// 在这登录成功时同时需要去鉴权该用户
						DeviceAuthorizedValidateThread deviceAuthoirzeValidateThread = new DeviceAuthorizedValidateThread(
								userInfo.getUserNumer());
						deviceAuthoirzeValidateThread.start();
					}
				}
			}
		}
	}

	@Override
	public void onSetDeviceHome(int result) {// 当前用户设置当前设备主人的情况
		Log.d(TAG, "onSetDeviceHome--->save device home result=" + result);
		if (result == 0) {
			sendMsg(20, 500);
		} else if (result == 1) {
			sendMsg(21, 500);
		}

	}

	// 授权查询线程
	private class DeviceAuthorizedValidateThread extends Thread {

		public String currentDeviceCode = null;

		public DeviceAuthorizedValidateThread(String deviceCode) {
			super();
			currentDeviceCode = deviceCode;
		}

		@Override
		public void run() {
			super.run();
			boolean isValidate = false;

			try {
				Log.d(TAG, "################# >>>>>>>>>>>> validateLoginAuthorized");
				String responseXml = authoriztionHandler
						.getDeviceAuthorizedInfoXml(currentDeviceCode);
				// A null or blank response counts as a failed query.
				if ((responseXml != null) && !responseXml.trim().equals("")) {
					// 获取该设备的授权信息
					DeviceInfo currentDevice = authoriztionHandler
							.parseXmlGetDeviceAuthorizeInfo(responseXml);
					if (currentDevice != null) {
						Log.d(TAG, "get the current device code " + mInfo.getUserNumer());
						// 更新当前设备的状态

						device = currentDevice;
						Log.d(TAG, "get the current device info : "
								+ "home:" + currentDevice.getDeviceHome()
								+ "authorized User="
								+ currentDevice.getAuthorizeUserStr()
								+ " authorizeNum:"
								+ currentDevice.getFavoritesUserStr()
								+ " authorizeMode:"
								+ currentDevice.getIsauthorized()
								+ "; login user:"
								+ mConfiguration.get("phoneNumber"));

						authorizaUserNumArray = authoriztionHandler
								.getCurrentDeviceAnthorzationUserList(currentDevice
										.getAuthorizeUserStr());

						// A device owner of "0" lets anyone in. The owner check comes before the
						// authorised-user list, so the owner needs no list entry.
						if (currentDevice.getDeviceHome().equals("0")) {
							// 设备没有主人
							Log.d(TAG ,"################# >>>>>>>>>>>> No host");
							isAuthorized = true;
							isValidate = true;
						} else if (currentDevice.getDeviceHome().equals(
								mConfiguration.get("phoneNumber"))) {
							// 是当前设备的主人
							Log.d(TAG ,"################# >>>>>>>>>>>> I am Host");
							isAuthorized = true;
							isValidate = true;

						} else if ((authorizaUserNumArray != null)
								&& authorizaUserNumArray
										.containsKey(mConfiguration
												.get("phoneNumber"))) {
							// 在授权列表中 登陆
							Log.d(TAG ,"################# >>>>>>>>>>>> I have authority");
							// 需要初始化密码时清理授权信息
							if (isGoto_INIT_PWD) {
								authoriztionHandler.clearDeviceAuthorizeInfo();
							}
							isValidate = true;
						} else if ((authorizaUserNumArray != null)
								&& !authorizaUserNumArray
										.containsKey(mConfiguration
												.get("phoneNumber"))) {
							// 不在授权列表中
							Log.d(TAG ,"################# >>>>>>>>>>>> I have no authority");
							
							
							// When a password reset is pending, login is allowed only if clearing
							// the authorisation succeeds. If clearing fails, nothing is posted.
							if (isGoto_INIT_PWD) {
								boolean isCleared = authoriztionHandler
										.clearDeviceAuthorizeInfo();
								if (isCleared) {
									isValidate = true;
								}
							} else {
								sendMsg(MyHandler.NO_AUTHORITY, 0);
							}
						} else {
							// The two branches above cover a non-null user list either way, so
							// this branch is reached only when the list is null.
							Log.d(TAG ,"################# >>>>>>>>>>>> I have No authority");
							isAuthorized = false;
							// 通过改用户来清理授权信息
							if (isGoto_INIT_PWD) {
								boolean isCleared = authoriztionHandler
										.clearDeviceAuthorizeInfo();
								if (isCleared) {
									isValidate = true;
								}
							} else {
								sendMsg(MyHandler.NO_AUTHORITY, 0);
							}
						}
					} else {
						Log.d(TAG, "################# >>>>>>>>>>>> getCurrentDeviceInfoList QUERY_NO_DATA");
						isAuthorized = false;
						sendMsg(MyHandler.AUTHORIZE_DATA_FALIED, 0);
					}
				} else {
					Log.d(TAG, "################# >>>>>>>>>>>> getCurrentDeviceInfoList failed");
					isAuthorized = false;
					sendMsg(MyHandler.AUTHORIZE_DATA_FALIED, 0);
				}
			} catch (Exception ex) {
				Log.d(TAG, "QueryWorkThread run()" + ex.getMessage());
				ex.printStackTrace();
				isAuthorized = false;
				sendMsg(MyHandler.AUTHORIZE_DATA_FALIED, 0);
			}

			// ALLOW_LOGIN is posted only when a branch validated the user, so it never follows
			// NO_AUTHORITY from the same run.
			if (isValidate) {
				sendMsg(MyHandler.ALLOW_LOGIN, 0);
			}

		}
	}
}
