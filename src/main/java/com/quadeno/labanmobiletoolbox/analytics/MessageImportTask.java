/*
 * Defers a message import. When run, it fetches the AnalyticsDatabase instance for the context
 * stored at construction and asks it to import messages using that same context.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.content.Context;

import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;

/**
 * Imports messages into the shared analytics database on whichever thread executes it.
 */
public final class MessageImportTask implements Runnable {

    final AnalyticsHandlerReceiver analytics;
    private final Context context;

    public MessageImportTask(AnalyticsHandlerReceiver receiver, Context context) {
        analytics = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        AnalyticsDatabase.getInstance(context).importMessages(context);
    }

}
