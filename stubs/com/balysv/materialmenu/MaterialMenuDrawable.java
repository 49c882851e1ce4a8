// Stand-in for material-menu's com.balysv.materialmenu.MaterialMenuDrawable (called members only):
// the library is not served by any registry here. A small drawable that draws the burger (three
// lines) or the back arrow, or any step between them, with lines on a Canvas.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum Stroke {
        THIN(2);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    public enum IconState {
        BURGER, ARROW
    }

    public enum AnimationState {
        BURGER_ARROW
    }

    // Line end points {x1, y1, x2, y2} on a 24 x 24 grid: top, middle and bottom line.
    private static final float[][] BURGER = {{3, 6, 21, 6}, {3, 12, 21, 12}, {3, 18, 21, 18}};
    private static final float[][] ARROW = {{4, 12, 12, 4}, {4, 12, 20, 12}, {4, 12, 12, 20}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    // 0 draws the burger, 1 the arrow.
    private float transformation;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = Math.round(24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.dp * density);
    }

    public void setIconState(IconState state) {
        transformation = state == IconState.ARROW ? 1 : 0;
        invalidateSelf();
    }

    public IconState getIconState() {
        return transformation < 0.5f ? IconState.BURGER : IconState.ARROW;
    }

    /**
     * In this stub animationState is ignored and only the burger-to-arrow morph is drawn, while
     * material-menu uses it to choose which pair of icons to morph between.
     */
    public void setTransformationOffset(AnimationState animationState, float value) {
        transformation = Math.max(0, Math.min(1, value));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float unit = Math.min(b.width(), b.height()) / 24f;
        float left = b.centerX() - 12 * unit, top = b.centerY() - 12 * unit;
        for (int i = 0; i < 3; i++) {
            float[] p = new float[4];
            for (int j = 0; j < 4; j++) {
                p[j] = (BURGER[i][j] + (ARROW[i][j] - BURGER[i][j]) * transformation) * unit;
            }
            canvas.drawLine(left + p[0], top + p[1], left + p[2], top + p[3], paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
