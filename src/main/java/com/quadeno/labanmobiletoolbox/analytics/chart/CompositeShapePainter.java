/*
 * Pairs two shape painters and forwards colors and phase to both, but draws just one of them,
 * picked by usePrimary, so a slice's look can be switched by flipping a flag.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import android.graphics.Canvas;

public final class CompositeShapePainter extends ShapePainter {
    ShapePainter primary;
    ShapePainter secondary;
    boolean usePrimary = false;

    @Override
    public final void setFillColor(int color) {
        if (this.secondary != null) {
            this.secondary.setFillColor(color);
        }
        if (this.primary != null) {
            this.primary.setFillColor(color);
        }
    }

    @Override
    public final void setPhase(float phase) {
        // Both painters follow the animation, so a switch between them keeps the same sweep.
        if (this.secondary != null) {
            this.secondary.setPhase(phase);
        }
        if (this.primary != null) {
            this.primary.setPhase(phase);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Draws the preferred painter, falls back to the other when it is null, and draws nothing
        // when both are null.
        if (usePrimary) {
            if (primary != null) {
                primary.draw(canvas);
            } else if (secondary != null) {
                secondary.draw(canvas);
            }
        } else if (secondary != null) {
            secondary.draw(canvas);
        } else if (primary != null) {
            primary.draw(canvas);
        }

    }
}
