/*
 * Single-method callback that hands implementers a FailureChecker instance.
 */
package com.dalretra.g3eye.activity;

import com.dalretra.g3eye.app.FailureChecker;

//使用错误检查器接口
public abstract interface IFailureCheckerCallback {
	public void onFailureChecker(FailureChecker failureChecker); //回调动作
}
