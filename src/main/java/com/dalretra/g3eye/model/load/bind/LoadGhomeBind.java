/*
 * Carries out the loading steps for the bind flow on top of LoadManagerBind, using helpers from
 * UtilFactory for APN, Wi-Fi and network requests. Each step takes a LoadCallback; the
 * asynchronous steps either store it or close over it, and the outcome arrives when the helper
 * calls back. APN activation shares the loadCallback field with the apnNotifier listener, so only
 * the latest caller of activateNET or activateWAP is notified. Progress and errors go to
 * loadMessageCallback as Msg codes. The phone number, IMSI, version code and text content are
 * saved through the ConfigManager, which must be set before those steps run.
 */
package com.dalretra.g3eye.model.load.bind;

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

import java.util.List;

public class LoadGhomeBind extends LoadManagerBind {

	private ConfigManager configuration;
	private UserInfo user;
	private WIFIHelper wifiHelper;
	private APNHelper apnHelper;
	private NetHelper netHelper;
	private List<String> platformList;
	/**
	 * Set by activateNET and activateWAP and read by apnNotifier when the APN helper reports; each
	 * later activation replaces it.
	 */
	private LoadHelper.LoadCallback loadCallback;
	private LoadHelper.LoadMessageCallback loadMessageCallback;
	/**
	 * Set by checkIMSINumber; when true, getVersion skips its LOAD_GETTING_VERSION message because
	 * a successful getNumber has already posted it.
	 */
	private boolean needNumber = false;

	/**
	 * Each of the four handled APN types takes the same positive path; any other type is ignored.
	 */
	private APNNotifier apnNotifier = new APNNotifier() {
		@Override
		public void apnAvailable(APN apn) {
			switch (apn.getApnType()) {
			case CMWAP:
				Log.i("", "---------- WAP OK!!!");
				if (loadCallback != null) {
					loadCallback.positive();
				}
				break;
			case CMNET:
				Log.i("", "------------ NET OK!!!");
				if (loadCallback != null) {
					loadCallback.positive();
				}
				break;
			case UNICOM_3GNET:
				Log.i("", "------------ NET OK!!!");
				if (loadCallback != null) {
					loadCallback.positive();
				}
				break;
			case CT_CTNET:
				Log.i("", "------------ NET OK!!!");
				if (loadCallback != null) {
					loadCallback.positive();
				}
				break;
			}

		}

		@Override
		public void apnNotAvailable(APN apn) {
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
					loadMessageCallback.ErrMsg(new Msg(
							LoadHelper.LoadErrInfo.LOAD_ACTIVATE_APN_ERR));
				}

				break;
			}

		}
	};

	private boolean cutLoad = false;

	private Context context;

	/**
	 * The helpers are created right away, so the context must be usable at construction.
	 */
	public LoadGhomeBind(Context context) {
		this.context = context;
		initNetHelper();
	}

	private void initNetHelper() {
		apnHelper = UtilFactory.createAPNHelper(context);
		wifiHelper = UtilFactory.createWIFIHelper(context);
		netHelper = UtilFactory.createNetHelper(context);
		this.apnHelper.setOnNotiferListener(apnNotifier);
		// Records in the base class whether Wi-Fi was open at the moment of construction.
		setWIFI(wifiHelper.isWIFIOpen());
	}

	/**
	 * Only posts LOAD_TO_LOGIN; no network work happens here.
	 */
	@Override
	public void load() {
		Log.i("LoadGhome.bind",
				"############**************** LOAD_TO_LOGIN****************");
		if (loadMessageCallback != null) {
			loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_TO_LOGIN));
		}
	}

	/**
	 * Runs the base class's beginLoad on a new thread, so callbacks that come from it may arrive
	 * off the main thread.
	 */
	@Override
	public void startLoad() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				beginLoad();
			}
		}).start();

	}

	public void getVersionToUpdate() {
		Log.i("LoadGhome.bind",
				"################ **************** getVersionToUpdate****************");
		getLoadVersion();
	}

	@Override
	public void setConfiguration(ConfigManager configuration) {
		this.configuration = configuration;
	}

	/**
	 * Both values empty, or a phone number equal to DEFAULT_NUMBER, means a number is needed. For
	 * example, an empty IMSI with a real stored number goes to NoNeedGetNumber. A null value is
	 * not equal to "", so it counts as present.
	 */
	@Override
	public void checkIMSINumber(LoadHelper.IMSINumberCallback imsiNumberCallback) {

		String imsi = configuration.get("imsi");
		String phoneNumber = configuration.get("phoneNumber");

		Log.v("LoadGhomeBind", "####### >> ---------imsi=" + imsi
				+ "-phoneNumber=" + phoneNumber);

		if (("".equals(phoneNumber) && "".equals(imsi))
				|| LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(phoneNumber)) {
			Log.v("LoadGhomeBind", ">>************** need number **************");
			needNumber = true;
			imsiNumberCallback.needGetNumber();
		} else {
			Log.v("LoadGhomeBind", "**************NO need number **************");
			needNumber = false;
			imsiNumberCallback.NoNeedGetNumber();

		}
	}

	@Override
	public void getVersion(final LoadHelper.LoadCallback loadCallback, String number) {

		if (!needNumber) {
			if (loadMessageCallback != null) {
				loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION));
			}
		}

		// The lookup uses the phoneNumber saved in configuration, which a successful getNumber
		// writes.
		final String phoneNumber = configuration
				.get("phoneNumber");

		netHelper.checkVersion(phoneNumber, new NetHelper.VersionCallback() {
			@Override
			public void getVersion() {
				Log.i("", "-----------GET　VERSION SUCCESS!!!");
				if (loadMessageCallback != null) {
					loadMessageCallback
							.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION_OK));
				}
				// Reports success first, then saves the static ClientUpdateResponseBean.retcode as
				// a string under subscribe_retcode.
				loadCallback.positive();
				configuration.save("subscribe_retcode", ""+ClientUpdateResponseBean.retcode);
				configuration.commit();
			}

			@Override
			public void getVersionFail() {
				// A failure only posts a message; loadCallback is not called on this path.
				Log.i("", "-----------GET　VERSION FAIL!!!");

				if (loadMessageCallback != null) {
					loadMessageCallback.okMsg(new Msg(LoadHelper.LoadErrInfo.LOAD_GET_VERSION_ERR));
				}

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
	 * Asks for the helper's default net APN; the outcome comes back through apnNotifier.
	 */
	@Override
	public void activateNET(LoadHelper.LoadCallback loadCallback) {
		this.loadCallback = loadCallback;
		Log.d("activateNET", apnHelper.getDefaultNetAPN().toString());
		apnHelper.activateApn(new APN(apnHelper.getDefaultNetAPN()));
	}

	/**
	 * Posts LOAD_GETTING_NUMBER before requesting CMWAP; the outcome comes back through
	 * apnNotifier.
	 */
	@Override
	public void activateWAP(LoadHelper.LoadCallback loadCallback) {
		this.loadCallback = loadCallback;
		if (loadMessageCallback != null) {
			loadMessageCallback.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_NUMBER));
		}
		apnHelper.activateApn(new APN(APN.APNType.CMWAP));
	}

	@Override
	public void isWapAvailable(LoadHelper.LoadCallback loadCallback) {

	}

	/**
	 * A present SIM card or an open Wi-Fi connection leads to positive.
	 */
	@Override
	public void checkSIMCard(LoadHelper.LoadCallback loadCallback) {

		if (apnHelper.hasSIMCard()) {
			loadCallback.positive();
		} else {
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
	 * Compares each non-empty entry, trimmed and ignoring case, with Build.MODEL. For example, the
	 * entry " ABC " on model "abc" gives 13; no match, or a null or empty list, gives 1.
	 */
	public int getSleepTime() {
		int sleepTime = 1;
		if (platformList != null && platformList.size() > 0) {
			for (String pf : platformList) {
				Log.i("", "---pf--" + pf);
				if (pf != null && !"".equals(pf)) { // 不为空
					String phoneMode = Build.MODEL;
					if (phoneMode.equalsIgnoreCase(pf.trim())) {

						sleepTime = 13;
						break;
					}
				}
			}
		}
		return sleepTime;
	}

	/**
	 * On success, saves the number and the current IMSI, commits them, then calls positive and
	 * posts LOAD_GETTING_VERSION. A null or empty number posts LOAD_PHONE_NULL_ERR instead, and a
	 * failure hands over to go2Bind.
	 */
	@Override
	public void getNumber(final LoadHelper.LoadCallback loadCallback) {
		netHelper.getMobileNumber(new NetHelper.NumberCallback() {

			@Override
			public void getNumber(String number) {
				if ((number == null || "".equals(number))) {
					if (loadMessageCallback != null) {
						loadMessageCallback
								.ErrMsg(new Msg(LoadHelper.LoadErrInfo.LOAD_PHONE_NULL_ERR, 500L));
					}

				} else {
					Log.i("Dalretra", "---getting phone number by wap OK--!!!");
					configuration.save("phoneNumber", number);
					configuration.save("imsi", apnHelper.getIMSI());
					configuration.commit();

					loadCallback.positive();
					if (loadMessageCallback != null) {
						loadMessageCallback
								.okMsg(new Msg(LoadHelper.LoadInfo.LOAD_GETTING_VERSION));
					}
				}
			}

			@Override
			public void getNumberFail() {
				go2Bind();
			}
		});
	}

	/**
	 * On failure, calls negative and then posts LOAD_ACTIVATE_APN_ERR.
	 */
	@Override
	public void closeWIFI(final LoadHelper.LoadCallback loadCallback) {
		wifiHelper.closeWIFI(new WIFIHelper.WIFICallback() {
			@Override
			public void wifiClose() {
				Log.i("", "---WIFI is colsed");
				loadCallback.positive();
			}

			@Override
			public void wifiCloseFail() {
				loadCallback.negative();
				if (loadMessageCallback != null) {
					loadMessageCallback.okMsg(new Msg(
							LoadHelper.LoadErrInfo.LOAD_ACTIVATE_APN_ERR));
				}
			}
		});
	}

	/**
	 * setUserInfo must have run first; only the string "true", in any case, counts as auto-login.
	 */
	@Override
	public void checkAutoLogin(final LoadHelper.LoadCallback loadCallback) {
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

	/**
	 * Only China Mobile leads to positive; Telecom and Unicom both lead to negative.
	 */
	@Override
	public void checkOperator(final LoadHelper.LoadCallback loadCallback) {
		apnHelper.checkOperator(new APNHelper.OperatorCallback() {

			@Override
			public void onChinaMobile() {
				loadCallback.positive();

			}

			@Override
			public void onChinaTelecom() {

				loadCallback.negative();

			}

			@Override
			public void onChinaUnicom() {
				Log.v("LoadGhomeBind", "###### onChinaUnicom");
				loadCallback.negative();
			}
		});
	}

	/**
	 * Saved as the text "true" or "false" and committed at once.
	 */
	@Override
	public void saveGetNumberState(boolean isGetNumber) {
		configuration.save("get_phone_state", isGetNumber + "");
		configuration.commit();
	}

	/**
	 * The text is saved before textCallback runs, so getTextOK handlers can already read the
	 * stored values.
	 */
	@Override
	public void getSysText(final LoadHelper.TextCallback textCallback) {
		netHelper.getTextInfo(new NetHelper.TextInfoCallback() {
			@Override
			public void getTextInfoOK(TextInfo textInfo) {
				saveTextInfo(textInfo);
				textCallback.getTextOK(textInfo);

			}

			@Override
			public void getTextInfoFail() {
				textCallback.getTextFail();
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

	/**
	 * Passes the same flag to the base class, the APN helper and the net helper, so each of their
	 * threads sees it.
	 */
	@Override
	public void cutOffLogin(boolean cutLogin) {
		cutLoad = cutLogin;
		this.setCutThreadFlag(cutLogin);
		apnHelper.setCutThreadFlag(cutLogin);
		netHelper.setCutThreadFlag(cutLogin);
		Log.i("", "----------XXXXXX");
	}

	/**
	 * Clears the cut flag first, so the base class's noNeedNum continues without being stopped.
	 */
	@Override
	public void startGhomeAfterBind() {
		cutOffLogin(false);
		noNeedNum();
	}

	/**
	 * Acts only when a message callback is set. It starts NET activation with a no-op callback,
	 * which replaces any stored loadCallback, then posts LOAD_GO_BIND.
	 */
	@Override
	public void go2Bind() {
		if (loadMessageCallback != null) {
			activateNET(new LoadHelper.LoadCallback() {

				@Override
				public void negative() {
				}

				@Override
				public void positive() {
				}
			});
			Log.i("LoadGhomeBind", "############### >>> go2Bind");
			loadMessageCallback.ErrMsg(new Msg(LoadHelper.LoadErrInfo.LOAD_GO_BIND, 500L));
		}
	}

}
