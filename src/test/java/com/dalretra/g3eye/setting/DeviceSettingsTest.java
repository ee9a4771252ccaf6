/*
 * Runs the device tab (tab 3 of the main screen) and its settings screens end to end, with a local
 * platform server and a shadowed device library. Each test logs in through SplashScreen, waits for
 * the MainActivity intent and opens DeviceManagerActivity itself. From there it clicks through to
 * a settings screen, saves, and then logs in again to check that the value comes back from the
 * device or the server. Waiting works by advancing the main looper in 50 ms steps while also
 * sleeping the same time in real time, so background network and device threads can post their
 * results. Server and device state are set up fresh before each test.
 */
package com.dalretra.g3eye.setting;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.reconnect.ReconnectTip;
import com.dalretra.g3eye.view.picker.TimePickerView;
import android.content.Intent;
import android.os.Looper;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.android.mhomectrl.ShadowMHomeControl;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.activity.AlterImageSize;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.SplashScreen;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.stubs.PlatformServer;
import com.dalretra.g3eye.tplayer.Tplayer_control_parent;
import com.dalretra.g3eye.util.Tools;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

	private static final String DEVICE = "13800000001";
	private static final String PHONE = "13900000002";
	private PlatformServer server;
	private Phone phone;
	private BaseApplication app;
	/**
	 * This is the password each login uses. The password-change test replaces it so that the next
	 * login uses the new one.
	 */
	private String password = "123456";

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		// The device is registered under the number and password used by every login below.
		ShadowMHomeControl.setDevice(DEVICE, "123456", 1);
		phone = new Phone().onWifi();
		// The dialing sound is given a length of 1000 ms and no prepare delay. Robolectric's
		// shadow MediaPlayer needs this info for a data source before the app can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.dialing),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in to the device as the login form does (SplashScreen) and opens tab 3 with the intent MainActivity gives. */
	private DeviceManagerActivity deviceTab() {
		// The phone number is committed before SplashScreen starts, so the login flow reads it
		// from the saved configuration.
		app.mConfiguration.save("phoneNumber", PHONE);
		app.mConfiguration.commit();
		app.mLoginInfo.setUserNumer(DEVICE);
		app.mLoginInfo.setPassword(password);
		app.mLoginInfo.setDeviceName("家");
		phone.open(new Intent(app, SplashScreen.class).putExtra("isFromFav", false));
		// Up to 30 s are allowed for the whole login before MainActivity is started.
		Intent main = next(MainActivity.class, 30000);
		if (DataMananger.getInstance().getReconnectTip() == null) {
			// MainActivity (not opened here: its tab host needs a phone) gives the settings screens this tip
			DataMananger.getInstance().setReconnectTip(new ReconnectTip(phone.current));
		}
		// The QUERY_AUTHORIZE_DATA flag is copied from the intent MainActivity received, and
		// defaults to true if it is missing.
		return (DeviceManagerActivity) phone.open(new Intent(app, DeviceManagerActivity.class)
				.putExtra("QUERY_AUTHORIZE_DATA", main.getBooleanExtra("QUERY_AUTHORIZE_DATA", true)));
	}

	/** Runs the app until it starts a screen of the given class; returns that intent. */
	private Intent next(Class<? extends Activity> cls, long maxMs) {
		// The loop waits in real time, and each turn advances the main looper by 50 ms and then
		// sleeps 50 ms. getNextStartedActivity removes each intent it returns, so screens of other
		// classes started in the meantime are skipped and lost. If nothing matches within maxMs,
		// the helper throws AssertionError.
		long end = System.currentTimeMillis() + maxMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
			pause(50);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " started");
	}

	/**
	 * Like next, but it only lets the app run for ms of real time, and it advances the looper by
	 * the same amount.
	 */
	private void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			pause(50);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so the thread's caller can still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}

	/** Opens the advanced settings as the device tab's 高级设置 button does (after a login). */
	private DeviceAadvanceSetActivity advanced() {
		DeviceManagerActivity tab = deviceTab();
		// The half second lets the tab's device queries finish before the button is clicked.
		run(500);
		tab.findViewById(R.id.text_id).performClick();
		return (DeviceAadvanceSetActivity) phone.open(next(DeviceAadvanceSetActivity.class, 2000));
	}

	/**
	 * Clicks a row of the advanced-settings list. The tests open position 1 for transparency, 2
	 * for the alarm plan, 3 for the record plan, 4 for detection, 5 for SMS and 6 for the log.
	 */
	private void row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.fav_list_view);
		shadowOf(list).performItemClick(position);
		run(500);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void deviceTabShowsTheDeviceAndOpensItsScreens() {
		DeviceManagerActivity tab = deviceTab();
		run(1000);
		assertEquals("设备号码：" + DEVICE, text(tab, R.id.account_number_id));
		assertEquals("设备名称：家", text(tab, R.id.program_name_id));
		assertEquals("设备主人：无", text(tab, R.id.textview_home_num_value));
		assertEquals("在线人数：1", text(tab, R.id.text_view_id));
		assertEquals("已撤防", text(tab, R.id.infotext_id));
		tab.findViewById(R.id.btn_warning_lable_id).performClick();
		// The alarm button opens DeviceFluInfo. The tab is then opened again by a fresh login,
		// because the first tab is now behind that screen.
		next(DeviceFluInfo.class, 1000);
		tab = deviceTab();
		run(500);
		tab.findViewById(R.id.text_id).performClick();
		assertEquals("家", next(DeviceAadvanceSetActivity.class, 1000).getStringExtra("deviceName"));
	}

	@Test
	public void tappingThePictureEnlargesIt() {
		// the live view's device-picture capture saves it so (ActPlayer.captureImage(true, 1))
		Tools.getInstance().saveMyBitmap(DEVICE, true, Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565), 1, null);
		DeviceManagerActivity tab = deviceTab();
		run(500);
		// The picture reacts to touch events rather than to performClick, so the touch goes
		// through tap.
		tap(tab.findViewById(R.id.device_setting_icon));
		Intent big = next(AlterImageSize.class, 1000);
		assertEquals(DEVICE, big.getStringExtra(DeviceManagerActivity.TAG));
		ImageView shown = (ImageView) phone.open(big).findViewById(R.id.imageView);
		assertEquals(40, shown.getDrawable().getIntrinsicWidth());
		// The 40-pixel-wide bitmap is shown at its own size inside a view whose layout width is
		// 450.
		assertEquals(450, shown.getLayoutParams().width);
	}

	/** A finger down and up at the middle of the view. */
	private static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void alarmPlanWithWeekdayAndTimesReachesTheDevice() {
		DeviceAadvanceSetActivity adv = advanced();
		// Row 2 opens the alarm plan. Each nested panel has its own save button with the same id,
		// so clickLast picks the newest one.
		row(adv, 2);
		adv.findViewById(R.id.alarm_plan1_btn).performClick();
		adv.findViewById(R.id.checkbox_id).performClick();
		pickTime(adv, R.id.starttime_param_id, 8, 30);
		pickTime(adv, R.id.endttime_param_id, 9, 45);
		clickLast(adv, R.id.btn_set_id);
		clickLast(adv, R.id.checkbox_id_sunday);
		clickLast(adv, R.id.save_btn_id);
		// The second click saves the outer panel, which is now the topmost one showing this id.
		clickLast(adv, R.id.save_btn_id);
		adv.findViewById(R.id.set_save_btn_id).performClick();
		run(500);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		adv = advanced();
		row(adv, 2);
		String plan = text(adv, R.id.alarm_plan1_btn);
		// The plan reads back as start-end, a line break, then the weekday name. This shows that
		// the times and Sunday were stored on the device.
		assertEquals("08:30-09:45\n星期日", plan);
		assertTrue(((CheckBox) adv.findViewById(R.id.btn_set1_id)).isChecked());
	}

	private void pickTime(Activity a, int field, int hour, int minute) {
		a.findViewById(field).performClick();
		// The time field opens an AlertDialog whose wheels are set directly before it is
		// confirmed.
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePickerView wheels = (TimePickerView) picker.findViewById(R.id.timePicker);
		wheels.setCurrentHour(hour);
		wheels.setCurrentMinute(minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
	}

	/** Clicks the shown view with this id that was added last (panels stack in the same window). */
	private static void clickLast(Activity a, int id) {
		// The views are walked in pre-order, so a later match replaces an earlier one and the
		// panel added last wins. Only shown views count. If none matches, last stays null and the
		// click throws NullPointerException, failing the test.
		View last = null;
		for (View v : allViews(a.getWindow().getDecorView())) {
			if (v.getId() == id && v.isShown()) {
				last = v;
			}
		}
		last.performClick();
	}

	/**
	 * Collects the view and all its descendants depth-first. Each parent comes before its
	 * children, and children are visited in child-index order.
	 */
	private static ArrayList<View> allViews(View v) {
		ArrayList<View> out = new ArrayList<View>();
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(allViews(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void recordPlanReachesTheDeviceAndComesBack() {
		DeviceAadvanceSetActivity adv = advanced();
		row(adv, 3);
		CheckBox motion = (CheckBox) adv.findViewById(R.id.checkbox_proxy_id);
		// The record plan starts with this box unchecked, so the later checked state can only come
		// from the saved value.
		assertFalse(motion.isChecked());
		motion.performClick();
		adv.findViewById(R.id.set_save_btn_id).performClick();
		run(500);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		adv = advanced();
		row(adv, 3);
		assertTrue(((CheckBox) adv.findViewById(R.id.checkbox_proxy_id)).isChecked());
	}

	@Test
	public void deviceDetectionShowsTheDevice() {
		DeviceAadvanceSetActivity adv = advanced();
		row(adv, 4);
		// The device's address is reported as loopback, because the shadowed device runs in this
		// process.
		assertTrue(text(adv, R.id.device_ip).contains("127.0.0.1"));
		assertTrue(text(adv, R.id.device_device_id).contains(DEVICE));
	}

	@Test
	public void smsNotificationReachesTheDeviceAndComesBack() {
		DeviceAadvanceSetActivity adv = advanced();
		row(adv, 5);
		Activity sms = phone.open(next(SMSSettingActivity.class, 1000));
		sms.findViewById(R.id.alarming_sms_cb).performClick();
		sms.findViewById(R.id.save_btn_id).performClick();
		run(500);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		adv = advanced();
		row(adv, 5);
		sms = phone.open(next(SMSSettingActivity.class, 1000));
		assertTrue(((CheckBox) sms.findViewById(R.id.alarming_sms_cb)).isChecked());
		// Only the box that was clicked comes back checked, so the save did not turn on the other
		// notification.
		assertFalse(((CheckBox) sms.findViewById(R.id.device_state_cb)).isChecked());
	}

	@Test
	public void connectionLogListsTheDevicesLog() {
		DeviceAadvanceSetActivity adv = advanced();
		row(adv, 6);
		Activity log = phone.open(next(LogActivity.class, 1000));
		ListView list = (ListView) log.findViewById(R.id.log_list_view);
		assertTrue(list.getAdapter().getCount() > 0);
		// The device's log is expected to open with a login entry, produced by the login this test
		// just made.
		assertTrue(String.valueOf(list.getAdapter().getItem(0)).contains("登录"));
	}

	@Test
	public void controlPanelTransparencyIsKept() {
		DeviceAadvanceSetActivity adv = advanced();
		row(adv, 1);
		Activity t = phone.open(next(TransparentSetting.class, 1000));
		SeekBar bar = (SeekBar) t.findViewById(R.id.tplayer_alpha_progress);
		// There is no save step. Moving the bar updates the static alpha value at once.
		bar.setProgress(200);
		assertEquals(200, Tplayer_control_parent.alphaValue);
	}

	@Test
	public void securityNumbersSensitivityAndArmReachTheDevice() {
		DeviceManagerActivity tab = deviceTab();
		run(500);
		tab.findViewById(R.id.btn_safe_lable_id).performClick();
		Activity sec = phone.open(next(DeviceSecurity.class, 1000));
		run(500);
		((TextView) sec.findViewById(R.id.edit_phone1_id)).setText("13700000003");
		sec.findViewById(R.id.text_id).performClick();
		// The first entry of the sensitivity list is chosen. It reads back later as "高".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		sec.findViewById(R.id.checkbox_id).performClick();
		sec.findViewById(R.id.save_btn_id).performClick();
		// Saving returns to the main screen, and the success toast is checked after that.
		next(MainActivity.class, 3000);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		tab = deviceTab();
		run(500);
		// The checkbox was the arm switch, so after the new login the tab reports the device as
		// armed.
		assertEquals("已设防", text(tab, R.id.infotext_id));
		tab.findViewById(R.id.btn_safe_lable_id).performClick();
		sec = phone.open(next(DeviceSecurity.class, 1000));
		run(500);
		assertEquals("13700000003", text(sec, R.id.edit_phone1_id));
		assertEquals("高", text(sec, R.id.text_name_id));
		assertTrue(((CheckBox) sec.findViewById(R.id.checkbox_id)).isChecked());
	}

	@Test
	public void proxyErrorOnTheDeviceTabOffersToLogInAgain() {
		deviceTab();
		run(500);
		// the device library reports that the proxy refused the link
		GhomeCommandControler.getInstance().NOTIFY_CALLBACK_MHOME(IHomeCommand.IOP_NETERR_PROXY_ERROR, 1);
		run(500);
		// The dialog's text view must show the app's proxy-error string.
		assertEquals(app.getString(R.string.proxy_err_1), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void securityScreenOfADeviceThatRefusesTheQueryOpens() {
		DeviceManagerActivity tab = deviceTab();
		run(500);
		ShadowMHomeControl.setDevice(DEVICE, "123456", 1); // the device restarted: it answers the next query with IERR_NOPERMIT
		tab.findViewById(R.id.btn_safe_lable_id).performClick();
		Activity sec = phone.open(next(DeviceSecurity.class, 1000));
		run(1000);
		// The refused query leaves the phone field empty, and the screen still opens.
		assertEquals("", text(sec, R.id.edit_phone1_id));
	}

	@Test
	public void passwordChangesOnTheDeviceAndTheRegistry() {
		// The device is registered to the phone on the server, so a password change can be written
		// to that record.
		server.addDevice(PHONE, DEVICE, "123456", "家");
		Activity pwd = modifyPassword();
		type(pwd, "654321", "111111", "111111");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(pwd, "123456", "111111", "222222");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		type(pwd, "123456", "111111", "111111");
		next(MainActivity.class, 3000);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// A successful change updates both the device and the server's entry for this phone and
		// device.
		assertEquals("111111", server.userDevices.get(PHONE).get(DEVICE).password);

		// The next login uses the new password. Reaching ModifyPassword again shows that the
		// device accepted it.
		password = "111111";
		pwd = modifyPassword();
		assertEquals(ModifyPassword.class, pwd.getClass());
	}

	private Activity modifyPassword() {
		DeviceManagerActivity tab = deviceTab();
		run(1000);
		tab.findViewById(R.id.btn_modif_pwd_lable_id).performClick();
		Activity pwd = phone.open(next(ModifyPassword.class, 1000));
		run(300);
		return pwd;
	}

	/**
	 * Fills old, new and repeated new passwords, presses save and runs 300 ms for the result
	 * toast.
	 */
	private void type(Activity pwd, String old, String a, String b) {
		((TextView) pwd.findViewById(R.id.edit_id)).setText(old);
		((TextView) pwd.findViewById(R.id.edit2_id)).setText(a);
		((TextView) pwd.findViewById(R.id.edit3_id)).setText(b);
		pwd.findViewById(R.id.save_btn_id).performClick();
		run(300);
	}

	@Test
	public void authorisedNumbersAreSyncedToTheRegistry() {
		Activity auth = openAuthorisationOn();
		EditText number = (EditText) auth.findViewById(R.id.editText_UserPhoneNo);
		// Seven digits are rejected with the 11-digit length toast, and nothing is added.
		number.setText("1370000");
		enter(number);
		assertEquals("号码的长度应为11位!", ShadowToast.getTextOfLatestToast());
		number.setText("13700000004");
		enter(number);
		// After one valid number the adapter holds two entries, the added number plus one more
		// row, so count minus one is 1.
		assertEquals(1, ((ListView) auth.findViewById(R.id.listView_authorizationUserList)).getAdapter().getCount() - 1);
		auth.findViewById(R.id.btn_authorizationSave).performClick();
		next(MainActivity.class, 5000);
		// Saving makes the server record this phone as the device's owner, with authorisation mode
		// 1 and the new number.
		PlatformServer.Device registered = server.devices.get(DEVICE);
		assertEquals(PHONE, registered.home);
		assertEquals(1, registered.authorizeMode);
		assertTrue(registered.authorized.contains("13700000004"));

		DeviceManagerActivity tab = deviceTab();
		run(1000);
		assertEquals("设备主人：" + PHONE, text(tab, R.id.textview_home_num_value));
		assertTrue(text(tab, R.id.textView_AuthorizeUsers).contains("13700000004"));
	}

	@Test
	public void anEditedAuthorisedNumberIsSyncedToTheRegistry() {
		Activity auth = openAuthorisationOn();
		EditText number = (EditText) auth.findViewById(R.id.editText_UserPhoneNo);
		number.setText("13700000004");
		enter(number);
		run(300);
		// The added number's row has its own edit field. Replacing its text and pressing Enter
		// must rename the entry, not add a duplicate.
		EditText row = (EditText) auth.findViewById(R.id.editText_AuthorizationUserNo);
		row.setText("13700000005");
		enter(row);
		// An Enter key-up follows the key-down. The assertion checks that this second event does
		// not report the number as already listed.
		row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertFalse(ShadowToast.showedToast("列表已经包含了该号码，请重新输入..."));
		auth.findViewById(R.id.btn_authorizationSave).performClick();
		next(MainActivity.class, 5000);
		assertTrue(server.devices.get(DEVICE).authorized.contains("13700000005"));
		// The edited number replaces the old one on the server.
		assertFalse(server.devices.get(DEVICE).authorized.contains("13700000004"));
	}

	/** The authorisation screen from the device tab, with authorisation switched on. */
	private Activity openAuthorisationOn() {
		DeviceManagerActivity tab = deviceTab();
		run(1000);
		tab.findViewById(R.id.btn_authorized_id).performClick();
		Activity auth = phone.open(next(AuthorizationModeSettingActivity.class, 1000));
		// The checkbox turns authorisation on, which is needed before numbers can be added.
		auth.findViewById(R.id.checkbox_authorized_set).performClick();
		return auth;
	}

	/**
	 * Sends only the key-down of Enter, which is enough for the number fields to act.
	 */
	private static void enter(View v) {
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}
}
