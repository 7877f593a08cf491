// Stand-in for Google Play services (auth): com.google.android.gms.auth.api.signin.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

/** Reads the outcome of the sign-in screen. */
public class GoogleSignInApi {
	/**
	 * Succeeds when the returned intent names an account (AccountManager.KEY_ACCOUNT_NAME, as an
	 * account picker returns); that account, with the scopes the sign-in screen was asked for,
	 * becomes the last signed-in one.
	 */
	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null) {
			return new GoogleSignInResult(null, new Status("Sign-in was cancelled."));
		}
		String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		if (name == null) {
			return new GoogleSignInResult(null, new Status("No account was chosen."));
		}
		GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount(name, GoogleSignIn.requestedScopes);
		return new GoogleSignInResult(GoogleSignIn.lastSignedInAccount, new Status(null));
	}
}
