/*
 * Runs a staged start-up load in which each step reports back through a callback and the callback
 * starts the next step. The load first checks the SIM, then the operator, then the IMSI. From
 * there it takes one of three paths: a bind on WIFI, a WAP activation that fetches the number, or
 * a NET activation. The NET path then fetches the version and the system text, and ends in either
 * auto-login or a plain load. Every step tests the volatile cut flag first, so
 * setCutThreadFlag(true) stops the chain at the next step. setWIFI must be called before
 * beginLoad, because several branches read isWIFI.
 */
package com.dalretra.g3eye.model.load.wap;

import android.util.Log;

import com.dalretra.g3eye.model.load.LoadHelper;
import com.dalretra.g3eye.model.textinfo.TextInfo;

public abstract class LoadManagerCheckWap implements LoadHelper, LoadBinder{
	
	private boolean isWIFI;
	/**
	 * Volatile so that a cut requested on one thread is seen by callbacks running on another.
	 */
	private volatile boolean isCutLoad = false;
	
	/**
	 * A positive SIM check leads to the operator check and then to checkIMSI. A negative SIM check
	 * skips straight to the version fetch. A negative operator check ends the chain.
	 */
	public final void beginLoad() {
		Log.i("", "****************Load Start****************");
		if(!isCutLoad){
			checkSIMCard(new LoadCallback() {
				
				@Override
				public void positive() {
					if(!isCutLoad){
						checkOperator(new LoadCallback() {
							
							@Override
							public void positive() {
								if(!isCutLoad){
									checkIMSI();
								}
							}
							
							@Override
							public void negative() {

							}
						});
					}
					
				}
				
				@Override
				public void negative() {
					// This call has no cut test of its own because getLoadVersion makes that test
					// itself.
					getLoadVersion();
				}
			});
		}
	}
	/**
	 * 判断手机IMSI
	 */
	private final void checkIMSI(){
		if(!isCutLoad){
			checkIMSINumber(new IMSINumberCallback() {
				
				@Override
				public void needGetNumber() {
					if(!isCutLoad){
						// The get-number state is saved before the route is chosen, whether or not
						// WIFI is on.
						saveGetNumberState(true);
					}
					
					// On WIFI the number is obtained through binding. Otherwise
					// loadActivateAPN(true) leads to activateWapNumber.
					if(isWIFI){
						Log.i("LoadManagerCheckWap", "######### >>>>>  checkIMSI WIFI");
						if(!isCutLoad){
							go2Bind();
						}
					}else{
						if(!isCutLoad){
							loadActivateAPN(true);
						}
					}
				}
				
				@Override
				public void NoNeedGetNumber() {
					if(!isCutLoad){
						noNeedNum();
					}
				}
			});
		}
	}
	/**
	 * 不需要获取号码的流程
	 */
	public final void noNeedNum() {
		Log.i("", "****************do not need number****************");
		// No number is needed, so WIFI goes straight to the version fetch, while mobile data first
		// activates NET through loadActivateAPN(false).
		if(isWIFI){
			if(!isCutLoad){
				getLoadVersion();
			}
		}else{
			if(!isCutLoad){
				loadActivateAPN(false);
			}
		}
	}
	/**
	 * 设置wifi状态
	 * @param isWIFI
	 */
	public void setWIFI(boolean isWIFI) {
		this.isWIFI = isWIFI;
	}

	public final void getLoadVersion() {
		if(!isCutLoad){
			getVersion(new LoadCallback() {
				
				@Override
				public void positive() {
					if(!isCutLoad){
						// The system text is fetched only after the version fetch succeeds. A
						// negative version result ends the chain.
						getTextInfo();
					}
				}
				
				@Override
				public void negative() {

				}
			}, null);
		}
	}
	
	private void getTextInfo(){
		if(!isCutLoad){
			getSysText(new TextCallback() {
				
				@Override
				public void getTextOK(TextInfo textInfo) {
					
					if(!isCutLoad){
						// Once the text has arrived, checkAutoLogin picks between autoLogin
						// (positive) and load (negative).
						checkAutoLogin(new LoadCallback() {
							
							@Override
							public void positive() {
								if(!isCutLoad){
									autoLogin();
								}
							}
							
							@Override
							public void negative() {
								if(!isCutLoad){
									load();
								}
							}
						});
					}
					
				}
				
				@Override
				public void getTextFail() {

				}
			});
		}
	}
	
	/**
	 * 取得号码
	 */
	private final void getLoadNumber(){
		Log.i("Wap", "getLoadNumber");
		if(!isCutLoad){
			getNumber(new LoadCallback() {
				
				@Override
				public void positive() {
					if(!isCutLoad){
						// After the number is fetched, NET is activated, and that leads on to the
						// version fetch.
						loadActivateAPN(false);
					}
				}
				
				@Override
				public void negative() {

				}
			});
		}
	}
	
	/**
	 * true selects WAP activation to fetch the number. false selects NET activation followed by
	 * the version fetch.
	 */
	private final void loadActivateAPN(boolean needGetNum){
		if(needGetNum){
			if(!isCutLoad){
				activateWapNumber();
			}
		}else{
			if(!isCutLoad){
				activateNetVersion();
			}
		}
	}
	/**
	 * 激活wap
	 */
	private final void activateWapNumber(){
		Log.i("Wap", "activateWapNumber 0");
		if(!isCutLoad){
			isWapAvailable(new LoadCallback() {
				
				@Override
				public void positive() {
					Log.i("Wap", "activateWapNumber positive");
					if(!isCutLoad){
						getLoadNumber();
					}
				}
				
				@Override
				public void negative() {
					Log.i("Wap", "activateWapNumber negative");
					// If WAP is unavailable the flow falls back to binding, unless the load
					// was cut.
					if(!isCutLoad){
						go2Bind();
					}
				}
			});
		}
		// Logged as soon as isWapAvailable returns, whether or not its callback has already run.
		Log.i("Wap", "activateWapNumber 1");
	}
	/**
	 * 激活net
	 */
	private final void activateNetVersion(){
		if(!isCutLoad){
			activateNET(new LoadCallback() {
				
				@Override
				public void positive() {
					// Not guarded here because getLoadVersion tests the cut flag itself.
					getLoadVersion();
				}
				
				@Override
				public void negative() {

				}
			});
		}
	}
	/**
	 * 设置中断加载流程的标志位
	 * @param cutLogin
	 */
	public void setCutThreadFlag(boolean cutLogin) {
		// Setting true stops the chain at its next check. A step that is already running is not
		// interrupted.
		isCutLoad = cutLogin;
	}


}
