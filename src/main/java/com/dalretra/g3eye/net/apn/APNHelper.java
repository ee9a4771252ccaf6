/*
 * Declares the operations the app needs around mobile access points: the operator and SIM card,
 * looking up, inserting and activating APN entries, and reporting results through callbacks. The
 * two URIs point at the system telephony provider's APN table and its preferred APN.
 */
package com.dalretra.g3eye.net.apn;

import android.net.Uri;

import com.dalretra.g3eye.net.apn.APN.APNType;

/**
 * APN层接口：运营商、SIM卡及接入点的查询与激活
 */
public interface APNHelper {

	/** 系统接入点列表 */
	Uri URI_APN_CARRIERS = Uri.parse("content://telephony/carriers");

	/** 系统当前首选接入点 */
	Uri URI_PREFERAPN = Uri.parse("content://telephony/carriers/preferapn");

	enum Operator {
		CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM
	}

	/**
	 * apnOK receives the network device name that activation produced; apnFail carries no reason.
	 */
	interface APNCallback {
		void apnOK(String deviceName);

		void apnFail();
	}

	interface OperatorCallback {
		void onChinaMobile();

		void onChinaUnicom();

		void onChinaTelecom();
	}

	interface PlatformCallback {
		void OMS();

		void Android();
	}

	void setOnNotiferListener(APNNotifier notifier);

	void activateApn(APN apn);

	void setCutThreadFlag(boolean cutThread);

	boolean isOMSPlatform();

	boolean isApnExist(APN apn);

	int insertAPN(APN apn);

	int getApnIdByName(APN apn);

	boolean isAPNActivate(APN apn);

	void activateAPNForOMS(APN apn, APNCallback apnCallback);

	boolean activateAPNForAndroid(APN apn);

	void isApnAvailable(APN apn, APNCallback apnCallback);

	String getIMSI();

	boolean hasSIMCard();

	Operator getOperator();

	void checkOperator(OperatorCallback operatorCallback);

	APNType getDefaultAPN();

	APNType getDefaultNetAPN();

	APNType getAPNType(String apnType);

	String getDefaultAPNType();

	String getAPNDesc();
}
