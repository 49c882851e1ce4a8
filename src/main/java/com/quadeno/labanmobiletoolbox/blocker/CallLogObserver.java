/*
 * A one-shot ContentObserver for a single number: onChange is delivered on the handler given to
 * the constructor, and the deletion runs before the observer removes itself.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.quadeno.labanmobiletoolbox.utils.CallLogUtils;

// Removes the number's call-log entries on the next change, then stops observing.
final class CallLogObserver extends ContentObserver {
    private final Context context;
    private final String number;
    final CallBlocker owner;

    CallLogObserver(CallBlocker owner, Handler handler, Context context, String number) {
        super(handler);
        this.owner = owner;
        this.context = context;
        this.number = number;
    }

    @Override
    public final void onChange(boolean selfChange) {
        CallLogUtils.deleteCallLogEntries(this.context, this.number);
        // After unregistering, later changes no longer reach this observer; watching again needs a
        // new registration.
        this.context.getContentResolver().unregisterContentObserver(this);
    }
}
