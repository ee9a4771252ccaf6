package com.dalretra.g3eye.app.interfaces;

public interface IUpdataListener {

	/**
	 * 更新状态回调函数
	 * @param state 更新状态
	 */
	void onUpdata(int state);
}
