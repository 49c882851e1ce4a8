/*
 * Runs the call-duration queries for [range[0], range[1]] off the UI thread. It posts each result
 * to the UI thread in a fixed order: empty state, total, daily series, per-provider split, then
 * top callers. isUsable is checked again before each post because the fragment can become unusable
 * during a slow query. When the total is zero, only the empty-state runnable is posted and no
 * further queries run.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;

import java.util.ArrayList;

final class StatsLoaderThread extends Thread {
    final AnalyticsFragment fragment;
    private final long[] range;

    StatsLoaderThread(AnalyticsFragment fragment, long[] range) {
        this.fragment = fragment;
        this.range = range;
    }

    @Override
    public final void run() {
        // The filters are read from the fragment at this moment, and again for each later query,
        // so a change made during the run can affect only the later queries.
        int totalCallDuration = this.fragment.dataSource.getTotalCallDuration(this.range[0], this.range[1], this.fragment.callTypeFilter, AnalyticsDatabase.ANY_NUMBER, this.fragment.simSlotFilter);
        if (this.fragment.isUsable()) {
            this.fragment.getActivity().runOnUiThread(new CallEmptyStateRunnable(this, totalCallDuration));
        }
        if (totalCallDuration != 0) {
            if (this.fragment.isUsable()) {
                this.fragment.getActivity().runOnUiThread(new CallTotalRunnable(this, totalCallDuration));
            }
            ArrayList callDurationByDate = this.fragment.dataSource.getCallDurationByDate(this.range[0], this.range[1], this.fragment.callTypeFilter, AnalyticsDatabase.ANY_NUMBER, this.fragment.simSlotFilter);
            if (this.fragment.isUsable()) {
                this.fragment.getActivity().runOnUiThread(new DailyChartRunnable(this, callDurationByDate));
            }
            ArrayList callDurationByProvider = this.fragment.dataSource.getCallDurationByProvider(this.range[0], this.range[1], this.fragment.callTypeFilter, this.fragment.simSlotFilter);
            if (this.fragment.isUsable()) {
                this.fragment.getActivity().runOnUiThread(new CallProviderChartRunnable(this, callDurationByProvider));
            }
            // The 5 limits the top-caller list to five numbers; the full list is reachable through
            // the top-caller button.
            ArrayList callDurationByNumber = this.fragment.dataSource.getCallDurationByNumber(this.range[0], this.range[1], 5, this.fragment.callTypeFilter, this.fragment.simSlotFilter);
            if (this.fragment.isUsable()) {
                // The total is passed along so the runnable can tell whether any duration lies
                // outside these five entries.
                this.fragment.getActivity().runOnUiThread(new UpdateTopCallersRunnable(this, callDurationByNumber, totalCallDuration));
            }
        }
    }
}
