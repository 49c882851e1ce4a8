/*
 * Formats a chart value by passing it, with the held Context, to DateTimeUtils.formatDuration, for
 * use as BaseChart's label formatter.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import android.content.Context;

import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;

public final class ContextUnitFormatter implements UnitFormatter {
    Context context;

    public ContextUnitFormatter(Context context) {
        this.context = context;
    }

    @Override
    public final String format(int value) {
        return DateTimeUtils.formatDuration(context, value);
    }
}
