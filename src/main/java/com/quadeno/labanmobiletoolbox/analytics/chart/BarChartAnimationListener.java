package com.quadeno.labanmobiletoolbox.analytics.chart;

import com.animation.core.Animation;
import com.animation.core.AnimationListener;

/**
 * Keeps chart.animating true from animation start until it ends or is cancelled. A repeat does not
 * change it.
 */
final class BarChartAnimationListener implements AnimationListener {

    final BarChart chart;

    /**
     * Creates a new animation listener for the specified bar chart.
     *
     * @param chart The bar chart.
     */
    BarChartAnimationListener(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        chart.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        chart.animating = false;
    }

    @Override
    public void onAnimationCancel(Animation animation) {
        chart.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }

}
