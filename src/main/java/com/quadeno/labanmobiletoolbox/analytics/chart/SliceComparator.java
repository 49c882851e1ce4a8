package com.quadeno.labanmobiletoolbox.analytics.chart;

import java.util.Comparator;

final class SliceComparator implements Comparator {

    final PieChart chart;

    @Override
    public final int compare(Object o1, Object o2) {
        PieSlice lhs = (PieSlice) o1;
        PieSlice rhs = (PieSlice) o2;
        // Orders by ascending value, and the result is truncated after adding 0.5. A difference of
        // 0.3 gives 0, so such slices compare equal.
        return (int) (((lhs.data.value - rhs.data.value) + 0.5f));
    }

    private SliceComparator(PieChart chart) {
        this.chart = chart;
    }

    SliceComparator(PieChart chart, byte b) {
        this(chart);
    }

}
