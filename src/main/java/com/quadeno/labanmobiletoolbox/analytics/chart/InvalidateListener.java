/*
 * Animator update listener that asks the pie chart to redraw.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Requests a chart redraw on each animation update.
 */
final class InvalidateListener implements ValueAnimator.AnimatorUpdateListener {
    final PieChart chart;

    InvalidateListener(PieChart chart) {this.chart = chart;}
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Asks the view to redraw, so each animated value change is shown on the next frame.
        chart.invalidate();
    }
}
