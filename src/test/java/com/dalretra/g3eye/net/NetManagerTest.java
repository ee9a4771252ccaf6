/*
 * Tests the app's network helper against a local platform server: the update check and the
 * start-up text download. Each call hands its result to a callback, and the callback puts a marker
 * or the parsed object into the shared answers queue. The test thread then waits up to 10 s for
 * that entry, so each request is followed by exactly one poll. The server is started before each
 * test and stopped after it, and each test changes its reply fields before making a call.
 */
package com.dalretra.g3eye.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalretra.g3eye.model.textinfo.TextInfo;
import com.dalretra.g3eye.stubs.PlatformServer;
import com.dalretra.g3eye.util.UtilFactory;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

	private PlatformServer server;
	private NetHelper net;
	/**
	 * Capacity 4 is enough because each request is followed by one poll. If a callback fired
	 * twice, the extra entry would stay queued and the next poll would read it.
	 * ArrayBlockingQueue.add throws once all four slots are full.
	 */
	private final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(4);

	@Before
	public void setUp() {
		// The server must be running before the helper is created and used. The checks on
		// server.requests below read what this instance recorded.
		server = PlatformServer.start();
		net = UtilFactory.createNetHelper(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The version check as the loading screens make it: an offered update, no update, and no server. */
	@Test
	public void versionCheckReadsUpdateAndSubscriptionState() throws Exception {
		server.offerVersionCode = 5;
		server.offerVersionName = "2.0";
		server.updateType = 3;
		server.subscriptionRetcode = 1002;
		// The update fields are static on ClientUpdateResponseBean, so they are read only after
		// the callback has put "version" in the queue. Each later check overwrites them.
		assertEquals("version", checkVersion());
		assertEquals(3, ClientUpdateResponseBean.updatetype);
		assertEquals("2.0", ClientUpdateResponseBean.newversion);
		assertEquals(1002, ClientUpdateResponseBean.retcode);
		assertTrue(ClientUpdateResponseBean.downloadurl, ClientUpdateResponseBean.downloadurl.endsWith("/client/G3Eye_5.apk"));
		// The request is addressed to a remote host but still shows up in this server's log, so
		// the helper's HTTP traffic reaches the server through the proxy settings.
		assertTrue(server.requests.toString(), server.requests.contains("POST http://203.0.113.14:36200/spi/checkupdatable.do"));

		server.offerVersionCode = 0;
		server.subscriptionRetcode = 0;
		assertEquals("version", checkVersion());
		// With no version on offer the update type read back is 1. The return code follows the
		// server's subscription code, here 0.
		assertEquals(1, ClientUpdateResponseBean.updatetype);
		assertEquals(0, ClientUpdateResponseBean.retcode);

		int closedPort;
		// Port 0 asks for a free ephemeral port on loopback. The socket closes when the try block
		// ends, so nothing listens on closedPort afterwards.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = s.getLocalPort();
		}
		// With the proxy port pointed at the closed port, the connection is refused and the helper
		// must report getVersionFail.
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		try {
			assertEquals("fail", checkVersion());
		} finally {
			// The finally block hands the proxy settings back to the server even if the assertion
			// fails, so later requests reach it again.
			server.useAsProxy();
		}
	}

	/** The start-up texts (business, login and order info) that the loading screens save. */
	@Test
	public void startUpTextsComeFromTheServer() throws Exception {
		server.loginTitle = "如何登录";
		net.getTextInfo(new NetHelper.TextInfoCallback() {
			public void getTextInfoOK(TextInfo info) { answers.add(info); }
			public void getTextInfoFail() { answers.add("fail"); }
		});
		Object answer = answers.poll(10, TimeUnit.SECONDS);
		assertTrue(String.valueOf(answer), answer instanceof TextInfo);
		TextInfo info = (TextInfo) answer;
		assertEquals(server.bizTitle + server.bizContents, info.getBizinfo_title() + info.getBizinfo_contents());
		assertEquals("如何登录" + server.loginContents, info.getLogininfo_title() + info.getLogininfo_contents());
		assertEquals(server.orderTitle + server.orderContents, info.getOrderinfo_title() + info.getOrderinfo_contents());

		// texts that can't be read are reported as a failure
		server.loginTitle = "";
		// An empty login title must make the helper call getTextInfoFail rather than return a
		// TextInfo with a blank field.
		net.getTextInfo(new NetHelper.TextInfoCallback() {
			public void getTextInfoOK(TextInfo info) { answers.add(info); }
			public void getTextInfoFail() { answers.add("fail"); }
		});
		assertEquals("fail", answers.poll(10, TimeUnit.SECONDS));
	}

	/**
	 * Sends the update check for a fixed phone number and waits up to 10 s for the callback. It
	 * returns "version", "fail", or null if neither callback ran in time.
	 */
	private Object checkVersion() throws InterruptedException {
		net.checkVersion("13900000002", new NetHelper.VersionCallback() {
			public void getVersion() { answers.add("version"); }
			public void getVersionFail() { answers.add("fail"); }
		});
		return answers.poll(10, TimeUnit.SECONDS);
	}
}
