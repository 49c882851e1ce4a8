package com.quadeno.labanmobiletoolbox.analytics.chart;

import com.b.a.aq;

/**
 * Requests a chart redraw each time a() is called.
 */
final class InvalidateListener implements aq {
    final PieChart chart;

    InvalidateListener(PieChart chart) {this.chart = chart;}
    @Override
    public final void a() {
        chart.invalidate();
    }
}
