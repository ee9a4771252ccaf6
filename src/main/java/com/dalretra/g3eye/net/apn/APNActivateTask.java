/*
 * Polls the connectivity service for a connected network whose extra info contains this APN's name
 * and returns that network's interface name. As a Callable it can run on an executor while the
 * caller waits on its Future, and setCutThread ends the polling early with a null result.
 */
package com.dalretra.g3eye.net.apn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * OMS平台激活APN的异步任务：等待该APN的网络连上，返回其网络设备名，失败时为null
 */
public class APNActivateTask implements Callable<String> {

	private Context mContext;
	private APN apn;
	/** 每次间隔2000毫秒，共约30秒 */
	private int Max = 15;
	private volatile boolean cutThread = false;

	public APNActivateTask(Context context, APN apn) {
		this.mContext = context;
		this.apn = apn;
	}

	@Override
	public String call() throws Exception {
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int count = 0; count < Max && !cutThread; count++) {
			for (Network network : connMgr.getAllNetworks()) {
				NetworkInfo info = connMgr.getNetworkInfo(network);
				// For ctnet the name check is skipped, so any connected network that has extra
				// info is accepted.
				if (info != null && info.isConnected() && info.getExtraInfo() != null
						&& ("ctnet".equals(apn.getApn()) || info.getExtraInfo().contains(apn.getApn()))) {
					LinkProperties lp = connMgr.getLinkProperties(network);
					Log.i("APNActivateTask", "------apn connected:" + info.getExtraInfo());
					return lp != null ? lp.getInterfaceName() : null;
				}
			}
			// The cut flag is checked only between rounds, so stopping can take up to this
			// 2-second sleep. An interrupt ends the sleep, and call throws InterruptedException.
			Thread.sleep(2000);
		}
		return null;
	}

	/**
	 * 用于界面View通知APN激活服务
	 */
	public void setCutThread(boolean coll) {
		cutThread = coll;
	}
}
