/*
 * Plain pair of an alarm id and its status value.
 */
package com.dalretra.android.mhomectrl;

//警告状态
public class IHomeAlarmStatus {
	public int id;
	public int status;
	public IHomeAlarmStatus(){
		
	}
}
