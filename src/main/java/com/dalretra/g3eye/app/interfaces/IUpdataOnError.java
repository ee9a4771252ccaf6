/*
 * Callback with one method that receives an error description string.
 */
package com.dalretra.g3eye.app.interfaces;

public interface IUpdataOnError {
	
	void onError(String errorInfo);
}
