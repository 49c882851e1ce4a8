/*
 * Turns an integer chart value into label text; BaseChart.formatLabel uses it when one is set.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

public interface UnitFormatter {
    String format(int value);
}
