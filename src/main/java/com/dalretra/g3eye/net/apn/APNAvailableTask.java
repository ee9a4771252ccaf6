/*
 * Checks whether a given APN has a live connection by polling ConnectivityManager in rounds two
 * seconds apart, at most 15 times. It returns true as soon as a network entry matches the APN and
 * is connected, and false once the rounds run out or cutThread is set. call runs myexecute, which
 * runs getApn, so the check can be submitted to an executor.
 */
package com.dalretra.g3eye.net.apn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * 判断是否APN是否可用的异步任务
 *
 */
public class APNAvailableTask implements Callable<Boolean> {

	private Context mContext = null;
	private APN apn;
	private ConnectivityManager mConnMgr ;
	
	/**
	 * Counts finished rounds and is reset only when all rounds run out, so an early return leaves
	 * it as it is.
	 */
	private int count = 0;
	/**
	 * With the 2000 ms sleep, 15 rounds wait about 30 seconds in all.
	 */
	private int Max = 15;		// 设置最大的请求次数.. 
	/**
	 * Only the match branch sets this true; every exit returns it.
	 */
	private boolean isAvailable = false;
	
	private volatile boolean cutThread = false;//断开子线程标记
	
	public APNAvailableTask(Context context ,APN apn){
		this.mContext = context;
		this.apn = apn;
	}
	
	
	private boolean myexecute(){
		
		Log.i("","----------myexecute-----------"+apn.getType());
		return getApn();
	}
	
	
	// 用于下发请求.获取当前APN的状态..
	private boolean getApn(){
		
		mConnMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		while(count<Max){
			
			if(cutThread){
				return isAvailable;
			}
			
			
			NetworkInfo[] netInfos = mConnMgr.getAllNetworkInfo();
			
			for (NetworkInfo netInfo : netInfos) 
			{
				Log.d("net", "net info-->getExtraInfo;"+netInfo.getExtraInfo());
				
				if(cutThread){
					return isAvailable;
				}
				
				Log.d("net", "netInfo.getExtraInfo()=" + netInfo.getExtraInfo());
				Log.d("net", "apn.getApn()=" + apn.getApn());
				
				// Logging only; it doesn't decide anything.
				if((netInfo.getExtraInfo() != null) && (netInfo.getExtraInfo().equals(apn.getApn())))
				{
					Log.i("net", "*****************************************************************************");
					Log.i("net", "-----------0--------> connect getExtraInfo  = "+netInfo.getExtraInfo());
					Log.i("net", "-----------0--------> connect isAvailable  = "+netInfo.isAvailable());
					Log.i("net", "-----------0--------> connect isConnected  = "+netInfo.isConnected());
					Log.i("net", "--------0------> connect isConnectedOrConnecting  = "+netInfo.isConnectedOrConnecting());
				}
												
				Log.d("net", "checkOperator(netInfo)=" + checkOperator(netInfo));
				Log.d("net", "netInfo.getState()=" + netInfo.getState());
				Log.d("net", "netInfo.isAvailable()=" + netInfo.isAvailable());
				Log.d("net", "netInfo.isConnected()=" + netInfo.isConnected());
				Log.d("net", "netInfo.isConnectedOrConnecting()=" + netInfo.isConnectedOrConnecting());
												
				// Every condition must hold. For example, APN "cmnet" with extra info "cmnet.gprs"
				// in state CONNECTED passes, because checkOperator tests containment.
				if(( netInfo .getExtraInfo() != null)												
						&&(checkOperator(netInfo)) 
						&&(netInfo.getState() == NetworkInfo.State.CONNECTED)
						&&(netInfo.isAvailable())
						&&(netInfo.isConnected())
						&&(netInfo.isConnectedOrConnecting()))
				{
					isAvailable = true;
					return isAvailable;
				}
			}
		
			count++;
			Log.i("net", "------------------->count="+count);
			
			try 
			{
				// Checked before sleeping so a stop skips the wait; an interrupt does not end the
				// loop.
				if(cutThread){
					return isAvailable;
				}
				Thread.sleep(2000);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}				
		}
		Log.i("net", "------------------->Stop connect network!!--count="+count);
		// Lets the same instance poll a full 15 rounds again.
		count = 0;

		return isAvailable;
	}
	
	
	/**
	 * The APN name "ctnet" accepts any network entry; other names need the extra info to contain
	 * them.
	 */
	private boolean checkOperator(NetworkInfo netInfo) {
		if ("ctnet".equals(apn.getApn())) {			
			return true;
		}
		String extraInfo = netInfo.getExtraInfo();
		return extraInfo != null && extraInfo.contains(apn.getApn());
		
	}

	@Override
	public Boolean call() throws Exception {
		return myexecute();
	}
	
	/**
	 * 用于界面View通知APN激活服务
	 * @param coll
	 */
	public void setCutThread(boolean coll){
		Log.i("", "-------------XXXXXXcutThread APNAvailableTask==>"+coll);
		// The polling thread reads the volatile flag at the start of each round, at each network
		// entry and before sleeping, so a stop is noticed within one step but not during a sleep.
		cutThread=coll;
	}
	
}
