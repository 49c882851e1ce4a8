package com.quadeno.labanmobiletoolbox;

import android.content.Context;
import android.os.Build;

import com.quadeno.sim.SimManager;
import com.quadeno.sim.SimManagerFactory;

/**
 * Helper to encapsulate access to dual-SIM available APIs
 */
public final class SdkBridge {
    public static final int[] simSlotFilters = {-1, 0, 1};
    private static SimManager manager = null;
    private static boolean ready = false;
    private static boolean initialized = false;

    /**
     * Must run before isAvailable or getManager, which throw IllegalStateException until it has.
     * ready is set only when a manager exists and reports multi-SIM enabled.
     */
    public static void init(Context context) {
        manager = SimManagerFactory.getSimManager(context);

        if (manager != null) {
            if (manager.isMultiSimEnabled()) {
                ready = true;
            }
        }
        initialized = true;
    }

    public static boolean isAvailable() {
        // Always return false on Asus devices
        if ("asus".equals(Build.MANUFACTURER)) return false;
        // Otherwise can only determine availability after initialization
        if (!initialized) throw new IllegalStateException("Must run init first!");

        return manager != null && ready;
    }

    public static SimManager getManager() {
        if (!initialized) throw new IllegalStateException("Must run init first!");

        return manager;
    }

    /**
     * Get network label. Returns an empty string if not available.
     *
     * @return the network label if available.
     */
    public static String getPrimaryLabel() {
        if (isAvailable()) {
            // Slot 0 is the primary SIM. getSecondaryLabel uses slot 1.
            return manager.getNetworkOperatorName(0);
        }

        return "";
    }

    /**
     * Get network label. Returns an empty string if not available.
     *
     * @return the network label if available.
     */
    public static String getSecondaryLabel() {
        if (isAvailable()) {
            return manager.getNetworkOperatorName(1);
        }

        return "";
    }

    public static boolean isFullyEnabled() {
        // On Asus this returns early, before getManager can throw.
        return isAvailable() && getManager().areAllSimsReady();
    }

    public static int mapSimSlot(int origCode) {
        // Without dual-SIM support the code passes through unchanged. toSimIndex does the same.
        return isAvailable() ? manager.mapSimSlot(origCode) : origCode;
    }

    public static int toSimIndex(int origCode) {
        return isAvailable() ? manager.toSimIndex(origCode) : origCode;
    }
}
