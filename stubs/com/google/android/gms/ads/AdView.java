// Stand-in for the ad service's banner view (the ads SDK is not rebuilt here); see README.
// There is no ad network, so a load never succeeds: the listener is told that it failed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * This stub always reports a failure synchronously, unlike the real AdView, which loads
	 * asynchronously and may succeed.
	 */
	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(3); // 3: no ad to serve
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
