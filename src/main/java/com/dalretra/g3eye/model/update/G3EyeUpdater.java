/*
 * Carries out UpdateManager's two-step update over the phone's network helpers. startQuery answers
 * at once when Wi-Fi is open. Otherwise it activates the default APN and waits for apnNotifier,
 * which calls the pending UpdateCallback when the APN comes up. That callback runs update(), which
 * asks NetHelper for the version and reports Msg OK or NET_ERR to the CheckUpdateCallback. Set
 * that callback and the phone number before startUpdate. cancelUpdate raises one cut-off flag in
 * the manager and both helpers.
 */
package com.dalretra.g3eye.model.update;

import android.content.Context;
import android.util.Log;

import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.net.NetHelper;
import com.dalretra.g3eye.net.apn.APN;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.net.apn.APNNotifier;
import com.dalretra.g3eye.net.wifi.WIFIHelper;
import com.dalretra.g3eye.util.UtilFactory;

/*
 * 升级操作
 */
public class G3EyeUpdater extends UpdateManager {

	private Context mContext;
	private NetHelper netHelper;
	private APNHelper apnHelper;
	private WIFIHelper wifiHelper;
	private String number;
	private CheckUpdateCallback checkCallback;
	private UpdateCallback updateCallback;
	/**
	 * Reacts only to the five listed APN types; events for any other type are ignored.
	 */
	private APNNotifier apnNotifier = new APNNotifier() {

        @Override
        public void apnAvailable(APN apn) {
            switch (apn.getApnType()) {
                case CMNET:
                case MHOME:
                case CMWAP:
                case UNICOM_3GNET:
                case CT_CTNET:
                    // Null until startQuery has stored a callback, so APN events arriving earlier
                    // do nothing.
                    if (updateCallback != null) 
                        updateCallback.positive();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void apnNotAvailable(APN apn) {
            switch (apn.getApnType()) {
                case CMNET:
                case MHOME:
                case CMWAP:
                case UNICOM_3GNET:
                case CT_CTNET:
                	// A failed activation reports NET_ERR straight to the checker; the
                	// UpdateCallback gets neither positive nor negative.
                	if(checkCallback != null)
                		checkCallback.sendMsg(new Msg(UpdateInfo.NET_ERR));
                    break;
            }
        }
        
    };
    
	public G3EyeUpdater(Context context) {
		super();
		mContext = context;
		// Creates the helpers here, so every other method can use them right after construction.
		initUpdate();
	}
	
	@Override
	public void startUpdate(){
		// Clears any earlier cancel first, so a cancelled updater can be started again.
		setCutOff(false);
		super.doUpdate();
	}
	
	@Override
	public void startQuery(UpdateCallback updateCallback) {
		this.updateCallback = updateCallback;
		// With Wi-Fi open no APN is activated; the version check starts synchronously.
		if(wifiHelper.isWIFIOpen())
			updateCallback.positive();
		else
			apnHelper.activateApn(new APN(apnHelper.getDefaultNetAPN()));
	}
	
	@Override
	public void update() {
		// Sends whatever number setPhoneNumber stored, which is null if it was never called.
		netHelper.checkVersion(number, new NetHelper.VersionCallback() {

			@Override
			public void getVersion() {
				if (checkCallback != null)
					checkCallback.sendMsg(new Msg(UpdateInfo.OK));
			}

			@Override
			public void getVersionFail() {
				if (checkCallback != null)
					checkCallback.sendMsg(new Msg(UpdateInfo.NET_ERR));
			}
		});

	}

	@Override
	public void initUpdate() {
		initNetHelper();
	}

	/**
	 * Does nothing; the context given to the constructor stays in use.
	 */
	@Override
	public void setContext(Context context) {
	}
	
	@Override
	public void setPhoneNumber(String number){
		this.number = number;
	}
	
	@Override
	public void setCutOff(boolean isCutoff){
		super.setCutUpdate(isCutoff);
		// Passes the flag on so work running inside the helpers sees the same cancel state.
		apnHelper.setCutThreadFlag(isCutoff);
		netHelper.setCutThreadFlag(isCutoff);
	    Log.i("", "----------XXXXXX");
	}

	private void initNetHelper() {
		apnHelper = UtilFactory.createAPNHelper(mContext);
		wifiHelper = UtilFactory.createWIFIHelper(mContext);
		netHelper = UtilFactory.createNetHelper(mContext);
		// Registering here is what routes APN events to this updater.
		apnHelper.setOnNotiferListener(apnNotifier);
	}

	@Override
	public void setUpdateCallback(CheckUpdateCallback checkCallback) {
		this.checkCallback = checkCallback;
	}
	
	@Override
	public void cancelUpdate() {
		this.setCutOff(true);
	}

	
}
