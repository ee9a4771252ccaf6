/*
 * Watches connectivity broadcasts and, whenever no connected network is active, sends message 6 to
 * handler if one has been set. Regaining a connection sends nothing, and if handler is still null
 * the loss is only logged.
 */
package com.dalretra.g3eye.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

/**
 * 网络变化监听：网络断开时向handler发送消息6(网络连接失败)
 */
public class NetCheckReceiver extends BroadcastReceiver {

	private static final int NETWORK_ERROR = 6;

	public Handler handler = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Log.i("NetCheckReceiver", "network lost");
			if (handler != null) {
				handler.sendEmptyMessage(NETWORK_ERROR);
			}
		}
	}
}
