/*
 * Robolectric tests that log in through the app's own login form and check the main screen. They
 * check its three tab labels, which screen each tab shows, the back-key exit dialog that logs the
 * device out, and that a login with a device's new password updates the password kept in the local
 * favourites and in the platform server's registry. Each test starts a fresh PlatformServer,
 * registers the device with ShadowMHomeControl before creating a new Phone, and stops the server
 * afterwards. The class config swaps in the Phone shadows for TabHost, TabSpec and
 * LocalActivityManager so tab screens really start.
 */
package com.dalretra.g3eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalretra.android.mhomectrl.GHomeLogItem;
import com.dalretra.android.mhomectrl.ShadowMHomeControl;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.data.FavoriteConfig;
import com.dalretra.g3eye.setting.DeviceManagerActivity;
import com.dalretra.g3eye.stubs.PlatformServer;
import com.dalretra.g3eye.tplayer.ActPlayer;

/** The main screen of a logged-in device: its three tabs, the exit that logs out, the password sync. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Phone.RealTabHost.class, Phone.RealTabSpec.class, Phone.TabActivities.class })
public class MainActivityTest {

	private static final String DEVICE = "13800000001";
	private static final String PASSWORD = "123456";
	private final Application app = RuntimeEnvironment.getApplication();
	private PlatformServer server;
	private Phone phone;

	@Before
	public void setUp() {
		server = PlatformServer.start();
		// Registers the device number and password with ShadowMHomeControl; some tests register
		// again with other trailing arguments before logging in.
		ShadowMHomeControl.setDevice(DEVICE, PASSWORD, 1, 0);
		phone = new Phone();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What the device stand-in logged (logins, logouts). */
	private static List<String> deviceLog() {
		List<String> out = new ArrayList<String>();
		// Reads the private static device object and its log list from ShadowMHomeControl by
		// reflection, then keeps only each entry's text.
		List<GHomeLogItem> items = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ShadowMHomeControl.class, "device"), "log");
		for (GHomeLogItem item : items) {
			out.add(item.log);
		}
		return out;
	}

	@Test
	public void mainScreenHasThreeTabsAndItsExitLogsOut() throws Exception {
		MainActivity main = (MainActivity) phone.loginToMainScreen(DEVICE, PASSWORD);
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		List<String> labels = new ArrayList<String>();
		// Labels are read from each tab indicator's label_info view, in tab order.
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			labels.add(((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.label_info)).getText().toString());
		}
		assertEquals(List.of(app.getString(R.string.live_lable_2), app.getString(R.string.recrods_lable), app.getString(R.string.set_lable)), labels);
		// Tab 0 is shown first and runs ActPlayer.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ActPlayer);
		tabs.setCurrentTab(1);
		// the records tab is a view of RecrodsListActivity (a tab content factory)
		assertTrue(tabs.getCurrentView().findViewById(R.id.fav_list_view) instanceof ListView);
		tabs.setCurrentTab(2);
		// Tab 2 runs DeviceManagerActivity through the TabActivities shadow; settle then lets its
		// startup work and any screens it opens run before the exit.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof DeviceManagerActivity);
		phone.settle(1000, 5000);

		// Back opens a confirmation dialog. Tapping its yes button must finish the activity and
		// log out, which the device log's last entry shows by ending in "退出".
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		phone.settle(500, 3000);
		assertTrue(main.isFinishing());
		assertTrue(deviceLog().get(deviceLog().size() - 1).endsWith("退出"));
	}

	@Test
	public void mainScreenOpensOnTheLiveTabForTwoAnalogCameras() throws Exception {
		// Replaces the device registered in setUp with the 0, 0 arguments before logging in.
		ShadowMHomeControl.setDevice(DEVICE, PASSWORD, 0, 0);
		MainActivity main = (MainActivity) phone.loginToMainScreen(DEVICE, PASSWORD);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ActPlayer);
	}

	@Test
	public void mainScreenOpensOnTheLiveTabForADeviceWithNoChannel() throws Exception {
		// Registers the device with no trailing arguments.
		ShadowMHomeControl.setDevice(DEVICE, PASSWORD);
		MainActivity main = (MainActivity) phone.loginToMainScreen(DEVICE, PASSWORD);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ActPlayer);
	}

	@Test
	public void loginSyncsTheFavouriteDevicesPasswordToTheRegistry() throws Exception {
		// saved earlier with the password the device had then, on the phone and in the registry
		new FavoriteConfig(app).saveFavNumber("", "", "", "客厅", DEVICE, "000000", true);
		// The server's binding for PHONE starts with the same old password as the local favourite.
		server.addDevice(Phone.PHONE, DEVICE, "000000", "客厅");
		phone.loginToMainScreen(DEVICE, PASSWORD);
		// The sync runs after login without a fixed point of completion, so this polls for up to
		// ten seconds while letting the app run, and stops as soon as the server holds the new
		// password.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& !PASSWORD.equals(server.userDevices.get(Phone.PHONE).get(DEVICE).password);) {
			phone.settle(200, 1000);
		}
		assertEquals(PASSWORD, server.userDevices.get(Phone.PHONE).get(DEVICE).password);
		// The local favourites entry must carry the new password as well.
		assertEquals(PASSWORD, new FavoriteConfig(app).findDevicePwdByUserNumber(DEVICE));
	}
}
