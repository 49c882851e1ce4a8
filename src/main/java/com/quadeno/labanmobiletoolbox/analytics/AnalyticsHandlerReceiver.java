/*
 * Adds a public Handler to SmsMessageUtils, built in the constructor on the constructing thread's
 * Looper.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.os.Handler;

import com.quadeno.labanmobiletoolbox.receiver.SmsMessageUtils;

public final class AnalyticsHandlerReceiver
        extends SmsMessageUtils {

    public Handler handler;

    public AnalyticsHandlerReceiver() {
        this.handler = new Handler();
    }

}
