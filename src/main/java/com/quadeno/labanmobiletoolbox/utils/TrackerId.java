/*
 * Ids for AnalyticsHelper's tracker cache; its single constant means one shared tracker.
 */
package com.quadeno.labanmobiletoolbox.utils;

public enum TrackerId {
	APP_TRACKER,
}
