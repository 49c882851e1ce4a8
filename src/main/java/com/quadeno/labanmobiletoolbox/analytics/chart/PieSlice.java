/*
 * Ties one ChartPoint to its pie chart along with its share and angles; the getters return 0 and
 * an empty label while no point is attached.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

final class PieSlice {
    float fraction;
    public ChartPoint data;
    public float startAngle;
    public float endAngle;

    final PieChart chart;

    PieSlice(PieChart chart) {
        this.chart = chart;
    }

    public final float getValue() {
        if (this.data != null) {
            return this.data.value;
        }

        return 0.0f;
    }

    public final String getLabel() {
        if (this.data != null) {
            return this.data.label;
        }

        return "";
    }

}
