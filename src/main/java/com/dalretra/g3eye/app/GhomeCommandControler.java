/*
 * Runs the application side of a home-terminal session. It extends MHomeControl, connects through
 * init or initLogin, and then receives each asynchronous result through NOTIFY_CALLBACK_MHOME as a
 * command code and a status code. The callback passes each pair through eight per-area handlers
 * and then a final switch. These copy results out of the shared getParamater() structure into the
 * DataMananger singleton and turn statuses into user-facing text through ControlerError or
 * ControlerHandler. The public setters write request fields into that same parameter structure and
 * then call HomeCtrol_Active, so the fields are always filled before the command goes out. onInit
 * must supply a Context before any callback arrives, because broadcasts and message lookups read
 * mContext.
 */
package com.dalretra.g3eye.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalretra.android.mhomectrl.DateTime;
import com.dalretra.android.mhomectrl.IHomeRecordReq;
import com.dalretra.android.mhomectrl.MHomeControl;
import com.dalretra.android.mhomectrl.MHomectrlParamater;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.interfaces.IContextListener;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.view.ReconnectDialog;

public class GhomeCommandControler extends MHomeControl implements
		IControlCommand, IContextListener {

	public static String TAG = "GhomeCommandControler";
	/**
	 * Created lazily by getInstance. This one object holds the session flags and the last UI
	 * command for all callers.
	 */
	private static GhomeCommandControler commandControler = null;
	private Context mContext = null;
	/**
	 * Set to true when a monitor-name change succeeds (IOP_MON_SET with status 0) and cleared
	 * again by onSave. It is public static so other classes can read it directly.
	 */
	public static boolean isModfiyVideoNmae = false;
	/**
	 * Holds the last status copied out of iHomeAlarmStatusArray by queryWarningstatus, so after a
	 * query it holds the final zone's value. The security query methods log it.
	 */
	private int warningstatus;
	/**
	 * Starts at 0 and is set to 1 only when a security configuration set succeeds. It is passed
	 * along with every zone status to DataMananger.setWarningstatus.
	 */
	private int warningFlag = 0;
	/**
	 * Set when the server sends the factory-password notice (IOP_SERVER_NOTY_FACPWD or code 207).
	 * While it is true, IOP_PLAYER_LOGIN results are not validated there, and the later
	 * IOP_MON_QUERY reply validates the status under the notice's code instead. onSave clears it.
	 */
	private boolean isInitPwd = false;
	/**
	 * Number of phone numbers last read by the security query methods. It is stored as a public
	 * static value.
	 */
	public static int len;
	/**
	 * The UI command number last passed to yuntaiControl, ImageControl, recordControl or
	 * tvControl, and -1 before any such call. Replies to camera, image, record, menu and channel
	 * commands report this number to ControlerError in place of the protocol command code.
	 */
	private int cmdCodes = -1;
	/**
	 * Proxy flag from the last init or initLogin call. When it is 0, the IOP_UDP_PORT reply uses
	 * port 9000; any other value makes the reply's status code the port.
	 */
	private int mUseProxy;
	/**
	 * Used as the command code when HomeCtrol_Init returns false or throws. The failure is then
	 * reported through ControlerError with status -1.
	 */
	public static final int HOMECTROL_INIT_FAIL = 567;
	public String ipInRbs;
	/**
	 * Starts at -1, and ReSetEditPwd puts it back to -1. getEditPwd reads it.
	 */
	private int mWarningEditPwd = -1;
	/**
	 * Address returned by HomeCtrol_GetAddress after a successful init. It is handed to
	 * DataMananger.setParamater together with the parameters when the monitor query answers.
	 */
	private String ipAddress;
	private ReconnectDialog mPromptDlg = null;
	public ISetDeviceHomeForCurrentUser setDeviceHomeCallback = null;
	private HttpManager manager = new HttpManager();

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private GhomeCommandControler() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GhomeCommandControler getInstance() {
		if (commandControler == null) {
			commandControler = new GhomeCommandControler();
		}
		return commandControler;
	}

	/**
	 * 
	 * @param action
	 *            定义的动作
	 * @param value
	 *            信息
	 */
	public void sendInfoBroadcast(String action, String value) {
		// The value travels as the "info" extra under the given action. mContext must already be
		// set by onInit, or the sendBroadcast call throws.
		Intent intent = new Intent();
		intent.putExtra("info", value);
		intent.setAction(action);
		mContext.sendBroadcast(intent);
		Log.i(TAG,
				"-----------------------------action1--------------------------"
						+ action);
	}

	/**
	 * 托管式,当有功能接口返回的时候,调此函数.
	 * 
	 * @param cmdCode
	 *            命令码
	 * @param statusCode
	 *            状态码
	 */
	@Override
	public void NOTIFY_CALLBACK_MHOME(int cmdCode, int statusCode) {
		// Every callback goes through all eight area handlers first. Each handler switches only on
		// its own codes, so a code that none of them knows simply falls through to the switch
		// below.
		Log.i(TAG, "cmdCode = " + cmdCode + " statusCode = " + statusCode);
		LandingProcess(cmdCode, statusCode);
		SharingProcess(cmdCode, statusCode);
		SecurityProcess(cmdCode, statusCode);
		AlarmProcess(cmdCode, statusCode);
		recordQueryProcess(cmdCode, statusCode);
		deviceDetectProcess(cmdCode, statusCode);
		stbProcess(cmdCode, statusCode);
		SMSProcess(cmdCode, statusCode);
		switch (cmdCode) {
		case IHomeCommand.IOP_VIDEO:
			Log.i(TAG, "++++++++++IOP_VIDEO++++++++++++****************"
					+ statusCode);
			break;
		case IHomeCommand.IOP_MENU:
			Log.i(TAG, "++++++++++IOP_TVCHAN++++++++++++" + statusCode);
			// IOP_MENU and IOP_TVCHAN are reported with cmdCodes, the tvControl command number,
			// rather than the protocol code. For example, after tvControl(0, 17) an error is filed
			// under 17.
			ControlerError(statusCode, cmdCodes);
			break;
		case IHomeCommand.IOP_TVCHAN:
			Log.i(TAG, "++++++++++IOP_TVCHAN++++++++++++" + statusCode);
			ControlerError(statusCode, cmdCodes);
			break;
		// These two status events go to ControlerHandler. It maps only the 652xx network statuses
		// to text and leaves every other status without a message.
		case IHomeStatus.IOP_NET_STATUS:
		case IHomeStatus.IOP_SERVER_NO_RESPOND:
			Log.i(TAG, "--------------IOP_SERVER_NO_RESPOND or IOP_NET_STATUS------------------------");
			ControlerHandler(statusCode, cmdCode);
			break;
		case IHomeCommand.IOP_DEL_RECORD:
			Log.i(TAG, "++++++++++IOP_DEL_RECORD++++++++++++"
					+ "*****************" + statusCode);
			// Deletion passes its own protocol code, because no UI command number is stored for
			// it.
			ControlerError(statusCode, IHomeCommand.IOP_DEL_RECORD);
			break;
		case IHomeCommand.IOP_RECORD_START:
			Log.i(TAG, "++++++++++IOP_RECORD_START++++++++++++"
					+ statusCode);
			ControlerError(statusCode, cmdCodes);
			break;
		case IHomeCommand.IOP_RECORD_STOP:
			Log.i(TAG, "++++++++++IOP_RECORD_STOP++++++++++++"
					+ statusCode);
			ControlerError(statusCode, cmdCodes);
			break;
		case IHomeCommand.IOP_IMAGE_SET:
			Log.i(TAG, "++++++++++IOP_IMAGE_SET++++++++++++"
					+ statusCode);
			ControlerError(statusCode, cmdCodes);
			break;
		case IHomeCommand.IOP_MON_SET:
			Log.i(TAG, "++++++++++IOP_MON_SET++++++++++++" + statusCode);
			// On success this marks the name change and at once re-queries the monitors. That
			// IOP_MON_QUERY reply goes through LandingProcess and checkInitPwd, which refreshes
			// DataMananger's parameters and sends the login broadcast again.
			if (statusCode == 0) {
				isModfiyVideoNmae = true;
				HomeCtrol_Active(IHomeCommand.IOP_MON_QUERY);
				ControlerError(statusCode, cmdCode);
			} else {
				ControlerError(statusCode, cmdCode);
			}
			break;
		case IHomeCommand.IOP_PLAYER_CAMERA:
			Log.i(TAG, "++++++++++IOP_PLAYER_CAMERA++++++++++++"
					+ statusCode);
			ControlerError(statusCode, cmdCodes);
			break;
		case IHomeCommand.IOP_VIDEO_QUERY:
			Log.i(TAG, "++++++++++IOP_VIDEO_QUERY++++++++++++*****************"
					+ statusCode);
			// Stores the channel from iCurrentVideoInfo as the video source type, whatever the
			// statusCode is.
			DataMananger.getInstance().setVideoSourceType(
					getParamater().iCurrentVideoInfo.currentChannel);
			break;
		case IHomeCommand.IOP_IR:
			Log.i(TAG, "++++++++++IOP_IR++++++++++++" + statusCode);
			break;
		case IHomeCommand.IOP_PLAYER_INFO:
			Log.i(TAG, "++++++++++IOP_PLAYER_INFO++++++++++++" + statusCode);
			break;
		case IHomeCommand.IOP_TV_CTRL_SELECT:
			Log.i(TAG, "++++++++++IOP_TV_CTRL_SELECT++++++++++++" + statusCode);
			break;
		case IHomeCommand.IOP_TV_CTRL_QUERY:
			Log.i(TAG, "++++++++++IOP_TV_CTRL_QUERY++++++++++++" + statusCode);
			break;
		case IHomeCommand.IOP_PLAYER_FREE_RIGHT:
			Log.i(TAG, "++++++++++IOP_PLAYER_FREE_RIGHT++++++++++++"
					+ statusCode);
			// On success, setFreeRight grants authority level 1; on failure, it reports the status
			// under this command code.
			setFreeRight(statusCode, cmdCode);
			break;
		case IHomeCommand.IOP_RECORDS_QUERY:
		case IHomeCommand.IOP_NEWEST_RECORD_QUERY:
			Log.i(TAG, "++++++++++IOP_NEWEST_RECORD_QUERY++++++++++++"
					+ statusCode);
			// Both record queries feed buildDeviceRecordList with their code, so it can tell which query
			// answered.
			DataMananger.getInstance().buildDeviceRecordList(cmdCode);
			break;
		case IHomeCommand.IOP_CLIENT_LOGOUT:
			Log.i(TAG, "++++++++++IOP_CLIENT_LOGOUT++++++++++++" + statusCode);
			ControlerError(statusCode, cmdCode);
			break;
		case IHomeCommand.IOP_NETERR_PROXY_ERROR:
			Log.i(TAG,
					"++++++++++IOP_NETERR_PROXY_ERROR++++++++++++" + "*****************" + statusCode);
			ControlerError(statusCode, IHomeCommand.IOP_NETERR_PROXY_ERROR);
			break;
		case IHomeCommand.IOP_WARNINGDEVICE_SET:
			Log.i(TAG, "++++++++++IOP_WARNINGDEVICE_SET++++++++++++" + statusCode);
			break;
		case IHomeCommand.IOP_FLOW_QUERY:
			Log.i(TAG, "++++++++++IOP_FLOW_QUERY++++++++++++" + statusCode);
			Log.i(TAG, "++++++++++IOP_FLOW_QUERY++++++++++++Time="
					+ getParamater().homeFlowInfo.Time);
			Log.i(TAG, "++++++++++IOP_FLOW_QUERY++++++++++++Used="
					+ getParamater().homeFlowInfo.Used);
			// The whole parameter object goes to DataMananger first. The status is reported
			// afterwards, so success produces a status-0 message as well.
			DataMananger.getInstance().setTrafficFlow(getParamater());
			ControlerError(statusCode, IHomeCommand.IOP_FLOW_QUERY);
			break;
		case IHomeCommand.IOP_STORAGE_INFO:
			Log.i(TAG, "###############　IOP_STORAGE_INFO++++++++++++"
					+ statusCode);
			Log.i(TAG, "###############　IOP_STORAGE_INFO++++++-SPTotal="
					+ getParamater().homeStorageRecord.SPTotal);
			Log.i(TAG, "###############　IOP_STORAGE_INFO++++++-SPFree="
					+ getParamater().homeStorageRecord.SPFree);
			Log.i(TAG, "###############　IOP_STORAGE_INFO++++++-RecLeftTime="
					+ getParamater().homeStorageRecord.RecLeftTime);
			// Same order as the flow query: the storage figures are stored first, then the status
			// is reported.
			DataMananger.getInstance().setDeviceStorage(getParamater());
			ControlerError(statusCode, IHomeCommand.IOP_STORAGE_INFO);
			break;
		case IHomeCommand.IOP_CLIENT_LOG_QUERY:
			Log.i(TAG, "++++++++++IOP_CLIENT_LOG_QUERY++++++++++++"
					+ statusCode);
			Log.i(TAG,
					"++++++++++IOP_CLIENT_LOG_QUERY++++++++++++ucNum="
							+ getParamater().homeClientLog.ucNum);
			// Hands over the homeClientLog record with ucNum entries and then reports the status.
			DataMananger.getInstance().setClientLog(
					getParamater().homeClientLog);
			ControlerError(statusCode, IHomeCommand.IOP_CLIENT_LOG_QUERY);
			break;
		}
	}

	/**
	 * Handles login and session notices. It runs first in the callback, so isInitPwd is already
	 * set by a factory-password notice before any later IOP_MON_QUERY in the same session is read.
	 */
	private void LandingProcess(int cmdCode, int statusCode) {
		switch (cmdCode) {
		case IHomeCommand.IOP_PLAYER_LOGIN:
			Log.i(TAG, "++++++++++IOP_PLAYER_LOGIN++++++++++++" + statusCode
					+ " " + getParamater().activeTVorCam);
			// While the factory-password notice is pending, a login reply produces no message
			// here. The IOP_MON_QUERY branch reports it instead.
			if (!isInitPwd) {
				validationLanding(statusCode, cmdCode);
			}
			break;
		case IHomeCommand.IOP_SERVER_NTFY_USERS:
			Log.v(TAG,
					"############################### LandingProcess 当前用户- ");
			Log.i(TAG, "++++++++++IOP_SERVER_NTFY_USERS 1++++++++++++"
					+ statusCode);
			// For this notice the status code carries the number of connected users, not an error.
			DataMananger.getInstance().setUserCount(statusCode);
			break;
		case IHomeCommand.IOP_SERVER_SET_RIGHT:
			Log.v(TAG,
					"############################### LandingProcess 权限设置 ");
			// For this notice the status code is the granted right level itself.
			DataMananger.getInstance().setAuthority(statusCode);
			Log.i(TAG, "------------IOP_SERVER_SET_RIGHT----------"
					+ statusCode);
			break;
		case IHomeCommand.IOP_SERVER_NOTY_FACPWD:
		// The literal 207 is treated like the factory-password notice. ControlerError also maps
		// 207 to the err207 text.
		case 207:
			Log.i(TAG,
					"++++++++++IOP_SERVER_NOTY_FACPWD++++++++++++");
			isInitPwd = true;
			break;
		case IHomeCommand.IOP_SERVER_NOTY_CLOSE:
			Log.i(TAG, "++++++++++IOP_SERVER_NOTY_CLOSE++++++++++++"
					+ statusCode);
			// Passes a fixed status 16, which ControlerError shows with the err211 text. While the
			// reconnect state reports login, that message is not stored.
			ControlerError(16, cmdCode);
			break;
		case IHomeCommand.IOP_SERVER_NTFY_CLOSE:
			Log.i(TAG, "++++++++++IOP_SERVER_NTFY_CLOSE++++++++++++"
					+ statusCode);
			ControlerHandler(statusCode, cmdCode);
			break;
		case IHomeCommand.IOP_MON_QUERY:
			Log.i(TAG, "+++++IOP_MON_QUERY+++++isInitPwd = " + isInitPwd
					+ " statusCode = " + statusCode);
			// With the flag set, checkInitPwd(false, status, IOP_SERVER_NOTY_FACPWD) first reports
			// the status through validationLanding under the notice's code. Without the flag, it
			// goes straight to the broadcast. Either way the login broadcast is sent.
			if (isInitPwd) {
				checkInitPwd(false, statusCode, IHomeCommand.IOP_SERVER_NOTY_FACPWD);
			} else {
				checkInitPwd(true, statusCode, cmdCode);
			}
			break;
		case IHomeCommand.IOP_UDP_PORT:
			Log.i(TAG, "++++++++++IOP_UDP_PORT++++++++++++" + statusCode);
			// Example: mUseProxy 0 keeps port 9000. mUseProxy 1 with statusCode 9100 gives port
			// 9100. Either way the reconnect helper is then told that the reconnect succeeded.
			int port = 9000;
			if (mUseProxy == 0) {
				port = 9000;
			} else {
				port = statusCode;
			}
			DataMananger.getInstance().setPort(port);
			DataMananger.getInstance().getReconnectHelper().reConnectOK();
			break;
		}
	}

	/**
	 * The parameters and ipAddress reach DataMananger before the login broadcast goes out, so
	 * receivers of the broadcast can read the new channel data. The broadcast is sent in both
	 * branches, even for a nonzero code.
	 */
	private void checkInitPwd(boolean skipValidation, int code, int cmdCode) {
		DataMananger.getInstance().setParamater(getParamater(),
				ipAddress);
		if (skipValidation) {
			notifyLanding(code);
		} else {
			validationLanding(code, cmdCode);
			notifyLanding(code);
		}
	}

	/**
	 * Sends the landing_success string under the action cn.abel.action.login whatever the code is.
	 */
	private void notifyLanding(int code) {
		sendInfoBroadcast("cn.abel.action.login",
				mContext.getString(R.string.landing_success));
		Log.i(TAG, "############## Send Login broadcast");
	}

	private void SharingProcess(int cmdCode, int statusCode) {
		switch (cmdCode) {
		case IHomeCommand.IOP_SHARING_USER_SET:
			Log.i(TAG, "++++++++++IOP_SHARING_USER_SET++++++++++++"
					+ statusCode);
			ControlerError(statusCode, cmdCode);
			break;
		case IHomeCommand.IOP_SHARING_USER_QUERY:
			Log.i(TAG,
					"++++++++++IOP_SHARING_USER_QUERY 共享设备查询++++++++++++"
							+ statusCode);
			// Only a failed sharing query produces a message. A successful one just copies
			// g3UserSharing into DataMananger.
			if (statusCode == 0) {
				Log.i(TAG,
						"++++++++++IOP_SHARING_USER_QUERY 共享设备查询++++++++++++"
								+ getParamater().g3UserSharing.enable + " "
								+ getParamater().g3UserSharing.name);
				DataMananger.getInstance().setSharingInfo(
						getParamater().g3UserSharing);
			} else {
				ControlerError(statusCode, cmdCode);
			}
			break;
		}
	}

	/**
	 * Arming changes run as a chain. A successful IOP_SECURITY_STAT_SET sends
	 * IOP_SECURITY_CFG_SET; a successful config set raises warningFlag and sends
	 * IOP_SECURITY_STAT_QUERY, whose reply lands in queryWarningstatus. A failure at any step
	 * stops the chain and is reported under that step's code.
	 */
	private void SecurityProcess(int cmdCode, int statusCode) {
		switch (cmdCode) {
		case IHomeCommand.IOP_SECURITY_STAT_SET:
			Log.i(TAG, "++++++++++IOP_SECURITY_STAT_SET++++++++++++"
					+ statusCode);
			if (statusCode == 0) {
				HomeCtrol_Active(IHomeCommand.IOP_SECURITY_CFG_SET);
			} else {
				ControlerError(statusCode, cmdCode);
			}
			break;
		case IHomeCommand.IOP_SECURITY_CFG_SET:
			Log.i(TAG, "++++++++++IOP_SECURITY_CFG_SET++++++++++++"
					+ statusCode);
			if (statusCode == 0) {
				warningFlag = 1;
				HomeCtrol_Active(IHomeCommand.IOP_SECURITY_STAT_QUERY);
			} else {
				ControlerError(statusCode, cmdCode);
			}
			break;
		case IHomeCommand.IOP_SECURITY_CFG_QUERY:
			Log.v(TAG,
					"############################### SecurityProcess >>>>>>>>> IOP_SECURITY_CFG_QUERY");
			Log.v(TAG,
					"############################### SecurityProcess >>>>>>>>> IOP_SECURITY_CFG_QUERY");
			// The configuration reply is read from wrInfo, and its status code is ignored.
			querySecurityinfo();
			break;
		case IHomeCommand.IOP_SECURITY_STAT_QUERY:
			Log.v(TAG,
					"############################### SecurityProcess  IOP_SECURITY_STAT_QUERY");
			Log.i(TAG, "------------IOP_SECURITY_STAT_QUERY---------statusCode="
					+ statusCode);
			// The stored zone statuses are forwarded whatever the statusCode is.
			queryWarningstatus();
			break;
		}
	}

	/**
	 * The set-top-box query reply is only logged.
	 */
	private void stbProcess(int cmdCode, int statusCode) {
		switch (cmdCode) {
		case IHomeCommand.IOP_STB_QUERY:
			Log.i(TAG, "++++++++++IOP_STB_QUERY++++++++++++" + statusCode);
			break;
		}
	}

	private void deviceDetectProcess(int cmdCode, int statusCode) {
		switch (cmdCode) {
		case IHomeCommand.IOP_DEVICE_DIAGNOSTIC:
			Log.i(TAG, "++++++++++IOP_DEVICE_DIAGNOSTIC++++++++++++"
					+ statusCode);
			// Diagnostic results in systemInfos are stored before the status is reported.
			DataMananger.getInstance().setDeviceDetect(
					getParamater().systemInfos);
			ControlerError(statusCode, cmdCode);
			break;
		}
	}

	private void recordQueryProcess(int cmdCode, int statusCode) {
		switch (cmdCode) {
		case IHomeCommand.IOP_RECORD_PLAN_SET:
			Log.i(TAG, "++++++++++IOP_RECORD_PLAN_SET++++++++++++" + statusCode);
			ControlerError(statusCode, cmdCode);
			break;
		case IHomeCommand.IOP_RECORD_PLAN_QUERY:
			Log.i(TAG, "++++++++++IOP_RECORD_PLAN_QUERY++++++++++++"
					+ statusCode);
			// The recordSettings reply is stored before the status is reported.
			DataMananger.getInstance().setRecordSetting(
					getParamater().recordSettings);
			ControlerError(statusCode, cmdCode);
			break;
		}
	}

	private void AlarmProcess(int cmdCode, int statusCode) {
		switch (cmdCode) {
		case IHomeCommand.IOP_ALERTING_RECORD_SET:
			Log.i(TAG, "++++++++++IOP_ALERTING_RECORD_SET++++++++++++"
					+ statusCode);
			ControlerError(statusCode, cmdCode);
			break;
		case IHomeCommand.IOP_ALERTING_PLAN_QUERY:
			Log.i(TAG, "++++++++++IOP_ALERTING_PLAN_QUERY++++++++++++"
					+ statusCode);
			// The alarmpalnsche reply is stored before the status is reported.
			DataMananger.getInstance().setAlarmSetting(
					getParamater().alarmpalnsche);
			ControlerError(statusCode, cmdCode);
			break;
		}
	}

	private void SMSProcess(int cmdCode, int statusCode) {
		switch (cmdCode) {
		case IHomeCommand.IOP_NOTIFY_SMS_SET:
			Log.i(TAG, "++++++++++IOP_NOTIFY_SMS_SET++++++++++++" + statusCode);
			ControlerError(statusCode, cmdCode);
			break;
		case IHomeCommand.IOP_NOTIFY_SMS_QUERY:
			Log.i(TAG, "++++++++++IOP_NOTIFY_SMS_QUERY++++++++++++"
					+ statusCode);
			Log.i(TAG,
					"++++++++++IOP_NOTIFY_SMS_QUERY++++++++++++"
							+ getParamater().homeNotifySMS.sms_flag);
			// The homeNotifySMS reply, including sms_flag, is stored before the status is
			// reported.
			DataMananger.getInstance().setSMSNotify(
					getParamater().homeNotifySMS);
			ControlerError(statusCode, cmdCode);
			break;
		}
	}

	public boolean setSMSSetting(short flag) {
		// Writes the flag into the shared parameters and then sends the command. The boolean is
		// HomeCtrol_Active's result; the device's answer arrives later as IOP_NOTIFY_SMS_SET in
		// SMSProcess.
		getParamater().homeNotifySMS.sms_flag = flag;
		return HomeCtrol_Active(IHomeCommand.IOP_NOTIFY_SMS_SET);
	}

	/**
	 * 查找布防处理
	 */
	private void queryWarningstatus() {
		// Sends each zone's status to DataMananger in array order, each paired with the current
		// warningFlag. An empty array sends nothing and leaves warningstatus unchanged.
		int count = getParamater().iHomeAlarmStatusArray.length;
		Log.i(TAG,
				"############### ------------设置设防撤防信息    setWarningstatus---------count="
						+ count);
		int i = 0;
		for (i = 0; i < count; i++) {
			warningstatus = getParamater().iHomeAlarmStatusArray[i].status;
			DataMananger.getInstance().setWarningstatus(warningstatus,
					warningFlag);
			Log.i(TAG,
					"------------IOP_SECURITY_STAT_QUERY---------warningstatus="
							+ warningstatus);
		}
	}

	/**
	 * The result always has four slots, and slots past the stored numbers stay null. Example: two
	 * stored numbers give {a, b, null, null}. A null pPhoneArray returns four nulls and skips
	 * setSecurity. pPhoneArray must hold at most four entries for the copy to fit.
	 */
	public String[] querySecurityPhone() {
		len = getParamater().wrInfo.pPhoneArray == null ? 0 : getParamater().wrInfo.pPhoneArray.length;
		Log.v(TAG, "################### querySecurityPhone  len: " + len);
		String[] strNum = new String[4];
		if (getParamater().wrInfo.pPhoneArray != null) {
			Log.i(TAG,
					"##### ---- IHomeCommand.IOP_SECURITY_CFG_QUERY--- warningstatus="
							+ warningstatus);
			System.arraycopy(getParamater().wrInfo.pPhoneArray, 0, strNum, 0,
					len);
			DataMananger.getInstance().setSecurity(strNum,
					getParamater().wrInfo.sensitivity);
		}
		return strNum;
	}

	/**
	 * Reads pPhoneArray.length directly, so pPhoneArray must be non-null before calling. Otherwise
	 * it fills, stores and returns the four-slot array like querySecurityPhone.
	 */
	public String[] querySecurityPhoneNum() {
		len = 100;
		Log.v(TAG, "###################  len: " + len);
		len = getParamater().wrInfo.pPhoneArray.length;
		Log.v(TAG,
				"################### querySecurityPhoneNum  len: " + len);
		String[] strNum = new String[4];
		if (getParamater().wrInfo.pPhoneArray != null) {
			Log.i(TAG,
					"---- IHomeCommand.IOP_SECURITY_CFG_QUERY--- warningstatus="
							+ warningstatus);
			System.arraycopy(getParamater().wrInfo.pPhoneArray, 0, strNum, 0,
					len);
			DataMananger.getInstance().setSecurity(strNum,
					getParamater().wrInfo.sensitivity);
		}
		return strNum;
	}

	/**
	 * Called for IOP_SECURITY_CFG_QUERY replies. It pushes the phone numbers and sensitivity to
	 * DataMananger the same way querySecurityPhone does, but returns nothing.
	 */
	public void querySecurityinfo() {
		len = 100;
		Log.v(TAG, "###################  querySecurityinfo   len: " + len);
		len = getParamater().wrInfo.pPhoneArray == null ? 0 : getParamater().wrInfo.pPhoneArray.length;
		Log.v(TAG, "################### querySecurityinfo  len: " + len);
		String[] strNum = new String[4];
		if (getParamater().wrInfo.pPhoneArray != null) {
			Log.i(TAG,
					"---- IHomeCommand.IOP_SECURITY_CFG_QUERY--- warningstatus="
							+ warningstatus);
			System.arraycopy(getParamater().wrInfo.pPhoneArray, 0, strNum, 0,
					len);
			DataMananger.getInstance().setSecurity(strNum,
					getParamater().wrInfo.sensitivity);
		}
	}

	private void setFreeRight(int code, int cmdCode) {
		if (code == 0) {
			DataMananger.getInstance().setAuthority(1);
		} else {
			ControlerError(code, cmdCode);
		}
	}

	/**
	 * A success still goes through ControlerError, so DataMananger receives the success text with
	 * status 0. A failure is reported by ControlerHandler's network message and, for statuses
	 * it has no message for, also by ControlerError's.
	 */
	private void validationLanding(int code, int cmdCode) {
		if (code == 0) {
			ControlerError(code, cmdCode);
		} else {
			ControlerHandler(code, cmdCode);
			if (code != IHomeStatus.IOP_NETERR_RESOLVE_FAILED && code != IHomeStatus.IOP_NETERR_CONNECT_INTERMIT && code != IHomeStatus.IOP_NETERR_TIME_OUT && code != IHomeStatus.IOP_NETERR_CONNECT_FAILED && code != IHomeStatus.IOP_NETERR_CONNECT_EOF) {
				ControlerError(code, cmdCode);
			}
		}
	}

	/**
	 * 初始化连接，不发送登录请求
	 */
	public void initLogin(final String dns, final String userNumer,
			final String domain, final String apnName, final String pwd,
			final int useProxy, final String proxyAdd, final int proxyPort,
			final int wifiState, final String phonenum) {
		// Opens the connection and registers the listener but sends no login. The host name is
		// userNumer + "." + domain, for example "1234" and "home.example" give
		// "1234.home.example", and the port is fixed at 8895. Only a successful init registers the
		// listener; a false return or an exception is reported as status -1 with
		// HOMECTROL_INIT_FAIL.
		mUseProxy = useProxy;
		Log.i(TAG, "############## init 0 dns=" + dns + ";userNumer"
				+ userNumer + ";domain=" + domain + ";apnName=" + apnName
				+ ";useProxy=" + useProxy + ";proxyAdd="
				+ proxyAdd + ";proxyPort=" + proxyPort + ";wifiState="
				+ wifiState + ";phonenum=" + phonenum);
		try {
			if (HomeCtrol_Init(dns, userNumer + "." + domain,
					(short) 8895, apnName, useProxy, proxyAdd,
					proxyPort, wifiState, phonenum)) {
				Log.i(TAG, "############## init 1");
				// Registering after a successful init means callbacks can only arrive for a live
				// connection.
				HomeCtrol_SetListener(this);
				ipAddress = HomeCtrol_GetAddress();
			} else {
				Log.i(TAG, "############### init 2");
				ControlerError(-1, HOMECTROL_INIT_FAIL);
			}
		} catch (Exception e) {
			Log.i(TAG, "############### init 2 error:" + e.getMessage());
			ControlerError(-1, HOMECTROL_INIT_FAIL);
		}
	}

	/**
	 * 初始化连接并登录，代理地址固定
	 */
	@SuppressLint({ "ParserError", "ParserError" })
	public void init(final String dns, final String userNumer,
			final String domain, final String apnName, final String pwd,
			final int useProxy, String proxyAdd, final int proxyPort,
			final int wifiState, final String phonenum) {
		// Works like initLogin, but the proxyAdd argument is replaced by a fixed address before
		// use, and the method logs in as "user" with pwd.
		mUseProxy = useProxy;
		proxyAdd = "203.0.113.69";
		Log.i(TAG, "############## init 0 dns=" + dns + ";userNumer"
				+ userNumer + ";domain=" + domain + ";apnName=" + apnName
				+ ";useProxy=" + useProxy + ";proxyAdd="
				+ proxyAdd + ";proxyPort=" + proxyPort + ";wifiState="
				+ wifiState + ";phonenum=" + phonenum);
		try {
			if (HomeCtrol_Init(dns, userNumer + "." + domain,
					(short) 8895, apnName, useProxy, proxyAdd,
					proxyPort, wifiState, phonenum)) {
				Log.i(TAG, "############## init 1");
				HomeCtrol_SetListener(this);

				// The login reply arrives later as IOP_PLAYER_LOGIN in LandingProcess.
				HomeCtrol_Login("user", pwd);

				ipAddress = HomeCtrol_GetAddress();
			} else {
				Log.i(TAG, "############### init 2");
				ControlerError(-1, HOMECTROL_INIT_FAIL);
			}
		} catch (Exception e) {
			Log.i(TAG, "############### init 2 error:" + e.getMessage());
			ControlerError(-1, HOMECTROL_INIT_FAIL);
		}
	}

	public void unInit() {
		Log.i("PPP", "---XXX-HomeCtrol_UnInit");
		HomeCtrol_UnInit();
	}

	/**
	 * Picks the text, then stores it unless the change-password case applies. Status 0 yields the
	 * success text and 16 shares the err211 text with 211. Example: status 202 while the reconnect
	 * state reports login is only logged; status 999 stores the unknow_error text.
	 */
	private void ControlerError(int statusCode, int cmdCode) {
		Log.v(TAG,
				"############### ControlerError--cmdCode = " + cmdCode
						+ " statusCode = " + statusCode);
		// Status 0 is reported as success; a failure without a case below gets the unknown-error text.
		String text = statusCode == 0 ? "操作成功" : mContext.getString(R.string.unknow_error);
		switch (statusCode) {
		case 201:
			text = mContext.getString(R.string.err201);
			break;
		case 202:
			text = mContext.getString(R.string.err202);
			break;
		case 203:
			text = mContext.getString(R.string.err203);
			break;
		case 204:
			text = mContext.getString(R.string.err204);
			break;
		case 205:
			text = mContext.getString(R.string.err205);
			break;
		case 206:
			text = mContext.getString(R.string.err206);
			break;
		case 207:
			text = mContext.getString(R.string.err207);
			break;
		case 208:
			text = mContext.getString(R.string.err208);
			break;
		case 209:
			text = mContext.getString(R.string.err209);
			break;
		case 210:
			text = mContext.getString(R.string.err210);
			break;
		case 211:
		case 16:
			text = mContext.getString(R.string.err211);
			break;
		case 212:
			text = mContext.getString(R.string.err212);
			break;
		case 213:
			text = mContext.getString(R.string.err213);
			break;
		case 220:
			text = mContext.getString(R.string.err220);
			break;
		case 221:
			text = mContext.getString(R.string.err221);
			break;
		case 222:
			text = mContext.getString(R.string.err222);
			break;
		}
		Log.i(TAG, "++++++++++ControlerError++++++++++++" + text);
		// Statuses 16 and 202 are skipped only while the reconnect state reports login. In every
		// other case the error info is stored.
		if (DataMananger.getInstance().getReconnectState().isLogin()
				&& (statusCode == 16 || statusCode == 202)) {
			// 修改密码后收到的远端返回，不设置错误信息
			Log.i("PPP", "---Change PSW Reveive ...");
		} else {
			Log.i(TAG,
					"################# ++++++++++setErrorInfo++++++++++++");
			DataMananger.getInstance().setErrorInfo(text, statusCode, cmdCode);
		}
	}

	/**
	 * Public, so other classes can report network statuses too. Statuses not listed leave infoText
	 * null, and that null is still passed to setErrorInfo with the codes. 65282 and 65287 share
	 * the err65287 text.
	 */
	public void ControlerHandler(int statusCode, int cmdCode) {
		Log.i(TAG, "--ControlerHandler--cmdCode = " + cmdCode
				+ " statusCode = " + statusCode);
		String infoText = null;
		switch (statusCode) {
		case 65283: {
			Log.i(TAG,
					"######### 连接失败，检查家庭终端是否正常工作，和输入号码是否正确");
			infoText = mContext.getString(R.string.err65283);
			break;
		}
		// 域名解析错误
		case 65282: {
			Log.i(TAG, "######### 域名解析失败");
			infoText = mContext.getString(R.string.err65287);
			break;
		}
		// 连接失败，设备未开机或者不存在
		case 65287: {
			Log.i(TAG, "######### 连接失败，设备未开机或者不存在");
			infoText = mContext.getString(R.string.err65287);
			break;
		}
		// 网络链接错误
		case 65288: {
			Log.i(TAG, "######### 网络链接错误");
			infoText = mContext.getString(R.string.err65288);
			Log.i(TAG, "######### reInit");
			break;
		}
		// 连接超时
		case 65285: {
			Log.i(TAG, "######### 连接超时,请重新登录");
			infoText = mContext.getString(R.string.player_timeout);
			Log.i(TAG, "######### reInit");
			break;
		}
		default:
			Log.i(TAG, "######### 65280 错误");
			break;
		}
		Log.i(TAG, statusCode + " ++++++++++handleMessage++++++++++++"
				+ infoText);
		Log.i(TAG, "################# ++++++++++setErrorInfo++++++++++++ 1");
		DataMananger.getInstance().setErrorInfo(infoText, statusCode, cmdCode);
	}

	public String getSPIDUrl(String pwd, String beforeUrl) {
		// The SPID comes from HomeCtrol_GetSPID with fixed id and key strings, the user name
		// "user" and the given password.
		String SPID = HomeCtrol_GetSPID("YOUR_SP_ID", "user", pwd,
				"YOUR_SP_KEY");
		// The result is beforeUrl followed by ?spid=<SPID>&mdspid=, with mdspid left empty.
		String parmsUrl = beforeUrl + "?spid=" + SPID + "&mdspid=";
		return parmsUrl;
	}

	public int getEditPwd() {
		Log.i("TEST", "mWarningEditPwd = " + mWarningEditPwd);
		return mWarningEditPwd;
	}

	public void ReSetEditPwd() {
		// -1 is the value the field starts with.
		mWarningEditPwd = -1;
	}

	/**
	 * Prepares recordReq for one day and sends nothing. Start is sHour:sMinute:00 and end is
	 * eHour:eMinute:59 on the same date. Example: 8, 30, 9, 0 gives 08:30:00 to 09:00:59. It
	 * returns false when there are no channels; recordReq has already been replaced by then, so
	 * its id and times stay unset.
	 */
	public boolean requestDeviceRecords(int mDay, int mMonth, int mYear,
			int sHour, int sMinute, int eHour, int eMinute) {
		boolean isTrue = true;

		DateTime starttime = new DateTime();
		DateTime endtime = new DateTime();

		getParamater().recordReq = new IHomeRecordReq();

		starttime.iDay = mDay;
		starttime.iMonth = mMonth;
		starttime.iYear = mYear;

		starttime.iHour = sHour;
		starttime.iMinute = sMinute;
		starttime.iSecond = 0;
		starttime.iMicroSecond = 0;

		endtime.iDay = mDay;
		endtime.iMonth = mMonth;
		endtime.iYear = mYear;
		endtime.iHour = eHour;
		endtime.iMinute = eMinute;
		endtime.iSecond = 59;
		endtime.iMicroSecond = 59;

		if (getParamater().channelInfoArray == null
				|| getParamater().channelInfoArray.length <= 0) {
			isTrue = false;
		} else {
			// The request always uses id 1.
			getParamater().recordReq.id = 1; // 地址本编号
			getParamater().recordReq.iBegineTime = starttime;
			getParamater().recordReq.iEndTime = endtime;
		}
		return isTrue;
	}

	public boolean setRecordSche(MHomectrlParamater.IHG3RecordSetting recordSche) {
		// Each field is written into the existing recordSettings before IOP_RECORD_PLAN_SET is
		// sent. The reply is handled in recordQueryProcess.
		getParamater().recordSettings.EREnable = recordSche.EREnable;
		getParamater().recordSettings.ERFlag = recordSche.ERFlag;
		getParamater().recordSettings.SPFree = recordSche.SPFree;
		getParamater().recordSettings.days = recordSche.days;
		getParamater().recordSettings.SPTotal = recordSche.SPTotal;
		getParamater().recordSettings.SRCount = recordSche.SRCount;
		getParamater().recordSettings.SRFlag = recordSche.SRFlag;
		getParamater().recordSettings.sche = recordSche.sche;
		return HomeCtrol_Active(IHomeCommand.IOP_RECORD_PLAN_SET);
	}

	public boolean setAlarmSharing(MHomectrlParamater.IHG3AlarmSche alarmSche) {
		// Copies count, smsEnable and sche, then sends IOP_ALERTING_RECORD_SET. The reply is
		// handled in AlarmProcess.
		getParamater().alarmpalnsche.count = alarmSche.count;
		getParamater().alarmpalnsche.smsEnable = alarmSche.smsEnable;
		getParamater().alarmpalnsche.sche = alarmSche.sche;
		return HomeCtrol_Active(IHomeCommand.IOP_ALERTING_RECORD_SET);
	}

	public boolean setDeviceSharing(int enable, String name, String password) {
		// Fills g3UserSharing and sends IOP_SHARING_USER_SET. SharingProcess reports the result.
		getParamater().g3UserSharing.enable = enable;
		getParamater().g3UserSharing.name = name;
		getParamater().g3UserSharing.password = password;
		return HomeCtrol_Active(IHomeCommand.IOP_SHARING_USER_SET);
	}

	/**
	 * 设置所有防区的布防撤防状态
	 * @param status 布防状态
	 * @return 没有防区或状态为负时返回false
	 */
	public boolean setDeviceAlarmStatus(int status) {
		boolean bRet = true;
		int count = getAlarmStatusArrayLength();
		if (count < 1 || status < 0) {
			bRet = false;
		} else {
			// Every zone gets the same status. Only the shared parameter array changes; no command
			// is sent here.
			for (int i = 0; i < count; i++) {
				getParamater().iHomeAlarmStatusArray[i].status = status;
			}
		}
		return bRet;
	}

	/**
	 * set alarm phone numbers, sensitivity and linkage
	 * @param phone
	 * @param sensitivity
	 * @param linkage
	 */
	public void setDeviceAlarmInfo(String[] phone, byte sensitivity,
			byte linkage) {
		// Replaces the phone array with a fresh array the size of phone and stores sensitivity and
		// linkage. Nothing is sent, and phone must not be null.
		getParamater().wrInfo.pPhoneArray = new String[phone.length];
		for (int i = 0; i < phone.length; i++) {
			getParamater().wrInfo.pPhoneArray[i] = phone[i];
			Log.i(TAG,
					"#############------------------setDeviceAlarmInfo >> phone number "
							+ i + "=" + phone[i]);
		}
		getParamater().wrInfo.sensitivity = sensitivity;
		getParamater().wrInfo.linkage = linkage;
	}

	/**
	 * set monitor name
	 */
	public boolean setDeviceName(int position, int deviceID, int deviceType,
			String name) {
		// position must be a valid index into channelInfoArray. A successful IOP_MON_SET reply
		// sets isModfiyVideoNmae and triggers a monitor re-query.
		getParamater().channelInfoArray[position].id = deviceID;
		getParamater().channelInfoArray[position].type = deviceType;
		getParamater().channelInfoArray[position].desc = name;
		return HomeCtrol_Active(IHomeCommand.IOP_MON_SET);
	}

	public boolean setPassWord(String username, String oldpwd, String newpwd) {
		// Returns HomeCtrol_SetPWD's result directly.
		return HomeCtrol_SetPWD(username, oldpwd, newpwd);
	}

	private int getAlarmStatusArrayLength() {
		// iHomeAlarmStatusArray must be non-null here.
		return getParamater().iHomeAlarmStatusArray.length;
	}

	public int getChannelLength() {
		// channelInfoArray must be non-null here.
		return getParamater().channelInfoArray.length;
	}

	/**
	 * 查询当前视频源
	 */
	public boolean videoSourceControl() {
		// The reply is handled in the IOP_VIDEO_QUERY case, which stores the current channel.
		return HomeCtrol_Active(IHomeCommand.IOP_VIDEO_QUERY);
	}

	/**
	 * 云台控制
	 * 
	 * @return boolean
	 */
	public boolean yuntaiControl(int command) {
		// cmdCodes is stored even when h281Data is null, in which case nothing is sent. Commands
		// 1–4 set a pan/tilt pair and auto mode 1. Commands 5 and 6 set request type 0x20 with
		// auto mode 2 or 3, and 7 sets request type 0x28 only. Fields a command does not touch
		// keep their earlier values.
		boolean isTrue = false;
		cmdCodes = command;
		if (getParamater().h281Data == null) {
			isTrue = false;
		} else {
			getParamater().h281Data.mseconds = 0;
			switch (command) {
			case 1:
				getParamater().h281Data.panDirection = 0x80;
				getParamater().h281Data.tiltDirection = 0x00;
				getParamater().h281Data.autoModeType = 0x01;
				break;
			case 2:
				getParamater().h281Data.panDirection = 0xc0;
				getParamater().h281Data.tiltDirection = 0x00;
				getParamater().h281Data.autoModeType = 0x01;
				break;
			case 3:
				getParamater().h281Data.panDirection = 0x00;
				getParamater().h281Data.tiltDirection = 0x30;
				getParamater().h281Data.autoModeType = 0x01;
				break;
			case 4:
				getParamater().h281Data.panDirection = 0x00;
				getParamater().h281Data.tiltDirection = 0x20;
				getParamater().h281Data.autoModeType = 0x01;
				break;
			case 5:
				getParamater().h281Data.requestType = 0x20;
				getParamater().h281Data.autoModeType = 0x02;
				break;
			case 6:
				getParamater().h281Data.requestType = 0x20;
				getParamater().h281Data.autoModeType = 0x03;
				break;
			case 7:
				getParamater().h281Data.requestType = 0x28;
				break;
			}
			// Any other command number still sends IOP_PLAYER_CAMERA, with mseconds reset to 0 and
			// the other fields unchanged.
			isTrue = HomeCtrol_Active(IHomeCommand.IOP_PLAYER_CAMERA);
		}
		return isTrue;
	}

	/**
	 * 图像控制
	 * 
	 * @return boolean
	 */
	public boolean ImageControl(int command) {
		// 8 toggles mirror, 9 toggles flip and 28 toggles both. 10 and 11 change brightness by 10
		// within 0..255. Any other command sends IOP_IMAGE_SET with the values unchanged.
		// iHomeImageParam must be non-null.
		boolean isOK = false;
		cmdCodes = command;
		switch (command) {
		case 8:
			if (getParamater().iHomeImageParam.ucMirror == 0) {
				getParamater().iHomeImageParam.ucMirror = 1;
			} else {
				getParamater().iHomeImageParam.ucMirror = 0;
			}
			break;
		case 9:
			if (getParamater().iHomeImageParam.ucFlip == 0) {
				getParamater().iHomeImageParam.ucFlip = 1;
			} else {
				getParamater().iHomeImageParam.ucFlip = 0;
			}
			break;
		case 10:
			// The byte is read as unsigned. Example: stored 250 gives temp 260, which is clamped
			// to 255 and stored as byte -1. For case 11, 5 gives -5, which is stored as 0.
			int temp = (getParamater().iHomeImageParam.ucBright & 0xFF) + 10;
			getParamater().iHomeImageParam.ucBright = (byte) (0xFF >= temp ? temp
					: 255);
			Log.i(TAG, "-----temp:" + temp);
			break;
		case 11:
			temp = (getParamater().iHomeImageParam.ucBright & 0xFF) - 10;
			getParamater().iHomeImageParam.ucBright = (byte) (temp < 0 ? 0
					: temp);
			Log.i(TAG, "-----temp:" + temp);
			break;
		case 28:// 旋转180，上下左右翻转
			if (getParamater().iHomeImageParam.ucFlip == 0) {
				getParamater().iHomeImageParam.ucFlip = 1;
			} else {
				getParamater().iHomeImageParam.ucFlip = 0;
			}
			if (getParamater().iHomeImageParam.ucMirror == 0) {
				getParamater().iHomeImageParam.ucMirror = 1;
			} else {
				getParamater().iHomeImageParam.ucMirror = 0;
			}
			break;
		}
		isOK = HomeCtrol_Active(IHomeCommand.IOP_IMAGE_SET);
		return isOK;
	}

	/**
	 * 录像控制
	 * 
	 * @return boolean
	 */
	public boolean recordControl(int command) {
		Log.i(TAG, "################### >>>> recordControl");
		// Only 15 (start) and 16 (stop) send a command; any other number returns false without
		// sending.
		cmdCodes = command;
		boolean isOK = false;

		switch (command) {

		case 15:// 开始录像
			Log.i(TAG, "################### >>>> MHomeControl_StartRecord");
			isOK = HomeCtrol_Active(IHomeCommand.IOP_RECORD_START);
			break;
		case 16:// 结束录像
			Log.i(TAG, "################### >>>> MHomeControl_StopRecord");
			isOK = HomeCtrol_Active(IHomeCommand.IOP_RECORD_STOP);
			break;
		}
		return isOK;
	}

	/**
	 * 电视遥控
	 * 
	 * @return boolean
	 */
	public boolean tvControl(int channel, int command) {
		// channel is used only by command 19. Commands 17 and 22 both send menuOp 2, and 18 and 21
		// both send menuOp 1. An unknown command or a null iHomeImageParam returns false without
		// sending.
		cmdCodes = command;
		boolean isOK = false;
		if (getParamater().iHomeImageParam == null) {
			isOK = false;
		} else {
			switch (command) {
			case 17:// 电视遥控上一节目
				Log.i(TAG, " tv previous");
				getParamater().menuOp = 2;
				isOK = HomeCtrol_Active(IHomeCommand.IOP_MENU);
				break;
			case 18:// 电视遥控下一节目
				Log.i(TAG, " tv next");
				getParamater().menuOp = 1;
				isOK = HomeCtrol_Active(IHomeCommand.IOP_MENU);
				break;
			case 19:// 电视遥控频道跳转
				Log.i(TAG, "channel = " + channel);
				getParamater().tvChannelID = channel;
				isOK = HomeCtrol_Active(IHomeCommand.IOP_TVCHAN);
				break;
			case 21:// 电视遥控上
				Log.i(TAG, "mHomeControl_TV_Up ");
				getParamater().menuOp = 1;
				isOK = HomeCtrol_Active(IHomeCommand.IOP_MENU);
				break;
			case 22:// 电视遥控下
				Log.i(TAG, "mHomeControl_TV_Down ");
				getParamater().menuOp = 2;
				isOK = HomeCtrol_Active(IHomeCommand.IOP_MENU);
				break;
			case 23:// 电视遥控左
				Log.i(TAG, "mHomeControl_TV_Left ");
				getParamater().menuOp = 3;
				isOK = HomeCtrol_Active(IHomeCommand.IOP_MENU);
				break;
			case 24:// 电视遥控右
				Log.i(TAG, "mHomeControl_TV_Right ");
				getParamater().menuOp = 4;
				isOK = HomeCtrol_Active(IHomeCommand.IOP_MENU);
				break;
			case 25:// 电视遥控确认
				Log.i(TAG, "mHomeControl_TV_Confirm ");
				getParamater().menuOp = 5;
				isOK = HomeCtrol_Active(IHomeCommand.IOP_MENU);
				break;
			case 26:// 电视遥控取消
				Log.i(TAG, "mHomeControl_TV_Cancel ");
				getParamater().menuOp = 6;
				isOK = HomeCtrol_Active(IHomeCommand.IOP_MENU);
				break;
			case 27:// 电视遥控等待
				Log.i(TAG, "mHomeControl_TV_Wait ");
				getParamater().menuOp = 7;
				isOK = HomeCtrol_Active(IHomeCommand.IOP_MENU);
				break;
			}
		}
		return isOK;
	}

	private class SaveResponseStruct {
		String result;
		String resultDesc;
	}

	@Override
	public void onInit(Context context) {
		this.mContext = context;
	}

	@Override
	public void onSave(Context context) {
		Log.i(TAG, "---------------ONSAVE---------------");
		isModfiyVideoNmae = false;
		isInitPwd = false;
	}

}
