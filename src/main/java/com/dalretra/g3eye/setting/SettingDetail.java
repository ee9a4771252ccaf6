/*
 * Shows an editing panel for one of three numbered schedule entries, with an enable box, start and
 * end time fields and a button for repeat days. Times are picked in a DalretraTimePicker. Its
 * callback writes the hour, minute and "HH:mm" text into the DetailInfo held by DataMananger and
 * into the matching text view. The repeat-days panel from SettingRepTime is added to the host
 * group on demand. Its save button copies the day choices into DetailInfo, and both its save and
 * back buttons remove it and reload this panel through updateData. Callers should run updateData
 * before editing, since until then detailInfo is null and edits only change the text views.
 */
package com.dalretra.g3eye.setting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.DetailInfo;
import com.dalretra.g3eye.view.ViewManager;
import com.dalretra.g3eye.view.picker.DalretraTimePicker;
import com.dalretra.g3eye.view.picker.TimePickerView;

import java.util.Calendar;

public class SettingDetail implements View.OnClickListener{
	
	/***
	 * 告警详情1
	 */
	public static int SETTING_DETAIL_1 = 0;
	/***
	 * 告警详情2
	 */
	public static int SETTING_DETAIL_2 = 1;
	/***
	 * 告警详情3
	 */
	public static int SETTING_DETAIL_3 = 2;
	/**
	 * Root of this panel, returned by getView; this class never attaches it itself, and group is
	 * used only to host the repeat-days panel.
	 */
	private ViewGroup alarm_detail_layout;
	private ViewGroup group;
	private Activity context;
	private GhomeCommandControler controler;
	private DetailInfo detailInfo;
	private CheckBox checkBox;
	private TextView startTime, endtTime,  repTime;
	private ImageButton repButton;
	private Button backBtn,  saveBtn;
	private SettingRepTime setRepTime;
	private TextView titleTip;
	private boolean isAlarm;
	
	/**
	 * On cancel the picked values are dropped and both time fields are reset from detailInfo, or
	 * left as shown when nothing is loaded; otherwise the chosen time goes to updateTimeUI.
	 */
	private DalretraTimePicker.OnTimeSetListener mCallback =new DalretraTimePicker.OnTimeSetListener(){

		@Override
		public void onTimeSet(TimePickerView view, int hourOfDay, int minutes,
				boolean isCancel) {
			if(isCancel){
				if(detailInfo!=null){
					startTime.setText(detailInfo.getStartTime());
					endtTime.setText(detailInfo.getEndTime());
				}
			}else{
				updateTimeUI( hourOfDay, minutes);
			}
		}
		
	};
	/**
	 * Set by onClick just before a picker opens and read by updateTimeUI to decide whether the
	 * result is a start or an end time.
	 */
	private boolean isStartTime = false;
	/**
	 * Picker seed; when detailInfo is null the picker opens at the last chosen time, or at 00:00
	 * the first time.
	 */
	private int mHourOfDay,mMinute;

	private Calendar cca;

	private String TAG = "AlarmDetail";
	private int currentTag = 0;
	/**
	 * Title suffix indexed by detailTag, so a tag outside 0 to 2 throws.
	 */
	private char[] tip = {'一','二','三'};

	public SettingDetail(Activity context, ViewGroup group,GhomeCommandControler controler) {
		this.context = context;
		this.group = group;
		this.controler = controler;
		alarm_detail_layout = (ViewGroup) this.context.getLayoutInflater().inflate(R.layout.setting_detailset_layout, null);
		titleTip = (TextView) alarm_detail_layout.findViewById(R.id.title_text_id);
		// Must be created before initDetail, because initDetail looks up the back and save buttons
		// inside this panel's view.
		setRepTime = new SettingRepTime(context, group, controler);
		initDetail();
	}

	private void initDetail() {
		checkBox =  (CheckBox) alarm_detail_layout.findViewById(R.id.checkbox_id);
		startTime =  (TextView) alarm_detail_layout.findViewById(R.id.starttime_param_id);
		endtTime =  (TextView) alarm_detail_layout.findViewById(R.id.endttime_param_id);
		repTime =  (TextView) alarm_detail_layout.findViewById(R.id.reptime_param_id);
		repButton =  (ImageButton) alarm_detail_layout.findViewById(R.id.btn_set_id);

		// These buttons belong to the repeat-days layout, so their clicks also arrive at this
		// listener.
		backBtn = (Button) setRepTime.getView().findViewById(R.id.back_btn_id);
		saveBtn = (Button) setRepTime.getView().findViewById(R.id.save_btn_id);
		checkBox.setOnClickListener(this);
		repButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endtTime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重复时间
		case R.id.btn_set_id:
			showRepTime();
			break;
		// 保存
		case R.id.save_btn_id:
			// saveRepTime writes the day boxes into the DetailInfo that updateRepTimeUI loaded;
			// backUpdate then refreshes this panel from DataMananger.
			setRepTime.saveRepTime();
			backUpdate();
			break;
		// 返回
		case R.id.back_btn_id:
			backUpdate();
			break;
		case R.id.checkbox_id:
			// Only the in-memory DetailInfo changes here.
			if(detailInfo!=null){
				detailInfo.setEnabled(checkBox.isChecked());
			}
			break;
		case R.id.starttime_param_id:
			isStartTime = true;
			if(detailInfo!=null){
				mHourOfDay = detailInfo.getStartTimeHor();
				mMinute = detailInfo.getStartTimeMin();
			}
			new DalretraTimePicker(context, mCallback, mHourOfDay, mMinute).show();
			break;
		case R.id.endttime_param_id:
			isStartTime = false;
			if(detailInfo!=null){
				mHourOfDay = detailInfo.getEndTimeHor();
				mMinute = detailInfo.getEndTimeMin();
			}
			new DalretraTimePicker(context, mCallback, mHourOfDay, mMinute).show();
			break;
		default:
			break;
		}
	}

	private void backUpdate() {
		removeRepTime();
		// updateData re-reads DetailInfo from DataMananger and rewrites every field, so the panel
		// shows whatever is stored after the save or back.
		updateData(currentTag, isAlarm);
	}

	private void showRepTime() {
		ViewManager.getInstance().setPageflag(4, TAG);
		group.addView(setRepTime.getView());
		// Without loaded data the repeat panel is shown with its boxes left as they were last set.
		if(detailInfo!=null)
		setRepTime.updateRepTimeUI(currentTag);
	}

	private void removeRepTime() {
		group.removeView(setRepTime.getView());
	}

	public ViewGroup getView() {
		return alarm_detail_layout;
	}

	 public void updateData(int detailTag,boolean isAlarm){
		 this.isAlarm = isAlarm;
		 currentTag = detailTag;
		 // Example: isAlarm true and detailTag 1 give the alarm_plan string followed by '二'.
		 titleTip.setText((isAlarm?context.getString(R.string.alarm_plan):context.getString(R.string.plan_video_desc))+tip[detailTag]);
		 detailInfo = DataMananger.getInstance().getDetailInfo();
		 if(detailInfo!=null){
			 checkBox.setChecked(detailInfo.isEnabled());
			 startTime.setText(detailInfo.getStartTime());
			 endtTime.setText(detailInfo.getEndTime());
			 repTime.setText(detailInfo.getRepeatTime());
		 }
		 // postInvalidate only queues a redraw, and it may be called from outside the UI thread.
		 alarm_detail_layout.postInvalidate();
	 }

	/**
	 * The parameters shadow the fields; storing them keeps the picker seed at the last chosen
	 * time. For 9 and 5 the text becomes "09:05".
	 */
	private void updateTimeUI(int mHourOfDay, int mMinute) {
		this.mHourOfDay = mHourOfDay;
		this.mMinute = mMinute;
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(getFormat(mHourOfDay)).append(":").append(getFormat(mMinute));
		if (isStartTime) {
			if(detailInfo!=null){
				detailInfo.setStartTimeHor((short) mHourOfDay);
				detailInfo.setStartTimeMin((short) mMinute);
				detailInfo.setStartTime(stringBuffer.toString());
			}
			startTime.setText(stringBuffer.toString());
		} else {
			if(detailInfo!=null){
				detailInfo.setEndTimeHor((short) mHourOfDay);
				detailInfo.setEndTimeMin((short) mMinute);
				detailInfo.setEndTime(stringBuffer.toString());
			}
			endtTime.setText(stringBuffer.toString());
		}
	}
	private String getFormat(int time){
		// Pads single digits to two characters: 7 gives "07", while 12 stays "12".
		return time<10?"0"+time:""+time;
	}

	public SettingRepTime getSettingRepTime(){
		return setRepTime;
	}
	public int getcurrentTag(){
		return currentTag;
	}
	public boolean isAlarm(){
		return isAlarm;
	}
}
