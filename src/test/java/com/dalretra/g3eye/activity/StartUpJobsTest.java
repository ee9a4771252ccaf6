/*
 * Robolectric tests for the start-up path: launching through Phone, binding a number with an SMS
 * code from PlatformServer, the LoginTab tabs, the G3Subscribe screen and UpdateActivity. setUp
 * starts a fresh server, gives the telephony shadow an IMSI and resets app static fields. Each
 * test sets server fields such as subscriptionRetcode, offerVersionCode, updateType or packageSize
 * before launching to choose the path. The results are read from screens, the dalretra_config
 * preferences, server.requests and server.cdrs. The helpers find the app's own dialog or the top
 * AlertDialog, and collect tab labels in layout order.
 */
package com.dalretra.g3eye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.FavoriteConfig;
import com.dalretra.g3eye.net.ClientUpdateResponseBean;
import com.dalretra.g3eye.stubs.PlatformServer;
import com.dalretra.g3eye.util.Resource;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

/** The start-up jobs: the load, binding a number by SMS code, the login tabs, subscription status, client update. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Phone.RealTabHost.class, Phone.RealTabSpec.class, Phone.TabActivities.class })
public class StartUpJobsTest {

	// Given to the telephony shadow in setUp. bound() saves the same value, and the bind test
	// expects BindActivity to save it too.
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
		// The app reads this subscriber id as the phone's IMSI.
		shadowOf(tm).setSubscriberId(IMSI);
		// a new process: the app's statics as the class loader leaves them
		BindActivity.mIsBinding = false;
		SplashLoad.showUpdate = false;
		ClientUpdateResponseBean.retcode = 0;
		ClientUpdateResponseBean.updatetype = 0;
		Resource.retcode = -1;
		DataMananger.getInstance().setUpdateFinish(false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE. This is the same file the app keeps its binding and
		// settings in.
		return app.getSharedPreferences("dalretra_config", 0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The app's own dialog (ExitCustomDialog, ReconnectDialog) on top, or null. */
	private static Dialog shownDialog() {
		// Goes through every dialog ever shown and keeps the last one that is still showing and
		// has an R.id.text view. That makes it the most recent of the app's own dialogs, or null.
		Dialog top = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.text) != null) {
				top = d;
			}
		}
		return top;
	}

	/** Texts of the label_info views in the tree, in order. */
	private static void labels(View v, List<String> out) {
		// Checks this view first, then its children in index order, so the labels come out in
		// layout order.
		if (v.getId() == R.id.label_info) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				labels(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The AlertDialog on top (not a progress dialog), or null. */
	private static AlertDialog alertDialog() {
		AlertDialog top = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is a subclass of AlertDialog, so it is left out explicitly.
			if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				top = (AlertDialog) d;
			}
		}
		return top;
	}

	private static String dialogText() {
		Dialog d = shownDialog();
		// Gives null when none of the app's dialogs is showing, so a missing prompt fails an
		// equality check rather than throwing.
		return d == null ? null : text(d.getWindow().getDecorView(), R.id.text);
	}

	/** Prefs as BindActivity saves them after a bind, so the load goes on to the login tabs. */
	private void bound() {
		prefs().edit().putString("phoneNumber", Phone.PHONE).putString("imsi", IMSI).commit();
	}

	private Activity launchBoundOnWifi() throws Exception {
		bound();
		phone.onWifi().launch();
		// Waits for the load to end and returns the activity then in front, which for a bound
		// phone is expected to be LoginTab.
		return phone.settle(3000, 60000);
	}

	@Test
	public void startUpChecksVersionSavesSubscriptionAndTextsThenOpensLoginTabs() throws Exception {
		// This code is expected to end up in preferences as the string "1006".
		server.subscriptionRetcode = 1006;
		Activity tabs = launchBoundOnWifi();

		assertEquals(LoginTab.class, tabs.getClass());
		assertEquals("1006", prefs().getString("subscribe_retcode", null));
		assertEquals(server.bizTitle, prefs().getString("bizinfo_title", null));
		assertEquals(server.orderContents, prefs().getString("orderinfo_contents", null));
		// The update check went to the server as a POST.
		assertTrue(server.requests.contains("POST http://203.0.113.14:36200/spi/checkupdatable.do"));
	}

	@Test
	public void noNetworkShowsNetFailedTextAndCancelButton() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no SIM and no active network, the load has nothing to connect over.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = phone.launch();
		// Waits until the load shows its cancel button, which is the sign that it has given up.
		Phone.runUntil(() -> splash.findViewById(R.id.load_cancel).getVisibility() == View.VISIBLE, 10000);

		assertEquals(app.getString(R.string.ay_net_failed), text(splash, R.id.load_info));
		splash.findViewById(R.id.load_cancel).performClick();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newInstallBindsNumberBySmsCodeThenLoadsLoginTabsWithShortcutOffer() throws Exception {
		// Nothing is bound, so the load is expected to stop at BindActivity.
		phone.onWifi().launch();
		Activity bind = phone.settle(3000, 60000);
		assertEquals(BindActivity.class, bind.getClass());

		((TextView) bind.findViewById(R.id.et_phonenum)).setText(Phone.PHONE);
		bind.findViewById(R.id.get_code_btn).performClick();
		// The button shows sending text at first, then counts down, and "59" is the first value
		// after sending.
		assertEquals("发送中...", text(bind, R.id.get_code_btn));
		assertTrue(Phone.runUntil(() -> text(bind, R.id.get_code_btn).equals("59"), 10000));
		// The code is taken from the server's own record of what it sent.
		String code = server.smsCode(Phone.PHONE);
		assertNotNull(code);
		((TextView) bind.findViewById(R.id.et_code)).setText(code);
		bind.findViewById(R.id.binbtn).performClick();

		assertEquals(Phone.PHONE, prefs().getString("phoneNumber", null));
		assertEquals(IMSI, prefs().getString("imsi", null));
		assertEquals(LoginTab.class, phone.settle(3000, 60000).getClass());
		// After the first bind, the tabs offer to create a home-screen shortcut.
		assertEquals(app.getString(R.string.shortcut), dialogText());
		shownDialog().findViewById(R.id.button_yes).performClick();
		// The last broadcast sent is the shortcut request.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The shortcut starts the app through SplashLoad.
		assertEquals(SplashLoad.class.getName(), target.getComponent().getClassName());
	}

	@Test
	public void aCodeAskedForBeforeTheAppWasStartedAgainBindsTheNumberTypedNow() throws Exception {
		phone.onWifi().launch();
		Activity first = phone.settle(3000, 60000);
		((TextView) first.findViewById(R.id.et_phonenum)).setText(Phone.PHONE);
		first.findViewById(R.id.get_code_btn).performClick();
		assertTrue(Phone.runUntil(() -> server.smsCode(Phone.PHONE) != null, 10000));

		// A second launch while the code from the first launch is still held by the server.
		phone.launch();
		Activity bind = phone.settle(3000, 60000);
		assertEquals(BindActivity.class, bind.getClass());
		((TextView) bind.findViewById(R.id.et_phonenum)).setText(Phone.PHONE);
		((TextView) bind.findViewById(R.id.et_code)).setText(server.smsCode(Phone.PHONE));
		bind.findViewById(R.id.binbtn).performClick();
		assertEquals(Phone.PHONE, prefs().getString("phoneNumber", null));
	}

	@Test
	public void bindRefusesWrongNumberEmptyAndWrongCodeAndBackOffersExit() throws Exception {
		phone.onWifi().launch();
		Activity bind = phone.settle(3000, 60000);
		TextView number = (TextView) bind.findViewById(R.id.et_phonenum);

		// A 10-digit number, which is refused before any code is requested.
		number.setText("1391234567");
		bind.findViewById(R.id.get_code_btn).performClick();
		assertEquals(app.getString(R.string.no_mobile_number), dialogText());
		shownDialog().findViewById(R.id.button_yes).performClick();

		number.setText(Phone.PHONE);
		// Binding with the code field still empty.
		bind.findViewById(R.id.binbtn).performClick();
		assertEquals(app.getString(R.string.no_bind_code), dialogText());
		shownDialog().findViewById(R.id.button_yes).performClick();

		bind.findViewById(R.id.get_code_btn).performClick();
		assertTrue(Phone.runUntil(() -> server.smsCode(Phone.PHONE) != null, 10000));
		// Picks a code that cannot match: "000001" when the real code is "000000", and "000000"
		// otherwise.
		String wrong = server.smsCode(Phone.PHONE).equals("000000") ? "000001" : "000000";
		((TextView) bind.findViewById(R.id.et_code)).setText(wrong);
		bind.findViewById(R.id.binbtn).performClick();
		assertEquals(app.getString(R.string.error_parameter), dialogText());
		shownDialog().findViewById(R.id.button_yes).performClick();
		// A failed bind leaves phoneNumber unsaved.
		assertEquals("", prefs().getString("phoneNumber", ""));

		bind.onBackPressed();
		assertEquals(app.getString(R.string.exit_tips), dialogText());
		shownDialog().findViewById(R.id.button_yes).performClick();
		assertTrue(bind.isFinishing());
	}

	@Test
	public void loginTabsShowUpdatePromptSendUsageRecordsAndBackOffersExit() throws Exception {
		// An offered version of 99 with update type 3 makes the tabs show an update prompt.
		server.offerVersionCode = 99;
		server.updateType = 3;
		server.updateTips = "新版本修复了录像问题";
		Activity tabs = launchBoundOnWifi();

		assertEquals(LoginTab.class, tabs.getClass());
		// With no saved favourite, the tabs open on the first tab.
		assertEquals(0, ((TabHost) tabs.findViewById(R.id.tabhost)).getCurrentTab());
		List<String> labels = new ArrayList<String>();
		labels(tabs.findViewById(R.id.tabhost), labels);
		assertEquals(Arrays.asList(app.getString(R.string.video_dialer), app.getString(R.string.personal_favorite),
				app.getString(R.string.set_lable_more)), labels);
		AlertDialog update = alertDialog();
		assertTrue(update.isShowing());
		assertEquals(app.getString(R.string.updateinfo), shadowOf(update).getTitle().toString());
		assertEquals(server.updateTips, shadowOf(update).getMessage().toString().trim());
		assertEquals(app.getString(R.string.update_tip_ok), update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// One usage record is sent after login. Its fields start with 1,100,1 followed by the
		// phone number.
		assertTrue(Phone.runUntil(() -> server.cdrs.size() == 1, 5000));
		assertTrue(server.cdrs.get(0).startsWith("1,100,1," + Phone.PHONE + ",msisdn,"));

		// The prompt is dismissed so that back reaches the tabs themselves.
		update.dismiss();
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.exit_tips), dialogText());
		shownDialog().findViewById(R.id.button_yes).performClick();
		assertTrue(tabs.isFinishing());
		assertTrue(Phone.runUntil(() -> server.cdrs.size() == 2, 5000));
		// Exiting sends a second record, which starts with 1,101,1.
		assertTrue(server.cdrs.get(1).startsWith("1,101,1," + Phone.PHONE + ",msisdn,"));
	}

	@Test
	public void loginTabsOpenOnFavouritesWhenOneIsSavedThenShowTheUpdatePrompt() throws Exception {
		server.offerVersionCode = 99;
		// One saved favourite makes the tabs open on tab index 1 instead of 0.
		new FavoriteConfig(app).saveFavNumber(null, null, null, "客厅", "13800000001", "123456", true);
		Activity tabs = launchBoundOnWifi();

		assertEquals(1, ((TabHost) tabs.findViewById(R.id.tabhost)).getCurrentTab());
		// the favourites' load shows the update prompt when it ends
		assertTrue(Phone.runUntil(() -> alertDialog() != null, 5000));
		assertEquals(app.getString(R.string.updateinfo), shadowOf(alertDialog()).getTitle().toString());
		// and the load's thread ends
		assertTrue(Phone.runUntil(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.toString(stack).contains("LoginTab.showUpdateDialog")), 3000));
	}

	@Test
	public void subscriptionShowsWhatTheServerSaysThisTime() throws Exception {
		Activity form = phone.openLoginForm(Phone.PHONE);
		// Set after the form is open and before the button is pressed, so the screen has to show
		// the code returned for this request.
		server.subscriptionRetcode = 1006;
		form.findViewById(R.id.bookbtn).performClick();
		Activity shown = phone.settle(3000, 40000);

		assertEquals(G3Subscribe.class, shown.getClass());
		assertEquals(app.getString(R.string.subcrpause), text(shown, R.id.G3_error));
		shown.findViewById(R.id.G3_query).performClick();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The query button starts an SMS to the service number rather than a network request.
		assertEquals("smsto:10086", sms.getDataString());
	}

	private Activity openUpdateFromPrompt() throws Exception {
		return phone.open(updateFromPrompt());
	}

	private Intent updateFromPrompt() throws Exception {
		// Storage must be mounted for the package to be downloaded.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.offerVersionCode = 99;
		// Update type 2 gives a prompt whose positive button opens UpdateActivity.
		server.updateType = 2;
		launchBoundOnWifi();
		alertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work, so that the start of UpdateActivity gets recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), open.getComponent().getClassName());
		return open;
	}

	@Test
	public void leavingTheUpdateWhileItDownloadsDoesNotCrash() throws Exception {
		server.packageSize = 30000000; // still downloading when the screen is gone
		Intent open = updateFromPrompt();
		final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Catches uncaught exceptions from any thread, including the download thread, instead of
		// letting them end the run.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// Takes the screen through its whole lifecycle up to destroy straight after setup,
			// while the large download is still running.
			Robolectric.buildActivity(UpdateActivity.class, open).setup().pause().stop().destroy();
			// Timing out here is the expected outcome: it means no crash happened within 5000 ms.
			Phone.runUntil(() -> !crashes.isEmpty(), 5000);
		} finally {
			// Put back in finally, so later tests keep the usual handler even if this one fails.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertTrue(crashes.toString(), crashes.isEmpty());
	}

	@Test
	public void updateDownloadsTheOfferedPackageWithProgressAndOpensIt() throws Exception {
		Activity update = openUpdateFromPrompt();
		// peek does not take the Intent off the queue, so the next line can still fetch it.
		assertTrue(Phone.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
		Intent install = shadowOf(app).getNextStartedActivity();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file name carries the offered version code 99.
		assertEquals("G3Eye_99.apk", apk.getName());
		// The saved file is exactly as long as the package the server serves.
		assertEquals(server.packageSize, apk.length());
		assertEquals(100, ((ProgressBar) update.findViewById(R.id.downloadbar)).getProgress());
		assertEquals(app.getString(R.string.loading) + "100%", text(update, R.id.G3_updata));
		assertTrue(update.isFinishing());
	}

	@Test
	public void updateReportsFailureAndLostConnectionThenRetriesAndReturns() throws Exception {
		// A package of size 0 makes the download fail and the retry button appear.
		server.packageSize = 0;
		Activity update = openUpdateFromPrompt();
		View again = update.findViewById(R.id.again_btn);
		assertTrue(Phone.runUntil(() -> again.getVisibility() == View.VISIBLE, 20000));
		assertEquals("下载升级文件失败，请重试！", text(update, R.id.textView_errorTip));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Broadcasts the connectivity change so the screen's receiver reports the lost network.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接失败！", text(update, R.id.textView_errorTip));

		phone.onWifi();
		// A non-empty package, so the retry succeeds.
		server.packageSize = 4096;
		again.performClick();
		// The retry button is hidden as soon as it is clicked.
		assertFalse(again.getVisibility() == View.VISIBLE);
		assertTrue(Phone.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

		update.findViewById(R.id.return_btn).performClick();
		AlertDialog confirm = alertDialog();
		// Leaving is confirmed through an AlertDialog with the update_file_loading message, and
		// its positive button finishes the screen.
		assertEquals(app.getString(R.string.update_file_loading), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(update.isFinishing());
	}
}
