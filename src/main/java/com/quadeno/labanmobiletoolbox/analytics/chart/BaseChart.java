/*
 * Abstract Android View that holds ChartPoint values, rounds the Y axis top, sizes the plot
 * rectangle from label text and leaves slices and legend to subclasses. setData (once the view has
 * a size) and onSizeChanged both run measureLabels, layout, updateSlices and updateLegend in that
 * order; only onSizeChanged then starts the animator. textPaint is used without a null check, so a
 * subclass must create it before the first layout.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class BaseChart extends View {

    protected boolean animating = false;

    // MARK: Data members
    protected ArrayList points = new ArrayList();
    /**
     * Top of the Y axis; setData recomputes it through computeYMax, replacing any value given to
     * setMaxYValue.
     */
    protected int maxYValue;
    /**
     * Rounding step for computeYMax, which divides by it, so it must be non-zero before data is
     * set.
     */
    protected int unitValue;
    protected String yUnit;
    protected int maxXValue;
    protected int gridColor;
    protected String xUnit;

    // MARK: Drawing members
    protected Paint textPaint;
    protected int labelWidth;
    protected int labelHeight;
    protected int labelMaxWidth;
    protected float textSize;
    protected int labelLineHeight;
    protected Rect plotBounds;
    protected int labelColor;

    protected com.nineoldandroids.animation.Animator animator;

    private UnitFormatter unitFormatter;

    public BaseChart(Context c){
        super(c);
    }
    public BaseChart(Context c, AttributeSet attrs){
        super(c, attrs);
    }
    public BaseChart(Context c, AttributeSet attrs, int defStyle){
        super(c, attrs, defStyle);
    }

    // MARK: Computed values
    protected final void computeYMax() {
        // With no points the axis defaults to 100.
        if (points.isEmpty()) {
            maxYValue = 100;

            return;
        }

        float maxValue = ((ChartPoint) points.get(0)).value;

        for (int i = 1; i < points.size(); ++i) {
            if (((ChartPoint) points.get(i)).value > maxValue) {
                maxValue = ((ChartPoint) points.get(i)).value;
            }
        }

        // Round the maximum up to a whole number
        int max;
        // Rounds up to a whole number: 12.3 becomes 13, while 12.0 stays 12.
        if (maxValue - (int)maxValue > 0) {
            max = (int)maxValue + 1;
        } else {
            max = (int)maxValue;
        }

        // Rounds max up to a multiple of unitValue: below 5 units to an even count of units, below
        // 10 to a multiple of 5, otherwise to a multiple of 10. With unitValue 10, 37 becomes 40,
        // 73 becomes 100, 230 becomes 300, and 40 stays 40.
        int r = max % unitValue;
        int m = max / unitValue;

        if (max < unitValue * 5) {
            if (m % 2 != 0 || r != 0) {
                max = (m/2 + 1) * 2 * unitValue;
            }
        } else if (max < unitValue * 10) {
            if (m % 5 != 0 || r != 0) {
                max = (m/5 + 1) * 5 * unitValue;
            }
        } else {
            if (m % 10 != 0 || r != 0) {
                max = (m/10 + 1) * 10 * unitValue;
            }
        }

       maxYValue = max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSlices(canvas);
        drawLegend(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Labels are measured before layout, which reads labelMaxWidth, and the updates come after
        // it so plotBounds is current when they run.
        measureLabels();
        layout(width, height);
        updateSlices();
        updateLegend();
        startAnimation();
    }

    public void setXUnit(String xUnit) {
        this.xUnit = xUnit;
    }

    public void setYUnit(String yUnit) {
        this.yUnit = yUnit;
    }

    public void setMaxXValue(int maxXValue) {
        this.maxXValue = maxXValue;
    }

    public void setMaxYValue(int maxYValue) {
        this.maxYValue = maxYValue;
    }

    public final void startAnimation() {
        if (this.animating || this.animator == null) {
            return;
        } else {
            this.animator.start();
            return;
        }
    }

    public void setUnitFormatter(UnitFormatter unitFormat) {
        this.unitFormatter = unitFormat;
    }

    // MARK: Utils
    protected final String formatLabel(int value) {
        if (unitFormatter != null)
            return unitFormatter.format(value);

        // Up to and including 60 the value shows as seconds, so 60 gives "60s" rather than a
        // minute.
        if (value <= 60)
            return String.valueOf(value) + "s";

        // An hour or more takes the hour pattern, so 3600 shows as 1h00m00s.
        if (value < 3600)
            return inUtc(new SimpleDateFormat("m'm'ss's'", new Locale("vi")))
                    .format(new Date(value * 1000L));

        // 3725 seconds gives 1h02m05s; the millisecond value comes from a long product, so large
        // values do not overflow int.
        return inUtc(new SimpleDateFormat("H'h'mm'm'ss's'", new Locale("vi")))
                .format(new Date(value * 1000L));
    }

    /**
     * The value is a duration, not a time of day, so it is formatted in UTC: the device's time
     * zone adds no offset.
     */
    private static SimpleDateFormat inUtc(SimpleDateFormat format) {
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Called after layout by setData and onSizeChanged; the two draw methods run from onDraw,
     * slices before legend.
     */
    protected abstract void updateSlices();
    protected abstract void drawSlices(Canvas canvas);
    protected abstract void updateLegend();
    protected abstract void drawLegend(Canvas canvas);

    // MARK: Layout
    protected final void layout(int width, int height) {
        Rect textBounds = new Rect();

        textPaint.setTextSize(textSize);
        // Measures the widest Y label as the formatted axis top plus one extra digit, which gives
        // a digit of slack.
        textPaint.getTextBounds(formatLabel(maxYValue) + "1", 0, formatLabel(maxYValue).length()+1,
                textBounds);

        labelWidth = textBounds.width();
        labelHeight = textBounds.height();
        labelLineHeight = labelHeight;

        if (labelMaxWidth == 0) {
            measureLabels();
        }

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        // The left edge skips the Y labels plus 2dp rounded to pixels (density 1.5 gives 3); the
        // top leaves 2.5 label heights and the bottom 3, for example 25 and 30 pixels with labels
        // 10 high.
        plotBounds = new Rect(paddingLeft + labelWidth + (int) (2 *
                        getResources().getDisplayMetrics().density + 0.5), paddingTop + labelHeight * 5 / 2,
                width - paddingRight - labelMaxWidth / 2, height - paddingBottom - labelHeight * 3);
    }

    public void setData(ArrayList points){
        if (this.animating && this.animator != null) {
            this.animator.cancel();
        }

        // Null counts as an empty list, so the axis top becomes 100.
        if (points == null) {
            points = new ArrayList();
        }

        // Copies the list, so later adds or removals in the caller's list do not reach the chart.
        this.points = new ArrayList(points);

        computeYMax();

        // Before the view has a size, layout is left to onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            measureLabels();
            layout(getWidth(), getHeight());
            updateSlices();
            updateLegend();
        }
        this.invalidate();
    }

    protected final void measureLabels() {
        if (points.isEmpty()) {
            labelMaxWidth = 0;
        } else {
            Rect textBounds = new Rect();

            this.textPaint.setTextSize(this.textSize);

            for (ChartPoint p : (ArrayList<ChartPoint>)points) {
                this.textPaint.getTextBounds(p.label, 0, p.label.length(), textBounds);

                if (textBounds.width() > labelMaxWidth) {
                    labelMaxWidth = textBounds.width();
                }
            }
        }
    }
}
