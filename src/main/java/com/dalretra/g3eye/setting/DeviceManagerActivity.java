/*
 * Runs the device settings screen: it shows the account and device name, the online user count and
 * permission, the armed or disarmed status, and the device owner's phone number with its
 * authorized users, and it opens other settings screens from its buttons. Owner and authorization
 * data reach authorizedHandler as messages keyed on arg1, either from DeviceAuthoriztionHandler's
 * query or from loadDeviceAuthorizeDataFromCache, which reads the application's cached device.
 * DataMananger callbacks (onUpdata, onErrorInfo) are turned into messages for two handlers:
 * UIhandle for the online count, security status, proxy errors and error toasts, and
 * UIAdvanceHandler for query results. Each handler first passes every message to the reconnect
 * helper. Static fields (DeviceInstance, ihandle, advanceHandler, mProDialog, cancelQuery) carry
 * state across instances, and onCreate must create the handlers before anything posts to them.
 */
package com.dalretra.g3eye.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.g3eye.activity.AlterImageSize;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.app.interfaces.IUpdataListener;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.reconnect.ReconnectHelper;
import com.dalretra.g3eye.reconnect.ReconnectTip;
import com.dalretra.g3eye.setting.adapter.CustomAdapter;
import com.dalretra.g3eye.util.DensityUtil;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.view.CustomProgressDialog;
import com.dalretra.g3eye.view.ExitCustomDialog;
import com.dalretra.g3eye.view.ViewManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 设备管理
 */

@SuppressLint("ParserError")
public class DeviceManagerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IUpdataError, IUpdataListener {
	/**
	 * Used as the log tag, as the page-flag owner passed to ViewManager, and as the extra key
	 * under which username is handed to AlterImageSize.
	 */
	public static String TAG = "DeviceManagerActivity";
	/**
	 * Points at the live instance: set by the constructor and onStart, cleared by release, and
	 * checked by onDestroy before the shared dialog is dropped.
	 */
	public static DeviceManagerActivity DeviceInstance = null;
	/**
	 * Holds the user number only when a device picture file exists, otherwise "", and is forwarded
	 * to the picture screen.
	 */
	String username = "";
	private ImageButton imagebutton_authorized = null;

	private UserInfo userInfo;
	protected ConfigManager mConfiguration = null;
	private ViewStub viewStub = null;

	/**
	 * Static so the static sendMsg(int, Object) can reach it; it is null until onCreate runs, so
	 * nothing may post through it before then.
	 */
	private static UIhandle ihandle;
	private DensityUtil density = null;

	/** 背景图 **/
	static FrameLayout layoutview;
	/** 视频标签项图层 **/
	private LinearLayout video_lable_layout;
	private LinearLayout record_setting_layout;
	private LinearLayout device_detect_layout;
	private AlarmSetting alarmSettingLyouat;
	private RecordSetting recordSetting;
	private DeviceDetect deviceDetect;
	private View viewChild;
	private boolean isRecordClick = false;
	private boolean isSaving = false;
	private Button backBtn;
	private Button advanceBtn;
	private ReconnectTip reconnectTip;
	private LinearLayout advanceLayout;
	private Button safeBtn;
	private Button modifyPwdBtn;
	private Button releaseAuthorityBtn;
	private TextView securityInfo;
	private TextView textView_deviceHomePhone;
	private TextView textView_AuthorizeUsers;
	private TextView onlinenum_lableTextView;
	private TextView textView_image6_segmentation;
	private TextView textView_HomePhoneTitle;
	/**
	 * Format string filled with userCount when the UI_UPDATA message is handled.
	 */
	private String onlinenum_lables;
	private String authority_lables;
	private Button btn_authority_lable_id;
	private Button deviceDetectBack;
	/**
	 * Refreshed from DataMananger on each UI_UPDATA message; authority decides whether the
	 * release-permission button is shown.
	 */
	private int userCount;
	private String authority;

	private ImageView device_image;
	/**
	 * Reset to false by release; nothing else here sets it.
	 */
	public static boolean deviceSettingIsReLoad = false;

	/**
	 * Static copy of the owner's number as seen by this user: the configured "phoneNumber" when
	 * the current user owns the device, "" in every other branch of authorizedHandler.
	 */
	public static String deviceHome = "";
	/**
	 * Full-width, 1-pixel-high params reused by setAuthorizedItemMargin for the separator view.
	 */
	RelativeLayout.LayoutParams lp = null;

	private BaseApplication baseApplication = null;

	/**
	 * Created in onCreate, then released and nulled in release so it does not outlive the screen.
	 */
	public DeviceAuthoriztionHandler anthorizeUserHandler = null;
	/**
	 * Taken from the application object and used only to send the release-permission command;
	 * ClickItem uses commandControler, the singleton, instead.
	 */
	private GhomeCommandControler mCommandControler; // 传递数据指令包

	/**
	 * Read from the intent extra "QUERY_AUTHORIZE_DATA" (default true); false makes onCreate use
	 * the cached authorization data instead of a new query.
	 */
	public boolean isQueryAuthorizeData = true;

	public static UIAdvanceHandler advanceHandler;
	public GhomeCommandControler commandControler;
	public ExitCustomDialog cancelDialog;
	/**
	 * Static shared waiting dialog: replaced by each waittingDialog call and set to null in
	 * onDestroy only when this instance is current.
	 */
	public static CustomProgressDialog mProDialog;

	/**
	 * Registering in the constructor makes DeviceInstance usable before onCreate has run.
	 */
	public DeviceManagerActivity() {

		DeviceInstance = this;

	}

	/**
	 * Turns authorization results into UI state by arg1 code. Codes 0 and -1 to -4 come with the
	 * progress dialog (0 shows it, the rest dismiss it), while -5 to -7 come from the cache path
	 * and leave it untouched. When the device has no owner ("0") or the owner matches the
	 * configured "phoneNumber", the authorization section is revealed and its button wired;
	 * otherwise only the owner number is shown.
	 */
	@SuppressLint("ParserError")
	private Handler authorizedHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) { // 错误信息
			// Failed update: the owner line and separator are hidden and deviceHome is cleared.
			case -1: // 更新数据失败
				textView_deviceHomePhone.setVisibility(View.INVISIBLE);
				textView_image6_segmentation.setVisibility(View.GONE);
				deviceHome = "";
				progressDialog.setMessage("更新数据失败,请检查网络是否正常...");
				progressDialog.dismiss();
				break;
			// The current user has not saved this device, so there is no owner to show.
			case -2: // 当前用户没有收藏该设备
				textView_deviceHomePhone.setVisibility(View.INVISIBLE);
				textView_image6_segmentation.setVisibility(View.GONE);
				deviceHome = "";
				progressDialog.setMessage("当前用户没有收藏该设备...");
				progressDialog.dismiss();
				break;
			case -3: // 当前的收藏信息获取主人手机号码成功
				// "0" means no owner has been set: the line shows "none" and the authorization
				// section still appears so the user can pick a mode.
				if (baseApplication.userLoginDevice.getDeviceHome()
						.equals("0")) {
					textView_deviceHomePhone.setVisibility(View.VISIBLE);
					textView_deviceHomePhone.setText(String.format(
							getString(R.string.device_home_number), "无"));
					textView_image6_segmentation.setVisibility(View.VISIBLE);
					setAuthorizedItemMargin();
					// The first VISIBLE call inflates the ViewStub; the authorized-users text and
					// btn_authorized_id can be found only after this, which is why the listener is
					// set afterwards.
					viewStub.setVisibility(View.VISIBLE);
					deviceHome = "";
					setAuthorizedModeClickListener();
					progressDialog.setMessage("该设备还未设置主人...");
					progressDialog.dismiss();
				} else if (baseApplication.userLoginDevice.getDeviceHome()
						.equals(mConfiguration.get("phoneNumber"))) {
					Log.i(TAG,
							"get the home num of device:"
									+ baseApplication.userLoginDevice
											.getDeviceHome());

					textView_image6_segmentation.setVisibility(View.VISIBLE);
					setAuthorizedItemMargin();
					viewStub.setVisibility(View.VISIBLE);
					textView_AuthorizeUsers = (TextView) DeviceManagerActivity.this
							.findViewById(R.id.textView_AuthorizeUsers);
					// Null or "0" counts as no authorized users, so the text keeps its layout
					// default.
					if (baseApplication.userLoginDevice.getAuthorizeUserStr() != null
							&& !baseApplication.userLoginDevice
									.getAuthorizeUserStr().equals("0")) {
						textView_AuthorizeUsers
								.setText(baseApplication.userLoginDevice
										.getAuthorizeUserStr());
					}
					deviceHome = mConfiguration
							.get("phoneNumber");
					setAuthorizedModeClickListener();
					textView_deviceHomePhone.setVisibility(View.VISIBLE);
					progressDialog.dismiss();
					textView_deviceHomePhone.setText(String.format(
							getString(R.string.device_home_number),
							baseApplication.userLoginDevice.getDeviceHome()));
				} else {
					textView_deviceHomePhone.setText(String.format(
							getString(R.string.device_home_number),
							baseApplication.userLoginDevice.getDeviceHome()));
					textView_deviceHomePhone.setVisibility(View.VISIBLE);
					textView_image6_segmentation.setVisibility(View.GONE);
					progressDialog.setMessage("更新数据完毕...");
					progressDialog.dismiss();
				}
				break;
			case -4: // 无设备信息返回
				textView_deviceHomePhone.setVisibility(View.INVISIBLE);
				textView_image6_segmentation.setVisibility(View.GONE);
				deviceHome = "";
				progressDialog.setMessage("无设备信息返回...");
				progressDialog.dismiss();
				break;
			// Reached only from the cache path when the application has no logged-in device; no
			// owner data can be shown.
			case -5: // 当前的收藏信息获取主人手机号码为空 userLoginDevice is null
				textView_deviceHomePhone.setVisibility(View.INVISIBLE);
				textView_image6_segmentation.setVisibility(View.GONE);
				deviceHome = "";
				break;
			// Cache path with a non-empty authorized-user list; same as code 1, but the names come
			// from DeviceAuthoriztionHandler.parseAuthorizeUserList.
			case -6: // 当前的收藏信息获取主人手机号码成功
				textView_deviceHomePhone.setVisibility(View.VISIBLE);
				textView_deviceHomePhone.setText(String.format(
						getString(R.string.device_home_number),
						baseApplication.userLoginDevice.getDeviceHome()));
				if (baseApplication.userLoginDevice.getDeviceHome().equals(
						mConfiguration.get("phoneNumber"))) {
					textView_image6_segmentation.setVisibility(View.VISIBLE);
					setAuthorizedItemMargin();
					deviceHome = mConfiguration
							.get("phoneNumber");
					viewStub.setVisibility(View.VISIBLE);
					textView_AuthorizeUsers = (TextView) DeviceManagerActivity.this
							.findViewById(R.id.textView_AuthorizeUsers);

					if (baseApplication.authorizedUserList != null) {
						String authorizeStr = anthorizeUserHandler
								.parseAuthorizeUserList(baseApplication.authorizedUserList);

						// One trailing comma is trimmed before "..." is added, e.g. "Ann,Bob,"
						// becomes "Ann,Bob" and is shown as "Ann,Bob...".
						int len = authorizeStr.length();
						if (len > 0 && authorizeStr.charAt(len - 1) == ',') {
							authorizeStr = authorizeStr.substring(0, len - 1);
						}

						textView_AuthorizeUsers.setText(authorizeStr + "...");
					}
					setAuthorizedModeClickListener();
				}
				break;
			// Cache path with no authorized-user list; the same three-way split as -3 but without
			// touching the progress dialog.
			case -7: // 当前的收藏信息获取主人手机号码成功
				if (baseApplication.userLoginDevice.getDeviceHome()
						.equals("0")) {
					textView_deviceHomePhone.setVisibility(View.VISIBLE);
					textView_deviceHomePhone.setText(String.format(
							getString(R.string.device_home_number), "无"));
					textView_image6_segmentation.setVisibility(View.VISIBLE);
					setAuthorizedItemMargin();
					viewStub.setVisibility(View.VISIBLE);
					deviceHome = "";
					setAuthorizedModeClickListener();
				} else if (baseApplication.userLoginDevice.getDeviceHome()
						.equals(mConfiguration.get("phoneNumber"))) {
					Log.i(TAG,
							"get the home num of device:"
									+ baseApplication.userLoginDevice
											.getDeviceHome());
					textView_image6_segmentation.setVisibility(View.VISIBLE);
					setAuthorizedItemMargin();
					viewStub.setVisibility(View.VISIBLE);
					textView_AuthorizeUsers = (TextView) DeviceManagerActivity.this
							.findViewById(R.id.textView_AuthorizeUsers);
					if (baseApplication.userLoginDevice.getAuthorizeUserStr() != null
							&& !baseApplication.userLoginDevice
									.getAuthorizeUserStr().equals("0")) {
						textView_AuthorizeUsers
								.setText(baseApplication.userLoginDevice
										.getAuthorizeUserStr());
					}
					deviceHome = mConfiguration
							.get("phoneNumber");
					setAuthorizedModeClickListener();
					textView_deviceHomePhone.setVisibility(View.VISIBLE);
					textView_deviceHomePhone.setText(String.format(
							getString(R.string.device_home_number),
							baseApplication.userLoginDevice.getDeviceHome()));
				} else {
					textView_deviceHomePhone.setText(String.format(
							getString(R.string.device_home_number),
							baseApplication.userLoginDevice.getDeviceHome()));
					textView_deviceHomePhone.setVisibility(View.VISIBLE);
					textView_image6_segmentation.setVisibility(View.GONE);
				}
				break;
			// Query in progress: the owner line is hidden and the progress dialog is shown until a
			// later code dismisses it.
			case 0: // 正在更新数据;
				textView_deviceHomePhone.setVisibility(View.INVISIBLE);
				textView_image6_segmentation.setVisibility(View.GONE);
				deviceHome = "";
				progressDialog.setMessage("正在更新数据...");
				progressDialog.show();
				break;
			// Query finished with a user list; for the owner, names are joined by
			// getAuthorizeUserNameStr.
			case 1:
				textView_deviceHomePhone.setVisibility(View.VISIBLE);
				textView_deviceHomePhone.setText(String.format(
						getString(R.string.device_home_number),
						baseApplication.userLoginDevice.getDeviceHome()));
				if (baseApplication.userLoginDevice.getDeviceHome().equals(
						mConfiguration.get("phoneNumber"))) {
					textView_image6_segmentation.setVisibility(View.VISIBLE);
					setAuthorizedItemMargin();
					deviceHome = mConfiguration
							.get("phoneNumber");
					viewStub.setVisibility(View.VISIBLE);
					textView_AuthorizeUsers = (TextView) DeviceManagerActivity.this
							.findViewById(R.id.textView_AuthorizeUsers);

					String authorizeUserStr = getAuthorizeUserNameStr();
					textView_AuthorizeUsers.setText(authorizeUserStr + "...");

					setAuthorizedModeClickListener();
				}
				progressDialog.setMessage("更新数据完毕...");
				progressDialog.dismiss();
				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.device_set_layout_come);
		density = new DensityUtil(this);

		// mInfo and mConfiguration come from BaseActivity; they are copied here for use in the
		// query and permission checks.
		userInfo = mInfo;

		mConfiguration = super.mConfiguration;

		baseApplication = (BaseApplication) getApplication();

		mCommandControler = baseApplication.commandControler;

		// Both handlers are created before getDeviceSate posts its first messages, and
		// advanceHandler before any query can schedule its timeout.
		ihandle = new UIhandle();
		manager = new HttpManager();
		advanceHandler = new UIAdvanceHandler();
		commandControler = GhomeCommandControler.getInstance();
		// Registering as listener lets DataMananger call onUpdata; getDeviceSate registers again
		// later.
		DataMananger.getInstance().setListener(this);
		Log.i("111", "#########  DataMananger.getInstance().setListener(this)");
		// The progress dialog must exist before the authorization query starts, because
		// authorizedHandler calls show and dismiss on it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		textView_deviceHomePhone = (TextView) findViewById(R.id.textview_home_num_value);
		advanceLayout = (LinearLayout) findViewById(R.id.adv_include_id);
		securityInfo = (TextView) findViewById(R.id.infotext_id);
		releaseAuthorityBtn = (Button) findViewById(R.id.release_authority_id);

		// 返回按钮
		backBtn = (Button) findViewById(R.id.player_back_btn);
		backBtn.setOnClickListener(this);
		// 页内切换按钮
		advanceBtn = (Button) advanceLayout.findViewById(R.id.text_id);
		advanceBtn.setBackgroundResource(R.drawable.custom_btn_select);
		safeBtn = (Button) findViewById(R.id.btn_safe_lable_id);
		modifyPwdBtn = (Button) findViewById(R.id.btn_modif_pwd_lable_id);
		viewStub = (ViewStub) findViewById(R.id.viewStub_authorized);

		onlinenum_lableTextView = (TextView) findViewById(R.id.text_view_id);
		textView_image6_segmentation = (TextView) findViewById(R.id.image6_segmentation);
		// Width fills the parent and height is 1 pixel, for the thin separator line.
		lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		onlinenum_lables = getString(R.string.onlinenum_lable);
		authority_lables = getString(R.string.authority_lable);

		device_image = (ImageView) findViewById(R.id.device_setting_icon);

		// When a stored picture exists for this user number it becomes the device icon, and
		// username is kept for the picture-edit screen.
		String filepath = Tools.getInstance().getDevicePicture(userInfo.getUserNumer());
        if(filepath!=null)
        {
            username = userInfo.getUserNumer();
            device_image.setImageDrawable(BitmapDrawable.createFromPath(filepath));
            Log.i("", "---------bitmap is not null");
        }
        else
        {
            username = "";
        }
        Log.i("", "---------bitmap is  null");
		Button btn_warning_lable = (Button) findViewById(R.id.btn_warning_lable_id);

		btn_warning_lable.setOnClickListener(this);

		TextView account_number_id = (TextView) findViewById(R.id.account_number_id);
		account_number_id.setSingleLine();
		// Both labels are format strings filled with the user number and the device name from
		// mInfo.
		account_number_id.setText(String.format(getString(R.string.account_lable), userInfo.getUserNumer()));
		TextView program_name_id = (TextView) findViewById(R.id.program_name_id);
		program_name_id.setSingleLine();
		program_name_id.setText(String.format(getString(R.string.nick_name_lable), userInfo.getDeviceName()));

		// Posts UI_UPDATA and UI_UPDATA_2 so the online count and the armed status show their
		// current values on first display.
		getDeviceSate();

		advanceBtn.setOnClickListener(this);
		safeBtn.setOnClickListener(this);
		modifyPwdBtn.setOnClickListener(this);
		releaseAuthorityBtn.setOnClickListener(this);
		// Error callbacks go to onErrorInfo from here on.
		DataMananger.getInstance().setErrorListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			isQueryAuthorizeData = intent.getBooleanExtra(
					"QUERY_AUTHORIZE_DATA", true);
			Log.d(TAG, "onCreate()--->isQueryAuthorizeData="
					+ String.valueOf(isQueryAuthorizeData));
		}

		// The handler gets its phone number, user info, activity and message target before
		// startQuery, so every result is delivered to authorizedHandler.
		anthorizeUserHandler = new DeviceAuthoriztionHandler(this);
		anthorizeUserHandler.setPhoneNum(mConfiguration.get("phoneNumber"));
		anthorizeUserHandler.setUserInfo(userInfo);
		anthorizeUserHandler.setDeviceManagerActivity(this);
		anthorizeUserHandler.handler = authorizedHandler;
		// Either asks for fresh authorization data or replays the cached copy through the same
		// handler codes.
		if (isQueryAuthorizeData) {
			anthorizeUserHandler.startQuery();
		} else {
			loadDeviceAuthorizeDataFromCache();
		}
	}

	/**
	 * Picks the handler code from cached state: no logged-in device gives -5; a device with a
	 * non-empty authorized-user map gives -6, e.g. two entries; an empty or null map gives -7.
	 */
	private void loadDeviceAuthorizeDataFromCache() {
		if (baseApplication.userLoginDevice == null) {
			Message loginDeviceNullMessage = authorizedHandler.obtainMessage();
			loginDeviceNullMessage.arg1 = -5; // 当前手机号码获取不了主人信息
			authorizedHandler.sendMessage(loginDeviceNullMessage);
		} else {
			Message loadDeviceInfoMessage = authorizedHandler.obtainMessage();
			if (baseApplication.authorizedUserList != null
					&& baseApplication.authorizedUserList.size() > 0) {
				loadDeviceInfoMessage.arg1 = -6; // 有数据
			} else {
				loadDeviceInfoMessage.arg1 = -7; // 没有数据
			}
			authorizedHandler.sendMessage(loadDeviceInfoMessage);
		}
	}

	/**
	 * Routes clicks from the buttons this activity registered itself for; several choices open
	 * another screen and finish this one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_authorized_id: // 授权模式
			Intent mIntent_mode = new Intent(this,
					AuthorizationModeSettingActivity.class);
			startActivity(mIntent_mode);
			finish();
			break;
		case R.id.text_id: // 高级设置按钮
			Log.d(TAG, "######################   text_id");
			generateDeviceAadvanceSetActivityLayout();
			break;
		case R.id.player_back_btn: // 返回按钮
			// Back asks for confirmation first; "yes" broadcasts the CLOSETPLAYER action with a
			// message extra, and "no" does nothing.
			ExitCustomDialog dialog = new ExitCustomDialog(this, "",
					this.getString(R.string.logout_info), false);

			dialog.setYesListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d(TAG, "###################### onClick To player_back_btn");
					Intent mintent = new Intent("android.intent.action.CLOSETPLAYER");
					mintent.putExtra("msg", "close TPlayer.");
					sendBroadcast(mintent);

				}
			});
			dialog.setNoListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			dialog.show();
			break;
		case R.id.release_authority_id: // 释放权限按钮
			Log.d(TAG, "######################   release_authority_id");
			// Sends the release-permission command through the application's command controller;
			// the result arrives later through the listeners.
			mCommandControler.HomeCtrol_Active(IHomeCommand.IOP_PLAYER_FREE_RIGHT);
			break;
		case R.id.btn_safe_lable_id: // 设防撤防按钮
			Log.d(TAG, "######################   btn_safe_lable_id");
			generateDeviceSecurityLayout();
			break;
		case R.id.btn_modif_pwd_lable_id: // 修改密码
			Log.d(TAG, "######################   btn_modif_pwd_lable_id");
			Log.d(TAG, "modify pwd click-->deviceHome=" + deviceHome);

			// Changing the password is denied only when another number owns the device or no
			// device is loaded; an owner of "0" or "", or one equal to the configured
			// "phoneNumber", passes to generateModifyPwdLayout, which checks authority as well.
			if (baseApplication.userLoginDevice != null) {
				if (!(baseApplication.userLoginDevice.getDeviceHome()
						.equals("0"))
						&& !(baseApplication.userLoginDevice.getDeviceHome()
								.equals(""))
						&& !(baseApplication.userLoginDevice.getDeviceHome()
								.equals(mConfiguration
										.get("phoneNumber")))) {
					Toast.makeText(this, "没有权限!", Toast.LENGTH_SHORT).show();
				} else {
					generateModifyPwdLayout();

				}
			} else {
				Toast.makeText(this, "没有权限!", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.btn_warning_lable_id: // 流量统计
			// Traffic statistics need an authority value of 0; any other value shows the err208
			// toast.
			switch (DataMananger.getInstance().getAuthorityInt()) {
			case 0:

				Intent mIntent1 = new Intent();
				mIntent1.setClass(this, DeviceFluInfo.class);
				startActivity(mIntent1);
				finish();
				break;
			default:

				Toast.makeText(this, R.string.err208, Toast.LENGTH_SHORT).show();
				break;
			}

			break;

		case R.id.imageview_programlist_tv: {
			// The picture-edit screen receives username under the TAG key, "" when no picture was
			// found.
			Intent mIntent = new Intent(this, AlterImageSize.class);
			mIntent.putExtra(TAG, username);
			startActivity(mIntent);
			finish();
		}
			break;

		default:
			break;
		}

	}

	/**
	 * phoneNum is set from the "user" setting in getConsumeFromServer; remainFlu holds the text
	 * built by prarseXml.
	 */
	private String phoneNum;
	private String remainFlu;
	private HttpManager manager;

	/**
	 * Returns the response body decoded as UTF-8, or null when no bytes come back or the request
	 * throws.
	 */
	private String doGet(String URL) {
		String responseByte = null;
		try {
			manager.setParams(true);
			byte[] bytes = manager.doGet(URL);
			if (bytes != null) {
				responseByte = new String(bytes, "UTF-8");
				if (bytes.length != 0 && bytes != null) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseByte;
	}

	/**
	 * Returns null for null input; otherwise parses the XML and stores the text of the first res,
	 * gprsdinnertype, gprsalldinnerflu and gprsreminderflu elements in the mPraseResult fields,
	 * then builds remainFlu. The returned list is created empty and nothing adds to it.
	 */
	public ArrayList<Map<String, String>> prarseXml(String xml) {
		if (xml == null) {
			return null;
		}

		Log.v(TAG, "#### XML: " + xml);

		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.clear();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// 禁止 DOCTYPE，避免解析外部实体
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		DocumentBuilder builder;

		InputStream is = null;

		try {
			builder = factory.newDocumentBuilder();
			is = new ByteArrayInputStream(xml.getBytes());
			Element root = (Element) builder.parse(is).getDocumentElement();

			// Each value is the text of the first matching element's first child.
			NodeList nodesResult = root.getElementsByTagName("res");
			mPraseResult = nodesResult.item(0).getFirstChild()
					.getNodeValue();

			NodeList nodesResultDesc = root
					.getElementsByTagName("gprsdinnertype");
			mPraseResultDinner = nodesResultDesc.item(0).getFirstChild()
					.getNodeValue();

			Log.v(TAG, "########################## mPraseResult: "
					+ mPraseResult + "  mPraseResultDinner: "
					+ mPraseResultDinner);

			NodeList nodesResultFlu = root
					.getElementsByTagName("gprsalldinnerflu");
			mPraseResultFlu = nodesResultFlu.item(0).getFirstChild()
					.getNodeValue();

			NodeList nodesResultRemain = root
					.getElementsByTagName("gprsreminderflu");
			mPraseResultRemain = nodesResultRemain.item(0).getFirstChild()
					.getNodeValue();

			Log.v(TAG, "########################## mPraseResultFlu: "
					+ mPraseResultFlu + "  mPraseResultRemain: "
					+ mPraseResultRemain);

			// The remaining traffic must be a whole number; the value is used to estimate viewing
			// time.
			int left = Integer.valueOf(mPraseResultRemain);
			Log.i(TAG,
					"#############################  left: " + left);

			float sec = 0;

			// Hours equal remaining MB times 1.99 divided by 60, then truncated: for 300 MB this
			// gives 597 / 60 = 9.95, and the text reads "300MB,约可观看9小时".
			sec = (float) ((float) (left * 1.99) / 60.0);
			int tmp = (int) sec;
			if (sec - tmp >= 0.1) {
				remainFlu = String.format("%sMB,约可观看%s小时",
						mPraseResultRemain, String.valueOf((int) sec));
			} else {
				remainFlu = String.format("%sMB,约可观看%s小时",
						mPraseResultRemain, String.valueOf((int) sec));
			}

			Log.v(TAG, "################ remainFlu: " + remainFlu);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	private String mPraseResult;
	private String mPraseResultDinner;
	private String mPraseResultFlu;
	private String mPraseResultRemain;

	/**
	 * Reads the "user" setting, requests the traffic service with it as the mobile parameter, and
	 * parses the reply; returns null when the request yields nothing.
	 */
	private ArrayList<Map<String, String>> getConsumeFromServer() {
		Log.v(TAG, "################ getFavAllfromServer");
		phoneNum = mConfiguration
				.get("user");
		String imsi = mConfiguration.get("imsi");
		Log.v(TAG, "################ phoneNum = " + phoneNum);
		String deviceListURL = "http://wap.camera-service.example:8080/G3Service/Gprs?mobile=" + phoneNum;
		Log.v(TAG, "################ deviceListURL = " + deviceListURL);
		String xml = doGet(deviceListURL);

		if (xml == null) {
			return null;
		} else {
			return prarseXml(xml);
		}
	}

	/**
	 * 修改页面
	 */
	private void generateModifyPwdLayout() {
		// Only an authority value of 0 may open the password screen, and this screen is then
		// released; any other value shows err208.
		switch (DataMananger.getInstance().getAuthorityInt()) {
		case 0:
			Intent mIntent = new Intent(this, ModifyPassword.class);
			startActivity(mIntent);
			release();

			break;
		default:
			Toast.makeText(this, R.string.err208, Toast.LENGTH_SHORT).show();
			break;
		}

	}

	private void generateDeviceAadvanceSetActivityLayout() {

		// Passes the device name from mInfo to the advanced-settings screen, then releases this
		// one.
		Intent mIntent = new Intent(this, DeviceAadvanceSetActivity.class);

		mIntent.putExtra("deviceName", mInfo.getDeviceName());
		startActivity(mIntent);
		release();
	}

	/**
	 * Tears down the authorization handler and the static instance and reload flag before
	 * finishing, so later code sees no live settings screen.
	 */
	private void release() {
		if (anthorizeUserHandler != null) {
			anthorizeUserHandler.release();
			anthorizeUserHandler = null;
		}
		DeviceInstance = null;
		deviceSettingIsReLoad = false;
		finish();
	}

	private String getString1(int id) {
		return getResources().getString(id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "-----onItemClick------" + view.getId() + "--" + position);

	}

	/**
	 * Static poster for UIhandle messages; obj is attached only when it is non-null.
	 */
	private static void sendMsg(int msg, Object obj) {
		Message message = new Message();
		message.what = msg;
		if (obj != null)
			message.obj = obj;
		ihandle.sendMessage(message);
	}

	/**
	 * Joins the values of the application's authorized-user map with commas, in the map's
	 * iteration order; e.g. values "Ann" and "Bob" give "Ann,Bob". A null or empty map gives "".
	 */
	private String getAuthorizeUserNameStr() {

		String authorizeUserNameStr = "";
		if (baseApplication.authorizedUserList != null) {
			int len = baseApplication.authorizedUserList.size();
			if (len > 0) {
				Set<Map.Entry<String, String>> entrySet = baseApplication.authorizedUserList
						.entrySet();
				Iterator<Map.Entry<String, String>> it = entrySet.iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entiy = it.next();
					String phoneName = entiy.getValue();
					authorizeUserNameStr += phoneName + ",";
				}
			}

			// The loop leaves a trailing comma after the last name, which this trims.
			int length = authorizeUserNameStr.length();
			if (length > 0
					&& authorizeUserNameStr.charAt(length - 1) == ',') {
				authorizeUserNameStr = authorizeUserNameStr.substring(0,
						length - 1);
			}
		}

		return authorizeUserNameStr;
	}

	private void setAuthorizedItemMargin() {
		// A top margin of 100 dp, converted to pixels for the current density.
		int margin = DensityUtil
				.dip2px(100);
		lp.setMargins(0, margin, 0, 0);
		textView_image6_segmentation.setLayoutParams(lp);
	}

	private void setAuthorizedModeClickListener() {
		// Looked up on each call because the button exists only after the ViewStub has been
		// inflated.
		btn_authority_lable_id = (Button) this
				.findViewById(R.id.btn_authorized_id);
		btn_authority_lable_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent_mode = new Intent(DeviceManagerActivity.this,
						AuthorizationModeSettingActivity.class);
				startActivity(mIntent_mode);
				finish();
			}
		});
	}

	/**
	 * <pre>
	 * 设防
	 * <pre>
	 */
	private void updataWarningstatus() {
		// A warning status of 0 shows "unfortified" and 1 shows "already fortified"; any other
		// value leaves the text unchanged.
		Log.i(TAG,
				"updataWarningstatus:"
						+ DataMananger.getInstance().getWarningstatus());
		Log.v(TAG, "############################### 获取设防撤防的信息- ");
		switch (DataMananger.getInstance().getWarningstatus()) {

		case 0: // 撤防
			if (securityInfo != null) {
				securityInfo.setText(getString(R.string.unfortified));
			} else {
				Log.i(TAG, "updataWarningstatus securityInfo is null 0");
			}
			break;
		case 1: // 设防
			if (securityInfo != null) {
				securityInfo.setText(getString(R.string.Already_fortification));

			} else {
				Log.i(TAG, "updataWarningstatus securityInfo is null 1");
			}

			break;

		}

	}

	/*********************/
	/******* 消息定义 ********/
	/*********************/

	class UIhandle extends Handler {

		/**
		 * Message codes for UIhandle; 3 is also the code onErrorInfo uses for plain error toasts.
		 */
		static final int UPDATA_UI_CODE = 6;
		public static final int PROXY_ERROR = 7;
		static final int UI_UPDATA = 1;
		static final int UI_UPDATA_2 = 2;
		static final int UI_UPDATA_ERROR = 3;

		@Override
		public void handleMessage(Message msg) {
			// The reconnect helper sees every message first, including codes with no case below.
			DataMananger.getInstance().getReconnectHelper()
					.handleReconnect(DeviceManagerActivity.this, ihandle, msg);
			switch (msg.what) {
			case UPDATA_UI_CODE:
				// Any running reconnect tip is stopped.
				reconnectTip = DataMananger.getInstance().getReconnectTip();
				if (reconnectTip != null) {
					reconnectTip.stopTip();
				}

				break;
			case PROXY_ERROR:
				Log.i("111",
						"############## --IOP_NETERR_PROXY_ERROR-PROXY_ERROR-"
								+ msg.arg1);
				// Proxy error codes 1 to 4 open the reconnect dialog; other codes are only logged.
				switch (msg.arg1) {
				case 1:
				case 2:
				case 3:
				case 4:
					DataMananger
							.getInstance()
							.getReconnectHelper()
							.showReconnectDialog(DeviceManagerActivity.this,
									getString(R.string.proxy_err_1));
					break;
				default:
					break;
				}

				break;
			case UI_UPDATA: // 刷新在线人数和权限
				Log.v(TAG,
						"############################### UI_UPDATA-获取用户数和权限 ");
				userCount = DataMananger.getInstance().getUserCount();
				authority = DataMananger.getInstance().getAuthority();
				Log.i(TAG, onlinenum_lableTextView + "-----更新在线人数和权??-----"
						+ onlinenum_lables + userCount + "--" + authority);
				if (onlinenum_lableTextView != null) {
					onlinenum_lableTextView.setText(String.format(
							onlinenum_lables, userCount));

					// Release-permission is hidden when the user holds no authority or is the only
					// user online, e.g. userCount 1.
					if (authority
							.equalsIgnoreCase(getString(R.string.not_authority))
							|| 1 == userCount) {
						Log.v(TAG,
								"############################### UI_UPDATA-释放权限不可用");
						releaseAuthorityBtn.setVisibility(View.GONE);
					} else {
						Log.v(TAG,
								"############################### UI_UPDATA-释放权限可用");
						releaseAuthorityBtn.setVisibility(View.VISIBLE);
					}
				}

				break;
			case UI_UPDATA_2: // 设防撤防信息
				Log.v(TAG,
						"############################### UI_UPDATA-设防撤防信息");
				updataWarningstatus();
				break;
			case UI_UPDATA_ERROR: // 错误提示
				// The obj posted by onErrorInfo's default branch; the toast shows that error text.
				String info = (String) msg.obj;
				Toast.makeText(DeviceManagerActivity.this, info,
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	}

	/**
	 * Once a proxy error has been seen, onErrorInfo returns at once for every later error.
	 */
	private boolean isProxyErr = false;
	/**
	 * Set by initQuery and cleared by a storage result or by cancelling; while true, initQuery
	 * does nothing. h is only logged.
	 */
	public boolean isQuery = false;
	public int h = 1;

	class UIAdvanceHandler extends Handler {

		/**
		 * Message codes for UIAdvanceHandler; only UPDATA_UI_STORAGE_INFO_QUERY has a body, the
		 * rest reach only the reconnect helper.
		 */
		public static final int PROXY_ERROR = 8;
		static final int SETTING_TIMEOUT = 7;
		static final int UPDATA_UI_ALERTING_PLAN_QUERY = 1;
		static final int UPDATA_UI_RECORD_PLAN_QUERY = 2;
		static final int UPDATA_UI_DEVICE_DETECT_QUERY = 3;
		static final int UPDATA_UI_ALERTING_PLAN_SET = 4;
		static final int UPDATA_UI_RECORD_PLAN_SET = 5;
		public static final int UPDATA_UI_CODE = 6;
		public static final int UPDATA_UI_FLOW_QUERY = 10;
		public static final int UPDATA_UI_NOTIFY_SMS_QUERY = 9;
		public static final int UPDATA_UI_NOTIFY_SMS_SET = 12;
		public static final int UPDATA_UI_LOG_QUERY = 13;
		public static final int UPDATA_UI_STORAGE_INFO_QUERY = 11;

		@Override
		public void handleMessage(Message msg) {
			DataMananger
					.getInstance()
					.getReconnectHelper()
					.handleReconnect(DeviceManagerActivity.this, advanceHandler,
							msg);
			switch (msg.what) {
			case UPDATA_UI_LOG_QUERY:

				break;
			case UPDATA_UI_NOTIFY_SMS_QUERY:


				break;
			case UPDATA_UI_STORAGE_INFO_QUERY:
				Log.i("111", "########### 录像容量查询 UPDATA_UI_STORAGE_INFO_QUERY==");
				// A cancelled query drops the result, including the delayed message that initQuery
				// posts.
				if (cancelQuery)
					return;
				isQuery = false;
				// The result ends the pending query, so any timeout message is discarded.
				advanceHandler.removeMessages(SETTING_TIMEOUT);
				// arg1 0 opens the storage screen. The delayed message from initQuery is built
				// with arg1 0, so if nothing cancels it the screen opens 5 seconds after the query
				// started.
				if (msg.arg1 == 0) {
					if (!cancelQuery) {
						if (cancelDialog != null) {
							cancelDialog.cancel();
						}
						stopWaittingDialog();
						Intent mRintent = new Intent(DeviceManagerActivity.this,
								DeviceStorageActivity.class);
						startActivity(mRintent);
					}
				} else if (msg.arg1 == 208) {
					stopWaittingDialog();
					Toast.makeText(DeviceManagerActivity.this,
							getString(R.string.set_no_right), Toast.LENGTH_LONG)
							.show();
				} else if (msg.arg1 == 204) {
					stopWaittingDialog();
					Toast.makeText(DeviceManagerActivity.this,
							getString(R.string.set_no_valid), Toast.LENGTH_LONG)
							.show();
				} else {
					stopWaittingDialog();
				}
				break;

			case UPDATA_UI_ALERTING_PLAN_QUERY:

				break;
			case UPDATA_UI_RECORD_PLAN_QUERY:

				break;
			case UPDATA_UI_DEVICE_DETECT_QUERY:

				break;
			case UPDATA_UI_RECORD_PLAN_SET:

				break;
			case UPDATA_UI_ALERTING_PLAN_SET:

				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Re-enables the list, detaches the sub-setting layouts from the background frame and sets
	 * page flag 1.
	 */
	private void removeAllView() {
		setUIEnabled(true);
		// 隐藏转接布局
		layoutview.removeView(video_lable_layout);
		layoutview.removeView(record_setting_layout);
		layoutview.removeView(device_detect_layout);
		layoutview.removeView(alarmSettingLyouat.getView());
		ViewManager.getInstance().setPageflag(1, TAG);
	}

	private CustomAdapter favListAdapter = null;

	private ArrayList<Map<String, Object>> mList = null;
	private ListView mListView = null;
	private ProgressDialog progressDialog = null;// 进度窗，在更新数据的时候弹出

	/**
	 * Starts at most one query at a time: it clears the cancel flag, shows the waiting dialog and
	 * schedules a storage-result message 5000 ms later.
	 */
	public void initQuery() {
		if (!isQuery) {

			Log.i("111", "#########  h: " + h);
			Log.i("111", "#########  isQuery------------------");
			cancelQuery = false;
			waittingDialog();
			Log.i("111", "#########  waittingDialog------------------");
			advanceHandler.sendMessageDelayed(
					advanceHandler.obtainMessage(UIAdvanceHandler.UPDATA_UI_STORAGE_INFO_QUERY),
					5 * 1000);
			isQuery = true;
			Log.i("111", "#########  initQuery------------------");
		}
	}

	/**
	 * Sets page flag 2 and detaches the plan-detail view from the background frame.
	 */
	private void removeRecord3page() {
		Log.i("", "----UI--removeRecord3page--R");
		// 隐藏转接布局
		setUIEnabled(false);
		ViewManager.getInstance().setPageflag(2, TAG);
		layoutview.removeView(
				recordSetting.getPlanRecordSetting().getSettingDetail()
						.getView());
		if (recordSetting != null)
			recordSetting.getPlanRecordSetting().setUIEnabled(true);
	}

	/**
	 * Sets page flag 3, removes the repeat-time view and refreshes the record-plan detail with its
	 * current tag and alarm flag.
	 */
	private void removeRecord4page() {
		Log.i("", "----UI--removeRecord4page--R");
		// 隐藏转接布局
		setUIEnabled(false);
		ViewManager.getInstance().setPageflag(3, TAG);
		layoutview
				.removeView(recordSetting.getPlanRecordSetting()
						.getSettingDetail().getSettingRepTime().getView());
		recordSetting.getPlanRecordSetting()
				.getSettingDetail()
				.updateData(
						recordSetting.getPlanRecordSetting()
								.getSettingDetail().getcurrentTag(),
						recordSetting.getPlanRecordSetting()
								.getSettingDetail().isAlarm());
	}

	/**
	 * Same as removeRecord4page, but for the alarm-plan detail.
	 */
	private void remove4page() {

		// 隐藏转接布局
		setUIEnabled(false);
		ViewManager.getInstance().setPageflag(3, TAG);
		layoutview.removeView(alarmSettingLyouat.getSettingDetail()
				.getSettingRepTime().getView());
		alarmSettingLyouat.getSettingDetail().updateData(
				alarmSettingLyouat.getSettingDetail().getcurrentTag(),
				alarmSettingLyouat.getSettingDetail().isAlarm());

	}

	public void setUIEnabled(boolean enabled) {

		mListView.setEnabled(enabled);
	}

	/**
	 * Static so the key listener and dialog callbacks see the same flag; true makes storage
	 * results be ignored.
	 */
	public static boolean cancelQuery = false;

	/**
	 * Builds a new dialog on each call, replacing the static one; it cannot be cancelled directly,
	 * so Back goes to onKeyListener instead.
	 */
	public void waittingDialog() {
		Log.i("111", "#########  waittingDialog  in------------------");
		mProDialog = new CustomProgressDialog(this, R.style.OppoTheme);
		Log.i("111", "#########  waittingDialog  CustomProgressDialog------------------");
		TextView tView = (TextView) mProDialog.findViewById(R.id.load_info);
		tView.setText(R.string.waitting);
		mProDialog.setOnKeyListener(onKeyListener);

		mProDialog.setCancelable(false);
		mProDialog.show();

	}

	private void stopWaittingDialog() {
		if (mProDialog != null) {
			mProDialog.cancel();
		}

	}

	/**
	 * Cancels the pending query before asking: timeouts and queued storage results are removed and
	 * the waiting dialog closes. "Yes" keeps it cancelled; "no" clears the flag and re-runs
	 * ClickItem for nItemPosition.
	 */
	public void showCancelDialog() {
		cancelQuery = true;
		isQuery = false;
		advanceHandler.removeMessages(UIAdvanceHandler.SETTING_TIMEOUT);
		advanceHandler.removeMessages(UIAdvanceHandler.UPDATA_UI_STORAGE_INFO_QUERY);
		stopWaittingDialog();
		cancelDialog = new ExitCustomDialog(this, "",
				getString(R.string.set_cancel_query), false);
		cancelDialog.setYesListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelQuery = true;
				isQuery = false;
				advanceHandler
						.removeMessages(UIAdvanceHandler.SETTING_TIMEOUT);
				stopWaittingDialog();

			}
		});
		cancelDialog.setNoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelQuery = false;
				cancelDialog.cancel();
				ClickItem(nItemPosition);

			}
		});
		cancelDialog.show();
	}

	/**
	 * Only read by showCancelDialog; it stays 0 here, and ClickItem(0) falls to the default branch
	 * and sends nothing.
	 */
	private int nItemPosition = 0;

	/**
	 * Maps list positions to device commands; each branch calls initQuery first so the waiting
	 * dialog and timer exist before the command goes out. Positions 2 and 3 run only when
	 * getDeviceType is true.
	 */
	private void ClickItem(int position) {
		switch (position) {
		case 2: // 报警记录标签
			if (DataMananger.getInstance().getDeviceType()) {

				initQuery();
				DataMananger.getInstance().setAlarmQueryOK(false);
				commandControler.HomeCtrol_Active(IHomeCommand.IOP_ALERTING_PLAN_QUERY);
			}
			break;
		case 3: // 录像记录标签
			if (DataMananger.getInstance().getDeviceType()) {
				initQuery();
				DataMananger.getInstance().setRecordQueryOK(false);
				GhomeCommandControler.getInstance().HomeCtrol_Active(IHomeCommand.IOP_RECORD_PLAN_QUERY);
			}
			break;
		case 5:
			initQuery();
			commandControler.HomeCtrol_Active(IHomeCommand.IOP_DEVICE_DIAGNOSTIC);
			break;
		case 6:
			Log.i("", "onItemClick----------------------" + position + "------");
			initQuery();
			commandControler.HomeCtrol_Active(IHomeCommand.IOP_NOTIFY_SMS_QUERY);

			break;
		case 7:
			initQuery();
			commandControler.HomeCtrol_Active(IHomeCommand.IOP_FLOW_QUERY);
			break;
		case 8:
			Log.i("", "onItemClick----------------------" + position + "------");
			initQuery();
			commandControler.HomeCtrol_Active(IHomeCommand.IOP_STORAGE_INFO);
			break;
		case 9:
			initQuery();
			commandControler.HomeCtrol_Active(IHomeCommand.IOP_CLIENT_LOG_QUERY);

			break;

		default:
			break;
		}
	}

	/**
	 * Back on the waiting dialog is consumed and opens the cancel dialog; any other key returns
	 * false and is not handled here.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean isOK = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				showCancelDialog();
				isOK = true;
				break;

			}
			return isOK;
		}

	};

	/**
	 * Runs in three stages: proxy errors are latched and reported once through UIhandle; reconnect
	 * error codes are forwarded; then each command code is mapped to a UIAdvanceHandler message,
	 * and unknown codes become an error toast.
	 */
	@Override
	public void onErrorInfo(String errorInfo, int errorCode, int cmdCode) {
		Log.i("111", "#########   onErrorInfo----------------------");

		// After the first proxy error, and for any logout command, nothing is reported.
		if (isProxyErr || cmdCode == IHomeCommand.IOP_CLIENT_LOGOUT) {
			return;
		}
		if (cmdCode == IHomeCommand.IOP_NETERR_PROXY_ERROR) {
			isProxyErr = true;
			Log.i("",
					"---onErrorInfo-IOP_NETERR_PROXY_ERROR-" + errorCode);
			ihandle.obtainMessage(UIhandle.PROXY_ERROR, errorCode, 0, errorInfo).sendToTarget();
			return;
		}
		// Command 82 is posted as UPDATA_UI_CODE to advanceHandler, which has no case for it, so
		// only the reconnect helper acts on it.
		if (cmdCode == 82) {
			sendMsg(UIAdvanceHandler.UPDATA_UI_CODE, errorCode, errorInfo);
		}
		switch (errorCode) {

		// UIAdvanceHandler has no case for either, so these messages reach only the
		// reconnect helper's handleReconnect.
		case ReconnectHelper.RECONNECT_FAIL_CODE:
			sendMsg(ReconnectHelper.RECONNECT_FAIL, errorCode, errorInfo);
			break;
		case ReconnectHelper.RECONNECT_CODE:
			sendMsg(ReconnectHelper.RECONNECT, errorCode, errorInfo);
			break;
		default:
			break;
		}
		switch (cmdCode) {
		case 119:
			// Command 119 carries arg1 0 and no obj, because an empty string is not attached.
			sendMsg(UIAdvanceHandler.UPDATA_UI_DEVICE_DETECT_QUERY, 0, "");
			break;
		case 131:
			sendMsg(UIAdvanceHandler.UPDATA_UI_ALERTING_PLAN_QUERY, errorCode,
					errorInfo);
			break;
		case 132:
			sendMsg(UIAdvanceHandler.UPDATA_UI_ALERTING_PLAN_SET, errorCode,
					errorInfo);
			break;
		case 133:
			sendMsg(UIAdvanceHandler.UPDATA_UI_RECORD_PLAN_QUERY, errorCode,
					errorInfo);
			break;
		case 134:
			sendMsg(UIAdvanceHandler.UPDATA_UI_RECORD_PLAN_SET, errorCode,
					errorInfo);
			break;
		case 144:
			sendMsg(UIAdvanceHandler.UPDATA_UI_NOTIFY_SMS_QUERY, errorCode,
					errorInfo);
			break;
		case 146:
			sendMsg(UIAdvanceHandler.UPDATA_UI_FLOW_QUERY, errorCode,
					errorInfo);
			break;
		// Command 147 is dropped without a message.
		case 147:
			break;
		case 148:
			sendMsg(UIAdvanceHandler.UPDATA_UI_LOG_QUERY, errorCode, errorInfo);
			break;
		default:
			// Goes through the static sendMsg to UIhandle, where code 3 shows errorInfo as a
			// toast.
			sendMsg(3, errorInfo);
			break;
		}
	}

	/**
	 * Posts to advanceHandler with the error code in arg1; a null or empty text leaves obj null.
	 */
	private void sendMsg(int msg, int errorcode, String obj) {
		Log.i("111", "#########   sendMsg----------------------");
		Message message = new Message();
		message.arg1 = errorcode;
		if (!TextUtils.isEmpty(obj))
			message.obj = obj;
		message.what = msg;
		advanceHandler.sendMessage(message);
	}

	/**
	 * <pre>
	 * 获取设备状态
	 * 刷新设防信息和在线人数
	 * <pre>
	 */
	public void getDeviceSate() {

		// Registers again as the update listener and requests both the online-count and the
		// security refresh.
		Log.v(TAG, "###################### >>> setting  4");
		DataMananger.getInstance().setListener(this);
		Log.v(TAG, "###################### >>> setting  5");
		sendMsg(UIhandle.UI_UPDATA, null);
		sendMsg(UIhandle.UI_UPDATA_2, null);

	}

	@Override
	public void onUpdata(int state) {
		// State 2 refreshes the online count and permission, states 4 and 5 refresh the armed
		// status, and any other state is ignored.
		if (state == 2)
			sendMsg(UIhandle.UI_UPDATA, null);
		else if (state == 4 || state == 5)
			sendMsg(UIhandle.UI_UPDATA_2, null);
	}

	private void generateDeviceSecurityLayout() {

		// Only an authority value of 0 may open the arm/disarm screen; any other value shows
		// err208.
		switch (DataMananger.getInstance().getAuthorityInt()) {

		case 0:
			Intent intent = new Intent(this, DeviceSecurity.class);
			startActivity(intent);
			finish();
			break;
		default:
			Toast.makeText(this, R.string.err208, Toast.LENGTH_SHORT).show();
			break;

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers again on each start, since release clears the static reference.
		DeviceInstance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i("DeviceManagerActivity", "onPause()-1");
		super.onPause();
		Log.i("DeviceManagerActivity", "onPause()-2");
	}

	@Override
	protected void onStop() {
		Log.i("DeviceManagerActivity", "onStop()-1");
		super.onStop();
		Log.i("DeviceManagerActivity", "onStop()-2");
	}

	@Override
	protected void onDestroy() {
		Log.i("DeviceManagerActivity", "onDestory()-1");
		// The shared dialog is dropped only when no newer instance has taken over DeviceInstance,
		// so a newer screen keeps its dialog.
		if (DeviceInstance == this || DeviceInstance == null) {
			mProDialog = null;
		}
		super.onDestroy();
		Log.i("DeviceManagerActivity", "onDestory()-2");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v(TAG, "##########################　onKeyDown");
		// Returns false without calling the superclass, so the Activity's own key-down handling is
		// skipped for every key.
		return false;
	}

}
