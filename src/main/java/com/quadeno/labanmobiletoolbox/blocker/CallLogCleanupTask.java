/*
 * Runnable that deletes the call-log entries for one number when run, using the context and number
 * captured at construction; when and on which thread it runs is up to the caller.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;

import com.quadeno.labanmobiletoolbox.utils.CallLogUtils;

final class CallLogCleanupTask implements Runnable {
    private final Context context;
    private final String number;
    final CallBlocker owner;

    CallLogCleanupTask(CallBlocker owner, Context context, String number) {
        this.owner = owner;
        this.context = context;
        this.number = number;
    }

    @Override
    public final void run() {
        CallLogUtils.deleteCallLogEntries(this.context, this.number);
    }
}
