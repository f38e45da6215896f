/*
 * Stand-in for the ad service's full-screen ad, which can't be had here: loading one succeeds at
 * once, and a loaded ad shows once, then needs loading again. It shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// Ignores the request and the ad unit ID and fetches nothing, unlike the Mobile Ads SDK,
		// which loads asynchronously.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
