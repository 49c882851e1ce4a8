/*
 * Names mobile operators and picks one for a phone number by matching it against per-operator
 * regexes; parse maps a name back to a constant.
 */
package com.quadeno.callsmsblocker.model;

public enum MobileOperator {
	VINAPHONE, MOBIFONE, VIETTEL, VIETNAMMOBILE, BEELINE, INTERNATIONAL, OTHER;

	static final MobileOperator[] KNOWN_OPERATORS = new MobileOperator[] { VINAPHONE, MOBIFONE, VIETTEL, VIETNAMMOBILE,
			BEELINE };

	/**
	 * Indexed in step with KNOWN_OPERATORS, so both arrays must keep the same order and length.
	 */
	static final String[] NUMBER_PATTERNS = {
			"((\\+|)84|0|)(9(1|4)|123|124|125|127|129)\\d{7}", // vinaphone
			"((\\+|)84|0|)(9(0|3)|12(0|1|2|6|8))\\d{7}", // mobifone
			"((\\+|)84|0|)(9(6|7|8)|16(2|3|4|5|6|7|8|9))\\d{7}", // viettel
			"((\\+|)84|0|)(9(2)|18(6|8))\\d{7}", // vietnammobile
			"((\\+|)84|0|)(9(9)|19(9))\\d{7}" // beeline
	};

	public static MobileOperator parse(String name) {
		try {
			// valueOf throws on an unknown or null name, which is caught and mapped to OTHER.
			return valueOf(name);
		} catch (final Throwable e) {
			return OTHER;
		}
	}

	public static MobileOperator detect(String number) {
		// A null number, or one of fewer than 10 characters, is OTHER before any pattern is tried.
		if (number == null || number.length() < 10) {
			return OTHER;
		}
		if (number.charAt(0) == '+' && !number.startsWith("+84")) {
			return INTERNATIONAL;
		} else if (number != null) {
			for (int i = 0; i < KNOWN_OPERATORS.length; ++i) {
				// String.matches needs the whole number to fit; for example 0912345678 splits into
				// prefix 0, code 91 and seven digits, giving VINAPHONE.
				if (number.matches(NUMBER_PATTERNS[i])) {
					return KNOWN_OPERATORS[i];
				}
			}
			return OTHER;
		} else {
			return OTHER;
		}
	}
}
