// Stand-in for Google Play services' com.google.android.gms.analytics.Logger (called members only),
// the type GoogleAnalytics.getLogger() returns: play-services-analytics is not served by any
// registry here. Plain stand-in: nothing is logged.
package com.google.android.gms.analytics;

public class Logger {
    /** Nothing is logged, so the level changes nothing. */
    public void setLogLevel(int level) {
    }
}
