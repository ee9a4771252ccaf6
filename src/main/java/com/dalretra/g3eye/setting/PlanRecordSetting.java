/*
 * Shows three recording schedule slots, each with a time-range button and an enable checkbox, and
 * lets the user edit one slot in a detail panel laid over the host FrameLayout. Clicking a slot
 * button copies that slot from DataMananger's record setting into a DetailInfo, adds the panel and
 * remembers the slot index. Save checks that the start time comes before the end time, writes the
 * DetailInfo back into the schedule held in recordSche, then removes the panel and redraws the
 * list. Checkbox clicks write the enable value straight into recordSche, which updateRecordPlanUI
 * loads from getRecordSetting and resetRecordPlanUI loads from getTempRecordSche.
 */
package com.dalretra.g3eye.setting;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.IHG3Sche;
import com.dalretra.android.mhomectrl.MHomectrlParamater;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.DetailInfo;
import com.dalretra.g3eye.util.SettingTimeUtil;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.view.ViewManager;

public class PlanRecordSetting implements View.OnClickListener {
	private LinearLayout planRecordLayout;
	private Button plan1, plan2, plan3, backBtn, saveBtn;
	private CheckBox plan1Box, plan2Box, plan3Box;
	private String TAG = "PlanRecordSetting";
	private Activity mActivity;
	private FrameLayout mlayout;
	private SettingDetail recordDetail;
	private MHomectrlParamater.IHG3RecordSetting recordSche;
	/**
	 * Index of the slot open in the detail panel. onClick sets it to a SETTING_DETAIL constant and
	 * saveRecordSetting uses it as the index into sche, so it must stay a valid array index.
	 */
	private int Record_Setting_Flag = 0;
	private RecordSetting recordSetting;
	SettingTimeUtil timeUtil = new SettingTimeUtil();
	private TextView saveLoc;

	public PlanRecordSetting(Activity context, FrameLayout layoutview) {
		mActivity = context;
		mlayout = layoutview;

		planRecordLayout = (LinearLayout) context.getLayoutInflater().inflate(
				R.layout.records_settings_plan_layout, null);
		saveLoc = (TextView)planRecordLayout.findViewById(R.id.text_name_id);
		plan1 = (Button) planRecordLayout.findViewById(R.id.alarm_plan1_btn);
		plan2 = (Button) planRecordLayout.findViewById(R.id.alarm_plan2_btn);
		plan3 = (Button) planRecordLayout.findViewById(R.id.alarm_plan3_btn);

		plan1Box = (CheckBox) planRecordLayout.findViewById(R.id.btn_set1_id);
		plan2Box = (CheckBox) planRecordLayout.findViewById(R.id.btn_set2_id);
		plan3Box = (CheckBox) planRecordLayout.findViewById(R.id.btn_set3_id);
		
		// The detail panel's back and save buttons are wired to this listener, so this class
		// handles both the list and the panel's buttons.
		recordDetail = new SettingDetail(context,layoutview,null);
		backBtn = (Button) recordDetail.getView().findViewById(R.id.back_btn_id);
		saveBtn = (Button) recordDetail.getView().findViewById(R.id.save_btn_id);
		
		StringBuilder builder = new StringBuilder();
		builder.append("08:00-18:00").append("\n").append("工作日").toString();
		StringBuilder builder1 = new StringBuilder();
		builder1.append("00:00-24:00").append("\n").append("每天").toString();
		StringBuilder builder2 = new StringBuilder();
		builder2.append("12:00-24:00").append("\n").append("星期一,三,五").toString();
		
		// Buttons stay blank until updateUI fills them with each slot's time text.
		plan1.setText("");
		plan2.setText("");
		plan3.setText("");

		plan1Box.setOnClickListener(this);
		plan2Box.setOnClickListener(this);
		plan3Box.setOnClickListener(this);
		
		saveBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		plan1.setOnClickListener(this);
		plan2.setOnClickListener(this);
		plan3.setOnClickListener(this);
	}

	public View getView() {
		return planRecordLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When the time check fails, the panel stays open and nothing is written.
		case R.id.save_btn_id:
			Log.i("", "----UI--save_btn_id--R");
			boolean compare = compareTime();
			if(compare){
				saveRecordSetting();
				backUpdate();
			}
			break;
		case R.id.back_btn_id:
			Log.i("", "----UI--back_btn_id--R");
			backUpdate();
			break;
		case R.id.alarm_plan1_btn:// click alarm_plan1_btn to show DetailView.
			// Each slot button runs the same sequence. It disables the list so it can't be clicked
			// under the overlay and adds the panel. setRecordDetail runs before updateData, so
			// DataMananger already holds the chosen slot's DetailInfo when the panel refreshes.
			ViewManager.getInstance().setPageflag(3, TAG);
			
			setUIEnabled(false);
 			mlayout.addView(recordDetail.getView());
 			setRecordDetail(SettingDetail.SETTING_DETAIL_1);
 			recordDetail.updateData(Record_Setting_Flag = SettingDetail.SETTING_DETAIL_1,false);
			break;
		case R.id.btn_set1_id:
			// Ignored until a schedule has been loaded. Otherwise the checkbox state is written as
			// 1 or 0 into slot 0 with no Save needed.
			if(recordSche != null)
				recordSche.sche[0].enable = (short) (plan1Box.isChecked() ? 1 : 0);
			break;
		case R.id.alarm_plan2_btn:
			ViewManager.getInstance().setPageflag(3, TAG);
			
			setUIEnabled(false);
			mlayout.addView(recordDetail.getView());
			setRecordDetail(SettingDetail.SETTING_DETAIL_2);
 			recordDetail.updateData(Record_Setting_Flag = SettingDetail.SETTING_DETAIL_2,false);
			break;
		case R.id.btn_set2_id:
			if(recordSche != null)
				recordSche.sche[1].enable = (short) (plan2Box.isChecked() ? 1 : 0);
			break;
		case R.id.alarm_plan3_btn:
			ViewManager.getInstance().setPageflag(3, TAG);
			
			setUIEnabled(false);
			mlayout.addView(recordDetail.getView());
			setRecordDetail(SettingDetail.SETTING_DETAIL_3);
 			recordDetail.updateData(Record_Setting_Flag = SettingDetail.SETTING_DETAIL_3,false);
			break;
		case R.id.btn_set3_id:
			if(recordSche != null)
				recordSche.sche[2].enable = (short) (plan3Box.isChecked() ? 1 : 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Also forwards to the parent RecordSetting tabs, once setRecordSetting has supplied it, so
	 * the tabs lock while the panel is open.
	 */
	public void setUIEnabled(boolean canEnable) {
		plan1.setEnabled(canEnable);
		plan2.setEnabled(canEnable);
		plan3.setEnabled(canEnable);
		plan1Box.setEnabled(canEnable);
		plan2Box.setEnabled(canEnable);
		plan3Box.setEnabled(canEnable);
		if(recordSetting != null)
			recordSetting.setUIEnabled(canEnable);
	}
	
	/**
	 * Reads the DetailInfo the panel edits. Only a negative Tools.compareTime result allows
	 * saving; zero or positive shows a toast and returns false.
	 */
	private boolean compareTime(){
		boolean canSave = false;
		DetailInfo info = DataMananger.getInstance().getDetailInfo();
		
		int compare = Tools.compareTime(info.getStartTime(), info.getEndTime());
		if(compare < 0){
			canSave = true;
		}else{
			Toast.makeText(mActivity, R.string.compareTime1, Toast.LENGTH_SHORT).show();
		}
		return canSave;
	}
	
	/**
	 * Shared by Save and Back. The list is rebuilt from DataMananger's record setting, so panel
	 * edits that were not saved are not shown.
	 */
	private void backUpdate(){
		ViewManager.getInstance().setPageflag(2, TAG);
		setUIEnabled(true);
		mlayout.removeView(recordDetail.getView());
		updateRecordPlanUI();
	}
	
	/**
	 * If no record setting is loaded, the DetailInfo left from an earlier slot stays in
	 * DataMananger.
	 */
	private void setRecordDetail(int recordFlag){
		if(DataMananger.getInstance().getRecordSetting() != null){
			DetailInfo detailInfo = new DetailInfo(DataMananger.getInstance().getRecordSetting().sche[recordFlag]);
			DataMananger.getInstance().setDetailInfo(detailInfo);
		}
	}
	
	public void updateRecordPlanUI(){
		recordSche = DataMananger.getInstance().getRecordSetting();
		updateUI();
	}
	
	/**
	 * tipFlag is 1-based: 1 to 3 map to plan1 to plan3, and other values are ignored. Only enable
	 * == 1 checks the box.
	 */
	private void setRecordData(IHG3Sche sche, int tipFlag) {
		switch (tipFlag) {
		case 1:
			plan1.setText(timeUtil.getTime(sche));
			plan1Box.setChecked(sche.enable == 1 ? true : false);
			break;
		case 2:
			plan2.setText(timeUtil.getTime(sche));
			plan2Box.setChecked(sche.enable == 1 ? true : false);
			break;
		case 3:
			plan3.setText(timeUtil.getTime(sche));
			plan3Box.setChecked(sche.enable == 1 ? true : false);
			break;
		default:
			break;
		}
	}
	
	public SettingDetail getSettingDetail(){
		return recordDetail;
	}
	
	/**
	 * Copies the panel's values into the open slot. It only changes the object in memory;
	 * RecordSetting.saveRecord2Server sends it. The copy needs at least seven entries in both
	 * getRepTime and wday, or arraycopy throws.
	 */
	public void saveRecordSetting(){
		if(recordSche != null){
			DetailInfo detailInfo = DataMananger.getInstance().getDetailInfo();
			recordSche.sche[Record_Setting_Flag].enable = (short) ( detailInfo.isEnabled() ? 1 : 0 );
			recordSche.sche[Record_Setting_Flag].start_hour = detailInfo.getStartTimeHor();
			recordSche.sche[Record_Setting_Flag].start_min = detailInfo.getStartTimeMin();
			recordSche.sche[Record_Setting_Flag].end_hour = detailInfo.getEndTimeHor();
			recordSche.sche[Record_Setting_Flag].end_min = detailInfo.getEndTimeMin();
			System.arraycopy(detailInfo.getRepTime(), 0, recordSche.sche[Record_Setting_Flag].wday, 0, 7);
		}
	}
	
	public void resetRecordPlanUI(){
		recordSche = DataMananger.getInstance().getTempRecordSche();
		updateUI();
	}
	
	/**
	 * Does nothing when recordSche is null. Slots are passed as index + 1 to match setRecordData's
	 * 1-based flags, so a fourth slot would get no widgets.
	 */
	private void updateUI(){
		if(recordSche != null){
			int index = 0;
			for (IHG3Sche sche : recordSche.sche) {
				setRecordData(sche,index + 1);
				index ++;
			}
			// SRFlag 2 shows the network-save label; 1 and any other value show local save.
			int flag = recordSche.SRFlag;
			String localSave = mActivity.getString(R.string.set_local_save);
			switch (flag) {
			case 1:
				 localSave = mActivity.getString(R.string.set_local_save);
				break;
			case 2:
				localSave = mActivity.getString(R.string.set_net_save);
				break;
			default:
				break;
			}
			saveLoc.setText(localSave);
			// Requests a redraw of the whole list layout after the texts and checkboxes change.
			planRecordLayout.postInvalidate();
		}
	}

	public void setRecordSetting(RecordSetting recordSetting) {
		this.recordSetting = recordSetting;
	}
	
}
