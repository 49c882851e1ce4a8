// Stand-in for Google Play services' com.google.android.gms.analytics.HitBuilders (called members
// only): play-services-analytics is not served by any registry here. The hit it builds is empty, as
// Tracker.send drops it.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {

        /**
         * The call is ignored, while Play services marks the hit as starting a new session.
         */
        public AppViewBuilder setNewSession() {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
