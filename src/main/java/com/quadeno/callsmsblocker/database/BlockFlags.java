/*
 * Holds a process-wide changed flag that callers can read and reset, alongside two static sets
 * that start empty when the class loads.
 */
package com.quadeno.callsmsblocker.database;

import java.util.HashSet;
import java.util.Set;

public final class BlockFlags {
    private static Set addressSet;
    private static boolean changed;
    private static Set numberSet;
    static {
        changed = false;
        numberSet = new HashSet();
        addressSet = new HashSet();
    }

    public static void clearChanged() {
        changed = false;
    }

    public static boolean isChanged() {
        return changed;
    }
}
