/*
 * Supplies the concrete load steps for the inherited chain. It reads the stored IMSI and number
 * from ConfigManager, checks the SIM, the operator and APNs through APNHelper, and fetches the
 * number, version and text through NetHelper, reporting progress as Msg objects to the
 * LoadMessageCallback. APN activation is asynchronous: activateWAP and activateNET store the
 * caller's callback in loadCallback, and apnNotifier later answers it when the APN comes up or
 * fails. setConfiguration and setUserInfo must be called before startLoad, because
 * checkIMSINumber, getVersion and checkAutoLogin use those fields without null checks. startLoad
 * runs the chain on a new thread, and cutOffLogin passes a cancel to the inherited flag and to
 * both helpers.
 */
package com.dalretra.g3eye.model.load.wap;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.model.load.LoadHelper;
import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.model.textinfo.TextInfo;
import com.dalretra.g3eye.net.NetHelper;
import com.dalretra.g3eye.net.apn.APN;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.net.apn.APNNotifier;
import com.dalretra.g3eye.net.wifi.WIFIHelper;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.util.UtilFactory;

import java.util.Iterator;
import java.util.List;

public class LoadGhomeCheckWap extends LoadManagerCheckWap {

	private Context context;

	private APNHelper apnHelper;
	private WIFIHelper wifiHelper;
	private NetHelper netHelper;
	/**
	 * Set by checkIMSINumber; getVersion and startGhomeAfterBind send LOAD_GETTING_VERSION
	 * themselves only when it is false.
	 */
	private boolean needNumber = false;
	/**
	 * Holds the callback of the latest activateWAP or activateNET call; a later activation
	 * replaces it, so apnNotifier answers only the most recent caller.
	 */
	private LoadHelper.LoadCallback loadCallback;
	private LoadHelper.LoadMessageCallback loadMessageCallback;
	private ConfigManager configuration;
	private UserInfo user;

	public LoadGhomeCheckWap(Context context) {
		this.context = context;
		// The field initializer for apnNotifier has already run before the constructor body, so a
		// non-null listener is registered here.
		initNetHelper();
	}

	private void initNetHelper() {
		apnHelper = UtilFactory.createAPNHelper(context);
		wifiHelper = UtilFactory.createWIFIHelper(context);
		netHelper = UtilFactory.createNetHelper(context);

		apnHelper.setOnNotiferListener(apnNotifier);
		// The WiFi state is read once, at construction; later changes are seen only if setWIFI is
		// called again.
		setWIFI(wifiHelper.isWIFIOpen());
	}

	/**
	 * The end of the chain when auto-login is off: it tells the listener to go to login.
	 */
	public void load() {
		Log.i("LoadGhome.wap", "############**************** LOAD_TO_LOGIN****************");
		if (loadMessageCallback != null){
			loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_TO_LOGIN));
		}
	}

	private APNNotifier apnNotifier = new APNNotifier() {

		@Override
		public void apnAvailable(APN apn) {
			// Every NET type and CMWAP all answer positive; other APN types are ignored, and the
			// pending callback gets no answer.
			switch (apn.getApnType()) {
			case CMNET: // 中移net
			case UNICOM_3GNET: // 联通3Gnet
			case CT_CTNET: // 电信net
				Log.i("", "------------ NET OK!!!");
				if (loadCallback != null)
					loadCallback.positive();
				break;
			case CMWAP:
				Log.i("", "---------- WAP OK!!!");
				if (loadCallback != null)
					loadCallback.positive();
				break;
			default:
				break;
			}

		}

		@Override
		public void apnNotAvailable(APN apn) {
			// On failure the pending callback gets negative, and then error Msg(LOAD_ACTIVATE_APN_ERR) is posted.
			switch (apn.getApnType()) {
			case CMWAP:
			case CMNET: // 中移net
			case UNICOM_3GNET: // 联通3Gnet
			case CT_CTNET: // 电信net
				Log.i("", "------------Activate APN Fail");
				if (loadCallback != null) {
					loadCallback.negative();
				}
				if (loadMessageCallback != null)
					loadMessageCallback.ErrMsg(new Msg(LoadHelper.LoadErrInfo.LOAD_ACTIVATE_APN_ERR));
				break;
			default:
				break;
			}
		}

	};

	private boolean cutLoad = false;
	/**
	 * Device models set by setSleepList and read by getSleepTime.
	 */
	private List<String> platformList;

	public void startLoad() {
		// beginLoad runs on a new thread, so startLoad returns at once.
		new Thread(new Runnable() {
			public void run() {
				beginLoad();
			}
		}).start();
	}

	public void getVersionToUpdate() {
		Log.i("LoadGhome.waps", "################ **************** getVersionToUpdate****************");
		getLoadVersion();
	}

	public void setConfiguration(ConfigManager configuration) {
		this.configuration = configuration;
	}

	public void checkIMSINumber(LoadHelper.IMSINumberCallback imsiNumberCallback) {
		String imsi = configuration.get("imsi");
		String phoneNumber = configuration
				.get("phoneNumber");
		Log.v("LoadGhomeCheckWap", "---------imsi=" + imsi + "-phoneNumber="
				+ phoneNumber);
		// A number is needed when the stored IMSI or number is empty, when the number equals
		// DEFAULT_NUMBER, or when the stored IMSI differs from the SIM's IMSI, ignoring case.
		if ("".equals(imsi) || "".equals(phoneNumber) || LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(phoneNumber)
				|| !imsi.equalsIgnoreCase(apnHelper.getIMSI())) {
			Log.v("LoadGhomeCheckWap", "************** need number **************");
			
			// For example, a stored number equal to DEFAULT_NUMBER forces a fetch even when both
			// IMSIs match.
			needNumber = true;
			imsiNumberCallback.needGetNumber();
		} else {
			Log.v("LoadGhomeCheckWap", "**************NO need number **************");
			needNumber = false;
			imsiNumberCallback.NoNeedGetNumber();
		}

	}

	public void getVersion(final LoadHelper.LoadCallback loadCallback, String number) {
		// Msg(LOAD_GETTING_VERSION) is sent here only when no number was fetched, because getNumber sends it after a
		// fetch.
		if (!needNumber) {
			if (loadMessageCallback != null) {
				loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION));
			}
		}

		// The version check uses the stored phone number, not the number parameter, which
		// getLoadVersion passes as null.
		String s = configuration.get("phoneNumber");
		netHelper.checkVersion(s, new NetHelper.VersionCallback() {

			@Override
			public void getVersion() {
				Log.i("", "-----------GET\u3000VERSION SUCCESS!!!");
				if (loadMessageCallback != null)
					loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION_OK));
				// positive() runs before subscribe_retcode is saved, so the text step starts
				// before the commit.
				loadCallback.positive();
				configuration.save(
						"subscribe_retcode",
						new StringBuilder(String.valueOf(Resource.retcode))
								.toString());
				configuration.commit();
			}

			@Override
			public void getVersionFail() {
				Log.i("", "-----------GET\u3000VERSION FAIL!!!");
				// Failure posts okMsg(Msg(LOAD_GET_VERSION_ERR)) and never calls loadCallback, so the chain ends
				// here.
				if (loadMessageCallback != null) {
					loadMessageCallback.okMsg(new Msg(LoadHelper.LoadErrInfo.LOAD_GET_VERSION_ERR));
				}

			}
		});
	}

	public void setLoadMessage(LoadHelper.LoadMessageCallback loadMessageCallback) {
		this.loadMessageCallback = loadMessageCallback;
	}

	public void setUserInfo(UserInfo user) {
		this.user = user;
	}

	public void activateNET(LoadHelper.LoadCallback loadCallback) {
		this.loadCallback = loadCallback;
		// The NET APN type comes from apnHelper.getDefaultNetAPN(), and the result arrives through
		// apnNotifier.
		apnHelper.activateApn(new APN(apnHelper.getDefaultNetAPN()));
	}

	public void activateWAP(final LoadHelper.LoadCallback loadCallback) {
		this.loadCallback = loadCallback;
		if (loadMessageCallback != null) {
			// LOAD_GETTING_NUMBER is reported before activation, because the WAP APN is brought up
			// to fetch the number.
			loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_NUMBER));
		}
		apnHelper.activateApn(new APN(APN.APNType.CMWAP));
	}

	public void checkSIMCard(LoadHelper.LoadCallback loadCallback) {
		if (apnHelper.hasSIMCard()) {
			loadCallback.positive();
		} else {
			// With no SIM, an open WiFi still counts as positive, so loading can go on over WiFi.
			if (wifiHelper.isWIFIOpen()) {
				loadCallback.positive();
			} else {
				if (loadMessageCallback != null) {
					loadCallback.negative();
				}
			}
		}
	}

	public void setSleepList(List<String> spList) {
		this.platformList = spList;
	}

	/**
	 * Returns 13 when Build.MODEL matches an entry, ignoring case and the entry's surrounding
	 * spaces, and 1 otherwise. For example, entries ["", " MI 2 "] on model "mi 2" give 13, and
	 * the empty entry is skipped; a null or empty list gives 1.
	 */
	public int getSleepTime() {
		int sleepTime = 1;
		if (this.platformList != null && this.platformList.size() > 0) {
			Iterator<String> it = platformList.iterator();
			String os = Build.MODEL;
			while (it.hasNext()) {
				String pf = it.next();
				Log.i("", "---pf--" + pf);
				if (pf != null && !"".equals(pf)) {
					if (os.equalsIgnoreCase(pf.trim())) {
						sleepTime = 13;
						break;
					}
				}
			}
		}
		return sleepTime;
	}

	public void getNumber(final LoadHelper.LoadCallback loadCallback) {
		netHelper.getMobileNumber(new NetHelper.NumberCallback() {
			@Override
			public void getNumber(String number) {
				// The number and the current IMSI are committed before positive(), so
				// checkIMSINumber matches them next time. A null or empty number posts
				// ErrMsg(Msg(LOAD_PHONE_NULL_ERR, 500L)) and calls no callback.
				if (number != null && !"".equals(number)) {
					Log.i("Dalretra", "---getting phone number by wap OK--!!!");
					configuration.save("phoneNumber", number);
					configuration.save("imsi", apnHelper.getIMSI());
					configuration.commit();
					loadCallback.positive();
					if (loadMessageCallback != null)
						loadMessageCallback
								.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION));
				} else {
					Log.i("Dalretra", "---getting phone number by wap FAIL. use default-1!!!");
					if (loadMessageCallback != null)
						loadMessageCallback
								.ErrMsg(new Msg(LoadHelper.LoadErrInfo.LOAD_PHONE_NULL_ERR, 500L));
				}
			}

			@Override
			public void getNumberFail() {
				// A failed fetch sends the bind request instead of calling loadCallback, so the
				// chain does not continue from here.
				go2Bind();
				
			}
		});
	}

	public void closeWIFI(LoadHelper.LoadCallback loadCallback) {
	}

	public void reOpenWIFI() {
	}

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

	/**
	 * Only China Mobile answers positive; Unicom and Telecom answer negative, which stops the
	 * inherited chain after the operator check.
	 */
	public void checkOperator(final LoadHelper.LoadCallback loadCallback) {
		apnHelper.checkOperator(new APNHelper.OperatorCallback() {

			@Override
			public void onChinaMobile() {
				loadCallback.positive();

			}

			@Override
			public void onChinaUnicom() {
				Log.v("LoadGhomeCheckWap", "###### onChinaUnicom");
				loadCallback.negative();

			}

			@Override
			public void onChinaTelecom() {
				loadCallback.negative();

			}
		});
	}

	public void checkAutoLogin(final LoadHelper.LoadCallback loadCallback) {
		// The check ignores case, so "TRUE" also enables auto-login, and a null value gives
		// negative because equalsIgnoreCase(null) is false.
		if ("true".equalsIgnoreCase(user.getRemAutoLogin())) {
			Log.i("", "------------------autoLogin------------------");
			loadCallback.positive();
		} else {
			loadCallback.negative();
		}
	}

	public void autoLogin() {
		if (loadMessageCallback != null) {
			loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_AUTO_LOGIN));
		}
	}

	public void saveGetNumberState(boolean isGetNumber) {
		// The boolean is stored as the string "true" or "false".
		configuration.save("get_phone_state", isGetNumber + "");
		configuration.commit();
	}

	public void getSysText(final LoadHelper.TextCallback textCallback) {
		netHelper.getTextInfo(new NetHelper.TextInfoCallback() {

			@Override
			public void getTextInfoOK(TextInfo textInfo) {
				// The text is saved before textCallback continues, so the steps that follow run
				// after all six fields are committed.
				saveTextInfo(textInfo);
				textCallback.getTextOK(textInfo);

			}

			@Override
			public void getTextInfoFail() {
				textCallback.getTextFail();

			}
		});
	}

	/**
	 * Six fields, three titles and their contents, are written and then committed together.
	 */
	private void saveTextInfo(TextInfo textInfo) {
		configuration
				.save("bizinfo_title", textInfo.getBizinfo_title());
		configuration.save("bizinfo_contents",
				textInfo.getBizinfo_contents());
		configuration.save("logininfo_title",
				textInfo.getLogininfo_title());
		configuration.save("logininfo_contents",
				textInfo.getLogininfo_contents());
		configuration.save("orderinfo_title",
				textInfo.getOrderinfo_title());
		configuration.save("orderinfo_contents",
				textInfo.getOrderinfo_contents());
		configuration.commit();
	}

	/**
	 * The same flag goes to the inherited chain and to both helpers, so false lifts the cancel
	 * everywhere.
	 */
	public void cutOffLogin(boolean cutLogin) {
		cutLoad = cutLogin;
		setCutThreadFlag(cutLogin);
		apnHelper.setCutThreadFlag(cutLogin);
		netHelper.setCutThreadFlag(cutLogin);
		Log.i("", "----------XXXXXX");
	}

	/**
	 * Resumes after binding by clearing the cancel flag, then sends Msg(LOAD_GETTING_VERSION) only if no number was
	 * needed.
	 */
	public void startGhomeAfterBind() {
		// The cancel is cleared first so that the cut checks in noNeedNum let its log lines run.
		cutOffLogin(false);
		noNeedNum();
		if (!needNumber) {
			if (loadMessageCallback != null) {
				loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION));
			}
		}	
	}

	
	@Override
	public void isWapAvailable(final LoadHelper.LoadCallback loadCallback)
	{
		Log.i("Wap","isWapAvailable 0");
		// The answer arrives through this APNCallback rather than apnNotifier, so the loadCallback
		// field is left unchanged.
		apnHelper.isApnAvailable(new APN(APN.APNType.CMWAP),new APNHelper.APNCallback(){

			@Override
			public void apnOK(String deviceName) {
				loadCallback.positive();
				
			}

			@Override
			public void apnFail() {
				loadCallback.negative();
				
			}});
		Log.i("Wap","isWapAvailable 1");
	}

	@Override
	public void go2Bind() {
		if (loadMessageCallback != null){
			Log.i("LoadGhomeCheckWap", "############### >>> go2Bind");
			// The binding request goes out as ErrMsg(Msg(LOAD_GO_BIND, 500L)). Nothing is sent without a
			// message callback.
			loadMessageCallback.ErrMsg(new Msg(LoadHelper.LoadErrInfo.LOAD_GO_BIND, 500L));
		}		
	}
}
