/*
 * Reads Android's cumulative byte counters per network type and turns two readings into a delta
 * snapshot.
 */
package com.quadeno.labanmobiletoolbox.analytics.traffic;

import android.net.TrafficStats;

import com.quadeno.labanmobiletoolbox.analytics.usage.TrafficSnapshot;

final class TrafficStatsHelper {

    public static TrafficSnapshot diffSnapshot(TrafficSnapshot currentTraffic, TrafficSnapshot lastTraffic) {
        TrafficSnapshot snapshot = new TrafficSnapshot();
        snapshot.networkType = currentTraffic.networkType;
        // A counter below its baseline is treated as restarted, so the whole reading counts:
        // baseline 800 and current 200 give 200, while baseline 200 and current 800 give 600.
        if (lastTraffic.bytes > currentTraffic.bytes) {
            snapshot.bytes = currentTraffic.bytes;
        } else {
            snapshot.bytes = currentTraffic.bytes - lastTraffic.bytes;
        }
        // The delta runs from when the baseline was taken to the current reading.
        snapshot.startTime = lastTraffic.endTime;
        snapshot.endTime = currentTraffic.endTime;
        return snapshot;
    }

    /**
     * Sums sent and received bytes; the Wi-Fi case re-enters this synchronized method twice, which
     * the lock allows.
     */
    public static synchronized long getTrafficBytes(int connectivity) {
        switch (connectivity) {
            case 1:
                return TrafficStats.getMobileTxBytes() + TrafficStats.getMobileRxBytes();
            case 2:
                // Wifi traffic is taken as total traffic minus mobile traffic
                return getTrafficBytes(-1) - getTrafficBytes(1);
            default:
                return TrafficStats.getTotalTxBytes() + TrafficStats.getTotalRxBytes();
        }
    }
}
