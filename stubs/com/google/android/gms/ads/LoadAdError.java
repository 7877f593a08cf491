// Stand-in for Google Play services (ads): com.google.android.gms.ads.LoadAdError.
package com.google.android.gms.ads;

/** The error handed to AdLoadCallback.onAdFailedToLoad. */
public class LoadAdError extends AdError {
	public LoadAdError(String message) {
		super(message);
	}
}
