/*
 * Sequences the login steps declared in LoginHelper. The WIFI and proxy flags choose among four
 * routes. On WIFI with a proxy, the proxy is fetched and then login runs. On WIFI without one,
 * login runs directly. On mobile data with a proxy, NET is activated, the proxy is fetched, the
 * common APN is activated and then login runs. On mobile data without a proxy, the common APN is
 * activated and then login runs. Each step tests the volatile cutThread flag first, and setProxy
 * and setWIFI must be set before startLogin.
 */
package com.dalretra.g3eye.model.login;

import android.util.Log;

import com.dalretra.g3eye.net.GetProxyIP;

public abstract class LoginManager implements LoginHelper {
	private boolean isProxy;
	private boolean isWIFI;
	/**
	 * Volatile so that a cut made on another thread is seen before the next step starts.
	 */
	private volatile boolean cutThread = false;

	public void setProxy(boolean isProxy) {
		this.isProxy = isProxy;
	}

	public void setWIFI(boolean isWIFI) {
		this.isWIFI = isWIFI;
	}

	/**
	 * 开始登录流程
	 */
	public final void startLogin(){
		if (isWIFI) {
			Log.i("", "----IS WIFI");

			// 如果使用代理
			if (isProxy) {
				if(!cutThread){
					getProxyAdd();
				}
			} else {
				if(!cutThread){
					login();
				}
			}

		} else {
			Log.i("", "----NO WIFI");

			// 如果使用代理
			if (isProxy) {
				// 1.去激活net
				if(!cutThread){
					activateNET(new LoginAPNCallback() {

						@Override
						public void apnOK() {
							// 2.从RBS上获得IP：开始
							if(!cutThread){
								getProxyAdd();
							}
						}

						@Override
						public void apnFail() {

						}
					});
				}

			} else {
				if(!cutThread){
					activateComAPNLogin();
				}
			}
		}
	}
	/**
	 * 从RBS获取代理
	 */
	public final void getIpRromRBS() {
		// 2.从RBS上获得IP：开始
		getProxyAdd();
	}
	/**
	 * 获取代理流程
	 */
	private final void getProxyAdd() {
		if(!cutThread){
			getProxy(new LoginProxyCallback() {

				@Override
				public void getProxy() {
					Log.v("LoginManager", "############ get RBS success");
					// Records the proxy outcome on the shared GetProxyIP instance for other code
					// to read.
					GetProxyIP.getInstance().setState(true);
					// After the proxy arrives, WIFI logs in directly, while mobile data must first
					// activate the common APN.
					if (isWIFI) {
						if(!cutThread){
							login();
						}
					} else {
						if(!cutThread){
							activateComAPNLogin();
						}
					}
				}

				@Override
				public void getProxyFail() {
					Log.v("LoginManager", "############ get RBS failed");
					// Only the failure state is recorded, and the login sequence goes no further.
					GetProxyIP.getInstance().setState(false);

				}
			});
		}
	}
	
	/**
	 * 激活APN后登录
	 */
	private final void activateComAPNLogin(){
		if(!cutThread){
			activateComAPN(new LoginAPNCallback() {
				
				@Override
				public void apnOK() {
					if(!cutThread){
						login();
					}
				}
				
				@Override
				public void apnFail() {

				}
			});
		}
	}
	
	/**
	 * Setting true stops the sequence at its next check. A step that is already running finishes.
	 */
	public void setCutThreadFlag(boolean cutThread) {
		this.cutThread = cutThread;
		Log.i("LoginManager", "####### -------------XXXXXXcutLoginThread=" + cutThread);
	}
}
