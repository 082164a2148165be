package com.tormetro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormetro.http.HttpUtil;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Tests' access to the server replacement: start one in-process and point HttpUtil at it, and wait
 * for replies (they arrive on background threads and are posted to the main looper).
 */
public class TestServer {

	public static StubServer start() {
		// Port 0 lets the system pick a free port. HttpUtil.server is static, so every later
		// request in this JVM goes to this server.
		StubServer server = StubServer.start(0);
		HttpUtil.server = "http://localhost:" + server.getPort();
		return server;
	}

	/** Idles the main looper until the condition holds; fails after 10 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked only after the condition. A condition that holds on the last
			// idle still passes.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
