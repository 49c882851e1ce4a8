package com.quadeno.callsmsblocker.model;

import android.text.TextUtils;

/**
 * Represents a phone number and it's unique key
 *
 */
public final class NumberKey {
	public NumberKey() {

	}

	public NumberKey(String number) {
		this.number = number;
	}

	public NumberKey(long id, String number) {
		this.id = id;
		this.number = number;
	}

	/** ID of this number in database */
	public long id;

	/** Phone number */
	public String number;

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		// obj must be a NumberKey, or the cast throws. TextUtils.equals treats two null numbers as
		// equal.
		final NumberKey numberWithID = (NumberKey) obj;

		// we ignore ID field
		return TextUtils.equals(number, numberWithID.number);
	}

	@Override
	public int hashCode() {
		// Like equals, the number alone counts.
		return number == null ? 0 : number.hashCode();
	}
}
