/*
 * Holds one schedule entry taken from an IHG3Sche: its enabled flag, start and end hour and
 * minute, seven per-day flags, and display strings built from them. The constructor formats start
 * and end as zero-padded "HH:MM" text and the days as a 星期-prefixed list. Each setter changes only
 * its own field, so the numeric and string times can drift apart.
 */
package com.dalretra.g3eye.data;

import android.util.Log;

import com.dalretra.android.mhomectrl.IHG3Sche;

public class DetailInfo {
	/**
	 * Declaration order matches the array indices used by setWeekDay and getWeekDay: monday is
	 * index 0 and sunday is index 6.
	 */
	public enum WeekDay{
		monday,tuesday,wednesday,thursday,friday,saturday,sunday
	}
	/** 记录计划的开关状态*/
	private boolean isEnabled;
	/** 记录开始时间字符串,显示使用*/
	private String startTime;
	/** 记录结束时间字符串,显示使用*/
	private String endTime;
	/** 记录重复时间字符串,显示使用*/	
	private String repeatTime;
	/** 记录计划的起始开始小时*/	
	private short startTimeHor;
	/** 记录计划的起始开始分钟*/	
	private short startTimeMin;
	/** 记录计划的起始结束小时*/	
	private short endTimeHor;
	/** 记录计划的起始结束分钟*/	
	private short endTimeMin;
	/** 记录星期周期*/
	private short[] weekdays;
	public DetailInfo(IHG3Sche ihg3s){
		weekdays = new short[7];
		// The source's wday must have at least 7 entries. Copying them into a new array keeps
		// later setWeekDay calls from writing into the source.
		System.arraycopy(ihg3s.wday, 0, this.weekdays, 0, 7);//数组复制
		Log.i("", "-----------weekdays="+weekdays.length);
		// Only an enable value of exactly 1 counts as enabled.
		this.isEnabled = (ihg3s.enable == 1 ? true : false);//是否激活
		this.startTime = getFormatStartTime(ihg3s);//开始执行时间
		this.endTime = getFormatEndTime(ihg3s);//结束执行时间
		this.repeatTime = getFormatRepeatTime(weekdays);//星期设置
		this.startTimeHor = ihg3s.start_hour;
		this.startTimeMin = ihg3s.start_min;
		this.endTimeHor = ihg3s.end_hour;
		this.endTimeMin = ihg3s.end_min;
	}
	
	/**
	 * Appends one character for each day whose flag is 1, so {1,0,1,0,0,0,1} gives 星期一三日. If no
	 * flag is 1, only the bare prefix is left, and it is returned as an empty string.
	 */
	private String getFormatRepeatTime(short[] weekdays2) {
		StringBuffer sb = new StringBuffer("星期");
		for(int i = 0;i<weekdays2.length;i++){
			sb.append(getWeekDay(i,weekdays2[i]));
		}
		return ("星期".equals(sb.toString()) ? "" : sb.toString());
	}
	
	private String getFormatEndTime(IHG3Sche ihg3s) {
		StringBuffer sb = new StringBuffer();
		sb.append(getFormat(ihg3s.end_hour)).append(":").append(getFormat(ihg3s.end_min));
		return sb.toString();
	}
	private String getFormatStartTime(IHG3Sche ihg3s) {
		StringBuffer sb = new StringBuffer();
		sb.append(getFormat(ihg3s.start_hour)).append(":").append(getFormat(ihg3s.start_min));
		return sb.toString();
	}
	/**起始时间*/
	public short getStartTimeHor() {
		return startTimeHor;
	}

	public void setStartTimeHor(short startTimeHor) {
		this.startTimeHor = startTimeHor;
	}
	
	public short getStartTimeMin() {
		return startTimeMin;
	}

	public void setStartTimeMin(short startTimeMin) {
		this.startTimeMin = startTimeMin;
	}
	
	public short getEndTimeHor() {
		return endTimeHor;
	}
	
	public void setEndTimeHor(short endTimeHor) {
		this.endTimeHor = endTimeHor;
	}
	
	public short getEndTimeMin() {
		return endTimeMin;
	}

	public void setEndTimeMin(short endTimeMin) {
		this.endTimeMin = endTimeMin;
	}

	
	

	/**激活与不激活*/
	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**重复周期*/
	public String getRepeatTime() {
		// Rebuilt from weekdays on every call when they exist, so it reflects setWeekDay changes;
		// otherwise the stored repeat text is returned.
		return this.weekdays == null ? this.repeatTime : getFormatRepeatTime(this.weekdays);
	}

	public void setRepeatTime(String repeatTime) {
		this.repeatTime = repeatTime;
	}
	
	/**
	 * Leaves weekdays null, so getRepeatTime returns whatever setRepeatTime stored.
	 */
	public DetailInfo(){

	}
	/**
	 * Pads values below 10 with a leading zero, so 7 becomes "07" and 30 stays "30".
	 */
	private String getFormat(int time) {
		return time < 10 ? "0" + time : time + "";
	}
	/**
	 * Returns the internal array itself, so writes through it change the repeat text. It is null
	 * after the no-argument constructor.
	 */
	public short[] getRepTime(){
		return this.weekdays;
	}
	
	/**
	 * Gives a day character only when the flag is exactly 1. Any other flag, or an index outside
	 * 0..6, gives an empty string.
	 */
	private String getWeekDay(int day,int ary){
		String res = "";
		switch(day){
			case 0:
				res = (ary == 1) ? "一" : "";
				break;
			case 1:
				res = (ary == 1) ? "二" : "";
				break;
			case 2:
				res = (ary == 1) ? "三" : "";
				break;
			case 3:
				res = (ary == 1) ? "四" : "";
				break;
			case 4:
				res = (ary == 1) ? "五" : "";
				break;
			case 5:
				res = (ary == 1) ? "六" : "";
				break;
			case 6:
				res = (ary == 1) ? "日" : "";
				break;
		}
		return res;
	}
	
	/**
	 * Needs the weekdays array, which only the IHG3Sche constructor creates. The new flag shows up
	 * in getRepeatTime but not in the stored repeatTime field.
	 */
	public void setWeekDay(WeekDay week,boolean is){
		int index = 0;
		switch (week){
		case monday:
			index = 0;
			break;
		case tuesday:
			index = 1;
			break;
		case wednesday:
			index = 2;
			break;
		case thursday:
			index = 3;
			break;
		case friday:
			index = 4;
			break;
		case saturday:
			index = 5;
			break;
		case sunday:
			index = 6;
			break;
		}
		this.weekdays[index] = (short) (is ? 1 : 0);
	}
}
