/*
 * Holds one labeled value, read directly within the package; the empty constructor leaves label
 * null.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

public final class ChartPoint {

    public ChartPoint(){}
    public ChartPoint(final String label,final float value){
        this.label=label;
        this.value=value;
        index=0;
    }

    String label;
    float value;
    private int index;
}
