/*
 * One recording's start time, end time and size; both DateTime objects are pre-allocated.
 */
package com.dalretra.android.mhomectrl;

//视频信息
public class IHomeRecordInfo {
	public DateTime iBegineTime= new DateTime();  //开始时间
	public DateTime iEndTime= new DateTime();  	  //结束时间
	public int iSize;										//文档大小
	public IHomeRecordInfo(){
		
	}
}
