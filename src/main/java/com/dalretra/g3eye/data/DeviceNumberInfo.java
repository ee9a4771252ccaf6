/*
 * Plain holder pairing a device number with a phone number and a transition ID. Each field is set
 * and read on its own, without checks, and starts as null.
 */
package com.dalretra.g3eye.data;

public class DeviceNumberInfo {

	private String deviceNumber;
	private String phoneNumber;
	private String transitionID;

	public String getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(String devNum) {
		this.deviceNumber = devNum;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNum) {
		this.phoneNumber = phoneNum;
	}

	public String getTransitionID() {
		return transitionID;
	}

	public void setTransitionID(String transitionID) {
		this.transitionID = transitionID;
	}

}
