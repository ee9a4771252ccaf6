/*
 * Declares the contract for the app's start-up loading sequence: network activation, SIM and
 * operator checks, phone-number and version lookups, and login. Most steps report their outcome
 * asynchronously through the positive or negative branch of a LoadCallback. Progress and error
 * codes reach the UI as Msg objects through the callback set by setLoadMessage. LoadInfo and
 * LoadErrInfo hold those progress and error codes.
 */
package com.dalretra.g3eye.model.load;

import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.model.textinfo.TextInfo;

import java.util.List;

public interface LoadHelper {

	public static final int LOAD_MODE_ORIGINAL = 1;
	public static final int LOAD_MODE_CHECK_WAP = 2;
	public static final int LOAD_MODE_BIND = 3;

	/**
	 * Codes for progress messages; LoadErrInfo codes share the same int space, so a receiver must
	 * know which group a Msg came from.
	 */
	public class LoadInfo {
		public final static String DEFAULT_NUMBER = "13800138000";
		public static final int LOAD_AUTO_LOGIN = 5;
		public static final int LOAD_TO_LOGIN = 4;
		public static final int LOAD_GHOME = 6;

		public static final int LOAD_GETTING_NUMBER = 11;
		public static final int LOAD_GETTING_VERSION = 12;
		public static final int LOAD_GETTING_VERSION_OK = 13;
		public static final int LOAD_BEGIN_LOGIN = 91;
		/**
		 * A mutable static flag, so every user of LoadInfo shares a single value.
		 */
		public static boolean LOAD_GET_PHONE_NUMBER = false;

	}

	public class LoadErrInfo {

		public static final int LOAD_PHONE_NULL_ERR = 2;
		public static final int LOAD_GET_VERSION_ERR = 3;

		public static final int LOAD_TIMEOUT_ERR = 7;
		public static final int LOAD_NO_SIM_ERR = 10;
		public static final int LOAD_ACTIVATE_APN_ERR = 14;
		public static final int LOAD_NO_MOBILE = 15;
		public static final int LOAD_GO_BIND = 16;

	}

	public interface LoadCallback {
		public void positive();

		public void negative();
	}

	/**
	 * Tells the caller whether a phone number has to be fetched before loading goes on.
	 */
	public interface IMSINumberCallback {
		public void needGetNumber();

		public void NoNeedGetNumber();
	}

	/**
	 * Receives Msg objects carrying the LoadInfo or LoadErrInfo codes for display.
	 */
	public interface LoadMessageCallback {
		public void okMsg(Msg msg);

		public void ErrMsg(Msg msg);
	}

	public interface TextCallback {
		public void getTextOK(TextInfo textInfo);

		public void getTextFail();
	}

	public void setUserInfo(UserInfo user);

	public void load();

	public void activateNET(LoadCallback loadCallback);

	public void activateWAP(LoadCallback loadCallback);

	public void checkSIMCard(LoadCallback loadCallback);

	public void getVersion(LoadCallback loadCallback, String number);

	public void autoLogin();

	public void getNumber(LoadCallback loadCallback);

	public void startLoad();

	public void setLoadMessage(LoadMessageCallback loadMessageCallback);

	public void setConfiguration(ConfigManager configuration);

	/**
	 * Decides from the stored IMSI and phone number which IMSINumberCallback branch to call.
	 */
	public void checkIMSINumber(IMSINumberCallback imsiNumberCallback);

	public void closeWIFI(LoadCallback loadCallback);

	public void reOpenWIFI();

	public void getSysText(TextCallback textCallback);

	public void isWIFIAvailable(LoadCallback loadCallback);

	public void checkAutoLogin(LoadCallback loadCallback);

	public void checkOperator(LoadCallback loadCallback);

	public void setSleepList(List<String> spList);

	public void saveGetNumberState(boolean isGetNumber);

	/**
	 * Sets a flag that the implementation passes to its worker helpers so they can stop ongoing
	 * work.
	 */
	public void cutOffLogin(boolean isCut);

	public void startGhomeAfterBind();

}
