/*
 * Keeps one shared monitor that turns the device's cumulative mobile and Wi-Fi byte counters into
 * traffic deltas and stores them in the analytics database. refreshSnapshot records a baseline
 * reading per network type. updateTraffic runs on each connectivity change and from
 * TrafficPollTask, and only while enabled is true; it diffs fresh readings against those
 * baselines. When a delta is large or old enough it is inserted, its baseline moves to the current
 * counter, and the counter is written to preferences so a later process can resume from it.
 */
package com.quadeno.labanmobiletoolbox.analytics.traffic;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.text.format.DateUtils;

import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;
import com.quadeno.labanmobiletoolbox.analytics.usage.TrafficSnapshot;
import com.quadeno.labanmobiletoolbox.receiver.ConnectivityReceiver;
import com.quadeno.labanmobiletoolbox.receiver.NetworkStateListener;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

/**
 * Extends ContextWrapper so database and preference calls can pass this instance as their Context,
 * backed by the application context.
 */
public final class TrafficMonitor extends ContextWrapper implements NetworkStateListener {

    private static TrafficMonitor instance;

    public ConnectivityReceiver receiver;
    /**
     * Latest deltas from updateTraffic, null until it first runs; getSnapshot reads them.
     */
    private TrafficSnapshot mobileTraffic = null;
    private TrafficSnapshot wifiTraffic = null;
    /**
     * Baselines from refreshSnapshot, which must have run for both types before updateTraffic runs
     * with enabled set, because the deltas and save checks read them.
     */
    private TrafficSnapshot lastMobileTraffic = null;
    private TrafficSnapshot lastWifiTraffic = null;

    /**
     * A no-argument Handler binds to the Looper of the thread that first calls getInstance;
     * TrafficPollTask reposts itself here.
     */
    public Handler handler = new Handler();
    public boolean enabled = false;

    private TrafficMonitor(Context context) {
        super(context);
        // Registering here means every connectivity callback below triggers a reading.
        receiver = new ConnectivityReceiver(context);
        receiver.addListener(this);
    }

    /**
     * The first call creates the instance from the application context; later calls return it and
     * ignore their argument.
     */
    public static TrafficMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficMonitor(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public final void onMobileConnected() {
        updateTraffic();
    }

    @Override
    public final void onWifiConnected() {
        updateTraffic();
    }

    @Override
    public final void onMobileDisconnected() {
        updateTraffic();
    }

    @Override
    public final void onWifiDisconnected() {
        updateTraffic();
    }

    public final void updateTraffic() {
        if (enabled) {

            // Both readings share one timestamp, so the two deltas end at the same instant.
            TrafficSnapshot currentWifi = new TrafficSnapshot();
            currentWifi.networkType = 2;
            currentWifi.bytes = TrafficStatsHelper.getTrafficBytes(2);

            TrafficSnapshot currentMobile = new TrafficSnapshot();
            currentMobile.networkType = 1;
            currentMobile.bytes = TrafficStatsHelper.getTrafficBytes(1);

            currentMobile.endTime = currentWifi.endTime = System.currentTimeMillis();

            // Example: baseline 10,000,000 and counter 16,000,000 give a 6,000,000-byte delta
            // starting at the baseline's endTime.
            wifiTraffic = TrafficStatsHelper.diffSnapshot(currentWifi, lastWifiTraffic);
            mobileTraffic = TrafficStatsHelper.diffSnapshot(currentMobile, lastMobileTraffic);

            final AnalyticsDatabase db = AnalyticsDatabase.getInstance(this);

            // Save when more than 5 MB were used or more than an hour has passed with some traffic
            boolean save = false;
            // 5 * 1024 * 1024 is 5,242,880 bytes, so the 6,000,000-byte example is saved
            // regardless of elapsed time.
            save |= mobileTraffic.bytes > 5 * 1024 * 1024;
            // An hour with zero bytes is not saved.
            save |= mobileTraffic.endTime - lastMobileTraffic.endTime > DateUtils.HOUR_IN_MILLIS
                    && mobileTraffic.bytes > 0;
            if (save) {
                // refreshSnapshot(1) then moves the baseline to the current counter so these bytes
                // are not inserted again, and that raw counter is kept for the next start.
                db.insertTraffic(mobileTraffic);
                refreshSnapshot(1);
                PrefsUtils.putLong(this, "PREF_LASTSAVED_MOBILE_TRAFFIC", lastMobileTraffic.bytes);
            }

            save = false;
            // Wi-Fi uses the same rule with its own baseline and preference key.
            save |= wifiTraffic.bytes > 5 * 1024 * 1024;
            save |= wifiTraffic.endTime - lastWifiTraffic.endTime > DateUtils.HOUR_IN_MILLIS
                    && wifiTraffic.bytes > 0;
            if (save) {
                db.insertTraffic(wifiTraffic);
                refreshSnapshot(2);
                PrefsUtils.putLong(this, "PREF_LASTSAVED_WIFI_TRAFFIC", lastWifiTraffic.bytes);
            }
        }
    }

    /**
     * Takes a new baseline for 1 (mobile), 2 (Wi-Fi) or -1 (both); only the first baseline per
     * type in this instance is adjusted against the saved counter.
     */
    public final void refreshSnapshot(int networkType) {
        boolean initMobile = false;
        boolean initWifi = false;
        if (networkType == 1 || networkType == -1) {
            initMobile = lastMobileTraffic == null;
            lastMobileTraffic = new TrafficSnapshot();
            lastMobileTraffic.networkType = 1;
            lastMobileTraffic.bytes = TrafficStatsHelper.getTrafficBytes(1);
            lastMobileTraffic.endTime = System.currentTimeMillis();
            long value = PrefsUtils.getLong(this, "PREF_LASTSAVED_MOBILE_TRAFFIC", 0L);
            // With no saved counter yet, the current one is stored as the reference.
            if (value <= 0) {
                PrefsUtils.putLong(this, "PREF_LASTSAVED_MOBILE_TRAFFIC", lastMobileTraffic.bytes);
            } else if (initMobile && value > 0) {
                // On first snapshot, continue from the saved counter; a smaller counter means it was reset
                if (lastMobileTraffic.bytes > value) {
                    // Example: saved 1,000 and counter now 1,500 give baseline 1,000, so the 500
                    // bytes since the last save still count.
                    lastMobileTraffic.bytes = value;
                } else if (lastMobileTraffic.bytes < value) {
                    // Example: saved 1,000 and counter now 300 give baseline 0, so all 300 count;
                    // equal values keep the reading.
                    lastMobileTraffic.bytes = 0;
                }
            }
        }
        if (networkType == 2 || networkType == -1) {
            initWifi = lastWifiTraffic == null;
            lastWifiTraffic = new TrafficSnapshot();
            lastWifiTraffic.networkType = 2;
            lastWifiTraffic.bytes = TrafficStatsHelper.getTrafficBytes(2);
            lastWifiTraffic.endTime = System.currentTimeMillis();
            long value = PrefsUtils.getLong(this, "PREF_LASTSAVED_WIFI_TRAFFIC", 0L);
            if (value <= 0) {
                PrefsUtils.putLong(this, "PREF_LASTSAVED_WIFI_TRAFFIC", lastWifiTraffic.bytes);
            } else if (initWifi && value > 0) {
                if (lastWifiTraffic.bytes > value) {
                    lastWifiTraffic.bytes = value;
                } else if (lastWifiTraffic.bytes < value) {
                    lastWifiTraffic.bytes = 0;
                }
            }
        }
    }

    /**
     * 1 and 2 return the stored delta, null before the first update; any other code merges both.
     */
    public final TrafficSnapshot getSnapshot(int networkType) {
        switch (networkType) {
            case 1:
                return mobileTraffic;
            case 2:
                return wifiTraffic;
            default:
                TrafficSnapshot mobile = mobileTraffic;
                TrafficSnapshot wifi = wifiTraffic;
                if (mobile == null) {
                    return wifi;
                } else if (wifi == null) {
                    return mobile;
                } else {
                    // The merged snapshot sums bytes, spans the earliest start to the latest end,
                    // and keeps the mobile type code.
                    TrafficSnapshot snapshot = new TrafficSnapshot();
                    snapshot.networkType = mobile.networkType;
                    snapshot.bytes = mobile.bytes + wifi.bytes;
                    snapshot.startTime = (mobile.startTime < wifi.startTime) ? mobile.startTime : wifi.startTime;
                    snapshot.endTime = (mobile.endTime > wifi.endTime) ? mobile.endTime : wifi.endTime;
                    return snapshot;
                }
        }
    }
}
