/*
 * Activates an APN and reports the outcome to the notifier registered through
 * setOnNotiferListener, which must be set before activateAPN runs. platform picks the OMS or
 * Android path from isOMSPlatform. The OMS path inserts the APN if it is missing, waits, then
 * activates it through a callback. The Android path either checks the network of an already active
 * APN or inserts, resolves the id of, activates and then checks it. Before each step the volatile
 * cutThread flag is read, so another thread can stop the sequence and silence any later
 * notification.
 */
package com.dalretra.g3eye.net.apn;

import android.util.Log;

import junit.framework.Assert;

/**
 * APN激活的任务类
 */
public abstract class APNActivater implements APNHelper {
	/**
	 * Receives every outcome; while it is still null, any reported result throws a
	 * NullPointerException.
	 */
	private APNNotifier apnNotifier;
	/**
	 * Milliseconds to wait after inserting a new OMS APN, before activating it.
	 */
	private int OMS_SLEEP_TIME = 6000;
	/**
	 * Once true, each remaining step returns without notifying. It is never reset here, so later
	 * activateAPN calls do nothing until setCutThread(false).
	 */
	private volatile boolean cutThread = false;//断开线程的标志
	public APNActivater() {
	}

	public final void activateAPN(final APN apn) {
		if (cutThread) {
			return;
		}

		platform(new PlatformCallback() {

			@Override
			public void OMS() {
				Log.i("", "------OMS");
				if (cutThread) {
					return;
				}
				activateOMS(apn);
			}

			@Override
			public void Android() {
				Log.i("", "------Android");
				if (cutThread) {
					return;
				}
				activateAndroid(apn);
			}
		});
	}

	/**
	 * The sleep happens only after a fresh insert. An interrupt during it is logged and activation
	 * still goes on.
	 */
	private final void activateOMS(final APN apn) {
		if (cutThread) {
			return;
		}
		if (!isApnExist(apn)) {
			if (insertAPN(apn) == -1) {
				Log.i("", "------Insert OMS APN Failed!!!");
				if (cutThread) {
					return;
				}
				apnNotifier.apnNotAvailable(apn);
				return;
			}
			try {
				if (cutThread) {
					return;
				}
				Thread.sleep(OMS_SLEEP_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (cutThread) {
			return;
		}
		
		activateAPNForOMS(apn, new APNCallback() {

			@Override
			public void apnOK(String redirectServer) {
				if (cutThread) {
					return;
				}
				// The server string from apnOK is stored as the device name before availability is
				// reported.
				apn.setDeviceName(redirectServer);
				apnNotifier.apnAvailable(apn);
			}

			@Override
			public void apnFail() {
				if (cutThread) {
					return;
				}
				apnNotifier.apnNotAvailable(apn);
			}
		});
	}

	private final void activateAndroid(final APN apn) {
		Log.d("activateAndroid", "apn info:" + apn.getApn());
		Log.i("activateAndroid", "########### ------ activateAndroid");
		if (cutThread) {			
			return ;
		}
		
		if (isAPNActivate(apn)) {//判断是否是激活状态
			Log.i("activateAndroid", "########### ------ isAPNActivate");
			if (cutThread) {
				return;
			}
			checkAndroidNet(apn);
		} else {
			Log.i("activateAndroid", "########### ------ isAPNActivate Not");
			int apnId = -1;

			if (!cutThread && !isApnExist(apn)) {//如果APN不存在,就插入
				Log.i("", "------APN do not exist");
				// An APN not yet stored must carry id -1, otherwise the JUnit assertion throws
				// AssertionFailedError.
				Assert.assertEquals(-1, apn.getId());
				
				int insertedId = insertAPN(apn);//尝试插入
				if (insertedId == -1) {
					Log.i("", "------Insert Android APN Failed!!!");							
					if (!cutThread) {
						apnNotifier.apnNotAvailable(apn);
					}
					return;
				}
			}			
		
			// The id is looked up once the APN exists or was inserted.
			if (!cutThread) {
				// If the flag is set, apnId stays -1 and the else branch returns without
				// notifying.
				apnId = getApnIdByName(apn);
			}

			if (apnId != -1) {//如果本地APN列表存在相应的APN
				Log.i("", "------SET Android APN activate");
				apn.setId(apnId);	
				if (cutThread) {
					return;
				}
				
				// A successful activation leads to a connectivity check, not straight to an
				// available report.
				if (activateAPNForAndroid(apn)) {//操作激活
					if (cutThread) {
						return;
					}
					checkAndroidNet(apn); //激活成功则检测该APN是否可用
				} else {
					Log.i("", "------SET Android APN Activate Failed!!!");					
					if (cutThread) {
						return;
					}
					apnNotifier.apnNotAvailable(apn);
				}
			} else {
				Log.i("", "------GET Android APN Failed!!!");				
				if (cutThread) {
					return;
				}
				this.apnNotifier.apnNotAvailable(apn);
			}
		}
	}

	/**
	 * The result string from apnOK is ignored here, unlike on the OMS path.
	 */
	private final void checkAndroidNet(final APN apn) {
		Log.i("", "------checkAndroidNet");
		if (cutThread) {
			return;
		}
		
		isApnAvailable(apn, new APNCallback() {

			@Override
			public void apnOK(String result) {
				if (cutThread) {
					return;
				}
				apnNotifier.apnAvailable(apn);
			}

			@Override
			public void apnFail() {
				if (cutThread) {
					return;
				}
				apnNotifier.apnNotAvailable(apn);
			}
		});
	}	

	private final void platform(PlatformCallback callback) {
		if (cutThread) {
			return;
		}
		if (isOMSPlatform()) {
			if (cutThread) {
				return;
			}
			callback.OMS();
		} else {
			if (cutThread) {
				return;
			}
			callback.Android();
		}
	}

	@Override
	public void setOnNotiferListener(APNNotifier notifier) {
		this.apnNotifier = notifier;
	}

	/**
	 * 用于界面View通知APN激活服务
	 * @param coll
	 */
	public void setCutThread(boolean coll) {		
		Log.i("", "-------------XXXXXXcutAPNThread=" + coll);
		// Setting false again allows a new activation run.
		this.cutThread = coll;
	}
}
