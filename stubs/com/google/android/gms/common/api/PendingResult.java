// Stand-in for Google Play services (a sign-in and games service is not rebuilt here): a result that
// is ready at once and reaches its callback when one is set.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
