/*
 * Turns a schedule into display text: start and end times as HH:mm-HH:mm with zero padding, then,
 * on a new line, a day description from getWeekDes. That gives 每天 when every entry is nonzero, 工作日
 * when only indices 0 to 4 are, and otherwise 星期 followed by each day whose entry is 1.
 */
package com.dalretra.g3eye.util;

import com.dalretra.android.mhomectrl.IHG3Sche;

public class SettingTimeUtil  {
	
	public String getTime(IHG3Sche ihg3Sche) {
		StringBuffer sb = new StringBuffer();
		sb.append(getFormat(ihg3Sche.start_hour)).append(":")
				  .append(getFormat(ihg3Sche.start_min))
				  .append("-").append(getFormat(ihg3Sche.end_hour))
				  .append(":").append(getFormat(ihg3Sche.end_min));
		String dateTip = getWeekDes(ihg3Sche.wday);
		sb.append("\n" + dateTip);
		return sb.toString();
	}
	
	private String getFormat(int time) {
	
		// Pads single digits: 9 becomes "09", and 30 stays "30".
		return time < 10 ? "0" + time : time + "";
	}
	public String getWeekDes(short[] repeatTime) {
		String result = "";
		boolean isEveryDay = true;
		boolean isWeekend = false;
		boolean isWorkDay = true;
		// The array needs at least seven entries; indices 5 and 6 are Saturday and Sunday, as
		// getWeekDay maps them.
		if (repeatTime[5] != 0 || repeatTime[6] != 0) {
			isWeekend = true;
		}
		for (int i = 0; i < repeatTime.length; i++) {
			if (repeatTime[i] == 0) {
				isEveryDay = false;
			}
			if (i < 5 && repeatTime[i] == 0) {
				isWorkDay = false;
			}
		}
		if (isEveryDay) {
			result = "每天";
		} else if (!isWeekend && isWorkDay) {
			result = "工作日";
		} else {
			result = getFormatRepeatTime(repeatTime);
		} 
		return result;
	}
	
	/**
	 * For {1,0,1,0,0,0,1} the days give 一, 三 and 日, so the text is 星期一三日.
	 */
	private String getFormatRepeatTime(short[] wday) {
		StringBuffer sb = new StringBuffer("星期");
		for (int i = 0; i < wday.length; i++) {
			sb.append(getWeekDay(i, wday[i]));
		}
		// With no entry equal to 1, only the prefix remains and an empty string is returned.
		if ("星期".equals(sb.toString())) {
			return "";
		} else {
			return sb.toString();
		}
	}
	private String getWeekDay(int index, int enable) {
		String tmpstr = "";
		switch (index) {
			
			case 0: // 星期一
				if (enable == 1) {
					tmpstr = "一";
				}
				break;
			case 1: // 星期二
				if (enable == 1) {
					tmpstr = "二";
				}
				break;
			case 2: // 星期三
				if (enable == 1) {
					tmpstr = "三";
				}
				break;
			case 3: // 星期四
				if (enable == 1) {
					tmpstr = "四";
				}
				break;
			case 4: // 星期五
				if (enable == 1) {
					tmpstr = "五";
				}
				break;
			case 5: // 星期六
				if (enable == 1) {
					tmpstr = "六";
				}
				break;
			case 6: // 星期日
				if (enable == 1) {
					tmpstr = "日";
				}
				break;
		}
		return tmpstr;
	}
}
