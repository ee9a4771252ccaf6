/*
 * Reads and writes the phone's APN table through a ContentResolver, and picks APN settings from
 * the SIM's operator code. Lookups scan the carriers URI and match a row on apn name, MNC and
 * type. They then also match proxy and port, or user and password, depending on the APN's type.
 * insertAPN adds a row and returns its _id, which activateAPNForAndroid then writes to the
 * preferred-APN URI; both writes are skipped on SDK 14 and above. Availability checks and OMS
 * activation run as tasks on a one-thread executor, with a separate thread waiting on the result
 * and calling the APNCallback.
 */
package com.dalretra.g3eye.net.apn;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalretra.g3eye.net.PlatformVersion;
import com.dalretra.g3eye.net.apn.APN.APNType;
import com.dalretra.g3eye.net.apn.APNHelper.APNCallback;
import com.dalretra.g3eye.net.apn.APNHelper.Operator;
import com.dalretra.g3eye.net.apn.APNHelper.OperatorCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Extends APNActivater, whose URI constants, cut-thread flag and activateAPN method are used here.
 */
public class APNManager extends APNActivater {
	private Context context;
	/**
	 * Hold the tasks created by the latest isApnAvailable and activateAPNForOMS calls so
	 * setCutThreadFlag can reach them; each new call replaces the previous task.
	 */
	private APNAvailableTask availableAPN;
	private APNActivateTask activateAPN;
	/**
	 * Obtained once in the constructor and shared by every query and insert here, except
	 * activateAPNForAndroid, which fetches its own.
	 */
	ContentResolver resolver = null;
	ConnectivityManager connectivity = null;

	public APNManager(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
	}

	/**
	 * Returns true at the first carriers row matching on three fields, ignoring case: apn against
	 * the APN's apn, mnc against getMNC(), and type against the APN's own type on OMS or
	 * getAndroidType otherwise. CMWAP rows must also match proxy and port, and CT_CTNET rows user
	 * and password; other types match on the three fields alone. A null APN, or one with a null
	 * apn or type, returns false at once.
	 */
	public boolean isApnExist(APN apn) {

		boolean isApnExist = false;
		if (apn == null || apn.getApn() == null || apn.getType() == null) {
			return isApnExist;
		}

		Cursor cursor = resolver.query(URI_APN_CARRIERS, null, null, null, null);

		String apn_ = "";
		String mnc_ = "";
		String type_ = "";

		String proxy_ = "";
		String port_ = "";
		String user_ = "";
		String password_ = "";

		while (cursor.moveToNext()) {
			apn_ = cursor.getString(cursor.getColumnIndex("apn"));
			mnc_ = cursor.getString(cursor.getColumnIndex("mnc"));
			type_ = cursor.getString(cursor.getColumnIndex("type"));

			proxy_ = cursor.getString(cursor.getColumnIndex("proxy"));
			port_ = cursor.getString(cursor.getColumnIndex("port"));
			user_ = cursor.getString(cursor.getColumnIndex("user"));
			password_ = cursor.getString(cursor.getColumnIndex("password"));

			Log.i("isApnExist", "-----------getApn=" + apn.getApn() + "  getMNC="
					+ getMNC() + "  getAndroidType(apn)=" + getAndroidType(apn));
			Log.i("isApnExist", "-----------Search Apn Exist-----apn=" + apn_
					+ "-type=" + type_ + "-mnc=" + mnc_);

			// A row whose columns make a comparison throw, such as a null mnc, is logged and
			// skipped rather than ending the scan.
			try {
				if (apn.getApn().equalsIgnoreCase(apn_)
						&& mnc_.equalsIgnoreCase(getMNC()) && (isOMSPlatform() ? apn
								.getType()
								: getAndroidType(apn)).equalsIgnoreCase(type_)) {

					switch (apn.getApnType()) {
					case CMWAP:
						if (proxy_ != null && apn.getProxy().equals(proxy_)
								&& port_ != null && apn.getPort().equals(port_)) {
							Log.i("", "-----------Search Apn Exist-----apn="
									+ apn_ + "-type=" + type_ + "-mnc=" + mnc_);
							isApnExist = true;
						}
						break;
					case CT_CTNET:
						if (user_ != null && apn.getUser().equals(user_)
								&& password_ != null
								&& apn.getPassword().equals(password_)) {
							Log.i("", "-----------Search Apn Exist-----apn="
									+ apn_ + "-type=" + type_ + "-mnc=" + mnc_);
							isApnExist = true;
						}
						break;
					default:
						Log.i("", "-----------Search Apn Exist-----apn=" + apn_
								+ "-type=" + type_ + "-mnc=" + mnc_);
						isApnExist = true;
						break;
					}

					// Stops at the first full match; a CMWAP or CT_CTNET row that fails the extra
					// check lets the scan go on.
					if (isApnExist) {
						break;
					}
				}
			} catch (Exception e) {
				Log.i("", e.toString());
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return isApnExist;
	}

	/**
	 * Adds a carriers row and returns its _id. Returns -1 when the APN lacks a name or type, when
	 * SDK is 14 or above, or when the insert yields no row or throws SQLException.
	 */
	public int insertAPN(APN apn) {

		int id = -1;
		if (apn == null || apn.getName() == null || apn.getType() == null) {
			return id;
		}
		Log.i("insertAPN", "-----------getApn=" + apn.getApn() + "  getMNC="
				+ getMNC() + "  getAndroidType(apn)=" + getAndroidType(apn));
		ContentValues values = new ContentValues();
		values.put("name", apn.getName());
		values.put("apn", apn.getApn());
		values.put("current", 1);
		// The stored type follows the same OMS-or-Android rule that isApnExist and getApnIdByName
		// match on, so a row inserted here can be found by them.
		values.put("type",
				isOMSPlatform() ? apn.getType() : getAndroidType(apn));
		try {
			// numeric takes the whole SIM operator string, mnc the part after its first three
			// characters, and mcc the fixed 460; a throw here is logged and the insert goes ahead
			// with whatever was already put.
			values.put("numeric", getSIMOperator());
			values.put("mcc", "460");
			values.put("mnc", getMNC());
		} catch (Exception e) {
			Log.e("", e.toString());
		}
		// Proxy and port are written only for type wap, and user and password only for type
		// default,dun; both checks use the APN's own type, not the stored one.
		if ("wap".equals(apn.getType())) {
			values.put("proxy", apn.getProxy());
			values.put("port", apn.getPort());
		}

		if ("default,dun".equals(apn.getType())) {
			values.put("user", apn.getUser());
			values.put("password", apn.getPassword());
		}

		Cursor cursor = null;

		int droidSdkVersion = getAndroidSDKVersion();
		if (droidSdkVersion >= 14) {
			Log.e("APNManager", "No permission to write APN settings SDK version:"
					+ droidSdkVersion);
		} else {
			try {
				Uri newRow = resolver.insert(URI_APN_CARRIERS, values);
				if (newRow != null) {
					// Reads the new row back through its URI to learn the _id the provider
					// assigned.
					cursor = resolver.query(newRow, null, null, null, null);
					int idindex = cursor.getColumnIndex("_id");
					cursor.moveToFirst();
					id = cursor.getInt(idindex);
				}
			} catch (SQLException e) {
				Log.d("", e.getMessage());
			}

		}
		if (cursor != null) {
			cursor.close();
		}

		return id;
	}

	/**
	 * Parses Build.VERSION.SDK; a value that fails to parse yields 0, which callers treat as below
	 * 14.
	 */
	public int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			Log.e("APNManager", "geAndroidSDKVersion err:" + e.toString());
		}

		Log.i("APNManager", "sdk version : " + version);

		return version;
	}

	/**
	 * Starts activation without blocking: a separate thread waits on the task's Future and calls
	 * apnOK with the returned device name, or apnFail when the name is null or empty or the wait
	 * throws.
	 */
	public void activateAPNForOMS(APN apn, final APNCallback apnCallback) {
		activateAPN = new APNActivateTask(context, apn);
		// Clears the stop flag so the new task runs; setCutThreadFlag can set it again later
		// through activateAPN.
		activateAPN.setCutThread(false);
		Log.i("", "----------------NetworkActivateTask-----" + activateAPN);
		ExecutorService es = Executors.newFixedThreadPool(1);
		try {
			Future<String> future;
			future = es.submit(activateAPN);
			Log.i("", "----------------es.submit");
			final Future<String> f = future;
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						String deviceName = f.get();
						if (deviceName == null || "".equals(deviceName)) {
							apnCallback.apnFail();
						} else {
							apnCallback.apnOK(deviceName);
						}
					} catch (Exception e) {
						e.printStackTrace();
						apnCallback.apnFail();
					}
				}
			}).start();

		} catch (Exception e) {
		}
		// shutdown refuses new work but lets the submitted task finish, so the waiting thread
		// still gets its result.
		es.shutdown();
	}

	/**
	 * Makes the APN with a known id the preferred one by writing apn_id to the preferred-APN URI.
	 * Returns false without writing when the id is -1, the value insertAPN and getApnIdByName give
	 * on a miss, or when SDK is 14 or above.
	 */
	public boolean activateAPNForAndroid(APN apn) {

		boolean flag = false;
		if (apn.getId() != -1) {
			int droidSdkVersion = getAndroidSDKVersion();
			if (droidSdkVersion >= 14) {
				Log.e("APNManager", "No permission to write APN settings SDK version:"
						+ droidSdkVersion);
			} else {
				ContentResolver resolver = context.getContentResolver();
				ContentValues values = new ContentValues();
				values.put("apn_id", apn.getId());
				resolver.update(URI_PREFERAPN, values, null, null);
				Log.i("", "----------Activate Android APN ----apn_id:"
						+ apn.getId());
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Returns the SIM operator code from TelephonyManager, or 0 when it is null or the lookup
	 * throws, so callers never receive null.
	 */
	private String getSIMOperator() {
		String operator = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			operator = tm.getSimOperator();
			Log.i("", "---------------SimOperator=" + operator);
		} catch (Exception e) {
			Log.i("", "----Can't Get SIMOperator");
		}

		if (operator == null) {
			operator = "0";
		}
		return operator;

	}

	/**
	 * Gives the type string stored on non-OMS platforms: default,dun for the ctnet apn and default
	 * for every other apn.
	 */
	private String getAndroidType(APN apn) {
		String type = "default";

		Log.i("Build.MODEL:", android.os.Build.MODEL);

		if ("ctnet".equals(apn.getApn())) {
			type = "default,dun";
		}
		return type;
	}

	public boolean isOMSPlatform() {
		return PlatformVersion.checkIsOMSorAndroid();
	}

	/**
	 * Works like activateAPNForOMS but with a Boolean result: apnOK(null) when the task returns
	 * true, apnFail on false or on any exception in the wait, including a null result failing to
	 * unbox.
	 */
	public void isApnAvailable(APN apn, final APNCallback apnCallback) {
		availableAPN = new APNAvailableTask(context, apn);

		availableAPN.setCutThread(false);
		Log.i("", "----------------NetworkAvailableTask-----" + availableAPN);
		ExecutorService es = Executors.newFixedThreadPool(1);
		try {
			Future<Boolean> future;
			future = es.submit(availableAPN);
			Log.i("", "----------------es.submit");
			final Future<Boolean> f = future;
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						Boolean availble = f.get();
						if (availble) {
							apnCallback.apnOK(null);
						} else {
							apnCallback.apnFail();
						}
					} catch (Exception e) {
						e.printStackTrace();
						apnCallback.apnFail();
					}
				}
			}).start();

		} catch (Exception e) {

		}
		// shutdownNow also interrupts the executor's worker, unlike the shutdown used in
		// activateAPNForOMS.
		es.shutdownNow();
	}

	/**
	 * Uses the same scan and matching rules as isApnExist, but returns the matching row's _id, or
	 * -1 when no row matches or the type is null or empty.
	 */
	public int getApnIdByName(APN apn) {

		int apn_id = -1;
		boolean isApnExist = false;
		if (apn == null || apn.getType() == null
				|| "".equals(apn.getType())) {
			return apn_id;
		}

		Cursor cursor = resolver.query(URI_APN_CARRIERS, null, null, null, null);

		String apn_ = "";
		String mnc_ = "";
		String type_ = "";

		String proxy_ = "";
		String port_ = "";
		String user_ = "";
		String password_ = "";


		while (cursor.moveToNext()) {

			apn_ = cursor.getString(cursor.getColumnIndex("apn"));
			mnc_ = cursor.getString(cursor.getColumnIndex("mnc"));
			type_ = cursor.getString(cursor.getColumnIndex("type"));

			proxy_ = cursor.getString(cursor.getColumnIndex("proxy"));
			port_ = cursor.getString(cursor.getColumnIndex("port"));
			user_ = cursor.getString(cursor.getColumnIndex("user"));
			password_ = cursor.getString(cursor.getColumnIndex("password"));

			try {
				// getMNC() is the receiver here, so a null mnc column compares unequal instead of
				// throwing.
				if (apn.getApn().equalsIgnoreCase(apn_)
						&& getMNC().equalsIgnoreCase(mnc_)
						&& (isOMSPlatform() ? apn.getType() : getAndroidType(apn)).equalsIgnoreCase(type_)) {

					switch (apn.getApnType()) {
					case CMWAP:
						if (proxy_ != null && apn.getProxy().equals(proxy_)
								&& port_ != null && apn.getPort().equals(port_)) {
							Log.i("", "-----------Search Apn Exist-----apn="
									+ apn_ + "-type=" + type_ + "-mnc=" + mnc_);
							apn_id = cursor.getInt(cursor.getColumnIndex("_id"));
							isApnExist = true;
						}
						break;
					case CT_CTNET:
						if (user_ != null && apn.getUser().equals(user_)
								&& password_ != null
								&& apn.getPassword().equals(password_)) {
							Log.i("", "-----------Search Apn Exist-----apn="
									+ apn_ + "-type=" + type_ + "-mnc=" + mnc_);
							apn_id = cursor.getInt(cursor.getColumnIndex("_id"));
							isApnExist = true;
						}
						break;
					default:
						Log.i("", "-----------Search Apn Exist-----apn=" + apn_
								+ "-type=" + type_ + "-mnc=" + mnc_);
						apn_id = cursor.getInt(cursor.getColumnIndex("_id"));
						isApnExist = true;
						break;
					}

					if (isApnExist) {
						break;
					}
				}
			} catch (Exception e) {
				Log.i("", e.toString());
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return apn_id;
	}


	/**
	 * Looks for the APN among the rows of the preferred-APN URI, with the same per-type proxy/port
	 * and user/password checks as isApnExist; a null or empty type returns true without querying.
	 */
	public boolean isAPNActivate(APN apn) {
		boolean isActivate = false;
		if (apn == null || apn.getType() == null
				|| "".equals(apn.getType())) {
			return true;
		}
		Cursor cursor = resolver.query(URI_PREFERAPN, null, null, null, null);

		String apn_ = "";
		String mnc_ = "";
		String type_ = "";

		String proxy_ = "";
		String port_ = "";
		String user_ = "";
		String password_ = "";

		if (cursor != null) {

			while (cursor.moveToNext()) {

				apn_ = cursor.getString(cursor.getColumnIndex("apn"));
				mnc_ = cursor.getString(cursor.getColumnIndex("mnc"));
				type_ = cursor.getString(cursor.getColumnIndex("type"));

				proxy_ = cursor.getString(cursor.getColumnIndex("proxy"));
				port_ = cursor.getString(cursor.getColumnIndex("port"));
				user_ = cursor.getString(cursor.getColumnIndex("user"));
				password_ = cursor.getString(cursor.getColumnIndex("password"));

				Log.i("isAPNActivate",
						"-----------getApn=" + apn.getApn()
								+ "  getMNC=" + getMNC()
								+ "  getAndroidType(apn)="
								+ getAndroidType(apn)
				);
				Log.i("isAPNActivate",
						"-----------Search Apn Exist-----apn="
								+ apn_ + "-type=" + type_ + "-mnc=" + mnc_);

				try {
					if (apn.getApn()
							.equalsIgnoreCase(apn_)
							&& getMNC().equalsIgnoreCase(mnc_)
							&& getAndroidType(apn).equalsIgnoreCase(type_)) {

						switch (apn.getApnType()) {
							case CMWAP:
								if (proxy_ != null && apn.getProxy()
										.equals(proxy_)
										&& port_ != null
										&& apn.getPort().equals(port_)) {
									Log.i("",
											"-----------Search Android Preferapn Apn Exist-----apn="
													+ apn_
													+ "-type=" + type_
													+ "-mnc=" + mnc_
									);
									isActivate = true;
								}
								break;
							case CT_CTNET:
								if (user_ != null && apn.getUser()
										.equals(user_)
										&& password_ != null
										&& apn.getPassword()
										.equals(password_)) {
									Log.i("",
											"-----------Search Android Preferapn Apn Exist-----apn="
													+ apn_
													+ "-type=" + type_
													+ "-mnc=" + mnc_
									);
									isActivate = true;
								}
								break;
							default:
								Log.i("",
										"-----------Search Android Preferapn Apn Exist-----apn="
												+ apn_
												+ "-type=" + type_
												+ "-mnc=" + mnc_
								);
								isActivate = true;
								break;
						}

						if (isActivate) {
							break;
						}
					}
				} catch (Exception e) {
					Log.i("", e.toString());
				}
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return true;
	}

	/**
	 * Runs the inherited activateAPN on a new thread and discards its result, so the caller gets
	 * no outcome.
	 */
	public void activateApn(final APN apn) {
		new Thread(new Runnable() {
			@Override public void run() {
				activateAPN(apn);
			}
		}).start();
	}

	/**
	 * Drops the first three characters of the SIM operator code, so 46002 gives 02. An operator of
	 * 0, from getSIMOperator's fallback, or an empty one gives an empty string. getSIMOperator is
	 * queried afresh for each check.
	 */
	public String getMNC() {
		Log.v("getMNC", "############## ----------getSIMOperator()="
				+ getSIMOperator());
		return "0".equals(getSIMOperator())
				|| "".equals(getSIMOperator())
				|| getSIMOperator() == null ? "" : getSIMOperator()
				.substring(3);
	}

	public String getIMSI() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		Log.i("", "----------imsi=" + imsi);
		return imsi;
	}

	/**
	 * Only the absent and unknown SIM states count as no card; any other state, such as a locked
	 * SIM, counts as present.
	 */
	public boolean hasSIMCard() {
		boolean isSIMExist = true;
		Log.i("", "----checkSIMCard");
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
				|| manager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {// 检查是否存在手机卡

			isSIMExist = false;

		}

		Log.i("", "------isSIMExist=" + isSIMExist);
		return isSIMExist;
	}

	/**
	 * Parses the operator code as an int: 46000, 46002 and 46007 give CHINA_MOBILE, 46001 and
	 * 46006 CHINA_UNICOM, and 46003 and 46005 CHINA_TELECOM. Any other code, including the 0
	 * fallback from getSIMOperator, keeps CHINA_MOBILE.
	 */
	public Operator getOperator() {
		Operator type = Operator.CHINA_MOBILE;
		String simOperator = getSIMOperator();

		if (simOperator == null || "".equals(simOperator)) {
			return type;
		}

		int operator = new Integer(simOperator);
		switch (operator) {
			case 46000:
			case 46002:
			case 46007:
				type = Operator.CHINA_MOBILE;
				break;
			case 46001:
			case 46006:
				type = Operator.CHINA_UNICOM;
				break;
			case 46003:
			case 46005:
				type = Operator.CHINA_TELECOM;
				break;
			default:
				break;
		}
		return type;
	}

	/**
	 * Operator-to-APN mapping used as the default; getDefaultNetAPN applies the same mapping.
	 */
	public APNType getDefaultAPN() {
		APNType apn = APNType.CMNET;
		switch (getOperator()) {
			case CHINA_MOBILE:
				apn = APNType.CMNET;
				break;
			case CHINA_UNICOM:
				apn = APNType.UNICOM_3GNET;
				break;
			case CHINA_TELECOM:
				apn = APNType.CT_CTNET;
				break;
			default:
				break;
		}
		return apn;
	}

	/**
	 * getOperator only yields these three values, so exactly one callback method runs unless
	 * getOperator throws.
	 */
	public void checkOperator(OperatorCallback operatorCallback) {
		switch (getOperator()) {
			case CHINA_MOBILE:
				operatorCallback.onChinaMobile();
				break;
			case CHINA_UNICOM:
				operatorCallback.onChinaUnicom();
				break;
			case CHINA_TELECOM:
				operatorCallback.onChinaTelecom();
				break;
			default:
				break;
		}
	}

	/**
	 * For CHINA_MOBILE, maps internet, wap and mhome.gd to CMNET, CMWAP and MHOME, and any other
	 * string keeps CMNET; for the other operators the argument is ignored.
	 */
	public APNType getAPNType(String apnType) {
		APNType type = APNType.CMNET;
		switch (getOperator()) {
			case CHINA_MOBILE:
				if ("internet".equals(apnType)) {
					type = APNType.CMNET;
				} else if ("wap".equals(apnType)) {
					type = APNType.CMWAP;
				} else if ("mhome.gd".equals(apnType)) {
					type = APNType.MHOME;
				}
				break;
			case CHINA_UNICOM:
				type = APNType.UNICOM_3GNET;
				break;
			case CHINA_TELECOM:
				type = APNType.CT_CTNET;
				break;
			default:
				break;
		}
		return type;
	}

	public String getDefaultAPNType() {
		String apn = "internet";
		switch (getOperator()) {
			case CHINA_MOBILE:
				apn = "internet";
				break;
			case CHINA_UNICOM:
				apn = "internet";
				break;
			case CHINA_TELECOM:
				// Matches the type for which insertAPN stores user and password.
				apn = "default,dun";
				break;
			default:
				break;
		}
		return apn;
	}

	public APNType getDefaultNetAPN() {
		APNType type = APNType.CMNET;
		switch (getOperator()) {
			case CHINA_MOBILE:
				type = APNType.CMNET;
				break;
			case CHINA_UNICOM:
				type = APNType.UNICOM_3GNET;
				break;
			case CHINA_TELECOM:
				type = APNType.CT_CTNET;
				break;
			default:
				break;
		}
		return type;
	}

	/**
	 * 设置终止线程标识
	 *
	 * @param cutThread
	 */
	public void setCutThreadFlag(boolean cutThread) {
		// Sets the inherited flag first, then the same flag on the latest availability and
		// activation tasks, which stay null until isApnAvailable or activateAPNForOMS has run.
		setCutThread(cutThread);

		if (availableAPN != null) {
			availableAPN.setCutThread(cutThread);
		}
		if (activateAPN != null) {
			activateAPN.setCutThread(cutThread);
		}
	}

	/**
	 * ctnet is the apn name that getAndroidType maps to default,dun.
	 */
	public String getAPNDesc() {
		String apn = "cmnet";
		switch (getOperator()) {
			case CHINA_MOBILE:
				apn = "cmnet";
				break;
			case CHINA_UNICOM:
				apn = "3gnet";
				break;
			case CHINA_TELECOM:
				apn = "ctnet";
				break;
			default:
				break;
		}
		return apn;
	}

}
