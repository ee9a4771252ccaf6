/*
 * Robolectric tests for the More tab of LoginTab and the screens it opens. Each test gets a fresh
 * PlatformServer and has external storage mounted by default. The snapshot and recording helpers
 * create pictures, recordings and RecordConfig rows through the app's own Tools and RecordConfig,
 * before openMoreTab opens the tabs and waits for the storage scan. After that, each test clicks a
 * control, takes the started Intent with next(), starts it with phone.open, and checks views,
 * files and the dalretra_config preferences. Storage state and seeded files must be in place
 * before openMoreTab, because the counts are read while the tab opens.
 */
package com.dalretra.g3eye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.activity.help.G3EyeHelpMainActivity;
import com.dalretra.g3eye.data.RecordConfig;
import com.dalretra.g3eye.data.RecrodInfo;
import com.dalretra.g3eye.setting.AdvanceSetting;
import com.dalretra.g3eye.setting.SettingActivity;
import com.dalretra.g3eye.stubs.PlatformServer;
import com.dalretra.g3eye.tplayer.RecordPlayer;
import com.dalretra.g3eye.util.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

/** The More tab of the login tabs and the screens it opens: local pictures, local recordings, client settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Phone.RealTabHost.class, Phone.RealTabSpec.class, Phone.TabActivities.class })
public class MoreTabTest {
	// Used as the folder name under Pictures/G3Eye, Record and Pictures/G3Record, and as the
	// device key of each RecordConfig row, so every count in these tests is taken for this one
	// device.
	private static final String DEVICE = "13800000001";

	// Started anew in setUp and stopped in tearDown, so no request state carries over from one
	// test to the next.
	private PlatformServer server;
	private Phone phone;

	@Before
	public void setUp() {
		server = PlatformServer.start();
		// Mounted is the default. The no-storage test sets MEDIA_REMOVED afterwards, which still
		// works because the state is only read when openMoreTab runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		phone = new Phone();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void moreTabCountsSnapshotsAndRecordingsAndOpensItsScreens() throws Exception {
		// Two snapshots under the device folder give the expected "(2)".
		snapshot("20130101120000");
		snapshot("20130101120500");
		// Written through the same Tools call with the second argument true, type 1 and no name,
		// so the tab has a non-snapshot picture that it must leave out of its count.
		Tools.getInstance().saveMyBitmap(DEVICE, true, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 1, null);
		// One recording (mp4, thumbnail and row) gives the expected "(1)".
		recording("20130101121000");

		View more = openMoreTab();

		assertEquals("(2)", text(more, R.id.text_localShotCount)); // the device picture default.png is not a snapshot
		assertEquals("(1)", text(more, R.id.text_localVideoCount));
		// clickAndNext takes one Intent off the started-activity queue per call. openMoreTab
		// emptied that queue, so each assertion sees exactly the screen its own button started.
		assertEquals(LocalPictureBrowserActivity.class.getName(), clickAndNext(more, R.id.btn_LocalSreenShot));
		assertEquals(LocalRecordsActivity.class.getName(), clickAndNext(more, R.id.btn_LocalVideo));
		assertEquals(SettingActivity.class.getName(), clickAndNext(more, R.id.button_set_id));
		assertEquals(G3EyeHelpMainActivity.class.getName(), clickAndNext(more, R.id.button_help_set_id));
	}

	@Test
	public void aRecordingWhoseThumbnailIsGoneIsStillCounted() throws Exception {
		// Only the row is saved, with no mp4 and no thumbnail. The "(1)" that follows shows the
		// video count is taken from the RecordConfig rows, not from the files.
		new RecordConfig(app()).saveRecordNumber(DEVICE, "客厅", "20130101121000", "512", "20130101121000", "201311", "01:05");
		View more = openMoreTab();

		assertEquals("(1)", text(more, R.id.text_localVideoCount));
	}

	@Test
	public void withoutStorageTheTabShowsNothingAndPicturesGiveNoSdToast() throws Exception {
		// This must be set before openMoreTab so that the scan sees storage as removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		View more = openMoreTab();

		// openMoreTab waits for non-empty count text, so here "(0)" is the text that ends that
		// wait.
		assertEquals("(0)", text(more, R.id.text_localShotCount));
		more.findViewById(R.id.btn_LocalSreenShot).performClick();
		assertEquals(app().getString(R.string.no_SD), ShadowToast.getTextOfLatestToast());
		// openMoreTab drained every start made earlier, so null here means the picture button
		// started no screen.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void localPicturesBrowseShareAndDelete() throws Exception {
		File first = snapshot("20130101120000");
		File second = snapshot("20130101120500");
		View more = openMoreTab();
		more.findViewById(R.id.btn_LocalSreenShot).performClick();
		// phone.open starts the popped Intent and returns the activity it created.
		LocalPictureBrowserActivity grid = (LocalPictureBrowserActivity) phone.open(next());
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.gridView_LocalImgList);
		assertEquals(2, cells.getAdapter().getCount());

		// tap the second picture: full screen on it
		int pos = G3EyeMoreMainActivity.PicBitmaps.indexOf(second.getPath());
		// The index is looked up in G3EyeMoreMainActivity.PicBitmaps instead of being assumed,
		// because the browser decides the order of the list. For example, pos 1 must lead to the
		// label "2/2".
		cells.performItemClick(cells.getAdapter().getView(pos, null, cells), pos, pos);
		Intent full = next();
		// The full-screen screen receives the tapped index through the picPosition extra.
		assertEquals(pos, full.getIntExtra("picPosition", -1));
		PicturesShow show = (PicturesShow) phone.open(full);
		// Runs posted main-looper work so that the counter and title are filled in before they are
		// read.
		idle();
		// The counter is one-based: index pos shows as pos+1 out of the 2 pictures.
		assertEquals((pos + 1) + "/2", text(show.getWindow().getDecorView(), R.id.picture_num));
		assertEquals(second.getName(), text(show.getWindow().getDecorView(), R.id.picture_title));

		show.findViewById(R.id.picture_share).performClick();
		Intent share = next();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		// The share Intent carries a file Uri for exactly the picture on screen.
		assertEquals(Uri.fromFile(second), share.getParcelableExtra(Intent.EXTRA_STREAM));

		show.findViewById(R.id.picture_delete).performClick();
		// The positive button of the confirmation AlertDialog carries out the deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(second.exists());
		// With one picture left, the screen moves to it, showing "1/1" and the first file's name.
		assertEquals("1/1", text(show.getWindow().getDecorView(), R.id.picture_num));
		assertEquals(first.getName(), text(show.getWindow().getDecorView(), R.id.picture_title));

		// back on the grid: long press, 删除, confirm
		show.findViewById(R.id.player_back_btn).performClick();
		assertTrue(show.isFinishing());
		// Robolectric does not pass results back to the grid by itself. Feeding RESULT_CANCELED to
		// the grid runs its result handling, and that is what brings its adapter down to one cell.
		shadowOf(grid).receiveResult(full, Activity.RESULT_CANCELED, null);
		assertEquals(1, cells.getAdapter().getCount());
		View cell = cells.getAdapter().getView(0, null, cells);
		// The listener is called directly with a freshly built cell view rather than through a
		// simulated long press.
		cells.getOnItemLongClickListener().onItemLongClick(cells, cell, 0, 0);
		// Index 1 selects the second entry of the long-press menu.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The confirmation is the app's own dialog with a button_yes view, not an AlertDialog, so
		// it is found through ShadowDialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		assertFalse(first.exists());
		assertEquals(0, cells.getAdapter().getCount());

		grid.findViewById(R.id.btn_ImgBrowserBack).performClick();
		assertTrue(grid.isFinishing());
		// The same More view returned earlier now reads "(0)", which shows the tab updated its
		// count after the grid finished.
		assertEquals("(0)", text(more, R.id.text_localShotCount));
	}

	@Test
	public void localRecordingsListPlayAndDelete() throws Exception {
		// Index 0 is the mp4 and index 1 is its thumbnail png, as returned by recording().
		File[] files = recording("20130101121000");
		View more = openMoreTab();
		more.findViewById(R.id.btn_LocalVideo).performClick();
		LocalRecordsActivity records = (LocalRecordsActivity) phone.open(next());
		AdapterView<?> list = (AdapterView<?>) records.findViewById(R.id.fav_list_view);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("客厅", text(row, R.id.records_name_id));
		// The size comes from the row's "512" field. endsWith is used because other text comes
		// before the size in the same view.
		assertTrue(text(row, R.id.records_date_id).endsWith("大小：512 K"));
		assertEquals("01:05", text(row, R.id.record_time_text_id));

		list.performItemClick(row, 0, 0);
		Intent play = next();
		assertEquals(RecordPlayer.class.getName(), play.getComponent().getClassName());
		RecrodInfo info = play.getParcelableExtra("recrodInfo");
		assertEquals("20130101121000", info.getLocalNum());
		assertEquals(files[0].getPath(), info.getUrl()); // the player opens the recording's own file

		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		// Deleting removes the row from RecordConfig, not just the list item.
		assertEquals(0, new RecordConfig(app()).getReocrdCount());
		// The list is hidden once it has no rows left.
		assertEquals(View.GONE, list.getVisibility());
		// The recording's video file and its thumbnail are both deleted.
		assertFalse(files[0].exists());
		assertFalse(files[1].exists());

		// Back is delivered by calling onKeyDown directly, so the activity's own back handling
		// runs.
		records.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(records.isFinishing());
		assertEquals("(0)", text(more, R.id.text_localVideoCount));
	}

	@Test
	public void clientSettingsAreSavedAndReadBack() throws Exception {
		View more = openMoreTab();
		more.findViewById(R.id.button_set_id).performClick();
		Intent open = next();
		SettingActivity set = (SettingActivity) phone.open(open);

		set.findViewById(R.id.button_recrods_set_id).performClick();
		// Menu choices by index: record item 2 is saved as "4", delay item 1 as "2", delay-off
		// item 2 as "30", and APN item 0 as "internet" with the label "CMNET".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		set.findViewById(R.id.button_delay_id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		set.findViewById(R.id.button_delay_off_id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		set.findViewById(R.id.button_apn_set_id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		set.findViewById(R.id.checkbox_fav_set_id).performClick();
		set.findViewById(R.id.checkbox_proxy_id).performClick(); // on by default: now off, the proxy field greyed
		// With proxy off, the proxy field is disabled. The test still types into it, so its text
		// is saved anyway.
		assertFalse(set.findViewById(R.id.edit_local_proxy_param_id).isEnabled());
		((TextView) set.findViewById(R.id.edit_local_proxy_param_id)).setText("10.0.0.172");
		((TextView) set.findViewById(R.id.edit_local_rbs_param_id)).setText("211.136.17.107");
		((TextView) set.findViewById(R.id.edit_local_domain_param_id)).setText("mhome.cn");
		// Leaving with back writes all the fields checked below.
		set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(set.isFinishing());

		// The same preferences file that openMoreTab writes the binding into.
		SharedPreferences prefs = app().getSharedPreferences("dalretra_config", Context.MODE_PRIVATE);
		assertEquals("4", prefs.getString("record_value", null));
		assertEquals("2", prefs.getString("cacheValue", null));
		assertEquals("30", prefs.getString("delay_off_value", null));
		assertEquals("internet", prefs.getString("apn", null));
		assertEquals("CMNET", prefs.getString("config_apn_text", null));
		// The default is true, so reading false proves false was actually written, not merely
		// absent.
		assertFalse(prefs.getBoolean("remfav", true));
		assertFalse(prefs.getBoolean("isproxy", true));
		assertEquals("10.0.0.172", prefs.getString("proxy", null));
		assertEquals("211.136.17.107", prefs.getString("dns", null));
		assertEquals("mhome.cn", prefs.getString("domain", null));

		// reopened: the screen shows what was saved; its advanced page saves on return
		ActivityController<SettingActivity> reopened = Robolectric
				.buildActivity(SettingActivity.class, open).setup();
		// A new instance built from the same Intent runs through setup, so everything it shows
		// comes from the saved preferences.
		set = reopened.get();
		View screen = set.getWindow().getDecorView();
		// Saved codes are shown as labels: "4" as "4分钟", "2" as "中", "30" as "30秒".
		assertEquals("4分钟", text(screen, R.id.text_record_value_id));
		assertEquals("中", text(screen, R.id.text_delay_value_id));
		assertEquals("30秒", text(screen, R.id.text_delayoff_value_id));
		assertEquals("CMNET", text(screen, R.id.text_apn_name_id));
		assertEquals("10.0.0.172", text(screen, R.id.edit_local_proxy_param_id));
		assertFalse(((android.widget.CheckBox) set.findViewById(R.id.checkbox_proxy_id)).isChecked());
		assertFalse(set.findViewById(R.id.edit_local_proxy_param_id).isEnabled());
		assertFalse(((android.widget.CheckBox) set.findViewById(R.id.checkbox_fav_set_id)).isChecked());

		set.findViewById(R.id.advance_btn_id).performClick();
		Intent adv = next();
		assertEquals(AdvanceSetting.class.getName(), adv.getComponent().getClassName());
		// The advanced page starts with the DNS value saved earlier from the main settings screen.
		AdvanceSetting advance = (AdvanceSetting) phone.open(adv);
		assertEquals("211.136.17.107", text(advance.getWindow().getDecorView(), R.id.edit_local_rbs_param_id));
		// Turns the proxy back on. The main screen had saved it as off.
		advance.findViewById(R.id.checkbox_proxy_id).performClick();
		((TextView) advance.findViewById(R.id.edit_local_domain_param_id)).setText("g3.mhome.cn");
		advance.findViewById(R.id.return_btn_id).performClick();
		assertTrue(advance.isFinishing());
		// The default is false here, so true proves that returning from the advanced page wrote
		// the setting.
		assertTrue(prefs.getBoolean("isproxy", false));
		assertEquals("g3.mhome.cn", prefs.getString("domain", null));
		// back on the settings screen, which leaves with what the advanced page saved
		reopened.pause().resume();
		// After the advanced page closes, the settings screen is resumed. The repeated checks
		// below show that leaving it did not put back the proxy and domain values this instance
		// had loaded before the advanced page changed them.
		set.findViewById(R.id.set_back_btn).performClick();
		assertTrue(prefs.getBoolean("isproxy", false));
		assertEquals("g3.mhome.cn", prefs.getString("domain", null));
	}

	// ---- helpers ----

	private static android.app.Application app() {
		// The application Robolectric created for the current test.
		return RuntimeEnvironment.getApplication();
	}

	/** A snapshot as the live view saves it (Pictures/G3Eye/<device>/<name>.png). */
	private static File snapshot(String name) {
		// Type 1 with a name stores the picture as a png. The assertion pins the exact path, so
		// later checks can test that very file for deletion.
		Tools.getInstance().saveMyBitmap(DEVICE, false, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 1, name);
		File f = new File(Environment.getExternalStorageDirectory(), "Pictures/G3Eye/" + DEVICE + "/" + name + ".png");
		assertTrue(f.exists());
		return f;
	}

	/** A recording as the live view leaves it: Record/<device>/<name>.mp4, its thumbnail and its SQLite row. */
	private static File[] recording(String name) throws Exception {
		File mp4 = new File(Environment.getExternalStorageDirectory(), "Record/" + DEVICE + "/" + name + ".mp4");
		mp4.getParentFile().mkdirs();
		// 512 × 1024 zero bytes, which is 512 K and matches the "512" size field of the row saved
		// below.
		java.nio.file.Files.write(mp4.toPath(), new byte[512 * 1024]);
		// Type 0 places the thumbnail under Pictures/G3Record, the path checked a few lines down.
		Tools.getInstance().saveMyBitmap(DEVICE, false, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 0, name);
		// The name "客厅", the size "512" and the duration "01:05" are the values the records list
		// row is checked against.
		new RecordConfig(app()).saveRecordNumber(DEVICE, "客厅", "20130101121000", "512", name, "201311", "01:05");
		File png = new File(Environment.getExternalStorageDirectory(), "Pictures/G3Record/" + DEVICE + "/" + name + ".png");
		assertTrue(png.exists());
		return new File[] { mp4, png };
	}

	/** The login tabs as the load opens them for a bound phone, switched to tab 3; waits for the storage scan. */
	private View openMoreTab() throws Exception {
		// The network is set before the tabs open, so their loads have a connection.
		phone.onWifi();
		// Saves the phone number and IMSI as a completed bind would, so the tabs run as for a
		// bound phone.
		app().getSharedPreferences("dalretra_config", Context.MODE_PRIVATE).edit().putString("phoneNumber", Phone.PHONE)
				.putString("imsi", "460001234567890").commit();
		LoginTab tabs = (LoginTab) phone.open(new Intent(app(), LoginTab.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		TabHost host = (TabHost) tabs.findViewById(R.id.tabhost);
		host.getTabWidget().getChildTabViewAt(2).performClick(); // the user taps "更多"
		View more = host.getCurrentView();
		// Waits up to 10000 ms for the storage scan to fill the count. The boolean result is
		// ignored, so a timeout shows up as a failed text assertion later on.
		Phone.runUntil(() -> !text(more, R.id.text_localShotCount).isEmpty(), 10000);
		// Lets the remaining posted work run for another 50 ms.
		idle();
		// Empties the started-activity queue, so that next() in the tests only returns screens
		// started by their own clicks.
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// what the tabs started on their own (not this test's business)
		}
		return more;
	}

	private static void idle() {
		// Moves the main looper clock forward 50 ms and runs every task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static Intent next() {
		// Each call removes one Intent from the queue, so two calls in a row return two different
		// starts.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails with a message instead of returning null when no screen was started.
		assertTrue("a screen was started", i != null);
		return i;
	}

	private static String clickAndNext(View root, int id) {
		root.findViewById(id).performClick();
		// Gives the started component's class name, which the caller compares with the expected
		// screen class.
		return next().getComponent().getClassName();
	}

	private static String text(View root, int id) {
		// Throws if the id is missing or the view is not a TextView, which makes the test fail at
		// the lookup itself.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
