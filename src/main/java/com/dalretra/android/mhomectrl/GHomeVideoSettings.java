/*
 * Plain holder for video settings: counts, current indexes, width and height arrays, bitrate,
 * channels.
 */
package com.dalretra.android.mhomectrl;

public class GHomeVideoSettings {
	public short chCount;
	public short diCount;
	public short diIndex;
	public short frCount;
	public short frIndex;
	public short[] width;
	public short[] height;
	public short bitrate;
	public int[] val;
	
	IHomeChannelInfo[] ch;
	public GHomeVideoSettings(){
		
	}
}
