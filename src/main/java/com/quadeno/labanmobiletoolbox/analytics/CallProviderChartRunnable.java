/*
 * Holds the per-provider call stats list given at construction. When run, it passes the list with
 * the loader's fragment to AnalyticsFragment's static pie-chart method.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import java.util.List;

final class CallProviderChartRunnable implements Runnable {
    final StatsLoaderThread thread;
    private final List providerStats;

    CallProviderChartRunnable(StatsLoaderThread thread, List providerStats) {
        this.thread = thread;
        this.providerStats = providerStats;
    }

    @Override
    public final void run() {
        // Receives per-provider durations and renders them as the pie chart.
        AnalyticsFragment.showProviderChart(this.thread.fragment, this.providerStats);
    }
}
