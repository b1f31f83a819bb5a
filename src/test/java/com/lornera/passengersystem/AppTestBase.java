package com.lornera.passengersystem;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lornera.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test class against a fresh server stand-in on the port that R.string.host_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static HttpServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			String hostUrl = RuntimeEnvironment.getApplication().getString(R.string.host_url);
			server = StubServer.start(new URL(hostUrl).getPort());
		}
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Runs the main looper until the condition holds: replies and geocoding come back on it. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met within 10 s");
	}
}
