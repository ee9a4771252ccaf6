/*
 * Defines the update contract that G3EyeUpdater implements through UpdateManager, plus its two
 * callbacks and the result codes that CheckUpdateCallback receives inside a Msg.
 */
package com.dalretra.g3eye.model.update;

import android.content.Context;

import com.dalretra.g3eye.model.load.Msg;

public interface UpdateHelper {
	
	public void startQuery(UpdateCallback updateCallback);
	
	public void initUpdate();

	public void startUpdate();
	
	public void update();

	public void setContext(Context context);
	
	public void setPhoneNumber(String number);
	
	public void setUpdateCallback(CheckUpdateCallback checkCallback);
	
	public void setCutOff(boolean isCutoff);
	
	public void cancelUpdate();
	
	public interface CheckUpdateCallback{
		public void sendMsg(Msg msg);
	}
	
	public interface UpdateCallback{
		/**
		 * Called when the network is ready; UpdateManager then runs update().
		 */
		public void positive();
		
		public void negative();
	}
	
	public class UpdateInfo{
		/**
		 * Sent to CheckUpdateCallback when the network or the version check fails.
		 */
		public static final int NET_ERR = 1;
		public static final int OK = 2;
	}
	
}
