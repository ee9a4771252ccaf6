package com.dalretra.g3eye.setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.dalretra.android.mhomectrl.ShadowMHomeControl;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.activity.SplashScreen;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.stubs.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = { DeviceSettingsTest.RealTabHost.class, DeviceSettingsTest.RealTabSpec.class })
public class DeviceSettingsTest {

	/** The framework's TabHost, so that tab content screens start through LocalActivityManager as on a phone. */
	@org.robolectric.annotation.Implements(android.widget.TabHost.class)
	public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
	}

	@org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private static final String DEVICE = "13800000001";
	private static final String PHONE = "13900000002";
	private PlatformServer server;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		ShadowMHomeControl.setDevice(DEVICE, "123456", 1);
		phone = new Phone();
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("android.resource://com.dalretra.g3eye.activity/" + com.dalretra.g3eye.activity.R.raw.dialing), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void explore() throws Exception {
		phone.onWifi();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.mConfiguration.save("phoneNumber", PHONE);
		app.mConfiguration.commit();
		app.mLoginInfo.setUserNumer(DEVICE);
		app.mLoginInfo.setPassword("123456");
		app.mLoginInfo.setDeviceName("家");
		Intent i = new Intent(app, SplashScreen.class);
		i.putExtra("isFromFav", false);
		phone.open(i);
		phone.settle(3000, 30000);
		System.out.println(phone.tree());
		System.out.println(server.requests);
	}
}
