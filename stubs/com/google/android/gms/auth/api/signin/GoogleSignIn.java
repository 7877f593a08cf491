// Stand-in for Google Play services (auth): com.google.android.gms.auth.api.signin.GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

/** Sign-in entry points. The signed-in account is kept for the whole process, as on a device. */
public final class GoogleSignIn {
	/** Null until a sign-in through the sign-in screen succeeds. */
	static GoogleSignInAccount lastSignedInAccount;
	/** The scopes the sign-in screen was last asked for. */
	static Scope[] requestedScopes = new Scope[0];

	private GoogleSignIn() {
	}

	/**
	 * The context is ignored; Play services reads the stored account through it.
	 */
	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastSignedInAccount;
	}

	/** True when the account was signed in with all the given scopes; false for no account. */
	public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
		return account != null && account.grantedScopes.containsAll(Arrays.asList(scopes));
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}
}
