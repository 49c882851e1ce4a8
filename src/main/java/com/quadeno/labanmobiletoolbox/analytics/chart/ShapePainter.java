/*
 * Draws one shape through a reused ShapeDrawable with separate fill and stroke paints, choosing
 * fill, stroke or both by style and skipping all drawing at phase 0 or below. Subclasses supply
 * the shape and bounds; left, top, width and height form the hit box for contains. The color
 * setters create the paints on first use, and draw copies the chosen paint into the drawable's own
 * paint before each pass, so one drawable serves both passes.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class ShapePainter {
    protected float opacity = 1.0f;
    /**
     * Share of the shape drawn, animated from 0 to 1 through the "phase" property; 1 draws it whole.
     */
    float phase = 1f;
    Paint.Style style = Paint.Style.FILL;
    /**
     * Area the drawable is stretched to; draw needs it, so a subclass must set it first.
     */
    Rect bounds;
    int left;
    int top;
    int width;
    int height;
    private ShapeDrawable drawable;
    private Paint strokePaint;
    private Paint fillPaint;
    private static int[] styleIndexes;

    public final void setShape(Shape shape) {
        if (this.drawable == null) {
            this.drawable = new ShapeDrawable(shape);
        } else {
            this.drawable.setShape(shape);
        }
    }

    public final void setStrokeColor(int color) {
        ensurePaint(Paint.Style.STROKE);
        // Clears any shader so the plain color shows.
        strokePaint.setShader(null);
        strokePaint.setColor(color);
    }

    public void setFillColor(int color) {
        ensurePaint(Paint.Style.FILL);
        this.fillPaint.setShader(null);
        this.fillPaint.setColor(color);
    }

    private void ensurePaint(Paint.Style style) {
        // Slot 3 is STROKE; FILL and FILL_AND_STROKE both go to fillPaint.
        switch (getStyleIndexes()[style.ordinal()]) {
            case 3:
                if (strokePaint == null) {
                    strokePaint = createPaint(style);
                    break;
                }
                break;
            default:
                if (fillPaint == null) {
                    fillPaint = createPaint(style);
                    break;
                }
                break;
        }
    }

    private static Paint createPaint(Paint.Style paintStyle) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStyle(paintStyle);
        return paint;
    }

    public void draw(Canvas canvas) {
        if (phase <= 0) {
            return;
        }
        // Fill is drawn before stroke, so with FILL_AND_STROKE the outline sits on top.
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            drawable.getPaint().set(fillPaint);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
        if (style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            drawable.getPaint().set(strokePaint);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
    }

    /**
     * Called by the chart animators, which find it by reflection, so this class and the method stay
     * public.
     */
    public void setPhase(float phase) {
        this.phase = phase;
    }

    public final boolean contains(final float x,final float y) {
        // Edges count as inside: with left 10 and width 20, x values of 10 and 30 both hit.
        return !(x < this.left || x > this.left + this.width || y < this.top || y > this.top + this.height);
    }

    private static int[] getStyleIndexes() {
        // Built once and kept in a static array that maps each style's ordinal to 1, 2 or 3; a
        // slot whose constant is missing stays 0 and so falls to the fill branch.
        int[] indexes = styleIndexes;
        if (indexes == null) {
            indexes = new int[Paint.Style.values().length];
            try {
                indexes[Paint.Style.FILL.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                indexes[Paint.Style.FILL_AND_STROKE.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                indexes[Paint.Style.STROKE.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            styleIndexes = indexes;
        }
        return indexes;
    }
}
