/*
 * Creates the caller popup for an unknown number and stores it in CallBlocker.callMonitor, where
 * later calls dismiss it. It looks up pendingNumber as that field stands when the runnable runs.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;

final class StartMonitorRunnable implements Runnable {

    final CallBlocker owner;
    private final Context context;

    StartMonitorRunnable(CallBlocker owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public final void run() {
        CallBlocker.callMonitor = new IncomingCallPopup(context);
        CallBlocker.callMonitor.lookupCaller(CallBlocker.pendingNumber);
    }
}
