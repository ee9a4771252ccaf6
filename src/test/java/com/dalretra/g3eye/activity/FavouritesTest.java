/*
 * Tests the favourites tab inside LoginTab (FavoriteActivity) and the device form (NewFavActivity)
 * against a PlatformServer started per test, whose devices, flux and public cameras are set before
 * the tab opens. The tab loads the phone's devices from the server, keeps them in the "favorites"
 * table of G3Eyes.db, and its rows and buttons start SplashScreen, RecordPlayer,
 * DeviceMapModelActivity or NewFavActivity. Tests check the started intents, toasts, the server's
 * request log and userDevices map, and that table. setUp stores the bound phone number and imsi in
 * "dalretra_config" before any screen opens. Helpers at the end handle row lookup, layout, looper
 * steps and the started-screen queue.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.data.RecrodInfo;
import com.dalretra.g3eye.map.DeviceMapModelActivity;
import com.dalretra.g3eye.stubs.GeocoderStandIn;
import com.dalretra.g3eye.stubs.PlatformServer;
import com.dalretra.g3eye.tplayer.RecordPlayer;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

/** The favourites tab of the login tabs (FavoriteActivity) and the add/edit/delete form (NewFavActivity). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * The device number used throughout; 11 digits, where the form test shows that 7 digits are
	 * refused.
	 */
	private static final String DEVICE = "13800000002";

	private PlatformServer server;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		phone = new Phone().onWifi();
		// bound as BindActivity saves it
		app().getSharedPreferences("dalretra_config", Context.MODE_PRIVATE).edit().putString("phoneNumber", Phone.PHONE)
				.putString("imsi", "460001234567890").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void favouritesTabListsRegistryDevicesWithFluxAndLogsInToOne() throws Exception {
		// Registers DEVICE for Phone.PHONE with its password and display name.
		server.addDevice(Phone.PHONE, DEVICE, "123456", "客厅");
		// The flux value shown on the row is derived from the 512 given here.
		server.setFlux(DEVICE, "20", 512);
		server.addPublicCamera("广场", "rtsp://127.0.0.1/cam1", "116.39", "39.90");

		// Waits for more than one row: the header plus at least the device.
		ListView list = openFavourites(1);

		View row = row(list, 1); // row 0 is the pull-to-refresh header
		assertEquals("客厅", text(row, R.id.fav_name));
		assertEquals(DEVICE, text(row, R.id.fav_number));
		assertEquals("50%", text(row, R.id.textView_FluxValue)); // 512 of 1024 MB left
		assertTrue(server.requests.toString().contains("FluxService/Gprs?mobile=" + DEVICE));
		// The tab keeps each listed device's password and name in the local favorites table.
		Cursor c = db().rawQuery("select password, devicename from favorites where number=?", new String[] { DEVICE });
		assertTrue(c.moveToNext());
		assertEquals("123456", c.getString(0)); // decrypted from the registry's answer
		c.close();

		// Tapping the device row starts SplashScreen flagged isFromFav and fills the application's
		// mLoginInfo with that row's number and password.
		click(list, 1);
		Intent splash = next();
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		assertTrue(splash.getBooleanExtra("isFromFav", false));
		assertEquals(DEVICE, ((BaseApplication) app()).mLoginInfo.getUserNumer());
		assertEquals("123456", ((BaseApplication) app()).mLoginInfo.getPassword());
	}

	@Test
	public void fluxPackagesEndingInACommaStillListTheDevice() throws Exception {
		server.addDevice(Phone.PHONE, DEVICE, "123456", "客厅");
		// The same flux as before, but with a trailing comma in the package list.
		server.setFlux(DEVICE, "20,", 512);
		ListView list = openFavourites(1);
		assertEquals("50%", text(row(list, 1), R.id.textView_FluxValue));
		phone.settle(500, 2000);
	}


	@Test
	public void pullingTheListDownReloadsItFromTheRegistry() throws Exception {
		server.addDevice(Phone.PHONE, DEVICE, "123456", "客厅");
		ListView list = openFavourites(1);
		// Added after the list has loaded, so it can only appear if the pull really reloads from
		// the server.
		server.addDevice(Phone.PHONE, "13800000003", "654321", "门口"); // added from another phone

		// A drag from y=10 down to y=900 in three events sharing one down time is the pull gesture
		// the list's header reacts to.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 900, 0));

		// Three rows: the header and both devices.
		Phone.waitFor(() -> list.getCount() == 3, 15000);
		// Laid out again so the new rows exist as children for row() to find.
		layout(list.getRootView());
		assertEquals("门口", text(row(list, 1), R.id.fav_name)); // newest first
		assertEquals("客厅", text(row(list, 2), R.id.fav_name));
	}

	@Test
	public void publicCameraRowShowsItsPictureAndPlaysInRecordPlayer() throws Exception {
		server.addPublicCamera("广场", "rtsp://127.0.0.1/cam1", "116.39", "39.90");
		// With no devices, this waits for any row beyond the header.
		ListView list = openFavourites(0);

		// With no devices, row 1 is the section title and the camera follows at row 2.
		assertEquals("公共视频", text(row(list, 1), R.id.sep_title));
		View camera = row(list, 2);
		assertEquals("广场", text(camera, R.id.pubname));
		assertTrue(((ImageView) camera.findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);
		// The camera's picture is fetched from the server.
		assertTrue(server.requests.toString().contains("/client/pic/0.png"));

		click(list, 2);
		Intent play = next();
		assertEquals(RecordPlayer.class.getName(), play.getComponent().getClassName());
		RecrodInfo info = play.getParcelableExtra("recrodInfo");
		assertEquals("rtsp://127.0.0.1/cam1", info.getPubURL());
		assertEquals("PUBLICVIDEO", info.getPubChannelType());
	}

	@Test
	public void mapButtonShowsPublicCamerasWhoseBubbleOpensThePlayer() throws Exception {
		server.addDevice(Phone.PHONE, DEVICE, "123456", "客厅");
		server.addPublicCamera("广场", "rtsp://127.0.0.1/cam1", "116.39", "39.90");
		// Waits for more than three rows, so that the camera rows are loaded along with the
		// device.
		ListView list = openFavourites(3);

		list.getRootView().findViewById(R.id.map_fav_btn).performClick();
		Intent intent = next();
		assertEquals(DeviceMapModelActivity.class.getName(), intent.getComponent().getClassName());
		// Built directly with Robolectric from the started intent rather than opened through
		// Phone.
		DeviceMapModelActivity map = Robolectric.buildActivity(DeviceMapModelActivity.class, intent).setup().get();
		MapView view = (MapView) map.findViewById(R.id.map_view);
		// The MapView needs a size before its projection can turn coordinates into pixels.
		layout(view);
		// GeoPoint takes microdegrees: 39.90 × 1e6 = 39900000 and 116.39 × 1e6 = 116390000, the
		// camera's lat and lng (addPublicCamera takes lng first).
		Point at = view.getProjection().toPixels(new GeoPoint(39900000, 116390000), null);
		long t = SystemClock.uptimeMillis();
		// A tap 5 px above the projected point, made of a down and an up event 50 ms apart.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));

		View bubble = map.findViewById(R.id.publocmap_bubblebtn);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("广场", text(bubble, R.id.publocmap_bubbleTitle));
		bubble.performClick();
		Intent play = next();
		assertEquals(RecordPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("rtsp://127.0.0.1/cam1", ((RecrodInfo) play.getParcelableExtra("recrodInfo")).getPubURL());
	}

	@Test
	@Config(shadows = GeocoderStandIn.class)
	public void mapButtonShowsAPlacedDeviceWhoseBubbleLogsInToIt() throws Exception {
		server.addDevice(Phone.PHONE, DEVICE, "123456", "客厅");
		// the place picked on the device form, kept as NewFavActivity keeps it
		app().getSharedPreferences("dalretra_config", Context.MODE_PRIVATE).edit().putString(DEVICE, "北京市东城区")
				.putString(DEVICE + "lat", "39.91").putString(DEVICE + "lng", "116.40").commit();
		ListView list = openFavourites(1);

		list.getRootView().findViewById(R.id.map_fav_btn).performClick();
		// The controller is kept so that search intents can be delivered to the same screen later.
		ActivityController<DeviceMapModelActivity> ctl = Robolectric.buildActivity(DeviceMapModelActivity.class, next()).setup();
		DeviceMapModelActivity map = ctl.get();
		MapView view = (MapView) map.findViewById(R.id.map_view);
		layout(view);
		// 39.91 and 116.40 in microdegrees, from the lat and lng preferences saved above.
		Point at = view.getProjection().toPixels(new GeoPoint(39910000, 116400000), null);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));

		View bubble = map.findViewById(R.id.devilocmap_bubblebtn);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("客厅", text(bubble, R.id.devilocmap_bubbleTitle));
		assertEquals("北京市东城区", text(bubble, R.id.devilocmap_bubbleText));
		bubble.performClick();
		Intent splash = next();
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		assertEquals(DEVICE, ((BaseApplication) app()).mLoginInfo.getUserNumer());

		// a searched place gets its own pin beside the device's, and the next search's pin replaces it
		for (int search = 1; search <= 2; search++) {
			// Delivers a search as the system would, then waits for the progress dialog to close;
			// both rounds must end with two pins, so the second search's pin replaces the first.
			ctl.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "中关村"));
			Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000);
			assertEquals(2, ((ItemizedOverlay) view.getOverlays().get(0)).size());
		}
	}

	@Test
	public void addButtonSavesANewDeviceLocallyAndInTheRegistry() throws Exception {
		server.addDevice(Phone.PHONE, DEVICE, "123456", "客厅");
		ListView list = openFavourites(1);
		// Tapping add opens NewFavActivity titled new_devices.
		NewFavActivity form = openForm(list, R.id.add_fav_btn);
		assertEquals(app().getString(R.string.new_devices), text(form.getWindow().getDecorView(), R.id.title_label));

		type(form, "13800000003", "654321", "门口");
		form.findViewById(R.id.fav_save).performClick();
		Phone.waitFor(() -> form.isFinishing(), 15000);

		assertTrue(server.requests.toString().contains("methodAciont=updateDevices4Mobile"));
		// The add request carries the number, password and URL-encoded name separated by commas,
		// followed by operType=add.
		assertTrue(server.requests.toString().contains(",13800000003,654321,%E9%97%A8%E5%8F%A3&operType=add"));
		assertEquals("门口", server.userDevices.get(Phone.PHONE).get("13800000003").name);
		// The new device is also written locally with its password.
		assertEquals(1, rows("select * from favorites where number=? and password=?", "13800000003", "654321"));
		// The tab reloads to header plus two devices once the form finishes.
		Phone.waitFor(() -> list.getCount() == 3, 15000); // the tab reloads
	}

	@Test
	public void registryAnswerWithoutTextOrNumberIsAFailureNotACrash() throws Exception {
		NewFavActivity form = openForm(openFavourites(0), R.id.add_fav_btn);
		// prarseXml returns the result number; an empty desc doesn't fail, and a non-numeric
		// result gives -1.
		assertEquals(0, form.prarseXml("<message><result>0</result><desc>添加成功</desc></message>"));
		assertEquals(1, form.prarseXml("<message><result>1</result><desc/></message>"));
		assertEquals(-1, form.prarseXml("<message><result>失败</result><desc>参数错误</desc></message>"));
	}

	@Test
	public void editButtonChangesTheDeviceAndDeleteRemovesIt() throws Exception {
		server.addDevice(Phone.PHONE, DEVICE, "123456", "客厅");
		ListView list = openFavourites(1);

		// The row's edit button starts NewFavActivity with the title extra "modifyDevice".
		row(list, 1).findViewById(R.id.fav_to_edit).performClick();
		Intent edit = next();
		assertEquals("modifyDevice", edit.getStringExtra("title"));
		NewFavActivity form = Robolectric.buildActivity(NewFavActivity.class, edit).setup().get();
		assertEquals(app().getString(R.string.fav_detail_info), text(form.getWindow().getDecorView(), R.id.title_label));
		// The form's et_nick field holds the device number.
		assertEquals(DEVICE, ((TextView) form.findViewById(R.id.et_nick)).getText().toString());
		assertEquals("123456", ((TextView) form.findViewById(R.id.et_pwd)).getText().toString()); // the row's own password
		((TextView) form.findViewById(R.id.et_device_name)).setText("卧室");
		form.findViewById(R.id.fav_save).performClick();
		Phone.waitFor(() -> form.isFinishing(), 15000);
		assertTrue(server.requests.toString().contains("&operType=edit"));
		assertEquals("卧室", server.userDevices.get(Phone.PHONE).get(DEVICE).name);
		assertEquals(1, rows("select * from favorites where number=? and devicename=?", DEVICE, "卧室"));

		// A second form built from the same edit intent is used to delete the device.
		NewFavActivity again = Robolectric.buildActivity(NewFavActivity.class, edit).setup().get();
		again.findViewById(R.id.fav_delete_btn).performClick();
		// Deleting asks for confirmation first; yes goes ahead.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		Phone.waitFor(() -> again.isFinishing(), 15000);
		assertTrue(server.requests.toString().contains("&operType=del"));
		assertTrue(server.userDevices.get(Phone.PHONE).isEmpty());
		assertEquals(0, rows("select * from favorites where number=?", DEVICE));
		// Deleting also clears the device's "device_total_flux" preference.
		assertEquals("", app().getSharedPreferences("dalretra_config", 0).getString(DEVICE + "device_total_flux", ""));
	}

	@Test
	public void formRefusesWrongNumberKnownDeviceAndEmptyPasswordAndFollowsTheRegistry() throws Exception {
		server.addDevice(Phone.PHONE, DEVICE, "123456", "客厅");
		ListView list = openFavourites(1);
		NewFavActivity form = openForm(list, R.id.add_fav_btn);

		// A 7-digit number gives input_id_label, a number already listed gives fav_already_exist,
		// and an empty password gives input_pwd_label; none of these reach the server or the
		// table.
		type(form, "1380000", "654321", "门口");
		assertEquals(app().getString(R.string.input_id_label), save(form));
		type(form, DEVICE, "654321", "门口");
		assertEquals(app().getString(R.string.fav_already_exist), save(form));
		type(form, "13800000003", "", "门口");
		assertEquals(app().getString(R.string.input_pwd_label), save(form));
		assertTrue(!server.requests.toString().contains("updateDevices4Mobile"));
		assertEquals(0, rows("select * from favorites where number=?", "13800000003"));

		// the registry refuses the edit of a device it no longer keeps for this phone
		server.userDevices.get(Phone.PHONE).remove(DEVICE);
		// Edits a row whose device the server no longer keeps for this phone.
		row(list, 1).findViewById(R.id.fav_to_edit).performClick();
		NewFavActivity edit = Robolectric.buildActivity(NewFavActivity.class, next()).setup().get();
		((TextView) edit.findViewById(R.id.et_device_name)).setText("卧室");
		// The server's refusal shows save_failed, and the form still closes.
		assertEquals(app().getString(R.string.save_failed), save(edit));
		Phone.waitFor(() -> edit.isFinishing(), 15000);
		// The reload keeps only the header, and the local row for DEVICE is gone as well.
		Phone.waitFor(() -> list.getCount() == 1, 15000); // the reload keeps only what the registry holds
		assertEquals(0, rows("select * from favorites where number=?", DEVICE));
	}

	// ---- helpers ----

	private NewFavActivity openForm(ListView list, int button) {
		// Taps a button in the tab's root view, expects NewFavActivity to be the next started
		// screen, and builds it through setup so it is created, started and resumed.
		list.getRootView().findViewById(button).performClick();
		Intent intent = next();
		assertEquals(NewFavActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NewFavActivity.class, intent).setup().get();
	}

	private static void type(Activity form, String number, String password, String name) {
		((TextView) form.findViewById(R.id.et_nick)).setText(number);
		((TextView) form.findViewById(R.id.et_pwd)).setText(password);
		((TextView) form.findViewById(R.id.et_device_name)).setText(name);
	}

	/** Taps save and returns the toast it brings. */
	private static String save(Activity form) throws InterruptedException {
		// Cleared so that the wait below can't be satisfied by a toast left from an earlier tap.
		ShadowToast.reset();
		form.findViewById(R.id.fav_save).performClick();
		// Waits up to 15 s, because the result toast may follow a server round trip.
		Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
		return ShadowToast.getTextOfLatestToast();
	}

	private static int rows(String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		// Counts the rows the query matches; the cursor is closed before returning.
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Opens the login tabs, switches to the favourites tab and waits until its list holds rows header + count. */
	private ListView openFavourites(int devices) throws Exception {
		// phone.open starts LoginTab and returns the running activity.
		LoginTab tabs = (LoginTab) phone.open(new Intent(app(), LoginTab.class));
		TabHost host = (TabHost) tabs.findViewById(R.id.tabhost);
		// Tab index 1 is the favourites tab.
		host.setCurrentTab(1);
		View fav = host.getCurrentView();
		ListView list = (ListView) fav.findViewById(R.id.fav_list_view);
		// getCount includes the header row, so a count greater than devices means the header plus
		// at least that many rows.
		Phone.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > devices, 15000);
		// Discards screens started while loading, so next() sees only those the test itself
		// triggers.
		drain();
		// Laid out so the visible rows exist as list children.
		layout(fav);
		return list;
	}

	private static View row(ListView list, int position) {
		// Turns an adapter position into a child index; this only works for rows currently laid
		// out, and getChildAt returns null for any other.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void click(ListView list, int position) {
		// After the click, 50 ms of looper time runs the work it posted.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		idle();
	}

	private static void layout(View v) {
		// A fixed 1080×1920 px size, so lists and maps have room for their rows and projection.
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 1920);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Forgets the screens started so far. */
	private static void drain() {
		// The loop body is empty; each call removes one started intent until the queue is empty.
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// nothing
		}
	}

	private static Intent next() {
		Intent i = shadowOf(app()).getNextStartedActivity();
		// Fails the test if the action started no screen.
		assertNotNull("a screen was started", i);
		return i;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static SQLiteDatabase db() {
		// Opens the same database file the app writes its favourites into.
		return app().openOrCreateDatabase("G3Eyes.db", Context.MODE_PRIVATE, null);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
