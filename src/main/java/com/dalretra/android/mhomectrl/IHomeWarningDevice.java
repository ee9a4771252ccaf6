package com.dalretra.android.mhomectrl;

//警告设备
public class IHomeWarningDevice {
	/**
	 * name starts null. type and status are shorts stored as given, without checks.
	 */
	public int id;		//设备ID
	public short type;	//设备类型(门磁、门开关、报警等)
	public String name;	//设备名称
	public short status;	//设备状态(高压、低压等)
	public IHomeWarningDevice(){
		
	}
}
