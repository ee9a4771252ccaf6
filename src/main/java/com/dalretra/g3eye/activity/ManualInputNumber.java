/*
 * Switches mobile data to a chosen APN through an APN helper and reports the outcome through an
 * optional CMNETCallback. The constructor builds the helper and attaches the notifier, so
 * ActivateCMNET can be called straight away. A callback set by the time the notifier runs receives
 * the result. The notifier calls cmnetOK when CMNET, UNICOM_3GNET or CT_CTNET becomes available,
 * and calls cmnetErr when any of those or CMWAP does not.
 */
package com.dalretra.g3eye.activity;

import android.content.Context;
import android.util.Log;

import com.dalretra.g3eye.net.apn.APN;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.net.apn.APNNotifier;
import com.dalretra.g3eye.util.UtilFactory;

public class ManualInputNumber {

	private Context context;
	private APNHelper apnHelper;
	private CMNETCallback callback;

	public void setCmnetCallback(CMNETCallback callback) {
		this.callback = callback;
	}

	interface CMNETCallback {
		public void cmnetOK();

		public void cmnetErr();
	}

	public ManualInputNumber(Context context) {
		this.context = context;
		initNetHelper();
	}

	public void ActivateCMNET() {
		Log.i("", "ActivateCMNET");
		apnHelper.activateApn(new APN(APN.APNType.CMNET));
	}

	private void initNetHelper() {
		apnHelper = UtilFactory.createAPNHelper(context);
		apnHelper.setOnNotiferListener(apnNotifier);
	}

	private APNNotifier apnNotifier = new APNNotifier() {

		@Override
		public void apnAvailable(APN apn) {
			Log.i("apnAvailable", " ################# ActivateCMNET");
			// CMNET falls through to the 3G cases, so it also logs and reaches cmnetOK; any other
			// type, CMWAP included, is ignored.
			switch (apn.getApnType()) {
			case CMNET:
				Log.i("", "CMNET OK!!!");
			case UNICOM_3GNET:
			case CT_CTNET:
				Log.i("", "CT_CTNET OK!!!");
				if (callback != null) {
					Log.i("apnAvailable", " ################# callback.cmnetOK()");
					callback.cmnetOK(); // 激活3G网络成功，调用CMNet的Ok
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void apnNotAvailable(APN apn) {
			// A type outside these four gets no callback at all, so the caller is told neither
			// outcome.
			switch (apn.getApnType()) {
			case CMNET:
			case CMWAP:
			case UNICOM_3GNET:
			case CT_CTNET:
				Log.i("", "Activate APN Fail");
				if (callback != null) {
					callback.cmnetErr(); // 激活失败，调用CMNet的Err
				}
				break;
			default:
				break;
			}
		}
	};
}
