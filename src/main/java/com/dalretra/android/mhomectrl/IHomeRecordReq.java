/*
 * Playback request: recording id plus pre-allocated begin and end DateTime objects.
 */
package com.dalretra.android.mhomectrl;

//回放录像请求
public class IHomeRecordReq {
	public int id;  				//回放的录像ID
	public DateTime iBegineTime= new DateTime();  //开始时间
	public DateTime iEndTime= new DateTime();	//结束时间

	public IHomeRecordReq(){
		
	}
}
