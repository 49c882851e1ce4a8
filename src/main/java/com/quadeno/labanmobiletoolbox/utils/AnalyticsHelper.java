/*
 * Sends screen-view hits and activity start/stop reports through the Google Analytics library.
 * Trackers are created lazily and cached in a static map keyed by TrackerId, so every screen view
 * for the same id reuses one tracker. The start and stop calls are meant to be paired from an
 * activity's start and stop.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public final class AnalyticsHelper {

	/**
	 * Cache of one tracker per id; it is only read or filled inside the synchronized getTracker.
	 */
	private static HashMap<TrackerId, Tracker> trackerMap = new HashMap<TrackerId, Tracker>();

	/**
	 * Synchronized so two threads asking for the same id at once cannot each build a tracker and
	 * overwrite the other's entry.
	 */
	private static synchronized Tracker getTracker(Context context, TrackerId trackerId) {
		if (!trackerMap.containsKey(trackerId)) {
			// The application context is used because the GoogleAnalytics singleton lives for the
			// whole process.
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
			analytics.getLogger().setLogLevel(0);
			Tracker t = analytics.newTracker("UA-XXXXXXXX-X");
			t.enableAdvertisingIdCollection(true);

			trackerMap.put(trackerId, t);
		}
		return trackerMap.get(trackerId);
	}

	public static void sendScreenView(Activity activity) {
		Tracker tracker = getTracker(activity, TrackerId.APP_TRACKER);
		// The screen name is the activity's fully qualified class name, so renaming or moving an
		// activity changes its reported screen.
		tracker.setScreenName(activity.getClass().getName());
		// Each screen view also asks the library to start a new session.
		tracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
	}

	public static void startReporting(Activity activity) {
		GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
	}

	public static void stopReporting(Activity activity) {
		GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
	}
}
