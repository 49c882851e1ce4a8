/*
 * Holds a byte count and its window in epoch millis, either as a raw counter reading or as a
 * delta.
 */
package com.quadeno.labanmobiletoolbox.analytics.usage;

public final class TrafficSnapshot {
    public int networkType;
    public long bytes;
    public long startTime;
    public long endTime;
}
