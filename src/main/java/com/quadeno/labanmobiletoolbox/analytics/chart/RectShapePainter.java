/*
 * Shape painter for a rectangle that grows upward with the animation phase.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.shapes.RectShape;

final class RectShapePainter extends ShapePainter {

    public final void setRectShape(RectShape rectShape) {
        super.setShape(rectShape);
        // Rounds the size to whole pixels, 10.4 to 10 and 10.5 to 11; left and top must be set
        // before this call.
        width = (int) (rectShape.getWidth() + 0.5f);
        height = (int) (rectShape.getHeight() + 0.5f);
        int l = this.left;
        int t = this.top;
        int r = this.left + width;
        int b = this.top + height;

        this.bounds = new Rect(l, t, r, b);
    }

    @Override
    public final void draw(Canvas canvas) {
        // The shape grows up from its bottom edge as phase goes from 0 to 1.
        bounds.top = bounds.bottom - (int) (height * phase + 0.5f);
        // At phase 0 nothing is drawn, since the parent draw returns early.
        super.draw(canvas);
    }
}
