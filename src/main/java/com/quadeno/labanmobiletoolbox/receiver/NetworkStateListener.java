/*
 * Callbacks that ConnectivityReceiver invokes when mobile or Wi-Fi connectivity appears or is
 * lost.
 */
package com.quadeno.labanmobiletoolbox.receiver;

public interface NetworkStateListener {

	public abstract void onMobileConnected();

	public abstract void onWifiConnected();

	public abstract void onMobileDisconnected();

	public abstract void onWifiDisconnected();
}
