package com.quadeno.labanmobiletoolbox.analytics;

import java.util.ArrayList;

/**
 * Background thread that queries traffic for a millisecond range. Each UI change is posted to the
 * UI thread, and only while the fragment is usable. It is applied only while this is still the
 * fragment's latest loader, so a loader replaced by a newer type or range shows nothing.
 */
final class DataUsageLoader extends Thread {

    final DataUsageFragment fragment;
    private final long[] range;

    DataUsageLoader(DataUsageFragment fragment, long[] range) {
        this.fragment = fragment;
        this.range = range;
    }

    @Override
    public final void run() {
        long traffic = fragment.dataSource.getTotalTraffic(
                range[0], range[1], fragment.dataType);
        // The empty state is posted for every result, zero included, before any per-day query.
        if (fragment.isUsable()) {
            fragment.getActivity().runOnUiThread(
                    new ShowEmptyStateTask(this, traffic));
        }
        // A zero total skips both the total text and the chart, so they keep their earlier
        // contents.
        if (traffic != 0L) {
            if (fragment.isUsable()) {
                fragment.getActivity().runOnUiThread(
                        new TotalBytesUpdater(this, traffic));
            }
            ArrayList trafficByDate = fragment.dataSource.getTrafficByDate(
                    range[0], range[1], fragment.dataType);
            if (fragment.isUsable()) {
                fragment.getActivity().runOnUiThread(new ChartUpdater(this, trafficByDate));
            }
        }
    }

}
