/*
 * Describes one prefix group by a prefix, a reverse prefix and a label, and formats numbers for
 * display in that group.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import com.quadeno.labanmobiletoolbox.utils.DiacriticsRemover;

import java.util.Comparator;

public final class PrefixGroup {
    public String prefix;
    public String reversePrefix;
    public String label;
    String sortKey;

    PrefixGroup(String prefix, String reversePrefix, String label) {
        this.prefix = prefix;
        this.reversePrefix = reversePrefix;
        this.label = label;
        // Lowercased with the Vietnamese locale and stripped of diacritics, so
        // PrefixGroupComparator sorts labels ignoring case and accents.
        this.sortKey = DiacriticsRemover.removeDiacritics(label.toLowerCase(DiacriticsRemover.VIETNAMESE));
    }

    /**
     * Shared by all groups and calls; formatNumber clears it first and returns a copy via
     * toString.
     */
    private static final StringBuilder builder = new StringBuilder();

    public final String formatNumber(String number, boolean sourceFormat) {
        String normalized = PhoneProvinceLookup.normalizeNumber(number);
        String prefix = sourceFormat ? this.prefix: this.reversePrefix;
        int p = prefix.length();
        builder.setLength(0);
        builder.append(number.startsWith("+84") ? "+84 " : "0").append(prefix);
        builder.append(' ');
        // The split uses this.prefix's length even when reversePrefix is chosen: one digit gives
        // four digits then the rest, else three then the rest; e.g. p = 2 and normalized digits
        // "xx1234567" give "123 4567".
        boolean oneDigitPrefix = this.prefix.length() == 1;
        if (oneDigitPrefix) {
            builder.append(normalized.substring(p, p + 4));
            builder.append(' ');
            builder.append(normalized.substring(p + 4));
        } else {
            builder.append(normalized.substring(p, p + 3));
            builder.append(' ');
            builder.append(normalized.substring(p + 3));
        }
        return builder.toString();
    }

    public static Comparator SORT_COMPARATOR = new PrefixGroupComparator();
}
