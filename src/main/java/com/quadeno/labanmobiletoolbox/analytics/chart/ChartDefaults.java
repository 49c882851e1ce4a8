/*
 * Declares a final class with no members.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

public final class ChartDefaults {
}
