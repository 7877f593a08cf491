// Stand-in for Google Play services (ads): com.google.android.gms.ads.AdError.
package com.google.android.gms.ads;

/** An ad error, telling what went wrong. */
public class AdError {
	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
