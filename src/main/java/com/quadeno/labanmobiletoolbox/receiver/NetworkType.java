/*
 * Network kinds that ConnectivityReceiver uses to classify the active connection at registration.
 */
package com.quadeno.labanmobiletoolbox.receiver;

public enum NetworkType {
    MOBILE, WIFI, UNKNOWN
}
