/*
 * Result of a block check: code 0 means not blocked, any other code means blocked, and getNumber
 * never returns null.
 */
package com.quadeno.callsmsblocker;

import android.text.TextUtils;

public final class CheckResult {
	String number;
	public int code;

	public CheckResult() {
		code = 0;
	}

	public CheckResult(String number) {
		code = 64;
		this.number = number;
	}

	public String getNumber() {
		return TextUtils.isEmpty(number) ? "" : number;
	}

	public boolean isBlocked() {
		return code != 0;
	}
}
