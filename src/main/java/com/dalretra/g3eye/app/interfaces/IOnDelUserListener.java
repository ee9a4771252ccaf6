/*
 * Callback with one method that receives a number string.
 */
package com.dalretra.g3eye.app.interfaces;

public interface IOnDelUserListener{
	void onDelUser(String number);
}
