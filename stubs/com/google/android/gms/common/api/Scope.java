// Stand-in for Google Play services (common): com.google.android.gms.common.api.Scope.
package com.google.android.gms.common.api;

/** An OAuth scope, named by its URI; two scopes with the same URI are equal. */
public class Scope {
	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Scope && uri.equals(((Scope) o).uri);
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}
}
