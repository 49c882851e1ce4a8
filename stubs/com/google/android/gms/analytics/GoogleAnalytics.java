// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics (called members
// only): play-services-analytics is not served by any registry here, and it is a tracking service.
// Plain stand-in: the calls run and send nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    /**
     * The context is ignored here, while Play services uses it to set up its shared instance.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Nothing is reported. */
    public void reportActivityStart(Activity activity) {
    }

    /** Nothing is reported. */
    public void reportActivityStop(Activity activity) {
    }
}
