package com.dalretra.g3eye;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import com.dalretra.g3eye.activity.R;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Runs the app in Robolectric as a phone would: the launcher's screen first, then each screen the app starts,
 * while the app's own threads and the main looper run.
 */
public class Phone {
	public Activity current;

	public Phone() {
		// The dialing tone that SplashScreen plays. Finished screens are not destroyed here, so the looping tone plays on;
		// a long tone keeps Robolectric's media player from doubling its loop events every second.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.dialing), new MediaInfo(3600000, 0));
	}

	/** The phone is on Wi-Fi. */
	public Phone onWifi() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("10.0.2.15"));
		shadowOf(wifi).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return this;
	}

	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@SuppressWarnings("unchecked")
	public Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			current = Robolectric.buildActivity(cls, intent).setup().get();
			return current;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app run, opening each screen it starts, until no new screen comes for quietMs (or maxMs pass). */
	public Activity settle(long quietMs, long maxMs) {
		long end = System.currentTimeMillis() + maxMs;
		long quiet = System.currentTimeMillis() + quietMs;
		while (System.currentTimeMillis() < Math.min(quiet, end)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				open(next);
				quiet = System.currentTimeMillis() + quietMs;
			} else {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		return current;
	}

	/** The shown screen's views, one a line: class, id name and text. */
	public String tree() {
		StringBuilder sb = new StringBuilder(current.getClass().getName()).append('\n');
		tree(current.getWindow().getDecorView(), "", sb);
		return sb.toString();
	}

	private void tree(View v, String indent, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		sb.append(indent).append(v.getClass().getSimpleName());
		if (v.getId() > 0) {
			try {
				sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException e) {
				sb.append(" #").append(v.getId());
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" \"").append(((TextView) v).getText()).append('"');
		}
		sb.append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				tree(g.getChildAt(i), indent + "  ", sb);
			}
		}
	}

	public void screenshot(File png) throws Exception {
		View root = current.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Phone number the helpers below bind unless told another. */
	public static final String PHONE = "13912345678";

	/** Binds phone in prefs as BindActivity saves it, starts the app on Wi-Fi and returns the login form (tab 1 of LoginTab). */
	public Activity openLoginForm(String phone) throws Exception {
		onWifi();
		android.content.SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("dalretra_config", 0).edit();
		prefs.putString("phoneNumber", phone).putString("imsi", "460001234567890").commit();
		launch();
		settleUntil("LoginTab", 60000);
		((android.widget.TabHost) current.findViewById(R.id.tabhost)).setCurrentTab(0);
		return ((android.app.ActivityGroup) current).getLocalActivityManager().getCurrentActivity();
	}

	/** Binds PHONE, types number and password into the login form, taps login and follows the screens until MainActivity shows (platform and device stand-ins must run; tab shadows below). */
	public Activity loginToMainScreen(String number, String password) throws Exception {
		Activity form = openLoginForm(PHONE);
		((TextView) form.findViewById(R.id.et_usernumber)).setText(number);
		((TextView) form.findViewById(R.id.et_passwd)).setText(password);
		form.findViewById(R.id.gm_login).performClick();
		return settleUntil("MainActivity", 60000);
	}

	/** Runs the main looper in step with real time until done holds (or maxMs pass); says whether it holds. */
	public static boolean runUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
		long end = System.currentTimeMillis() + maxMs;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return done.getAsBoolean();
	}

	/** As runUntil, failing the test when done does not hold within maxMs. */
	public static void waitFor(BooleanSupplier done, long maxMs) throws InterruptedException {
		org.junit.Assert.assertTrue("timed out", runUntil(done, maxMs));
	}

	/** Lets the app run (as settle does) until a screen of that simple class name shows, or maxMs pass. */
	public Activity settleUntil(String simpleName, long maxMs) {
		long end = System.currentTimeMillis() + maxMs;
		while (!current.getClass().getSimpleName().equals(simpleName) && System.currentTimeMillis() < end) {
			settle(300, 3000);
		}
		return current;
	}

	/** With TabActivities: the framework's TabHost (Robolectric's own only records tabs); use @Config(shadows = { Phone.RealTabHost.class, Phone.RealTabSpec.class, Phone.TabActivities.class }). */
	@org.robolectric.annotation.Implements(android.widget.TabHost.class)
	public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
	}

	/** The framework's TabSpec (see RealTabHost). */
	@org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Starts a tab's screen as Robolectric starts screens (ActivityThread cannot launch them here), pausing the one it hides. */
	@org.robolectric.annotation.Implements(android.app.LocalActivityManager.class)
	public static class TabActivities {
		private final java.util.Map<String, org.robolectric.android.controller.ActivityController<? extends Activity>> started = new java.util.HashMap<>();
		private String currentId;

		@org.robolectric.annotation.Implementation
		@SuppressWarnings("unchecked")
		protected android.view.Window startActivity(String id, Intent intent) throws Exception {
			if (currentId != null && !currentId.equals(id)) {
				started.get(currentId).pause();
			}
			org.robolectric.android.controller.ActivityController<? extends Activity> c = started.get(id);
			if (c == null) {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
				started.put(id, c);
			}
			if (!id.equals(currentId)) {
				c.resume();
			}
			currentId = id;
			return c.get().getWindow();
		}

		@org.robolectric.annotation.Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : started.get(currentId).get();
		}

		@org.robolectric.annotation.Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}
	}
}
