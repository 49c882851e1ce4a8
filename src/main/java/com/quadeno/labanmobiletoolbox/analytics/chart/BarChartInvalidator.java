package com.quadeno.labanmobiletoolbox.analytics.chart;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Redraws the bar chart on every animation update.
 */
final class BarChartInvalidator implements ValueAnimator.AnimatorUpdateListener {

    final BarChart chart;

    /**
     * Creates a new invalidator for the specified bar chart.
     *
     * @param chart The bar chart.
     */
    BarChartInvalidator(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        chart.invalidate();
    }

}
