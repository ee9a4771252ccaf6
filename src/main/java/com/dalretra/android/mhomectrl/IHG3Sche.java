/*
 * One schedule entry: group, enable flag, weekdays, and start and end hour and minute.
 */
package com.dalretra.android.mhomectrl;

//alert plan
public class IHG3Sche {
	public short group;
	public short enable;
	public short wday[];
	public short start_hour;
	public short start_min;
	public short end_hour;
	public short end_min;
	public short reserved;
	public IHG3Sche(){
		
	}
}
