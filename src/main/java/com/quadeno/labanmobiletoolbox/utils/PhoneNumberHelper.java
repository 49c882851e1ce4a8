/*
 * Phone number helpers: a check that a string uses only keypad characters, and region-aware
 * reformatting through the libphonenumber PhoneNumberUtil. It also builds a static table of
 * letters for keypad digits.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.util.SparseIntArray;

public final class PhoneNumberHelper {
	private static final String[] nanpRegions = new String[] { "US", "CA", "AS", "AI", "AG", "BS", "BB", "BM", "VG", "KY", "DM", "DO", "GD", "GU", "JM", "PR", "MS", "MP", "KN", "LC", "VC", "TT", "TC", "VI" };

	// Letters mapped to the keypad digit characters.
	private static final SparseIntArray keypadMap = new SparseIntArray();
	static {
		// Keys and values are char codes stored as ints, so a lookup by letter returns the digit
		// character, not its numeric value.
		keypadMap.put('a', '2');
		keypadMap.put('b', '2');
		keypadMap.put('c', '2');
		keypadMap.put('A', '2');
		keypadMap.put('B', '2');
		keypadMap.put('C', '2');

		keypadMap.put('d', '3');
		keypadMap.put('e', '3');
		keypadMap.put('f', '3');
		keypadMap.put('D', '3');
		keypadMap.put('E', '3');
		keypadMap.put('F', '3');

		keypadMap.put('g', '4');
		keypadMap.put('h', '4');
		keypadMap.put('i', '4');
		keypadMap.put('G', '4');
		keypadMap.put('H', '4');
		keypadMap.put('I', '4');

		keypadMap.put('j', '5');
		keypadMap.put('k', '5');
		keypadMap.put('l', '5');
		keypadMap.put('J', '5');
		keypadMap.put('K', '5');
		keypadMap.put('L', '5');

		keypadMap.put('m', '6');
		keypadMap.put('n', '6');
		keypadMap.put('o', '6');
		keypadMap.put('M', '6');
		keypadMap.put('N', '6');
		keypadMap.put('O', '6');

		// p–s and w–z each hold four letters, so 7 and 9 have eight entries while the other digits
		// have six.
		keypadMap.put('p', '7');
		keypadMap.put('q', '7');
		keypadMap.put('r', '7');
		keypadMap.put('s', '7');
		keypadMap.put('P', '7');
		keypadMap.put('Q', '7');
		keypadMap.put('R', '7');
		keypadMap.put('S', '7');

		keypadMap.put('t', '8');
		keypadMap.put('u', '8');
		keypadMap.put('v', '8');
		keypadMap.put('T', '8');
		keypadMap.put('U', '8');
		keypadMap.put('V', '8');

		keypadMap.put('w', '9');
		keypadMap.put('x', '9');
		keypadMap.put('y', '9');
		keypadMap.put('z', '9');
		keypadMap.put('W', '9');
		keypadMap.put('X', '9');
		keypadMap.put('Y', '9');
		keypadMap.put('Z', '9');
	}

	/**
	 * Check if the phone number can be dialed by the phone keypad. Only accepts [+0-9*#N].
	 */
	public static final boolean isDialable(String phoneNumber) {
		// The loop scans from the end and stops at the first disallowed character. An empty string
		// has nothing to scan, so it counts as dialable.
		for (int i = phoneNumber.length() - 1; i >= 0; i--) {
			char ch = phoneNumber.charAt(i);
			// Only uppercase N is accepted as a letter; spaces, dashes and parentheses all make
			// the number non-dialable.
			if (!((ch >= '0' && ch <= '9') || ch == '*' || ch == '#' || ch == '+' || ch == 'N')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Parses and reformats the number for the given region. Service codes starting with # or * are returned as they are;
	 * null is returned when the number cannot be parsed.
	 */
	public static String normalizeNumber(String number, String countryIso) {
		// Service codes are returned without parsing, because the parser would not accept them as
		// numbers.
		if (number.startsWith("#") || number.startsWith("*")) return number;

		com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
		String normalized = null;
		try {
			// The number is parsed for the region and formatted as if dialed from that same
			// region. A number from that region comes out in national form; a number from
			// elsewhere gets the region's international prefix.
			normalized = phoneUtil.formatOutOfCountryCallingNumber(phoneUtil.parse(number, countryIso), countryIso);
		} catch (com.google.i18n.phonenumbers.NumberParseException e) {
		}
		return normalized;
	}
}
