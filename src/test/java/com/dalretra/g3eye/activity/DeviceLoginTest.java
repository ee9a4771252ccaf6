/*
 * Drives device login through Robolectric against a PlatformServer started for each test and a
 * ShadowMHomeControl device set up with DEVICE, PASSWORD and two further values. Each test opens
 * the login form through Phone, types into the number and password fields and taps login. It then
 * steps the main looper until the connecting screen (SplashScreen) finishes, or until a dialog,
 * toast or next screen appears. Assertions read the server's logged requests, the
 * "dalretra_config" preferences, DataMananger's channel list and Robolectric's shadow dialogs and
 * toasts. setUp configures server and device before any Phone call, and tearDown stops the server
 * after each test.
 */
package com.dalretra.g3eye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.android.mhomectrl.ShadowMHomeControl;
import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.activity.help.FindDeviceHostStepOneActivity;
import com.dalretra.g3eye.data.ChannelInfo;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.LoginConfig;
import com.dalretra.g3eye.stubs.PlatformServer;

/** Device login from the login form: field checks, history, connecting, authorisation, factory password, fault check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Phone.RealTabHost.class, Phone.RealTabSpec.class, Phone.TabActivities.class })
public class DeviceLoginTest {

	// Eleven digits long; the first test shows that a ten-digit number is refused with the
	// tipaccount toast.
	private static final String DEVICE = "13800000001";
	// The password the device accepts, set in setUp; any other, such as 654321, ends in
	// err_account.
	private static final String PASSWORD = "123456";
	private final Application app = RuntimeEnvironment.getApplication();
	private PlatformServer server;
	private Phone phone;

	@Before
	public void setUp() {
		server = PlatformServer.start();
		// The last two arguments line up with the channel types [1, 0] that the channel test
		// expects from DataMananger, in the same order.
		ShadowMHomeControl.setDevice(DEVICE, PASSWORD, 1, 0);
		phone = new Phone();
	}

	@After
	public void tearDown() {
		// Runs in @After, so the server is stopped even when an assertion fails partway through a
		// test.
		server.stop();
	}

	private SharedPreferences prefs() {
		// The same preferences file in which a successful login stores the number under "user"; 0
		// is MODE_PRIVATE.
		return app.getSharedPreferences("dalretra_config", 0);
	}

	/** Types number and password into the form and taps login; returns the connecting screen once it has finished. */
	private Activity login(Activity form, String number, String password) {
		// startLogin returns once the screen changes, and this loop keeps settling in 300 ms
		// rounds, each capped at 3 s, until the splash finishes or 20 s of wall-clock time pass;
		// the splash is returned either way, so callers check isFinishing themselves.
		Activity splash = startLogin(form, number, password);
		for (long end = System.currentTimeMillis() + 20000; !splash.isFinishing() && System.currentTimeMillis() < end;) {
			phone.settle(300, 3000);
		}
		return splash;
	}

	/** Types number and password into the form, taps login and returns the connecting screen it opens. */
	private Activity startLogin(Activity form, String number, String password) {
		((TextView) form.findViewById(R.id.et_usernumber)).setText(number);
		((TextView) form.findViewById(R.id.et_passwd)).setText(password);
		// Remembers the form's screen, so the loop below can tell when the tap has opened a new
		// one.
		Activity before = phone.current;
		form.findViewById(R.id.gm_login).performClick();
		// Polls for up to 10 s of real time; if nothing opens, phone.current is still the form,
		// and that is what gets returned.
		for (long end = System.currentTimeMillis() + 10000; phone.current == before && System.currentTimeMillis() < end;) {
			phone.settle(100, 1000);
		}
		return phone.current;
	}

	private static String texts(Dialog d) {
		// Joins every TextView text in the dialog's view tree, each followed by '|', so tests can
		// look for a string without knowing the layout; a title "A" and a message "B" give "A|B|".
		StringBuilder sb = new StringBuilder();
		texts(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Buttons are TextViews, so their labels end up in the joined text as well.
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	@Test
	public void loginFormChecksNumberAndPasswordLength() throws Exception {
		Activity form = phone.openLoginForm(Phone.PHONE);
		((TextView) form.findViewById(R.id.et_usernumber)).setText("1380000000");
		((TextView) form.findViewById(R.id.et_passwd)).setText(PASSWORD);
		form.findViewById(R.id.gm_login).performClick();
		// A 10-digit number with a valid password is refused with the tipaccount toast.
		assertEquals(app.getString(R.string.tipaccount), ShadowToast.getTextOfLatestToast());

		// Cleared so that the assertFalse below sees only toasts from the second tap.
		ShadowToast.reset();
		((TextView) form.findViewById(R.id.et_usernumber)).setText(DEVICE);
		((TextView) form.findViewById(R.id.et_passwd)).setText("");
		form.findViewById(R.id.gm_login).performClick();
		assertEquals(app.getString(R.string.tippassd), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast(app.getString(R.string.tipaccount)));
		// Neither refused tap starts another screen, so the next started activity is null.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void loginHistoryPicksAndDeletesAnEntry() throws Exception {
		// two earlier logins, as SplashScreen saves them
		LoginConfig history = new LoginConfig(app);
		history.saveUserInfo(DEVICE, PASSWORD, "true", "false");
		// The second entry is saved with an empty password, so picking it must leave the password
		// field empty.
		history.saveUserInfo("13800000002", "", "false", "false");
		Activity form = phone.openLoginForm(Phone.PHONE);
		TextView number = (TextView) form.findViewById(R.id.et_usernumber);
		// Tapping the number field shows the history list with both saved numbers.
		number.performClick();
		ListView list = (ListView) form.findViewById(R.id.login_list_view);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());

		// The row order isn't asserted, so the expected password is worked out from whichever
		// number the last row shows.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		String picked = ((TextView) row.findViewById(R.id.login_item)).getText().toString();
		row.findViewById(R.id.login_item).performClick();
		assertEquals(picked, number.getText().toString());
		assertEquals(DEVICE.equals(picked) ? PASSWORD : "", ((TextView) form.findViewById(R.id.et_passwd)).getText().toString());

		number.performClick();
		// Deleting row 0 removes it from both the list and LoginConfig's stored numbers.
		list.getAdapter().getView(0, null, list).findViewById(R.id.login_del).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, history.getUserNumber().size());
	}

	@Test
	public void loginConnectsToTheDeviceAndOpensTheMainScreenWithItsChannels() throws Exception {
		Activity main = phone.loginToMainScreen(DEVICE, PASSWORD);
		assertTrue(main instanceof MainActivity);
		// the device's channels, as GhomeCommandControler hands them to DataMananger
		List<Integer> types = new ArrayList<Integer>();
		for (ChannelInfo c : DataMananger.getInstance().getChannelList()) {
			types.add(c.getType());
		}
		// The order matches the channel types given to setDevice in setUp.
		assertEquals(List.of(1, 0), types);
		// A successful login stores the number under "user".
		assertEquals(DEVICE, prefs().getString("user", ""));
		// The server's request log shows that the device's authorisation was queried by mobile
		// during login.
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("methodAciont=getAuthorizeMsgByMobile")));
	}

	@Test
	public void wrongPasswordShowsTheAccountErrorOnTheLoginForm() throws Exception {
		Activity form = phone.openLoginForm(Phone.PHONE);
		Activity splash = login(form, DEVICE, "654321");
		assertTrue(splash.isFinishing());
		// The regex keeps only the err_account text and the '|' that follows it out of the
		// dialog's joined texts; if the text is absent, replaceAll leaves the whole string
		// unchanged and the equality fails.
		assertEquals(app.getString(R.string.err_account) + "|", texts(ShadowDialog.getLatestDialog()).replaceAll("^.*?(" + app.getString(R.string.err_account) + "\\|).*$", "$1"));
		// A failed login must not leave the number saved as "user".
		assertFalse(prefs().getString("user", "").equals(DEVICE));
	}

	@Test
	public void deviceOfAnotherOwnerShowsTheNoAuthorityDialog() throws Exception {
		// Ties DEVICE to numbers other than Phone.PHONE, which the test expects to bring up the
		// no-authority dialog.
		server.authorize(DEVICE, "13700000000", 1, "13700000001");
		Activity form = phone.openLoginForm(Phone.PHONE);
		login(form, DEVICE, PASSWORD);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.no_authority_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the button's click posted, so that getNextStartedActivity can see
		// the started screen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(FindDeviceHostStepOneActivity.class.getName(), next.getComponent().getClassName());
		// The help flow receives the device number in the "devicePhoneNum" extra.
		assertEquals(DEVICE, next.getStringExtra("devicePhoneNum"));
	}

	@Test
	public void loginCancelledWhileTheAuthorisationIsCheckedOpensNothing() throws Exception {
		// First round: the device belongs to this phone.
		cancelWhileAuthorising();
		assertNull(shadowOf(app).getNextStartedActivity());

		// nor the no-authority dialog, for a device of another owner
		server.authorize(DEVICE, "13700000000", 1, "13700000001");
		// Cleared so that only a dialog from the second round could make the alert-dialog check
		// below non-null.
		ShadowDialog.reset();
		cancelWhileAuthorising();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Logs in from the form and taps cancel on the connecting screen once the registry has answered the authorisation query (not yet handled). */
	private void cancelWhileAuthorising() throws Exception {
		// Cleared so that the loop waits for this round's authorisation request and not for one
		// from an earlier round.
		server.requests.clear();
		Activity form = phone.openLoginForm(Phone.PHONE);
		((TextView) form.findViewById(R.id.et_usernumber)).setText(DEVICE);
		((TextView) form.findViewById(R.id.et_passwd)).setText(PASSWORD);
		form.findViewById(R.id.gm_login).performClick();
		// Steps the main looper 10 ms at a time and opens each started screen through phone.open
		// so the SplashScreen really runs; it stops once the server has logged the authorisation
		// query or 10 s have passed.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& !server.requests.toString().contains("getAuthorizeMsgByMobile");) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				phone.open(next);
			}
			Thread.sleep(10);
		}
		Activity splash = phone.current;
		// At this point the connecting screen must be the current one.
		assertEquals(SplashScreen.class, splash.getClass());
		Thread.sleep(500); // the answer is in
		splash.findViewById(R.id.cancel_btn).performClick();
		// One second of looper time lets the cancel take effect and any posted result handling
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
	}

	/** Takes the failed connect's result to the login form as the phone does, confirms the fault check, waits for its outcome. */
	private Activity faultCheck(Activity form, Activity splash, String outcome) {
		// Hands the splash's result code and intent to the form, as Android does when the splash
		// finishes; this is what makes the form offer the fault check.
		shadowOf(form).receiveResult(splash.getIntent(), shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.failuer_check_onOff_Tip), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return phone.settleUntil(outcome, 20000);
	}

	@Test
	public void failedConnectOffersTheFaultCheckAndItsOutcomeScreens() throws Exception {
		// A number the device isn't set up with, so the connect fails and the splash shows
		// err65287.
		String off = "13800000009";
		Activity form = phone.openLoginForm(Phone.PHONE);
		Activity splash = login(form, off, PASSWORD);
		assertEquals(app.getString(R.string.err65287), ((TextView) splash.findViewById(R.id.info)).getText().toString());
		// With no fault flags set on the server, the check leads to DeviceCheck.
		assertTrue(faultCheck(form, splash, "DeviceCheck") instanceof DeviceCheck);

		// The server flags are only ever added, never removed, and the same splash result is fed
		// again each round: apnClosed leads to the APN tip, adding chargeStopped leads to the
		// cost-over tip, and then mutualResult 1 leads to the platform update tip.
		server.apnClosed.add(off);
		faultCheck(form, splash, "DeviceApnDiagnostTipActivity").findViewById(R.id.button_repair).performClick();
		assertTrue(phone.settleUntil("DeviceApnRepairResultActivity", 20000) instanceof DeviceApnRepairResultActivity);
		server.chargeStopped.add(off);
		assertTrue(faultCheck(form, splash, "DeviceCostOverTipActivity") instanceof DeviceCostOverTipActivity);
		server.mutualResult = 1;
		assertTrue(faultCheck(form, splash, "PlatformUpdateTipActivity") instanceof PlatformUpdateTipActivity);
	}

	@Test
	public void noNetworkShowsItsTextAndTheFaultCheckFindsIt() throws Exception {
		Activity form = phone.openLoginForm(Phone.PHONE);
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// A null active network means the device has no connection at all.
		cm.setActiveNetworkInfo(null);
		Activity splash = login(form, DEVICE, PASSWORD);
		assertEquals(app.getString(R.string.ay_net_failed), ((TextView) splash.findViewById(R.id.info)).getText().toString());
		// the fault check finds no network
		faultCheck(form, splash, "none");
		// The fault check ends in an alert carrying the netfailed message.
		assertEquals(app.getString(R.string.netfailed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void loginThatGetsNoAnswerTimesOutWithItsText() throws Exception {
		Activity form = phone.openLoginForm(Phone.PHONE);
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// on mobile data the link is set up through the operator's access point; none comes up
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// startLogin is used rather than login, because the splash must be caught before it
		// finishes.
		Activity splash = startLogin(form, DEVICE, PASSWORD);
		// Moves the fake clock 61 s forward and idles so the timed callbacks fire without any real
		// wait.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertEquals(app.getString(R.string.load_timeout), ((TextView) splash.findViewById(R.id.info)).getText().toString());
		// The timeout is shown both in the splash's info text and as a toast.
		assertEquals(app.getString(R.string.load_timeout), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void factoryPasswordMustBeChangedOnTheWayToTheMainScreen() throws Exception {
		// The device now reports PASSWORD as its factory password, so the login has to ask for a
		// new one.
		ShadowMHomeControl.setFactoryPassword(PASSWORD);
		Activity main = phone.loginToMainScreen(DEVICE, PASSWORD);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask).contains(app.getString(R.string.init_pwd_lable)));
		ask.findViewById(R.id.button_yes).performClick();
		Activity init = phone.settleUntil("InitPwdActivity", 10000);
		EditText first = (EditText) init.findViewById(R.id.edit2_id), again = (EditText) init.findViewById(R.id.edit3_id);
		// Saving with both fields empty gives the tippassd toast.
		init.findViewById(R.id.save_btn_id).performClick();
		assertEquals(app.getString(R.string.tippassd), ShadowToast.getTextOfLatestToast());
		first.setText("654321");
		again.setText("654320");
		// Two different entries give again_tippassd, and the screen stays open.
		init.findViewById(R.id.save_btn_id).performClick();
		assertEquals(app.getString(R.string.again_tippassd), ShadowToast.getTextOfLatestToast());
		assertFalse(init.isFinishing());

		again.setText("654321");
		init.findViewById(R.id.save_btn_id).performClick();
		assertEquals(app.getString(R.string.modifyPwdScussce), ShadowToast.getTextOfLatestToast());
		assertTrue(init.isFinishing());
		assertFalse(main.isFinishing());
		// Reads the password field of ShadowMHomeControl's private static "device" to confirm that
		// the new password reached the device.
		assertEquals("654321", ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ShadowMHomeControl.class, "device"), "password"));
		// Waits up to 10 s of real time for an updateDevices4Mobile request that carries
		// ",DEVICE,654321,", because it may reach the server after the toast.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& server.requests.stream().noneMatch(r -> r.contains("updateDevices4Mobile") && r.contains("," + DEVICE + ",654321,"));) {
			Thread.sleep(100);
		}
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("updateDevices4Mobile") && r.contains("," + DEVICE + ",654321,")));
	}
}
