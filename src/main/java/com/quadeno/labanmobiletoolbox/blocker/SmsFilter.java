/*
 * Decides whether an incoming SMS is blocked, logs and notifies about blocked messages on older
 * platforms, and offers an action popup for unknown senders. The block lists and regex filters are
 * loaded, the parts are joined into one body, and sender and timestamp are read before the keyword
 * filter, contact check and whitelist check run. On Android 4.3 and earlier a blocked message is
 * written as a block record, a backup is scheduled and a notification shown.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsMessage;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.BlockDecider;
import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.CheckResult;
import com.quadeno.callsmsblocker.KeywordFilter;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.model.RegexFilter;
import com.quadeno.callsmsblocker.model.SmsRecord;
import com.quadeno.callsmsblocker.util.BackupTasks;
import com.quadeno.callsmsblocker.util.BlockUtils;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.blocker.data.NumberRegistry;
import com.quadeno.labanmobiletoolbox.blocker.data.SmsAction;
import com.quadeno.labanmobiletoolbox.receiver.SmsMessageUtils;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

public final class SmsFilter extends SmsMessageUtils {
    /**
     * Returns true when the message is to be blocked. A filter match decides first. Otherwise, for
     * senders in neither contacts nor the whitelist, the spam decider may block. Every other
     * case passes.
     */
    public static boolean isBlocked(Context context, SmsMessage[] messages) {
        // Both loads run on every call, before any check below.
        CallBlocker.loadLists(context);
        RegexFilter.load(context);
        String body = joinMessageBodies(messages);
        String number = getSenderAddress(messages);
        long timestamp = getTimestamp(messages);
        KeywordFilter filter = KeywordFilter.getInstance();
        CheckResult check = filter.match(number, body);
        boolean numberInContacts = BlockUtils.isContact(context, number);
        boolean numberInWhiteList = ThreadManager.isWhitelisted(number);
        if (check.isBlocked()) {
            // A match with code 32 is overridden when the sender is in contacts or on the
            // whitelist.
            if (check.code == 32 && (numberInContacts || numberInWhiteList)) {
                return false;
            } else {
                // Only on API 18 and lower does this method log and notify; newer versions still
                // get true but no record here.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    saveBlockedLog(context, number, body, check);
                    BlockerNotifications.showBlockedSmsNotification(context);
                }
                return true;
            }
        }
        if (!numberInContacts && !numberInWhiteList) {
            if (AppSettings.isBlockSpamMessage(context)) {
                BlockDecider blockDecider = BlockDecider.getInstance();
                if (blockDecider.shouldBlock(context, number, body)) {
                    // The spam verdict gets a result built from the spam_blocker string, which the
                    // saved record is tagged from.
                    check = new CheckResult(context.getString(R.string.spam_blocker));
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        saveBlockedLog(context, number, body, check);
                        BlockerNotifications.showBlockedSmsNotification(context);
                    }
                    return true;
                }
            }
            // The popup is offered only for numbers not already blacklisted, with auto-block on,
            // on API 18 or lower, and while the display preference is on, which defaults to true.
            if (!BlacklistManager.isNumberBlocked(number) && AppSettings.isAutoBlockEnabled(context) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (PrefsUtils.getBoolean(context, "SHARE_PREF_DISPLAY_SMS_ACTION", true)) {
                    SmsAction action = new SmsAction(body, number, timestamp);
                    NumberRegistry.addEntry(action);
                    // The message waits in NumberRegistry for SmsActionsActivity, started in a new
                    // task because the context may not be an activity.
                    Intent intent = new Intent(context, SmsActionsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    context.startActivity(intent);
                }
            }
        }
        // Reaching here means the message passes, even when the popup was started.
        return false;
    }

    private static void saveBlockedLog(Context context, String number, String body, CheckResult result) {
        SmsRecord record = new SmsRecord();
        record.setAddress(number);
        // The type is the result code with bit 1 set; code 32, for example, gives type 33.
        record.setType(result.code | 1);
        record.setTag(result.getNumber());
        record.setDate(System.currentTimeMillis());
        record.setBody(body);
        BlockRecordManager.insertRecord(record);
        // A backup of blocked records is scheduled after each insert.
        BackupTasks.scheduleBackupTask(context, BackupTasks.TASK_BLOCKED);
    }
}
