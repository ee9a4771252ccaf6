/*
 * Stand-in for the native device library libmhomectrl and the home device behind it (test class
 * path only). Robolectric runs this shadow in place of MHomeControl's static block and its 8 native
 * methods. It is one in-process device: number, password (and factory password), channels, arm
 * state, alarm numbers and sensitivity, image settings, recordings with dates and sizes, alarm and
 * record plans, sharing, SMS flag, flow, storage and a connection log. A login and every command
 * are checked and applied here, the output fields of MHomectrlParamater are filled from this state,
 * and the answer goes to the registered listener's NOTIFY_CALLBACK_MHOME on the main looper a
 * little after the call.
 * The device comes from a test's ShadowMHomeControl.setDevice(number, password, channel types...),
 * otherwise from the system properties g3eye.device.number, g3eye.device.password,
 * g3eye.device.channels (channel types, comma separated: 0 TV input, 1 camera) and
 * g3eye.device.factoryPassword.
 */
package com.dalretra.android.mhomectrl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.android.mhomectrl.MHomeControl.IHomeStatus;
import com.dalretra.android.mhomectrl.MHomeControl.err_type;

@Implements(MHomeControl.class)
public class ShadowMHomeControl {

	private static final String TAG = "mhomectrl-device";
	// Milliseconds from a call to its answer, and between the notices after a login.
	private static final int ANSWER_DELAY = 50;
	// Login answer the app takes as "the password is still the factory one".
	private static final int FACTORY_PASSWORD = 207;
	// Wrong passwords in a row after which the device blocks the user.
	private static final int MAX_FAILURES = 5;
	private static final String USER = "user";
	private static final String ADDRESS = "127.0.0.1";
	// Media port without a proxy; with one, the proxy port carries the media.
	private static final int MEDIA_PORT = 9000;
	// Recording rate and disk of the device.
	private static final int BYTES_PER_SECOND = 32000;
	private static final long DISK_SIZE = 4L * 1024 * 1024 * 1024;
	private static final int PLAN_SLOTS = 3;
	private static final int LOG_SIZE = 20;

	private static Device device;

	@RealObject
	private MHomeControl real;

	// One client session of the library.
	private int generation;
	private boolean initialised;
	private String host;
	private String hostAddr;
	private int proxyMark;
	private int proxyPort;
	private String phone;
	private HomectrlListener listener;
	private MHomectrlParamater paramater;
	private Device dev;
	private boolean owner;
	private long loginTime;

	private static class Channel {
		int id;
		int type;
		String desc;
	}

	private static class Record {
		int channel;
		String type;
		long begin;
		long end;
		// Planned end of the running recording (0: until stopped).
		long limit;
	}

	private static class Device {
		final String number;
		String password;
		String factoryPassword;
		final List<Channel> channels = new ArrayList<Channel>();
		final long started = System.currentTimeMillis();
		int failures;
		final Set<ShadowMHomeControl> sessions = new HashSet<ShadowMHomeControl>();
		ShadowMHomeControl operator;
		long connected;
		int source;
		int tvChannel;
		byte armed;
		byte sensitivity = 2;
		String[] phones = { "", "", "", "" };
		byte bright;
		byte contrast;
		byte mirror;
		byte flip;
		final List<Record> records = new ArrayList<Record>();
		Record recording;
		short alarmSms;
		IHG3Sche[] alarmPlan = plan();
		short erFlag = 1;
		short srFlag = 1;
		short erEnable;
		int days;
		IHG3Sche[] recordPlan = plan();
		int sharing;
		String sharingName = USER;
		String sharingPassword = "";
		short smsFlag;
		final List<GHomeLogItem> log = new ArrayList<GHomeLogItem>();

		Device(String number, String password, int[] channelTypes) {
			this.number = number;
			this.password = password;
			for (int i = 0; i < channelTypes.length; i++) {
				Channel c = new Channel();
				c.id = i + 1;
				c.type = channelTypes[i];
				c.desc = (c.type == 0 ? "电视" : "摄像头") + c.id;
				channels.add(c);
			}
			source = channels.isEmpty() ? 0 : channels.get(0).type;
		}
	}

	/** A new device: its number, password and the types of its channels (0 TV input, 1 camera). */
	public static synchronized void setDevice(String number, String password, int... channelTypes) {
		device = new Device(number, password, channelTypes);
	}

	/** The device's factory password; a login with a password equal to it is answered 207. */
	public static synchronized void setFactoryPassword(String factoryPassword) {
		device().factoryPassword = factoryPassword;
	}

	/** A recording the device made by itself (e.g. type "A" on an alarm) or earlier. */
	public static synchronized void addRecord(int channelId, String type, long begin, long end) {
		Record r = new Record();
		r.channel = channelId;
		r.type = type;
		r.begin = begin;
		r.end = end;
		device().records.add(r);
	}

	private static Device device() {
		if (device == null) {
			String[] types = System.getProperty("g3eye.device.channels", "1").split(",");
			int[] channelTypes = new int[types.length];
			for (int i = 0; i < types.length; i++) {
				channelTypes[i] = Integer.parseInt(types[i].trim());
			}
			device = new Device(System.getProperty("g3eye.device.number", "12345678901"),
					System.getProperty("g3eye.device.password", "123456"), channelTypes);
			device.factoryPassword = System.getProperty("g3eye.device.factoryPassword");
		}
		return device;
	}

	@Implementation
	protected static void __staticInitializer__() {
		// The static block loads the library; the static field it also sets is the Java-side
		// version HomeCtrol_Version returns.
		ReflectionHelpers.setStaticField(MHomeControl.class, "jni_version", "02.5.01");
	}

	@Implementation
	protected boolean mhctrlInit(String rbs_ip, String host_addr, short host_port,
			String apn_name, int ProxyMark, String ProxyAddrss, int ProxyPort, int VifiMark, String phonenum) {
		synchronized (ShadowMHomeControl.class) {
			close();
			if (host_addr == null || host_addr.length() == 0) {
				return false;
			}
			int dot = host_addr.indexOf('.');
			host = dot < 0 ? host_addr : host_addr.substring(0, dot);
			hostAddr = host_addr;
			proxyMark = ProxyMark;
			proxyPort = ProxyPort;
			phone = phonenum;
			initialised = true;
			return true;
		}
	}

	@Implementation
	protected void mhctrlSetCallback(HomectrlListener Listener, MHomectrlParamater paramater) {
		this.listener = Listener;
		this.paramater = paramater;
	}

	@Implementation
	protected void mhctrlUninit() {
		synchronized (ShadowMHomeControl.class) {
			close();
		}
	}

	@Implementation
	protected boolean mhctrlLogin(String username, String passwd) {
		synchronized (ShadowMHomeControl.class) {
			if (!initialised) {
				return false;
			}
			endSession();
			generation++;
			Device d = device();
			if (!d.number.equals(host)) {
				// No such device behind the address: the link cannot be set up.
				answer(IHomeStatus.IOP_NET_STATUS, IHomeStatus.IOP_NETERR_CONNECT_FAILED, 1);
				return true;
			}
			int status;
			boolean guest = false;
			if (!USER.equals(username)) {
				status = err_type.IERR_USER;
			} else if (d.failures >= MAX_FAILURES) {
				status = err_type.IERR_USER_BLOCK;
			} else if (d.password.equals(passwd)) {
				status = passwd.equals(d.factoryPassword) ? FACTORY_PASSWORD : 0;
			} else if (d.sharing == 1 && d.sharingPassword.equals(passwd)) {
				status = 0;
				guest = true;
			} else {
				d.failures++;
				status = err_type.IERR_PASS;
			}
			log(d, status == 0 || status == FACTORY_PASSWORD ? 0 : 1, status == 0 ? "登录"
					: status == FACTORY_PASSWORD ? "登录（出厂密码）" : status == err_type.IERR_PASS ? "密码错误"
					: status == err_type.IERR_USER ? "用户不存在" : "用户被锁定");
			answer(IHomeCommand.IOP_PLAYER_LOGIN, status, 1);
			if (status != 0 && status != FACTORY_PASSWORD) {
				return true;
			}
			d.failures = 0;
			dev = d;
			owner = !guest;
			loginTime = System.currentTimeMillis();
			d.sessions.add(this);
			if (owner && d.operator == null) {
				d.operator = this;
			}
			MHomectrlParamater p = paramater != null ? paramater : real.mhomeParamater;
			answer(IHomeCommand.IOP_SERVER_SET_RIGHT, d.operator == this ? 0 : 1, 2);
			answer(IHomeCommand.IOP_SERVER_NTFY_USERS, d.sessions.size(), 3);
			p.iHomeAlarmStatusArray = alarmStatus(d);
			answer(IHomeCommand.IOP_SECURITY_STAT_QUERY, 0, 4);
			answer(IHomeCommand.IOP_UDP_PORT, proxyMark != 0 ? proxyPort : MEDIA_PORT, 5);
			p.channelInfoArray = channels(d);
			answer(IHomeCommand.IOP_MON_QUERY, 0, 6);
			return true;
		}
	}

	@Implementation
	protected boolean mhctrlSetPWD(String username, String passwd, String npasswd) {
		synchronized (ShadowMHomeControl.class) {
			if (!loggedIn() || !owner || !USER.equals(username) || !dev.password.equals(passwd)
					|| npasswd == null || npasswd.length() == 0) {
				return false;
			}
			dev.password = npasswd;
			log(dev, 0, "修改密码");
			return true;
		}
	}

	@Implementation
	protected boolean mhctrlActive(int cmd, MHomectrlParamater paramater) {
		synchronized (ShadowMHomeControl.class) {
			if (!loggedIn() || paramater == null) {
				answer(cmd, err_type.IERR_NOPERMIT, 1);
				return false;
			}
			answer(cmd, active(cmd, paramater), 1);
			return true;
		}
	}

	@Implementation
	protected String mhctrlGetAddress() {
		synchronized (ShadowMHomeControl.class) {
			return initialised && device().number.equals(host) ? ADDRESS : null;
		}
	}

	@Implementation
	protected String mhctrlGetSPID(String path, String login_name, String password, String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((path + "|" + login_name + "|"
					+ password + "|" + key).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	// Applies one command to the device and fills its output fields; returns the status.
	private int active(int cmd, MHomectrlParamater p) {
		Device d = dev;
		long now = System.currentTimeMillis();
		if (d.recording != null && d.recording.limit > 0 && now >= d.recording.limit) {
			d.recording.end = d.recording.limit;
			d.recording = null;
		}
		switch (cmd) {
		// Commands that steer or change the device need the operator right.
		case IHomeCommand.IOP_MENU:
		case IHomeCommand.IOP_TVCHAN:
		case IHomeCommand.IOP_PLAYER_CAMERA:
		case IHomeCommand.IOP_MON_SET:
		case IHomeCommand.IOP_SECURITY_CFG_SET:
		case IHomeCommand.IOP_SECURITY_STAT_SET:
		case IHomeCommand.IOP_RECORD_START:
		case IHomeCommand.IOP_RECORD_STOP:
		case IHomeCommand.IOP_IMAGE_SET:
		case IHomeCommand.IOP_DEL_RECORD:
		case IHomeCommand.IOP_SHARING_USER_SET:
		case IHomeCommand.IOP_ALERTING_RECORD_SET:
		case IHomeCommand.IOP_RECORD_PLAN_SET:
		case IHomeCommand.IOP_NOTIFY_SMS_SET:
			if (d.operator != this) {
				return err_type.IERR_NOPERMIT;
			}
		}
		switch (cmd) {
		case IHomeCommand.IOP_VIDEO:
			if (p.activeTVorCam != 0 && p.activeTVorCam != 1) {
				return err_type.IERR_INV_VAL;
			}
			d.source = p.activeTVorCam;
			return 0;
		case IHomeCommand.IOP_MENU:
		case IHomeCommand.IOP_TVCHAN:
			if (!hasType(d, 0)) {
				return err_type.IERR_INVOP;
			}
			if (cmd == IHomeCommand.IOP_MENU) {
				return p.menuOp >= 1 && p.menuOp <= 7 ? 0 : err_type.IERR_INV_VAL;
			}
			if (p.tvChannelID < 1) {
				return err_type.IERR_INV_VAL;
			}
			d.tvChannel = p.tvChannelID;
			return 0;
		case IHomeCommand.IOP_VIDEO_QUERY:
			p.iCurrentVideoInfo.currentChannel = d.source;
			p.iCurrentVideoInfo.totalVideo = d.channels.size();
			return 0;
		case IHomeCommand.IOP_PLAYER_CAMERA:
			if (!hasType(d, 1)) {
				return err_type.IERR_INVOP;
			}
			H281Data h = p.h281Data;
			return h.requestType != -1 || h.panDirection != -1 || h.tiltDirection != -1 ? 0
					: err_type.IERR_INV_VAL;
		case IHomeCommand.IOP_PLAYER_FREE_RIGHT:
			if (d.operator != this) {
				return err_type.IERR_INVOP;
			}
			d.operator = null;
			return 0;
		case IHomeCommand.IOP_MON_QUERY:
			p.channelInfoArray = channels(d);
			return 0;
		case IHomeCommand.IOP_MON_SET:
			if (p.channelInfoArray == null) {
				return err_type.IERR_INV_VAL;
			}
			for (IHomeChannelInfo info : p.channelInfoArray) {
				if (info == null || channel(d, info.id) == null || info.desc == null || info.desc.length() == 0) {
					return err_type.IERR_INV_VAL;
				}
			}
			for (IHomeChannelInfo info : p.channelInfoArray) {
				channel(d, info.id).desc = info.desc;
			}
			return 0;
		case IHomeCommand.IOP_SECURITY_CFG_QUERY:
			int receivers = 0;
			for (String number : d.phones) {
				if (number.length() > 0) {
					receivers++;
				}
			}
			p.wrInfo.linkage = d.armed;
			p.wrInfo.sensitivity = d.sensitivity;
			p.wrInfo.receiver_n = (byte) receivers;
			p.wrInfo.pPhoneArray = d.phones.clone();
			return 0;
		case IHomeCommand.IOP_SECURITY_CFG_SET:
			String[] numbers = p.wrInfo.pPhoneArray;
			if (p.wrInfo.sensitivity < 1 || p.wrInfo.sensitivity > 3 || numbers == null || numbers.length > 4) {
				return err_type.IERR_INV_VAL;
			}
			d.sensitivity = p.wrInfo.sensitivity;
			for (int i = 0; i < d.phones.length; i++) {
				d.phones[i] = i < numbers.length && numbers[i] != null ? numbers[i].trim() : "";
			}
			return 0;
		case IHomeCommand.IOP_SECURITY_STAT_QUERY:
			p.iHomeAlarmStatusArray = alarmStatus(d);
			return 0;
		case IHomeCommand.IOP_SECURITY_STAT_SET:
			if (p.wrInfo.linkage != 0 && p.wrInfo.linkage != 1) {
				return err_type.IERR_INV_VAL;
			}
			d.armed = p.wrInfo.linkage;
			return 0;
		case IHomeCommand.IOP_RECORDS_QUERY:
			if (p.recordReq == null) {
				p.channelRecordArray = new IHomeChannelRecord[0];
				return err_type.IERR_INV_VAL;
			}
			p.channelRecordArray = records(d, millis(p.recordReq.iBegineTime, 0),
					millis(p.recordReq.iEndTime, 999), now);
			return 0;
		case IHomeCommand.IOP_NEWEST_RECORD_QUERY:
			p.channelRecordArray = records(d, Long.MIN_VALUE, Long.MAX_VALUE, now);
			return 0;
		case IHomeCommand.IOP_RECORD_START:
			if (d.recording != null) {
				return err_type.QUERY_RECORDS_BUSY;
			}
			if (DISK_SIZE - used(d, now) < 60L * BYTES_PER_SECOND) {
				return err_type.QUERY_RECORDS_NOSPC;
			}
			Channel c = channel(d, p.homeRecordCtrl.id);
			for (int i = 0; c == null && i < d.channels.size(); i++) {
				if (d.channels.get(i).type == 1) {
					c = d.channels.get(i);
				}
			}
			if (c == null) {
				return err_type.IERR_INVOP;
			}
			Record r = new Record();
			r.channel = c.id;
			r.type = "M";
			r.begin = now;
			r.limit = p.homeRecordCtrl.minutes > 0 ? now + p.homeRecordCtrl.minutes * 60000L : 0;
			d.records.add(r);
			d.recording = r;
			return 0;
		case IHomeCommand.IOP_RECORD_STOP:
			if (d.recording == null) {
				return err_type.IERR_INVOP;
			}
			d.recording.end = now;
			d.recording = null;
			return 0;
		case IHomeCommand.IOP_IMAGE_SET:
			MHomectrlParamater.IHomeImageParam image = p.iHomeImageParam;
			if ((image.ucMirror != 0 && image.ucMirror != 1) || (image.ucFlip != 0 && image.ucFlip != 1)) {
				return err_type.IERR_INV_VAL;
			}
			d.bright = image.ucBright;
			d.contrast = image.ucContrast;
			d.mirror = image.ucMirror;
			d.flip = image.ucFlip;
			return 0;
		case IHomeCommand.IOP_DEL_RECORD:
			p.homeOpRespCode.errCode = delete(d, p.delRecord);
			return 0;
		case IHomeCommand.IOP_STB_QUERY:
			// The device keeps no set-top box list.
			p.stbList.count = 0;
			p.stbList.selected = 0;
			p.stbList.item = new GHomeSTB[0];
			return 0;
		case IHomeCommand.IOP_DEVICE_DIAGNOSTIC:
			long up = (now - d.started) / 1000;
			String[] values = { hostAddr, ADDRESS,
					(d.armed == 1 ? "已布防" : "已撤防") + (d.recording != null ? "，录像中" : ""),
					String.format("%d:%02d:%02d", up / 3600, up / 60 % 60, up % 60), d.number };
			short[] tags = { 20, 21, 27, 28, 31 };
			p.systemInfos.items = new GHomeSysInfoItem[tags.length];
			for (int i = 0; i < tags.length; i++) {
				GHomeSysInfoItem item = new GHomeSysInfoItem();
				item.tag = tags[i];
				item.value = values[i];
				item.len = (short) values[i].getBytes(StandardCharsets.UTF_8).length;
				p.systemInfos.items[i] = item;
			}
			p.systemInfos.count = (short) tags.length;
			return 0;
		case IHomeCommand.IOP_SHARING_USER_QUERY:
			p.g3UserSharing.enable = d.sharing;
			p.g3UserSharing.name = d.sharingName;
			p.g3UserSharing.password = d.sharingPassword;
			return 0;
		case IHomeCommand.IOP_SHARING_USER_SET:
			MHomectrlParamater.tagG3UserSharing sharing = p.g3UserSharing;
			if (sharing.enable != 0 && sharing.enable != 1) {
				return err_type.IERR_INV_VAL;
			}
			if (sharing.enable == 1) {
				// The shared password must be set and differ from the device password.
				if (sharing.password == null || sharing.password.length() == 0
						|| sharing.password.equals(d.password)) {
					return err_type.IERR_INV_VAL;
				}
				d.sharingName = sharing.name != null ? sharing.name : USER;
				d.sharingPassword = sharing.password;
			}
			d.sharing = sharing.enable;
			return 0;
		case IHomeCommand.IOP_ALERTING_PLAN_QUERY:
			p.alarmpalnsche.smsEnable = d.alarmSms;
			p.alarmpalnsche.count = (short) d.alarmPlan.length;
			p.alarmpalnsche.sche = copy(d.alarmPlan);
			return 0;
		case IHomeCommand.IOP_ALERTING_RECORD_SET:
			if (!valid(p.alarmpalnsche.sche)) {
				return err_type.IERR_INV_VAL;
			}
			d.alarmSms = p.alarmpalnsche.smsEnable;
			d.alarmPlan = merge(d.alarmPlan, p.alarmpalnsche.sche);
			return 0;
		case IHomeCommand.IOP_RECORD_PLAN_QUERY:
			MHomectrlParamater.IHG3RecordSetting settings = p.recordSettings;
			settings.ERFlag = d.erFlag;
			settings.SRFlag = d.srFlag;
			settings.SRCount = (short) d.recordPlan.length;
			settings.EREnable = d.erEnable;
			settings.days = d.days;
			settings.sche = copy(d.recordPlan);
			settings.SPTotal = DISK_SIZE;
			settings.SPFree = DISK_SIZE - used(d, now);
			return 0;
		case IHomeCommand.IOP_RECORD_PLAN_SET:
			if (!valid(p.recordSettings.sche)) {
				return err_type.IERR_INV_VAL;
			}
			d.erFlag = p.recordSettings.ERFlag;
			d.srFlag = p.recordSettings.SRFlag;
			d.erEnable = p.recordSettings.EREnable;
			d.days = p.recordSettings.days;
			d.recordPlan = merge(d.recordPlan, p.recordSettings.sche);
			return 0;
		case IHomeCommand.IOP_PLAYER_INFO:
			return 0;
		case IHomeCommand.IOP_CLIENT_LOGOUT:
			log(d, 0, "退出");
			endSession();
			return 0;
		case IHomeCommand.IOP_NOTIFY_SMS_QUERY:
			p.homeNotifySMS.sms_flag = d.smsFlag;
			return 0;
		case IHomeCommand.IOP_NOTIFY_SMS_SET:
			if (p.homeNotifySMS.sms_flag < 0 || p.homeNotifySMS.sms_flag > 15) {
				return err_type.IERR_INV_VAL;
			}
			d.smsFlag = p.homeNotifySMS.sms_flag;
			return 0;
		case IHomeCommand.IOP_FLOW_QUERY:
			// Traffic of the clients' time on line: Used in KB, Time in minutes.
			long online = d.connected;
			for (ShadowMHomeControl s : d.sessions) {
				online += now - s.loginTime;
			}
			p.homeFlowInfo.Used = online / 1000 * BYTES_PER_SECOND / 1024;
			p.homeFlowInfo.Time = online / 60000;
			return 0;
		case IHomeCommand.IOP_STORAGE_INFO:
			// Bytes, and minutes of recording the free space holds.
			p.homeStorageRecord.SPTotal = DISK_SIZE;
			p.homeStorageRecord.SPFree = DISK_SIZE - used(d, now);
			p.homeStorageRecord.RecLeftTime = p.homeStorageRecord.SPFree / BYTES_PER_SECOND / 60;
			return 0;
		case IHomeCommand.IOP_CLIENT_LOG_QUERY:
			p.homeClientLog.ucNum = (short) d.log.size();
			p.homeClientLog.charset = 0;
			p.homeClientLog.items = new GHomeLogItem[d.log.size()];
			for (int i = 0; i < d.log.size(); i++) {
				GHomeLogItem item = new GHomeLogItem();
				item.len = d.log.get(i).len;
				item.flag = d.log.get(i).flag;
				item.log = d.log.get(i).log;
				p.homeClientLog.items[i] = item;
			}
			return 0;
		default:
			return err_type.IERR_INVOP;
		}
	}

	// Posts NOTIFY_CALLBACK_MHOME(cmd, status) on the main looper, step answer delays from now;
	// answers of a session that has been closed since are dropped.
	private void answer(final int cmd, final int status, int step) {
		final int session = generation;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (ShadowMHomeControl.class) {
					if (session != generation) {
						return;
					}
				}
				Log.d(TAG, "answer " + cmd + " " + status);
				(listener != null ? listener : real).NOTIFY_CALLBACK_MHOME(cmd, status);
			}
		}, step * ANSWER_DELAY);
	}

	private boolean loggedIn() {
		return dev != null && dev == device;
	}

	private void endSession() {
		if (dev != null) {
			dev.sessions.remove(this);
			if (dev.operator == this) {
				dev.operator = null;
			}
			dev.connected += System.currentTimeMillis() - loginTime;
			dev = null;
		}
	}

	private void close() {
		endSession();
		generation++;
		initialised = false;
	}

	private void log(Device d, int flag, String what) {
		GHomeLogItem item = new GHomeLogItem();
		item.log = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " "
				+ (phone != null ? phone : "") + " " + what;
		item.len = (short) item.log.getBytes(StandardCharsets.UTF_8).length;
		item.flag = (short) flag;
		d.log.add(item);
		if (d.log.size() > LOG_SIZE) {
			d.log.remove(0);
		}
	}

	private static boolean hasType(Device d, int type) {
		for (Channel c : d.channels) {
			if (c.type == type) {
				return true;
			}
		}
		return false;
	}

	private static Channel channel(Device d, int id) {
		for (Channel c : d.channels) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	private static IHomeChannelInfo[] channels(Device d) {
		IHomeChannelInfo[] out = new IHomeChannelInfo[d.channels.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = new IHomeChannelInfo();
			out[i].id = d.channels.get(i).id;
			out[i].type = d.channels.get(i).type;
			out[i].desc = d.channels.get(i).desc;
		}
		return out;
	}

	// One alarm zone.
	private static IHomeAlarmStatus[] alarmStatus(Device d) {
		IHomeAlarmStatus zone = new IHomeAlarmStatus();
		zone.id = 1;
		zone.status = d.armed;
		return new IHomeAlarmStatus[] { zone };
	}

	private static IHG3Sche[] plan() {
		IHG3Sche[] plan = new IHG3Sche[PLAN_SLOTS];
		for (int i = 0; i < plan.length; i++) {
			plan[i] = new IHG3Sche();
			plan[i].group = (short) (i + 1);
			plan[i].wday = new short[7];
		}
		return plan;
	}

	private static IHG3Sche copy(IHG3Sche s) {
		IHG3Sche c = new IHG3Sche();
		c.group = s.group;
		c.enable = s.enable;
		c.wday = new short[7];
		for (int i = 0; s.wday != null && i < s.wday.length && i < 7; i++) {
			c.wday[i] = s.wday[i];
		}
		c.start_hour = s.start_hour;
		c.start_min = s.start_min;
		c.end_hour = s.end_hour;
		c.end_min = s.end_min;
		c.reserved = s.reserved;
		return c;
	}

	private static IHG3Sche[] copy(IHG3Sche[] plan) {
		IHG3Sche[] out = new IHG3Sche[plan.length];
		for (int i = 0; i < plan.length; i++) {
			out[i] = copy(plan[i]);
		}
		return out;
	}

	private static boolean valid(IHG3Sche[] plan) {
		if (plan == null || plan.length > PLAN_SLOTS) {
			return false;
		}
		for (IHG3Sche s : plan) {
			if (s != null && (s.start_hour < 0 || s.start_hour > 23 || s.end_hour < 0 || s.end_hour > 23
					|| s.start_min < 0 || s.start_min > 59 || s.end_min < 0 || s.end_min > 59)) {
				return false;
			}
		}
		return true;
	}

	// Slots sent replace the device's; empty slots keep theirs.
	private static IHG3Sche[] merge(IHG3Sche[] plan, IHG3Sche[] sent) {
		IHG3Sche[] out = copy(plan);
		for (int i = 0; i < sent.length; i++) {
			if (sent[i] != null) {
				out[i] = copy(sent[i]);
			}
		}
		return out;
	}

	private static long millis(DateTime t, int ms) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.iYear, t.iMonth - 1, t.iDay, t.iHour, t.iMinute, t.iSecond);
		c.set(Calendar.MILLISECOND, ms);
		return c.getTimeInMillis();
	}

	private static DateTime dateTime(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		DateTime t = new DateTime();
		t.iYear = c.get(Calendar.YEAR);
		t.iMonth = c.get(Calendar.MONTH) + 1;
		t.iDay = c.get(Calendar.DAY_OF_MONTH);
		t.iHour = c.get(Calendar.HOUR_OF_DAY);
		t.iMinute = c.get(Calendar.MINUTE);
		t.iSecond = c.get(Calendar.SECOND);
		return t;
	}

	private static long end(Device d, Record r, long now) {
		return r == d.recording ? now : r.end;
	}

	private static int size(Device d, Record r, long now) {
		return (int) Math.min(Integer.MAX_VALUE, (end(d, r, now) - r.begin) / 1000 * BYTES_PER_SECOND);
	}

	private static long used(Device d, long now) {
		long used = 0;
		for (Record r : d.records) {
			used += size(d, r, now);
		}
		return used;
	}

	// Recordings touching [from, to], newest first, one entry per channel, type and day.
	private static IHomeChannelRecord[] records(final Device d, long from, long to, long now) {
		List<Record> found = new ArrayList<Record>();
		for (Record r : d.records) {
			if (r.begin <= to && end(d, r, now) >= from) {
				found.add(r);
			}
		}
		Collections.sort(found, new Comparator<Record>() {
			@Override
			public int compare(Record a, Record b) {
				return Long.compare(b.begin, a.begin);
			}
		});
		List<IHomeChannelRecord> groups = new ArrayList<IHomeChannelRecord>();
		List<List<IHomeRecordInfo>> lists = new ArrayList<List<IHomeRecordInfo>>();
		for (Record r : found) {
			DateTime day = dateTime(r.begin);
			IHomeChannelRecord g = groups.isEmpty() ? null : groups.get(groups.size() - 1);
			if (g == null || g.iID != r.channel || !g.type.equals(r.type) || g.iDate.iYear != day.iYear
					|| g.iDate.iMonth != day.iMonth || g.iDate.iDay != day.iDay) {
				g = new IHomeChannelRecord();
				g.iID = r.channel;
				g.type = r.type;
				Channel c = channel(d, r.channel);
				g.desc = c != null ? c.desc : "";
				g.iDate.iYear = day.iYear;
				g.iDate.iMonth = day.iMonth;
				g.iDate.iDay = day.iDay;
				groups.add(g);
				lists.add(new ArrayList<IHomeRecordInfo>());
			}
			IHomeRecordInfo info = new IHomeRecordInfo();
			info.iBegineTime = day;
			info.iEndTime = dateTime(end(d, r, now));
			info.iSize = size(d, r, now);
			lists.get(lists.size() - 1).add(info);
		}
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).recordInfoList = lists.get(i).toArray(new IHomeRecordInfo[0]);
		}
		return groups.toArray(new IHomeChannelRecord[0]);
	}

	// Deletes "/<channel>/<date>/<type>/<start time>.mp4": 0 done, 1 no such recording, 2 not a
	// recording's path, 3 the recording is still running.
	private static int delete(Device d, String path) {
		String[] parts = path != null ? path.split("/") : new String[0];
		if (parts.length != 5 || !parts[4].endsWith(".mp4")) {
			return 2;
		}
		int[] date = numbers(parts[2], 4, 2, 2);
		int[] time = numbers(parts[4].substring(0, parts[4].length() - 4), 2, 2, 2);
		if (!parts[1].matches("\\d+") || date == null || date.length != 3 || time == null || time.length < 2) {
			return 2;
		}
		int id = Integer.parseInt(parts[1]);
		for (Record r : d.records) {
			DateTime t = dateTime(r.begin);
			if (r.channel == id && r.type.equals(parts[3]) && t.iYear == date[0] && t.iMonth == date[1]
					&& t.iDay == date[2] && t.iHour == time[0] && t.iMinute == time[1]
					&& (time.length < 3 || t.iSecond == time[2])) {
				if (r == d.recording) {
					return 3;
				}
				d.records.remove(r);
				return 0;
			}
		}
		return 1;
	}

	// The numbers of a date or time: split at non-digits ("2012-5-8", "9:05:00"), or one run of
	// digits cut into the given widths ("20120508", "090500").
	private static int[] numbers(String s, int... widths) {
		List<String> groups = new ArrayList<String>();
		for (String group : s.split("\\D+")) {
			if (group.length() > 0) {
				groups.add(group);
			}
		}
		if (groups.size() == 1) {
			String run = groups.remove(0);
			int at = 0;
			for (int i = 0; i < widths.length && at + widths[i] <= run.length(); i++) {
				groups.add(run.substring(at, at + widths[i]));
				at += widths[i];
			}
		}
		if (groups.isEmpty()) {
			return null;
		}
		int[] result = new int[groups.size()];
		for (int i = 0; i < result.length; i++) {
			if (groups.get(i).length() > 9) {
				return null;
			}
			result[i] = Integer.parseInt(groups.get(i));
		}
		return result;
	}
}
