// Stand-in for Google Play services (ads): com.google.android.gms.ads.MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	private MobileAds() {
	}

	/** Nothing to set up here: completion is reported to the listener at once. */
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		// Called synchronously, unlike Play services.
		listener.onInitializationComplete(new InitializationStatus() {
		});
	}
}
