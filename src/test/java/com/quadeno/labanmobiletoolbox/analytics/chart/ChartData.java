/*
 * Reads a chart's state for assertions. Bar values come from the chart's points list. Slices, ring
 * bounds and legend squares are read from PieChart fields by name through reflection, so renaming
 * those fields makes these helpers throw NoSuchFieldException.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import android.graphics.Rect;
import android.graphics.RectF;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: what a chart currently holds, as "label=value" strings.
 */
public final class ChartData {

    /** The bars with a non-zero value. */
    public static List<String> bars(BarChart chart) {
        List<String> out = new ArrayList<>();
        for (Object o : chart.points) {
            ChartPoint p = (ChartPoint) o;
            // Zero bars are skipped and the value is cast to int, so a value of 2.7 yields
            // "label=2".
            if (p.value != 0) out.add(p.label + "=" + (int) p.value);
        }
        return out;
    }

    /** The slices in drawing order. */
    public static List<String> slices(PieChart chart) throws Exception {
        Field field = PieChart.class.getDeclaredField("entries");
        field.setAccessible(true);
        List<String> out = new ArrayList<>();
        for (Object o : (List<?>) field.get(chart)) {
            PieSlice s = (PieSlice) o;
            out.add(s.getLabel() + "=" + (int) s.getValue());
        }
        return out;
    }

    /** The ring's bounds in the view. */
    public static RectF ring(PieChart chart) throws Exception {
        Field field = PieChart.class.getDeclaredField("bounds");
        field.setAccessible(true);
        return (RectF) field.get(chart);
    }

    /** The area the legend squares take, from the first row's top to the last row's bottom. */
    public static Rect legend(PieChart chart) throws Exception {
        Field field = PieChart.class.getDeclaredField("legendItems");
        field.setAccessible(true);
        // Starts empty. A union into an empty Rect adopts the first square's bounds, and later
        // squares only grow it, so a chart with no legend gives 0,0,0,0.
        Rect area = new Rect();
        for (Object o : (List<?>) field.get(chart)) {
            ShapePainter square = (ShapePainter) o;
            area.union(square.left, square.top, square.left + square.width, square.top + square.height);
        }
        return area;
    }
}
