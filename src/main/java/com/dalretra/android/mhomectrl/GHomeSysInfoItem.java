/*
 * Plain tag-length-value record, used as an IHG3SysInf.items element.
 */
package com.dalretra.android.mhomectrl;

public class GHomeSysInfoItem {
	public short tag;
	public short len;
	public String value;
	public GHomeSysInfoItem(){
		
	}
}
