/*
 * Formats a chart value as its plain decimal digits, such as 42 as "42".
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

public final class IntegerUnitFormatter implements UnitFormatter {
    @Override
    public final String format(int value) {
        return String.valueOf(value);
    }
}
