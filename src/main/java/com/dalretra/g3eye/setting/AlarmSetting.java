/*
 * A controller, not an activity, for an alarm-schedule panel placed inside a host activity's
 * ViewGroup. It keeps one alarm schedule (an SMS flag plus three timed entries) taken from the
 * DataMananger singleton through updateAlarmUI or resetAlarmSetting, and shows it on three plan
 * buttons and checkboxes. Tapping a plan stores that entry in DataMananger as a DetailInfo and
 * overlays the SettingDetail page; saving there checks the times, writes them back into the
 * schedule, removes the overlay and redraws. The panel's own save button sends the whole schedule
 * through GhomeCommandControler, and ViewManager page flags 1, 2 and 3 mark which level is
 * showing.
 */
package com.dalretra.g3eye.setting;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.IHG3Sche;
import com.dalretra.android.mhomectrl.MHomectrlParamater;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.DetailInfo;
import com.dalretra.g3eye.util.SettingTimeUtil;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.view.ViewManager;

public class AlarmSetting implements View.OnClickListener {
	private String TAG = "AlarmSetting";
	private Button saveAlarmSetting;
	private Button plan1;
	private Button plan2;
	private Button plan3;
	private CheckBox msmBox;
	private Button isMsmBtn;
	private CheckBox plan1Box;
	private CheckBox plan2Box;
	private CheckBox plan3Box;
	private Button backBtn;
	private Button saveBtn;

	private Activity mContext;
	private ViewGroup device_advance_layout;
	private ViewGroup alarm_setting_layout;
	private GhomeCommandControler commandControler;
	private Button returnBtn; // 返回按钮，该按钮返回到之前的页面
	private SettingDetail alarmDetail;
	SettingTimeUtil timeUtil = new SettingTimeUtil();
	/**
	 * Holds the plan index open in the detail page, so the detail save writes to the same entry.
	 */
	private int Alarm_Setting_Flag = 0; // 当前编辑的报警计划标识符
	/**
	 * Null until updateAlarmUI or resetAlarmSetting runs; every edit checks it first.
	 */
	private MHomectrlParamater.IHG3AlarmSche alarmSche;

	public AlarmSetting(Activity mContext, ViewGroup group,
			GhomeCommandControler mControler) {
		this.commandControler = mControler;
		this.mContext = mContext;
		this.device_advance_layout = group;
		alarm_setting_layout = (ViewGroup) mContext.getLayoutInflater()
				.inflate(R.layout.alarm_setting_layout, null);
		// Must exist before init, which looks up the back and save buttons inside the detail view.
		this.alarmDetail = new SettingDetail(mContext, group, mControler);
		init();
	}

	private void init() {
		backBtn = (Button) alarmDetail.getView().findViewById(R.id.back_btn_id);
		saveBtn = (Button) alarmDetail.getView().findViewById(R.id.save_btn_id);
		returnBtn = (Button) alarm_setting_layout
				.findViewById(R.id.return_setview);
		plan1 = (Button) alarm_setting_layout.findViewById(R.id.alarm_plan1_btn);
		plan2 = (Button) alarm_setting_layout.findViewById(R.id.alarm_plan2_btn);
		plan3 = (Button) alarm_setting_layout.findViewById(R.id.alarm_plan3_btn);

		saveAlarmSetting = (Button) alarm_setting_layout
				.findViewById(R.id.set_save_btn_id);

		isMsmBtn = (Button) alarm_setting_layout.findViewById(R.id.text_id);
		plan1Box = (CheckBox) alarm_setting_layout.findViewById(R.id.btn_set1_id);
		plan2Box = (CheckBox) alarm_setting_layout.findViewById(R.id.btn_set2_id);
		plan3Box = (CheckBox) alarm_setting_layout.findViewById(R.id.btn_set3_id);
		msmBox = (CheckBox) alarm_setting_layout.findViewById(R.id.btn_set_id);

		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb3 = new StringBuilder();

		sb1.append("08:00-18:00").append("\n").append("工作").toString();
		sb2.append("00:00-24:00").append("\n").append("每天").toString();
		sb3.append("12:00-24:00").append("\n").append("星期一,三,五").toString();

		// Each construction clears both the alarm-set and record-set flags in DataMananger.
		DataMananger.getInstance().setAlarmSetOK(false);
		DataMananger.getInstance().setRecordSetOK(false);
		// Plan labels stay blank until updateUI fills them from a loaded schedule.
		plan1.setText("");
		plan2.setText("");
		plan3.setText("");
		isMsmBtn.setText(R.string.alarm_msm);

		msmBox.setOnClickListener(this);
		plan1.setOnClickListener(this);
		plan2.setOnClickListener(this);
		plan3.setOnClickListener(this);
		isMsmBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		saveAlarmSetting.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		plan1Box.setOnClickListener(this);
		plan2Box.setOnClickListener(this);
		plan3Box.setOnClickListener(this);
	}

	/**
	 * Locks the plan buttons and checkboxes while the detail overlay is open; the SMS checkbox and
	 * the save and return buttons are not part of it.
	 */
	private void setUIEnabled(boolean enable) {
		plan1.setEnabled(enable);
		plan2.setEnabled(enable);
		plan3.setEnabled(enable);
		isMsmBtn.setEnabled(enable);

		plan1Box.setEnabled(enable);
		plan2Box.setEnabled(enable);
		plan3Box.setEnabled(enable);

	}

	public View getView() {
		return alarm_setting_layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// *******************alarmSetting ***********************
		case R.id.alarm_plan1_btn:
			ViewManager.getInstance().setPageflag(3, TAG);
			setUIEnabled(false);
			alarm_setting_layout.addView(alarmDetail.getView());
			// The SETTING_DETAIL_ constants are used directly as indexes into alarmSche.sche, and
			// the entry must be stored before updateData so the detail page reads the plan just
			// chosen.
			setAlarmDetail(SettingDetail.SETTING_DETAIL_1);
			Alarm_Setting_Flag = SettingDetail.SETTING_DETAIL_1;
			alarmDetail.updateData(Alarm_Setting_Flag, true);
			Log.i("", "报警计划一");
			break;
		case R.id.alarm_plan2_btn:
			ViewManager.getInstance().setPageflag(3, TAG);
			setUIEnabled(false);
			alarm_setting_layout.addView(alarmDetail.getView());
			setAlarmDetail(SettingDetail.SETTING_DETAIL_2);
			Alarm_Setting_Flag = SettingDetail.SETTING_DETAIL_2;
			alarmDetail.updateData(Alarm_Setting_Flag, true);
			Log.i("", "报警计划二");
			break;
		case R.id.alarm_plan3_btn:
			ViewManager.getInstance().setPageflag(3, TAG);
			setUIEnabled(false);
			alarm_setting_layout.addView(alarmDetail.getView());
			setAlarmDetail(SettingDetail.SETTING_DETAIL_3);
			Alarm_Setting_Flag = SettingDetail.SETTING_DETAIL_3;
			alarmDetail.updateData(Alarm_Setting_Flag, true);
			Log.i("", "报警计划三");
			break;
		case R.id.text_id:
			Log.i("", "短信通知");
			break;
		case R.id.btn_set_id:
			// Checkbox clicks change only the in-memory schedule, as 1 or 0; nothing is sent until
			// the panel's save button. With no schedule loaded the click is ignored.
			if(alarmSche != null){
				alarmSche.smsEnable =(short) (msmBox.isChecked() ? 1 : 0);
			}
			break;
		case R.id.btn_set1_id:
			if(alarmSche != null){
				alarmSche.sche[0].enable =(short) (plan1Box.isChecked() ? 1 : 0);
			}
			break;
		case R.id.btn_set2_id:
			if(alarmSche != null){
			alarmSche.sche[1].enable =(short) (plan2Box.isChecked() ? 1 : 0);
			}
			break;
		case R.id.btn_set3_id:
			if(alarmSche != null){
				alarmSche.sche[2].enable =(short) (plan3Box.isChecked() ? 1 : 0);
			}
			break;
		case R.id.back_btn_id:
			Log.i("", "----UI--back_btn_idXXX");
			backUpdate();
			break;

		case R.id.save_btn_id:
			Log.i("", "----UI--save_btn_idXXX");
			// When the times are rejected the method returns early, so the detail page stays open
			// for correction.
			if (compareTime()) {
				saveAlarmSetting(Alarm_Setting_Flag);
			} else {
				return;
			}
			backUpdate();
			break;
		case R.id.set_save_btn_id:
			// Any authority value other than 0 only shows err208 and sends nothing. Otherwise the
			// host must be a DeviceAadvanceSetActivity, since the context is cast to it to show
			// the waiting dialog.
			if (DataMananger.getInstance().getAuthorityInt() != 0) {
				Toast.makeText(mContext, R.string.err208, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			((DeviceAadvanceSetActivity) mContext).waittingDialog();
			save2Server();
			break;
		case R.id.return_setview:
			backFromSetting();
			break;
		}
	}

	/**
	 * Resets the page flag to 1, re-enables the host activity's controls and detaches this panel
	 * from the host group.
	 */
	public void backFromSetting() {
		ViewManager.getInstance().setPageflag(1, TAG);
		((DeviceAadvanceSetActivity) mContext).setUIEnabled(true);
		device_advance_layout.removeView(alarm_setting_layout);
	}

	/**
	 * Page flag 2 marks the panel level; redrawing from alarmSche shows any entry just saved.
	 */
	private void backUpdate() {
		ViewManager.getInstance().setPageflag(2, TAG);
		removeAllViews();
		updateUI();
	}

	private void save2Server() {
		// The flag is cleared before the schedule is handed to the controller's singleton
		// instance, not to the commandControler field.
		DataMananger.getInstance().setAlarmSetOK(false);
		GhomeCommandControler.getInstance().setAlarmSharing(alarmSche);
	}

	private void setAlarmDetail(int index) {
		// With no schedule loaded, DataMananger keeps whatever DetailInfo it held before.
		if (alarmSche != null) {
			DetailInfo info = new DetailInfo(alarmSche.sche[index]);
			DataMananger.getInstance().setDetailInfo(info);
		}
	}

	public void removeAllViews() {
		setUIEnabled(true);
		alarm_setting_layout.removeView(alarmDetail.getView());
	}

	/**
	 * 将详细设置页面的数据写入指定的报警计划
	 */
	private void saveAlarmSetting(int index) {
		if(alarmSche!=null){
			DetailInfo info = DataMananger.getInstance().getDetailInfo();
			// Copies enable, start, end and exactly seven wday values; arraycopy throws if either
			// array holds fewer than seven.
			alarmSche.sche[index].enable = (short) (info.isEnabled() ? 1 : 0);
			alarmSche.sche[index].start_hour = info.getStartTimeHor();
			alarmSche.sche[index].start_min = info.getStartTimeMin();
			alarmSche.sche[index].end_hour = info.getEndTimeHor();
			alarmSche.sche[index].end_min = info.getEndTimeMin();
			System.arraycopy(info.getRepTime(), 0, alarmSche.sche[index].wday, 0, 7);
		}
	}

	private boolean compareTime() {
		DetailInfo info = DataMananger.getInstance().getDetailInfo();
		int value = Tools
				.compareTime(info.getStartTime(), info.getEndTime());
		// Only a negative result is accepted; zero (equal times) or positive shows compareTime1
		// and returns false.
		if (value>=0) {
			Toast.makeText(mContext, R.string.compareTime1, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	public void updateAlarmUI() {
		// Replaces the in-memory schedule with DataMananger's copy, dropping edits that were never
		// sent.
		alarmSche = DataMananger.getInstance().getAlarmSetting();
		updateUI();
	}

	private void updateUI() {
		if(alarmSche != null){
			// Checked only when smsEnable is exactly 1.
			msmBox.setChecked(alarmSche.smsEnable==1?true:false);
			int set = 0;
			for (IHG3Sche sche : alarmSche.sche) {
				for (int day = 0; day < sche.wday.length; day++) {
				}
				// set turns the array position into a 1-based plan number; setAlarmData ignores
				// any entry past the third.
				setAlarmData(sche, set + 1);
				set++;
			}
		}
	}

	private void setAlarmData(IHG3Sche sche, int set) {
		// Button text comes from SettingTimeUtil.getTime; the checkbox is checked only when enable
		// is exactly 1.
		switch (set) {
		case 1:
			plan1.setText(timeUtil.getTime(sche));
			plan1Box.setChecked(sche.enable==1?true:false);
			break;
		case 2:
			plan2.setText(timeUtil.getTime(sche));
			plan2Box.setChecked(sche.enable==1?true:false);
			break;
		case 3:
			plan3.setText(timeUtil.getTime(sche));
			plan3Box.setChecked(sche.enable==1?true:false);
			break;
		}
	}
	
	/**
	 * 获取报警详细设置页面
	 */
	public SettingDetail getSettingDetail(){
		return alarmDetail;
	}
	/**
	 * 重置报警时间
	 */
	public void resetAlarmSetting() {
		// Loads the temporary schedule kept by DataMananger instead of the current one, then
		// redraws.
		alarmSche = DataMananger.getInstance().getTempAlarmpalnsche();
		updateUI();
	}
}
