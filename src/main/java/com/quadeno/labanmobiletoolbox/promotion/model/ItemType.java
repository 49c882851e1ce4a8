/*
 * Lists the item kinds; parseType maps an exact, case-sensitive constant name to its value and
 * anything else, including null, to DEFAULT.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

public enum ItemType {
	DEFAULT,
	CALL,
	ENTERTAIMENT,
	MOBILE_DATA
	;

	public static ItemType parseType(String type) {
		ItemType val;
		try {
			val = valueOf(type);
		} catch (Throwable t) {
			val = DEFAULT;
		}
		return val;
	}
}
