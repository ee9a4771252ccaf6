/*
 * Declares the subscription check contract: a go-ahead callback passed between the connection,
 * request and check steps, a callback for status messages or the final message with its subscribed
 * flag, and the setters used before startCheck.
 */
package com.dalretra.g3eye.model.subscribe;

import android.content.Context;

import com.dalretra.g3eye.model.load.Msg;

public interface SubscribeHelper {

	public interface SubscribeCallback {
		void positive();

		void negative();
	}

	public interface CheckCallback {

		void sendMsg(Msg msg);

		void check(String message, boolean ischecked);
	}

	void startQuery(SubscribeCallback callback);
	
	void subscribe(SubscribeCallback callback);
	
	void initSubscribe();
	
	void setCheckCallback(CheckCallback callback);

	void checkSubscrible();
	
	void setContext(Context context);
	
	void setPhoneNumber(String number);
	
	void startCheck();
	
	void setCutOff(boolean isCut);
	
	class SucscribeInfo{
		public static final int NET_ERR = 1;
	}
	
}
