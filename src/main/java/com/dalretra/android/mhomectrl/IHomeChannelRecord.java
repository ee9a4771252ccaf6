/*
 * One channel's recordings: id, type, description, date, and a record list that starts null.
 */
package com.dalretra.android.mhomectrl;

//获取通道视频列表
public class IHomeChannelRecord {
	public int iID;//通道号
	public String type;

	public IHomeRecordInfo[] recordInfoList ;
	
	public String desc;  //录像亦通道示意
	public DateTime iDate =new DateTime();  //录像标识

	public IHomeChannelRecord(){
		
	}
}
