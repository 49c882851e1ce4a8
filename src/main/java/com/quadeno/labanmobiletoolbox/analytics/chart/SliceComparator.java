/*
 * Comparator that sorts pie slices by the value of their data point.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import java.util.Comparator;

final class SliceComparator implements Comparator {

    final PieChart chart;

    @Override
    public final int compare(Object o1, Object o2) {
        // Each slice must have data set, unlike PieSlice.getValue, which falls back to 0.
        PieSlice lhs = (PieSlice) o1;
        PieSlice rhs = (PieSlice) o2;
        // Orders by ascending value; only equal values compare equal.
        return Float.compare(lhs.data.value, rhs.data.value);
    }

    SliceComparator(PieChart chart) {
        this.chart = chart;
    }

}
