package com.quadeno.labanmobiletoolbox.analytics.chart;

import com.nineoldandroids.animation.Animator;

/**
 * Keeps chart.animating true from animation start until it ends or is cancelled. A repeat does not
 * change it.
 */
final class BarChartAnimationListener implements Animator.AnimatorListener {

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
    public void onAnimationStart(Animator animation) {
        chart.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        chart.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        chart.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do nothing
    }

}
