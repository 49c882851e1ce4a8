/*
 * Formats a block count as a file size: value times blockSize is computed as a long so it cannot
 * overflow int, then goes to Android's Formatter.
 */
package com.quadeno.labanmobiletoolbox.analytics.chart;

import android.content.Context;
import android.text.format.Formatter;

public final class FileSizeUnitFormatter implements UnitFormatter {
    Context context;
    int blockSize;

    public FileSizeUnitFormatter(Context context, int blockSize) {
        this.context = context;
        this.blockSize = blockSize;
    }

    @Override
    public final String format(int value) {
        return Formatter.formatFileSize(context, (long) value * blockSize);
    }
}
