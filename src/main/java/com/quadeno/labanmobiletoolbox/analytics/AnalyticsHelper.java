/*
 * Declares an empty final class with no fields or methods.
 */
package com.quadeno.labanmobiletoolbox.analytics;

public final class AnalyticsHelper {
}
