// Stand-in for the ad service's full-screen ad (the ads SDK is not rebuilt here); see README.
// There is no ad network, so nothing ever loads and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(3); // 3: no ad to serve
		}
	}

	/**
	 * Always false in this stub, unlike the real one after a successful load.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
