/*
 * Plain record of a channel's id, type and description.
 */
package com.dalretra.android.mhomectrl;

//频道信息
public class IHomeChannelInfo {
	public int id;
	public int type;
	public String desc;
	public IHomeChannelInfo(){
		
	}
}
