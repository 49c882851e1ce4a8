/*
 * Answers whether the device has usable connectivity through ConnectivityManager. Both public
 * checks share the private lookup, and a missing active network always reads as false.
 * isNetworkAvailable also accepts a network that is still connecting.
 */
package com.quadeno.callsmsblocker.backend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks on the active network.
 */
public final class NetworkUtils {

    /**
     * Yields null when there is no ConnectivityManager or no active network, so each caller needs
     * a single null check.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when there is an active network that is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True when the active network is connected and data can pass.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }
}
