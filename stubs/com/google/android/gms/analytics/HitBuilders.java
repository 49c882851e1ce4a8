// Stand-in for Google Play services' com.google.android.gms.analytics.HitBuilders (called members
// only): play-services-analytics is not served by any registry here. The builder builds the hit's
// parameter map, which Tracker.send drops.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        private final Map<String, String> params = new HashMap<String, String>();

        public AppViewBuilder() {
            params.put("&t", "screenview");
        }

        /** Marks the hit as the start of a new session. */
        public AppViewBuilder setNewSession() {
            params.put("&sc", "start");
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }
}
