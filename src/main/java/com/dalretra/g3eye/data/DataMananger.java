/*
 * Holds one process-wide store of device state that network callbacks fill in and screens read
 * back, reached through getInstance. Setters for login, security, warning, sharing and record data
 * save values and then call the registered IUpdataListener with one of the int flags below, so a
 * screen knows what changed. setParamater loads the device's channel list, and
 * buildDeviceRecordList later flattens the same parameter object into RecrodInfo entries, which
 * getDeviceRecordList returns newest first. Alarm and record schedules are kept twice: as
 * received, and as a separate deep copy for editing. onInit must supply a Context before
 * getAuthority is called, and onSave clears the authority and board-type state.
 */
package com.dalretra.g3eye.data;

import android.content.Context;
import android.util.Log;

import com.dalretra.android.mhomectrl.IHG3Sche;
import com.dalretra.android.mhomectrl.MHomectrlParamater;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.RecrodsListActivity;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IContextListener;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.app.interfaces.IUpdataFavListener;
import com.dalretra.g3eye.app.interfaces.IUpdataListener;
import com.dalretra.g3eye.app.interfaces.IUpdataOnError;
import com.dalretra.g3eye.net.PublicVideo;
import com.dalretra.g3eye.reconnect.ReconnectHelper;
import com.dalretra.g3eye.reconnect.ReconnectState;
import com.dalretra.g3eye.reconnect.ReconnectTip;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Its Context comes from onInit through IContextListener, and onSave is the reset hook.
 */
public class DataMananger implements IContextListener {

	public static String TAG = "DataMananger";
	private Context mContext;
	private static DataMananger dataMananger;
	/**
	 * The flag constants from here to DEVICE_DETECT_QUERY_FLAG are the values passed to
	 * IUpdataListener.onUpdata to tell the screen which data just changed.
	 */
	public static final int USER_COUNT = 2;
	public static final int RECORDS = 1;
	public static final int SECURITY = 3;
	public static final int WARNING = 5;
	public static final int LOGIN_WARNING = 4;
	public static final int SHARINIG_INFO_FLAG = 6;
	public static final int ALERTING_PLAN_QUERY_FLAG = 7;
	public static final int RECORD_PLAN_QUERY_FLAG = 8;
	public static final int DEVICE_DETECT_QUERY_FLAG = 9;
	public static final int DEFAULT_PORT = 9000;// 默认端口
	public static boolean isHandlerLoginUI = false;
	/**
	 * Static and shared by every caller, keyed by String; nothing in this class reads or writes
	 * it.
	 */
	public static HashMap<String, FluInfo> deviceFluxInfoMap = new HashMap<String, FluInfo>();
	private String[] phoneNumber;
	private byte sensitivity;
	private long mDeviceSizeTotal; // 磁盘总空间
	private long mDeviceSizeLeft; // 剩余空间
	private long mDeviceVideoLeftTime; // 剩余录像时间
	private ReconnectState reconnectState = new ReconnectState();
	private IUpdataListener listener;// 供需要更新的UI使用
	private IUpdataFavListener FavListener;
	private IUpdataError errotListener;// 供处理错误信息使用
	private DetailInfo detailInfo;
	private MHomectrlParamater.tagG3UserSharing g3UserSharing;
	private MHomectrlParamater.GHomeClientLog homeClientLog;
	/**
	 * Starts at 1, and setUserCount never stores 0, so this count is always at least 1 unless a
	 * negative value is passed in.
	 */
	private int userCount = 1;
	// 用户权限状态标志
	private int authority = -1;
	// 设备端口
	private long port = DEFAULT_PORT;
	/**
	 * Stays -1 until setVideoSourceType is called; volume below uses the same -1 default.
	 */
	private int videoSourceType = -1;
	// 是否是独立板卡
	private boolean oneMachine = false;
	private IUpdataOnError onErrorListener;// 供处理在执行过程中的系统错误信息
	private ReconnectHelper reconnectHelper = new ReconnectHelper();
	private int volume = -1;
	private boolean isUpdateFinish = false;
	/**
	 * A second record-list listener, used by buildDeviceRecordList when the main listener is not a
	 * RecrodsListActivity.
	 */
	private IUpdataListener recrodsListListener = null;
	private boolean isRecordQueryOK = false;// 录像查询是否返回了结果。
	private boolean isAlarmQueryOK = false;// 布防查询是否返回了结果。
	private boolean isRecordSetOK = false;// 录像设置是否成功OK。
	private boolean isAlarmSetOK = false;// 布防设置是否成功OK。
	private boolean closeMain = false;// 关闭主界面的标记位

	public void setErrorListener(IUpdataError l) {
		this.errotListener = l;
	}

	public void setOnErrorListener(IUpdataOnError l) {
		this.onErrorListener = l;
	}

	/**
	 * An empty string is dropped, but null passes the check because "".equalsIgnoreCase(null) is
	 * false, so null is forwarded to the listener.
	 */
	public void setErrorInfo(String systemErrorInfo, int ecode, int cmd) {
		if (!"".equalsIgnoreCase(systemErrorInfo) && errotListener != null) {
			// set to ui
			errotListener.onErrorInfo(systemErrorInfo, ecode, cmd);
		}
	}

	/**
	 * Unlike setErrorInfo, this forwards any message, empty or null, whenever a listener is set.
	 */
	public void setError(String systemErrorInfo) {
		Log.i(TAG, "######## ----setError");
		if (onErrorListener != null) {
			Log.i(TAG, "######## ----setError 1");
			onErrorListener.onError(systemErrorInfo);
		}
	}

	public void setListener(IUpdataListener listener) {
		this.listener = listener;
	}

	public void setFavListener(IUpdataFavListener listener) {
		this.FavListener = listener;
	}

	public void setDeviceRecordList(ArrayList<RecrodInfo> deviceRecordList) {
		this.deviceRecordList = deviceRecordList;
	}

	public void setSharingInfo(MHomectrlParamater.tagG3UserSharing g3UserSharing) {
		this.g3UserSharing = g3UserSharing;
		if (listener != null) {
			listener.onUpdata(SHARINIG_INFO_FLAG);
		}
	}

	public ReconnectState getReconnectState() {
		return reconnectState;
	}

	public ReconnectHelper getReconnectHelper() {
		return reconnectHelper;
	}

	public void setReconnectHelper(ReconnectHelper reconnectHelper) {
		this.reconnectHelper = reconnectHelper;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public boolean isUpdateFinish() {
		return isUpdateFinish;
	}

	public void setUpdateFinish(boolean isUpdateFinish) {
		this.isUpdateFinish = isUpdateFinish;
	}

	public MHomectrlParamater.tagG3UserSharing getSharingInfo() {
		return g3UserSharing;
	}

	public String[] getPhoneNumber() {
		return phoneNumber;
	}

	public byte getSensitivity() {
		return sensitivity;
	}

	private int warningstatus;

	public int getWarningstatus() {
		return warningstatus;
	}

	/**
	 * flag 0 sends LOGIN_WARNING (4) and any other flag sends WARNING (5). The status is stored
	 * even when no listener is set.
	 */
	public void setWarningstatus(int warningstatus, int flag) {
		this.warningstatus = warningstatus;
		if (listener != null) {
			Log.v(TAG, "#########################------setWarningstatus: "
					+ flag);
			if (flag == 0) {
				listener.onUpdata(LOGIN_WARNING);
			} else {
				listener.onUpdata(WARNING);
			}
		}
	}

	public void setSecurity(String[] phoneNumber, byte sensitivity) {
		this.phoneNumber = phoneNumber;
		this.sensitivity = sensitivity;
		if (listener != null) {
			listener.onUpdata(SECURITY);
		}
	}

	public void updateFavUI(final int OK) {
		if (FavListener != null) {
			FavListener.onUpdata(OK);
		}
	}

	private ArrayList<RecrodInfo> deviceRecordList = new ArrayList<RecrodInfo>();
	private ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();

	public int getVideoSourceType() {
		return videoSourceType;
	}

	public void setVideoSourceType(int videoSourceType) {
		this.videoSourceType = videoSourceType;
	}

	// 设备当前在线用户总数
	public int getUserCount() {
		return userCount;
	}

	// 设备当前在线用户数，为0时按1处理
	public void setUserCount(int userCount) {
		// A reported 0 is stored as 1: setUserCount(0) leaves userCount at 1, and setUserCount(3)
		// stores 3.
		if (userCount == 0) {
			this.userCount = 1;
		} else {
			this.userCount = userCount;
		}
		Log.i(TAG, "setUserCount listener:" + listener);
		if (listener != null) {
			listener.onUpdata(USER_COUNT);
		}
	}

	public String getAuthority() {
		// Needs mContext from onInit. Only authority 0 gives the authority string, so the default
		// -1, the value after onSave, and any other code all give not_authority.
		String data = mContext.getResources().getString(R.string.not_authority);
		if (authority == 0) {
			data = mContext.getResources().getString(R.string.authority);
		}
		return data;
	}

	public int getAuthorityInt() {
		return authority;
	}

	// 设备权限状态 0.授权用户 其他.非授权用户
	public void setAuthority(int authority) {
		// Notifies with USER_COUNT (2), the same flag setUserCount sends; there is no separate
		// authority flag.
		this.authority = authority;
		Log.i(TAG, "setUserCount listener:" + listener);
		if (listener != null) {
			listener.onUpdata(USER_COUNT);
		}
	}

	public void setPort(long port) {
		this.port = port;
	}

	public long getPort() {
		return port;
	}

	/**
	 * Returns true once getList has seen any channel with type 1. Only onSave sets it back to
	 * false.
	 */
	public boolean getDeviceType() {
		return oneMachine;
	}

	private DataMananger() {
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object, so all
	 * callers share its state.
	 */
	public static DataMananger getInstance() {
		if (dataMananger == null) {
			dataMananger = new DataMananger();
		}
		return dataMananger;
	}

	private MHomectrlParamater mParamater;
	private String ipAddress;

	/**
	 * Stores both values and rebuilds the channel list right away. buildDeviceRecordList later
	 * reads mParamater and ipAddress, so this must be called first.
	 */
	public void setParamater(MHomectrlParamater mParamater, String ipAddress) {
		this.mParamater = mParamater;
		this.ipAddress = ipAddress;
		getList(ipAddress);
	}

	public ArrayList<ChannelInfo> getChannelList() {
		return channelInfoList;
	}

	/**
	 * Returns the list as built, with no sorting. After getDeviceRecordList it shows the sorted
	 * order, because sort reorders this same list object.
	 */
	public ArrayList<RecrodInfo> getRecordList() {
		return deviceRecordList;
	}

	// 录像列表按开始时间降序排列
	public ArrayList<RecrodInfo> getDeviceRecordList() {
		// Sorts the stored list in place and returns it, so the order seen through getRecordList
		// changes too.
		return sort(deviceRecordList);
	}

	/**
	 * Does nothing when there is no parameter object or channel array, so an earlier channel list
	 * is kept. Otherwise it clears and refills the list, and every ChannelInfo gets the device IP
	 * as its URL.
	 */
	private void getList(String ipAddress) {
		if (mParamater != null && mParamater.channelInfoArray != null) {
			int channelcount = getChannelLength();
			channelInfoList.clear();
			for (int i = 0; i < channelcount; i++) {
				ChannelInfo channelInfo = new ChannelInfo();
				channelInfo.setId(mParamater.channelInfoArray[i].id);
				channelInfo.setDesc(mParamater.channelInfoArray[i].desc);
				channelInfo.setType(mParamater.channelInfoArray[i].type);
				// Type 1 marks a standalone board. One matching channel is enough to set
				// oneMachine, and this loop never sets it back to false.
				if (mParamater.channelInfoArray[i].type == 1) {
					oneMachine = true;
				}
				channelInfo.setUrl(ipAddress);
				channelInfoList.add(channelInfo);
			}
		}
	}

	/**
	 * Requires mParamater and its channelRecordArray to be non-null, because both are dereferenced
	 * directly. It makes one RecrodInfo per time segment: two channels with 3 and 2 segments give
	 * 5 entries. Each entry takes the date, desc, id and type of its channel and the start, end
	 * and size of its segment.
	 */
	public void buildDeviceRecordList(int type) {
		// If setDeviceRecordList stored null, clearing and adding are both skipped, but the
		// listener is still notified.
		if (deviceRecordList != null) {
			deviceRecordList.clear();
		}
		Log.i(GhomeCommandControler.TAG,
				"---------getList1-----------"
						+ mParamater.channelRecordArray.length);
		for (int i = 0; i < mParamater.channelRecordArray.length; i++) {
			Log.i(GhomeCommandControler.TAG,
					"---------getList12-----------"
							+ mParamater.channelRecordArray.length);
			// A channel whose recordInfoList is null adds no entries.
			if (mParamater.channelRecordArray[i].recordInfoList != null) {
				int info_count = mParamater.channelRecordArray[i].recordInfoList.length;
				Log.i("", "---record info_count=" + info_count);
				for (int j = 0; j < info_count; j++) {
					RecrodInfo recrodInfo = new RecrodInfo();
					recrodInfo.setDate(
							mParamater.channelRecordArray[i].iDate.iYear,
							mParamater.channelRecordArray[i].iDate.iMonth,
							mParamater.channelRecordArray[i].iDate.iDay);
					recrodInfo.setDesc(mParamater.channelRecordArray[i].desc);
					recrodInfo.setId(mParamater.channelRecordArray[i].iID);
					recrodInfo.setType(mParamater.channelRecordArray[i].type);
					Log.i("", "---record type="
							+ mParamater.channelRecordArray[i].type);
					recrodInfo.setIpAddress(ipAddress);
					Log.i(GhomeCommandControler.TAG,
							"---------getList1-----------"
									+ mParamater.channelRecordArray[i].desc);

					recrodInfo
							.setStartTime(
									mParamater.channelRecordArray[i].recordInfoList[j].iBegineTime.iHour,
									mParamater.channelRecordArray[i].recordInfoList[j].iBegineTime.iMinute,
									mParamater.channelRecordArray[i].recordInfoList[j].iBegineTime.iSecond);

					recrodInfo
							.setEndTime(
									mParamater.channelRecordArray[i].recordInfoList[j].iEndTime.iHour,
									mParamater.channelRecordArray[i].recordInfoList[j].iEndTime.iMinute,
									mParamater.channelRecordArray[i].recordInfoList[j].iEndTime.iSecond);
					Log.i("", "---record StartTime-iHour="
							+ mParamater.channelRecordArray[i].recordInfoList[j].iBegineTime.iHour);
					Log.i("", "---record StartTime-iMinute="
							+ mParamater.channelRecordArray[i].recordInfoList[j].iBegineTime.iMinute);
					Log.i("", "---record StartTime-iSecond="
							+ mParamater.channelRecordArray[i].recordInfoList[j].iBegineTime.iSecond);
					Log.i("", "---record EndTime-iHour="
							+ mParamater.channelRecordArray[i].recordInfoList[j].iEndTime.iHour);
					Log.i("", "---record EndTime-iMinute="
							+ mParamater.channelRecordArray[i].recordInfoList[j].iEndTime.iMinute);
					Log.i("", "---record EndTime-iSecond="
							+ mParamater.channelRecordArray[i].recordInfoList[j].iEndTime.iSecond);

					recrodInfo
							.setSize(mParamater.channelRecordArray[i].recordInfoList[j].iSize);
					Log.i("", "---record size="
							+ mParamater.channelRecordArray[i].recordInfoList[j].iSize);
					if (deviceRecordList != null) {
						deviceRecordList.add(recrodInfo);
					}
				}
			}
		}
		Log.i(TAG, "---------listener-----------");
		// Nothing is notified when listener is null, even if recrodsListListener is set. Otherwise
		// a RecrodsListActivity listener gets the flag directly; any other listener is passed
		// over, and recrodsListListener is cast to RecrodsListActivity and notified instead.
		if (listener != null) {
			if (listener instanceof RecrodsListActivity) {
				Log.i("",
						"---PPP---DataMananger---getList1---instanceof RecrodsListActivity");
				listener.onUpdata(type);
			} else {
				if (getRecrodsListListener() != null) {
					((RecrodsListActivity) getRecrodsListListener())
							.onUpdata(type);
				}
			}
		}
	}

	public IUpdataListener getRecrodsListListener() {
		return recrodsListListener;
	}

	public void setRecrodsListListener(IUpdataListener recrodsListListener) {
		this.recrodsListListener = recrodsListListener;
	}

	/**
	 * Puts records into a TreeMap keyed by start time in milliseconds, so keys are in ascending
	 * order. It then appends the groups in that order and reverses the whole list. Example: starts
	 * 09:00 and 10:30 on one day give [09:00, 10:30], reversed to [10:30, 09:00]. Records with
	 * equal starts keep one group, and the reverse flips their order.
	 */
	private ArrayList<RecrodInfo> sort(ArrayList<RecrodInfo> map) {
		try {
			TreeMap<Long, ArrayList<RecrodInfo>> tree = new TreeMap<Long, ArrayList<RecrodInfo>>();
			for (RecrodInfo recrodInfo : map) {
				// The sort date and start time must join into a string that Timestamp.valueOf
				// accepts (yyyy-mm-dd hh:mm:ss). Otherwise it throws, and the catch returns the
				// list in its old order, because clear has not run yet.
				String endTime = recrodInfo.getSortFormatDate() + " "
						+ recrodInfo.getStartTime();
				Timestamp timestamp = Timestamp.valueOf(endTime);
				Long millie = timestamp.getTime();
				ArrayList<RecrodInfo> same = tree.get(millie);
				if (same == null) {
					same = new ArrayList<RecrodInfo>();
					tree.put(millie, same);
				}
				same.add(recrodInfo);
			}
			map.clear();
			Iterator<Long> it = tree.keySet().iterator();
			while (it.hasNext()) {
				// Each key goes to a string and back to Long to look up its group, and the entry
				// is then removed from the tree through the iterator.
				String keyString = it.next().toString();
				map.addAll(tree.get(Long.parseLong(keyString)));
				it.remove();
			}
			tree.clear();
			Collections.reverse(map);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Returns 0 when no parameters or channel array are loaded, which keeps getList's loop empty.
	 */
	public int getChannelLength() {
		return (mParamater != null && mParamater.channelInfoArray != null) ? mParamater.channelInfoArray.length
				: 0;
	}

	@Override
	public void onInit(Context context) {
		mContext = context;
	}

	@Override
	public void onSave(Context context) {
		Log.i(TAG, "---------dataManager onSave-----------:" + authority);
		authority = -1;
		oneMachine = false;
	}


	// 布防
	private com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3AlarmSche alarmpalnsche;
	private com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3AlarmSche tempAlarmpalnsche;
	public  com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3AlarmSche getTempAlarmpalnsche() {
		return tempAlarmpalnsche;
	}
	public  void setTempAlarmpalnsche(MHomectrlParamater.IHG3AlarmSche tempAlarmpalnsche) {
		this.tempAlarmpalnsche = tempAlarmpalnsche;
	}
	private  MHomectrlParamater.GHomeNotifySMS notifySMS;
	
	public void setSMSNotify(MHomectrlParamater.GHomeNotifySMS mNotifySMS) {
		notifySMS = mNotifySMS;
	}

	public MHomectrlParamater.GHomeNotifySMS getNotifySMS() {
		return notifySMS;
	}

	// 设置警戒时段后查询布防返回后保存到这里。
	public void setAlarmSetting(
			com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3AlarmSche alarmpalnsche) {
		// The object received is stored as it is, and a field-by-field copy goes into
		// tempAlarmpalnsche, so changes to the copy do not reach the stored one. A null argument
		// clears alarmpalnsche but leaves the old temp copy.
		this.alarmpalnsche = alarmpalnsche;
		if (alarmpalnsche != null) {
			// IHG3AlarmSche is an inner class, so a new MHomectrlParamater is built only to act as
			// its outer instance.
			MHomectrlParamater mHomectrlParamater = new MHomectrlParamater();
			tempAlarmpalnsche = mHomectrlParamater.new IHG3AlarmSche();
			tempAlarmpalnsche.count = alarmpalnsche.count;
			tempAlarmpalnsche.smsEnable = alarmpalnsche.smsEnable;
			// When sche is null or empty, the copy's sche is not assigned here.
			if (alarmpalnsche.sche != null && alarmpalnsche.sche.length > 0) {
				int sum = 3;
				// The copy array has three slots, filled in source order. A source with fewer
				// entries leaves the rest null.
				com.dalretra.android.mhomectrl.IHG3Sche[] tempSche = new IHG3Sche[sum];
				int i = 0;
				for (com.dalretra.android.mhomectrl.IHG3Sche sche : alarmpalnsche.sche) {
					com.dalretra.android.mhomectrl.IHG3Sche tSche = new IHG3Sche();
					tSche.enable = sche.enable;
					tSche.end_hour = sche.end_hour;
					tSche.end_min = sche.end_min;
					tSche.group = sche.group;
					tSche.reserved = sche.reserved;
					tSche.start_hour = sche.start_hour;
					tSche.start_min = sche.start_min;
					// Each weekday array is copied into a new length-7 array. A shorter source
					// leaves the remaining days at 0.
					short[] twday = new short[7];
					for (int j = 0; j < sche.wday.length; j++) {
						twday[j] = sche.wday[j];
					}
					tSche.wday = twday;
					tempSche[i] = tSche;
					i++;
				}
				tempAlarmpalnsche.sche = tempSche;
			}
		}
	}

	// 获得设置后的布防计划列表。
	public com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3AlarmSche getAlarmSetting() {
		return alarmpalnsche;
	}
	
	// 录像
	private com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3RecordSetting tempRecordSche;
	

	public  com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3RecordSetting getTempRecordSche() {
		return tempRecordSche;
	}

	public  void setTempRecordSche(MHomectrlParamater.IHG3RecordSetting tempRecordSche) {
		this.tempRecordSche = tempRecordSche;
	}

	private com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3RecordSetting recordSche;

	// 设置录像计划列表后查询录像计划返回后保存到这里。
	public void setRecordSetting(
			com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3RecordSetting recordSche) {
		// Follows the same pattern as setAlarmSetting: the received object is stored, and a deep
		// copy goes into tempRecordSche. A null argument leaves the earlier copy in place.
		this.recordSche = recordSche;
		if (recordSche != null) {
			// IHG3RecordSetting is also an inner class, so a new MHomectrlParamater is built only
			// as its outer instance.
			MHomectrlParamater mHomectrlParamater = new MHomectrlParamater();
			tempRecordSche = mHomectrlParamater.new IHG3RecordSetting();
			tempRecordSche.EREnable = recordSche.EREnable;
			tempRecordSche.ERFlag = recordSche.ERFlag;
			tempRecordSche.SPFree = recordSche.SPFree;
			tempRecordSche.days = recordSche.days;
			tempRecordSche.SPTotal = recordSche.SPTotal;
			tempRecordSche.SRCount = recordSche.SRCount;
			tempRecordSche.SRCount = recordSche.SRCount;
			if (recordSche.sche != null && recordSche.sche.length > 0) {
				int sum = 3;
				// As with the alarm copy, there are three slots filled in source order, and each
				// wday is copied into a new length-7 array.
				com.dalretra.android.mhomectrl.IHG3Sche[] tempSche = new IHG3Sche[sum];
				int i = 0;
				for (com.dalretra.android.mhomectrl.IHG3Sche sche : recordSche.sche) {
					com.dalretra.android.mhomectrl.IHG3Sche tSche = new IHG3Sche();
					tSche.enable = sche.enable;
					tSche.end_hour = sche.end_hour;
					tSche.end_min = sche.end_min;
					tSche.group = sche.group;
					tSche.reserved = sche.reserved;
					tSche.start_hour = sche.start_hour;
					tSche.start_min = sche.start_min;
					short[] twday = new short[7];
					for (int j = 0; j < sche.wday.length; j++) {
						twday[j] = sche.wday[j];
					}
					tSche.wday = twday;
					tempSche[i] = tSche;
					i++;
				}
				tempRecordSche.sche = tempSche;
			}
		}
	}

	// 获得设置后的录像计划列表。
	public com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3RecordSetting getRecordSetting() {
		return recordSche;
	}

	public void setDetailInfo(DetailInfo detailInfo1) {
		this.detailInfo = detailInfo1;
	}

	public DetailInfo getDetailInfo() {
		return detailInfo;
	}

	// 用于记录设备详情界面获得的设备信息数据。
	private com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3SysInf sysInf;

	public void setDeviceDetect(
			com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3SysInf sysInf1) {
		this.sysInf = sysInf1;
	}
	public com.dalretra.android.mhomectrl.MHomectrlParamater.IHG3SysInf getDeviceDetect() {
		return sysInf;
	}
	
	/**
	 * Each of these four flags changes only through its own setter; nothing in this class sets or
	 * reads them otherwise.
	 */
	public boolean isRecordQueryOK() {
		return isRecordQueryOK;
	}

	public void setRecordQueryOK(boolean isRecordQueryOK) {
		this.isRecordQueryOK = isRecordQueryOK;
	}

	public boolean isAlarmQueryOK() {
		return isAlarmQueryOK;
	}

	public void setAlarmQueryOK(boolean isAlarmQueryOK) {
		this.isAlarmQueryOK = isAlarmQueryOK;
	}

	public boolean isRecordSetOK() {
		return isRecordSetOK;
	}

	public void setRecordSetOK(boolean isRecordSetOK) {
		this.isRecordSetOK = isRecordSetOK;
	}

	public boolean isAlarmSetOK() {
		return isAlarmSetOK;
	}

	public void setAlarmSetOK(boolean isAlarmSetOK) {
		this.isAlarmSetOK = isAlarmSetOK;
	}

	private ReconnectTip reconnectTip;

	public void setReconnectTip(ReconnectTip reconnectTip) {
		this.reconnectTip = reconnectTip;
	}

	public ReconnectTip getReconnectTip() {
		return reconnectTip;
	}

	/**
	 * Only stores the flag; isCloseMain reads it back.
	 */
	public void setColseMain(boolean b) {
		closeMain = b;
	}

	public boolean isCloseMain() {
		return closeMain;
	}
	private ArrayList<PublicVideo> videos;
	public void setPubVideo(ArrayList<PublicVideo> videos) {
		this.videos = videos;
	}

	public ArrayList<PublicVideo> getPubVideos() {
		return videos;
	}

	

	private MHomectrlParamater.GHomeFlowInfo mTrafficFlow;
	private boolean isFromPubVideo = false;

	public void setFromPubVideo(boolean isFromPubVideo) {
		this.isFromPubVideo = isFromPubVideo;
	}

	public boolean isFromPubVideo() {
		return isFromPubVideo;
	}
	
	public void setTrafficFlow(MHomectrlParamater mHomectrlParamater) {
		// Keeps a reference to the parameter object's homeFlowInfo, not a copy, so a null
		// parameter object throws here.
		this.mTrafficFlow = mHomectrlParamater.homeFlowInfo;
	}

	public MHomectrlParamater.GHomeFlowInfo getTrafficFlow() {
		return mTrafficFlow;
	}
	
	/**
	 * Copies the total, free and remaining-record-time values out of homeStorageRecord. That
	 * record must be non-null, or this throws before any field is set.
	 */
	public void setDeviceStorage(MHomectrlParamater mHomectrlParamater) {
		this.mDeviceSizeTotal = mHomectrlParamater.homeStorageRecord.SPTotal;
		this.mDeviceSizeLeft = mHomectrlParamater.homeStorageRecord.SPFree;
		this.mDeviceVideoLeftTime = mHomectrlParamater.homeStorageRecord.RecLeftTime;
	}
	
	public long getDeviceTotalSize() {
		return mDeviceSizeTotal;
	}
	
	public long getDeviceLeftSize() {
		return mDeviceSizeLeft;
	}
	
	public long getDeviceVideoLeftTime() {
		return mDeviceVideoLeftTime;
	}
	
	public void setClientLog(MHomectrlParamater.GHomeClientLog homeClientLog) {
		this.homeClientLog = homeClientLog;
	}

	public MHomectrlParamater.GHomeClientLog getHomeClientLog() {
		return homeClientLog;
	}

	/**
	 * Simple holder for a name, a password and an int enable value. Nothing in this class creates
	 * or reads it.
	 */
	class SharingInfo {
		public String name;
		public String password;
		public int enable;
	}
}
