/*
 * Declares a bind action and a callback-based check of WAP availability.
 */
package com.dalretra.g3eye.model.load.wap;

import com.dalretra.g3eye.model.load.LoadHelper;

public interface LoadBinder{
	void go2Bind();
	void isWapAvailable(LoadHelper.LoadCallback callback);
}
