/*
 * Exposes the generated Chart attribute array under one name for the chart views.
 */
package com.quadeno.labanmobiletoolbox;

/**
 * The chart views' styleable attributes (res/values/analytics.xml); the charts read them by index.
 */
public final class ChartStyleable {
    public static final int[] Chart = R.styleable.Chart;
}
