/*
 * Robolectric tests of the launch screen MainActivity1: the token and download counter it loads
 * from shared preferences, its search icon opening SearchActivity, and when its rate and
 * remove-ads prompts appear and what their buttons do. Launches within one test share the
 * preferences, so launch counts add up across launch() calls. Prompts are found among all dialogs
 * shown so far by their negative button's label.
 */
package com.pelvora.instamapia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.app.billing.BillingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

	@Before
	public void setUp() throws Exception {
		// The token, ad counters and interstitial live in static fields that outlive one test, so
		// start() resets them and points the app at the local API server.
		StandIn.start();
	}

	private MainActivity1 launch() {
		MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
		// Runs what the activity posted during setup, such as showing a prompt, before the caller
		// looks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The shown prompt whose first button says text, or null. */
	private static AlertDialog prompt(int text) {
		String label = RuntimeEnvironment.getApplication().getString(text);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// isShowing skips prompts dismissed by an earlier press; every shown dialog is assumed
			// to be an AlertDialog, as the cast would fail on any other kind.
			if (dialog.isShowing() && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getText()
					.toString().equals(label)) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// A click's effects, such as a started activity or a written preference, only happen once
		// the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startLoadsTheTokenAndCounterAndTheSearchIconOpensTheSearchBox() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("PicMap", 0).edit().putString("TOKEN", "saved")
				.commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("ADInstamapia", 0).edit()
				.putInt("adcountdownload", 3).commit();
		MainActivity1 activity = launch();
		assertEquals("saved", MainActivity1.maccessToken);
		assertEquals(3, MainActivity1.adDisplayDownloadCount);

		activity.findViewById(R.id.imgSearch).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		assertEquals(View.VISIBLE, screen.rlSearch.getVisibility());
	}

	@Test
	public void withoutLoginTheTokenIsTheSavedOneElseTheBundledOne() {
		launch();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.access_token), MainActivity1.maccessToken);
		RuntimeEnvironment.getApplication().getSharedPreferences("PicMap", 0).edit()
				.putString("TOKEN_WITHOUT_LOGIN", "public").commit();
		launch();
		assertEquals("public", MainActivity1.maccessToken);
	}

	@Test
	public void removeAdsComesOnTheThirdLaunchAndBuyLeavesTheUserUnpaid() {
		launch();
		launch();
		assertNull(prompt(R.string.removeAd_positive));
		launch();
		AlertDialog removeAds = prompt(R.string.removeAd_positive);
		// The negative button buys; BillingStandIn answers unpaid unless a test says otherwise, so
		// isPremium stays false.
		press(removeAds, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Premium", 0).getBoolean("isPremium",
				false));
		assertFalse(removeAds.isShowing());
		// buying disables nothing: the count starts again
		launch();
		launch();
		assertNull(prompt(R.string.removeAd_positive));
		launch();
		assertNotNull(prompt(R.string.removeAd_positive));
	}

	@Test
	public void onlyAPaidPurchaseTurnsTheAdsOff() {
		launch();
		launch();
		launch();
		BillingStandIn.setPaidForTest(true);
		press(prompt(R.string.removeAd_positive), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Premium", 0).getBoolean("isPremium",
				false));
	}

	@Test
	public void rateComesOnTheThirdLaunchAndOpensTheStoreOrElseTheBrowser() {
		launch();
		launch();
		assertNull(prompt(R.string.rate_positive));
		MainActivity1 activity = launch();
		press(prompt(R.string.rate_positive), DialogInterface.BUTTON_NEGATIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.pelvora.instamapia", store.getDataString());

		// Clearing APP_RATER restarts the rate count, so the rate prompt returns on the third of
		// the next launches.
		RuntimeEnvironment.getApplication().getSharedPreferences("APP_RATER", 0).edit().clear().commit();
		launch();
		launch();
		activity = launch();
		// With checkActivities on, an intent that no activity resolves throws
		// ActivityNotFoundException, so the market URI fails and the activity falls back to the
		// web page, which the registered ResolveInfo lets resolve.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent browser = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.pelvora.instamapia"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "browser";
		info.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(browser, info);
		press(prompt(R.string.rate_positive), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(browser.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void neverStopsBothPromptsAndLaterKeepsCounting() {
		launch();
		launch();
		launch();
		// Neutral on the rate prompt postpones it and positive on the remove-ads prompt stops it:
		// three launches later only the rate prompt returns, and positive on it then stops it too.
		press(prompt(R.string.rate_positive), DialogInterface.BUTTON_NEUTRAL);
		press(prompt(R.string.removeAd_positive), DialogInterface.BUTTON_POSITIVE);
		launch();
		launch();
		launch();
		assertNotNull(prompt(R.string.rate_positive));
		assertNull(prompt(R.string.removeAd_positive));
		press(prompt(R.string.rate_positive), DialogInterface.BUTTON_POSITIVE);
		launch();
		launch();
		launch();
		assertNull(prompt(R.string.rate_positive));
	}
}
