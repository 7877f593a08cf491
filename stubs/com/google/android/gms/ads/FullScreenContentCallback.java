// Stand-in for Google Play services (ads): com.google.android.gms.ads.FullScreenContentCallback.
package com.google.android.gms.ads;

/** Told about a full-screen ad being shown and dismissed; every method does nothing by default. */
public abstract class FullScreenContentCallback {
	public void onAdShowedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdDismissedFullScreenContent() {
	}
}
