// Stand-in for Google Play services (auth): com.google.android.gms.auth.api.signin.GoogleSignInOptions.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/** What a sign-in asks for: a set of scopes. */
public class GoogleSignInOptions {
	/** Sign-in for the games services: the games scope. */
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
			new GoogleSignInOptions(new Scope("https://www.googleapis.com/auth/games_lite"));

	private final Scope[] scopes;

	private GoogleSignInOptions(Scope... scopes) {
		this.scopes = scopes;
	}

	public Scope[] getScopeArray() {
		return scopes.clone();
	}
}
