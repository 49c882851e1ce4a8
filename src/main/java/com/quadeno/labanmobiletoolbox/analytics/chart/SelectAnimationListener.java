package com.quadeno.labanmobiletoolbox.analytics.chart;

/**
 * Records which slice index this animation selects.
 */
final class SelectAnimationListener implements com.b.a.b {
    private final int selectedIndex;

    final PieChart chart;

    SelectAnimationListener(PieChart chart, int selectedIndex) {
        this.chart = chart;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void onAnimationStart(com.b.a.a_2 animator) {
        // This is set at start, so the index is in place before any frame draws. The other
        // callbacks do nothing.
        chart.lastSliceIndex = selectedIndex;
    }

    @Override
    public final void onAnimationRepeat(com.b.a.a_2 animator) {}

    @Override
    public final void onAnimationEnd(com.b.a.a_2 animator) {}

    @Override
    public final void onAnimationCancel(com.b.a.a_2 animator) {}
}
