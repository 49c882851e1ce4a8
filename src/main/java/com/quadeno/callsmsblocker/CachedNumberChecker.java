package com.quadeno.callsmsblocker;

import android.content.Context;

import com.quadeno.callsmsblocker.util.CallEnder;

public final class CachedNumberChecker extends ListChecker {
	private CallEnder checker;
	private static CachedNumberChecker instance = null;

	/**
	 * Synchronized so only one instance and one CallEnder are created. The first context is kept.
	 */
	public synchronized static CachedNumberChecker getInstance(Context context) {
		if (instance == null) {
			instance = new CachedNumberChecker();
			instance.checker = new CallEnder(context);
		}

		return instance;
	}

	private CachedNumberChecker() {
	}

	/**
	 * Ends the call through CallEnder; no cached state is touched.
	 */
	public void refresh() {
		checker.endCall();
	}
}
