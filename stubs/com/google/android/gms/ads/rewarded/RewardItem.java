// Stand-in for Google Play services (ads): com.google.android.gms.ads.rewarded.RewardItem.
package com.google.android.gms.ads.rewarded;

/** The reward a rewarded ad grants; the game reads nothing from it. */
public interface RewardItem {
}
