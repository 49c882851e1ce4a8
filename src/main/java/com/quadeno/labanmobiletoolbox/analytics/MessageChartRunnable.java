/*
 * Runs on the UI thread with the per-day message counts gathered by SummaryLoadThread. It draws
 * them in the owning fragment's bar chart, one point per record, with whole-number units.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import com.quadeno.labanmobiletoolbox.analytics.chart.ChartPoint;
import com.quadeno.labanmobiletoolbox.analytics.chart.IntegerUnitFormatter;
import com.quadeno.labanmobiletoolbox.analytics.usage.MessageDayRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MessageChartRunnable implements Runnable {

    final SummaryLoadThread loader;
    private final List<MessageDayRecord> records;

    MessageChartRunnable(SummaryLoadThread loader, List<MessageDayRecord> records) {
        this.loader = loader;
        this.records = records;
    }

    @Override
    public final void run() {
        ArrayList<ChartPoint> points = new ArrayList<>();
        // Labels carry only day and month, so a record dated 5 March gets the label "05/03".
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM", new Locale("vi"));
                for (MessageDayRecord record : records)
                    points.add(new ChartPoint(sdf.format(record.date.getTime()), record.value));
        // The formatter and data are both set before startAnimation, which animates the points
        // just given.
        loader.owner.barChart.setUnitFormatter(new IntegerUnitFormatter());
        loader.owner.barChart.setData(points);
        loader.owner.barChart.startAnimation();
    }
}
