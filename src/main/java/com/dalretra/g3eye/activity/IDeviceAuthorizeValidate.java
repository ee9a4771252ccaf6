/*
 * Callback receiving a status code; NO_AUTHORITY is its one defined code.
 */
package com.dalretra.g3eye.activity;

//终端设备鉴权接口...
public abstract interface IDeviceAuthorizeValidate {
	//无权限状态码...
	public final static int NO_AUTHORITY = 1;

	public abstract void onDeviceAuthorized(int statusCode);//鉴权结束...
}
