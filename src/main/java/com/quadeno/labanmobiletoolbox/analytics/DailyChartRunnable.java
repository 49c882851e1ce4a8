/*
 * Carries per-day durations. When run, it hands them with the loader's fragment to
 * AnalyticsFragment's static daily-chart method. The list is kept by reference, not copied.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import java.util.ArrayList;

final class DailyChartRunnable implements Runnable {
    final StatsLoaderThread thread;
    private final ArrayList dailyDurations;

    DailyChartRunnable(StatsLoaderThread thread, ArrayList dailyDurations) {
        this.thread = thread;
        this.dailyDurations = dailyDurations;
    }

    @Override
    public final void run() {
        // The per-day durations feed the daily bar chart.
        AnalyticsFragment.showDailyChart(this.thread.fragment, this.dailyDurations);
    }
}
