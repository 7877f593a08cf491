// Stand-in for Google Play services (ads): com.google.android.gms.ads.AdRequest.
package com.google.android.gms.ads;

/** A request for an ad; this stand-in's requests carry no targeting. */
public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
