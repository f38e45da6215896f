package com.pelvora.instamapia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.billing.BillingStandIn;
import com.app.instagram.Instagram;
import com.app.instagram.standin.InstagramServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part for the tests and the start: the Instagram API stand-in on 127.0.0.1 with the
 * app pointed at it, a fresh app state, and the main looper run while background work finishes.
 */
public class StandIn {

	private static InstagramServer server;

	/** Starts the stand-in once and gives the app a fresh token, so likes and follows start clean. */
	public static void start() throws Exception {
		// One server for the whole run, kept across tests; the stub folder is read relative to the
		// working directory.
		if (server == null) {
			server = new InstagramServer(new File("stubs/instagram"));
			server.start();
		}
		// Set on every start, since a test may point the property elsewhere.
		System.setProperty(Instagram.API_URL_PROPERTY, server.getApiUrl());
		MainActivity1.maccessToken = "token-" + System.nanoTime();
		MainActivity1.adDisplayCount = 0;
		MainActivity1.adDisplayDownloadCount = 0;
		MainActivity1.interstitial = null;
		SearchActivity.time = 0;
		BillingStandIn.setPaidForTest(false);
		// the loader keeps the first test's context, whose folders go with that test
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Runs the main looper until done answers true; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idleFor moves the looper clock 20 ms, so delayed posts also run; the sleep gives
			// background threads time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.call()) {
				return;
			}
			// The condition is checked before the deadline, so one met at the last moment still
			// passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}
}
