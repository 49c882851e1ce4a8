package com.quadeno.labanmobiletoolbox.analytics;

import java.util.List;

final class UpdateCategoryStatsRunnable implements Runnable {
    final StatsLoaderThread thread;
    private final List categoryStats;

    UpdateCategoryStatsRunnable(StatsLoaderThread thread, List categoryStats) {
        this.thread = thread;
        this.categoryStats = categoryStats;
    }

    @Override
    public final void run() {
        // Receives per-provider durations and renders them as the pie chart.
        AnalyticsFragment.showProviderChart(this.thread.fragment, this.categoryStats);
    }
}
