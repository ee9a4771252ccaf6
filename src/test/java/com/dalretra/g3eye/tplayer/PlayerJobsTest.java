package com.dalretra.g3eye.tplayer;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TabHost;

import com.dalretra.android.mhomectrl.ShadowMHomeControl;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.app.GhomeCommandControler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PlayerJobsTest.RealTabHost.class, PlayerJobsTest.RealTabSpec.class,
		PlayerJobsTest.TabActivities.class })
public class PlayerJobsTest {

	/** The real TabHost (Robolectric's own only records tabs), so tabs show their content. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Starts a tab's screen as Robolectric starts screens (ActivityThread cannot launch them here). */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		private String currentId;

		@Implementation
		@SuppressWarnings("unchecked")
		protected Window startActivity(String id, Intent intent) throws Exception {
			if (currentId != null && !currentId.equals(id)) {
				started.get(currentId).pause();
			}
			ActivityController<? extends Activity> c = started.get(id);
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

		@Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : started.get(currentId).get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}
	}

	private static final String DEVICE = "13900000001";
	private static final String PASSWORD = "654321";

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		ShadowMHomeControl.setDevice(DEVICE, PASSWORD, 1);
		phone = new Phone().onWifi();
	}

	private MainActivity mainScreen() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.mConfiguration.save("phoneNumber", "13800000000");
		app.mConfiguration.commit();
		app.mLoginInfo.setUserNumer(DEVICE);
		app.mLoginInfo.setPassword(PASSWORD);
		app.mLoginInfo.setDeviceName("客厅");
		GhomeCommandControler.getInstance().init("203.0.113.10", DEVICE, "vision-net.example", "cmnet", PASSWORD,
				0, "", 0, 1, "13800000000");
		phone.settle(600, 3000);
		Intent intent = new Intent(app, MainActivity.class);
		intent.putExtra("location", "客厅");
		intent.putExtra("initPassword", false);
		phone.open(intent);
		phone.settle(1500, 5000);
		return (MainActivity) phone.current;
	}

	private ActPlayer livePlayer(MainActivity main) {
		ActPlayer player = (ActPlayer) main.getLocalActivityManager().getActivity("1");
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView);
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		phone.settle(2000, 8000);
		return player;
	}

	@Test
	public void explore() throws Exception {
		MainActivity main = mainScreen();
		ActPlayer player = livePlayer(main);
		System.out.println(phone.tree());
	}
}
