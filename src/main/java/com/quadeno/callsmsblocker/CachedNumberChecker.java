/*
 * A lazily created process-wide singleton that adds call ending, through a CallEnder built from
 * the first caller's Context, to the number checks it gets from ListChecker.
 */
package com.quadeno.callsmsblocker;

import android.content.Context;

import com.quadeno.callsmsblocker.util.CallEnder;

public final class CachedNumberChecker extends ListChecker {
	private CallEnder callEnder;
	private static CachedNumberChecker instance = null;

	public synchronized static CachedNumberChecker getInstance(Context context) {
		if (instance == null) {
			instance = new CachedNumberChecker();
			instance.callEnder = new CallEnder(context);
		}

		return instance;
	}

	private CachedNumberChecker() {
	}

	public void endCall() {
		callEnder.endCall();
	}
}
