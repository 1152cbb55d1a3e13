// Stand-in for the ads SDK's InterstitialAd: it never loads an ad, so it never shows one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Whether an ad is loaded: never.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
