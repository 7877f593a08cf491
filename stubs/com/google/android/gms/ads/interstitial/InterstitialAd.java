// Stand-in for Google Play services (ads): com.google.android.gms.ads.interstitial.InterstitialAd.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** A full-screen ad. Loading always succeeds at once; showing displays nothing. */
public class InterstitialAd {
	private FullScreenContentCallback callback;

	private InterstitialAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
		// Succeeds at once; Play services loads asynchronously and can fail.
		loadCallback.onAdLoaded(new InterstitialAd());
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	/** Reports the ad as shown, then as dismissed. */
	public void show(Activity activity) {
		if (callback != null) {
			callback.onAdShowedFullScreenContent();
			callback.onAdDismissedFullScreenContent();
		}
	}
}
