package com.quadeno.callsmsblocker;

import java.util.Comparator;

/**
 * We don't want to create a new instance of ThreadComparator every time a
 * comparator is needed. Please use ThreadManager.comparator instance defined in
 * ThreadManager class.
 */
final class ThreadComparator implements Comparator {
    ThreadComparator() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        BlockedNumber t1 = (BlockedNumber) o1;
        BlockedNumber t2 = (BlockedNumber) o2;
        // Returns -1, 0 or 1 from the id difference, so a higher id sorts first. For example,
        // t1.id=3 and t2.id=7 gives 1, so t2 comes before t1.
        return Long.signum(t2.id - t1.id);
    }

}
