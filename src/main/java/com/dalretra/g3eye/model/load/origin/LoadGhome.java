/*
 * Does the real work for each load step that the inherited chain calls, using an APN helper, a
 * WIFI helper, a network helper and a ConfigManager that stores the IMSI, phone number and fetched
 * text. Progress and errors go to the registered LoadMessageCallback as Msg codes, and each step
 * reports its outcome through the LoadCallback it is given. APN activation completes
 * asynchronously through apnNotifier, which calls the callback saved in the shared loadCallback
 * field by activateNET or activateWAP. setConfiguration must be called before startLoad, because
 * checkIMSINumber reads it; setUserInfo must be called before the auto-login check runs.
 */
package com.dalretra.g3eye.model.load.origin;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.model.load.LoadHelper;
import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.model.textinfo.TextInfo;
import com.dalretra.g3eye.net.ClientUpdateResponseBean;
import com.dalretra.g3eye.net.NetHelper;
import com.dalretra.g3eye.net.apn.APN;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.net.apn.APNNotifier;
import com.dalretra.g3eye.net.wifi.WIFIHelper;
import com.dalretra.g3eye.util.UtilFactory;

import java.util.Iterator;
import java.util.List;

/**
 * Load ghome class
 * 
 */
public class LoadGhome extends LoadManager {

	private Context context;
	private APNHelper apnHelper;
	private WIFIHelper wifiHelper;
	private NetHelper netHelper;
	private ConfigManager configuration;
	private UserInfo user;
	private List<String> platformList;
	/**
	 * Set by checkIMSINumber. It decides whether getVersion and startGhomeAfterBind send their
	 * progress messages.
	 */
	private boolean needNumber = false;

	private LoadHelper.LoadMessageCallback loadMessageCallback;
	/**
	 * Only the most recent activateNET or activateWAP callback is kept, so at most one APN
	 * activation can be reported at a time.
	 */
	private LoadHelper.LoadCallback loadCallback;

	public LoadGhome(Context context) {
		this.context = context;
		initNetHelper();
	}

	private void initNetHelper() {
		this.apnHelper = UtilFactory.createAPNHelper(context);
		this.wifiHelper = UtilFactory.createWIFIHelper(context);
		this.netHelper = UtilFactory.createNetHelper(context);
		// apnNotifier is already set here: Java runs field initializers before the constructor
		// body, even though the field is declared further down.
		apnHelper.setOnNotiferListener(apnNotifier);
		// Reads the WIFI state once, when the object is built; later changes are not seen unless
		// setWIFI is called again.
		setWIFI(wifiHelper.isWIFIOpen());

	}

	@Override
	public void load() {
		if (loadMessageCallback != null) {
			loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_TO_LOGIN));
		}
	}

	@Override
	public void startLoad() {
		// Runs the whole chain on a new thread, so the chain's calls, and any callbacks the
		// helpers invoke synchronously, run off the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				beginLoad();
			}
		}).start();
	}

	public void getVersionToUpdate() {
		Log.i("LoadGhome.origin", "############**************** getVersionToUpdate****************");
		getLoadVersion();
	}

	@Override
	public void setConfiguration(ConfigManager configuration) {
		this.configuration = configuration;
	}

	@Override
	public void checkIMSINumber(LoadHelper.IMSINumberCallback imsiNumberCallback) {
		String imsi = configuration.get("imsi");
		String phoneNumber = configuration.get("phoneNumber");
		Log.v("LoadGhome", "########### ---------imsi=" + imsi + "-phoneNumber=" + phoneNumber);
		// A number is needed when the stored IMSI or number is empty, when the number is still the
		// default placeholder, or when the stored IMSI differs from the current SIM's. For
		// example, a matching IMSI with a real stored number needs no number.
		if ("".equals(imsi) || "".equals(phoneNumber) || LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(phoneNumber)
				|| !imsi.equalsIgnoreCase(apnHelper.getIMSI())) {
			Log.v("LoadGhome", "************** need number **************");
			needNumber = true;
			imsiNumberCallback.needGetNumber();
		} else {
			Log.v("LoadGhome", "************** NO need number **************");
			needNumber = false;
			imsiNumberCallback.NoNeedGetNumber();
		}
	}

	@Override
	public void getVersion(final LoadHelper.LoadCallback loadCallback, String number) {
		// The number argument is not used; the version check sends the stored phone number. LOAD_GETTING_VERSION
		// is sent here only when no number was needed.
		if (!needNumber) {
			if (loadMessageCallback != null) {
				loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION));
			}
		}
		String s = configuration.get("phoneNumber");
		netHelper.checkVersion(s, new NetHelper.VersionCallback() {

			@Override
			public void getVersionFail() {
				// Failure is only reported as a message; loadCallback is not called, so the chain
				// stops.
				Log.i("", "-----------GET\u3000VERSION FAIL!!!");
				if (loadMessageCallback != null) {
					loadMessageCallback.okMsg(new Msg(LoadHelper.LoadErrInfo.LOAD_GET_VERSION_ERR));
				}
			}

			@Override
			public void getVersion() {
				Log.i("", "-----------GET\u3000VERSION SUCCESS!!!");
				if (loadMessageCallback != null) {
					loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION_OK));
				}
				loadCallback.positive();
				// The retcode is read from a static field of ClientUpdateResponseBean after the
				// callback has already continued the chain.
				configuration.save("subscribe_retcode", ClientUpdateResponseBean.retcode + "");
				configuration.commit();
			}
		});
	}

	@Override
	public void setLoadMessage(LoadHelper.LoadMessageCallback loadMessageCallback) {
		this.loadMessageCallback = loadMessageCallback;
	}

	@Override
	public void setUserInfo(UserInfo user) {
		this.user = user;
	}
	/**
	 * Activate APN
	 */
	private APNNotifier apnNotifier = new APNNotifier() {

		@Override
		public void apnNotAvailable(APN apn) {
			// Only these four APN types are handled; the failure goes to the pending callback
			// first and is then reported as an APN error.
			switch (apn.getApnType()) {
			case CMNET:
			case CMWAP:
			case UNICOM_3GNET:
			case CT_CTNET:
				Log.i("", "------------Activate APN Fail");
				if (loadCallback != null) {
					loadCallback.negative();
				}

				if (loadMessageCallback != null) {
					loadMessageCallback.ErrMsg(new Msg(LoadHelper.LoadErrInfo.LOAD_ACTIVATE_APN_ERR));
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void apnAvailable(APN apn) {
			switch (apn.getApnType()) {
			case CMNET:
			case UNICOM_3GNET:
			case CT_CTNET:
				Log.i("", "------------ NET OK!!!");
				if (loadCallback != null) {
					loadCallback.positive();
				}
				break;
			case CMWAP:
				Log.i("", "---------- WAP OK!!!");
				if (loadCallback != null) {
					loadCallback.positive();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void activateNET(LoadHelper.LoadCallback loadCallback) {
		this.loadCallback = loadCallback;
		// The result arrives later through apnNotifier, which calls the callback stored above.
		apnHelper.activateApn(new APN(apnHelper.getDefaultNetAPN()));
	}

	@Override
	public void activateWAP(LoadHelper.LoadCallback loadCallback) {
		this.loadCallback = loadCallback;
		if (loadMessageCallback != null) {
			loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_NUMBER));
		}
		apnHelper.activateApn(new APN(APN.APNType.CMWAP));
	}

	@Override
	public void checkSIMCard(LoadHelper.LoadCallback loadCallback) {
		// 判断sim卡状态
		if (apnHelper.hasSIMCard()) {
			// A missing SIM does not stop the load if WIFI is on.
			loadCallback.positive();
		} else {
			// 无SIM卡时检测wifi是否开启
			if (wifiHelper.isWIFIOpen()) {
				loadCallback.positive();
			} else {
				if (loadMessageCallback != null) {
					loadCallback.negative();
				}
			}
		}

	}

	@Override
	public void setSleepList(List<String> spList) {
		this.platformList = spList;
	}

	public int getSleepTime() {
		int sleepTime = 1;
		// Returns 13 when Build.MODEL matches a trimmed, non-empty list entry, ignoring case, and
		// 1 otherwise. For example, a list entry " ABC " matches the model "abc".
		if (platformList != null && platformList.size() > 0) {
			Iterator<String> i = platformList.iterator();
			String model = Build.MODEL;
			while (i.hasNext()) {
				String pf = i.next();
				Log.i("", "---pf--" + pf);
				if (pf != null && !"".equals(pf) && model.equalsIgnoreCase(pf.trim())) {
					sleepTime = 13;
					break;
				}
			}
		}
		return sleepTime;
	}

	@Override
	public void getNumber(final LoadHelper.LoadCallback loadCallback) {
		netHelper.getMobileNumber(new NetHelper.NumberCallback() {

			@Override
			public void getNumberFail() {
				// getting phone number by wap FAIL. use default
				Log.i("Dalretra", "---getting phone number by wap FAIL. use default-2!!!");
				// Storing the default number together with the current IMSI makes the next
				// checkIMSINumber ask for a number again. Every branch still continues the chain.
				configuration.save("phoneNumber", LoadHelper.LoadInfo.DEFAULT_NUMBER);
				configuration.save("imsi", apnHelper.getIMSI());
				configuration.commit();
				loadCallback.positive();
				if (loadMessageCallback != null) {
					loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION));
				}
			}

			@Override
			public void getNumber(String number) {
				if (number == null || "".equals(number)) {
					Log.i("Dalretra", "---getting phone number by wap FAIL. use default-1!!!");
					configuration.save("phoneNumber", LoadHelper.LoadInfo.DEFAULT_NUMBER);
					configuration.save("imsi", apnHelper.getIMSI());
					configuration.commit();
					loadCallback.positive();
					if (loadMessageCallback != null) {
						loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION));
					}
				} else {
					Log.i("Dalretra", "---getting phone number by wap OK--!!!");
					configuration.save("phoneNumber", number);
					configuration.save("imsi", apnHelper.getIMSI());
					configuration.commit();
					loadCallback.positive();
					if (loadMessageCallback != null) {
						loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION));
					}
				}

			}
		});
	}

	@Override
	public void closeWIFI(final LoadHelper.LoadCallback loadCallback) {
		wifiHelper.closeWIFI(new WIFIHelper.WIFICallback() {

			@Override
			public void wifiClose() {
				// WIFI is colsed
				Log.i("", "---WIFI is colsed");
				loadCallback.positive();
			}

			@Override
			public void wifiCloseFail() {
				// A close failure is sent as an APN activation error through okMsg.
				loadCallback.negative();
				if (loadMessageCallback != null) {
					loadMessageCallback.okMsg(new Msg(LoadHelper.LoadErrInfo.LOAD_ACTIVATE_APN_ERR));
				}
			}
		});
	}

	@Override
	public void checkAutoLogin(LoadHelper.LoadCallback loadCallback) {
		// Only the string "true", in any case, enables auto-login.
		if ("true".equalsIgnoreCase(user.getRemAutoLogin())) {
			Log.i("", "------------------autoLogin------------------");
			loadCallback.positive();
		} else {
			loadCallback.negative();
		}
	}

	@Override
	public void autoLogin() {
		if (loadMessageCallback != null) {
			loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_AUTO_LOGIN));
		}
	}

	@Override
	public void reOpenWIFI() {
		wifiHelper.reOpenWIFI();
	}

	@Override
	public void isWIFIAvailable(final LoadHelper.LoadCallback loadCallback) {
		wifiHelper.isWIFIAvailable(new WIFIHelper.WIFIStateCallback() {

			@Override
			public void wifiOK() {
				loadCallback.positive();
			}

			@Override
			public void wifiFail() {
				loadCallback.negative();
			}
		});
	}

	@Override
	public void checkOperator(final LoadHelper.LoadCallback loadCallback) {
		 apnHelper.checkOperator(new APNHelper.OperatorCallback() {
		
		 @Override
		 public void onChinaUnicom() {
		 Log.v("LoadGhome", "###### onChinaUnicom");
		 // Unicom and Telecom both answer negative and Mobile answers positive.
		 loadCallback.negative();
		 }
		
		 @Override
		 public void onChinaTelecom() {
		 loadCallback.negative();
		 }
		
		 @Override
		 public void onChinaMobile() {
		 loadCallback.positive();
		 }
		 });
	}

	@Override
	public void saveGetNumberState(boolean isGetNumber) {
		configuration.save("get_phone_state", isGetNumber ? "true" : "false");
		configuration.commit();
	}

	@Override
	public void getSysText(final LoadHelper.TextCallback textCallback) {
		netHelper.getTextInfo(new NetHelper.TextInfoCallback() {

			@Override
			public void getTextInfoFail() {
				textCallback.getTextFail();
			}

			@Override
			public void getTextInfoOK(TextInfo textInfo) {
				// The text is stored before the callback runs, so later steps can read it from the
				// configuration.
				saveTextInfo(textInfo);
				textCallback.getTextOK(textInfo);
			}
		});
	}

	private void saveTextInfo(TextInfo textInfo) {
		configuration.save("bizinfo_title", textInfo.getBizinfo_title());
		configuration.save("bizinfo_contents", textInfo.getBizinfo_contents());
		configuration.save("logininfo_title", textInfo.getLogininfo_title());
		configuration.save("logininfo_contents", textInfo.getLogininfo_contents());
		configuration.save("orderinfo_title", textInfo.getOrderinfo_title());
		configuration.save("orderinfo_contents", textInfo.getOrderinfo_contents());
		configuration.commit();
	}

	private boolean cutLoad = false;


	@Override
	public void cutOffLogin(boolean cutLogin) {
		// Passes the flag to the inherited chain and to the APN and network helpers, so work they
		// have pending can see the cut-off too.
		cutLoad = cutLogin;
		setCutThreadFlag(cutLogin);
		apnHelper.setCutThreadFlag(cutLogin);
		netHelper.setCutThreadFlag(cutLogin);
		Log.i("", "----------XXXXXX");
	}

	@Override
	public void startGhomeAfterBind() {
		// Clears the cut-off, then goes back into the chain after binding: the version step over
		// WIFI, or APN activation first otherwise.
		cutOffLogin(false);
		noNeedNum();
		if (!needNumber) {
			if (loadMessageCallback != null) {
				loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_BEGIN_LOGIN));
			}
		}
	}
}
