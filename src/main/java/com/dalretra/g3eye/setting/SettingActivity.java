/*
 * Lets the user view and change stored app settings: remembered favourites and records, record
 * length, video buffering delay, switch-off delay, proxy, DNS and domain values, and the mobile
 * access point. onCreate gets the shared ConfigManager and an APNHelper, then init binds the
 * widgets to this activity as click listener and initUI fills them from the configuration, which
 * onResume repeats. A choice made in one of the dialogs is saved and committed as soon as it is
 * picked. The checkboxes and text fields are written only by saveSetting, which runs when the back
 * button or back key closes the screen. The APN dialog relies on getAPNId, which both picks the
 * list of names for the current operator and resets the preselected index.
 */
package com.dalretra.g3eye.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.util.UtilFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Shared configuration store; every read and write in this screen goes through it, and changes
	 * are persisted by calling commit.
	 */
	protected ConfigManager mConfiguration = null;
	public static String TAG = "SettingActivity";
	private Button backBtn;
	private CheckBox mFavCB;
	private CheckBox mRecordCB;
	private TextView mRecordViewTV;
	private TextView mVedioDelayTV;
	private TextView mOffDelayTV;
	private TextView mProxyLabelTV;
	private EditText mProxyPramET;
	private EditText mRBSPramET;
	private EditText mLocalDomainET;
	private CheckBox mProxyEnableCB;
	private Button mRecordSetIMB;
	private Button mVedioDelayIMB;
	private Button mOffDelayIMB;
	private Button advBtn;
	/**
	 * Last value picked in the record, video delay and switch-off dialogs; each is saved to the
	 * configuration right after it is set.
	 */
	private String mRecordValue;
	private String mVideoDelayValue;
	private String mOffDelayValue;
	/**
	 * Access point type stored under the "apn" key, rewritten by the operator callbacks when an
	 * APN entry is chosen.
	 */
	private String apnType; //APN设置
	/**
	 * Name shown in mAPNTV, read from "config_apn_text" or from apnHelper's description.
	 */
	private String apnText; //APN设置
	private Button mAPNSetIMB;
	private TextView mAPNTV;
	private APNHelper apnHelper;
	private Activity mContext;
	LinearLayout layoutview;
	View viewChild;
	/**
	 * Preselected entry of the APN dialog; each operator callback in getAPNId sets it to 0 before
	 * the dialog is built.
	 */
	private int index = 0;
	/**
	 * Position last picked in the APN dialog, used to look up the label saved under
	 * "config_apn_text".
	 */
	private int whichAPN = 0;
	/**
	 * String-array resource for the APN dialog, set by getAPNId's operator callbacks; starts at
	 * -1.
	 */
	private int apnId = -1;

	/**
	 * Sets the layout and creates both helpers before init, because initUI reads mConfiguration
	 * and apnHelper.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_setting);

		apnHelper = UtilFactory.createAPNHelper(this);
		mConfiguration = ConfigManager.getInstance();
		Log.i("111", "########### advance_setting initialization out");
		init();
		Log.i(TAG, "########### advance_setting initialization out");

	}

	/** Shows the saved values again on return, so that those the advanced screen saved are not saved over. */
	@Override
	protected void onResume() {
		super.onResume();
		initUI();
	}

	/**
	 * Looks up each widget and registers this activity as the click listener for the buttons and
	 * checkboxes, so their taps arrive in onClick; initUI runs last since it writes into the
	 * fields set here.
	 */
	public void init() {
		mFavCB = (CheckBox) findViewById(R.id.checkbox_fav_set_id);
		mFavCB.setOnClickListener(this);
		mRecordCB = (CheckBox) findViewById(R.id.checkbox_record_set_id);
		mRecordCB.setOnClickListener(this);
		mRecordViewTV = (TextView) findViewById(R.id.text_record_value_id);
		mRecordSetIMB = (Button) findViewById(R.id.button_recrods_set_id);
		mRecordSetIMB.setOnClickListener(this);
		mVedioDelayTV = (TextView) findViewById(R.id.text_delay_value_id);
		mVedioDelayIMB = (Button) findViewById(R.id.button_delay_id);
		mVedioDelayIMB.setOnClickListener(this);
		
		mOffDelayTV = (TextView) findViewById(R.id.text_delayoff_value_id);
		mOffDelayIMB = (Button) findViewById(R.id.button_delay_off_id);
		mOffDelayIMB.setOnClickListener(this);

		mAPNTV = (TextView) findViewById(R.id.text_apn_name_id);
		mAPNSetIMB = (Button) findViewById(R.id.button_apn_set_id);
		advBtn = (Button) findViewById(R.id.advance_btn_id);
		mAPNSetIMB.setOnClickListener(this);
		advBtn.setOnClickListener(this);

		backBtn = (Button) findViewById(R.id.set_back_btn);
		backBtn.setOnClickListener(this);

		mProxyEnableCB = (CheckBox) findViewById(R.id.checkbox_proxy_id);
		mProxyEnableCB.setOnClickListener(this);
		mProxyLabelTV = (TextView) findViewById(R.id.local_proxy_param_lable_id);
		mProxyPramET = (EditText) findViewById(R.id.edit_local_proxy_param_id);
		mRBSPramET = (EditText) findViewById(R.id.edit_local_rbs_param_id);
		mLocalDomainET = (EditText) findViewById(R.id.edit_local_domain_param_id);

		Log.i(TAG, "########### advance_setting initUI in");

		initUI();
		Log.i(TAG, "########### advance_setting initUI out");
	}

	/**
	 * Copies stored values into the widgets; the record length gets the minute suffix, so a stored
	 * "3" shows as "3" followed by R.string.time_minute.
	 */
	public void initUI() {
		if (mConfiguration.getBoolean("remfav")) {
			Log.i(TAG, "########### advance_setting initUI in 1");
			mFavCB.setChecked(true);
		} else {
			Log.i(TAG, "########### advance_setting initUI in 2");
			mFavCB.setChecked(false);
		}

		if (mConfiguration.getBoolean("remrecord")) {
			Log.i(TAG, "########### advance_setting initUI in 3");
			mRecordCB.setChecked(true);
		} else {
			Log.i(TAG, "########### advance_setting initUI in 4");
			mRecordCB.setChecked(false);
		}
		Log.i(TAG, "########### advance_setting initUI in 5");

		mRecordViewTV.setText(mConfiguration.get("record_value")
				+ getString(R.string.time_minute));

		Log.i(TAG, "########### advance_setting initUI in 6");

		// A stored "3" shows the long label, "2" the mid label, and any other value, "1" included,
		// the short label.
		String str = mConfiguration.get("cacheValue");

		if (str.equalsIgnoreCase("3")) {
			mVedioDelayTV.setText(getString(R.string.delay_long));
		} else if (str.equalsIgnoreCase("2")) {
			mVedioDelayTV.setText(getString(R.string.delay_mid));
		} else {
			mVedioDelayTV.setText(getString(R.string.delay_short));
		}
		
		mOffDelayTV.setText(mConfiguration.get("delay_off_value")
				+ getString(R.string.time_second));

		// The proxy field is editable, with a black label, only when "isproxy" is set; otherwise
		// it is disabled and its label grey.
		if (mConfiguration.getBoolean("isproxy")) {
			mProxyEnableCB.setChecked(true);
			mProxyPramET.setEnabled(true);
			mProxyLabelTV.setTextColor(Color.BLACK);
		} else {
			mProxyEnableCB.setChecked(false);
			mProxyPramET.setEnabled(false);
			mProxyLabelTV.setTextColor(Color.GRAY);
		}

		// The APN label falls back in steps: the stored "config_apn_text", and if that is null or
		// empty, apnHelper's description.
		apnText="CMNET";

		//承载网络
		if (mConfiguration != null) {
			apnText = mConfiguration.get("config_apn_text");
		}

		if (apnText == null || "".equals(apnText)) {
			apnText = apnHelper.getAPNDesc();
		}
		mAPNTV.setText(apnText);



		// Text fields are filled last; saveSetting reads them back when the screen closes.
		mProxyPramET.setText(mConfiguration.get("proxy"));
		mRBSPramET.setText(mConfiguration.get("dns"));
		mLocalDomainET.setText(mConfiguration.get("domain"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Saves the checkbox and text field values before finishing; values picked in dialogs were
		// already committed.
		case R.id.set_back_btn:
			saveSetting();
			finish();
			break;

		case R.id.button_recrods_set_id:
			showRecordSetting();
			break;

		case R.id.button_delay_id:
			showVedioDelaySetting();
			break;

		case R.id.button_delay_off_id:
			showDelayOffSetting();
			break;

		case R.id.button_apn_set_id:
			showAPNSetting();
			break;

		// Only toggles whether the proxy field can be edited; the checkbox state itself is stored
		// by saveSetting.
		case R.id.checkbox_proxy_id:
			if (mProxyEnableCB.isChecked()) {
				mProxyPramET.setEnabled(true);
				mProxyLabelTV.setTextColor(Color.BLACK);
			} else {
				mProxyPramET.setEnabled(false);
				mProxyLabelTV.setTextColor(Color.GRAY);
			}
			break;
		// Opens AdvanceSetting; on return onResume redraws the widgets from the configuration.
		case R.id.advance_btn_id:
			Intent intent = new Intent();
			intent.setClass(this, AdvanceSetting.class);
			startActivity(intent);
			break;
		case R.id.checkbox_advance_set_id:
			Log.i(TAG, "----------------");

			break;
		}

	}

	private void toAdvanceView() {
		viewChild = getLayoutInflater().inflate(R.layout.advance_setting, null);
		layoutview.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_left_in));
		layoutview.addView(viewChild);

		Button setBtn = (Button) viewChild.findViewById(R.id.return_setview);
		setBtn.setOnClickListener(this);
	}

	/**
	 * Shows a single-choice list of record lengths preselected from "record_value". Stored "2" to
	 * "5" map to positions 0 to 3, so "4" preselects position 2, and a value outside that set
	 * preselects position 0. Picking a position saves the matching value at once, e.g. position 1
	 * saves "3" and the label shows "3" plus the minute string.
	 */
	public void showRecordSetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.record_setting));

		// This local index hides the index field used by the APN dialog.
		int index = 0;
		if (mConfiguration.get("record_value") != null) {

			String recordvalue = mConfiguration.get("record_value");
			if (recordvalue.equalsIgnoreCase("2")) {
				index = 0;
			} else if (recordvalue.equalsIgnoreCase("3")) {
				index = 1;
			} else if (recordvalue.equalsIgnoreCase("4")) {
				index = 2;
			} else if (recordvalue.equalsIgnoreCase("5")) {
				index = 3;
			}
		}
		builder.setSingleChoiceItems(R.array.recordSetting, index,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 取得选择的序号

						switch (which) {
						case 0:
							mRecordValue = "2";
							break;
						case 1:
							mRecordValue = "3";
							break;
						case 2:
							mRecordValue = "4";
							break;
						case 3:
							mRecordValue = "5";
							break;
						}

						if (mConfiguration != null) {
							mConfiguration.save("record_value", mRecordValue);
							mConfiguration.commit();

							mRecordViewTV.setText(mRecordValue
									+ getString(R.string.time_minute));
						}
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * Same pattern for the video delay, with values in falling order: stored "3", "2", "1"
	 * preselect positions 0, 1, 2, and picking a position sets the matching delay label and saves
	 * the value under "cacheValue".
	 */
	public void showVedioDelaySetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delay_lable));

		int index = 0;
		if (mConfiguration.get("cacheValue") != null) {

			String cacheValue = mConfiguration.get("cacheValue");
			if (cacheValue.equalsIgnoreCase("3")) {
				index = 0;
			} else if (cacheValue.equalsIgnoreCase("2")) {
				index = 1;
			} else if (cacheValue.equalsIgnoreCase("1")) {
				index = 2;
			}
		}
		builder.setSingleChoiceItems(R.array.cacheSetting, index,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 取得选择的序号

						switch (which) {
						case 0:
							mVideoDelayValue = "3";
							mVedioDelayTV.setText(getString(R.string.delay_long));
							break;
						case 1:
							mVideoDelayValue = "2";
							mVedioDelayTV.setText(getString(R.string.delay_mid));
							break;
						case 2:
							mVideoDelayValue = "1";
							mVedioDelayTV
									.setText(getString(R.string.delay_short));
							break;
						}

						if (mConfiguration != null) {
							mConfiguration.save("cacheValue", mVideoDelayValue);
							mConfiguration.commit();
						}
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * Switch-off delays "10", "20", "30" map to positions 0, 1, 2, so a stored "20" preselects
	 * position 1; the pick is saved under "delay_off_value" and shown with the second suffix.
	 */
	public void showDelayOffSetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delay_off_lable));

		int index = 0;
		if (mConfiguration.get("delay_off_value") != null) {

			String delayOffvalue = mConfiguration.get("delay_off_value");
			if (delayOffvalue.equalsIgnoreCase("10")) {
				index = 0;
			} else if (delayOffvalue.equalsIgnoreCase("20")) {
				index = 1;
			} else if (delayOffvalue.equalsIgnoreCase("30")) {
				index = 2;
			}
		}
		builder.setSingleChoiceItems(R.array.delayOffSetting, index,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 取得选择的序号

						switch (which) {
						case 0:
							mOffDelayValue = "10";
							break;
						case 1:
							mOffDelayValue = "20";
							break;
						case 2:
							mOffDelayValue = "30";
							break;
						}

						if (mConfiguration != null) {
							mConfiguration
									.save("delay_off_value", mOffDelayValue);
							mConfiguration.commit();
							mOffDelayTV
									.setText(mOffDelayValue
											+ getString(R.string.time_second));
						}
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * Builds the APN list for the current operator and stores the choice. The stored "apn" type,
	 * or apnHelper's default type if none is stored, selects the string array through getAPNId,
	 * which is called twice here; each call also sets index to 0, so the first entry is
	 * preselected.
	 */
	public void showAPNSetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.is_use_apn));

		if (mConfiguration != null) {
			apnType = mConfiguration.get("apn");
		}

		if (apnType == null || "".equals(apnType)) {
			apnType = apnHelper.getDefaultAPNType();
		}

		Log.i("TEST", "---SettingActivity---" + "apnType="+apnType);

		Resources res = getResources();
		// Labels of the chosen array, kept final so the click listener can map a picked position
		// back to its name.
		final List<String> mList =
				Arrays.asList(
						res.getStringArray(getAPNId(apnType)));


		builder.setSingleChoiceItems(getAPNId(apnType), index,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {
						// 取得选择的序号
						whichAPN=which;

						// Maps the picked label to a type: in the first callback a "cmnet" label
						// gives "internet" and any other label gives "mhome.gd"; in the other two,
						// only "3gnet" or "ctnet" change apnType, and any other label leaves its
						// previous value.
						apnHelper.checkOperator(new APNHelper.OperatorCallback() {
							@Override
							public void onChinaMobile() {
								if (mList.get(which).equalsIgnoreCase("cmnet")) {
									apnType = "internet";
								} else {
									apnType = "mhome.gd";
								}
							}

							@Override
							public void onChinaUnicom() {
								if (mList.get(which).equalsIgnoreCase("3gnet")) {
									apnType = "internet";
								}
							}

							@Override
							public void onChinaTelecom() {
								if (mList.get(which).equalsIgnoreCase("ctnet")) {
									apnType = "default,dun";
								}
							}
						});

						Log.i("", "---SettingActivity---" + "apnType="+apnType);

						// Saves the type under "apn" and the upper-cased label under
						// "config_apn_text", which initUI shows next time; picking "cmnet" shows
						// and stores "CMNET".
						if( mConfiguration != null)
						{
							mAPNTV.setText(mList.get(whichAPN).toUpperCase());
							mConfiguration.save("apn", apnType);
							mConfiguration.save("config_apn_text",mList.get(whichAPN).toUpperCase());
							mConfiguration.commit();
						}
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * Picks the APN string array by operator and returns it through the apnId field. For the first
	 * operator, isMHomeExpired being true gives apnName_NO_GD; otherwise an "mhome.gd" type gives
	 * apnName and any other type apnName_net. The other two operators each get one fixed array.
	 */
	private int getAPNId(final String apnType) {
		apnHelper.checkOperator(new APNHelper.OperatorCallback() {
			@Override
			public void onChinaMobile() {
				index = 0;
				if (isMHomeExpired()) {
					apnId = R.array.apnName_NO_GD;
				} else {
					apnId = R.array.apnName_net;

					if ("internet".equalsIgnoreCase(apnType)) {
						apnId =R.array.apnName_net;
					} else if ("mhome.gd".equalsIgnoreCase(apnType)) {
						apnId = R.array.apnName;
					}
				}
			}

			@Override
			public void onChinaUnicom() {
				index = 0;
				apnId = R.array.apnName_UNICOM_net;
			}

			@Override
			public void onChinaTelecom() {
				index = 0;
				apnId =R.array.apnName_TELECOM;
			}
		});

		return apnId;
	}

	/**
	 * Compares the current time with a fixed parsed date; isExpired starts as true, so a parse
	 * failure reports expired.
	 */
	private boolean isMHomeExpired() {
		boolean isExpired = true;
		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date dateDF = simpledateformat.parse("2005-01-01 00:00:00");
			Date dateNow = new java.util.Date();
			isExpired = dateNow.after(dateDF);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isExpired;
	}

	/**
	 * Reads the extra info of the mobile network from ConnectivityManager, and returns null when
	 * the system gives no mobile network info.
	 */
	public String getAPN(Context context) {
		String strNetworkType = null;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (networkInfo != null) {
			strNetworkType = networkInfo.getExtraInfo();
		}

		return strNetworkType;
	}

	/**
	 * Writes the three checkboxes and three text fields and commits them together; dialog-chosen
	 * values are not written here because their handlers commit on their own. Always returns true.
	 */
	public boolean saveSetting() {
		mConfiguration.saveBoolean("remfav", mFavCB.isChecked());
		mConfiguration.saveBoolean("remrecord", mRecordCB.isChecked());
		mConfiguration.saveBoolean("isproxy", mProxyEnableCB.isChecked());
		mConfiguration.save("proxy", mProxyPramET.getText().toString());
		mConfiguration.save("dns", mRBSPramET.getText().toString());
		mConfiguration.save("domain", mLocalDomainET.getText().toString());
		mConfiguration.commit();
		return true;
	}

	/**
	 * Only the back key is reported as handled here; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 按下返回键时保存设置并关闭 */
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			// Same save-then-finish order as the back button, so leaving by key keeps the edits.
			saveSetting();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
