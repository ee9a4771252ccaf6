/*
 * Plain record for one IHG3STBList item: a length and a type string.
 */
package com.dalretra.android.mhomectrl;

public class GHomeSTB {
	public short len;
	public String type;
	
	public GHomeSTB( ){
	}
}
