/*
 * Declares an empty, package-private final class with no members.
 */
package com.quadeno.labanmobiletoolbox.analytics.database;

final class AnalyticsSchema
{
}
