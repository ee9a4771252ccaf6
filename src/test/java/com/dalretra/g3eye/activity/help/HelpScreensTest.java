/*
 * Drives the help screens from end to end under Robolectric. Each test opens a screen through
 * Phone, clicks its views, then checks the next started intent with next() before opening it, so
 * every move between screens is both asserted and followed. A PlatformServer started before each
 * test answers the update check, the device-ID lookup and the login. Its public fields are set
 * within a test to choose the answer, and its request log shows which address was called.
 * ShadowMHomeControl is given DEVICE before any screen is built.
 */
package com.dalretra.g3eye.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.dalretra.android.mhomectrl.ShadowMHomeControl;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.SplashScreen;
import com.dalretra.g3eye.activity.UpdateActivity;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.stubs.PlatformServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/** The help menu and its pages, finding a device's number by its ID, and "I am the host". */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
	/**
	 * The number registered as the device. It is also the expected result of the ID lookup and the
	 * number every login screen should show.
	 */
	private static final String DEVICE = "13800000001";

	private PlatformServer server;
	private Phone phone;

	@Before
	public void setUp() {
		// A new server is started for each test, so its request log begins empty; the find-number
		// test relies on that when it asserts no request was made.
		server = PlatformServer.start();
		// Registers DEVICE before any activity exists. The second argument matches the password
		// that the later logins accept, and a different password is refused.
		ShadowMHomeControl.setDevice(DEVICE, "123456", 1);
		phone = new Phone();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void helpMenuOpensFaqContactAndAbout() throws Exception {
		// Every visit from the menu also returns to it. Clicking FAQ finishes the menu, so each
		// return path expects a new G3EyeHelpMainActivity intent and opens it again.
		Activity help = open(G3EyeHelpMainActivity.class);
		help.findViewById(R.id.btn_FAQ).performClick();
		assertTrue(help.isFinishing());
		Activity faq = phone.open(next(G3EyeFAQBrowserActivity.class));
		faq.findViewById(R.id.help_back_btn).performClick();
		help = phone.open(next(G3EyeHelpMainActivity.class));

		help.findViewById(R.id.btn_linkphone).performClick();
		Activity contact = phone.open(next(G3EyeContactsServicesActivity.class));
		// The dial intent is compared with the number that this screen shows, so the shown text
		// and the dialled number must stay the same.
		String number = ((TextView) contact.findViewById(R.id.textView_ContactPhoneContent)).getText().toString();
		assertFalse(number.isEmpty());
		contact.findViewById(R.id.imageView_Dail).performClick();
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
		// Pressing back on the contact screen starts the menu again; it does not simply return to
		// a still-running menu.
		contact.onBackPressed();
		help = phone.open(next(G3EyeHelpMainActivity.class));

		help.findViewById(R.id.btn_about).performClick();
		Activity about = phone.open(next(G3EyeAboutActivity.class));
		about.findViewById(R.id.btn_about_back).performClick();
		help = phone.open(next(G3EyeHelpMainActivity.class));
		// The menu's own back button only finishes it. No next screen is expected.
		help.findViewById(R.id.help_back_btn).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void installGuideHasFourPages() throws Exception {
		Activity help = open(G3EyeHelpMainActivity.class);
		help.findViewById(R.id.btn_g3eye_install).performClick();
		// The guide swaps a single page view inside one container. page() also asserts that there
		// is exactly one child, so stale pages cannot pile up.
		Activity guide = phone.open(next(G3EyeInstallStepActivity.class));
		TextView back = (TextView) guide.findViewById(R.id.btn_PageBack);
		TextView forward = (TextView) guide.findViewById(R.id.btnNextPage);

		assertEquals(app().getString(R.string.install_step1_tip), page(guide));
		// On page 1 the back button shows a return label rather than a previous-page label.
		assertEquals("返回", back.getText().toString());
		forward.performClick();
		assertEquals(app().getString(R.string.install_step2_tip), page(guide));
		forward.performClick();
		assertEquals(app().getString(R.string.install_step3_tip), page(guide));
		forward.performClick();
		assertEquals(app().getString(R.string.install_step4_tip), page(guide));
		// On page 4 the forward button's label changes to the finish label. One more click
		// finishes the guide, as checked below.
		assertEquals("完成", forward.getText().toString());
		back.performClick();
		assertEquals(app().getString(R.string.install_step3_tip), page(guide));
		// Two system back presses step from page 3 to page 2 to page 1 without leaving the guide.
		guide.onBackPressed();
		guide.onBackPressed();
		assertEquals(app().getString(R.string.install_step1_tip), page(guide));
		// Three forward clicks go from page 1 to page 4.
		for (int i = 0; i < 3; i++) {
			forward.performClick();
		}
		forward.performClick(); // 完成
		assertTrue(guide.isFinishing());
		// Finishing the guide starts the help menu again.
		next(G3EyeHelpMainActivity.class);
	}

	@Test
	public void updateCheckSaysUpToDateOffersOrForcesTheUpdate() throws Exception {
		G3EyeHelpMainActivity help = (G3EyeHelpMainActivity) open(G3EyeHelpMainActivity.class);

		// With the server's default answer, the check reports that the app is already the newest
		// version and shows only a toast.
		help.findViewById(R.id.btn_g3eye_checkupdate).performClick();
		// The check runs asynchronously, so waitFor polls for up to 20 seconds instead of
		// asserting at once.
		Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
		assertEquals(app().getString(R.string.newversiontip), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.get(server.requests.size() - 1).endsWith("/spi/checkupdatable.do"));

		// a newer version, optional: tips, OK or cancel, not cancelable
		server.offerVersionCode = 99;
		// Version 99 is above the app's own version, so the check now offers an update. Type 2 is
		// the optional case described above.
		server.updateType = 2;
		server.updateTips = "修复若干问题";
		help.findViewById(R.id.btn_g3eye_checkupdate).performClick();
		Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
		AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复若干问题", shadowOf(optional).getMessage().toString());
		assertFalse(shadowOf(optional).isCancelable());
		optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the dismissal that the click posted on the main looper before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(optional.isShowing());
		// Cancelling starts no screen.
		assertNull(shadowOf(app()).getNextStartedActivity());

		// forced: OK only, which opens the download
		server.updateType = 3;
		help.findViewById(R.id.btn_g3eye_checkupdate).performClick(); // the cancel above allows another check
		// getLatestAlertDialog would keep returning the cancelled dialog, so the wait is for a
		// different dialog instance.
		Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != optional, 20000);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		// A forced update hides the negative button rather than removing it.
		assertEquals(android.view.View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK on the forced dialog starts UpdateActivity and finishes the menu.
		next(UpdateActivity.class);
		assertTrue(help.isFinishing());
	}

	@Test
	public void updateCheckWithAnotherRetcodeSaysTheCheckFailed() throws Exception {
		// A retcode of 100 from the server makes the check show the failure toast, not the
		// up-to-date toast or a dialog.
		server.subscriptionRetcode = 100;
		Activity help = open(G3EyeHelpMainActivity.class);
		help.findViewById(R.id.btn_g3eye_checkupdate).performClick();
		Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
		assertEquals(app().getString(R.string.update_check_tip3), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void findNumberByDeviceIdThenLogIn() throws Exception {
		// Maps this 15-digit ID to DEVICE on the server, so the lookup finds a number.
		server.deviceIdToNumber.put("123456789012345", DEVICE);
		Activity find = open(G3EyeFindMainActivity.class);
		((TextView) find.findViewById(R.id.et_passwd)).setText("123456789012345");
		// The button with this id submits the lookup.
		find.findViewById(R.id.back_btn_id).performClick();
		Intent found = next(G3EyeFindLoginActivity.class);
		assertEquals(DEVICE, found.getStringExtra("phoneNumber"));
		// The ID goes out left-padded with zeros to 20 digits: five zeros plus the 15 digits give
		// 00000123456789012345.
		assertTrue(server.requests.get(server.requests.size() - 1)
				.endsWith("/configService/process/get?Usage=gHomeDeviceID&DeviceID=00000123456789012345"));

		Activity login = phone.open(found);
		assertEquals(DEVICE, ((TextView) login.findViewById(R.id.et_usernumber)).getText().toString());
		login.findViewById(R.id.reset_btn).performClick();
		Activity reset = phone.open(next(G3EyeFindResetActivity.class));
		// The reset help takes two next clicks and then finish. Finishing closes that screen and
		// leaves the login screen underneath usable.
		reset.findViewById(R.id.next_btn).performClick();
		reset.findViewById(R.id.next_btn).performClick();
		reset.findViewById(R.id.finish_id).performClick();
		assertTrue(reset.isFinishing());

		((TextView) login.findViewById(R.id.et_passwd)).setText("123456");
		login.findViewById(R.id.gm_login).performClick();
		Intent splash = next(SplashScreen.class);
		// The default here is true, so the assert passes only if the extra is present and set to
		// false.
		assertFalse(splash.getBooleanExtra("isFromFav", true));
		BaseApplication application = (BaseApplication) app();
		// A successful login stores the number and password on the application's login info before
		// the splash screen runs.
		assertEquals(DEVICE, application.mLoginInfo.getUserNumer());
		assertEquals("123456", application.mLoginInfo.getPassword());
	}

	@Test
	public void findNumberRejectsWrongLengthUnknownIdAndEmptyPassword() throws Exception {
		Activity find = open(G3EyeFindMainActivity.class);
		TextView id = (TextView) find.findViewById(R.id.et_passwd);
		// Ten digits fail the local length check, so no request reaches the server.
		id.setText("1234567890");
		find.findViewById(R.id.back_btn_id).performClick();
		assertEquals(app().getString(R.string.device_length_wrong), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());

		// Eleven digits pass the length check and are sent. The server knows no such ID, so a
		// not-found toast appears and no screen starts.
		id.setText("12345678901");
		find.findViewById(R.id.back_btn_id).performClick();
		assertEquals("设备ID号不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.requests.size());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// The login screen is opened directly with the number extra, as the lookup would start it.
		// With an empty password it shows a toast and starts nothing.
		Activity login = phone.open(new Intent(app(), G3EyeFindLoginActivity.class).putExtra("phoneNumber", DEVICE));
		login.findViewById(R.id.gm_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/**
	 * The real tab shadows let the tabbed login form build and switch tabs, so openLoginForm can
	 * reach the phone tab.
	 */
	@Test
	@Config(shadows = { Phone.RealTabHost.class, Phone.RealTabSpec.class, Phone.TabActivities.class })
	public void iAmTheHostFromTheNoAuthorityDialog() throws Exception {
		// The server's registry records another number as the host of DEVICE, which makes the
		// splash screen show the no-authority dialog.
		server.authorize(DEVICE, "13900000009", 1);
		Activity form = phone.openLoginForm(Phone.PHONE);
		((TextView) form.findViewById(R.id.et_usernumber)).setText(DEVICE);
		((TextView) form.findViewById(R.id.et_passwd)).setText("123456");
		form.findViewById(R.id.gm_login).performClick();
		// settle is called repeatedly until the dialog appears or 30 seconds pass. If none
		// appears, the next assert fails on a null dialog.
		long end = System.currentTimeMillis() + 30000;
		while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
			phone.settle(200, 1000); // SplashScreen connects, the registry says another number is the host
		}
		assertEquals(app().getString(R.string.no_authority_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The dialog's OK button starts step one and passes DEVICE on.
		Intent one = next(FindDeviceHostStepOneActivity.class);
		assertEquals(DEVICE, one.getStringExtra("devicePhoneNum"));
		Activity step = phone.open(one);
		step.findViewById(R.id.next_btn).performClick();
		assertTrue(step.isFinishing());
		step = phone.open(next(FindDeviceHostStepTwoActivity.class));
		// Return on step two goes back to step one, which is then opened again.
		step.findViewById(R.id.return_btn).performClick();
		step = phone.open(next(FindDeviceHostStepOneActivity.class));
		step.findViewById(R.id.next_btn).performClick();
		step = phone.open(next(FindDeviceHostStepTwoActivity.class));
		step.findViewById(R.id.next_btn).performClick();
		step = phone.open(next(FindDeviceHostStepThreeActivity.class));
		// The back key on step three goes back to step two rather than closing the flow.
		step.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		step = phone.open(next(FindDeviceHostStepTwoActivity.class));
		step.findViewById(R.id.next_btn).performClick();
		step = phone.open(next(FindDeviceHostStepThreeActivity.class));
		step.findViewById(R.id.finish_id).performClick();
		Intent last = next(FindDeviceHostLogin.class);
		assertEquals(DEVICE, last.getStringExtra("devicePhoneNum"));

		Activity hostLogin = phone.open(last);
		assertEquals(DEVICE, ((TextView) hostLogin.findViewById(R.id.et_usernumber)).getText().toString());
		// An empty password is caught on this screen with a toast before any splash screen starts.
		hostLogin.findViewById(R.id.gm_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		// a wrong password: the device refuses, the error comes back as a toast on this screen
		TextView pwd = (TextView) hostLogin.findViewById(R.id.et_passwd);
		pwd.setText("654321");
		hostLogin.findViewById(R.id.gm_login).performClick();
		Intent splash = next(SplashScreen.class);
		// The default is false, so this passes only when the extra is present and true. That extra
		// tells the splash screen where to send its error.
		assertTrue(splash.getBooleanExtra("isFromFindDeviceHostLogin", false));
		// Opening the splash screen makes the connection. The device's refusal comes back as the
		// account-error toast.
		phone.open(splash);
		Phone.waitFor(() -> app().getString(R.string.err_account).equals(ShadowToast.getTextOfLatestToast()), 20000);

		// the right password while another number is still the host
		pwd.setText("123456");
		// The right password still fails, because the registry keeps the other number as host. The
		// result is the no-authority toast.
		hostLogin.findViewById(R.id.gm_login).performClick();
		phone.open(next(SplashScreen.class));
		Phone.waitFor(() -> app().getString(R.string.no_authority).equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	// ---- helpers ----

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private Activity open(Class<? extends Activity> cls) {
		// Opens the class as the first screen through Phone, without checking any started intent.
		return phone.open(new Intent(app(), cls));
	}

	private static String page(Activity guide) {
		ViewGroup container = (ViewGroup) guide.findViewById(R.id.install_step_desc_container);
		assertEquals(1, container.getChildCount());
		// Each page is a group whose first child is the page's text view.
		return ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	private static Intent next(Class<? extends Activity> cls) {
		// Takes the next started intent off the application's queue. Each intent is used once, so
		// consecutive next() calls follow the order in which screens were started.
		Intent i = shadowOf(app()).getNextStartedActivity();
		// A message naming the expected screen makes a missing start easy to read in a failure.
		assertTrue("no screen started, expected " + cls.getSimpleName(), i != null);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}
}
