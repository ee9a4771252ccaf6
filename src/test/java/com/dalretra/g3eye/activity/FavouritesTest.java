package com.dalretra.g3eye.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.stubs.PlatformServer;

import android.content.Context;
import android.content.Intent;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private PlatformServer server;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		phone = new Phone().onWifi();
		RuntimeEnvironment.getApplication().getSharedPreferences("dalretra_config", Context.MODE_PRIVATE).edit()
				.putString("phoneNumber", "13900000001").putString("imsi", "460001234567890").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void dump(android.view.View v, String ind) {
		String id = "";
		try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (RuntimeException e) { }
		System.out.println(ind + v.getClass().getSimpleName() + " #" + id + " vis=" + v.getVisibility()
				+ (v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "")
				+ (v instanceof android.widget.ListView ? " count=" + ((android.widget.ListView) v).getCount() : ""));
		if (v instanceof android.view.ViewGroup && !(v instanceof android.widget.ListView)) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
		}
	}

	@Test
	public void explore() throws Exception {
		server.addDevice("13900000001", "13800000002", "123456", "客厅");
		server.addPublicCamera("广场", "rtsp://127.0.0.1/cam1", "116.39", "39.90");
		server.setFlux("13800000002", "20", 512);
		org.robolectric.shadows.ShadowLog.stream = System.out;
		LoginTab tab = (LoginTab) phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginTab.class));
		android.widget.TabHost th0 = (android.widget.TabHost) tab.findViewById(R.id.tabhost);
		System.out.println("after open: tab " + th0.getCurrentTab() + " content children " + th0.getTabContentView().getChildCount() + " widget " + th0.getTabWidget().getChildCount() + " cv=" + th0.getCurrentView());
		phone.settle(1000, 5000);
		android.widget.TabHost th = (android.widget.TabHost) tab.findViewById(R.id.tabhost);
		System.out.println("current tab " + th.getCurrentTab());
		dump(tab.getWindow().getDecorView(), "");
		System.out.println(server.requests);
	}
}
