// Stand-in for Google Play services (common): com.google.android.gms.common.api.Status.
package com.google.android.gms.common.api;

/** The status of a call, with a message saying what happened (null if none). */
public class Status {
	private final String statusMessage;

	public Status(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
