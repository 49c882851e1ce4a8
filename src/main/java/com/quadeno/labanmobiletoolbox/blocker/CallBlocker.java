/*
 * Decides what happens to an incoming call, keeping its state in static fields shared between the
 * ring and the end of the call. handleIncomingCall runs first: it ends and records a blocked call,
 * or marks an unknown number as pending and may show a caller popup. handleCallEnded dismisses the
 * popup, and for a short pending call it queues the number and opens CallActionsActivity; it
 * always clears the pending state.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.CachedNumberChecker;
import com.quadeno.callsmsblocker.CheckResult;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.model.CallRecord;
import com.quadeno.callsmsblocker.util.BackupTasks;
import com.quadeno.callsmsblocker.util.BlockUtils;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.blocker.data.NumberQueue;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.CallLogUtils;

public final class CallBlocker {

    /**
     * Set by StartMonitorRunnable, and cleared by stopMonitor and handleCallEnded after they
     * dismiss it.
     */
    static IncomingCallPopup callMonitor = null;
    /**
     * True only between a ring from an unblocked non-contact and the next handleCallEnded.
     */
    private static boolean blockPending = false;
    /**
     * The last blocked call recorded, compared with the next one to drop a second record within a
     * second.
     */
    private static CallRecord lastCall;
    static String pendingNumber = null;

    /**
     * Loads the lists that a block decision reads and the blocked-record store, on the caller's
     * thread, when AppInitTask has not yet done it (a call or SMS that starts the process). Each
     * init runs once.
     */
    static void loadLists(Context context) {
        BlacklistManager.init(context);
        ThreadManager.init(context);
        BlockRecordManager.init(context);
    }

    /**
     * Numbers added through ThreadManager.addThread return before pendingNumber is set, and so do
     * empty numbers (hidden callers, or the second ringing broadcast that comes without a number).
     */
    public final void handleIncomingCall(Context context, String number) {
        loadLists(context);
        if (TextUtils.isEmpty(number) || ThreadManager.isWhitelisted(number)) {
            return;
        }
        pendingNumber = number;
        CachedNumberChecker checker = CachedNumberChecker.getInstance(context);
        CheckResult checkResult = CachedNumberChecker.checkNumber(pendingNumber, 2);
        if (checkResult.isBlocked()) {
            checker.endCall();
            CallRecord cr = new CallRecord();
            cr.setAddress(pendingNumber);
            cr.setDate(System.currentTimeMillis());
            cr.setTag(checkResult.getNumber());
            cr.setType(2 | checkResult.code);

            boolean shouldBlock = true;

            try {
                // Check recent calls to avoid duplicates
                if (lastCall != null && SdkBridge.isAvailable()) {
                    // Example: blocked calls at t and at t+400 ms differ by 400, below 1000, so
                    // the second is not inserted. The finally block still moves lastCall forward,
                    // so the window counts from the newest call.
                    long timeDiff = cr.getDate() - lastCall.getDate();
                    if (timeDiff < 1000) {
                        shouldBlock = false;
                    }
                }
            } finally {
                lastCall = cr;
            }

            if (shouldBlock && BlockRecordManager.insertRecord(cr)) {
                BackupTasks.scheduleBackupTask(context, BackupTasks.TASK_BLOCKED);
                String identifier = pendingNumber;
                // From Honeycomb on, a CallLogObserver watches the call log URI and its
                // descendants; on older releases CallLogCleanupTask runs after 3 seconds instead.
                // new Handler() needs a Looper on the calling thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    CallLogObserver observer = new CallLogObserver(this, new Handler(), context, identifier);
                    context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer);
                } else {
                    new Handler().postDelayed(new CallLogCleanupTask(this, context, identifier), 3000L);
                }
                BlockerNotifications.showBlockedSmsNotification(context);
            }
            return;
        }
        if (!BlockUtils.isContact(context, number)) {
            if (AppSettings.isStrangeNumberIdentifyEnabled(context)) {
                // StartMonitorRunnable runs 500 ms later and reads pendingNumber at that moment.
                new Handler().postDelayed(new StartMonitorRunnable(this, context), 500L);
            }
            blockPending = true;
        }
    }

    public static void stopMonitor() {
        if (callMonitor != null) {
            callMonitor.dismissPopup();
            callMonitor = null;
        }
    }

    public static void handleCallEnded(Context context) {
        if (callMonitor != null) {
            callMonitor.dismissPopup();
            callMonitor = null;
        }
        try {
            // The finally block clears blockPending and pendingNumber on every path, including
            // these early returns, so nothing carries over to the next call.
            if (!blockPending || !AppSettings.isAutoBlockEnabled(context)) {
                return;
            }
            if (BlacklistManager.isNumberBlocked(pendingNumber)) {
                return;
            }
            long callDuration = CallLogUtils.getCallDuration(context, pendingNumber);
            // Only calls with a duration of 60 or less go on: 45 reaches the queue, while 61
            // returns.
            if (callDuration > 60) {
                return;
            }
            // Queue the number for the call actions screen
            NumberQueue.add(pendingNumber);
            Intent intent = new Intent(context, CallActionsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            context.startActivity(intent);
        } finally {
            blockPending = false;
            pendingNumber = null;
        }
    }
}
