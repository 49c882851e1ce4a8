/*
 * Runs TrafficMonitor.updateTraffic and reposts itself on the monitor's handler, so one post
 * repeats every 15 minutes.
 */
package com.quadeno.labanmobiletoolbox.analytics.traffic;

import android.text.format.DateUtils;

public final class TrafficPollTask implements Runnable {

    final TrafficMonitor monitor;

    public TrafficPollTask(TrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        monitor.updateTraffic();
        monitor.handler.postDelayed(this, 15 * DateUtils.MINUTE_IN_MILLIS);
    }
}
