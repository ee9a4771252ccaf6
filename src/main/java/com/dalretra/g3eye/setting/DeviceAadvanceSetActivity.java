/*
 * Runs an advanced device-settings screen: a fixed list of entries, each of which either opens
 * another activity or sends a device query through the shared command controller and waits under a
 * progress dialog with a 30-second timeout. Replies come in through onErrorInfo, which turns each
 * function code into a message for UIAdvanceHandler. On the main thread, the handler then lays the
 * matching panel (alarm, record, device detect or video label) over the root frame layout, or
 * starts the next activity. ViewManager's page flag records how deep the stacked panels go (1
 * list, 2 panel, 3 detail, 4 repeat time), and Back uses it to remove one level at a time. The
 * static fields isQuery and cancelQuery, together with the handler, carry the query state between
 * the dialogs, the handler and the listeners.
 */
package com.dalretra.g3eye.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.UpdateActivity;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.app.interfaces.IUpdataListener;
import com.dalretra.g3eye.data.ChannelInfo;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.net.ClientUpdateResponseBean;
import com.dalretra.g3eye.net.VersionUpdate;
import com.dalretra.g3eye.reconnect.ReconnectHelper;
import com.dalretra.g3eye.setting.adapter.CustomAdapter;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.view.CustomProgressDialog;
import com.dalretra.g3eye.view.CustomTextView;
import com.dalretra.g3eye.view.ExitCustomDialog;
import com.dalretra.g3eye.view.ViewManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DeviceAadvanceSetActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IUpdataError, IUpdataListener {
	public static String TAG = "DeviceAadvanceSetActivity";
	/**
	 * Replaced in every onCreate; initQuery, sendMsg and the cancel dialog all post to or clear
	 * messages on this instance.
	 */
	public static UIAdvanceHandler advanceHandler;
	/**
	 * Each waittingDialog call overwrites this, so stopWaittingDialog can only cancel the most
	 * recently shown dialog.
	 */
	public static CustomProgressDialog mProDialog;
	private Context mContext;
	public static GhomeCommandControler commandControler;
	private AlarmSetting alarmSettingLyouat;
	private RecordSetting recordSetting;
	private DeviceDetect deviceDetect;
	private CustomAdapter favListAdapter = null;
	private ArrayList<Map<String, Object>> mList = null;
	private ListView mListView = null;
	private Button backBtn, deviceDetectBack;
	FrameLayout layoutview;
	private LinearLayout device_detect_layout;
	/**
	 * A successful record-plan reply sets this to true and an alarm-plan reply sets it to false;
	 * at page flags 3 and 4 it decides whether Back unwinds the record branch or the alarm branch.
	 */
	private boolean isRecordClick = false;
	private LinearLayout record_setting_layout;
	ChannelInfo channelInfo;
	private LinearLayout video_lable_layout;
	/**
	 * Set once the video-label names are sent, and cleared by the UPDATA_UI_CODE reply or the
	 * panel back button, so further save taps send nothing while a reply is pending.
	 */
	private boolean isSaving = false;
	/**
	 * True from initQuery until a reply, the timeout or a cancel; while it is true, initQuery
	 * shows no second dialog and queues no second timeout.
	 */
	public static boolean isQuery = false;
	public static int queryFlag = 1;
	/**
	 * While this is true, each query-reply case in the handler returns without touching the UI.
	 */
	public static boolean cancelQuery = false;
	public ExitCustomDialog cancelDialog;
	/**
	 * Last tapped list position; the No button of the cancel dialog passes it back to ClickItem to
	 * run the same query again.
	 */
	private int nItemPosition = 0;
	/**
	 * Guards the version check so that only one CheckUpdateAsyncTask starts until an outcome
	 * clears the flag.
	 */
	private boolean isClicked = false;
	public UserInfo userInfo = null;
	/**
	 * Fallback label for a channel that has no description; onCreate turns a missing extra into an
	 * empty string, so the label is never null.
	 */
	public String deviceName = null;

	/**
	 * Back on the waiting dialog opens the cancel confirmation, which first cancels the pending
	 * query; any other key returns false and keeps its default handling.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent arg2) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showCancelDialog();
				handled = true;
			}
			return handled;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		layoutview = (FrameLayout) this.getLayoutInflater().inflate(
				R.layout.device_advance_setting_layout, null);
		setContentView(layoutview);
		advanceHandler = new UIAdvanceHandler();
		// Must be assigned before createContent, because the AlarmSetting built there receives
		// commandControler.
		commandControler = GhomeCommandControler.getInstance();
		createContent();
		Intent intent = getIntent();
		if (intent != null) {
			deviceName = intent.getStringExtra("deviceName");
			if(deviceName == null){
				deviceName ="";
			}
		}
		// DataMananger keeps this activity as its listener; it is also registered as error
		// listener on each onResume.
		DataMananger.getInstance().setListener(this);
	}

	/**
	 * Closes every second-level panel at once. ViewGroup.removeView does nothing for a view that
	 * is not attached, so it does not matter which panel is open. The list is re-enabled and the
	 * page flag goes back to 1.
	 */
	private void removeAllView() {
		setUIEnabled(true);
		layoutview.removeView(video_lable_layout);
		layoutview.removeView(record_setting_layout);
		layoutview.removeView(device_detect_layout);
		layoutview.removeView(alarmSettingLyouat.getView());
		ViewManager.getInstance().setPageflag(1, TAG);
	}

	/**
	 * Clears the alarm, record, detect and detail state kept in DataMananger, so the next opening
	 * of this screen starts without leftover settings.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "############################### ??? onDestroy");
		recordSetting = null;
		alarmSettingLyouat = null;
		deviceDetect = null;
		DataMananger.getInstance().setTempAlarmpalnsche(null);
		DataMananger.getInstance().setAlarmSetting(null);

		DataMananger.getInstance().setTempRecordSche(null);
		DataMananger.getInstance().setRecordSetting(null);

		DataMananger.getInstance().setDeviceDetect(null);

		DataMananger.getInstance().setDetailInfo(null);
	}

	/**
	 * Steps back from alarm level 3 to level 2 by resetting the flag and clearing AlarmSetting's
	 * own child views. The alarm panel itself stays attached.
	 */
	public void remove3page() {
		setUIEnabled(true);
		ViewManager.getInstance().setPageflag(2, TAG);
		alarmSettingLyouat.removeAllViews();
	}

	/**
	 * Builds every panel once, up front and detached; a panel is added to layoutview only when its
	 * query succeeds. The record, video-label and device-detect layouts each contain a back_btn_id
	 * button, so all three reach the same onClick case.
	 */
	private void createContent() {
		// -----Record Setting
		record_setting_layout = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.records_settings_layout, null);
		recordSetting = new RecordSetting(this, record_setting_layout,
				layoutview);
		Button mBackBtn = (Button) record_setting_layout
				.findViewById(R.id.back_btn_id);
		Button mSaveBtn = (Button) record_setting_layout
				.findViewById(R.id.set_save_btn_id);
		mSaveBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		// -----Video Lable
		video_lable_layout = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.video_lable_layout, null);
		Button mlBackBtn = (Button) video_lable_layout
				.findViewById(R.id.back_btn_id);
		mlBackBtn.setOnClickListener(this);
		// -----alert Setting
		alarmSettingLyouat = new AlarmSetting(this, layoutview,
				commandControler);
		// -----Device Detect
		device_detect_layout = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.device_detect_layout, null);
		deviceDetect = new DeviceDetect(this, device_detect_layout);
		deviceDetectBack = (Button) device_detect_layout
				.findViewById(R.id.back_btn_id);
		backBtn = (Button) findViewById(R.id.return_setview);
		mListView = (ListView) findViewById(R.id.fav_list_view);
		mListView.setVisibility(View.VISIBLE);
		mListView.setOnItemClickListener(this);
		backBtn.setOnClickListener(this);
		deviceDetectBack.setOnClickListener(this);
		loadDataLayout();
	}

	/**
	 * The adapter maps each item's "title" to text_id and its "icons" to items_icons_id.
	 */
	private void loadDataLayout() {
		mList = getList();
		if (mList.size() != 0 && mList != null) {
			favListAdapter = new CustomAdapter(this, mList, // 数据源
					R.layout.list_items, // 列表项的Layout
					new String[] { "title", "icons" },
					// 动态数组与列表项对应子项
					new int[] { R.id.text_id, R.id.items_icons_id }
					// list_items里结构的ID
					);
			Log.d("111", "Enter set adapter");
			mListView.setAdapter(favListAdapter);
		}
	}

	/**
	 * Builds one map per title string, taking the icon with the same index. The icon array
	 * therefore needs at least as many entries as title; here there are 10 icons for 7 titles, so
	 * the last three are not read. The icons for positions 2 to 4 depend on the device type.
	 */
	private ArrayList<Map<String, Object>> getList() {
		Log.i("", "getFavNumberList----------------------------");
		String[] title = new String[] {
				this.getString(R.string.video_lable),
				this.getString(R.string.parent_setting),
				this.getString(R.string.warning_user_lable),
				this.getString(R.string.records_set_lable),
				this.getString(R.string.device_user_lable),
				this.getString(R.string.sms_setting),
				this.getString(R.string.search_connect_log)
				};
		int[] icons = new int[] {
				R.drawable.icon,
				R.drawable.icon1,
				DataMananger.getInstance().getDeviceType()?R.drawable.icon1:R.drawable.icon,
				DataMananger.getInstance().getDeviceType()?R.drawable.icon1:R.drawable.icon1,
				DataMananger.getInstance().getDeviceType()?R.drawable.icon1:R.drawable.icon1,
				R.drawable.icon,
				R.drawable.icon_sms,
				R.drawable.icon_flow, 
				R.drawable.icon_storage,
				R.drawable.icon1 
				};
		ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
		arrayList.clear();
		for (int i = 0; i < title.length; i++) {
			Map<String, Object> myMap = new HashMap<String, Object>();
			myMap.put("title", title[i]);
			myMap.put("icons", icons[i]);
			arrayList.add(myMap);
		}
		return arrayList;
	}

	/*--------------------------Video Lable------------------------------------------------*/
	private View videoLable() {
		Button saveBtn = (Button) video_lable_layout
				.findViewById(R.id.save_btn_id);
		final LinearLayout contentLayout = (LinearLayout) video_lable_layout
				.findViewById(R.id.contentid);
		contentLayout.setWeightSum(1.0f);
		contentLayout.removeAllViews();
		// Captured as final so that the save listener loops over the same number of rows that were
		// added here.
		final int size = DataMananger.getInstance().getChannelList().size();
		for (int i = 0; i < size; i++) {
			// The channelInfo field is overwritten for each row, so after the loop it holds the
			// last channel.
			channelInfo = DataMananger.getInstance().getChannelList().get(i);
			CustomTextView customTextView = new CustomTextView(
					DeviceAadvanceSetActivity.this);
			
			// A channel with a null or empty description shows the device name from the intent
			// instead.
			if(channelInfo.getDesc()==null || channelInfo.getDesc().equals("")){
				customTextView.setEditTextVaule(deviceName);
			}else{
				customTextView.setEditTextVaule(channelInfo.getDesc());
			}
			Log.d(TAG, "videoLable-->channelInfo.getDesc()="+channelInfo.getDesc());
			customTextView.bindData(channelInfo);
			customTextView.setLableFirst(getString(R.string.video_lable));
			customTextView.setLableSecond(R.string.video_name);
			customTextView.setCheckeBox(View.INVISIBLE);
			CompoundButton.OnCheckedChangeListener listenr = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
				}
			};
			customTextView.addCheckBoxListener(listenr);
			contentLayout.addView(customTextView, i);
		}

		// A new listener replaces the previous one each time the panel opens.
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "SABE BTN CLICK");
				// Any authority value other than 0 gets the err208 toast and sends nothing.
				if(DataMananger.getInstance().getAuthorityInt() != 0)
				{
					Toast.makeText(mContext, R.string.err208,
							Toast.LENGTH_SHORT).show();
				}else{
					if ( isSaving == false) {
						if (commandControler.getParamater().channelInfoArray.length != 0) {
							Log.i(TAG,
									"commandControler.getParamater().channelInfoArray.length != 0");	
							for(int j=0; j< size; j++){
								CustomTextView mCustomView = (CustomTextView)contentLayout.getChildAt(j);	
								ChannelInfo tempChannelInfo = (ChannelInfo)mCustomView.getBindData();
								Log.i(TAG, "修改设备后的名称:"
										+mCustomView.getEditTextVaule().toString()+" "+tempChannelInfo.getDesc()
										+ "设备类型:" + tempChannelInfo.getType()
										+ "设备ID:" + tempChannelInfo.getId());
								
								// An empty edited name is sent as "GHome". For example, clearing
								// row 1 sends setDeviceName(1, id, type, "GHome").
								String deviceName = mCustomView.getEditTextVaule().toString();
								if (deviceName == null || deviceName.equals("")) {
									Log.i(TAG, "Set default label name");
									deviceName = "GHome";
								}
								isSaving = true;
								// Sends one request per row, and each result comes back as funCode
								// 82, i.e. one UPDATA_UI_CODE message per channel.
								commandControler.setDeviceName(j, tempChannelInfo.getId(),
										tempChannelInfo.getType(), deviceName);
							}
						} else {
							Log.i(TAG,
									"commandControler.getParamater().channelInfoArray.length == 0");
						}
						hideInput(video_lable_layout);
					}	
				}

			}
		});
		return video_lable_layout;
	}

	private void hideInput(View mView) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
	}

	/**
	 * back_btn_id is shared by the record, video-label and device-detect panels, so any of them
	 * closes all panels and clears isSaving.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_id:
			Log.i("", "--back_btn_id");
			autoHideInput(v);
			removeAllView();
			isSaving = false;
			break;

		case R.id.set_save_btn_id:
			if(DataMananger.getInstance().getAuthorityInt() != 0)
			{
				Toast.makeText(mContext, R.string.err208,
						Toast.LENGTH_SHORT).show();
			}else{
				// The record save shows the waiting dialog without initQuery, so no timeout is
				// queued; the UPDATA_UI_RECORD_PLAN_SET reply closes it.
				waittingDialog();
				
				recordSetting.saveRecord2Server();
				
			}
			break;
		case R.id.return_setview:
			Log.v(TAG, "############################### return_Back");
			release();
			break;
		default:
			break;
		}
	}

	private void autoHideInput(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Returns to MainActivity with TAB_FLAG set to "advance", then finishes this activity.
	 */
	private void release() {
		Log.v(TAG, "############################### release----System.exit(0)");
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("TAB_FLAG", "advance");
		startActivity(intent);
		finish();
	}

	/**
	 * Positions follow the order in getList. Positions 2 and 3 only send their query when
	 * getDeviceType() is true; otherwise a tap does nothing. Position 1 opens its activity
	 * directly, without a query.
	 */
	private void ClickItem(int position) {
		switch (position) {
		case 0:
			setUIEnabled(false);
			ViewManager.getInstance().setPageflag(2, TAG);
			layoutview.addView(videoLable());
			break;
		case 1:
			Intent mintent = new Intent(this, TransparentSetting.class);
			startActivity(mintent);
			break;
		case 2:
			if(DataMananger.getInstance().getDeviceType())
			{
				initQuery();
				// The alarm-query flag is reset to false before sending, so it only turns true
				// when the reply is a success.
				DataMananger.getInstance().setAlarmQueryOK(false);
				commandControler.HomeCtrol_Active(IHomeCommand.IOP_ALERTING_PLAN_QUERY);
			}			
			break;
		case 3:
			if(DataMananger.getInstance().getDeviceType())
			{
				initQuery();
				// The record-query flag is likewise reset here, then set to true by a successful
				// UPDATA_UI_RECORD_PLAN_QUERY reply.
				DataMananger.getInstance().setRecordQueryOK(false);
				GhomeCommandControler.getInstance().HomeCtrol_Active(IHomeCommand.IOP_RECORD_PLAN_QUERY);
			}			
			break;
		case 4:
			initQuery();
			commandControler.HomeCtrol_Active(IHomeCommand.IOP_DEVICE_DIAGNOSTIC);
			break;
		case 5:
			Log.i("", "onItemClick----------------------" + position + "------");
				initQuery();
				commandControler.HomeCtrol_Active(IHomeCommand.IOP_NOTIFY_SMS_QUERY);
			break;
		case 6:
			initQuery();
			commandControler.HomeCtrol_Active(IHomeCommand.IOP_CLIENT_LOG_QUERY);
			break;
		case 7:
			// isClicked stays true until CheckUpdateAsyncTask or the update dialog clears it, so
			// repeated taps start no second check.
			if(isClicked == false)
			{
				isClicked = true;
				CheckUpdateAsyncTask mCheckUpdateAsyncTask = new CheckUpdateAsyncTask();
				mCheckUpdateAsyncTask.execute();
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		nItemPosition = position;
		ClickItem(position);
	}

	// 初始化UI为查询做准备------》 界面UI，对话框，开始计时
	public void initQuery() {
		// A call that arrives while a query is pending does nothing. Otherwise it shows the dialog
		// and posts SETTING_TIMEOUT for 30000 ms (30 s); each reply case removes that message.
		if (isQuery == false) {
			Log.i("111", "#########  h: " + queryFlag);
			Log.i("111", "#########  isQuery------------------");
			cancelQuery = false;
			waittingDialog();
			Log.i("111", "#########  waittingDialog------------------");
			advanceHandler.sendMessageDelayed(
					advanceHandler.obtainMessage(UIAdvanceHandler.SETTING_TIMEOUT),
					30000);
			isQuery = true;
			Log.i("111", "#########  initQuery------------------");
		}
	}

	/**
	 * Back steps out one level by page flag: 2 closes the panel, 3 and 4 step back one level in
	 * the record or alarm branch chosen by isRecordClick, and anything else leaves the screen.
	 * Only back is reported as handled; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (ViewManager.getInstance().getPageflag() == 2) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				removeAllView();
			}

		} else if (ViewManager.getInstance().getPageflag() == 3) {
			if (isRecordClick) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					removeRecord3page();
				}
			} else {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					remove3page();
				}
			}

		} else if (ViewManager.getInstance().getPageflag() == 4) {
			if (isRecordClick) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					removeRecord4page();
				}
			} else {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					remove4page();
				}
			}
		} else {
			Log.v(TAG, "############################### release");
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				release();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns from the record detail page (flag 3) to the record panel (flag 2). The list stays
	 * disabled because the record panel still covers it, while the plan-record UI is re-enabled.
	 */
	private void removeRecord3page() {
		Log.i("", "----UI--removeRecord3page--R");
		setUIEnabled(false);
		ViewManager.getInstance().setPageflag(2, TAG);
		layoutview.removeView(recordSetting.getPlanRecordSetting()
				.getSettingDetail().getView());
		if (recordSetting != null)
			recordSetting.getPlanRecordSetting().setUIEnabled(true);
	}

	/**
	 * Goes from the repeat-time page (flag 4) back to the record detail page (flag 3), then
	 * refreshes the detail page with its current tag and alarm flag so that edits made on the page
	 * just removed are shown.
	 */
	private void removeRecord4page() {
		Log.i("", "----UI--removeRecord4page--R");
		setUIEnabled(false);
		ViewManager.getInstance().setPageflag(3, TAG);
		layoutview.removeView(recordSetting.getPlanRecordSetting()
				.getSettingDetail().getSettingRepTime().getView());
		recordSetting.getPlanRecordSetting()
				.getSettingDetail()
				.updateData(
						recordSetting.getPlanRecordSetting().getSettingDetail()
								.getcurrentTag(),
						recordSetting.getPlanRecordSetting().getSettingDetail()
								.isAlarm());
	}

	/**
	 * The alarm-branch counterpart of removeRecord4page: it drops the repeat-time view, sets flag
	 * 3 and refreshes the alarm detail page.
	 */
	private void remove4page() {
		setUIEnabled(false);
		ViewManager.getInstance().setPageflag(3, TAG);
		layoutview.removeView(alarmSettingLyouat.getSettingDetail()
				.getSettingRepTime().getView());
		alarmSettingLyouat
				.getSettingDetail()
				.updateData(
						alarmSettingLyouat.getSettingDetail().getcurrentTag(),
						alarmSettingLyouat.getSettingDetail().isAlarm());
	}

	/**
	 * Disabling the list stops taps from reaching list items underneath a panel laid over them.
	 */
	public void setUIEnabled(boolean flag) {
		mListView.setEnabled(flag);
	}

	/**
	 * Creates a new dialog on every call. Because it is not cancelable, leaving it by Back goes
	 * through onKeyListener and the cancel confirmation.
	 */
	public void waittingDialog() {
		Log.i("111", "#########  waittingDialog  in------------------");
		mProDialog = new CustomProgressDialog(this, R.style.OppoTheme);
		Log.i("111",
				"#########  waittingDialog  CustomProgressDialog------------------");
		TextView tv = (TextView) mProDialog.findViewById(R.id.load_info);
		tv.setText(R.string.waitting);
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
	 * The pending query is cancelled at once (flags, timeout, dialog), before the user answers.
	 * Yes keeps it cancelled. No clears cancelQuery and runs ClickItem(nItemPosition) again; since
	 * isQuery is already false, initQuery shows a fresh dialog and the query is sent again.
	 */
	public void showCancelDialog() {
		cancelQuery = true;
		isQuery = false;
		advanceHandler
				.removeMessages(UIAdvanceHandler.SETTING_TIMEOUT);
		stopWaittingDialog();
		cancelDialog = new ExitCustomDialog(this, "",
				getString(R.string.set_cancel_query), false);

		cancelDialog.setYesListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelQuery = true;
				isQuery = false;
				advanceHandler
						.removeMessages(UIAdvanceHandler.SETTING_TIMEOUT);
				stopWaittingDialog();
			}
		});

		cancelDialog.setNoListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelQuery = false;
				cancelDialog.cancel();
				ClickItem(nItemPosition);
			}
		});
		cancelDialog.show();
	}

	/**
	 * For every code, arg1 carries the status reported with the reply: 0 is success, 208 shows the
	 * no-right text and 204 the invalid-operation text, and any other value just closes the dialog
	 * (or shows a failure toast for the set cases).
	 */
	class UIAdvanceHandler extends Handler {
		static final int UPDATA_UI_ALERTING_PLAN_QUERY = 1;
		static final int UPDATA_UI_RECORD_PLAN_QUERY = 2;
		static final int UPDATA_UI_DEVICE_DETECT_QUERY = 3;
		static final int UPDATA_UI_ALERTING_PLAN_SET = 4;
		static final int UPDATA_UI_RECORD_PLAN_SET = 5;
		static final int SETTING_TIMEOUT = 7;
		public static final int UPDATA_UI_CODE = 6;
		public static final int PROXY_ERROR = 8;

		public static final int UPDATA_UI_NOTIFY_SMS_QUERY = 9;
		public static final int UPDATA_UI_FLOW_QUERY = 10;
		public static final int UPDATA_UI_STORAGE_INFO_QUERY = 11;
		public static final int UPDATA_UI_NOTIFY_SMS_SET = 12;
		public static final int UPDATA_UI_LOG_QUERY = 13;

		@Override
		public void handleMessage(Message msg) {
			// Every message goes through the reconnect helper first, including the RECONNECT
			// messages that onErrorInfo posts, before the switch below runs.
			DataMananger
					.getInstance()
					.getReconnectHelper()
					.handleReconnect(DeviceAadvanceSetActivity.this,
							advanceHandler, msg);
			switch (msg.what) {

			// 查询报警计划
			case UPDATA_UI_ALERTING_PLAN_QUERY:
				// Returning here also skips super.handleMessage for this message.
				if (cancelQuery) {
					return;
				}
				// Clearing isQuery and the timeout before the status check stops the timeout toast
				// from showing after any reply, whether it succeeded or failed.
				isQuery = false;
				advanceHandler.removeMessages(SETTING_TIMEOUT);
				if (msg.arg1 == 0) {
					if (!cancelQuery) {
						if (cancelDialog != null) {
							cancelDialog.cancel();
						}
						setUIEnabled(false);
						// false here makes Back at flags 3 and 4 unwind the alarm branch.
						isRecordClick = false;
						ViewManager.getInstance().setPageflag(2, TAG);
						layoutview.addView(alarmSettingLyouat.getView());
						DataMananger.getInstance().setAlarmQueryOK(true);

						alarmSettingLyouat.updateAlarmUI();
						stopWaittingDialog();
					}
				} else if (msg.arg1 == 208) {
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_right), Toast.LENGTH_LONG)
							.show();
				} else if(msg.arg1 == 204){
					Log.i("111", "#########   无效操作----------------------");
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_valid), Toast.LENGTH_LONG)
							.show();

				}else {
					stopWaittingDialog();
				}
				break;

			// 查询录制信息
			case UPDATA_UI_RECORD_PLAN_QUERY:
				if (cancelQuery) {
					return;
				}
				isQuery = false;
				advanceHandler.removeMessages(SETTING_TIMEOUT);
				if (msg.arg1 == 0) {
					if (!cancelQuery) {
						if (cancelDialog != null) {
							cancelDialog.cancel();
						}
						setUIEnabled(false);
						// true here makes Back at flags 3 and 4 unwind the record branch.
						isRecordClick = true;
						ViewManager.getInstance().setPageflag(2, TAG);
						layoutview.addView(record_setting_layout);
						DataMananger.getInstance().setRecordQueryOK(true);
						recordSetting.getTriggerRecord().updateTriggerUI();
						stopWaittingDialog();
					}
				} else if (msg.arg1 == 208) {
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_right), Toast.LENGTH_LONG)
							.show();
				} else if(msg.arg1 == 204){
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_valid), Toast.LENGTH_LONG)
							.show();

				} else {
					stopWaittingDialog();
				}
				break;
			// 查询设备探测的信息
			case UPDATA_UI_DEVICE_DETECT_QUERY:
				if (cancelQuery) {
					return;
				}
				isQuery = false;
				advanceHandler.removeMessages(SETTING_TIMEOUT);
				if (msg.arg1 == 0) {
					if (!cancelQuery) {
						if (cancelDialog != null) {
							cancelDialog.cancel();
						}
						ViewManager.getInstance().setPageflag(2, TAG);
						layoutview.addView(device_detect_layout);
						setUIEnabled(false);
						deviceDetect.updateDetectUI();
						stopWaittingDialog();
					}
				} else if (msg.arg1 == 208) {
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_right), Toast.LENGTH_LONG)
							.show();
				} else if(msg.arg1 == 204){
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_valid), Toast.LENGTH_LONG)
							.show();

				} else {
					stopWaittingDialog();
				}
				break;
			// Set replies do not check cancelQuery. Any failure status calls resetAlarmSetting so
			// the panel returns to the values it had before the edit.
			case UPDATA_UI_ALERTING_PLAN_SET:
				stopWaittingDialog();
				if (msg.arg1 == 0) {
					DataMananger.getInstance().setAlarmSetOK(true);
					if(alarmSettingLyouat != null){
						alarmSettingLyouat.backFromSetting();
					}				
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_set_ok), Toast.LENGTH_LONG)
							.show();
				} else if (msg.arg1 == 208) {
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_right), Toast.LENGTH_LONG)
							.show();
					if(alarmSettingLyouat != null){
						alarmSettingLyouat.resetAlarmSetting();
					}
				}else if(msg.arg1 == 204){
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_valid), Toast.LENGTH_LONG)
							.show();
					if(alarmSettingLyouat != null){
						alarmSettingLyouat.resetAlarmSetting();
					}
				}
				
				else {
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_set_fail), Toast.LENGTH_LONG)
							.show();
					if (alarmSettingLyouat != null) {
						alarmSettingLyouat.resetAlarmSetting();
					}

				}
				break;
			// A successful record save closes all panels and goes back to the list; a failure
			// resets the record panel instead.
			case UPDATA_UI_RECORD_PLAN_SET:
				stopWaittingDialog();
				if (msg.arg1 == 0) {
					DataMananger.getInstance().setRecordSetOK(true);
					removeAllView();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_set_ok), Toast.LENGTH_LONG)
							.show();
				} else if (msg.arg1 == 208) {
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_right), Toast.LENGTH_LONG)
							.show();
					if (recordSetting != null) {
						recordSetting.resetRecordSetting();
					}
				}else if(msg.arg1 == 204){
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_valid), Toast.LENGTH_LONG)
							.show();
					if (recordSetting != null) {
						recordSetting.resetRecordSetting();
					}
				}
				
				else {
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_set_fail), Toast.LENGTH_LONG)
							.show();
					if (recordSetting != null) {
						recordSetting.resetRecordSetting();
					}
				}
				break;
			// Arrives once per channel sent by the video-label save, so saving three channels can
			// show three toasts; success closes the panel. arg1 209 shows the invalid-parameter
			// text.
			case UPDATA_UI_CODE:
				
				Log.i(TAG, "-----UPDATA_UI_CODE---- msg.arg1 = "+msg.arg1);
				isSaving = false;
				switch (msg.arg1)
				{
					case 0:
						Toast.makeText(DeviceAadvanceSetActivity.this, R.string.modify_sucess, Toast.LENGTH_SHORT).show();
						removeAllView();
						break;
					case 208:
						Toast.makeText(DeviceAadvanceSetActivity.this, R.string.err208, Toast.LENGTH_SHORT).show();
						break;
					case 209:			
						Toast.makeText(DeviceAadvanceSetActivity.this, R.string.modify_invalidate_pram, Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(DeviceAadvanceSetActivity.this, R.string.modify_fialed, Toast.LENGTH_SHORT).show();
						break;
				}
				break;
			// Reached only if no reply removed the message within 30 s; it closes both dialogs and
			// marks the alarm and record queries as not OK.
			case SETTING_TIMEOUT:
				stopWaittingDialog();
				if (cancelDialog != null) {
					cancelDialog.cancel();
				}
				Toast.makeText(DeviceAadvanceSetActivity.this,
						getString(R.string.set_query_fail), Toast.LENGTH_LONG)
						.show();
				isQuery = false;
				DataMananger.getInstance().setAlarmQueryOK(false);
				DataMananger.getInstance().setRecordQueryOK(false);
				break;
			//获取通知用户信息
			case UPDATA_UI_NOTIFY_SMS_QUERY:
				Log.i("", "---UPDATA_UI_NOTIFY_SMS_QUERY===");
				if (cancelQuery) {
					return;
				}
				isQuery = false;
				advanceHandler.removeMessages(SETTING_TIMEOUT);
				if (msg.arg1 == 0) {
					if (!cancelQuery) {

						if (cancelDialog != null) {
							cancelDialog.cancel();
						}
						Intent intent = new Intent(
								DeviceAadvanceSetActivity.this,
								SMSSettingActivity.class);
						intent.putExtra("isDeviceManagerActivity_IN", false);
						startActivity(intent);
						stopWaittingDialog();
					}
				} else if (msg.arg1 == 208) {
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_right), Toast.LENGTH_LONG)
							.show();
				} else if(msg.arg1 == 204){
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_valid), Toast.LENGTH_LONG)
							.show();

				} else {
					stopWaittingDialog();
				}
				break;

			case UPDATA_UI_FLOW_QUERY:
				Log.i("FFF", "---UPDATA_UI_FLOW_QUERY==");
				if (cancelQuery) {
					return;
				}
				isQuery = false;
				advanceHandler.removeMessages(SETTING_TIMEOUT);
				if (msg.arg1 == 0) {
					if (!cancelQuery) {
						if (cancelDialog != null) {
							cancelDialog.cancel();
						}
						stopWaittingDialog();
						Intent intent = new Intent(
								DeviceAadvanceSetActivity.this,
								TrafficFlowActivity.class);
						startActivity(intent);
					}
				} else if (msg.arg1 == 208) {
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_right), Toast.LENGTH_LONG)
							.show();
				} else if(msg.arg1 == 204){
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_valid), Toast.LENGTH_LONG)
							.show();

				} else {
					stopWaittingDialog();
				}
				break;

			case UPDATA_UI_LOG_QUERY:
				Log.i("FFF", "---UPDATA_UI_LOG_QUERY==");
				if (cancelQuery) {
					return;
				}
				isQuery = false;
				advanceHandler.removeMessages(SETTING_TIMEOUT);
				if (msg.arg1 == 0) {
					if (!cancelQuery) {
						if (cancelDialog != null) {
							cancelDialog.cancel();
						}
						Log.i("FFF", "---UPDATA_UI_LOG_QUERY=2");
						stopWaittingDialog();
						Intent intent = new Intent(
								DeviceAadvanceSetActivity.this,
								LogActivity.class);
						startActivity(intent);
						Log.i("FFF", "---UPDATA_UI_LOG_QUERY=3");
						Log.i("FFF", "---UPDATA_UI_LOG_QUERY=4");
					}
				} else if (msg.arg1 == 208) {
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_right), Toast.LENGTH_LONG)
							.show();
				} else if(msg.arg1 == 204){
					stopWaittingDialog();
					Toast.makeText(DeviceAadvanceSetActivity.this,
							getString(R.string.set_no_valid), Toast.LENGTH_LONG)
							.show();

				} else {
					stopWaittingDialog();
				}
				break;
			// Statuses 1 to 4 open the reconnect dialog; other statuses only get logged.
			case PROXY_ERROR:
				Log.i("111", "############### --IOP_NETERR_PROXY_ERROR-PROXY_ERROR-"+msg.arg1);
				switch (msg.arg1)
				{
					case 1:
					case 2:
					case 3:
					case 4:
						DataMananger.getInstance().getReconnectHelper().showReconnectDialog(DeviceAadvanceSetActivity.this, getString(R.string.proxy_err_1));
						break;
					
					default:
						break;
				}	
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Turns each reported (funCode, curstatus) pair into a handler message. The handler was
	 * created in onCreate, so it runs on the main looper and the UI work happens there. After the
	 * first proxy error sets isProxyErr, this method forwards nothing more.
	 */
	@Override
	public void onErrorInfo(String title, int curstatus, int funCode) {
		Log.i(TAG, "############## onErrorInfo");	
			if (!isProxyErr) {
				if (funCode == IHomeCommand.IOP_NETERR_PROXY_ERROR) {
					isProxyErr = true;
					Log.i("", "---onErrorInfo-IOP_NETERR_PROXY_ERROR-"+curstatus);
					sendMsg(UIAdvanceHandler.PROXY_ERROR, curstatus, title);
				} else {
					// funCode 82 is the reply to setDeviceName. It still goes on to the status
					// switch and the funCode switch below.
					if (funCode == 82) {
						sendMsg(UIAdvanceHandler.UPDATA_UI_CODE, curstatus, title);
					}
					// This switch is separate from funCode, so a reconnect status posts a
					// reconnect message in addition to any reply message.
					switch (curstatus) {
					case ReconnectHelper.RECONNECT_CODE:
						sendMsg(ReconnectHelper.RECONNECT, curstatus,
								title);
						break;
					case ReconnectHelper.RECONNECT_FAIL_CODE:
						sendMsg(ReconnectHelper.RECONNECT_FAIL, curstatus,
								title);
						break;
					}

					switch (funCode) {

					// 查询推送画面的响应：查询推送报警计划列表
					case 131:
						sendMsg(UIAdvanceHandler.UPDATA_UI_ALERTING_PLAN_QUERY, curstatus, title);
						break;
					// 查询录像计划列表
					case 133:
						sendMsg(UIAdvanceHandler.UPDATA_UI_RECORD_PLAN_QUERY, curstatus, title);
						break;
					case 119:
						// Posts status 0 with no text whatever curstatus is, so the device-detect
						// reply is handled as a success.
						sendMsg(UIAdvanceHandler.UPDATA_UI_DEVICE_DETECT_QUERY, 0, "");
						break;
					// 设置报警计划
					case 132:
						sendMsg(UIAdvanceHandler.UPDATA_UI_ALERTING_PLAN_SET, curstatus, title);
						break;
					case 134:
						sendMsg(UIAdvanceHandler.UPDATA_UI_RECORD_PLAN_SET, curstatus, title);
						break;
					case 144:				
						sendMsg(UIAdvanceHandler.UPDATA_UI_NOTIFY_SMS_QUERY, curstatus, title);
						break;
					case 146:
						sendMsg(UIAdvanceHandler.UPDATA_UI_FLOW_QUERY, curstatus, title);
						break;
					case 147:
						// UIAdvanceHandler has no case for this code, so the message reaches its
						// default branch.
						sendMsg(UIAdvanceHandler.UPDATA_UI_STORAGE_INFO_QUERY, curstatus, title);
						break;
					case 148:
						sendMsg(UIAdvanceHandler.UPDATA_UI_LOG_QUERY, curstatus, title);
						break;
					}
				}
			}		
	}

	@Override
	public void onUpdata(int status)
	{
	}

	private boolean isProxyErr = false;

	/**
	 * arg1 carries the status. obj is set only for non-empty text, so a null or empty title leaves
	 * obj null.
	 */
	private void sendMsg(int what, int arg1, String obj) {
		Log.i("111", "#########   sendMsg----------------------");
		Message msg = new Message();
		msg.arg1 = arg1;
		if (!TextUtils.isEmpty(obj)) {
			msg.obj = obj;
		}
		msg.what = what;
		advanceHandler.sendMessage(msg);
	}
	
	
	@Override
	protected void onResume()
	{
		Log.v(TAG, "############################### onResume");
		// Registering on every resume sends later replies to whichever activity resumed last.
		DataMananger.getInstance().setErrorListener(this);
		DataMananger.getInstance().getReconnectTip().setVisible(true);
		super.onResume();
		// If DataMananger reports that the main screen is being closed, this screen finishes as
		// soon as it returns to the foreground.
		if(DataMananger.getInstance().isCloseMain())
		{
			Log.v(TAG, "############################### onResume  isCloseMain");
			finish();
		}
	}
	
	@Override
	protected void onPause()
	{
		Log.v(TAG, "############################### onPause");
		DataMananger.getInstance().getReconnectTip().setVisible(false);
		super.onPause();
	}
	private void toUpdate()
	{
		Intent mIntent = new Intent();
		mIntent.setClass(DeviceAadvanceSetActivity.this, UpdateActivity.class);
		startActivity(mIntent);
	}
	
	/**
	 * Branches on Resource.updatetype: 2 goes straight to UpdateActivity; 1 shows the HTML update
	 * tips, where OK opens the update and Cancel clears isClicked; 0 only logs. In case 2, and
	 * after OK, isClicked stays true.
	 */
	public void showUpdateDialog()
	{
		final String updateInfo = getString(R.string.updateinfo);
		final String tipInfo = getString(R.string.newversiontip);
		
		if(Resource.updatetype ==2)
		{
			String tipInfo2 = getString(R.string.oldversion);
					toUpdate();
			
		}
		else if(Resource.updatetype ==1)
		{
			String info = ClientUpdateResponseBean.updateTips;
			AlertDialog.Builder dialog = new AlertDialog.Builder(DeviceAadvanceSetActivity.this)
			.setTitle(updateInfo)
			.setMessage(Html.fromHtml(info))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.update_tip_ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					toUpdate();
				}
			})
			.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "################# OK  >>>>>> showUpdateDialog_updatetype");
					isClicked = false;
				}
			});
			
			dialog.show();
			isClicked = true;
		}
		else if(Resource.updatetype ==0)
		{	
			Log.d(TAG, "################# OK  >>>>>> showUpdateDialog_Noupdatetype");
		}
	}
	

	/**
	 * doInBackground runs requestVersion off the main thread. onPostExecute runs on the main
	 * thread and reads the static ClientUpdateResponseBean fields to choose a toast or the update
	 * dialog.
	 */
	@SuppressLint({ "ParserError", "ParserError" })
private class CheckUpdateAsyncTask extends AsyncTask<Void, Integer, Boolean>{

		@Override
		protected void onPostExecute(Boolean result)
		{
			Log.i(TAG, "~~~~~~~~~~~~~~~onPostExecute result ="+result);
			// A false result and any retcode other than 0 or 404 both show update_check_tip3 and
			// clear isClicked.
			if(!result) // 检测更新失败
			{
				isClicked = false;
				Toast.makeText(DeviceAadvanceSetActivity.this, getString(R.string.update_check_tip3), Toast.LENGTH_SHORT).show();
			}
			else // 检测更新成功  
			{
				int responseCode = ClientUpdateResponseBean.retcode;;
				Log.i(TAG, "~~~~~~~~~~~~~~~onPostExecute result.responseCode ="+responseCode);
				
				if (responseCode == 404) 
				{ 	
					isClicked = false;
					Toast.makeText(DeviceAadvanceSetActivity.this, getString(R.string.update_check_tip1), Toast.LENGTH_SHORT).show();
				} 
				else if (responseCode == 0) 	// 从服务器获取版本信息成功 
				{
					// updatetype 1 and 4 show the up-to-date toast. Types 2 and 3 open
					// showUpdateDialog, which branches on Resource.updatetype, a separate field.
					// For example, status 3 with Resource.updatetype 1 shows the tips dialog.
					byte updatestatus = ClientUpdateResponseBean.updatetype;
					Log.i(TAG, "~~~~~~~~~~~~~~~onPostExecute result.status ="+updatestatus);
					
					if (updatestatus == 1) // 版本不需要更新
					{ 	
						isClicked = false;
						Toast.makeText(DeviceAadvanceSetActivity.this, getString(R.string.newversiontip), Toast.LENGTH_SHORT).show();
					} 
					else if (updatestatus == 3)
					{ 	
						showUpdateDialog();
					}
					else if (updatestatus == 2)
					{
						showUpdateDialog();
					}
					else if( updatestatus == 4)
					{
						Toast.makeText(DeviceAadvanceSetActivity.this, getString(R.string.newversiontip), Toast.LENGTH_SHORT).show();
						isClicked = false;
					}	
				}
				else //其他错误信息
				{
					isClicked = false;
					Toast.makeText(DeviceAadvanceSetActivity.this, getString(R.string.update_check_tip3),Toast.LENGTH_SHORT).show();
				}
				
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			Log.i(TAG, "~~~~~~~~~~~~~~~ doInBackground =");
			// Set again on the worker thread, so the flag is true while the request runs even if
			// the caller did not set it.
			isClicked = true;
			VersionUpdate update = new VersionUpdate(DeviceAadvanceSetActivity.this,null,false);
			
			boolean result = update.requestVersion();
			
			int responseCode = ClientUpdateResponseBean.retcode;;
	
			Calendar.getInstance().get(Calendar.DATE);
			
			return result;
		}
	}	
}
