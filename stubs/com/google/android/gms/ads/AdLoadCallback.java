// Stand-in for Google Play services (ads): com.google.android.gms.ads.AdLoadCallback.
package com.google.android.gms.ads;

/** Told whether an ad of type AdT loaded; both methods do nothing unless overridden. */
public abstract class AdLoadCallback<AdT> {
	public void onAdLoaded(AdT ad) {
	}

	public void onAdFailedToLoad(LoadAdError loadAdError) {
	}
}
