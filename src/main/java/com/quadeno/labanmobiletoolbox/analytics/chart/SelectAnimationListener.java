/*
 * Animator listener that records the chosen slice index as the chart's lastSliceIndex when a
 * selection animation starts; the other callbacks do nothing.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

final class SelectAnimationListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    private final int selectedIndex;

    final PieChart chart;

    SelectAnimationListener(PieChart chart, int selectedIndex) {
        this.chart = chart;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
        // Set at start rather than at end, so a cancelled animation still leaves the index
        // recorded.
        chart.lastSliceIndex = selectedIndex;
    }

    @Override
    public final void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {}

    @Override
    public final void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {}

    @Override
    public final void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {}
}
