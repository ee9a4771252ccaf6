package com.dalretra.g3eye.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/** The registry calls put encrypted numbers, IMSI and account into URLs unencoded; the other side decrypts them. */
	@Test
	public void encryptedRegistryParametersTravelInUrlsAndDecryptBack() {
		Tools tools = Tools.getInstance();
		for (String plain : new String[] { "13900000002", "460001234567890", "SYS_ACCOUNT_PLACEHOLDER", "客厅" }) {
			String sent = tools.encryptString(plain);
			assertTrue(sent, sent.matches("[0-9A-F]+"));
			assertFalse(sent.contains(plain));
			assertEquals(plain, tools.decryptString(sent));
		}
	}

	/** The records tab rejects a range whose start ("H:m" as its time pickers write it) is later than its end. */
	@Test
	public void compareTimeOrdersPickerTimesByClock() {
		assertTrue(Tools.compareTime("00:00", "23:59") < 0);
		assertTrue(Tools.compareTime("9:5", "10:00") < 0);
		assertTrue(Tools.compareTime("10:00", "9:5") > 0);
		assertTrue(Tools.compareTime("12:30", "12:15") > 0);
		assertEquals(0, Tools.compareTime("8:00", "8:00"));
	}
}
