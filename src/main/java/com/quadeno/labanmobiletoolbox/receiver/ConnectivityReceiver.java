/*
 * Turns connectivity-change broadcasts into mobile and Wi-Fi callbacks on registered
 * NetworkStateListener objects. Listeners are added with addListener. Then register subscribes the
 * receiver to the broadcast and at once reports the currently active network, so listeners learn
 * the present state without waiting for a change. Later broadcasts reach onReceive, which sends a
 * connected or disconnected callback to each listener according to the network type.
 */
package com.quadeno.labanmobiletoolbox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Listeners are kept in the order added, and duplicates are kept, so each copy is called.
     */
    private final List listeners;
    private final Context context;

    /**
     * Lazily built cache from a NetworkType ordinal to a dispatch code: 1 for mobile, 2 for Wi-Fi,
     * 3 for unknown.
     */
    private static int[] connectionTypeIndexMap;

    /**
     * Builds the map once and returns the cached array on later calls. Each entry is set in its
     * own try block, so a missing constant only leaves its slot at 0. Example: WIFI has ordinal 1,
     * so slot 1 holds 2, which register dispatches to onWifiConnected.
     */
    private static int[] buildConnectionTypeIndexMap()
    {
        int[] indexMap = connectionTypeIndexMap;
        if(indexMap != null)
            return indexMap;
        indexMap = new int[NetworkType.values().length];
        try {
            indexMap[NetworkType.MOBILE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            indexMap[NetworkType.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            indexMap[NetworkType.WIFI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        connectionTypeIndexMap = indexMap;

        return indexMap;
    }

    public ConnectivityReceiver(Context context) {
        listeners = new ArrayList();
        this.context = context;
    }

    public final void addListener(NetworkStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // A missing noConnectivity extra counts as connected.
            boolean isConnected = !intent.getBooleanExtra("noConnectivity", false);
            NetworkInfo info = intent.getParcelableExtra("networkInfo");
            // Without a networkInfo extra the broadcast is ignored, even if it reports lost
            // connectivity.
            if (info != null) {
                int networkType = info.getType();
                for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                    NetworkStateListener listener = (NetworkStateListener) iterator.next();
                    // Types other than mobile and wifi reach no listener.
                    switch (networkType) {
                        case ConnectivityManager.TYPE_MOBILE:
                            if (isConnected)
                                try {
                                    listener.onMobileConnected();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            else
                                listener.onMobileDisconnected();
                            break;

                        case ConnectivityManager.TYPE_WIFI:
                            if (isConnected)
                                listener.onWifiConnected();
                            else
                                listener.onWifiDisconnected();
                            break;

                    }
                }

            }
        }
    }

    public final void register() {
        context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Stays UNKNOWN when there is no active network, and then no listener is called.
        NetworkType networkType = NetworkType.UNKNOWN;
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    networkType = NetworkType.MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = NetworkType.WIFI;
                    break;
                default:
                    networkType = NetworkType.UNKNOWN;
            }
        }
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            NetworkStateListener listener = (NetworkStateListener) iterator.next();
            try {
                // Codes 1 and 2 map to the connected callbacks, while UNKNOWN maps to 3, which no
                // case handles, so register never sends a disconnected callback. An exception from
                // one listener is swallowed, so the rest are still called.
                switch (buildConnectionTypeIndexMap()[networkType.ordinal()]) {
                    case 1:
                        listener.onMobileConnected();
                        break;
                    case 2:
                        listener.onWifiConnected();
                        break;

                }
            } catch (Exception exception) {
            }
        }
    }
}
