package com.quadeno.labanmobiletoolbox.analytics;

import java.util.ArrayList;

final class UpdateTopCallsRunnable implements Runnable {
    final StatsLoaderThread thread;
    private final ArrayList topCalls;

    UpdateTopCallsRunnable(StatsLoaderThread thread, ArrayList topCalls) {
        this.thread = thread;
        this.topCalls = topCalls;
    }

    @Override
    public final void run() {
        // topCalls holds per-day durations and feeds the daily bar chart.
        AnalyticsFragment.showDailyChart(this.thread.fragment, this.topCalls);
    }
}
