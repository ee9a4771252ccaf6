/*
 * Checks how the APN helper maps a SIM operator code to an operator, its default APN, the APN-type
 * setting and its display name, and how it reports activation. Each case builds a fresh helper
 * after setting the SIM operator on Robolectric's shadow TelephonyManager. The helper's answers
 * are then compared with the expected row. The activation test also sets up a connected mobile
 * NetworkInfo on the shadow ConnectivityManager. It then waits on a queue for the notifier
 * callback that the helper fires from activateApn.
 */
package com.dalretra.g3eye.net.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dalretra.g3eye.net.apn.APN.APNType;
import com.dalretra.g3eye.net.apn.APNHelper.Operator;
import com.dalretra.g3eye.util.UtilFactory;

@RunWith(RobolectricTestRunner.class)
public class APNRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The operator code is set on the shadow before the helper is created. This way the helper
	 * sees the new code whether it reads it at construction or on each call.
	 */
	private APNHelper phoneWithSim(String simOperator) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(simOperator);
		return UtilFactory.createAPNHelper(context);
	}

	/** SIM operator code -> operator, its default (net) APN, the APN type saved for login and the name the settings show. */
	@Test
	public void operatorAndDefaultApnFollowTheSimOperatorCode() {
		// Each row holds the SIM code, the operator, the default APN type, the saved type setting,
		// the APN name and the callback expected from checkOperator. The empty code and the
		// non-Chinese code 310260 both fall back to the China Mobile row.
		Object[][] rows = {
				{ "46000", Operator.CHINA_MOBILE, APNType.CMNET, "internet", "cmnet", "onChinaMobile" },
				{ "46002", Operator.CHINA_MOBILE, APNType.CMNET, "internet", "cmnet", "onChinaMobile" },
				{ "46007", Operator.CHINA_MOBILE, APNType.CMNET, "internet", "cmnet", "onChinaMobile" },
				{ "46001", Operator.CHINA_UNICOM, APNType.UNICOM_3GNET, "internet", "3gnet", "onChinaUnicom" },
				{ "46006", Operator.CHINA_UNICOM, APNType.UNICOM_3GNET, "internet", "3gnet", "onChinaUnicom" },
				{ "46003", Operator.CHINA_TELECOM, APNType.CT_CTNET, "default,dun", "ctnet", "onChinaTelecom" },
				{ "46005", Operator.CHINA_TELECOM, APNType.CT_CTNET, "default,dun", "ctnet", "onChinaTelecom" },
				{ "", Operator.CHINA_MOBILE, APNType.CMNET, "internet", "cmnet", "onChinaMobile" },
				{ "310260", Operator.CHINA_MOBILE, APNType.CMNET, "internet", "cmnet", "onChinaMobile" } };
		for (Object[] r : rows) {
			// A new helper is made per row, so nothing carries over from the previous SIM code.
			APNHelper apn = phoneWithSim((String) r[0]);
			String sim = "SIM " + r[0];
			assertSame(sim, r[1], apn.getOperator());
			assertSame(sim, r[2], apn.getDefaultAPN());
			assertSame(sim, r[2], apn.getDefaultNetAPN());
			assertEquals(sim, r[3], apn.getDefaultAPNType());
			assertEquals(sim, r[4], apn.getAPNDesc());
			// The builder must end up equal to a single callback name. This proves that exactly
			// one callback ran, and ran once.
			final StringBuilder called = new StringBuilder();
			apn.checkOperator(new APNHelper.OperatorCallback() {
				public void onChinaMobile() { called.append("onChinaMobile"); }
				public void onChinaUnicom() { called.append("onChinaUnicom"); }
				public void onChinaTelecom() { called.append("onChinaTelecom"); }
			});
			assertEquals(sim, r[5], called.toString());
			// the saved default type logs in on the APN whose name the settings show
			APN login = new APN(apn.getAPNType(apn.getDefaultAPNType()));
			// Turning the saved type setting back into an APN must give the same type and the same
			// name as the settings, so a login uses the APN the user sees.
			assertSame(sim, r[2], login.getApnType());
			assertEquals(sim, r[4], login.getApn());
		}
	}

	/** The APN type setting picks the APN only on China Mobile; Unicom and Telecom always get their one net APN. */
	@Test
	public void apnTypeSettingPicksTheApnPerOperator() {
		APNHelper mobile = phoneWithSim("46000");
		assertSame(APNType.CMNET, mobile.getAPNType("internet"));
		assertSame(APNType.CMWAP, mobile.getAPNType("wap"));
		assertSame(APNType.MHOME, mobile.getAPNType("mhome.gd"));
		// The Telecom-style setting "default,dun" is not a China Mobile choice, so on China Mobile
		// it falls back to CMNET.
		assertSame(APNType.CMNET, mobile.getAPNType("default,dun"));
		assertEquals("mhome.gd", new APN(mobile.getAPNType("mhome.gd")).getApn());
		APN wap = new APN(mobile.getAPNType("wap"));
		assertEquals("cmwap", wap.getApn());
		// The WAP APN carries a proxy host and port. Joining them checks both fields at once.
		assertEquals("10.0.0.172:80", wap.getProxy() + ":" + wap.getPort());
		// Fresh Unicom and Telecom helpers are made for every setting, and each returns its
		// operator's single net APN whatever the setting is.
		for (String setting : new String[] { "internet", "wap", "mhome.gd", "default,dun" }) {
			assertSame(setting, APNType.UNICOM_3GNET, phoneWithSim("46001").getAPNType(setting));
			assertSame(setting, APNType.CT_CTNET, phoneWithSim("46003").getAPNType(setting));
		}
	}

	/** Activation on Android: the APN counts as up once a connected network carries its name (ctnet: any connected network). */
	@Test
	public void activationReportsTheApnWhenAConnectedNetworkCarriesIt() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected mobile network reports "cmwap" as its extra info. The helper matches this
		// against the requested APN name.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("cmwap");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

		assertSame(APNType.CMWAP, activate(phoneWithSim("46000"), APNType.CMWAP));
		// The mobile network carries "cmwap", not "ctnet", yet the Telecom APN still activates,
		// because ctnet accepts any connected network.
		assertSame(APNType.CT_CTNET, activate(phoneWithSim("46003"), APNType.CT_CTNET));
	}

	/**
	 * Registers a notifier that puts "ok TYPE" or "fail TYPE" in a queue, starts activation, and
	 * waits up to 10 s for it. It then strips the "ok " prefix and maps the rest back to the enum.
	 * For example, "ok CMWAP" gives APNType.CMWAP. This only works while the type's string form
	 * equals its constant name. A failure or a timeout fails the assertion.
	 */
	private APNType activate(APNHelper helper, APNType type) throws InterruptedException {
		final BlockingQueue<String> result = new ArrayBlockingQueue<String>(2);
		helper.setOnNotiferListener(new APNNotifier() {
			public void apnAvailable(APN apn) { result.add("ok " + apn.getApnType()); }
			public void apnNotAvailable(APN apn) { result.add("fail " + apn.getApnType()); }
		});
		helper.activateApn(new APN(type));
		String r = result.poll(10, TimeUnit.SECONDS);
		assertTrue(String.valueOf(r), r != null && r.startsWith("ok "));
		return APNType.valueOf(r.substring(3));
	}
}
