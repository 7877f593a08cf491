// Stand-in for Google Play services (games): com.google.android.gms.games.GamesClient.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;

/** Where the games popups go. The settings are shared, so a later client reads them back. */
public class GamesClient {
	private static View popupView;
	private static int popupGravity;

	GamesClient() {
	}

	public Task<Void> setViewForPopups(View view) {
		popupView = view;
		return Task.forResult(null);
	}

	public Task<Void> setGravityForPopups(int gravity) {
		popupGravity = gravity;
		return Task.forResult(null);
	}

	/** The view last set for popups (null if none). */
	public View getViewForPopups() {
		return popupView;
	}

	/** The gravity last set for popups (0 if none). */
	public int getGravityForPopups() {
		return popupGravity;
	}
}
