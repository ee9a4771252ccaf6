package com.dalretra.g3eye.app.interfaces;

/**
 * 错误回调接口
 * 
 */
public interface IUpdataError {
	
	/**
	 * 错误回调函数
	 * @param message
	 * @param errCode 错误代码
	 * @param task 任务ID
	 */
	void onErrorInfo(String message,int errCode,int task);
}
