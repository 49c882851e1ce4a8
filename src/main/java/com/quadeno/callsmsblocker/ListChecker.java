package com.quadeno.callsmsblocker;

public class ListChecker {
	public static CheckResult checkNumber(String number, int sim) {
		CheckResult result = new CheckResult();
		// A whitelisted number skips the blacklist and returns the not-blocked result.
		if (!ThreadManager.isWhitelisted(number)) {
			result = BlacklistManager.checkNumber(number, sim);
			if (result.isBlocked()) {
				return result;
			}
		}

		return result;
	}
}
