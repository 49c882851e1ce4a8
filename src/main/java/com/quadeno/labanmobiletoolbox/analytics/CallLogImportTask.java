/*
 * Defers a call-log import. When run, it fetches the AnalyticsDatabase instance for the context
 * stored at construction and asks it to import call logs using that same context.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.content.Context;

import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;

/**
 * Imports call logs into the shared analytics database on whichever thread runs it.
 */
public final class CallLogImportTask implements Runnable {

    final AnalyticsHandlerReceiver analytics;
    private final Context context;

    public CallLogImportTask(AnalyticsHandlerReceiver receiver, Context context) {
        analytics = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        AnalyticsDatabase.getInstance(context).importCallLogs(context);
    }

}
