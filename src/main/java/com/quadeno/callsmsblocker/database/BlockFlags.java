package com.quadeno.callsmsblocker.database;

import java.util.HashSet;
import java.util.Set;

public final class BlockFlags {
    private static Set addressSet;
    private static boolean enabled;
    private static Set numberSet;
    static {
        enabled = false;
        numberSet = new HashSet();
        addressSet = new HashSet();
    }

    /**
     * Resets only the flag; both sets keep their contents.
     */
    public static void disable() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
