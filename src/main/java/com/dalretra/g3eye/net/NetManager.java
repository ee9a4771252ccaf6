/*
 * Implements NetHelper by starting a new background thread for every request. Each thread builds a
 * helper object, runs its blocking call, and then invokes the success or failure method of the
 * given callback. Callbacks therefore run on that worker thread, not on the caller's thread. The
 * cutThread flag set by setCutThreadFlag is read only by getProxy.
 */
package com.dalretra.g3eye.net;

import android.content.Context;
import android.util.Log;

import com.dalretra.g3eye.model.textinfo.TextInfo;
import com.dalretra.g3eye.model.textinfo.TextInfoParser;

import java.util.ArrayList;
import java.util.List;

public class NetManager implements NetHelper {

	private final static String TAG = "Dalretra";

	private Context context;

	/** 主动停止线程的标志 */
	private volatile boolean cutThread;

	public NetManager(Context context) {
		this.context = context;
	}

	public void getMobileNumber(final NumberCallback numcallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				Log.i(TAG, "---=========Start getting phone number by cmwap...**************");
				GetCallMobileResponse getMobileResponse = new GetCallMobileResponse();
				GetMobileResponse mobileReturnValue = (GetMobileResponse) getMobileResponse
						.getCallMobile();
				
				// A missing response and a response without a uid both count as failure, so
				// getNumber never receives null.
				if (mobileReturnValue != null 
						&& mobileReturnValue.uid != null) {
					String Number = mobileReturnValue.uid;
					numcallback.getNumber(Number);
					
				} else 
					numcallback.getNumberFail();
				
			}
		}).start();
	}

	public void checkVersion(final String phoneNum, final VersionCallback vercallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				VersionUpdate updata = new VersionUpdate(context, phoneNum, false);
				// <回调>
				if (updata.requestVersion()) {
					Log.i("checkVersion:", "requestVersion scuess...");
					vercallback.getVersion();
					
				} else {
					vercallback.getVersionFail();
					Log.i("checkVersion:", "requestVersion failed...");
				}
			}
		}).start();

	}

	public void getProxy(final ProxyCallback procallback, final String phoneNum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The flag is checked both before and after ProxyManager is built, so a stop
				// requested during construction still ends in getProxyFail instead of a lookup.
				if (cutThread) {
					procallback.getProxyFail();
					return;
				}
				ProxyManager proxyManager = new ProxyManager(phoneNum, false);
				
				if (cutThread) {
					procallback.getProxyFail();
					return;
				}
				// <回调>
				String proxyAdd  = proxyManager.getProxy();
				Log.v("NetManager", "###################  ------ proxyAdd=" + proxyAdd);
				// An empty address is treated the same as null, so getProxy only ever receives a
				// non-empty string.
				if(proxyAdd == null ||"".equals(proxyAdd))
					procallback.getProxyFail();
				else 
					procallback.getProxy(proxyAdd);
			}
		}).start();
	}

	public void checkFlow(final FlowCallback flocallback, final String phoneNum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GPRSManager gprsManager = new GPRSManager(phoneNum, false);
				List<GPRSInfo> List = gprsManager.getGPRSInfo();
				if (List != null && List.size() > 0) {
					// <回调>
					flocallback.getFlow(List);
				} else {
					flocallback.getFlowFail();
				}
			}
		}).start();
	}

	public void getPublicVideo(final VideoCallback videocallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PublicVideoParser pvp = new PublicVideoParser(new PublicVideo(), false);
				ArrayList<PublicVideo> pv = pvp.getVideo();
				// Unlike checkFlow, an empty list still counts as success; only the null that the
				// parser returns on error leads to getVideoFail.
				if (pv != null) {
					// <回调>
					videocallback.getVideo(pv);
					
				} else 
					videocallback.getVideoFail();
			}
		}).start();
	}

	public void getTextInfo(final TextInfoCallback infocallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TextInfo info = new TextInfo();
				TextInfoParser texPar = new TextInfoParser(info);
				info = texPar.getTextInfo();
				if (info != null) {
					// A parsed TextInfo whose getBizinfo_title() is null or empty is reported as a
					// failed load.
					if (info.getBizinfo_title() != null &&
							!"".equals(info.getBizinfo_title())) {
						// <回调>
						infocallback.getTextInfoOK(info);
					} else {
						infocallback.getTextInfoFail();
					}
				} else {
					infocallback.getTextInfoFail();
				}
			}
		}).start();
	}

	public void setCutThreadFlag(boolean flag) {
		this.cutThread = flag;
	}
}
