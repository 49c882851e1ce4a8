// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker (called members only):
// play-services-analytics is not served by any registry here, and it is a tracking service. Plain
// stand-in: it keeps what it is given and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** The hit is dropped; nothing is sent. */
    public void send(Map<String, String> params) {
    }
}
