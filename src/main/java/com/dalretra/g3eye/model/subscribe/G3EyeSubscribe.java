/*
 * Checks a phone number's subscription state over the network. startCheck runs
 * SubscribeManager.doSubscribe, which calls startQuery. With Wi-Fi on, that step continues at
 * once; otherwise an APN is activated, and apnNotifier continues the chain when the APN is up.
 * goSubscribe then calls subscribe, which sends the stored number to NetHelper.checkVersion. On
 * success, checkSubscrible turns Resource.retcode into a message and a flag for the CheckCallback.
 */
package com.dalretra.g3eye.model.subscribe;

import android.content.Context;
import android.util.Log;

import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.net.NetHelper;
import com.dalretra.g3eye.net.apn.APN;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.net.apn.APNNotifier;
import com.dalretra.g3eye.net.wifi.WIFIHelper;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.util.UtilFactory;

public class G3EyeSubscribe extends SubscribeManager {
	private APNHelper apnHelper;
	private WIFIHelper wifiHelper;
	private NetHelper netHelper;
	private SubscribeCallback subscribeCallback;
	private CheckCallback checkCallback;
	/**
	 * subscribe reads this when it sends the request, so setPhoneNumber has to be called before
	 * startCheck.
	 */
	private String number;
	private Context mContext;
	
	public G3EyeSubscribe(Context context) {
		mContext = context;
		initSubscribe();
	}

	public void startQuery(SubscribeCallback callback) {
		Log.i("G3EyeSubscribe", "############## ---------- startQuery 2");
		subscribeCallback = callback;
		if (wifiHelper.isWIFIOpen()){
			Log.i("G3EyeSubscribe", "############## ---------- isWIFIOpen 3");
			callback.positive();
		}
		else{
			Log.i("G3EyeSubscribe", "############## ---------- activateApn 3");
			// subscribeCallback, stored above, is resumed from apnNotifier.apnAvailable, not from
			// this call.
			apnHelper.activateApn(new APN(apnHelper.getDefaultNetAPN()));
		}
	}
			
	public void subscribe(final SubscribeCallback callback) {
		netHelper.checkVersion(number, new NetHelper.VersionCallback() {

			public void getVersionFail() {
				// Nothing is passed on here, so checkSubscrible is not reached and checkCallback
				// receives nothing for this attempt.
				Log.i("G3EyeSubscribe", "############## ---------- getVersionFail 5");
			}

			public void getVersion() {
				Log.i("G3EyeSubscribe", "############## ---------- getVersion 5");
				if (callback != null){
					callback.positive();
				}
			}
		});
	}
	
	private APNNotifier apnNotifier = new APNNotifier(){

		public void apnAvailable(APN apn) {
			switch(apn.getApnType()){
				case CT_CTNET:
				case UNICOM_3GNET:
				case CMWAP:
				case MHOME:
				case CMNET:
					if (subscribeCallback!= null)
						subscribeCallback.positive();		
				break;
				default:
				break;
			}
		}

		public void apnNotAvailable(APN apn) {
			switch(apn.getApnType()){
				case CT_CTNET:
				case UNICOM_3GNET:
				case CMWAP:
				case MHOME:
				case CMNET:
					
					if (checkCallback != null)
						checkCallback.sendMsg(new Msg(1));
					break;
				default:
				break;
		  }
	  }};

	public void checkSubscrible() {
		Log.i("G3EyeSubscribe", "############## ---------- checkSubscrible 6");
		// Only code 0 reports subscribed. Codes 100, 1004 and 1005 report not subscribed with an
		// empty message. The other listed codes add a string resource, and any unlisted code falls
		// through as false with "". For example, retcode 1002 gives false with the text of
		// resource 2131296367.
		boolean isSucscribed = false;
		String message = "";
		Log.v("G3EyeSubscribe","------------------------------ Resource.retcode : " + Resource.retcode);
		// map the server return code to a string resource id
		if (Resource.retcode == 0) {
			Log.i("G3EyeSubscribe", "############## ---------- retcode == 0 >>> in");
			isSucscribed = true;
			Log.i("G3EyeSubscribe", "############## ---------- retcode == 0 >>> out");
		}else if (Resource.retcode == 100) {
			isSucscribed = false;
			message = "";
		} else if (Resource.retcode == 1001) {
			isSucscribed = false;
			message = mContext.getString(2131296366);
		} else if (Resource.retcode == 1002) {
			isSucscribed = false;
			message = mContext.getString(2131296367);
		} else if (Resource.retcode == 1003) {
			isSucscribed = false;
			message = mContext.getString(2131296362);
		} else if (Resource.retcode == 1004) {
			isSucscribed = false;
			message = "";
		} else if (Resource.retcode == 1005) {
			isSucscribed = false;
			message = "";
		} else if (Resource.retcode == 1006) {
			isSucscribed = false;
			message = mContext.getString(2131296363);
		} else if (Resource.retcode == 1007) {
			isSucscribed = false;
			message = mContext.getString(2131296361);
		} else if (Resource.retcode == 1012) {
			isSucscribed = false;
			message = mContext.getString(2131296364);
		}

		// There is no null check on checkCallback, so setCheckCallback has to be called before the
		// chain reaches this point, or the call throws.
		checkCallback.check(message, isSucscribed);
	}

	@Override
	public void initSubscribe() {
		initNetHelper();
	}
	private void initNetHelper() {
		apnHelper = UtilFactory.createAPNHelper(mContext);
		wifiHelper = UtilFactory.createWIFIHelper(mContext);
		netHelper = UtilFactory.createNetHelper(mContext);
		apnHelper.setOnNotiferListener(apnNotifier);
	}
	@Override
	public void setContext(Context context) {
		this.mContext = context;
	}

	@Override
	public void setPhoneNumber(String number) {
		this.number = number;
	}
	@Override
	public void setCheckCallback(CheckCallback callback) {
		checkCallback = callback;
	}
	@Override
	public void startCheck() {
		Log.i("G3EyeSubscribe", "############## ----------startCheck 1");
		doSubscribe();
	}

	public void setCutOff(boolean isCut) {
		// startCheck does not clear this flag, so after setCutOff(true) the chain stays halted
		// until setCutOff(false) is called.
		setCutSub(isCut);
		apnHelper.setCutThreadFlag(isCut);
		netHelper.setCutThreadFlag(isCut);
		Log.i("", "----------XXXXXX");
	}


}
