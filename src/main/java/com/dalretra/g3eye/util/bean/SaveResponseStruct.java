/*
 * Plain holder pairing a result status with its text description.
 */
package com.dalretra.g3eye.util.bean;

public class SaveResponseStruct {
	/** 状态 */
	public String result;
	/** 状态描述 */
	public String resultDesc;
}
