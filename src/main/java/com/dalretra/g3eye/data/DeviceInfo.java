/*
 * Plain holder for one device's connection details (port, IP address), its identity (code, name,
 * password, home) and its authorised and favourite users, each kept both as a single string and as
 * a list. Setters store exactly what they are given, with no checks and no syncing, so the string
 * form and the list form of the same users can drift apart unless callers update both.
 */
package com.dalretra.g3eye.data;

import java.util.List;

public class DeviceInfo {
	public String getAuthorizeUserStr() {
		return authorizeUserStr;
	}
	public void setAuthorizeUserStr(String authorizeUserStr) {
		this.authorizeUserStr = authorizeUserStr;
	}

	public String getFavoritesUserStr() {
		return favoritesUserStr;
	}
	public void setFavoritesUserStr(String favoritesUserStr) {
		this.favoritesUserStr = favoritesUserStr;
	}

	public List<String> getFavoritesUserList() {
		return favoritesUserList;
	}


	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show through
	 * this object.
	 */
	public void setFavoritesUserList(List<String> favoritesUserList) {
		this.favoritesUserList = favoritesUserList;
	}
	
	/**
	 * port and ipAddress are protected, so subclasses can read and set them directly without the
	 * accessors.
	 */
	protected int port;
	protected String ipAddress;
	private String deviceCode;
	private String deviceName;
	private String devicePwd;
	private String deviceHome;
	private String authorizeUserStr;
	private int isauthorized;
	private List<String> authorizeUserNumList;
	private String favoritesUserStr;
	private List<String> favoritesUserList;
	public int getPort() {
		return port;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getDeviceCode() {
		return deviceCode;
	}
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDevicePwd() {
		return devicePwd;
	}
	public void setDevicePwd(String devicePwd) {
		this.devicePwd = devicePwd;
	}
	public String getDeviceHome() {
		return deviceHome;
	}
	public void setDeviceHome(String deviceHome) {
		this.deviceHome = deviceHome;
	}
	public int getIsauthorized() {
		return isauthorized;
	}
	public void setIsauthorized(int isauthorized) {
		this.isauthorized = isauthorized;
	}
	public List<String> getAuthorizeUserNumList() {
		return authorizeUserNumList;
	}
	public void setAuthorizeUserNumList(List<String> authorizeUserNumList) {
		this.authorizeUserNumList = authorizeUserNumList;
	}
}
