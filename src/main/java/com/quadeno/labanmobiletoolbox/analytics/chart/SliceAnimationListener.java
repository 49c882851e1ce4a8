/*
 * Listener for the pie build animation. At start it blocks touch, shows the first slice's
 * secondary look and clears the selection. At end it restores touch, marks the last slice,
 * switches the first slice to its primary look and selects it. Cancel only restores touch.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

final class SliceAnimationListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final PieChart chart;

    SliceAnimationListener(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public final void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
        chart.touchDisabled = true;
        // Items in chart.slices are cast to CompositeShapePainter, so the list must hold them.
        if (!chart.slices.isEmpty()) {
            ((CompositeShapePainter) chart.slices.get(0)).usePrimary = false;
            chart.selectedIndex = -1;
            chart.pressedIndex = -1;
        }
    }

    @Override
    public final void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {
    }

    @Override
    public final void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        chart.touchDisabled = false;
        // With no slices this gives -1.
        chart.lastSliceIndex = chart.slices.size() - 1;
        if (!chart.slices.isEmpty()) {
            ((CompositeShapePainter) chart.slices.get(0)).usePrimary = true;
            chart.selectedIndex = 0;
            chart.pressedIndex = 0;
        }
    }

    @Override
    public final void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
        chart.touchDisabled = false;
    }

}
