package com.dalretra.g3eye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.stubs.PlatformServer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

/** The start-up jobs: the load, binding a number by SMS code, the login tabs, subscription status, client update. */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobsTest {

	private static final String IMSI = "460001234567890";

	private PlatformServer server;
	private Phone phone;
	private Application app;

	@Before
	public void setUp() {
		server = PlatformServer.start();
		phone = new Phone();
		app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(IMSI);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("dalretra_config", 0);
	}

	/** Runs the main looper in step with real time for ms. */
	private void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? text(d.getWindow().getDecorView(), R.id.text) : null;
	}

	@Test
	public void exploreBind() throws Exception {
		phone.onWifi().launch();
		Activity bind = phone.settle(3000, 60000);
		assertEquals(BindActivity.class, bind.getClass());
		((TextView) bind.findViewById(R.id.et_phonenum)).setText(Phone.PHONE);
		bind.findViewById(R.id.get_code_btn).performClick();
		System.out.println("BTN " + text(bind, R.id.get_code_btn));
		run(1500);
		System.out.println("BTN " + text(bind, R.id.get_code_btn));
		String code = server.smsCode(Phone.PHONE);
		assertNotNull(code);
		((TextView) bind.findViewById(R.id.et_code)).setText(code);
		bind.findViewById(R.id.binbtn).performClick();
		System.out.println("PREFS " + prefs().getAll());
		Activity tab = phone.settle(3000, 60000);
		System.out.println("TREE " + phone.tree());
		System.out.println("DLG " + dialogText());
		for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("SHOWN " + d + " " + d.isShowing() + " " + (d.findViewById(R.id.text) != null ? text(d.getWindow().getDecorView(), R.id.text) : ""));
		System.out.println("REQ " + server.requests + server.cdrs);
	}
}
