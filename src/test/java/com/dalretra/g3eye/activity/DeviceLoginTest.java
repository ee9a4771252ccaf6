package com.dalretra.g3eye.activity;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalretra.android.mhomectrl.ShadowMHomeControl;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.stubs.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

	private PlatformServer server;
	private Phone phone;

	@Before
	public void setUp() {
		server = PlatformServer.start();
		ShadowMHomeControl.setDevice("13800000001", "123456", 1, 0);
		phone = new Phone();
		org.robolectric.shadows.ShadowLog.stream = System.out;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void explore() throws Exception {
		phone.onWifi();
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("dalretra_config", 0).edit().putString("phoneNumber", Phone.PHONE).commit();
		phone.launch();
		phone.settleUntil("LoginTab", 60000);
		System.out.println(phone.tree());
		System.out.println(server.requests);
		android.app.LocalActivityManager lam = ((android.app.ActivityGroup) phone.current).getLocalActivityManager();
		try { System.out.println("START " + lam.startActivity("zz", new android.content.Intent(phone.current, LoginActivity.class))); } catch (Throwable t) { t.printStackTrace(System.out); }
		System.out.println("SELF " + LoginActivity.LoginSelf + " " + ((android.app.ActivityGroup) phone.current).getLocalActivityManager().getActivity("1")+" "+((android.widget.TabHost) phone.current.findViewById(R.id.tabhost)).getCurrentTab());
		android.widget.FrameLayout fl = phone.current.findViewById(android.R.id.tabcontent);
		System.out.println("children " + fl.getChildCount()+" "+(fl.getChildCount()>0?fl.getChildAt(0).getVisibility():-1));
		System.out.println(phone.tree());
		System.out.println(DataMananger.getInstance().getChannelList());
		System.out.println(server.requests);
	}
}
