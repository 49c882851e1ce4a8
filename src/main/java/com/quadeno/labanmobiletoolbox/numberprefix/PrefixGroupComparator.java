/*
 * Orders groups by their precomputed sortKey, so the adapter lists groups alphabetically by label.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import java.util.Comparator;

final class PrefixGroupComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        PrefixGroup group1 = (PrefixGroup) o1;
        PrefixGroup group2 = (PrefixGroup) o2;

        return group1.sortKey.compareTo(group2.sortKey);
    }
}
