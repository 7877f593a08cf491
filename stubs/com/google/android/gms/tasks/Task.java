// Stand-in for Google Play services (tasks): com.google.android.gms.tasks.Task.
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * The outcome of an operation. Here every task is complete when handed out, with a result or a
 * failure, and listeners added to it are called at once.
 */
public class Task<TResult> {
	private final TResult result;
	private final Exception exception;

	private Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <TResult> Task<TResult> forResult(TResult result) {
		return new Task<TResult>(result, null);
	}

	public static <TResult> Task<TResult> forException(Exception exception) {
		return new Task<TResult>(null, exception);
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	/** The result of a successful task; null for a failed one. */
	public TResult getResult() {
		// Play services' getResult throws on a failed task instead of giving null.
		return result;
	}

	public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}

	/** Calls the listener only if the task succeeded. */
	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
		if (isSuccessful()) {
			listener.onSuccess(result);
		}
		return this;
	}
}
