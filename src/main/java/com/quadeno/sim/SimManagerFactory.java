/*
 * Chooses which SimManager subclass serves the device by comparing the manufacturer string
 * case-insensitively. For some manufacturers it also checks the SDK level or probes for the vendor
 * telephony class. Each branch returns that class's shared instance, and every path not covered
 * returns null, so callers must handle a null manager.
 */
package com.quadeno.sim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

public final class SimManagerFactory {
    /**
     * Read once at class load from Build.MANUFACTURER; because it is public and non-final,
     * reassigning it changes what later getSimManager calls return.
     */
    @SuppressLint("NewApi")
    public static String manufacturer = Build.MANUFACTURER;

    @SuppressLint("NewApi")
    public static SimManager getSimManager(Context context) {
        SimManager simManager;
        if (manufacturer.equalsIgnoreCase("asus")) {
            simManager = AsusSimManager.getInstance(context);
        } else if (manufacturer.equalsIgnoreCase("samsung")) {
            if (Build.VERSION.SDK_INT >= 17) {
                simManager = SlotSimSupport.getInstance(context);
            } else {
                simManager = DualSimSupport.getInstance(context);
            }
        } else if (manufacturer.equalsIgnoreCase("htc")) {
            // SDK 21 and above uses StandardSimManager, 17 to 20 uses HtcSimManager, and anything
            // older gets null.
            if (Build.VERSION.SDK_INT >= 21) {
                simManager = StandardSimManager.getInstance(context);
            } else if (Build.VERSION.SDK_INT >= 17) {
                simManager = HtcSimManager.getInstance(context);
            } else {
                simManager = null;
            }
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            // Check if it is MTK
            if (isMediatekTelephony()) {
                simManager = MtkSimManager.getInstance(context);
            } else {
                simManager = null;
            }
        } else {
            simManager = null;
        }

        return simManager;
    }
    /**
     * Returns true only if the vendor class loads and its static getDefault runs without throwing.
     */
    private static boolean isMediatekTelephony() {
        try {
            Class<?> clazz = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            clazz.getDeclaredMethod("getDefault").invoke(null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
