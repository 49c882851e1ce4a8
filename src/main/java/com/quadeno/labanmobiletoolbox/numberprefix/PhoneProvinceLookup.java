/*
 * Looks up a Vietnamese province from a phone number's prefix and rewrites a number from one of a
 * province's two prefixes to the other. A static table registers each province once, filling a
 * list and two HashMaps keyed by each prefix string. Each public method normalizes the input and
 * rejects numbers with fewer than nine digits. It then derives a lookup key from the leading
 * digits and queries one map. The conversion methods swap the matched prefix for the group's other
 * prefix and keep the caller's +84 or 0 form.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Support functions for matching and converting a phone number
 * to province name
 */
public final class PhoneProvinceLookup {
	/**
	 * Holds every registered group; after the static block it is ordered by
	 * PrefixGroup.SORT_COMPARATOR, which has no effect on either map.
	 */
	private static final List<PrefixGroup> provinces = new ArrayList<>();

	/**
	 * Keyed by the first argument of addProvince; a repeated key would replace the earlier group.
	 */
	private static final HashMap<String, PrefixGroup> mobilePrefixMap = new HashMap<>();
	private static final HashMap<String, PrefixGroup> landlinePrefixMap = new HashMap<>();

	static {
		// Keys must equal exactly what extractMobileKey and extractLandlineKey return, which is
		// why Hà Nội and Hồ Chí Minh use the short keys 4/8 and 24/28.
		addProvince("76", "296", "An Giang");
		addProvince("64", "254", "Bà Rịa - Vũng Tàu");
		addProvince("240", "204", "Bắc Giang");
		addProvince("281", "209", "Bắc Kạn");
		addProvince("781", "291", "Bạc Liêu");
		addProvince("241", "222", "Bắc Ninh");
		addProvince("75", "275", "Bến Tre");
		addProvince("56", "256", "Bình Định");
		addProvince("650", "274", "Bình Dương");
		addProvince("651", "271", "Bình Phước");
		addProvince("62", "252", "Bình Thuận");
		addProvince("780", "290", "Cà Mau");
		addProvince("710", "292", "Cần Thơ");
		addProvince("26", "206", "Cao Bằng");
		addProvince("511", "236", "Đà Nẵng");
		addProvince("500", "262", "Đắk Lắk");
		addProvince("501", "261", "Đắk Nông");
		addProvince("230", "215", "Điện Biên");
		addProvince("61", "251", "Đồng Nai");
		addProvince("67", "277", "Đồng Tháp");
		addProvince("59", "269", "Gia Lai");
		addProvince("351", "226", "Hà Nam");
		addProvince("4", "24", "Hà Nội");
		addProvince("39", "239", "Hà Tĩnh");
		addProvince("320", "220", "Hải Dương");
		addProvince("31", "225", "Hải Phòng");
		addProvince("711", "293", "Hậu Giang");
		addProvince("8", "28", "Hồ Chí Minh");
		addProvince("321", "221", "Hưng Yên");
		addProvince("58", "258", "Khánh Hoà");
		addProvince("77", "297", "Kiên Giang");
		addProvince("60", "260", "Kon Tum");
		addProvince("231", "213", "Lai Châu");
		addProvince("63", "263", "Lâm Đồng");
		addProvince("25", "205", "Lạng Sơn");
		addProvince("20", "214", "Lào Cai");
		addProvince("72", "272", "Long An");
		addProvince("350", "228", "Nam Định");
		addProvince("38", "238", "Nghệ An");
		addProvince("30", "229", "Ninh Bình");
		addProvince("68", "259", "Ninh Thuận");
		addProvince("57", "257", "Phú Yên");
		addProvince("52", "232", "Quảng Bình");
		addProvince("510", "235", "Quảng Nam");
		addProvince("55", "255", "Quảng Ngãi");
		addProvince("33", "203", "Quảng Ninh");
		addProvince("53", "233", "Quảng Trị");
		addProvince("79", "299", "Sóc Trăng");
		addProvince("22", "212", "Sơn La");
		addProvince("66", "276", "Tây Ninh");
		addProvince("36", "227", "Thái Bình");
		addProvince("280", "208", "Thái Nguyên");
		addProvince("37", "237", "Thanh Hóa");
		addProvince("54", "234", "Thừa Thiên - Huế");
		addProvince("73", "273", "Tiền Giang");
		addProvince("74", "294", "Trà Vinh");
		addProvince("27", "207", "Tuyên Quang");
		addProvince("70", "270", "Vĩnh Long");
		addProvince("29", "216", "Yên Bái");

		Collections.sort(provinces, PrefixGroup.SORT_COMPARATOR);
	}

	/**
	 * The same PrefixGroup instance goes into the list and both maps, so a lookup through either
	 * map returns that one object.
	 */
	private static void addProvince(String mobilePrefix, String landlinePrefixExcludeAreaCode, String name) {
		PrefixGroup prefixGroup = new PrefixGroup(mobilePrefix, landlinePrefixExcludeAreaCode, name);
		provinces.add(prefixGroup);
		mobilePrefixMap.put(mobilePrefix, prefixGroup);
		landlinePrefixMap.put(landlinePrefixExcludeAreaCode, prefixGroup);
	}

	/**
	 * Check if number passed in belong to a mobile number
	 */
	public static boolean isMobileNumber(String number) {
		number = normalizeNumber(number);
		// Null, empty or too-short input yields false rather than an exception.
		if (!isValidNumber(number))
			return false;

		// Example: "0912 345 678" normalizes to "912345678"; the default case keeps 9 - 7 = 2
		// digits, "91", which is not in the table, so the result is false.
		String mobilePrefix = extractMobileKey(number);
		return mobilePrefixMap.containsKey(mobilePrefix);
	}

	/**
	 * Check if number passed in belongs to a land line number
	 */
	public static boolean isLandlineNumber(String number) {
		number = normalizeNumber(number);
		if (!isValidNumber(number))
			return false;

		// Example: "0204 1234567" becomes "2041234567"; it does not start with 24 or 28, so the
		// key is its first 10 - 7 = 3 digits, "204", the Bắc Giang group.
		String landlinePrefix = extractLandlineKey(number);
		return landlinePrefixMap.containsKey(landlinePrefix);
	}

	/**
	 * Find PrefixGroup associated with the mobile number passed in
	 */
	public static PrefixGroup findMobileProvince(String number) {
		number = normalizeNumber(number);
		if (!isValidNumber(number))
			return null;

		String mobilePrefix = extractMobileKey(number);
		return mobilePrefixMap.get(mobilePrefix);
	}

	/**
	 * Find PrefixGroup associated with the land line number passed in
	 */
	public static PrefixGroup findLandlineProvince(String number) {
		number = normalizeNumber(number);
		if (!isValidNumber(number))
			return null;

		String landlinePrefix = extractLandlineKey(number);
		return landlinePrefixMap.get(landlinePrefix);
	}

	/**
	 * Convert given mobile number to landline format
	 */
	public static String toLandlineFormat(String number) {
		// The raw input stays in number so its +84 or 0 form can be reproduced; only text, the
		// normalized digits, drives the lookup.
		String text = normalizeNumber(number);
		if (!isValidNumber(text))
			return null;

		PrefixGroup province = findMobileProvince(text);
		// With no matching group, the original input is returned unchanged, not null.
		if (province != null) {
			if (number.startsWith("+84")) {
				// Cutting prefix.length() digits relies on the key being exactly that many leading
				// digits of text. Example: "0240 1234567" gives text "2401234567", key "240",
				// result "0" + reversePrefix + "1234567".
				number = "+84" + province.reversePrefix + text.substring(province.prefix.length());
			} else {
				number = "0" + province.reversePrefix + text.substring(province.prefix.length());
			}
		}
		return number;
	}

	/**
	 * Convert given landline number to mobile format
	 */
	public static String toMobileFormat(String number) {
		String text = normalizeNumber(number);
		if (!isValidNumber(text))
			return null;

		// Mirrors toLandlineFormat with the maps swapped. It looks up the landline key, cuts
		// reversePrefix.length() digits and puts prefix in front. With no match, it returns the
		// input unchanged.
		PrefixGroup province = findLandlineProvince(text);
		if (province != null) {
			if (number.startsWith("+84")) {
				number = "+84" + province.prefix + text.substring(province.reversePrefix.length());
			} else {
				number = "0" + province.prefix + text.substring(province.reversePrefix.length());
			}
		}
		return number;
	}

	/*
		Extract mobile number prefix for look up.
	 */
	private static String extractMobileKey(String number) {
		if (!isValidNumber(number))
			return null;

		// Outside the special cases, the key is every digit except the last seven: a 10-digit
		// number gives a 3-digit key, a 9-digit one a 2-digit key.
		char firstCharacter = number.charAt(0);
		switch (firstCharacter) {
			// A number starting with 4 gets the single-digit key "4" unless its second digit is 0 or 1.
			case '4': {
				if (number.charAt(1) == '0' || number.charAt(1) == '1') {
					return number.substring(0, number.length() - 7);
				} else {
					return "4";
				}
			}
			// Same rule as case '4', producing key "8" for Hồ Chí Minh.
			case '8': {
				if (number.charAt(1) == '0' || number.charAt(1) == '1') {
					return number.substring(0, number.length() - 7);
				} else {
					return "8";
				}
			}
			default:
				// Example: "2401234567" has 10 digits, so the key is "240".
				return number.substring(0, number.length() - 7);
		}
	}

	/*
		Extract land line prefix for look up.
	 */
	private static String extractLandlineKey(String number) {
		if (!isValidNumber(number))
			return null;

		// A number starting with 24 or 28 maps to that two-digit key unless its third digit is 0
		// or 1, which falls to the length rule; "2438123456" gives "24", Hà Nội. charAt(2) is in
		// range because validation guarantees nine digits.
		if (number.startsWith("24")) {
			if (number.charAt(2) == '0' || number.charAt(2) == '1') {
				return number.substring(0, number.length() - 7);
			} else {
				return "24";
			}
		}

		if (number.startsWith("28")) {
			if (number.charAt(2) == '0' || number.charAt(2) == '1') {
				return number.substring(0, number.length() - 7);
			} else {
				return "28";
			}
		}

		return number.substring(0, number.length() - 7);
	}

	/**
	 * Normalize given phone number
	 */
	static String normalizeNumber(String number) {
		if (TextUtils.isEmpty(number))
			return null;

		// Dashes become spaces, then all spaces and parentheses are removed; only one leading 0 is
		// stripped, before the +84 check. Example: "(+84) 912-345-678" becomes "+84912345678",
		// then "912345678".
		number = number.trim().replace('-', ' ').replace(" ", "").replace("(", "").replace(")", "");
		if (number.startsWith("0")) {
			number = number.substring(1);
		}
		if (number.startsWith("+84")) {
			number = number.substring(3);
		}
		return number;
	}

	/*
		Can be used to check if given mobile number is valid
	 */
	private static boolean isValidNumber(String number) {
		// Length is measured after normalizing again, so at least nine digits must remain once any
		// leading 0 or +84 is removed.
		return !TextUtils.isEmpty(number) && normalizeNumber(number).length() > 8;
	}

}
