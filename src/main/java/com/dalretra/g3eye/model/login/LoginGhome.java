/*
 * Supplies the concrete login steps that LoginManager sequences. It builds LoginPara from saved
 * configuration, falling back to defaults, activates APNs through APNHelper, and resolves a proxy
 * address either from the network or from configuration. APN results arrive at apnNotifier, which
 * forwards them to whichever callback the last activateNET or activateComAPN call stored.
 * setConfiguration and setUserInfo must be called before initLoginData, because it reads both.
 * loginStart runs the data setup, the proxy flag and startLogin on a new thread.
 */
package com.dalretra.g3eye.model.login;

import android.content.Context;
import android.util.Log;

import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.net.NetHelper;
import com.dalretra.g3eye.net.apn.APN;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.net.apn.APNNotifier;
import com.dalretra.g3eye.net.wifi.WIFIHelper;
import com.dalretra.g3eye.util.DefaultParameter;
import com.dalretra.g3eye.util.UtilFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginGhome extends LoginManager {

	private APNHelper apnHelper;
	private WIFIHelper wifiHelper;
	private NetHelper netHelper;
	private Context context;

	private LoginPara loginPara;
	private UserInfo user;
	private LoginCallback loginCallback;
	/**
	 * Null until setConfiguration is called. initLoginData, getProxy and saveProxyState all read
	 * it.
	 */
	private ConfigManager configuration = null;
	/**
	 * Replaced by each activation call. apnNotifier reports to whichever callback was stored last.
	 */
	private LoginAPNCallback callback;
	private String apnType;
	private String domain;
	private String dns;
	private boolean proxyState;
	private String proxyAdd;
	private String proxyPort;
	/**
	 * Always 0 or 1, set from proxyState by initUseProxy and then copied into LoginPara.
	 */
	int useProxy = 0;
	
	private LoginMessageCallback loginMessageCallback;

	public LoginGhome(Context context) {
		this.context = context;
		initNetHelper();
	}

	@Override
	public void initLoginData() {
		apnType = configuration.get("apn");
		domain = configuration.get("domain");

		dns = configuration.get("dns");
		proxyState = configuration.getBoolean("isproxy");
		proxyAdd = configuration.get("proxyAdd");
		proxyPort = configuration.get("proxy_port");

		Log.i("", "-------apnType=" + apnType + "-domain=" + domain + "-dns="
				+ dns + "-isProxy=" + proxyState + "-proxyAdd=" + proxyAdd
				+ "-proxyPort=" + proxyPort);

		// Set default proxy port if not assigned
		if (proxyPort == null || "".equals(proxyPort.trim())) {
			// A missing or blank port falls back to a fixed default.
			proxyPort = "12594";
		}
		
		// If any one of apn, domain or dns is blank, all three are replaced together, so saved
		// values are never mixed with defaults.
		if (apnType == null || "".equals(apnType.trim()) || domain == null
				|| "".equals(domain.trim()) || dns == null
				|| "".equals(dns.trim())) {
			apnType = apnHelper.getDefaultAPNType();
			domain = "mhome.example";
			dns = "203.0.113.10";
		}

		// Once the clock passes the fixed date checked in isMHomeExpired, the APN type is reset to
		// the default and saved.
		if (isMHomeExpired()) {
			apnType = apnHelper.getDefaultAPNType();
			configuration.save("apn", apnType);
			configuration.commit();
		}

		initUseProxy();
		// Needs user to be set, because the number and password are read here. The object built
		// here replaces any LoginPara that was passed to setLoginPara.
		loginPara = new LoginPara(apnType, domain, dns, useProxy, proxyAdd,
				proxyPort, user.getUserNumer(), user.getPassword());

		loginPara.setWifiState(wifiHelper.isWIFIOpen() ? 1 : 0);
		// For operators other than CHINA_MOBILE, the type is remapped from the default APN:
		// UNICOM_3GNET becomes "internet" and CT_CTNET becomes "default,dun". Any other default
		// keeps the apnType chosen above.
		if (apnHelper.getOperator() != APNHelper.Operator.CHINA_MOBILE) {
			APN.APNType defaultAPN = apnHelper.getDefaultAPN();
			switch (defaultAPN) {
			case UNICOM_3GNET:
				apnType = "internet";
				break;
			case CT_CTNET:
				apnType = "default,dun";
				break;
			default:
				break;
			}
			loginPara.setApnType(apnType);
		}
	}

	private boolean isMHomeExpired() {
		boolean isExpire = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date dateDF = sdf.parse("2012-01-01 00:00:00");

			Date date = new Date();
			isExpire = date.after(dateDF);

		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure also counts as expired, so the APN reset still happens.
			isExpire = true;
		}

		return isExpire;
	}

	@Override
	public void initUseProxy() {
		if (!proxyState)
			useProxy = 0;
		else if (proxyState)
			useProxy = 1;
	}

	@Override
	public void login() {
		Log.i("", "-----------loginPara~~~~=" + loginPara);
		loginCallback.startLogin(loginPara);
	}

	@Override
	public void activateNET(LoginAPNCallback callback) {
		this.callback = callback;
		// The outcome arrives asynchronously through apnNotifier, not through a return value.
		apnHelper.activateApn(new APN(apnHelper.getDefaultNetAPN()));
	}

	@Override
	public void activateComAPN(LoginAPNCallback callback) {
		this.callback = callback;
		// On OMS platform, make sure the APN type is set before activating
		if (apnHelper.isOMSPlatform()) {
			if (apnType != null && !"".equals(apnType)) {
				loginPara.setApnType(apnType);
			} else {
				initLoginData();
			}
		}
		Log.i("", "------activateComAPN=" + loginPara.getApnType());
		apnHelper.activateApn(new APN(apnHelper.getAPNType(loginPara
				.getApnType())));
	}

	@Override
	public void getProxy(final LoginProxyCallback callback) {
		// A configuration flag chooses between looking the proxy up over the network and using the
		// saved or default address.
		if (DefaultParameter.CONFIG_GET_PROXY_FROM_NET) {
			Log.v("LoginGhome",
					"############# getProxy >>>  getUserNumer="
							+ user.getUserNumer());
			netHelper.getProxy(new NetHelper.ProxyCallback() {

				@Override
				public void getProxy(String proxyIP) {
					proxyAdd = proxyIP;
					Log.v("LoginGhome", "------proxyAdd=" + proxyAdd);
					// The address is saved only when it is non-blank, but the caller is told the
					// lookup succeeded either way.
					if (proxyAdd != null && !"".equals(proxyAdd)) {
						saveProxyState(proxyAdd);
					}
					Log.v("LoginGhome", "------GET PROXY SUCCESS --"
							+ proxyAdd);
					callback.getProxy();
				}

				@Override
				public void getProxyFail() {
					Log.i("LoginGhome",
							"-------Get proxy fail , use default proxy !!!!!!");
					// The fallback order is the saved "proxy" value first, then the fixed address.
					proxyAdd = configuration.get("proxy");
					if ((proxyAdd == null) || ((proxyAdd.equals("")))) {
						proxyAdd = "203.0.113.20";
					}
					Log.v("LoginGhome", "------defaultProxy=" + proxyAdd);
					saveProxyState(proxyAdd);
					callback.getProxy();
				}
			}, user.getUserNumer());
		} else {
			Log.v("LoginGhome",
					"-------do not get proxy from net , use default proxy !!!!!!");
			proxyAdd = configuration.get("proxy");
			if ((proxyAdd == null) || ((proxyAdd.equals("")))) {
				proxyAdd = "203.0.113.20";
			}
			Log.v("LoginGhome", "------defaultProxy=" + proxyAdd);
			saveProxyState(proxyAdd);
			callback.getProxy();
		}

	}

	/**
	 * Also stores isproxy as true, so the next initLoginData sets useProxy to 1.
	 */
	private void saveProxyState(String proxyAdd) {
		loginPara.setProxyAdd(proxyAdd);
		configuration.save("proxyAdd", proxyAdd);
		configuration.saveBoolean("isproxy", true);
		configuration.commit();
	}

	@Override
	public void setConfiguration(ConfigManager configuration) {
		this.configuration = configuration;
	}

	@Override
	public void setLoginPara(LoginPara loginPara) {
		this.loginPara = loginPara;
	}

	@Override
	public void setUserInfo(UserInfo user) {
		this.user = user;
	}

	@Override
	public void setLoginCallback(LoginCallback callback) {
		loginCallback = callback;
	}

	private APNNotifier apnNotifier = new APNNotifier() {

		@Override
		public void apnAvailable(APN apn) {
			loginPara.setDeviceName(apn.getDeviceName());
			if (apnHelper.isOMSPlatform()) {
				// On OMS the device name of the activated APN also becomes the APN type used for
				// login.
				loginPara.setApnType(apn.getDeviceName());
			}
			callback.apnOK();
		}

		@Override
		public void apnNotAvailable(APN apn) {
			// apnFail is signalled first. The LOGIN_NET_ERR message is sent only when a message
			// listener is set.
			callback.apnFail();
			if(loginMessageCallback != null){
				loginMessageCallback.ErrMsg(new Msg(LoginErrInfo.LOGIN_NET_ERR, 500L));
			}
		}
	};

	private void initNetHelper() {
		apnHelper = UtilFactory.createAPNHelper(context);
		wifiHelper = UtilFactory.createWIFIHelper(context);
		netHelper = UtilFactory.createNetHelper(context);

		apnHelper.setOnNotiferListener(apnNotifier);

		// The WIFI state is read once, at construction, and is not refreshed later.
		setWIFI(wifiHelper.isWIFIOpen());
	}
	
	@Override
	public void loginStart(){
		// Each call starts a new thread. The proxy flag is taken from useProxy after initLoginData
		// has run.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				initLoginData();
				setProxy(loginPara.getUseProxy() == 1);
				startLogin();
			}
		}).start();
	}
	@Override
	public void cutOffLogin(boolean cutLogin) {
		// Passes the flag to this class's own chain and to both helpers, so that work in progress
		// in the helpers can also check it.
		setCutThreadFlag(cutLogin);
		Log.i("LoginGhome", "##### ----------cutOffLogin1");
		apnHelper.setCutThreadFlag(cutLogin);
		Log.i("LoginGhome", "##### ----------cutOffLogin2");
		netHelper.setCutThreadFlag(cutLogin);
		Log.i("LoginGhome", "##### ----------cutOffLogin3");
	}
	@Override
	public void setLoginMessage(LoginMessageCallback loginMessageCallback) {
		this.loginMessageCallback = loginMessageCallback;
	}
}
