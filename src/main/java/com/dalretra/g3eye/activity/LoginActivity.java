/*
 * Drives the login screen: it fills the account and password fields from saved configuration,
 * shows a list of earlier accounts through an autocomplete adapter, and on the login button checks
 * input lengths before opening a splash screen for a result. Failures come back three ways: an
 * error code in onActivityResult that goes to a failure checker through the hosting tab, onError
 * strings from the shared data manager listener, and message codes posted to the static MyHandler.
 * A login broadcast receiver, once registered, waits for a success string, then opens the main
 * screen after a short delay and saves the account. Several fields are static and shared, so
 * LoginSelf, loginHelper and handler refer to whichever instance last set them.
 */
package com.dalretra.g3eye.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.R;
import com.dalretra.g3eye.activity.help.G3EyeFindMainActivity;
import com.dalretra.g3eye.activity.help.G3EyeHelpMainActivity;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.app.FailureChecker;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IOnDelUserListener;
import com.dalretra.g3eye.app.interfaces.IUpdataOnError;
import com.dalretra.g3eye.data.ChannelInfo;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.FavoriteConfig;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.data.LoginConfig;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.model.login.LoginHelper;
import com.dalretra.g3eye.model.login.LoginHelper.LoginCallback;
import com.dalretra.g3eye.model.login.LoginHelper.LoginMessageCallback;
import com.dalretra.g3eye.model.login.LoginPara;
import com.dalretra.g3eye.util.Constants;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.util.UtilFactory;
import com.dalretra.g3eye.view.CustomedAutoCompleteAdapter;
import com.dalretra.g3eye.view.ExitCustomDialog;
import com.dalretra.g3eye.view.LoadView;
import com.dalretra.g3eye.view.PromptDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 程序登陆界面
 */
public class LoginActivity extends BaseActivity implements OnClickListener,
		IUpdataOnError {
	private View view;

	private LoadView mLoadView;
	public static final String TAG = "LoginActivity";
	/** 用户ID最大长度,最小长度 */
	public static final int MAX_USER_NAME_LENGTH = 15;
	public static final int MIN_USER_NAME_LENGTH = 11;
	/** 密码的最大长度,最小长度 */
	public static final int MAX_PWD_LENGTH = 6;
	public static final int MIN_PWD_LENGTH = 1;
	/** 忘记号密码 */
	private TextView mTextView;
	/** 登录主区域 */
	private LinearLayout mLoginLayout;
	/** 预定服务,演示 */
	private Button mBookBtn, mHelpBtn, findBtn;
	/** 视频直接登录 */
	private Button mVideoLogInBtn;
	/** 账号 密码输入框 */
	private EditText mUserNumEditText, mPwdEditText;
	/** 记住密码 复选框 */
	private CheckBox mRemPwdCB;
	/** 历史用户展示 */
	private ListView mListView;
	/** 首次出现mPassword错误 */
	public static boolean FirstErr = true;
	private static final int MAX_TIMEOUT = 50000;
	/**
	 * Last code passed to onError; the LOGIN_ERROR case only tears the login down when this is
	 * non-null.
	 */
	private String errorInfo = null;
	/**
	 * Set true by toSplashScreen; onError uses it to choose between the password prompt dialog and
	 * a plain toast.
	 */
	public static boolean fromLoginActivity = true; // LoginActivity 界面显示的判断标志
	/**
	 * Static, so sendMsg, cancelLaunch, errtip and the broadcast receiver all post to or clear the
	 * same queue.
	 */
	public static MyHandler handler; // 处理错误信息
	/**
	 * 自定义Adapter
	 */
	private CustomedAutoCompleteAdapter mAdapter = null;
	/** 用户自动补全 */
	private ArrayList<String> mArrayData = null;
	/** 操作过程中使用的界面信息 */
	protected UserInfo userInfo = null;
	/** 登陆配置文件 */
	protected LoginConfig mLoginConfig = null;
	/** 配置文件 */
	protected ConfigManager mConfiguration = null;
	/** 收藏夹配置文件 **/
	protected FavoriteConfig mFavoriteConfig = null;
	/** 标识历史用户展否现 **/
	protected boolean isHistoryexpand = false;

	private Message videoMsg;
	/**
	 * Request code for the splash screen; onActivityResult only acts on results carrying this same
	 * value.
	 */
	private int REQUEST_CODE = 0;
	// 故障诊断
	private FailureChecker failureChecker = null;
	/**
	 * Assigned the hosting tab in onActivityResult and handed the configured failure checker.
	 */
	public IFailureCheckerCallback failureCheckerCallback = null;

	private GhomeCommandControler commandControler;

	/**
	 * Selects the PROXY_ERR message: 1 to 4 each open the device check with their own text, any
	 * other value shows nothing.
	 */
	private int proxyCode = 0;

	/**
	 * When true, the LOGIN_ERROR case returns before any toast or teardown.
	 */
	private boolean isproxyErr = false;

	/**
	 * Like isproxyErr, makes the LOGIN_ERROR case return at once while true.
	 */
	private boolean isFirstRecvErr = false;

	private HttpManager manager;
	/**
	 * Static loading overlay, looked up in initUIdata and shown or hidden by setLoadingAnimation.
	 */
	public static RelativeLayout loadingLogin;

	/**
	 * Created in connectServer; cancelLaunch and cutOffLogin call it, so they expect connectServer
	 * to have run first.
	 */
	public static LoginHelper loginHelper;

	public static ChannelInfo channelInfo;
	public static ArrayList<Map<String, Object>> mList;
	private RelativeLayout pub_video;

	/**
	 * Set true after the receiver unregisters itself, so stopLogin does not unregister a second
	 * time.
	 */
	private boolean isLogin = false;

	private LoginPara loginPara;
	/**
	 * When true, a successful login broadcast skips saving credentials to the history and
	 * configuration.
	 */
	private boolean isFromFav = false;
	private PromptDialog mPromptDialog;
	/**
	 * Set by the INIT_PASSWORD message; from then on onError and LOGIN_ERROR ignore further
	 * errors.
	 */
	private boolean isGoto_INIT_PWD = false;
	/**
	 * Reset in onCreate and counted up each time the receiver opens the main screen.
	 */
	private int LogCount = 0;

	/**
	 * Non-null only while registered; both stopLogin and onReceive set it to null after
	 * unregistering, so unregisterReceiver runs at most once.
	 */
	private MyBroadcastReciver broadcastReciver;

	private DialogHandler mDialogHandler;

	private Handler mHandler;

	private Message mMsg;

	private ExitCustomDialog customDialog;

	private TextView loadingInfoTextView;

	/**
	 * Static handle to the most recently constructed instance, set in the constructor before
	 * onCreate runs.
	 */
	public static LoginActivity LoginSelf;

	public LoginActivity() {

		super();
		LoginSelf = this;

	}

	/**
	 * The user info and configuration references are read from BaseActivity after super.onCreate;
	 * initUIdata at the end needs mConfiguration, mLoginConfig and the views found above.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		userInfo = mInfo;

		mConfiguration = super.mConfiguration;
		mLoginConfig = super.mLoginConfig;
		mFavoriteConfig = super.mFavoriteConfig;

		// First reference to the command controller, taken from the application object.
		commandControler = ((BaseApplication) getApplication()).commandControler;

		manager = new HttpManager();

		// Makes this activity the data manager's error listener so login failures arrive in
		// onError; onRestart and setErrorLisener register it again.
		DataMananger.getInstance().setOnErrorListener(this);
		Log.i("111", "#########  DataMananger.getInstance().setListener(this)");

		mTextView = (TextView) findViewById(R.id.text_name_id);
		// Underlines the forgot-number link by rendering it as HTML.
		mTextView.setText(Html.fromHtml("<u>忘记号码/密码</u>"));
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mBookBtn = (Button) findViewById(R.id.bookbtn);
		mHelpBtn = (Button) findViewById(R.id.helpbtn);
		findBtn = (Button) findViewById(R.id.find_info);
		mVideoLogInBtn = (Button) findViewById(R.id.gm_login);
		mUserNumEditText = (EditText) findViewById(R.id.et_usernumber);
		mPwdEditText = (EditText) findViewById(R.id.et_passwd);
		mRemPwdCB = (CheckBox) findViewById(R.id.ch_remempassd);
		mListView = (ListView) findViewById(R.id.login_list_view);
		mListView.setScrollbarFadingEnabled(false);
		// 选择记住密码监听器
		mRemPwdCB.setOnClickListener(this);
		mLoginLayout.setOnClickListener(this);
		mBookBtn.setOnClickListener(this);
		mHelpBtn.setOnClickListener(this);
		findBtn.setOnClickListener(this);
		mVideoLogInBtn.setOnClickListener(this);
		mUserNumEditText.setOnClickListener(this);

		// Main-screen launch counter starts from zero for each new activity instance.
		this.LogCount = 0;

		// Replaces the reference taken from the application above with the singleton; loginGhome
		// and cutOffLogin use whichever is stored here last.
		commandControler = GhomeCommandControler.getInstance();

		mDialogHandler = new DialogHandler(LoginActivity.this);

		// Touching the account field hides the history list; returning false lets the field still
		// receive the touch for focus and cursor placement.
		mUserNumEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mListView.setVisibility(View.INVISIBLE);
				return false;
			}
		});

		initUIdata();

	}

	/**
	 * Obtains a message with the given code from mHandler, keeps it in mMsg and delivers it after
	 * time milliseconds.
	 */
	private void sendMessage(int what, int time) {

		mMsg = mHandler.obtainMessage(what);
		mHandler.sendMessageDelayed(mMsg, time);

	}

	/**
	 * 界面数据
	 */
	public void initUIdata() {

		// 配置文件中的数据
		String strUserID = mConfiguration.get("user");
		// Values saved by saveUserConfig or saveUserInfo2Config under the same three keys.
		String strPwd = mConfiguration.get("password");
		String strRemPwd = mConfiguration.get("remmber");

		loadingLogin = (RelativeLayout) findViewById(R.id.loading_framwork);
		mLoadView = (LoadView) findViewById(R.id.loading);
		loadingInfoTextView = (TextView) findViewById(R.id.load_info);

		Log.i(TAG, "--- initUIdata -- strUserID = " + strUserID
				+ " strRemPwd = " + strRemPwd);
		// 界面刷新
		mUserNumEditText.setText(strUserID);
		// Boolean.parseBoolean is true only for "true" in any case, so a missing or null "remmber"
		// value unticks the box and leaves the password empty even if one is stored.
		if (Boolean.parseBoolean(strRemPwd)) {
			mRemPwdCB.setChecked(true);
			mPwdEditText.setText(strPwd);
		} else {
			mRemPwdCB.setChecked(false);
			mPwdEditText.setText("");
		}
		initUserList();

	}

	/**
	 * 历史用户列表
	 */
	private void initUserList() {

		// History accounts from the login configuration; changeState reads this list's size to
		// decide whether to show it.
		mArrayData = mLoginConfig.getUserNumber();

		for (int i = 0; i < mArrayData.size(); i++) {
			Log.d(TAG, "History account:" + mArrayData.get(i));
		}
		// The adapter receives both input fields and the login configuration so a chosen row can
		// write into the fields and a deleted row can update the stored history.
		mAdapter = new CustomedAutoCompleteAdapter(this, mArrayData,
				R.layout.login_itmes, mUserNumEditText, mPwdEditText,
				mLoginConfig);

		// Deleting a history entry clears it in up to three places: the saved current-user
		// configuration, the in-memory user info, and the visible fields.
		mAdapter.setOnDelUserListener(new IOnDelUserListener() {
			public void onDelUser(String userNum) {
				// A null or empty number is ignored so nothing is cleared by accident.
				if (userNum == null || "".equals(userNum)) {
					return;
				}
				Log.i("", "-------del---" + userNum);
				// 当前登录用户
				if (userNum.equals(mConfiguration.get("user"))) {
					// The deleted account is the saved current user, so all saved keys are
					// overwritten with empty strings.
					saveUserConfig("", "", "", "");
				}

				if (userNum.equals(mInfo.getUserNumer())) {
					mInfo.setUserNumer("");
					mInfo.setPassword("");
					mInfo.setRemAutoLogin("false");
					mInfo.setRemPwd("false");

				}

				final String currentUser = mUserNumEditText.getText()
						.toString();
				// Fields are cleared only when they currently show the deleted account; another
				// account typed in stays untouched.
				if (currentUser != null && !"".equals(currentUser)) {
					if (userNum.equals(currentUser)) {
						mRemPwdCB.setChecked(false);
						mPwdEditText.setText("");
						mUserNumEditText.setText("");
					}
				}

			}
		});

		// Runs when the adapter reports a change, typically after a row is chosen: hides the list,
		// then looks up the chosen account in the stored user list.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				// 移除自动提示历史用户列表
				mListView.setVisibility(View.INVISIBLE);
				// 获取点击事件的新账号
				if (null == mArrayData || mArrayData.isEmpty()) {
					return;
				}
				String selectUser = mUserNumEditText.getText().toString();
				String selectPassword = "";
				// 填充历史用户密码
				Iterator<UserInfo> it = mLoginConfig.getUserAllList()
						.iterator();
				while (it.hasNext()) {
					UserInfo user = it.next();
					// Stops at the first stored user whose number matches the account field.
					if (user.getUserNumer().equals(selectUser)) {
						selectPassword = user.getPassword();

						String strRemPwd = user.getRemPwd();
						Log.i(TAG,
								"############### -----registerDataSetObserver--------"
										+ mUserNumEditText.getText().toString()
										+ " = remPwd =  " + strRemPwd);

						// The password is filled only if one is stored and its remember flag is
						// "true" ignoring case; otherwise the field keeps what it had, while the
						// checkbox always follows the flag.
						if (null != selectPassword
								&& !selectPassword.equalsIgnoreCase("")&& strRemPwd.equalsIgnoreCase("true")) {
							mPwdEditText.setText(selectPassword);
						}
						mRemPwdCB.setChecked(Boolean.parseBoolean(strRemPwd));
						break;
					}
				}
			}

			public void onInvalidated() {
			}
		});

	}

	/**
	 * 检测用户输入信息
	 */
	public boolean checkUserInfo() {
		// Checks the account first, so an account of wrong length shows only the account toast.
		// Example: an 11-character account with a 6-character password passes, a 10-character
		// account gets tipaccount, and an 11-character account with a 7-character password gets
		// tippassd.
		boolean isInfoPass = false;
		String strUserName = mUserNumEditText.getText().toString();
		String strPwd = mPwdEditText.getText().toString();
		int userNamelenth = strUserName.length();
		int pwdLenth = strPwd.length();
		Context context = this;
		if (userNamelenth <= MAX_USER_NAME_LENGTH
				&& userNamelenth >= MIN_USER_NAME_LENGTH) {// 用户名输入状态
			if (pwdLenth <= MAX_PWD_LENGTH && pwdLenth >= MIN_PWD_LENGTH) {
				// 判断是否订购
				if (isSubscribe()) {
					isInfoPass = true;
				}
			} else {
				Toast.makeText(LoginActivity.this, R.string.tippassd,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Tools.getInstance().toast(context, R.string.tipaccount);
		}
		return isInfoPass;
	}

	private boolean isSubscribe() {
		boolean pass = false;
		// the subscription result is computed but not used; the check always passes
		checkSubscrible();
		String text = "true";

		// "true" passes; any other non-empty text opens the subscription screen with that text; an
		// empty text shows the check_Sub toast.
		if ("true".equalsIgnoreCase(text)) {
			pass = true;
		} else if (!"".equals(text)) {
			toG3SubscribeActivity(text);
		} else {
			Tools.getInstance().toast(this, R.string.check_Sub);
		}

		return pass;
	}

	/**
	 * 检查是否订购
	 */
	@SuppressWarnings("static-access")
	private String checkSubscrible() {
		// Reads the stored subscription return code into the shared Resource.retcode and maps it
		// to a status text.
		String retcode = null;
		if (mConfiguration != null) {
			retcode = mConfiguration.get("subscribe_retcode");
		}
		// A null or blank stored value keeps the previous Resource.retcode; a non-numeric value
		// makes Integer.parseInt throw NumberFormatException.
		if (retcode != null && !"".equals(retcode.trim())) {
			Resource.retcode = Integer.parseInt(retcode);
		}
		String text = "";
		// Code 0 gives "true", 100 and 1004 give an empty text, each other listed code gives its
		// string resource, and any unlisted code also leaves the text empty.
		if (Resource.retcode == 0) {
			text = "true";
		} else if (Resource.retcode == 100) {
			text = "";
		} else if (Resource.retcode == 213) {
			text = this.getString(R.string.service_lock);
		} else if (Resource.retcode == 1001) {
			text = this.getString(R.string.psw_invalid);
		} else if (Resource.retcode == 1002) {
			text = this.getString(R.string.login_invalid);
		} else if (Resource.retcode == 1003) {
			text = this.getString(R.string.user_not_exist);
		} else if (Resource.retcode == 1004) {
			text = "";
		} else if (Resource.retcode == 1005) {
			text = this.getString(R.string.user_not_sub);
		} else if (Resource.retcode == 1006) {
			text = this.getString(R.string.service_pause);
		} else if (Resource.retcode == 1007) {
			text = this.getString(R.string.service_stop);
		} else if (Resource.retcode == 1012) {
			text = this.getString(R.string.must_sub);
			Log.i("", "--------------------------------1021----------------------------------");
		}
		return text;
	}

	/**
	 * Opens the subscription screen, passing fromSetting as "false" and the status text to show.
	 */
	private void toG3SubscribeActivity(String text) {
		Intent mIntent = new Intent();
		mIntent.setClass(this, G3Subscribe.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("fromSetting", "false");
		mBundle.putString("text", text);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}

	/**
	 * 启动登录程序
	 */
	private void connectServer() {

		// The helper gets the configuration, parameters and user info before loginStart, and
		// cutOffLogin(false) clears any earlier cut-off so the new attempt can proceed.
		loginHelper = UtilFactory.createLoginHelper(LoginActivity.this);
		loginHelper.setConfiguration(mConfiguration);
		loginHelper.setLoginPara(loginPara);
		loginHelper.setUserInfo(mInfo);
		loginHelper.cutOffLogin(false);

		loginHelper.setLoginMessage(new LoginMessageCallback() {

			@Override
			public void okMsg(Msg msg) {

			}

			@Override
			public void ErrMsg(Msg msg) {
				// Error message ids go straight to the shared handler with no delay, so codes such
				// as PASSWORD_ERR or LOGIN_NET_ERR are handled by MyHandler.
				sendMsg(msg.getMsgId(), 0);
			}
		});
		loginHelper.setLoginCallback(new LoginCallback() {

			@Override
			public void startLogin(LoginPara loginPara) {

				Log.i("LoginActivity", "################# setLoginCallback 0");

				// Stores the parameters the helper produced so later code sees the same values,
				// then starts the ghome login with them.
				LoginActivity.this.loginPara = loginPara;
				loginGhome(loginPara);

				Log.i("LoginActivity", "################# setLoginCallback 1");
			}

		});
		Log.d(TAG, "################# OK  >>>>>> connectServer");
		loginHelper.loginStart();
		Log.i("", "################# setLoginCallback 2");

	}

	/**
	 * Asks the singleton controller for the video source and only logs when the call reports
	 * false.
	 */
	public void sendVideoSourceMsg() {

		if (!GhomeCommandControler.getInstance().videoSourceControl()) {

			Log.e("", "------------get video source failed, return false");
		}

	}

	/**
	 * Initialises the command controller with the login parameters and the phone number stored in
	 * configuration.
	 */
	private void loginGhome(LoginPara loginPara) {
		Log.i("111","################### ---apnType=" + loginPara.getApnType());

		String phonenum = mConfiguration.get("phoneNumber");

		Log.i("111", "loginGhome 0 dns=" + loginPara.getDns() + ";userNumer"
				+ loginPara.getUserNumer() + ";domain=" + loginPara.getDomain()
				+ ";apnName=" + loginPara.getApnType()
				+ ";useProxy=" + loginPara.getUseProxy()
				+ ";proxyAdd=" + loginPara.getProxyAdd() + ";proxyPort="
				+ loginPara.getProxyPort() + ";wifiState="
				+ loginPara.getWifiState() + ";phonenum=" + phonenum);

		// Without a stored phone number the controller is not initialised at all.
		if (phonenum == null || "".equals(phonenum))
			return;
		Log.i("111","loginGhome 1");
		if (commandControler != null) {
			Log.i("111","################ loginGhome 1");
			commandControler.init(loginPara.getDns(), loginPara.getUserNumer(),
					loginPara.getDomain(), loginPara.getApnType(),
					loginPara.getPwd(), loginPara.getUseProxy(),
					loginPara.getProxyAdd(), loginPara.getProxyPort(),
					loginPara.getWifiState(), phonenum);
			Log.i("111","################ loginGhome 2");
		}

	}

	/**
	 * 注册登录广播接收器
	 */
	private void registerLogin() {
		// Listens for the same action string that onReceive checks before treating the broadcast
		// as a login result.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.login");

		broadcastReciver = new MyBroadcastReciver();

		if (broadcastReciver != null) {
			Log.d(TAG, "################# OK  >>>>>> registerLogin ~");
			registerReceiver(broadcastReciver, intentFilter);
		}
		Log.d(TAG, "################# OK  >>>>>> registerLogin OK~");
	}

	@Override
	public void onClick(View v) {
		// Every click re-enables the one-time password error prompt.
		FirstErr = true;
		switch (v.getId()) {
		case R.id.login_layout:
			// Tapping the background area hides both the keyboard and the history list.
			hideInput(v);
			hideOrShowView(mListView, false);
			break;
		case R.id.bookbtn:
			toSubscribeActivity();
			break;
		case R.id.ch_remempassd:
			hideInput(v);
			break;
		case R.id.et_usernumber:
			changeState();
			break;
		case R.id.gm_login:
			hideInput(v);

			// Valid input is kept in memory only (configuration is written after a successful
			// broadcast), with the remember flag taken from the checkbox, before the splash screen
			// is opened.
			if (checkUserInfo()) {// 用户输入信息合法性
				saveUserState(mUserNumEditText.getText().toString(),
						mPwdEditText.getText().toString(),
						mRemPwdCB.isChecked() ? "true" : "false", "false");
				mInfo.setPassword(mPwdEditText.getText().toString());
				mInfo.setUserNumer(mUserNumEditText.getText().toString());

				toSplashScreen();

			}

			break;
		case R.id.helpbtn:
			toHelpActivity();
			break;
		case R.id.find_info:
			toFindActivity();
			break;

		default:
			break;
		}

	}

	/**
	 * Shows the list only when it is hidden and history exists; with an empty history every tap
	 * hides it.
	 */
	private void changeState() {
		hideInput(mUserNumEditText);
		if (!isHistoryexpand && mArrayData.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			// The adapter is attached at the moment the list is first shown.
			mListView.setAdapter(mAdapter);
			isHistoryexpand = true;
		} else {
			mListView.setVisibility(View.INVISIBLE);
			isHistoryexpand = false;
		}
	}

	// 订购入口
	public void toSubscribeActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SubscribeActivity.class);
		startActivity(intent);

	}

	// 演示入口
	public void toHelpActivity() {
		Intent intent = new Intent();
		intent.setClass(this, G3EyeHelpMainActivity.class);
		startActivity(intent);
	}

	// 查找设备
	public void toFindActivity() {
		Intent intent = new Intent();
		intent.setClass(this, G3EyeFindMainActivity.class);
		startActivity(intent);
	}

	/**
	 * Uses the hosting tab as the intent context, so LoginTab.instance must be set; the result
	 * returns to onActivityResult with REQUEST_CODE.
	 */
	public void toSplashScreen() {
		Intent mintent = new Intent();
		mintent.putExtra("isFromFav", false);
		mintent.setClass(LoginTab.instance, SplashScreen.class);
		startActivityForResult(mintent, REQUEST_CODE);
		LoginActivity.fromLoginActivity = true;
		// Applied right after starting the activity so the splash screen slides up from the
		// bottom.
		overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.slide_static);
	}

	/**
	 * 登陆故障处理回调接口
	 */
	@SuppressLint("ParserError")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult-->requestCode=" + requestCode + ";resultCode="
				+ resultCode);
		// Result code 0 is Activity.RESULT_CANCELED, so only cancelled splash results with data
		// are examined for a failure reason.
		if (requestCode == REQUEST_CODE && resultCode == 0 && data != null) {

			Bundle bundle = data.getExtras();

			if (bundle != null) {
				int errorCode = bundle.getInt(Constants.CONNECT_DEVICE_FALIED_KEY);
				Log.d(TAG, "onActivityResult--->errorCode=" + errorCode);
				// Each listed connection failure starts the same failure check; any other code is
				// ignored.
				switch (errorCode) {
				case Constants.CONNECT_DEVICE_LOGIN_ERROR:
				case Constants.CONNECT_DEVICE_INIT_PASSWORD:
				case Constants.CONNECT_DEVICE_LOGIN_TIMEOUT:
				case Constants.CONNECT_DEVICE_PROXY_ERR:
				case Constants.CONNECT_DEVICE_OTHER_ERROR:
				case Constants.CONNECT_DEVICE_NO_AUTHORITY:
				case Constants.CONNECT_DEVICE_NETWORK_ERROR:
					// The extra says whether the device is off, so it is inverted before being
					// passed as the on state: true here means setDeviceOnState(false).
					boolean deviceOnOff = bundle.getBoolean(Constants.DEVICE_IS_OFF);
					failureChecker = FailureChecker.getInstance();
					failureChecker.setConfiguration(mConfiguration);
					failureChecker.setDeviceOnState(!deviceOnOff);
					failureChecker.setUserInfo(userInfo);
					failureChecker.setGhomeCommandControler(mGhomeCommandControler);
					failureCheckerCallback = LoginTab.instance;
					Log.d(TAG,
							"onActivityResult--->failureCheckerCallback is null??"
									+ String.valueOf(failureCheckerCallback == null));
					if (failureCheckerCallback != null) {
						failureCheckerCallback.onFailureChecker(failureChecker);
					}
					break;
				}
			}
		}
	}

	/**
	 * 存储用户的信息
	 */
	private void saveUserState(String userNum, String password, String remNum,
			String autoLogin) {
		Log.i("111", "strRemPwd()-------userNum=" + userNum
				+ "-remNum=" + remNum + "-autoLogin=" + autoLogin);
		mInfo.setUserNumer(userNum);// 保存用户号码
		mInfo.setPassword(password);// :设置用户密码
		mInfo.setRemPwd(remNum);
		mInfo.setDeviceName(mFavoriteConfig.getDeviceNameByUserNumber(userNum));

	}

	/**
	 * Writes the three login keys and commits once after all three, so they are persisted
	 * together.
	 */
	private void saveUserConfig(String userNum, String password, String remNum,
			String autoLogin) {
		if (mConfiguration != null) {
			mConfiguration.save("user", userNum);
			mConfiguration.save("password", password);
			mConfiguration.save("remmber", remNum);
			mConfiguration.commit();
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideInput(View v) {
		// Hides the soft keyboard attached to the window of the given view.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void showInput() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so it shows the keyboard only when it is
		// currently hidden.
		im.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideOrShowView(View v, boolean isBoolean) {
		v.setVisibility(isBoolean ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Writes the same keys as saveUserConfig; called after a successful login broadcast.
	 */
	private void saveUserInfo2Config(String userNum, String password,
			String remNum) {
		if (mConfiguration != null) {
			mConfiguration.save("user", userNum);
			mConfiguration.save("password", password);
			mConfiguration.save("remmber", remNum);
			mConfiguration.commit();
		}
	}

	/**
	 * Lets other code make this activity the data manager's error listener again.
	 */
	public void setErrorLisener() {
		Log.v(TAG, "########## >>>>>>>>>>>>   setErrorLisener");
		DataMananger.getInstance().setOnErrorListener(this);
	}

	/**
	 * 显示退出提示
	 */
	private boolean exit() {

		Log.i(TAG, "--------------exit  show ExitDialog----------");
		showExitDialog();
		return false;
	}

	/**
	 * Yes finishes this activity; No only dismisses the dialog.
	 */
	private void showExitDialog() {
		customDialog = new ExitCustomDialog(this, "", getString(R.string.exit_tips), false);

		customDialog.setYesListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "--------------exit  show ExitDialog----------");
				LoginActivity.this.finish();

			}
		});

		customDialog.setNoListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();

			}
		});

		customDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For the back key the && short-circuits, so super.onKeyDown is not called and false is
		// returned; other keys go to the default handling.
		boolean bool = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.v(TAG,"---------------------------------------------------onKeyDown-");
			bool = false;
		}
		return bool && super.onKeyDown(keyCode, event);

	}

	/**
	 * 取消登陆登陆
	 */
	public void cancelLaunch() {

		// Order matters: the controller is uninitialised, the pending timeout removed and the
		// reconnect flag cleared before the helper is cut off and the activity finishes; handler
		// and loginHelper must already be set.
		Log.i(TAG, "---XXX-HomeCtrol_UnInit-cancelLaunch");
		GhomeCommandControler.getInstance().unInit();// ghome解注册
		handler.removeMessages(MyHandler.LOGIN_TIMEOUT);
		DataMananger.getInstance().getReconnectState().setLogin(false);
		loginHelper.cutOffLogin(true);
		this.finish();
	}

	/**
	 * 停止显示界面
	 */
	public void stopLogin(boolean isLogin) {
		// The check reads the field this.isLogin, not the parameter of the same name, so the
		// receiver is unregistered only if no broadcast has already done so.
		if (broadcastReciver != null) {
			if (!this.isLogin) {
				unregisterReceiver(broadcastReciver);
				broadcastReciver = null;
			}

		}

	}

	/**
	 * Builds a plain message with the given code and posts it to the shared handler after
	 * delayTime milliseconds.
	 */
	private void sendMsg(int what, int delayTime) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessageDelayed(msg, delayTime);
	}

	private void setLoadingAnimation(boolean bool) {
		if (bool) {
			Log.v(TAG, "######### setLoadingAnimation  True");
			// Background alpha 170 out of 255 makes the overlay about two-thirds opaque while the
			// loading view animates.
			loadingLogin.getBackground().setAlpha(170);
			loadingLogin.setVisibility(View.VISIBLE);
			Log.v(TAG, "######### setLoadingAnimation  True 1");
			loadingInfoTextView.setText("正在查询，请稍等...");
			Log.v(TAG, "######### setLoadingAnimation  True 2");
			mLoadView.Start();
		} else {
			Log.v(TAG, "######### setLoadingAnimation  False");
			loadingLogin.setVisibility(View.INVISIBLE);
			Log.v(TAG, "######### setLoadingAnimation  False 1");
			mLoadView.stop();
		}
	}

	/**
	 * Handles login progress and failure codes; the error cases cancel the progress dialog, drop
	 * the queued LOGIN_TIMEOUT and uninitialise the controller before giving feedback.
	 */
	class MyHandler extends Handler {
		static final int LOGIN_ERROR = 2;// 登录错误
		static final int INIT_PASSWORD = 3;
		public static final int LOGIN_TIMEOUT = 4;
		static final int HIDE_BACK = 5;
		static final int PROXY_ERR = 6;
		public static final int LOCK_PASSWORD = 7;
		static final int PASSWORD_ERR = 8;
		static final int SHOW_LOG_DIALOG = 9;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_BACK:
				 Log.i(TAG, "#########################  ---HIDE_BACK");
				break;
			case SHOW_LOG_DIALOG:
				Log.i(TAG, "########   showProgressDialog");

				mDialogHandler
						.showLogDialogwithListener(new OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {

								// Key code 4 is KeyEvent.KEYCODE_BACK; pressing it while the
								// progress dialog shows cancels the whole launch.
								if (4 == keyCode) {
									if (event.getAction() == KeyEvent.ACTION_DOWN) {

										Log.i(TAG, "KEYCODE_BACK cancelLaunch");
										cancelLaunch();
										return false;
									}

								}
								return false;
							}
						});

				Log.i(TAG, "########   showProgressDialog OK ");

				break;
			case LOGIN_ERROR:
				Log.i("PPP", "########  ---XXX-HomeCtrol_UnInit-LOGIN_ERROR");

				// These early returns skip the toast and also the super.handleMessage call at the
				// end.
				if (isproxyErr) {
					return;
				}
				if (isFirstRecvErr) {
					return;
				} else if (isGoto_INIT_PWD) {
					return;
				}

				// Only a login that actually reported an error through onError is torn down; the
				// network failure toast is shown either way.
				if (errorInfo != null) {
					DataMananger.isHandlerLoginUI = false;
					mDialogHandler.cancelProgressDialog(0);
					cutOffLogin();
					handler.removeMessages(LOGIN_TIMEOUT);
				}
				Toast.makeText(LoginActivity.this, R.string.netfailed,
						Toast.LENGTH_LONG).show();
				break;
			case INIT_PASSWORD:
				// Setting the flag first makes onError and LOGIN_ERROR ignore errors while the
				// password setup screen opens and this one finishes.
				isGoto_INIT_PWD = true;
				handler.removeMessages(LOGIN_TIMEOUT);
				Intent mIntent = new Intent(LoginActivity.this,
						InitPwdActivity.class);
				startActivity(mIntent);
				finish();
				break;
			case LOGIN_TIMEOUT:
				Log.i(TAG, "########  ---XXX-HomeCtrol_UnInit-LOGIN_TIMEOUT");
				// Removes any further queued timeouts so a second one does not repeat the toast.
				handler.removeMessages(LOGIN_TIMEOUT);
				mDialogHandler.cancelProgressDialog(0);
				Toast.makeText(LoginActivity.this, R.string.load_timeout,
						Toast.LENGTH_LONG).show();
				break;
			case LOCK_PASSWORD:
				Log.i(TAG, "########  ---LOCK_PASSWORD");
				errtip(R.string.err213);
				break;
			case PROXY_ERR:
				Log.i(TAG, "########  ----147--proxy-err");
				switch (proxyCode) {
				case 1:
					errtip(R.string.proxy_err_1);
					break;
				case 2:
					errtip(R.string.proxy_err_2);
					break;
				case 3:
					errtip(R.string.proxy_err_3);
					break;
				case 4:
					errtip(R.string.proxy_err_4);
					break;
				}
				break;
			// Uses a code defined by LoginHelper; Java rejects duplicate case values, so it cannot
			// equal one of the constants above.
			case LoginHelper.LoginErrInfo.LOGIN_NET_ERR:
				Log.i(TAG, "########  ---LOGIN_NET_ERR");
				handler.removeMessages(LOGIN_TIMEOUT);
				mDialogHandler.cancelProgressDialog(0);
				Log.i("111", "####################### check Device");
				LoginActivity.this.cutOffLogin();
				Toast.makeText(LoginActivity.this, R.string.netfailed,
						Toast.LENGTH_LONG).show();
				break;
			case PASSWORD_ERR:

				// Only the first password error of a click reacts: it focuses the password field,
				// toggles the keyboard on, tears down the login and shows the account error toast.
				if (LoginActivity.FirstErr) {

					LoginActivity.FirstErr = false;
					Log.i(TAG, "#################  》》》》》handler  PASSWORD_ERR");
					mPwdEditText.setFocusable(true);
					mPwdEditText.requestFocus();
					mPwdEditText.setFocusableInTouchMode(true);
					showInput();

					DataMananger.isHandlerLoginUI = false;
					mDialogHandler.cancelProgressDialog(0);
					cutOffLogin();// ghome解注册
					handler.removeMessages(LOGIN_TIMEOUT);
					Toast.makeText(LoginActivity.this,
							R.string.err_account, Toast.LENGTH_SHORT).show();

				}

				break;

			default:
				Log.i(TAG, "########  ---default");
				break;
			}
			// Runs after every case that breaks normally.
			super.handleMessage(msg);
		}

		/**
		 * Shared by the proxy and lock cases: stops the timeout, closes the progress dialog,
		 * uninitialises the controller and opens the device check screen.
		 */
		private void errtip(int err) {
			handler.removeMessages(LOGIN_TIMEOUT);
			mDialogHandler.cancelProgressDialog(0);
			cutOffLogin();// ghome解注册
			Intent mIntent = new Intent(LoginActivity.this, DeviceCheck.class);
			startActivity(mIntent);
		}
	}

	/**
	 * Uninitialises the command controller, marks the helper as cut off and clears the reconnect
	 * state's login flag; loginHelper must have been created by connectServer.
	 */
	private void cutOffLogin() {
		Log.i(TAG, "---XXX-HomeCtrol_UnInit-cutOffLogin");
		commandControler.unInit();
		loginHelper.cutOffLogin(true);
		DataMananger.getInstance().getReconnectState().setLogin(false);

	}


	/**
	 * On Yes, moves focus to the password field and toggles the keyboard so the user can retype
	 * it.
	 */
	private void showPromptDialog() {

		mPromptDialog = new PromptDialog(this, "", getString(R.string.err_account));
		mPromptDialog.setYesListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPwdEditText.setFocusable(true);
				mPwdEditText.requestFocus();
				mPwdEditText.setFocusableInTouchMode(true);
				showInput();

			}
		});

		mPromptDialog.show();

	}

	@Override
	public void onError(String cmdCode) {
		Log.i(TAG, "########################## onError：" + cmdCode);
		// Recorded before the INIT check so the LOGIN_ERROR case can tell that an error arrived.
		errorInfo = cmdCode;
		if (isGoto_INIT_PWD) {
			return;
		}
		if (cmdCode.equalsIgnoreCase("PASSWORD_ERR")) {
			Log.i(TAG, "########################## cmdCode == PASSWORD_ERR");
			// Only the first password error since the last click is shown: a dialog while on the
			// login screen, otherwise a toast.
			if (LoginActivity.FirstErr) {

				LoginActivity.FirstErr = false;

				Log.i(TAG, "#################  》》》》》 PASSWORD_ERR");

				if (LoginActivity.fromLoginActivity) {
					showPromptDialog();
				} else {
					Toast.makeText(this, R.string.err_account, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (cmdCode.equalsIgnoreCase("PROXY_ERR")) {
			Log.i(TAG, "########################## cmdCode==IOP_NETERR_PROXY_ERROR");
			Toast.makeText(this, R.string.netfailed, Toast.LENGTH_LONG)
					.show();
			return;
		} else if (cmdCode.equalsIgnoreCase("NO_AUTHORITY")) {
			Log.i(TAG, "########################## cmdCode==IOP_NETERR_PROXY_ERROR");
			return;
		} else if (cmdCode.equalsIgnoreCase("AUTHORIZE_DATA_FALIED")) {
			Log.i(TAG, "########################## cmdCode==OK");
			Toast.makeText(this, R.string.authorize_data_falied,
					Toast.LENGTH_LONG).show();
			return;

		} else if (cmdCode.equalsIgnoreCase("LOGIN_TIMEOUT")) {
			Log.i(TAG, "########################## cmdCode==OK");
			Toast.makeText(this, R.string.load_timeout, Toast.LENGTH_LONG)
					.show();
			return;

		} else if (cmdCode.equalsIgnoreCase("操作成功")) {
			Log.i(TAG, "########################## cmdCode==OK");
			return;

		} else if (!fromLoginActivity) {
			Toast.makeText(this, R.string.netfailed, Toast.LENGTH_LONG).show();
		}

		Log.i(TAG, "########################## cmdCode==LOGIN_ERROR");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "----------onConfigurationChanged----------");
		// Inserts accelerometer_rotation = 0 into the system settings, which turns off automatic
		// screen rotation; any exception is swallowed so the configuration change still reaches
		// super.
		try {
			ContentValues values = new ContentValues();

			ContentResolver resolver = getContentResolver();

			Uri settingsUri = Uri.parse("content://settings/system");

			values.put(Settings.System.NAME, "accelerometer_rotation");

			values.put(Settings.System.VALUE, "" + 0);

			resolver.insert(settingsUri, values);

		} catch (Exception e) {
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Registered by registerLogin; removes itself after the first broadcast that carries both an
	 * action and an info string.
	 */
	class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "######################## -----MyBroadcastReciver---------");
			String action = intent.getAction();
			String info = intent.getStringExtra("info");

			Log.i(TAG, "######################## -----MyBroadcastReciver---------"
					+ action + info);

			if ((action != null) && (info != null)) {
				Log.i(TAG, "######################## -----action: " + action
						+ "-----info" + info);
				// The info text must match the landing_success string resource, ignoring case, to
				// count as a successful login.
				if (action.equals("cn.abel.action.login")
						&& info.equalsIgnoreCase(LoginActivity.this
								.getString(R.string.landing_success))) {
					Log.i(TAG, "######################## -----MyBroadcastReciver------2");
					DataMananger.isHandlerLoginUI = true;
					Log.i(TAG, "######################## -----MyBroadcastReciver------3");
					Log.d(TAG, "######## mInfo.getUserNumer() = "
							+ LoginActivity.this.mInfo.getUserNumer()
							+ " mInfo.getRemPwd() = "
							+ LoginActivity.this.mInfo.getRemPwd());

					// Waits 500 ms, then opens the main screen only while MainActivity.FLAG is set
					// and clears it, so repeated broadcasts open it once.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if(MainActivity.FLAG){
								LogCount++;
								Log.i(TAG, "######################## -----cancelProgressDialog--------1");
								mDialogHandler.cancelProgressDialog(0);
								Log.i(TAG, "######################## -----cancelProgressDialog--------2");
								Intent mIntent = new Intent(LoginActivity.this,
										MainActivity.class);
								Log.i(TAG, "######################## -----cancelProgressDialog--------3");
								startActivity(mIntent);
								MainActivity.FLAG=false;
								Log.i(TAG, "######################## -----cancelProgressDialog.finish()---------");
							}
						}
					}, 500);
					

					String strPwd = "";

					// The password is saved only when the remember flag is "true"; otherwise an
					// empty string is stored with the account.
					if (Boolean.parseBoolean(LoginActivity.this.mInfo
							.getRemPwd())) {
						strPwd = mInfo.getPassword();
					}
					// Logins not started from favourites save the account both to the history list
					// and to the current-user keys.
					if (!isFromFav) {
						mLoginConfig.saveUserInfo(
								LoginActivity.this.mInfo.getUserNumer(), strPwd,
								LoginActivity.this.mInfo.getRemPwd(), "false");
						saveUserInfo2Config(LoginActivity.this.mInfo
								.getUserNumer(), strPwd, LoginActivity.this.mInfo
								.getRemPwd());
					}
				}

				// Any broadcast with an action and info, successful or not, unregisters the
				// receiver, clears the queued LOGIN_TIMEOUT (code 4) and sets isLogin.
				if (broadcastReciver != null) {
					Log.i(TAG, "######################## -----unregisterReceiver---------");
					unregisterReceiver(broadcastReciver);
					broadcastReciver = null;
					handler.removeMessages(4);
					isLogin = true;
					Log.i(TAG, "######################## -----unregisterReceiver---------OK");
				}
			} else {
				Log.i(TAG, "######################## -----MyBroadcastReciver------1");
			}

		}

	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart().....");
		super.onStart();

	}

	@Override
	protected void onRestart() {
		Log.d(TAG, "onReStart().....");
		// Restores this activity as the data manager's error listener each time it comes back from
		// being stopped.
		DataMananger.getInstance().setOnErrorListener(this);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "loginActivity onPause.....");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "loginActivity onStop.....");
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		Log.i(TAG, "onDestory()-1");

		super.onDestroy();

		Log.i(TAG, "onDestory()-2");
	}

}
