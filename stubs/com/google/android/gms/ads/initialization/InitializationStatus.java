// Stand-in for Google Play services (ads): com.google.android.gms.ads.initialization.InitializationStatus.
package com.google.android.gms.ads.initialization;

/** The outcome of MobileAds.initialize; it carries no adapter details here. */
public interface InitializationStatus {
}
