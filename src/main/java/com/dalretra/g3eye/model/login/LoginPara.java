/*
 * Carries the settings for one device login: APN, domain, DNS, proxy use with its address and
 * port, user number and password, plus Wi-Fi state and device name. Only the APN type, proxy
 * address, Wi-Fi state and device name can change after construction.
 */
package com.dalretra.g3eye.model.login;

/**
 * 一次设备登录所需的参数
 */
public class LoginPara {
	private String apnType;
	private String domain;
	private String dns;
	private int useProxy;
	private String proxyAdd;
	private String proxyPort;
	private String userNumer;
	private String pwd;
	/**
	 * The constructor does not set this, so it stays 0 until setWifiState is called; deviceName
	 * likewise stays null until it is set.
	 */
	private int wifiState;
	private String deviceName;

	public LoginPara(String apnType, String domain, String dns, int useProxy,
			String proxyAdd, String proxyPort, String userNumer, String pwd) {
		this.apnType = apnType;
		this.domain = domain;
		this.dns = dns;
		this.useProxy = useProxy;
		this.proxyAdd = proxyAdd;
		this.proxyPort = proxyPort;
		this.userNumer = userNumer;
		this.pwd = pwd;
	}

	public String getApnType() {
		return apnType;
	}

	public void setApnType(String apnType) {
		this.apnType = apnType;
	}

	public String getDomain() {
		return domain;
	}

	public String getDns() {
		return dns;
	}

	public int getUseProxy() {
		return useProxy;
	}

	public String getProxyAdd() {
		return proxyAdd;
	}

	public void setProxyAdd(String proxyAdd) {
		this.proxyAdd = proxyAdd;
	}

	public int getProxyPort() {
		// The port is kept as text and parsed on each call, so " 8080 " yields 8080. A null port
		// throws NullPointerException, and non-numeric text throws NumberFormatException.
		return Integer.parseInt(proxyPort.trim());
	}

	public String getUserNumer() {
		return userNumer;
	}

	public String getPwd() {
		return pwd;
	}

	public int getWifiState() {
		return wifiState;
	}

	public void setWifiState(int wifiState) {
		this.wifiState = wifiState;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@Override
	public String toString() {
		// The password is the one field this text leaves out.
		return "apnType=" + apnType + ",domain=" + domain + ",dns=" + dns
				+ ",useProxy=" + useProxy + ",proxyAdd=" + proxyAdd
				+ ",proxyPort=" + proxyPort + ",userNumer=" + userNumer
				+ ",wifiState=" + wifiState + ",deviceName=" + deviceName;
	}
}
