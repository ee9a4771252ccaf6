/*
 * Plain record for one GHomeClientLog.items entry: length, flag, reserved value, text.
 */
package com.dalretra.android.mhomectrl;

public class GHomeLogItem{
    public short    len;
	public short    flag;
	public short    res;
	public String    log;
	public GHomeLogItem(){
		
	}
}
