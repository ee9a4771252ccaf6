/*
 * Lets update code report progress values and error codes back to a caller, each call returning an
 * int.
 */
package com.dalretra.g3eye.net;

public interface IClientUpdateCallBack {

	/**
	 * 更新进度值
	 */
	int setUpdateProgressValue(int value);
	
	int onError(int code);
}
