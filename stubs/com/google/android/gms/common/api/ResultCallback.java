// Stand-in for Google Play services (a sign-in and games service is not rebuilt here).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
