// Stand-in for the ad service's banner size (the ads SDK is not rebuilt here); see README.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
