/*
 * Draws a ring chart with a row-major grid of square legend swatches beneath it, plus centre text
 * giving the selected slice's percentage and label. setData filters, sorts and normalises points
 * into entries, then layoutSlices sizes a square chart area above the legend rows. It then builds
 * one swatch and one two-radius slice painter per entry and plays their opening animations.
 * entries, slices and legendItems are parallel lists sharing one index. Touch presses darken a
 * slice or swatch, and release makes it the selected one.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.quadeno.labanmobiletoolbox.ChartStyleable;
import com.quadeno.labanmobiletoolbox.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PieChart extends View {

    /**
     * Sorted by SliceComparator. Index i here matches index i in slices and legendItems.
     */
    private ArrayList<PieSlice> entries;
    ArrayList slices;
    private ArrayList legendItems;
    private RectF bounds;
    /**
     * Ring thickness. It is only computed while it is zero, so it keeps its first value across
     * later layouts.
     */
    private float gap;
    private int itemSize;
    private int itemSpacing;
    private float textSize;
    private int[] colors;
    private int[] borderColors;
    private int textMaxWidth;
    private Paint paint;
    boolean touchDisabled = false;
    private boolean empty = true;
    private float centerTextY;
    private float subTextY;
    /**
     * onDraw draws slices 0 through this index only.
     */
    int lastSliceIndex = 0;
    private ValueAnimator.AnimatorUpdateListener invalidateListener;
    private Animator animator;
    private Rect textBounds;
    /**
     * Slice whose colour setPressedColor darkens; -1 means none.
     */
    int pressedIndex;
    /**
     * Slice whose percentage and label appear in the centre; -1 means no centre text.
     */
    int selectedIndex;

    /**
     * Creates a new pie chart.
     *
     * @param context The context.
     */
    public PieChart(Context context) {
        this(context, null);
    }

    /**
     * Creates a new pie chart.
     *
     * @param context The context.
     * @param attrs   The XML attributes.
     */
    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new pie chart.
     *
     * @param context  The context.
     * @param attrs    The XML attributes.
     * @param defStyle Resource ID for default styling.
     */
    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        entries = new ArrayList<PieSlice>();
        slices = new ArrayList();
        legendItems = new ArrayList();
        invalidateListener = new InvalidateListener(this);
        textBounds = new Rect();
        pressedIndex = -1;
        selectedIndex = -1;

        TypedArray array = context.obtainStyledAttributes(attrs, ChartStyleable.Chart,
                defStyle, 0);
        // 30 dp rounded to pixels: density 2 gives 60.5, cast to 60.
        itemSize = (int) (30 * (getResources().getDisplayMetrics().density) + 0.5);
        itemSpacing = (int) (10 * (getResources().getDisplayMetrics().density) + 0.5);
        if (array != null) {
            // Reads the styled attribute at index 6, falling back to 20 dp.
            textSize = array.getDimension(6,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()));

            // Each listed string is parsed as a colour. An unparsable entry becomes magenta
            // instead of failing the whole list.
            CharSequence[] cslist = array.getTextArray(10);
            if(cslist != null) {
                colors = new int[cslist.length];
                for (int i = 0; i < cslist.length; i++) {
                    try {
                        this.colors[i] = Color.parseColor(cslist[i].toString());
                    } catch (IllegalArgumentException e) {
                        this.colors[i] = Color.MAGENTA;
                    }
                }
            }else{
                colors = new int[8];
                colors[0] = getResources().getColor(R.color.holo_blue_light);
                colors[1] = getResources().getColor(R.color.holo_green_dark);
                colors[2] = getResources().getColor(R.color.holo_orange_dark);
                colors[3] = getResources().getColor(R.color.holo_purple);
                colors[4] = getResources().getColor(R.color.holo_red_dark);
                colors[5] = getResources().getColor(R.color.holo_blue_dark);
                colors[6] = getResources().getColor(R.color.holo_orange_light);
                colors[7] = getResources().getColor(R.color.holo_red_light);// some default colors belong to holo
            }

            // Border colours use the same scheme, with cyan for bad entries and plain white when
            // none are given.
            cslist = array.getTextArray(11);
            if(cslist != null) {
                borderColors = new int[cslist.length];
                for (int i = 0; i < cslist.length; i++) {
                    try {
                        this.borderColors[i] = Color.parseColor(cslist[i].toString());
                    } catch (IllegalArgumentException e) {
                        this.borderColors[i] = Color.CYAN;
                    }
                }
            }else{
                borderColors = new int[1];
                borderColors[0] = Color.WHITE;
            }

            // The TypedArray must be recycled after all reads. The else branch below repeats the
            // defaults for a null array.
            array.recycle();
        } else {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
            colors = new int[8];
            colors[0] = getResources().getColor(R.color.holo_blue_light);
            colors[1] = getResources().getColor(R.color.holo_green_dark);
            colors[2] = getResources().getColor(R.color.holo_orange_dark);
            colors[3] = getResources().getColor(R.color.holo_purple);
            colors[4] = getResources().getColor(R.color.holo_red_dark);
            colors[5] = getResources().getColor(R.color.holo_blue_dark);
            colors[6] = getResources().getColor(R.color.holo_orange_light);
            colors[7] = getResources().getColor(R.color.holo_red_light);// some default colors belong to holo
            borderColors = new int[1];
            borderColors[0] = Color.WHITE;
        }

        // One shared Paint is used both for measuring text in layout and for drawing it in onDraw.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /*
     * Populate chart with data
     */
    public void setData(ArrayList chartData) {

        // Null points and points with value zero or below are dropped. If every point is dropped,
        // entries stay empty and nothing is drawn. Each entry's fraction is its share of the total
        // (0..1).
        entries.clear();
        if (chartData != null && !chartData.isEmpty()) {
            // Set before filtering, so a list whose points are all dropped still counts as not
            // empty.
            empty = false;
            Iterator<ChartPoint> items = chartData.iterator();
            ChartPoint item;
            while (items.hasNext()) {
                item = items.next();
                if (item != null) {
                    if (!(item.value <= 0)) {
                        PieSlice entry = new PieSlice(this);
                        entry.data = item;
                        entries.add(entry);
                    }
                }
            }
            // Sorting happens before fractions are assigned, so slice order, colours and legend
            // order all follow the comparator.
            Collections.sort(entries, new SliceComparator(this));

            // calculate percentage values
            float total = 0;
            Iterator<PieSlice> values = entries.iterator();
            while (values.hasNext()) {
                total += values.next().getValue();
            }

            values = entries.iterator();
            while (values.hasNext()) {
                PieSlice entry = values.next();
                // Values 3 and 1 give a total of 4, so the fractions are 0.75 and 0.25.
                float p = entry.getValue() / total;
                if (p > 1 || p < 0) {
                    throw new IllegalArgumentException("Percent must be between 0 t0 1");
                }
                entry.fraction = p;
            }
        } else {
            // Clears old painters, although entries still lead to a new layout below when the view
            // has a size.
            slices.clear();
            PieSlice empty = new PieSlice(this);
            // The placeholder has fraction 1, so it is a full ring. Its startAngle and endAngle are
            // preset to what layoutSliceShapes computes for it: start 270, end 270 - 360 = -90.
            empty.data = new ChartPoint(getResources().getString(R.string.empty), 1f);
            empty.startAngle = 270;
            empty.endAngle = -90;
            empty.fraction = 1;
            entries.add(empty);
            this.empty = true;
        }

        // Before the first measure the size is zero. onSizeChanged runs the layout later instead.
        if (getWidth() > 0 && getHeight() > 0) {
            layoutSlices(getWidth(), getHeight());
        }
        invalidate();
    }

    /**
     * Only valid after a layout has built slices; otherwise the index check throws.
     */
    public void setSelectedItem(int index) {
        if(index < 0 || index > slices.size() - 1) throw new IndexOutOfBoundsException(
                String.format("index is %d", index));
        // Clears the old selection's usePrimary flag so only one slice is shown with it.
        if(selectedIndex >= 0 && selectedIndex < slices.size())
            ((CompositeShapePainter) slices.get(selectedIndex)).usePrimary = false;
        selectedIndex = index;
        pressedIndex = selectedIndex;
        ((CompositeShapePainter) slices.get(selectedIndex)).usePrimary = true;
        invalidate();
    }

    /**
     * Counts the placeholder too, so empty data reports 1.
     */
    public int getItemCount(){
        return entries == null? 0 : entries.size();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        layoutSlices(width, height);
    }

    /**
     * Example with no padding, density 1, width 400, height 600 and three entries. Margin is 40,
     * ten items fit per row and rows is 1. chartHeight is 560, diameter is 400 and gap is 40.
     * bounds span 0,80 to 400,480.
     */
    private void layoutSlices(int width, int height) {
        if (!entries.isEmpty()) {
            final int pl = getPaddingLeft();
            final int pr = getPaddingRight();
            final int pt = getPaddingTop();
            final int pb = getPaddingBottom();

            int availWidth = width - pl - pr, availHeight = height - pt - pb;
            final int count = entries.size();
            final int margin = itemSize + itemSpacing;
            int itemPerRow = availWidth / margin;
            int rows = count / itemPerRow;
            if (count % itemPerRow > 0) // add an additional row
                rows++;

            // The chart gets whatever height remains after one swatch-plus-spacing band is
            // reserved per legend row.
            int chartHeight = availHeight - (margin * rows);
            int paddedChartHeight = chartHeight + pt + pb;
            int diameter;
            // The diameter is the smaller of width and chart height so the circle fits both ways.
            if (availWidth > chartHeight)
                diameter = chartHeight;
            else
                diameter = availWidth;

            if (gap == 0)
                gap = diameter / 10;
            //calculate region for drawing shapes
            float left = (availWidth - diameter) / 2f + pl;
            // Centres the square vertically within the chart area, below the top padding.
            float top = (chartHeight - diameter) / 2f + pt;
            bounds = new RectF(left, top, diameter + left, diameter + top);
            // text width limit: side of the square inscribed in the inner circle, scaled by 1.2
            textMaxWidth = (int) ((bounds.width() - gap * 2) * 1.2 / 1.414f + 0.5);
            //calculate text position
                Rect rect = new Rect();
                // Measures the digit height at the 1.5x centre size and the sub-text height at the
                // base size.
                paint.setTextSize(textSize * 1.5f);
                paint.getTextBounds("0", 0, 1, rect);
                int centerTextHeight = rect.height();
                paint.setTextSize(textSize);
                paint.getTextBounds("h", 0, 1, rect);
                int subTextHeight = rect.height();
                // Centres a block of centre-text height plus 1.5 sub-text heights inside the ring.
                // centerTextY is the baseline of the large text.
                centerTextY = bounds.top + ((bounds.height() - (centerTextHeight + subTextHeight * 1.5f)) / 2) + centerTextHeight;
                // The bottom of that block; the sub-text baseline sits 1.5 sub-text heights below
                // the centre baseline.
                subTextY = (bounds.height() + (centerTextHeight + subTextHeight * 1.5f)) / 2 + bounds.top;
            //build legend and slice shapes
            layoutLegend(width, paddedChartHeight, rows, itemPerRow);
            layoutSliceShapes();
            startAnimations();
        }
    }

    /**
     * Columns are capped at the entry count so a single short row is centred by its real width.
     * With width 400 and three 30 px items spaced 10, left is (400 - 90 - 20) / 2 = 145.
     */
    private void layoutLegend(int width, int height, int rows, int columns) {
        legendItems.clear();
        int count = entries.size();
        if(count < columns)
            columns = count;
        int left = (width - (itemSize * columns) - ((columns - 1) * itemSpacing)) / 2;
        // The chart area ends at height minus the bottom padding. The first row starts itemSpacing
        // below it, and the rows fill the space reserved under the chart.
        int top = height - (getPaddingBottom() - itemSpacing);
        for (int i = 0; i < rows; i++) {
            int itemTop = top + ((itemSize + itemSpacing) * i);
            int itemLeft = left;
            for (int j = 0; j < columns; j++) {
                // Row-major index. The inner loop stops at the last entry, leaving the final row
                // partly filled.
                int index = i * columns + j;
                if(index >= entries.size())
                    break;
                RectShape rect = new RectShape();
                rect.resize(itemSize, itemSize);
                RectShapePainter r = new RectShapePainter();
                r.left = itemLeft;
                r.top = itemTop;
                r.setRectShape(rect);
                r.style = Paint.Style.FILL;
                // Uses the same modulo palette index as the matching slice, so swatch and slice
                // colours agree.
                r.setFillColor(colors[index%colors.length]);
                legendItems.add(r);
                itemLeft += (itemSize + itemSpacing);
            }
        }
    }

    /**
     * Angles are in canvas degrees: 0 is three o'clock and angles grow clockwise. Slices start at
     * 270 (twelve o'clock) and go counter-clockwise. Fractions 0.75 and 0.25 give the spans 270 to
     * 0 and 0 to -90. For each entry, startAngle keeps the start angle and endAngle keeps the
     * end angle, and the touch hit test reads both.
     */
    private void layoutSliceShapes() {
        slices.clear();
        float start = 270;
        // ArcShape takes an integer box, so bounds are rounded to the nearest pixel.
        int left = (int) (bounds.left + 0.5f);
        int top = (int) (bounds.top + 0.5f);
        int width = (int) (bounds.width() + 0.5f);
        int height = (int) (bounds.height() + 0.5f);
        // The ring spans from radius minus gap to radius. With radius 200 and gap 40, the hole
        // radius is 160.
        float innerRadius = bounds.width() / 2 - gap;
        // The secondary painter's outer edge sits a fifth of the gap inside: 200 - 40/5 = 192. Its
        // ring is thinner than the primary's.
        float secondaryRadius = bounds.width() / 2 - gap / 5;
        float radius = bounds.width() / 2;

        for (int i = 0; i < entries.size(); i++) {
            PieSlice entry = entries.get(i);
            // Fraction 0.25 starting at 0 gives end -90.
            float end = start - 360 * entry.fraction;
            entry.endAngle = end;
            entry.startAngle = start;
            ArcShape a = new ArcShape(left, top, width, height, radius, innerRadius, start, end);
            a.style = Paint.Style.FILL_AND_STROKE;
            if (colors != null)
                a.setFillColor(colors[i % colors.length]);
            if (borderColors != null)
                a.setStrokeColor(borderColors[i % borderColors.length]);
            CompositeShapePainter slice = new CompositeShapePainter();
            slice.primary = a;
            a = new ArcShape(left, top, width, height, secondaryRadius, innerRadius, start, end);
            a.style = Paint.Style.FILL_AND_STROKE;
            if (colors != null)
                a.setFillColor(colors[i % colors.length]);
            if (borderColors != null)
                a.setStrokeColor(borderColors[i % borderColors.length]);
            slice.secondary = a;
            slices.add(slice);
            // The next slice starts where this one ended, so slices tile the full turn without
            // gaps.
            start = end;
        }
        lastSliceIndex = slices.size() - 1;
        // Each layout resets the selection to the first slice, replacing any earlier choice.
        if(!slices.isEmpty()){
            selectedIndex = pressedIndex = 0;
            ((CompositeShapePainter) slices.get(0)).usePrimary = true;
        }
    }

    /**
     * Each slice animates its "phase" from 0 to 1 for 1500 ms times its fraction, so 0.25 takes
     * 375 ms. With more than one slice they play one after another in an AnimatorSet.
     */
    private void startAnimations() {
        if (!entries.isEmpty()) {
            ArrayList<Animator> animationList = new ArrayList<Animator>();
            for (int i = 0; i < slices.size(); i++) {
                // ObjectAnimator drives the "phase" property through the painter's setPhase
                // setter.
                ShapePainter shape = (ShapePainter) slices.get(i);
                PieSlice entry = entries.get(i);
                long duration = (long) (1500 * entry.fraction); // [0..1500] based on percentage

                ObjectAnimator anim = ObjectAnimator.ofFloat(shape,
                        "phase", new float[]{0f, 1f});
                anim.setDuration(duration);
                anim.addListener(new SelectAnimationListener(this, i));
                // Each frame invalidates the view so the growing arc is redrawn.
                anim.addUpdateListener(invalidateListener);
                anim.setInterpolator(new LinearInterpolator());
                animationList.add(anim);
            }

            if (animationList.size() == 1) {
                animator = animationList.get(0);
            } else {
                animator = new AnimatorSet();
                ((AnimatorSet)animator).playSequentially(animationList);
            }
            // Attached to the whole sequence, or to the single animator when there is only one
            // slice.
            animator.addListener(new SliceAnimationListener(this));
            animator.start();
        } else {
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!entries.isEmpty()) {
            // draw slices
            for (int i = 0; i <= lastSliceIndex && i < entries.size(); i++) {
                ShapePainter shape = (ShapePainter) slices.get(i);
                shape.draw(canvas);
            }
            // draw legend
            Iterator<ShapePainter> items = legendItems.iterator();
            ShapePainter item;
            while (items.hasNext()) {
                item = items.next();
                item.draw(canvas);
            }
            if (selectedIndex >= 0) {
                // For the placeholder, only its label is shown, at the large size in the first
                // palette colour.
                if (empty) {
                    paint.setColor(colors[0]);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(textSize * 1.5f);
                    canvas.drawText(entries.get(0).getLabel(), bounds.left + bounds.width() / 2,
                            centerTextY, paint);
                    return;
                }
            } else {
                return;
            }

            paint.setColor(colors[selectedIndex%colors.length]);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize * 1.5f);
            // The percentage has one decimal: fraction 0.256 shows as 25.6%. String.format uses
            // the default locale, so the separator may differ.
            canvas.drawText(new StringBuilder().append(String.format("%.1f", entries.get(selectedIndex).fraction*100)).append("%").toString(), bounds.left + bounds.width() / 2,
                    centerTextY, paint);
            paint.setTextSize(textSize);
            canvas.drawText(ellipsize(entries.get(selectedIndex).getLabel(), paint),
                    bounds.left + bounds.width() / 2, subTextY, paint);
        }
    }

    /**
     * Keeps the longest prefix that fits textMaxWidth and appends "...". If five characters fit
     * but six do not, the loop stops with i = 6 and keeps the first five.
     */
    private String ellipsize(String s, Paint paint) {
        if (!TextUtils.isEmpty(s)) {
            paint.getTextBounds(s, 0, s.length(), textBounds);
            if (textBounds.width() > textMaxWidth) {
                // Measure the width of each prefix in turn and when it exceeds the
                // available width, we've found the trim length.
                int i = 1;
                do {
                    paint.getTextBounds(s, 0, i, textBounds);
                    if (textBounds.width() > textMaxWidth)
                        break;
                    i++;
                } while (textMaxWidth > 0);
                s = s.substring(0, i - 1) + "...";
                return s;
            }
        }
        return s;
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean processed = false;
        // Touches are ignored when disabled or before the first layout, while bounds is still
        // null.
        if (!touchDisabled && bounds != null) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    float x = event.getX();
                    float y = event.getY();
                    float radius = bounds.width() / 2;
                    float cx = bounds.left + radius;
                    float cy = bounds.top + radius;
                    // The test uses the outer circle, so a press in the hole also maps to a slice
                    // by its angle.
                    if (isInsideCircle(cx, cy, radius, x, y)) {
                        // angleOf has no defined angle at the exact centre, so a press there maps
                        // to slice 0.
                        if (x == cx && y == cy) {
                            pressedIndex = 0;
                            setPressedColor((ShapePainter) slices.get(pressedIndex));
                            invalidate();
                            processed = true;
                            break;
                        }
                        double a = angleOf(x, y);
                        // angleOf returns 0..360, while slices span 270 down to -90. Angles above
                        // 270 are shifted by -360, so 300 becomes -60. A slice matches when
                        // endAngle <= a < startAngle.
                        a = a > 270 ? a - 360 : a;
                        PieSlice model;
                        for (int i = 0; i < entries.size(); i++) {
                            model = entries.get(i);
                            // endAngle is inclusive and startAngle exclusive, so a press exactly
                            // on a border belongs to the slice that starts there.
                            if (a < model.startAngle && a >= model.endAngle) {
                                pressedIndex = i;
                                setPressedColor((ShapePainter) slices.get(pressedIndex));
                                invalidate();
                                processed = true;
                                break;
                            }
                        }
                    } else {
                        // Outside the circle, swatches are hit-tested. A hit darkens both the
                        // swatch and its slice.
                        for (int i = 0; i < entries.size(); i++) {
                            ShapePainter item = (ShapePainter) legendItems.get(i);
                            if (item.contains(x, y)) {
                                pressedIndex = i;
                                setPressedColor((ShapePainter) slices.get(pressedIndex));
                                setPressedColor(item);
                                invalidate();
                            }
                        }
                    }
                    // Every down event is consumed so that the matching up or cancel is delivered
                    // here.
                    processed = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    x = event.getX();
                    y = event.getY();
                    radius = bounds.width() / 2;
                    cx = bounds.left + radius;
                    cy = bounds.top + radius;
                    if (isInsideCircle(cx, cy, radius, x, y)) {
                        if (x == cx && y == cy) {
                            // A release commits the selection. applyColors undoes the darkening
                            // from the press.
                            clearSelection();
                            pressedIndex = 0;
                            selectedIndex = 0;
                            applyColors();
                            ((CompositeShapePainter) slices.get(selectedIndex)).usePrimary = true;
                            invalidate();
                            processed = true;
                            break;
                        }
                        double a = angleOf(x, y);
                        a = a > 270 ? a - 360 : a;
                        PieSlice model;
                        for (int i = 0; i < entries.size(); i++) {
                            model = entries.get(i);
                            if (a < model.startAngle && a >= model.endAngle) {
                                clearSelection();
                                pressedIndex = i;
                                selectedIndex = i;
                                applyColors();
                                ((CompositeShapePainter) slices.get(selectedIndex)).usePrimary = true;
                                invalidate();
                                processed = true;
                                break;
                            }
                        }
                    } else {
                        // A release on a swatch selects its slice. Colours are restored even if no
                        // swatch was hit.
                        for (int i = 0; i < entries.size(); i++) {
                            ShapePainter item = (ShapePainter) legendItems.get(i);
                            if (item.contains(x, y)) {
                                clearSelection();
                                pressedIndex = i;
                                selectedIndex = i;
                                ((CompositeShapePainter) slices.get(selectedIndex)).usePrimary = true;
                            }
                        }
                        applyColors();
                        invalidate();
                    }
                    processed = true;
                    break;
                default:
                    // Moves and other actions go to the default View handling.
                    processed = super.onTouchEvent(event);
                    break;
            }
        }
        return processed;
    }

    private void setPressedColor(ShapePainter painter){
        // Uses pressedIndex, so callers set it before calling. HSV value 0.9 becomes 0.7, while
        // 0.1, which cannot drop by 0.2, becomes 0.3.
        int selectedColor = colors[pressedIndex%colors.length];
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        if ((hsv[2] - 0.2f) < 0) {
            hsv[2] += 0.2f;
        } else {
            hsv[2] -= 0.2f;
        }
        selectedColor = Color.HSVToColor(hsv);
        painter.setFillColor(selectedColor);
    }

    /**
     * Restores every slice and swatch to its palette colour, removing any pressed shade.
     */
    private void applyColors(){
        int color;
        for(int i = 0; i < entries.size(); i++){
            color = colors[i%colors.length];
            ((ShapePainter) slices.get(i)).setFillColor(color);
            ((ShapePainter) legendItems.get(i)).setFillColor(color);
        }
    }

    private void clearSelection(){
        for (int i = 0; i < entries.size(); i++) {
            ((CompositeShapePainter) slices.get(i)).usePrimary = false;
        }
    }

    /**
     * Returns canvas degrees in [0, 360), with 0 at three o'clock and angles growing clockwise as
     * y grows downward. The axis cases are set first; the strict comparisons below leave them
     * unchanged. Up-right with equal offsets gives 270 + 45 = 315, and down-right with equal
     * offsets gives 45.
     */
    private double angleOf(float x, float y) {
        float radius = bounds.width() / 2;
        float cx = bounds.left + radius;
        float cy = bounds.top + radius;
        double angle = 0;
        if (x == cx) {
            angle = (y < cy) ? 270 : 90;
        } else if (y == cy) {
            angle = (x < cx) ? 180 : 0;
        }
        if (x > cx && y > cy) {
            angle = Math.atan((y - cy) / (x - cx));
            angle = 180 * angle / Math.PI;
        } else if (x < cx && y > cy) {
            angle = Math.atan((cx - x) / (y - cy));
            angle = 90 + 180 * angle / Math.PI;
        } else if (x < cx && y < cy) {
            angle = Math.atan((cy - y) / (cx - x));
            angle = 180 + 180 * angle / Math.PI;
        } else if (x > cx && y < cy) {
            angle = Math.atan((x - cx) / (cy - y));
            angle = 270 + 180 * angle / Math.PI;
        }

        return angle;
    }

    private static boolean isInsideCircle(float cx, float cy, float radius, float x, float y) {
        // Compares squared distances, so no square root is needed. A point exactly on the edge
        // counts as inside.
        return ((cx - x) * (cx - x) + (cy - y) * (cy - y)) <= radius * radius;
    }

}
