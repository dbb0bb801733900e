package com.bellero.ibiza;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bellero.ibiza.tool.Utility;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * Starts the server replacement for each test, on the port that the app's setting names, and
 * waits for the app's replies on the main looper.
 */
public class TestServer extends ExternalResource {

	public ApiServer api;

	@Override
	protected void before() throws Throwable {
		api = ApiServer.start(Integer.parseInt(Utility.getServer().split(":")[1]));
	}

	@Override
	protected void after() {
		api.stop();
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
