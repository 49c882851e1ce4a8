// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker (called members only):
// play-services-analytics is not served by any registry here, and it is a tracking service. Plain
// stand-in: it sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    /**
     * The tracking ID is ignored here, while Play services sends hits to that property.
     */
    Tracker(String trackingId) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    /** The hit is dropped; nothing is sent. */
    public void send(Map<String, String> params) {
    }
}
