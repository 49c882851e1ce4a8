/*
 * Runs on a background thread to build the three lists for NumberPickerActivity. It imports call
 * logs and messages into AnalyticsDatabase, then reads the recent call and message numbers. It
 * filters out numbers that are already blocked or whitelisted. When the contact tab is hidden, it
 * also filters out known contacts. Contacts are loaded only when their tab is shown. The result
 * goes back to the UI thread through UpdateAdaptersRunnable.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.model.ScanRecord;
import com.quadeno.callsmsblocker.model.ScanResult;
import com.quadeno.callsmsblocker.util.BlockUtils;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;
import com.quadeno.labanmobiletoolbox.blocker.data.PatternEntry;
import com.quadeno.labanmobiletoolbox.photo.ContactUtils;

import java.util.ArrayList;
import java.util.List;

final class LoadNumbersThread extends Thread {
    /**
     * Read by UpdateAdaptersRunnable to reach the activity's lists and adapter fields.
     */
    final NumberPickerActivity activity;

    LoadNumbersThread(NumberPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AnalyticsDatabase db = AnalyticsDatabase.getInstance(activity);
        // The import has to finish before the recent-number queries run, or those queries would
        // miss fresh call and SMS entries.
        db.importCallLogs(activity);
        db.importMessages(activity);

        List<ScanRecord> recordList = db.getRecentCallNumbers();
        // Walks backwards because removing index i shifts only entries already checked. Numbers
        // already on the blacklist or the whitelist are dropped.
        for (int i = recordList.size() - 1; i >= 0; i--) {
            String number = recordList.get(i).text;
            if (BlacklistManager.isNumberBlocked(number) || ThreadManager.isWhitelisted(number)) {
                recordList.remove(i);
            }
        }
        // Applies the same blacklist and whitelist filter to numbers from recent messages.
        List<ScanResult> resultList = db.getRecentMessageNumbers();
        for (int i = resultList.size() - 1; i >= 0; i--) {
            String number = resultList.get(i).text;
            if (BlacklistManager.isNumberBlocked(number) || ThreadManager.isWhitelisted(number)) {
                resultList.remove(i);
            }
        }
        // Without the contact tab, known contacts are dropped from the recent lists and the
        // contacts list stays empty.
        if (!NumberPickerActivity.isContactTabShown(activity)) {
            for (int i = recordList.size() - 1; i >= 0; i--) {
                String number = recordList.get(i).text;
                if (BlockUtils.isContact(activity, number)) {
                    recordList.remove(i);
                }
            }
            for (int i = resultList.size() - 1; i >= 0; i--) {
                String number = resultList.get(i).text;
                if (BlockUtils.isContact(activity, number)) {
                    resultList.remove(i);
                }
            }
        }
        List<PatternEntry> contacts;

        if (NumberPickerActivity.isContactTabShown(activity)) {
            // When the tab is shown, contacts are kept in the recent lists, and the full contact
            // list is loaded for the third tab.
            contacts = ContactUtils.loadContacts(activity);
        } else {
            contacts = new ArrayList<PatternEntry>();
        }
        // Contacts are filtered on their pattern field, using the same blocked and whitelisted
        // rules as the recent lists.
        for (int i = contacts.size() - 1; i >= 0; i--) {
            String number = contacts.get(i).pattern;
            if (BlacklistManager.isNumberBlocked(number) || ThreadManager.isWhitelisted(number)) {
                contacts.remove(i);
            }
        }
        // Adapters and list views can only be changed on the UI thread, so the finished lists are
        // handed over rather than applied here.
        activity.runOnUiThread(new UpdateAdaptersRunnable(this, recordList, resultList, contacts));
    }
}
