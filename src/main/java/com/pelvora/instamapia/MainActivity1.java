package com.pelvora.instamapia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.app.billing.BillingStandIn;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher: loads the access token and the saved ad counter that the other screens share,
 * brings up the rate and remove-ads prompts on their launch counts, and opens the search.
 */
public class MainActivity1 extends Activity {

	/**
	 * These are static, so every screen reads what loadToken last set. NotificationActivity calls
	 * loadToken itself because it can start without this activity.
	 */
	public static String maccessToken;
	public static int viewPagerWidth = 0;
	public static int adDisplayCount = 0;
	public static int adDisplayDownloadCount = 0;
	public static InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadToken(this);
		// The download ad counter is read once here from adcountdownload in ADInstamapia.
		adDisplayDownloadCount = getSharedPreferences("ADInstamapia", Context.MODE_PRIVATE).getInt("adcountdownload", 0);

		findViewById(R.id.imgSearch).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity1.this, SearchActivity.class).putExtra("search", true));
			}
		});

		RateItDialogFragment.show(this, getFragmentManager());
		// Premium users skip the remove-ads prompt, but the rate prompt above is shown either way.
		if (!getSharedPreferences("Premium", 0).getBoolean("isPremium", false)) {
			RemoveAdsDialog.show(this, getFragmentManager(), false, loadingPurchase);
		}
	}

	/**
	 * The signed-in user's token, as TimeAlarm.checkLogin reads it; without a login the token that
	 * TimeAlarm falls back to.
	 */
	static void loadToken(Context c) {
		SharedPreferences sharedP = c.getSharedPreferences("PicMap", Context.MODE_PRIVATE);
		maccessToken = sharedP.getString("TOKEN", "NULL");
		// "NULL" as the default marks a missing TOKEN, so a user without a login gets
		// TOKEN_WITHOUT_LOGIN or the access_token string resource.
		if (maccessToken.equals("NULL")) {
			maccessToken = sharedP.getString("TOKEN_WITHOUT_LOGIN", c.getString(R.string.access_token));
		}
	}

	/**
	 * Buys ad removal; only a paid answer turns the ads off.
	 */
	private LoadingPurchase loadingPurchase = new LoadingPurchase() {

		@Override
		public void onBuyClick() {
			// Only a true answer stores isPremium; a false one changes nothing.
			if (BillingStandIn.purchase(MainActivity1.this, "remove_ads")) {
				// commit writes synchronously, so the next onCreate already sees isPremium.
				getSharedPreferences("Premium", 0).edit().putBoolean("isPremium", true).commit();
			}
		}
	};

	public interface LoadingPurchase {
		void onBuyClick();
	}
}
