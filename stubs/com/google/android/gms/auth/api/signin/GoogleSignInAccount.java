// Stand-in for Google Play services (auth): com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** A signed-in account: its name and the scopes it was granted. */
public class GoogleSignInAccount {
	final String name;
	final Set<Scope> grantedScopes;

	GoogleSignInAccount(String name, Scope[] grantedScopes) {
		this.name = name;
		this.grantedScopes = new HashSet<Scope>(Arrays.asList(grantedScopes));
	}
}
