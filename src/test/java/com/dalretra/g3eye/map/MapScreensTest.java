/*
 * Tests the map place picker that the add-device form opens. setUp writes a phone number and IMSI
 * to preferences, then builds NewFavActivity with the empty extras used for adding. Each map is
 * started from the intent that the form's location button produces. GeocoderStandIn answers
 * reverse lookups and searches, so addresses and coordinates are fixed. Touches go to a MapView
 * laid out at 480 by 640. The main looper is advanced by hand so that long-press timers and
 * background geocoding run.
 */
package com.dalretra.g3eye.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.activity.DeviceLocationInfo;
import com.dalretra.g3eye.activity.NewFavActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.stubs.GeocoderStandIn;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/** Picking a device's place on the map (G3LocMapActivity) for the add/edit-device form. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderStandIn.class)
public class MapScreensTest {
	/**
	 * A form is built fresh in setUp. mapIntent clicks its location button each time a map is
	 * needed.
	 */
	private NewFavActivity form;

	@Before
	public void setUp() {
		// commit writes synchronously, so the values are stored before the form is built.
		app().getSharedPreferences("dalretra_config", Context.MODE_PRIVATE).edit()
				.putString("phoneNumber", "13912345678").putString("imsi", "460001234567890").commit();
		// the add-device form as the favourites tab opens it
		Intent add = new Intent(app(), NewFavActivity.class).putExtra("title", "addDevice").putExtra("number", "")
				.putExtra("password", "").putExtra("deviceName", "").putExtra("deviceLocation", "")
				.putExtra("lat", "").putExtra("lng", "");
		// setup() takes the form through create, start and resume, so its buttons respond to
		// clicks.
		form = Robolectric.buildActivity(NewFavActivity.class, add).setup().get();
	}

	@Test
	public void longPressSetsPinAndItsAddressGoesBackToTheForm() throws Exception {
		G3LocMapActivity map = openMap();

		longPressCentre(map);
		TextView bubble = (TextView) map.findViewById(R.id.map_bubbleText);
		// The bubble fills in only after reverse geocoding, which runs in the background, so the
		// test waits.
		Phone.waitFor(() -> "北京市东城区东长安街".equals(bubble.getText().toString()), 15000);

		map.findViewById(R.id.locback).performClick();
		// The back button returns result code 2 with the chosen place, not RESULT_OK.
		assertEquals(2, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals("北京市东城区东长安街", result.getStringExtra("devicelocation"));
		// Only prefixes of the coordinates are checked, because the exact digits come from the
		// projection of the touch point.
		assertTrue(result.getStringExtra("lat"), result.getStringExtra("lat").startsWith("39.90"));
		assertTrue(result.getStringExtra("lng"), result.getStringExtra("lng").startsWith("116.39"));

		// Delivers the map's result to the form as the reply to the intent it started. That intent
		// is still queued because mapIntent only peeks at it.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 2, result);
		assertEquals("北京市东城区东长安街", text(form, R.id.text_device_location_value_id));
	}

	@Test
	public void searchMovesPinToThePlaceAndKeepsTheQueryAsSuggestion() throws Exception {
		// The controller is kept so that newIntent can send search intents to the running map.
		ActivityController<G3LocMapActivity> ctl = Robolectric.buildActivity(G3LocMapActivity.class, mapIntent()).setup();
		G3LocMapActivity map = ctl.get();

		map.findViewById(R.id.search).performClick();
		ctl.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "中关村"));
		// The test waits until the search's progress dialog closes, which shows the geocoder
		// answer has been applied.
		Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000);
		map.findViewById(R.id.locback).performClick();
		Intent result = shadowOf(map).getResultIntent();
		assertEquals("北京市海淀区", result.getStringExtra("devicelocation"));
		// Latitude is compared exactly, since a search places the pin at the geocoder's own
		// coordinates.
		assertEquals("39.9834", result.getStringExtra("lat"));

		// Queries the suggestion provider with a one-character prefix of the saved search. The
		// earlier query is expected to come back as the first suggestion.
		Cursor c = app().getContentResolver().query(
				Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
				null, " ?", new String[] { "中" }, null);
		assertTrue(c.moveToNext());
		assertEquals("中关村", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
		c.close();

		// a place the geocoder does not know
		ShadowToast.reset();
		ctl.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "火星基地"));
		Phone.waitFor(() -> "搜索地址失败".equals(ShadowToast.getTextOfLatestToast()), 15000);
	}

	@Test
	public void removingThePinLeavesTheLocationUnset() throws Exception {
		G3LocMapActivity map = openMap();
		longPressCentre(map);
		TextView bubble = (TextView) map.findViewById(R.id.map_bubbleText);
		Phone.waitFor(() -> "北京市东城区东长安街".equals(bubble.getText().toString()), 15000);

		// The bubble's button starts DeviceLocationInfo for a result. The details screen is then
		// built from that same intent.
		map.findViewById(R.id.popupbutton).performClick();
		Intent info = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(DeviceLocationInfo.class.getName(), info.getComponent().getClassName());
		DeviceLocationInfo details = Robolectric.buildActivity(DeviceLocationInfo.class, info).setup().get();
		assertEquals("北京市东城区东长安街", text(details, R.id.addressFill));
		details.findViewById(R.id.removebtn).performClick();
		// Removal asks for confirmation in a dialog. Yes finishes the details screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		assertTrue(details.isFinishing());

		// RESULT_CANCELED with no data removes the pin. Afterwards the bubble is hidden and the
		// long-press layer holds no markers.
		shadowOf(map).receiveResult(info, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, map.findViewById(R.id.map_bubblebtn).getVisibility());
		assertEquals(0, pins(map));
		// a tap where the pin stood opens no bubble
		MapView view = (MapView) map.findViewById(R.id.map_view);
		// Finds the screen point of the removed pin so the tap can land on it.
		android.graphics.Point pin = view.getProjection().toPixels(map.locPoint, null);
		long t = SystemClock.uptimeMillis();
		// The tap lands 5 pixels above the pin's point, inside where a marker would have been hit.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pin.x, pin.y - 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pin.x, pin.y - 5, 0));
		idle();
		assertEquals(View.GONE, map.findViewById(R.id.map_bubblebtn).getVisibility());
		map.findViewById(R.id.locback).performClick();
		// With no pin, the result carries the not-filled label instead of an address.
		assertEquals("未填写", shadowOf(map).getResultIntent().getStringExtra("devicelocation"));
	}

	// ---- helpers ----

	/** Taps the form's location button and opens the map with the intent it gives. */
	private G3LocMapActivity openMap() {
		Intent intent = mapIntent();
		G3LocMapActivity map = Robolectric.buildActivity(G3LocMapActivity.class, intent).setup().get();
		// Lets the work the map posted while starting run before the test touches it.
		idle();
		return map;
	}

	private Intent mapIntent() {
		form.findViewById(R.id.button_device_location_id).performClick();
		// Peeks rather than takes, so the form's started intent stays queued for receiveResult in
		// the long-press test.
		Intent intent = shadowOf(form).peekNextStartedActivityForResult().intent;
		assertEquals(G3LocMapActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Holds a finger on the middle of the map past the long-press time. */
	private static void longPressCentre(Activity map) {
		MapView view = (MapView) map.findViewById(R.id.map_view);
		// Without measure and layout the view has no size, and the projection cannot map touch
		// points. Point 240,320 is the centre of 480 by 640.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 640);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 320, 0));
		// Holds the finger for 1000 ms of looper time so the long-press callback fires before the
		// finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 240, 320, 0));
		idle();
	}

	/** Markers on the long-press layer (the pin). */
	private static int pins(Activity map) {
		int n = 0;
		for (Overlay o : ((MapView) map.findViewById(R.id.map_view)).getOverlays()) {
			if (o instanceof MyItemizedOverlay) {
				// Takes the largest count across all MyItemizedOverlay layers, so 0 means that no
				// such layer holds a marker.
				n = Math.max(n, ((ItemizedOverlay) o).size());
			}
		}
		return n;
	}

	private static void idle() {
		// A short 50 ms step runs posted work without pushing time past the long-press delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		assertNotNull(v);
		return v.getText().toString();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
