/*
 * Runs the load sequence as a chain of callbacks over abstract steps. Each step starts from the
 * positive answer of the one before it: the SIM check, then the operator check, then the IMSI and
 * number check. After that the WAP APN is activated to fetch the phone number, or the NET APN to
 * fetch the version, followed by the text fetch and then auto-login or plain load(). A negative
 * answer leads only to logging, to reopening WiFi, or, for auto-login, to load(). The volatile
 * isCutLoad flag, set by setCutThreadFlag, is rechecked throughout, so a cancel stops the chain at
 * the next check, while isWIFI decides whether WiFi is closed before the WAP step and reopened
 * afterwards.
 */
package com.dalretra.g3eye.model.load.origin;

import android.util.Log;

import com.dalretra.g3eye.model.load.LoadHelper;
import com.dalretra.g3eye.model.textinfo.TextInfo;

/**
 * 
 * ClassName: LoadManager 
 * @Description: (加载模块管理器) 
 */
public abstract class LoadManager implements LoadHelper {
	
	/**
	 * Set through setWIFI; when true, closeWIFI must answer positive before the WAP APN is
	 * activated, and reOpenWIFI runs after the number is fetched or after a WAP activation fails.
	 */
	private boolean isWIFI;
	
	/**
	 * volatile so that a write from setCutThreadFlag on one thread is seen by the thread running
	 * the chain.
	 */
	private volatile boolean isCutLoad = false;
	
	/**
	 * 
	 *@Description:(接口方法, 此方法调用, 即开始加载) 
	 */
	public final void beginLoad(){
		Log.i("", "****************Load Start****************");
		// If the load is already cancelled, only the start line is logged and no step runs.
		if(isCutLoad)return;
		checkSIMCard(new LoadCallback() {
			
			@Override
			public void positive() {
				if(isCutLoad)return;
				// Only a positive operator answer leads on to checkIMSI, because the negative
				// branch is empty.
				checkOperator(new LoadCallback() {
					
					@Override
					public void positive() {
						if(isCutLoad)return;
						checkIMSI();
					}
					
					@Override
					public void negative() {
						
					}
				});
			}
			
			@Override
			public void negative() {
				Log.i("LoadManager.origin", "**************** beginLoad ****************");
			}
		});
	}
	
	/**
	 * 
	 *@Description:(检查IMSI号码及用户信息) 
	 */
	private final void checkIMSI(){
		if(isCutLoad)return;
		checkIMSINumber(new IMSINumberCallback() {
			
			@Override
			public void needGetNumber() {
				if(isCutLoad)return;
				// The get-number state is saved before any network work, so it is recorded even if
				// closing WiFi or activating the APN later fails.
				saveGetNumberState(true);
				if(isWIFI){
					if(isCutLoad)return;
					closeWIFI(new LoadCallback() {
						
						@Override
						public void positive() {
							Log.i("", "****************need number****************");
							if(isCutLoad)return;
							// true selects activateWapNumber, which fetches the number over WAP.
							loadActivateAPN(true);
						}
						
						@Override
						public void negative() {
							reOpenWIFI();
						}
					});
				} else {
					if(isCutLoad)return;
					loadActivateAPN(true);
				}
			}

			@Override
			public void NoNeedGetNumber() {
				if(isCutLoad)return;
				noNeedNum();
			}});
	}
	
	/**
	 * 
	 *@Description:(不需要获取号码时的处理, 目前只打印日志) 
	 */
	public final void noNeedNum(){
		Log.i("", "****************do not need number****************");
		if(isWIFI){
			if(isCutLoad)return;
			Log.i("LoadManager.origin", "############ ************do not need number****************");
		} else {
			if(isCutLoad)return;
			Log.i("LoadManager.origin", "############ ************do not need number else ****************");
		}
	}
	
	/**
	 * 
	 *@Description:(设置是否启动过WIFI) 
	 *@param isWIFI
	 */
	public void setWIFI(boolean isWIFI){
		this.isWIFI = isWIFI;
	}
	
	/**
	 * 
	 *@Description:(获取版本号) 
	 */
	public final void getLoadVersion(){
		// Reached from activateNetVersion, from reOpenWIFIVersion, or directly; a version success
		// leads on to getTextInfo.
		Log.i("LoadManager.origin", "############ ************getLoadVersion****************");
		if(isCutLoad)return;
		// The number argument is passed as null, so the version step gets no number from this
		// call.
		getVersion(new LoadCallback() {
			
			@Override
			public void positive() {
				if(isCutLoad)return;
				getTextInfo();
				
			}
			
			@Override
			public void negative() {
			}
		}, null);
	}
	
	/**
	 * After the text arrives, checkAutoLogin chooses between autoLogin() and load(); getTextFail
	 * is empty, so the chain ends there.
	 */
	private void getTextInfo() {
		if(isCutLoad)return;
		getSysText(new TextCallback() {
			
			@Override
			public void getTextOK(TextInfo info) {
				if(isCutLoad)return;
				checkAutoLogin(new LoadCallback() {
					
					@Override
					public void positive() {
						if(isCutLoad)return;
						autoLogin();
						
					}
					
					@Override
					public void negative() {
						if(isCutLoad)return;
						load();
					}
				});
			}
			
			@Override
			public void getTextFail() {
				
			}
		});
	}
	
	/**
	 * 
	 *@Description:(获取手机号码) 
	 */
	private final void getLoadNumber(){
		// After the number is fetched, with WiFi on it reopens WiFi and fetches the version once
		// WiFi is available; without WiFi it activates NET and then fetches the version.
		if(isCutLoad)return;
		getNumber(new LoadCallback() {
			
			@Override
			public void positive() {
				if(isWIFI){
					if(isCutLoad)return;
					reOpenWIFIVersion();
				} else {
					if(isCutLoad)return;
					loadActivateAPN(false);
				}
			}
			
			@Override
			public void negative() {
			}
			
			private void reOpenWIFIVersion() {
				// reOpenWIFI runs before the cancel check, so WiFi is reopened even when the load
				// was cancelled in the meantime.
				reOpenWIFI();
				if(isCutLoad)return;
				isWIFIAvailable(new LoadCallback() {
					
					@Override
					public void positive() {
						if(isCutLoad)return;
						Log.i("LoadManager.origin", "############ ************reOpenWIFIVersion****************");
						getLoadVersion();
					}
					
					@Override
					public void negative() {
						
					}
				});
			}
		});
	}
	
	/**
	 * 
	 *@Description:(加载APN) 
	 *@param isWAP
	 */
	private final void loadActivateAPN(boolean isWAP){
		if(isWAP){
			if(isCutLoad)return;
			activateWapNumber();
		} else {
			if(isCutLoad)return;
			activateNetVersion();
		}
	}
	
	/**
	 * 
	 *@Description:(启动CMWAP, 去获取手机号码) 
	 */
	private final void activateWapNumber(){
		if(isCutLoad)return;
		activateWAP(new LoadCallback() {
			
			@Override
			public void positive() {
				if(isCutLoad)return;
				getLoadNumber();
			}
			
			@Override
			public void negative() {
				// WiFi is reopened only if it was on at the start, which is the case where
				// closeWIFI ran earlier.
				if(isWIFI){
					// 启动CMWAP失败, wifi下重新打开WIFI
					reOpenWIFI();
				}
			}
		});
	}
	
	/**
	 * 
	 *@Description:(启动NET, 去获取版本)
	 */
	private final void activateNetVersion(){
		if(isCutLoad)return;
		activateNET(new LoadCallback() {
			
			@Override
			public void positive() {
				// No cancel check is made here, because getLoadVersion checks the flag itself
				// after logging.
				getLoadVersion();
			}
			
			@Override
			public void negative() {
			}
		});
	}
	
	/**
	 * true stops the remaining steps at their next check; false lets a later beginLoad run again.
	 */
	public void setCutThreadFlag(boolean cutLogin)
	{
		isCutLoad = cutLogin;
	}
}
