package com.dalretra.g3eye;

import java.io.File;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.dalretra.g3eye.stubs.PlatformServer;

/**
 * The start: runs the program in Robolectric as the Android host, with the platform stand-in on 127.0.0.1 behind
 * the proxy setting and the device stand-in; prints the screen the start-up leads to and writes target/start.png.
 * Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = { Phone.RealTabHost.class, Phone.RealTabSpec.class, Phone.TabActivities.class })
public class StartApp {

	public static void main(String[] args) {
		JUnitCore core = new JUnitCore();
		core.addListener(new TextListener(System.out));
		System.exit(core.run(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		PlatformServer server = PlatformServer.start();
		try {
			Phone phone = new Phone().onWifi();
			phone.launch();
			phone.settle(3000, 60000);
			System.out.println(phone.tree());
			File png = new File("target/start.png");
			phone.screenshot(png);
			System.out.println("screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
