/*
 * Adds, edits or deletes one saved device entry (number, password, display name, map location),
 * either in the local favorites store alone or also on a remote service. onCreate reads the intent
 * extras, and init lays out one of three form variants. onClick then routes the save, cancel,
 * location and delete buttons. When the configured phone number equals
 * LoadHelper.LoadInfo.DEFAULT_NUMBER, saving and deleting run on the UI thread against
 * mFavoriteConfig only. Otherwise a worker thread also writes per-number keys to mConfiguration
 * and calls saveNetwork, which sends a GET and reads the XML reply through doGet and prarseXml;
 * worker messages reach the screen through mHandler.
 */
package com.dalretra.g3eye.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.map.G3LocMapActivity;
import com.dalretra.g3eye.model.load.LoadHelper;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.view.ExitCustomDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NewFavActivity extends BaseActivity implements OnClickListener {

	public static final String TAG = "NewFavActivity";
	/**
	 * Sent as operType by saveNetwork: add from saveToFav, edit from updateFav, del from the
	 * delete dialog's worker thread.
	 */
	private static final String FAV_TYPE_ADD = "add";
	private static final String FAV_TYPE_DEL = "del";
	private static final String FAV_TYPE_EDIT = "edit";
	/**
	 * Message codes handled by mHandler; each toast code shows one string, and UPDATE_UI is
	 * accepted but does nothing.
	 */
	private static final int UPDATE_UI = 1;
	private static final int WRONG_TOAST = 2;
	private static final int ALREADY_TOAST = 3;
	private static final int PSD_TOAST = 4;
	private static final int SAVE_FAILED = 5;

	private Button backBtn;
	private Button saveBtn;
	private Button locationBtn;
	private Button deleteBtn;

	private EditText nickEt;
	private EditText pwdEt;
	private EditText deviceNameEt;
	/**
	 * Text of the first desc element of the last reply parsed by prarseXml.
	 */
	private String mParseResultString;
	private String mPhoneNum;
	private String mIMSI;

	private ExitCustomDialog customExitDialog;
	private String mDeviceNumber;
	private String mDevicePassword;
	private TextView titleTv;
	private Context mContext;
	private String mDeviceLocation;
	private String lat;
	private String lng;
	private TextView devicelocationTv;
	private TextView introduceTv;
	private DialogHandler mDialogHandler;
	/**
	 * Mode from the "title" extra, compared case-insensitively: init checks "modifyDevice" and
	 * "addDevice", onClick also checks "addToFavority", and checkUserInfo checks "addDevice". init
	 * calls a method on it, so the extra must be present.
	 */
	private String isManageFav;
	private String deviceName;
	private HttpManager manager;
	private boolean isfinish = false;
	/**
	 * Numeric result code of the last reply; prarseXml resets it to -1 on every call, so a failed
	 * parse reports -1.
	 */
	private int mParseResult = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this precedes the layout
		// inflation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isManageFav = bundle.getString("title");
			deviceName = bundle.getString("deviceName");
			mDeviceNumber = bundle.getString("number");
			mDevicePassword = bundle.getString("password");
			mDeviceLocation = bundle.getString("deviceLocation");
			lat = bundle.getString("lat");
			lng = bundle.getString("lng");
			isfinish = bundle.getBoolean("isFinish");
		}

		// The extras are read first because init copies them into the form fields.
		setContentView(R.layout.newfavorite);
		init();

		// Read once here and passed to saveNetwork; onClick re-reads the phone number on each
		// click to choose the local-only or network path.
		mPhoneNum = mConfiguration.get("phoneNumber");
		mIMSI = mConfiguration.get("imsi");
		mDialogHandler = new DialogHandler(this);

		manager = new HttpManager();
	}

	/**
	 * Three layouts: "modifyDevice" prefills the form, locks the number field, hides the intro and
	 * shows the delete button; "addDevice" leaves the form empty with the intro shown; any other
	 * mode prefills and locks the number but keeps the intro and hides delete.
	 */
	public void init() {

		titleTv = (TextView) findViewById(R.id.title_label);

		// 昵称
		nickEt = (EditText) findViewById(R.id.et_nick);

		pwdEt = (EditText) findViewById(R.id.et_pwd);

		// 设备名称
		deviceNameEt = (EditText) findViewById(R.id.et_device_name);

		// 保存
		saveBtn = (Button) findViewById(R.id.fav_save);
		saveBtn.setOnClickListener(NewFavActivity.this);

		// 取消
		backBtn = (Button) findViewById(R.id.fav_back);
		backBtn.setOnClickListener(NewFavActivity.this);

		locationBtn = (Button) findViewById(R.id.button_device_location_id);
		locationBtn.setOnClickListener(this);

		backBtn.setText(R.string.str_cancel);

		// Default title; each branch below sets its own title anyway.
		titleTv.setText(R.string.fav_add2fav);

		Log.i(TAG, "#############################  init");
		devicelocationTv = (TextView) findViewById(R.id.text_device_location_value_id);
		devicelocationTv.setText(mDeviceLocation);

		introduceTv = (TextView) findViewById(R.id.add_fav_label);

		if (isManageFav.equalsIgnoreCase("modifyDevice")) {
			titleTv.setText(R.string.fav_detail_info);

			nickEt.setText(mDeviceNumber);
			nickEt.setEnabled(false);
			pwdEt.setText(mDevicePassword);
			deviceNameEt.setText(deviceName);

			introduceTv.setVisibility(View.GONE);

			deleteBtn = (Button) findViewById(R.id.fav_delete_btn);
			deleteBtn.setOnClickListener(NewFavActivity.this);
			deleteBtn.setVisibility(View.VISIBLE);
		} else if (isManageFav.equalsIgnoreCase("addDevice")) {
			titleTv.setText(R.string.new_devices);
			introduceTv.setVisibility(View.VISIBLE);
		} else {
			titleTv.setText(R.string.fav_add2fav);
			introduceTv.setVisibility(View.VISIBLE);

			nickEt.setText(mDeviceNumber);
			nickEt.setEnabled(false);
			pwdEt.setText(mDevicePassword);
			deviceNameEt.setText(deviceName);
		}
	}

	/**
	 * The save branch hides the keyboard, validates and stores the form, and on success calls
	 * sendResultToParent, which closes this screen.
	 */
	public void onClick(View v) {

		String phoneNum = mConfiguration.get("phoneNumber");

		Log.i(TAG, "########   onClick");
		switch (v.getId()) {
		case R.id.button_device_location_id:
			toSelectLocationMapView();
			break;
		case R.id.fav_save:

			Log.i(TAG, "########   fav_save");

			// Local-only path. Here only "addDevice" counts as an add; every other mode, including
			// "addToFavority", goes through update138Fav.
			if (LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(phoneNum)) {

				Log.i(TAG, "########   fav_save  if");
				boolean isSuccessfull = true;
				hideInput(v);

				if (isManageFav.equalsIgnoreCase("addDevice")) { // add new
					if (saveTo138Fav()) {
						Log.i(TAG, "########   saveTo138Fav");
						Toast.makeText(NewFavActivity.this, R.string.saved,
								Toast.LENGTH_SHORT).show();

					} else {
						Log.i(TAG, "########   saveTo138Fav false");
						Toast.makeText(NewFavActivity.this,
								R.string.save_failed, Toast.LENGTH_SHORT)
								.show();
						isSuccessfull = false;
					}
				} else { // update

					if (update138Fav()) {
						Log.i(TAG, "########   update138Fav");
						Toast.makeText(NewFavActivity.this,
								R.string.update_fav_successful,
								Toast.LENGTH_SHORT).show();

					} else {
						Log.i(TAG, "########   update138Fav false");
						Toast.makeText(NewFavActivity.this,
								R.string.update_fav_failed, Toast.LENGTH_SHORT)
								.show();
						isSuccessfull = false;
					}
				}

				if (isSuccessfull) {
					sendResultToParent();
				}

			} else {
				Log.i(TAG, "########   fav_save  else");

				// The dialog is shown here on the UI thread and cancelled at the end of the worker
				// thread below.
				mDialogHandler.showProgressDialog();

				new Thread(new Runnable() {

					public void run() {

						boolean isSuccessfull = true;
						Log.i(TAG, "########   fav_save else >>> in");
						// Both "addDevice" and "addToFavority" count as adds on this path; any
						// other mode updates the existing entry.
						if (isManageFav.equalsIgnoreCase("addDevice")
								|| isManageFav.equalsIgnoreCase("addToFavority")) { // add
																					// new

							if (saveToFav()) {
								Log.i(TAG, "########   saveToFav");
								mHandler.sendMessage(mHandler
										.obtainMessage(UPDATE_UI));
							} else {
								Log.i(TAG, "########   saveToFav false");
								isSuccessfull = false;
							}
						} else { // update

							if (updateFav()) {
								Log.i(TAG, "########   updateFav");
								mHandler.sendMessage(mHandler
										.obtainMessage(UPDATE_UI));

							} else {
								Log.i(TAG, "########   updateFav false");
								mHandler.sendMessage(mHandler
										.obtainMessage(UPDATE_UI));
								isSuccessfull = false;
							}
						}
						mHandler.sendMessage(mHandler.obtainMessage(UPDATE_UI));

						// A false result means checkUserInfo rejected the form and already posted
						// its toast, so the screen stays open for correction. A failed network
						// call alone does not make this false; SAVE_FAILED is posted for that.
						if (isSuccessfull) {
							sendResultToParent();
						}

						mDialogHandler.cancelProgressDialog(0);
					}
				}).start();
			}

			hideInput(v);

			break;
		case R.id.fav_back:
			Log.i(TAG, "########   fav_back");
			hideInput(v);
			finish();
			break;
		case R.id.fav_delete_btn:
			Log.i(TAG, "########   fav_delete_btn");
			// The delete button is shown only in "modifyDevice" mode; which dialog opens depends
			// on the same default-number test as saving.
			if (LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(phoneNum)) {
				showDelete138FavItemDialog();
			} else {
				showDeleteFavItemDialog();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the map picker with the current location text and coordinates, using request code 2.
	 */
	private void toSelectLocationMapView() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String strdeviloc = devicelocationTv.getText().toString();
		bundle.putString("devicelocation", strdeviloc);
		bundle.putString("lat", lat);
		bundle.putString("lng", lng);
		intent.putExtras(bundle);
		intent.setClass(mContext, G3LocMapActivity.class);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent leaves the location unchanged. Only result code 2 is handled, and both
		// coordinates are replaced by the returned extras.
		if (data != null) {
			switch (resultCode) {
			default:
				break;
			case 2:
				Log.v(TAG, "#############  onActivityResult  lat: "
						+ data.getStringExtra("lat") + "lng: "
						+ data.getStringExtra("lng") + "devicelocation :"
						+ data.getStringExtra("devicelocation"));
				String strdevicelocationString = data
						.getStringExtra("devicelocation");
				String strlat = data.getStringExtra("lat");
				String strlng = data.getStringExtra("lng");
				devicelocationTv.setText(strdevicelocationString);
				lat = strlat;
				lng = strlng;
				break;
			}
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it. This field is
	 * initialised with the activity on the main thread, so worker threads use it to show toasts
	 * there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SAVE_FAILED:
				Toast.makeText(mContext, R.string.save_failed,
						Toast.LENGTH_LONG).show();
				break;

			case WRONG_TOAST:
				Toast.makeText(mContext, R.string.input_id_label,
						Toast.LENGTH_LONG).show();
				break;

			case ALREADY_TOAST:

				Toast.makeText(mContext, R.string.fav_already_exist,
						Toast.LENGTH_LONG).show();
				break;
			case PSD_TOAST:

				Toast.makeText(mContext, R.string.input_pwd_label,
						Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI:
				break;
			default:
				break;
			}
		}
	};
	
	

	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing LoginTab instance forward instead of
	 * stacking a new one. The caller then receives result code 3 with isFinish set to true before
	 * this activity finishes.
	 */
	public void sendResultToParent() {
		Intent intent = new Intent();
		intent.setClass(NewFavActivity.this, LoginTab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);

		DataMananger.getInstance().updateFavUI(0);

		Intent it = new Intent();
		it.putExtra("isFinish", true);
		setResult(3, it);

		finish();

	}

	/**
	 * Closes the soft keyboard for the window that holds the clicked view.
	 */
	private void hideInput(View view) {
		InputMethodManager im = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void save(String devicelocation, String lat, String lng,
			String deviceName, String number, String password) {
		Log.v(TAG, "######################## save------save   lat = " + lat
				+ " lng =" + lng);
		mFavoriteConfig.saveFavNumber(devicelocation, lat, lng, deviceName,
				number, password, true);
	}

	/**
	 * Phone number and IMSI are encrypted with Tools and the display name is URL-encoded as UTF-8
	 * (for example "My Cam" becomes "My+Cam"). Five values are joined with commas into the devices
	 * parameter: phone, IMSI, device number, password, name. Returns true only when the reply's
	 * result element parses as 0; a null body or any parse failure gives false.
	 */
	private boolean saveNetwork(String phoneNum, String imsi, String deviceID,
			String password, String deviceName, String style) {

		boolean success = false;

		Log.i(TAG, "Before------phoneNum = " + phoneNum + " imsi = " + imsi
				+ " deviceName = " + deviceName);
		Log.i(TAG, "Before------deviceid = " + deviceID
				+ " strDeviceName = " + deviceName);

		phoneNum = Tools.getInstance().encryptString(phoneNum);
		imsi = Tools.getInstance().encryptString(imsi);
		// One encrypted value is used for both sysAccount and sysPassword below.
		String sysAccout = Tools.getInstance().encryptString(
				"SYS_ACCOUNT_PLACEHOLDER");

		try {
			// If UTF-8 were unsupported, the raw name would be sent unencoded.
			deviceName = URLEncoder.encode(deviceName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Log.i(TAG, "After------phoneNum = " + phoneNum + " imsi = " + imsi
				+ " deviceName = " + deviceName);

		Log.i(TAG, "After------deviceid = " + deviceID
				+ " strDeviceName = " + deviceName);

		String updateDeviceURL = "http://auth.devices.example:8080/bingo.g3service/G3Interface4MobileAction?methodAciont=updateDevices4Mobile"
				+ "&sysAccount="
				+ sysAccout + "&sysPassword=" + sysAccout + "&devices="
				+ phoneNum + "," + imsi + "," + deviceID + "," + password + ","
				+ deviceName + "&operType=" + style;

		Log.i(TAG, "----Send update URL, operType = " + style);

		String xml = doGet(updateDeviceURL);

		if (null == xml) {
			Log.i(TAG, "##########################　null == xml");
		} else {
			 int result = prarseXml(xml);
			 if (0 == result) {
				 success = true;
			 }
		}
		return success;
	}

	/**
	 * Removes the mFavoriteConfig entry whose number matches.
	 */
	private void delete(String number) {
		mFavoriteConfig.deleteByNumber(number);
	}

	/**
	 * oldUserNum selects the stored entry and newNumber is the number it takes on.
	 */
	private void update(String deviceLocation, String lat, String lng,
			String deviceName, String oldUserNum, String newNumber,
			String password) {
		mFavoriteConfig.update(deviceLocation, lat, lng, deviceName,
				oldUserNum, newNumber, password);
	}

	/**
	 * Local-only add: validates, falls back to the name "GHome" when the name field is empty, and
	 * stores to mFavoriteConfig without touching mConfiguration or the network.
	 */
	public boolean saveTo138Fav() {
		Log.i("", "---PPP---NewFavActivity---saveToFav");

		boolean saved = false;
		String strName = nickEt.getText().toString();
		String strPwd = pwdEt.getText().toString();
		String strDeviceName = deviceNameEt.getText().toString();

		if (strDeviceName == null || strDeviceName.equalsIgnoreCase("")) {
			strDeviceName = "GHome";
		}

		String strDeviceLocation = devicelocationTv.getText()
				.toString();

		if (checkUserInfo(strName, strPwd, strDeviceName)) {

			save(strDeviceLocation, lat, lng, strDeviceName, strName, strPwd);

			saved = true;
		}
		return saved;
	}

	/**
	 * Runs on the worker thread. It validates the form, stores the entry locally, writes the
	 * location keys to mConfiguration and reports an add to the server. It returns true once the
	 * local save is done, even if the network call fails.
	 */
	public boolean saveToFav() {
		Log.i(TAG, "################ saveToFav in ");
		boolean saved = false;
		String strNum = nickEt.getText().toString();
		String strPwd = pwdEt.getText().toString();
		String strDeviceName = deviceNameEt.getText().toString();

		if (strDeviceName == null || strDeviceName.equalsIgnoreCase("")) {
			strDeviceName = "G3\u5927\u773c\u775b";
		}
		Log.e(TAG, "#####　strDeviceName = " + strDeviceName);
		String strDeviceLocation = devicelocationTv.getText()
				.toString();

		if (checkUserInfo(strNum, strPwd, strDeviceName)) {

			save(strDeviceLocation, lat, lng, strDeviceName, strNum, strPwd);

			// Keys derive from the number: for "12345678901" they are "12345678901",
			// "12345678901lat" and "12345678901lng", the same keys the delete dialog removes.
			mConfiguration.save(strNum, strDeviceLocation);
			mConfiguration.save(strNum + "lat", lat);
			mConfiguration.save(strNum + "lng", lng);
			mConfiguration.commit();

			Log.v(TAG, "#############################  save.>>.  lng: "
					+ mConfiguration.get(strNum + "lng") + "lat: "
					+ mConfiguration.get(strNum + "lat") + " location: "
					+ mConfiguration.get(strNum));

			saved = true;

			if (!saveNetwork(mPhoneNum, mIMSI, strNum, strPwd, strDeviceName,
					FAV_TYPE_ADD)) {
				mHandler.sendEmptyMessage(SAVE_FAILED);
			}

		}

		return saved;
	}

	/**
	 * Uses mDeviceNumber as the old entry key and as the device ID sent to the server, but the
	 * field text for the new config keys. Update modes lock the number field to mDeviceNumber in
	 * init, so both normally match.
	 */
	public boolean updateFav() {
		String newUserName = nickEt.getText().toString();
		String strPwd = pwdEt.getText().toString();

		String strDeviceName = deviceNameEt.getText().toString();
		if (strDeviceName == null || strDeviceName.equalsIgnoreCase("")) {
			strDeviceName = "G3\u5927\u773c\u775b";
		}

		String strDeviceLocation = devicelocationTv.getText()
				.toString();
		String strlat = lat;
		String strlng = lng;
		boolean updated = false;
		if (checkUserInfo(newUserName, strPwd, strDeviceName)) {
			Log.v(TAG,
					"################ >>>>>>>>>>>>>>>>>> updateFav HHAHAH");
			update(strDeviceLocation, strlat, strlng, strDeviceName,
					mDeviceNumber, newUserName, strPwd);
			mConfiguration.save(newUserName, strDeviceLocation);
			mConfiguration.save(newUserName + "lat", lat);
			mConfiguration.save(newUserName + "lng", lng);
			mConfiguration.commit();
			updated = true;

			if (!saveNetwork(mPhoneNum, mIMSI, mDeviceNumber, strPwd, strDeviceName,
					FAV_TYPE_EDIT)) {
				mHandler.sendEmptyMessage(SAVE_FAILED);
			}
		}
		return updated;
	}

	/**
	 * Local-only update with the fallback name "GHome". It passes a null location to update,
	 * unlike updateFav, which passes the location text.
	 */
	public boolean update138Fav() {
		Log.i("", "---PPP---NewFavActivity---updateFav");

		boolean updated = false;
		String newUserName = nickEt.getText().toString();
		String strPwd = pwdEt.getText().toString();

		String strDeviceName = deviceNameEt.getText().toString();
		if (strDeviceName == null || strDeviceName.equalsIgnoreCase("")) {
			strDeviceName = "GHome";
		}

		String strDeviceLocation = null;

		if (checkUserInfo(newUserName, strPwd, strDeviceName)) {

			update(strDeviceLocation, lat, lng, strDeviceName, mDeviceNumber,
					newUserName, strPwd);
			updated = true;
		}
		return updated;
	}

	/**
	 * Accepts only a number of exactly 11 or 15 characters, a number not yet stored when in
	 * "addDevice" mode, and a non-empty password. The device name is not checked. Each rejection
	 * posts one toast and returns false; for example "12345" has length 5 and posts WRONG_TOAST.
	 */
	public boolean checkUserInfo(String strUserName, String strPwd,
			String strDeviceName) {
		boolean isInfoPass = false;
		int userNamelenth = strUserName.length();
		int pwdLenth = strPwd.length();

		Log.i(TAG, "##########################　checkUserInfo   userNamelenth: "
				+ userNamelenth);
		if (userNamelenth != 11 && userNamelenth != 15) {
			Log.i(TAG, "##########################　checkUserInfo  false");
			mHandler.sendMessage(mHandler.obtainMessage(WRONG_TOAST));
		} else {

			Log.i(TAG, "##########################　checkUserInfo  OK");

			// check if is favorited
			if (isManageFav.equalsIgnoreCase("addDevice") && mFavoriteConfig.checkFavorited(strUserName) ) {
				mHandler.sendMessage(mHandler.obtainMessage(ALREADY_TOAST));
			} else {
				if (pwdLenth == 0) {
					mHandler.sendMessage(mHandler.obtainMessage(PSD_TOAST));
				} else {
					isInfoPass = true;
				}
			}
		}
		return isInfoPass;
	}

	/**
	 * Confirming deletes the entry on a worker thread, clears its config keys and reports a del to
	 * the server. It then closes the screen whatever the server replied.
	 */
	public void showDeleteFavItemDialog() {
		customExitDialog = new ExitCustomDialog(mContext, "",
				mContext.getString(R.string.delete_fav_item), false);

		customExitDialog.setYesListener(new OnClickListener() {

			public void onClick(View v) {
				mDialogHandler.showProgressDialog();
				new Thread(new Runnable() {

					public void run() {

						// The number field is locked in modify mode, so this text equals the
						// number the entry was opened with.
						delete(nickEt.getText().toString());

						// delete config data
						mConfiguration.delete(nickEt.getText().toString());

						mConfiguration.delete(nickEt.getText().toString()
								+ "lat");
						mConfiguration.delete(nickEt.getText().toString()
								+ "lng");

						mConfiguration.delete(nickEt.getText().toString()
								+ "device_total_flux");
						mConfiguration.delete(nickEt.getText().toString()
								+ "device_current_flux");
						mConfiguration.delete(nickEt.getText().toString()
								+ "device_allow_time");
						// This key puts an underscore between the number and the suffix, unlike
						// the keys above.
						mConfiguration.delete(nickEt.getText().toString() + "_"
								+ "favoritedeviceuser");

						// clear the flux flag while the device is deleted
						if (mConfiguration.getBoolean(nickEt.getText()
								.toString() + "fluxflag")) {

							mConfiguration.saveBoolean(nickEt.getText()
									.toString() + "fluxflag",
									false);
							mConfiguration.commit();
						}

						Log.i(TAG, "device info was deleted scuess.........");

					String strDeviceName = deviceNameEt.getText().toString();

					 // Sends the number and password from the intent extras, not the edited
					 // fields.
					 boolean result = saveNetwork(mPhoneNum, mIMSI,
							 mDeviceNumber, mDevicePassword, strDeviceName,
							 FAV_TYPE_DEL);
					
					if(result){
						Log.i(TAG, "##########################　Delete  OK");
					}
					else{
						Log.i(TAG, "##########################　Delete  Failed");
					}

						// sendResultToParent calls setResult(3, ...) right after, and the last
						// setResult before finish is the one delivered.
						setResult(Activity.RESULT_OK);

						sendResultToParent();

						mHandler.sendMessage(mHandler.obtainMessage(UPDATE_UI));
						mDialogHandler.cancelProgressDialog(0);
					}
				}).start();

			}

		});
		customExitDialog.setNoListener(new OnClickListener() {

			public void onClick(View v) {

				customExitDialog.cancel();
			}
		});

		customExitDialog.show();
	}
	

 /**
  * Returns the reply body decoded as UTF-8, or null when the manager returns no data or any
  * exception is thrown.
  */
 private String doGet(String url) {
       
	    String body = null;
		byte[] data = null;
		try {
			manager.setParams(true);
			data = manager.doGet(url);
			if (null == data) {
				return null;
			}
			body = new String(data, "UTF-8");
			Log.i(TAG, body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != data) {
				data = null;
			}
		}

		return body;
	}

	/**
	 * Local-only delete on the UI thread: removes the mFavoriteConfig entry without clearing
	 * mConfiguration keys or calling the server.
	 */
	public void showDelete138FavItemDialog() {
		Log.i("", "---PPP---NewFavActivity---showDeleteFavItemDialog");

		customExitDialog = new ExitCustomDialog(mContext, "",
				mContext.getString(R.string.delete_fav_item), false);
		customExitDialog.setYesListener(new OnClickListener() {

			public void onClick(View v) {
				Log
						.i("",
								"---PPP---NewFavActivity---showDeleteFavItemDialog---customExitDialog.a");

				delete(nickEt.getText().toString());

				sendResultToParent();
			}

		});

		customExitDialog.setNoListener(new OnClickListener() {

			public void onClick(View v) {
				Log
						.i("",
								"---PPP---NewFavActivity---showDeleteFavItemDialog---customExitDialog.b");
				customExitDialog.cancel();

			}
		});
		customExitDialog.show();
	}

	/**
	 * Reads the text of the first result and desc elements. For
	 * "<r><result>0</result><desc>ok</desc></r>" it returns 0 and stores "ok". A missing element
	 * or non-numeric result is caught, and the method returns whatever mParseResult holds, -1 if
	 * result was not parsed.
	 */
	public int prarseXml(String xml) {

		if (null == xml) {
			return -1;
		}

		Log.i(TAG, xml);

		Element root = null;
		InputStream inputStream = null;
		NodeList registNodeList = null;
		NodeList nodeList = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Rejects documents that contain a DOCTYPE declaration; a parser without this feature
			// keeps its default behaviour.
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature; keep the default
		}
		DocumentBuilder builder = null;
		String result = null;
		mParseResult = -1;

		try {
			builder = factory.newDocumentBuilder();
			inputStream = new ByteArrayInputStream(xml.getBytes());
			root = builder.parse(inputStream).getDocumentElement();

			// result
			registNodeList = root.getElementsByTagName("result");
			nodeList = root.getElementsByTagName("desc");
			result = registNodeList.item(0).getFirstChild().getNodeValue();
			if (result != null) {
				mParseResult = Integer.parseInt(result);
				Log.v(TAG, "##########################　mParseResult: "
						+ mParseResult);
			}
			// desc is read after result, so a reply without desc still returns the parsed result
			// code.
			mParseResultString = nodeList.item(0).getFirstChild().getNodeValue();

			Log.e(TAG, registNodeList.item(0).getFirstChild().getNodeValue()
					+ "---" + nodeList.item(0).getFirstChild().getNodeValue());
		} catch (IOException e) {
			e.printStackTrace();

		} catch (DOMException e) {
			e.printStackTrace();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return mParseResult;
	}

}
