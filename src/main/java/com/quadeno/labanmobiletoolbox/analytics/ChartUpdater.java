/*
 * Runs on the UI thread with per-day traffic from a DataUsageLoader and feeds it to the data
 * fragment's bar chart, labelled dd/MM, unless a newer loader has replaced this one.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import com.quadeno.labanmobiletoolbox.analytics.chart.ChartPoint;
import com.quadeno.labanmobiletoolbox.analytics.chart.FileSizeUnitFormatter;
import com.quadeno.labanmobiletoolbox.analytics.usage.DayRecordLong;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ChartUpdater implements Runnable {

    final DataUsageLoader loader;
    private final ArrayList chartEntries;

    ChartUpdater(DataUsageLoader loader, ArrayList chartEntries) {
        this.loader = loader;
        this.chartEntries = chartEntries;
    }

    public final void run() {
        DataUsageFragment dataUsageFragment = loader.fragment;
        // A stale loader's results are dropped, so an older range or type never overwrites a newer
        // chart.
        if (dataUsageFragment.loader != loader) {
            return;
        }
        ArrayList chartData = new ArrayList();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM", new Locale("vi"));
        long maxValue = -1;
        for (DayRecordLong item : (List<DayRecordLong>) chartEntries) {
            if (item.value > maxValue) {
                maxValue = item.value;
            }
        }
        // scale values down so they fit into an int
        int divisor = 1;
        // Example: a largest value of 5,000,000,000 bytes is over Integer.MAX_VALUE, so one pass
        // gives divisor 10 and max 500,000,000, and every value is then divided by 10. With no
        // entries, max stays -1 and divisor stays 1.
        while (maxValue > Integer.MAX_VALUE) {
            divisor *= 10;
            maxValue /= 10;
        }
        for (DayRecordLong item : (List<DayRecordLong>) chartEntries) {
            chartData.add(new ChartPoint(simpleDateFormat.format(item.date.getTime()), item.value / divisor));
        }
        // The formatter receives the same divisor used to scale the points.
        dataUsageFragment.barChart.setUnitFormatter(new FileSizeUnitFormatter(dataUsageFragment.getActivity(), divisor));
        dataUsageFragment.barChart.setData(chartData);
        dataUsageFragment.barChart.startAnimation();
    }
}
