/*
 * Calls HttpManager's GET and POST against a PlatformServer that each test starts and stops.
 * TextInfo and Resource supply the fixed addresses. A second test points the proxy system property
 * at a port with nothing listening to show how failures come back.
 */
package com.dalretra.g3eye.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalretra.g3eye.model.textinfo.TextInfo;
import com.dalretra.g3eye.stubs.PlatformServer;
import com.dalretra.g3eye.util.Resource;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

	private PlatformServer server;
	private HttpManager http;

	@Before
	public void setUp() {
		server = PlatformServer.start();
		http = new HttpManager();
		http.setParams(false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** GET by URL (TextInfoParser) and by host and path, POST of a usage record (LoginTab), each to the code's fixed address. */
	@Test
	public void getAndPostReachTheFixedAddressesThroughTheProxySetting() throws Exception {
		// TextInfo's URL is served by PlatformServer with a document containing its title and
		// order contents.
		String text = new String(http.doGet(new TextInfo().getURL()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains(server.bizTitle) && text.contains(server.orderContents));

		// The host-and-path overload must return the same bytes as the full-URL form.
		byte[] texts = http.doGet(new TextInfo().getServer(), new TextInfo().getPath());
		assertEquals(text, new String(texts, StandardCharsets.UTF_8));

		String cdr = "1,100,1,13900000002,msisdn,2013-01-01 12:00:00,1,android,4.0,htc,0";
		String answer = http.doPost(Resource.IW_CDR_ADDRESS, Resource.CDR_MOBILE_PATH, cdr);
		assertTrue(answer, answer.contains("<retcode>0</retcode>"));
		// The server records each POST body, so the first record is this exact line.
		assertEquals(cdr, server.cdrs.get(0));
		assertTrue(server.requests.toString(), server.requests.contains("GET " + new TextInfo().getURL())
				&& server.requests.contains("POST http://" + Resource.IW_CDR_ADDRESS + "/" + Resource.CDR_MOBILE_PATH));
	}

	/** A request the server refuses, or one that reaches no server, gives null (GET) and "" (POST, whose callers call getBytes on it). */
	@Test
	public void failedRequestsGiveNullAndEmptyText() throws Exception {
		// A path the server does not serve gives null from GET and an empty string from POST.
		assertNull(http.doGet("http://203.0.113.10/client/none.xml"));
		assertEquals("", http.doPost(Resource.IW_CDR_ADDRESS, "spi/none.do", "<request/>"));

		int closedPort;
		// Port 0 binds a free loopback port, and the socket closes at the end of the block. Proxy
		// connections sent to that port then fail.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		try {
			assertNull(http.doGet(new TextInfo().getURL()));
			assertEquals("", http.doPost(Resource.IW_CDR_ADDRESS, Resource.CDR_MOBILE_PATH, "1,100"));
		} finally {
			// Puts PlatformServer back as the proxy, even if an assert failed, so tearDown and
			// later tests reach it again.
			server.useAsProxy();
		}
	}
}
