/*
 * Android screen for editing a device's alarm settings: four SMS recipient numbers, a sensitivity
 * level and a one-key arm switch. On resume it starts a 15-second timeout and registers a
 * DataMananger listener. Through the UIhandle queue it then shows a waiting dialog and sends the
 * security query; a flag-3 reply fills the views from DataMananger, and a flag-5 reply after Save
 * closes the screen. Each shown or picked number goes through a SubscribeHelper check, whose
 * outcome is read from Resource.retcode and becomes checkbox state. View updates are posted as
 * messages to ihandle, which first passes each message to the reconnect helper; errors arrive
 * through onErrorInfo.
 */
package com.dalretra.g3eye.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.app.interfaces.IUpdataListener;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.model.subscribe.SubscribeHelper;
import com.dalretra.g3eye.reconnect.ReconnectHelper;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.util.UtilFactory;
import com.dalretra.g3eye.view.CustomProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity implements the click, error and update interfaces, but its own onUpdata does
 * nothing; device replies come through the anonymous listener set in getDeviceSensitivity.
 */
@SuppressLint({"ParserError", "ParserError"})
public class DeviceSecurity extends BaseActivity implements
		android.view.View.OnClickListener, IUpdataError,IUpdataListener {
	private final String TAG = "DeviceSecurity";
	private ImageButton phoneBtn1, phoneBtn2, phoneBtn3, phoneBtn4;
	private EditText phone1, phone2, phone3, phone4;
	private CheckBox checkBox,mCheckbox_phone1,mCheckbox_phone2,mCheckbox_phone3,mCheckbox_phone4;
	private AlertDialog.Builder builder;
	private ChoiceOnClickListener choiceListener;
	private Dialog dialog = null; // 显示对话框时用到
	// Level 1 (high), 2 (mid) or 3 (low), as used by showsSensitivity and the chooser; it is -1
	// until a device reply is loaded, and it is sent as a byte on save, so saving before loading
	// sends (byte) -1.
	private int sensitivityValue = -1;
	// Arm state sent on save, 0 or 1; only checkedListener writes it, so setting the checkbox from
	// loaded data also sets this value.
	private int warningValue = 0;
	private TextView sensitivityTextView, text_sensitivityTip = null,
			textView_Description = null;
	private SubscribeHelper subscribeHelper;
	// Last error text from onErrorInfo, shown by the SAVE_ERROR case.
	private String errorInfo = "";
	// When isAddPhone is true, onResume reloads from the device; onStop and toContact clear it and
	// removeViewFromParent sets it again. mIsSubed holds the check result for the number last
	// picked from contacts.
	private boolean isAddPhone = true, mIsSubed = false;
	private CustomProgressDialog mProDialog;
	// Timeout for one load; execut makes a new timer and task each time, and a flag-3 reply or any
	// error cancels it.
	TimerTask task;
	Timer timer;
	// Last phone number read from a picked contact; it survives between picks, so a contact
	// without a phone leaves the earlier value in place.
	private String mNumber;
	// Chooses how the screen is left: finish back to the caller, or open MainActivity.
	private boolean isFromActplayer = false;

	// Keeps warningValue in step with the arm checkbox, including when showWarningstatus sets the
	// checkbox in code.
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				warningValue = 1;
			} else {
				warningValue = 0;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.set_security_layout);
		// Makes onErrorInfo the receiver of command errors reported by DataMananger.
		DataMananger.getInstance().setErrorListener(this);
		createContent();

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to false when the extra is absent.
			isFromActplayer = intent.getBooleanExtra("fromActplayer", false);
		}

	}

	@Override
	protected void onStop() {
		isAddPhone = false; // 这个属性表示从联系人中返回通讯录时不需要再取请求设防信息
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFromActplayer = false; // 恢复初始值
	}

	// Created during field initialisation, so it is bound to the thread that builds the activity,
	// the main thread, and handleMessage updates views there.
	private UIhandle ihandle = new UIhandle();
	// No method here sets it back to false, so after the first proxy error onErrorInfo ignores
	// every later error.
	private boolean isProxyErr = false;

	@Override
	protected void onResume() {
		Log.i(TAG,
				"######################## ============== onResume ===============");
		// The reconnect tip is shown only while this screen is in the foreground; onPause hides
		// it.
		DataMananger.getInstance().getReconnectTip().setVisible(true);
		if (isAddPhone) {
			execut(); // 只有当前页面是编辑状态界面才能请求设防信息
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		DataMananger.getInstance().getReconnectTip().setVisible(false);
		super.onPause();
	}

	// Starts one load cycle. LOADING is only queued here, so getDeviceSensitivity registers the
	// reply listener before the handler shows the waiting dialog and sends the query.
	private void execut() {
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				// Runs on the Timer's own thread after 15 seconds unless cancelled; the toast is
				// reached by posting TIMEOUT to the handler.
				stopWaittingDialog();
				sendMsg(UIhandle.TIMEOUT);
			}
		};
		timer.schedule(task, 15 * 1000);// 设置超时时间
		Log.i(TAG,
				"######################## ==============execut===============");
		sendMsg(UIhandle.LOADING);
		getDeviceSensitivity();
	}

	// Looks up the views and wires them: the save, back, sensitivity and four contact buttons all
	// go to onClick, and the arm checkbox uses checkedListener.
	private void createContent() {
		Button backBtn = (Button) findViewById(R.id.back_btn_id);
		Button saveBtn = (Button) findViewById(R.id.save_btn_id);
		phoneBtn1 = (ImageButton) findViewById(R.id.btn_phone_1);
		phoneBtn2 = (ImageButton) findViewById(R.id.btn_phone_2);
		phoneBtn3 = (ImageButton) findViewById(R.id.btn_phone_3);
		phoneBtn4 = (ImageButton) findViewById(R.id.btn_phone_4);

		phone1 = (EditText) findViewById(R.id.edit_phone1_id);
		phone2 = (EditText) findViewById(R.id.edit_phone2_id);
		phone3 = (EditText) findViewById(R.id.edit_phone3_id);
		phone4 = (EditText) findViewById(R.id.edit_phone4_id);
		
		mCheckbox_phone1 = (CheckBox)findViewById(R.id.checkbox_phone1);
		mCheckbox_phone2 = (CheckBox)findViewById(R.id.checkbox_phone2);
		mCheckbox_phone3 = (CheckBox)findViewById(R.id.checkbox_phone3);
		mCheckbox_phone4 = (CheckBox)findViewById(R.id.checkbox_phone4);
		
		sensitivityTextView = (TextView) findViewById(R.id.text_name_id);
		text_sensitivityTip = (TextView) findViewById(R.id.text_sensitivityTip);
		textView_Description = (TextView) findViewById(R.id.textView_Description);
		checkBox = (CheckBox) findViewById(R.id.checkbox_id);
		checkBox.setOnCheckedChangeListener(checkedListener);
		Button setBtn = (Button) findViewById(R.id.text_id);

		saveBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		phoneBtn1.setOnClickListener(this);
		phoneBtn2.setOnClickListener(this);
		phoneBtn3.setOnClickListener(this);
		phoneBtn4.setOnClickListener(this);
		
		// Fixed notice about SMS charges shown under the form, with the number from
		// mInfo.getUserNumer() placed inside it.
		String desc = "短信资费提醒,如果您设置了短信接收号码,在一键设防打开的情况下,"
				+ "大眼睛将向所有所有接收号码发送报警短信,撤防短信和每周一次的运行报告短信,0.1元/条,"
				+ "请及时给"+mInfo.getUserNumer()+"充值,以免停机.";
		textView_Description.setText(desc);

	}

	// Save sends the form, back leaves without saving, the sensitivity button opens the chooser,
	// and each contact button opens the picker with its row number 1 to 4 as request code.
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn_id: {
			Toast.makeText(DeviceSecurity.this, R.string.saveing,
					Toast.LENGTH_SHORT).show();
			executSetDeviceSensitivity();
			break;
		}
		case R.id.back_btn_id: {
			removeViewFromParent(false);
			break;
		}
		case R.id.text_id: {
			showSensitivityDialog();
			break;
		}
		case R.id.btn_phone_1: {
			toContact(1);
			break;
		}
		case R.id.btn_phone_2: {
			toContact(2);
			break;
		}
		case R.id.btn_phone_3: {
			toContact(3);
			break;
		}
		case R.id.btn_phone_4: {
			toContact(4);
			break;
		}
		default:
			break;
		}
	}

	// Sends the four fields as typed, empty ones included, with the sensitivity and arm value,
	// then triggers the set command; the reply arrives as flag 5 in the listener from
	// getDeviceSensitivity, which closes the screen.
	private void executSetDeviceSensitivity() {
		String[] phone = { phone1.getText().toString(),
				phone2.getText().toString(), phone3.getText().toString(),
				phone4.getText().toString() };
		byte temp = (byte) sensitivityValue;
		mGhomeCommandControler.setDeviceAlarmInfo(phone, temp,
				(byte) warningValue);
		mGhomeCommandControler.HomeCtrol_Active(IHomeCommand.IOP_SECURITY_STAT_SET);
	}

	// Replaces DataMananger's current listener. Flag 3 means the queried settings are ready, so
	// the timeout is cancelled and UI_UPDATA posted; flag 5 follows a save and posts SAVE_SUCESSS;
	// other flags are ignored.
	private void getDeviceSensitivity() {
		DataMananger.getInstance().setListener(new IUpdataListener() {
			@Override
			public void onUpdata(int flag) {
				Log.v(TAG,
						"############################### getDeviceSensitivity  获取设备上的设防信息- "
								+ flag);
				if (flag == 3) {
					Log.v(TAG,
							"############################### getDeviceSensitivity  SECURITY "
									+ flag);
					timer.cancel();
					stopWaittingDialog();
					sendMsg(UIhandle.UI_UPDATA);
				} else if (flag == 5) {
					Log.v(TAG,
							"############################### getDeviceSensitivity  WARNING "
									+ flag);
					sendMsg(UIhandle.SAVE_SUCESSS);
				}

			}
		});
	}

	// Posting instead of touching views lets the Timer thread and the check callbacks reach the UI
	// through the handler.
	private void sendMsg(int msgCode) {
		Message message = new Message();
		message.what = msgCode;
		ihandle.sendMessage(message);
	}

	// Needs at least four entries. After filling the fields it starts a check per number; result j
	// comes back as code UPDATE_PHONE1 + j with arg1 1 if subscribed, else 0, e.g. the third
	// number (j = 2) posts code 10.
	private void showPhoneNumber(String[] phoneNumbers) {
		Log.i(TAG, "手机号码:" + phoneNumbers[0] + "  " + phoneNumbers[1] + "  "
				+ phoneNumbers[2] + "  " + phoneNumbers[3]);
		phone1.setText(phoneNumbers[0]);
		phone2.setText(phoneNumbers[1]);
		phone3.setText(phoneNumbers[2]);
		phone4.setText(phoneNumbers[3]);
		for (int i = 0; i < 4; i++) {
			// A final copy so each callback keeps its own row index.
			final int j = i;
			isSubscribed(phoneNumbers[j],
					new subscribedCallback() {

						@Override
						public void isSubed(boolean isSubed, String info) {
							int retCode = 0;
							if (isSubed) {
								retCode = 1;
							}
							Log.i(TAG, "############## ----- retCode: " + retCode
									+ "----- info: " + info);
							sendMsg(UIhandle.UPDATE_PHONE1 + j, retCode, info);
						}
					});
		}

	}

	// Only 0 and 1 change the checkbox; any other status leaves it unchanged. Each change also
	// updates warningValue through checkedListener.
	private void showWarningstatus(int warningStatus) {
		Log.i(TAG, "显示一键设防状\ufffd?" + warningStatus);
		switch (warningStatus) {
		case 0:
			checkBox.setChecked(false);
			break;
		case 1:
			checkBox.setChecked(true);
		}
	}

	// Maps 1, 2, 3 to the high, mid and low label and tip; other values, including the initial -1,
	// leave both texts as they are.
	private void showsSensitivity(int sensitivity) {
		Log.i(TAG, "显示查询出来的额灵敏\ufffd?" + sensitivity);
		switch (sensitivity) {
		case 1: {
			sensitivityTextView.setText(getText(R.string.high));
			text_sensitivityTip.setText(getString(R.string.sensitivityTipHigh));
			break;
		}
		case 2: {
			sensitivityTextView.setText(getText(R.string.mid));
			text_sensitivityTip.setText(getString(R.string.sensitivityTipNormal));
			break;
		}
		case 3: {
			sensitivityTextView.setText(getText(R.string.low));
			text_sensitivityTip.setText(getString(R.string.sensitivityTipLower));
			break;
		}
		}
	}

	// Re-arms isAddPhone so the next visit reloads. When opened from the player it sets
	// MainActivity.instance's flag and finishes; otherwise it opens MainActivity on the "advance"
	// tab and finishes.
	private void removeViewFromParent(boolean showSaved) {
		isAddPhone = true;
		if (showSaved) {
			Toast.makeText(DeviceSecurity.this, R.string.saved,
					Toast.LENGTH_SHORT).show();
		}
		Log.i(TAG, "isFromActplayer true or false?"
				+ String.valueOf(isFromActplayer));
		if (isFromActplayer) {
			MainActivity.instance.isFromDeviceSecurity = true;
			finish();
		} else {
			Intent intent = new Intent(DeviceSecurity.this, MainActivity.class);
			intent.putExtra("TAB_FLAG", "advance");
			startActivity(intent);
			finish();
		}
	}

	// Codes 8 to 11 are UPDATE_PHONE1 plus a row index 0 to 3, one per phone checkbox.
	class UIhandle extends Handler {
		static final int UI_UPDATA = 0;
		static final int LOADING = 1;
		static final int TIMEOUT = 2;
		static final int SAVE_SUCESSS = 3;
		static final int SAVE_ERROR = 4;
		public static final int PROXY_ERROR = 5;
		public static final int UPDATE_SUBSCRIBE_STATE = 6;
		public static final int UPDATE_CHECKBOX_STATE = 7;
		public static final int UPDATE_PHONE1 = 8;
		public static final int SAVE_OK_CLOSE = 19;

		public void handleMessage(Message msg) {

			// Each message goes to the reconnect helper before the switch, including the reconnect
			// codes that have no case here.
			DataMananger.getInstance().getReconnectHelper()
					.handleReconnect(DeviceSecurity.this, ihandle, msg);
			switch (msg.what) {
			// 更新设防界面的状态
			case UI_UPDATA: {
				Log.i(TAG,
						"##################################  更新设防信息");
				showWarningstatus(DataMananger.getInstance()
						.getWarningstatus());
				// Stored so the chooser and the next save start from the loaded level.
				sensitivityValue = DataMananger.getInstance().getSensitivity();
				showsSensitivity(sensitivityValue);
				showPhoneNumber(DataMananger.getInstance().getPhoneNumber());
				break;
			}
			case LOADING: {
				Log.v(TAG,
						"###############################  UIhandle >>  LOADING-发送安防查询命\ufffd? ");
				waittingDialog();
				// The query goes out only after the waiting dialog is shown; its reply returns as
				// flag 3.
				mGhomeCommandControler
						.HomeCtrol_Active(IHomeCommand.IOP_SECURITY_CFG_QUERY);
				break;
			}
			case TIMEOUT: {
				Log.v(TAG,
						"###############################  UIhandle >>  TIMEOUT ");
				Toast.makeText(DeviceSecurity.this, R.string.timeout,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case SAVE_SUCESSS: {
				Log.v(TAG,
						"###############################  UIhandle >>  SAVE_SUCESSS-保存成功 ");
				removeViewFromParent(true);
				break;
			}
			// Closes with the saved toast exactly like SAVE_SUCESSS.
			case SAVE_OK_CLOSE: {
				Log.v(TAG,
						"###############################  UIhandle >>  SAVE_SUCESSS-保存成功并退出 ");
				removeViewFromParent(true);
				break;
			}
			case SAVE_ERROR: {
				// Shows the text onErrorInfo stored just before posting this message.
				Toast.makeText(DeviceSecurity.this, errorInfo,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case PROXY_ERROR:
				Log.v(TAG,
						"###############################  UIhandle >>  PROXY_ERROR");
				Log.i("", "--IOP_NETERR_PROXY_ERROR-PROXY_ERROR-" + msg.arg1);
				// Proxy error codes 1 to 4 all show the same reconnect dialog; other codes only
				// log.
				switch (msg.arg1) {
				case 4:
				case 1:
				case 2:
				case 3:
					DataMananger
							.getInstance()
							.getReconnectHelper()
							.showReconnectDialog(DeviceSecurity.this,
									getString(R.string.proxy_err_1));
					break;
				}
				break;
				// arg1 is the picker request code, so 1 to 4 pick the row; the number and result
				// come from mNumber and mIsSubed set in onActivityResult.
				case UPDATE_SUBSCRIBE_STATE:
					Log.v(TAG,
							"###############################  UIhandle >>  UPDATE_SUBSCRIBE_STATe- 更新电话号码");
					switch (msg.arg1) {
					case 1:
						phone1.setText(mNumber);
						mCheckbox_phone1.setChecked(mIsSubed);
						break;
					case 2:
						phone2.setText(mNumber);
						mCheckbox_phone2.setChecked(mIsSubed);
						break;
					case 3:
						phone3.setText(mNumber);
						mCheckbox_phone3.setChecked(mIsSubed);
						break;
					case 4:
						phone4.setText(mNumber);
						mCheckbox_phone4.setChecked(mIsSubed);
						break;
					default:
						break;
					}
				break;
			// arg1 is 1 when the check for the first number passed, 0 otherwise; the next three
			// cases do the same for rows 2 to 4.
			case UPDATE_PHONE1:
				Log.v(TAG,
						"###############################  UIhandle >>  UPDATE_SUBSCRIBE_STATe- 更新电话号码选择框");
				if (msg.arg1 == 0) {
					mCheckbox_phone1.setChecked(false);
				}else{
					mCheckbox_phone1.setChecked(true);
				}
				break;
			case UPDATE_PHONE1 + 1: {
				if (msg.arg1 == 0) {
					mCheckbox_phone2.setChecked(false);
				}else{
					mCheckbox_phone2.setChecked(true);
				}
				break;
			}
			case UPDATE_PHONE1 + 2: {
				if (msg.arg1 == 0) {
					mCheckbox_phone3.setChecked(false);
				}else{
					mCheckbox_phone3.setChecked(true);
				}
				break;
			}
			case UPDATE_PHONE1 + 3: {
				if (msg.arg1 == 0) {
					mCheckbox_phone4.setChecked(false);
				}else{
					mCheckbox_phone4.setChecked(true);
				}
				break;
			}

			default:
				break;
			}
		}
	}

	// Receives the tapped index from the sensitivity list; which is copied from sensitivityValue
	// when the listener is built and is used only for logging.
	class ChoiceOnClickListener implements
			android.content.DialogInterface.OnClickListener {
		private int which = sensitivityValue;

		public void onClick(DialogInterface dialogInterface, int i) {
			// Index 0, 1, 2 becomes level 1, 2, 3, e.g. tapping the second item sets mid.
			sensitivityValue = i + 1;
			showsSensitivity(sensitivityValue);
			dialog.dismiss();
		}

		public int getWhich() {
			return which;
		}
	}

	// The row number is the request code, so onActivityResult and UPDATE_SUBSCRIBE_STATE know
	// which field to fill; clearing isAddPhone keeps the return from the picker from reloading the
	// device settings.
	private void toContact(int position) {
		isAddPhone = false;
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("vnd.android.cursor.dir/contact");
		startActivityForResult(i, position);
	}

	// Runs for any returned intent, whatever resultCode is.
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent myData) {
		super.onActivityResult(requestCode, resultCode, myData);
		if (myData != null) {
			Uri contactData = myData.getData();
			Log.i("", "-------data.getData()" + contactData.toString());
			Cursor cursor = getContentResolver().query(contactData, null, null,
					null, null);
			// Reset before the lookup so an earlier pick's result is not reused.
			mIsSubed = false;
			if (cursor.moveToFirst()) {
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				String hasPhone = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));

				boolean boolHasNumber = false;
				if (hasPhone.equalsIgnoreCase("1"))
					boolHasNumber = true;
				else
					boolHasNumber = false;
				// Round-trips the flag through a string, which yields the same value.
				if (Boolean.parseBoolean(boolHasNumber + "")) {
					Cursor phones = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = " + contactId, null, null);
					// For a contact with several phones the loop keeps the last one.
					while (phones.moveToNext()) {
						mNumber = phones
								.getString(
										phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					phones.close();
				}
			}
			cursor.close();
			// The check runs even when no number was found, using whatever mNumber holds, which is
			// null before any number has been read.
			isSubscribed(mNumber, new subscribedCallback() {
				@Override
				public void isSubed(boolean isSubed, String info) {
					mIsSubed = isSubed;
					// requestCode travels as arg1 so the update reaches the row that was picked.
					sendMsg(UIhandle.UPDATE_SUBSCRIBE_STATE, requestCode, info);
				}
			});
		}
	}

	// Builds a fresh helper per call and stores it in subscribeHelper, replacing the previous one;
	// the callback is attached after startCheck. The callback's own text and flag are not used,
	// because checkSubscrible reads Resource.retcode instead.
	private void isSubscribed(String number, final subscribedCallback callback) {
		subscribeHelper = UtilFactory.createSubscribeHelper(this);
		subscribeHelper.setPhoneNumber(number);
		subscribeHelper.setCutOff(false);
		subscribeHelper.startCheck();
		subscribeHelper.setCheckCallback(new SubscribeHelper.CheckCallback() {
			@Override
			public void sendMsg(Msg msg) {
			}

			@Override
			public void check(String text, boolean check) {
				checkSubscrible(callback);
			}

		});
	}

	@SuppressLint("ParserError")
	private interface subscribedCallback {
		public void isSubed(boolean isSubed, String info);
	}

	// Maps Resource.retcode to a result: 0 means subscribed with empty text; 1001 to 1003, 1006,
	// 1007 and 1012 give a message string; 100, 1004, 1005 and any unlisted code give not
	// subscribed with empty text. The callback is called once in every case.
	public void checkSubscrible(subscribedCallback callback) {
		String text = "";
		boolean check = false;
		if (Resource.retcode == 0) {
			Log.i(TAG, "############## ---------- checkSubscrible ");
			Log.i(TAG, "############## ---------- checkSubscrible 0");
			check = true;
		} else if (Resource.retcode == 100) {
			text = "";
			check = false;
		} else if (Resource.retcode == 1001) {
			text = getString(R.string.pswmodelerr);
			check = false;
		} else if (Resource.retcode == 1002) {
			text = getString(R.string.loginmodelerr);
			check = false;
		} else if (Resource.retcode == 1003) {
			text = getString(R.string.usenotexist);
			check = false;
		} else if (Resource.retcode == 1004) {
			text = "";
			check = false;
		} else if (Resource.retcode == 1005) {
			text = "";
			check = false;
		} else if (Resource.retcode == 1006) {
			text = getString(R.string.subcrpause);
			check = false;
		} else if (Resource.retcode == 1007) {
			text = getString(R.string.subcrstop);
			check = false;
		} else if (Resource.retcode == 1012) {
			text = getString(R.string.subcrpass);
			check = false;
		}
		Log.v(TAG, "#### ---1021------："+Resource.retcode);
		callback.isSubed(check, text);
	}

	// The same exit as the back button, except isAddPhone is not reset; super.onKeyDown still runs
	// for every key.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "isFromActplayer true or false?"
					+ String.valueOf(isFromActplayer));
			if (isFromActplayer) {
				MainActivity.instance.isFromDeviceSecurity = true;
				finish();
			} else {
				Intent intent = new Intent(DeviceSecurity.this,
						MainActivity.class);
				intent.putExtra("TAB_FLAG", "advance");
				startActivity(intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// Creates a new non-cancellable dialog on each call and keeps it in mProDialog, which
	// stopWaittingDialog closes.
	private void waittingDialog() {
		mProDialog = new CustomProgressDialog(this, R.style.OppoTheme);
		TextView tv = (TextView) mProDialog.findViewById(R.id.load_info);
		tv.setText(R.string.waitting);
		mProDialog.setCancelable(false);
		mProDialog.show();
	}

	private void stopWaittingDialog() {
		mProDialog.cancel();
	}

	// Pre-selects the current level: level 2 checks index 1, while the initial -1 passes index -2.
	private void showSensitivityDialog() {
		builder = new AlertDialog.Builder(this);
		Log.i(TAG, "showSensitivityDialog:" + sensitivityValue);
		choiceListener = new ChoiceOnClickListener();
		Log.i(TAG, "灵敏度设置对话框:" + choiceListener.getWhich());
		builder.setSingleChoiceItems(R.array.sensitivity,
				sensitivityValue - 1, choiceListener); // 设置显示列表
		dialog = builder.create();
		dialog.show();
	}

	// Left empty; replies are handled by the listener from getDeviceSensitivity.
	public void onUpdata(int flag) {
	}

	// Any error ends the current load: the timeout is cancelled and the waiting dialog closed
	// before the error is routed.
	public void onErrorInfo(String info, int errorCode, int cmdCode) {
		if (timer != null) {
			timer.cancel();
		}
		stopWaittingDialog();
		errorInfo = info;
		if (!isProxyErr) {
			if (cmdCode == IHomeCommand.IOP_NETERR_PROXY_ERROR) {
				isProxyErr = true;
				Log.i("", "---onErrorInfo-IOP_NETERR_PROXY_ERROR-" + errorCode);
				sendMsg(UIhandle.PROXY_ERROR, errorCode, info);
			} else {
				switch (errorCode) {
				case ReconnectHelper.RECONNECT_FAIL_CODE:
					// No UIhandle case matches either message. The reconnect helper, which runs
					// first for every message, is the only code that sees them.
					sendMsg(ReconnectHelper.RECONNECT_FAIL, errorCode, info);
					break;
				case ReconnectHelper.RECONNECT_CODE:
					sendMsg(ReconnectHelper.RECONNECT, errorCode, info);
					break;
				default:
					sendMsg(UIhandle.SAVE_ERROR);
					break;
				}
			}
		}
	}

	// Carries an int in arg1 and the text in obj; null or empty text leaves obj unset.
	private void sendMsg(int msgCode, int errorCode, String info) {
		Message message = new Message();
		message.arg1 = errorCode;
		if (!TextUtils.isEmpty(info)) {
			message.obj = info;
		}
		message.what = msgCode;
		ihandle.sendMessage(message);
	}

	// Builds and posts the same message as the three-argument sendMsg.
	private void sendMsg2(int msgCode, int errorCode, String info) {
		Message message = new Message();
		message.arg1 = errorCode;
		if (!TextUtils.isEmpty(info)) {
			message.obj = info;
		}
		message.what = msgCode;
		ihandle.sendMessage(message);
	}
}
