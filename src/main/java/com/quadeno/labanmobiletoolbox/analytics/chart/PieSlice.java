package com.quadeno.labanmobiletoolbox.analytics.chart;

final class PieSlice {
    float startAngle;
    public ChartPoint data;
    public float value;
    public float sweepAngle;

    final PieChart chart;

    private PieSlice(PieChart chart) {
        this.chart = chart;
    }

    PieSlice(PieChart chart, byte b) {
        this(chart);
    }

    /**
     * Without data this returns 0 and an empty label, not null.
     */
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
