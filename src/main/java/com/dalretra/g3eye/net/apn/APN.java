/*
 * Builds a fixed access-point description from an APNType. The constructor fills in the name, the
 * APN string and the type, and for some types a proxy with its port or a user with a password.
 * Values a type does not set stay null, and the id and device name are set later through setId and
 * setDeviceName.
 */
package com.dalretra.g3eye.net.apn;

/**
 * 接入点：由APNType得到接入点名称、类型及代理、用户信息
 */
public class APN {

	public enum APNType {
		CMNET, CMWAP, MHOME, UNICOM_3GNET, CT_CTNET
	}

	private APNType apnType;
	private String name;
	private String apn;
	private String type;
	private String proxy;
	private String port;
	private String user;
	private String password;
	/** 接入点在系统列表中的_id，-1表示未知 */
	private int id = -1;
	/** OMS激活后返回的网络设备名 */
	private String deviceName;

	public APN(APNType apnType) {
		this.apnType = apnType;
		switch (apnType) {
		// Only CMWAP sets a proxy and a port, and only CT_CTNET sets a user and a password.
		case CMWAP:
			name = "CMWAP";
			apn = "cmwap";
			type = "wap";
			proxy = "10.0.0.172";
			port = "80";
			break;
		case MHOME:
			name = "MHOME";
			apn = "mhome.gd";
			type = "mhome.gd";
			break;
		case UNICOM_3GNET:
			name = "3GNET";
			apn = "3gnet";
			type = "internet";
			break;
		case CT_CTNET:
			name = "CTNET";
			apn = "ctnet";
			type = "default,dun";
			user = "ctnet@mycdma.cn";
			password = "vnet.mobi";
			break;
		// CMNET has no case of its own and lands in this default branch, so any type without a
		// case also gets the CMNET values.
		default:
			name = "CMNET";
			apn = "cmnet";
			type = "internet";
			break;
		}
	}

	public APNType getApnType() {
		return apnType;
	}

	public String getName() {
		return name;
	}

	public String getApn() {
		return apn;
	}

	public String getType() {
		return type;
	}

	public String getProxy() {
		return proxy;
	}

	public String getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
