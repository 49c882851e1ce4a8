/*
 * Two regex cleaners for numbers and message text. Each maps null or empty input to "", so callers
 * can store, compare or match the result without null checks.
 */
package com.quadeno.callsmsblocker.util;

import android.text.TextUtils;

/**
 * Cleans phone numbers before they are stored or compared, and SMS text before the regex filters
 * run. Neither method returns null.
 */
public final class NumberNormalizer {

    /**
     * Drops spaces, dashes, dots and brackets, so "(091) 234-5678" becomes "0912345678". A leading
     * '+' and letters (sender names) stay. Null gives "".
     */
    public static String normalize(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        return number.replaceAll("[\\s\\-().]", "");
    }

    /**
     * Drops punctuation and symbols from the text and trims it. Null gives "".
     */
    public static String removeSpecialChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // \p{P} and \p{S} are Unicode punctuation and symbols, so "Win $100!" becomes "Win 100".
        return text.replaceAll("[\\p{P}\\p{S}]", "").trim();
    }
}
