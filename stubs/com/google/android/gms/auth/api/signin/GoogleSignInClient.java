// Stand-in for Google Play services (auth): com.google.android.gms.auth.api.signin.GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/** Signs in with the options it was made with. */
public class GoogleSignInClient {
	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	/** Succeeds with the last signed-in account; fails when nobody has signed in yet. */
	public Task<GoogleSignInAccount> silentSignIn() {
		if (GoogleSignIn.lastSignedInAccount == null) {
			return Task.forException(new Exception("Sign-in required."));
		}
		return Task.forResult(GoogleSignIn.lastSignedInAccount);
	}

	/** The intent for the sign-in screen; a sign-in through it grants this client's scopes. */
	public Intent getSignInIntent() {
		GoogleSignIn.requestedScopes = options.getScopeArray();
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}
}
