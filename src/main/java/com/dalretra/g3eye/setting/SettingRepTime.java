/*
 * Shows seven weekday checkboxes for the repeat days of one schedule entry. updateRepTimeUI loads
 * DetailInfo from DataMananger and ticks each box whose entry in the repeat array is 1.
 * onCheckedChanged mirrors each box into a boolean field, and saveRepTime copies those seven
 * booleans back into the same DetailInfo object. updateRepTimeUI must run before saveRepTime,
 * because until then detailInfo is null and saving does nothing.
 */
package com.dalretra.g3eye.setting;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.DetailInfo;

public class SettingRepTime  implements CompoundButton.OnCheckedChangeListener {
	private DetailInfo detailInfo;
	private LinearLayout alarm_detailset_reptime_layout;
	private CheckBox monday,tuesday,wednesday,thursday,friday,saturday,sunday;
	/**
	 * Mirrors of the boxes. setChecked from setWeekDayUI also reaches onCheckedChanged when a
	 * box's state changes, so loading data updates these fields as well as user taps.
	 */
	private boolean mondayChecked,tuesdayChecked,wednesdayChecked,thursdayChecked,fridayChecked,saturdayChecked,sundayChecked;
    private int currentTag;
	/**
	 * Of the three arguments only context is used, to inflate the panel.
	 */
	public SettingRepTime(Activity context, ViewGroup group,GhomeCommandControler controler) {
		alarm_detailset_reptime_layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.setting_detailset_reptime_layout, null);
		initUI();
	}
	private void initUI() {
		monday =  (CheckBox) alarm_detailset_reptime_layout.findViewById(R.id.checkbox_id_monday);
		tuesday =  (CheckBox) alarm_detailset_reptime_layout.findViewById(R.id.checkbox_id_tuesday);
		wednesday =  (CheckBox) alarm_detailset_reptime_layout.findViewById(R.id.checkbox_id_wednesday);
		thursday =  (CheckBox) alarm_detailset_reptime_layout.findViewById(R.id.checkbox_id_thursday);
		friday =  (CheckBox) alarm_detailset_reptime_layout.findViewById(R.id.checkbox_id_friday);
		saturday =  (CheckBox) alarm_detailset_reptime_layout.findViewById(R.id.checkbox_id_saturday);
		sunday =  (CheckBox) alarm_detailset_reptime_layout.findViewById(R.id.checkbox_id_sunday);
		monday.setOnCheckedChangeListener(this);
		tuesday.setOnCheckedChangeListener(this);
		wednesday.setOnCheckedChangeListener(this);
		thursday.setOnCheckedChangeListener(this);
		friday.setOnCheckedChangeListener(this);
		saturday.setOnCheckedChangeListener(this);
		sunday.setOnCheckedChangeListener(this);
	}

	public ViewGroup getView() {
		return alarm_detailset_reptime_layout;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the state back from the box itself, which matches isChecked for the button that
		// fired.
		switch (buttonView.getId()) {
		case R.id.checkbox_id_monday:
			mondayChecked = monday.isChecked();
			break;
		case R.id.checkbox_id_tuesday:
			tuesdayChecked = tuesday.isChecked();
			break;
		case R.id.checkbox_id_wednesday:
			wednesdayChecked = wednesday.isChecked();
			break;
		case R.id.checkbox_id_thursday:
			thursdayChecked = thursday.isChecked();
			break;
		case R.id.checkbox_id_friday:
			fridayChecked = friday.isChecked();
			break;
		case R.id.checkbox_id_saturday:
			saturdayChecked = saturday.isChecked();
			break;
		case R.id.checkbox_id_sunday:
			sundayChecked = sunday.isChecked();
			break;
		default:
			break;
		}
	}
	/**
	 * Writes all seven days at once from the mirrored booleans, so an untouched day keeps the
	 * value shown when the panel was loaded.
	 */
	public void saveRepTime() {
	    if(detailInfo!=null){
	    	detailInfo.setWeekDay(DetailInfo.WeekDay.monday, mondayChecked);
	    	detailInfo.setWeekDay(DetailInfo.WeekDay.tuesday, tuesdayChecked);
	    	detailInfo.setWeekDay(DetailInfo.WeekDay.wednesday, wednesdayChecked);
	    	detailInfo.setWeekDay(DetailInfo.WeekDay.thursday, thursdayChecked);
	    	detailInfo.setWeekDay(DetailInfo.WeekDay.friday, fridayChecked);
	    	detailInfo.setWeekDay(DetailInfo.WeekDay.saturday, saturdayChecked);
	    	detailInfo.setWeekDay(DetailInfo.WeekDay.sunday, sundayChecked);
	    }
	}
	
	public void updateRepTimeUI(int currentTag) {
		this.currentTag = currentTag;
		// Fetched fresh on each call; getRepTime is expected to hold at least seven entries, with
		// Monday at index 0.
		detailInfo = DataMananger.getInstance().getDetailInfo();
		short[] days = detailInfo.getRepTime();
		for (int i = 0; i < 7; i++) {
			setWeekDayUI(i,days[i]);
		}
	}

	/**
	 * Index 0 is Monday through 6 for Sunday, and other indexes are ignored. Only a value of
	 * exactly 1 ticks the box, so 0 or 2 both leave it unchecked.
	 */
	private void setWeekDayUI(int day, short enabled){
		switch (day) {
		case 0:
			monday.setChecked(enabled==1);
			break;
		case 1:
			tuesday.setChecked(enabled==1);
			break;
		case 2:
			wednesday.setChecked(enabled==1);
			break;
		case 3:
			thursday.setChecked(enabled==1);
			break;
		case 4:
			friday.setChecked(enabled==1);
			break;
		case 5:
			saturday.setChecked(enabled==1);
			break;
		case 6:
			sunday.setChecked(enabled==1);
			break;
		default:
			break;
		}
	}
}
