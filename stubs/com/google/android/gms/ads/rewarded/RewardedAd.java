// Stand-in for Google Play services (ads): com.google.android.gms.ads.rewarded.RewardedAd.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** A full-screen ad that grants a reward. Loading always succeeds at once; showing displays nothing. */
public class RewardedAd {
	private FullScreenContentCallback callback;

	private RewardedAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
		// Succeeds at once; Play services loads asynchronously and can fail.
		loadCallback.onAdLoaded(new RewardedAd());
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	/** Reports the ad as shown, then the earned reward, then the ad as dismissed. */
	public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
		if (callback != null) {
			callback.onAdShowedFullScreenContent();
		}
		rewardListener.onUserEarnedReward(new RewardItem() {
		});
		if (callback != null) {
			callback.onAdDismissedFullScreenContent();
		}
	}
}
