/*
 * Orders dated records by ascending Calendar date, the order fillMissingDays needs.
 */
package com.quadeno.labanmobiletoolbox.analytics.usage;

import java.util.Comparator;

public final class DateComparator implements Comparator<DatedRecord> {

    @Override
    public final int compare(DatedRecord first, DatedRecord second) {
        return first.date.compareTo(second.date);
    }
}
