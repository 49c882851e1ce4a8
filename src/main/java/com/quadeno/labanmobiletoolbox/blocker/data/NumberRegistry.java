/*
 * Static, synchronized list of SmsAction entries keyed by phone number, the counterpart of
 * NumberQueue: a number found in the queue is not added here, and the queue refuses numbers found
 * here. Each number keeps only its latest entry, and takeLast removes the newest.
 */
package com.quadeno.labanmobiletoolbox.blocker.data;

import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class NumberRegistry {
    private static ArrayList<SmsAction> entries = new ArrayList<>();

    public static SmsAction takeLast() {
        // Returns null when empty, unlike NumberQueue.takeLast, which returns an empty string.
        SmsAction smsAction = null;
        synchronized (entries) {
            if (!entries.isEmpty()) {
                smsAction = entries.remove(entries.size() - 1);
            }
        }
        return smsAction;
    }

    // Replaces any entry with the same number, unless the number is queued.
    public static void addEntry(SmsAction entry) {
        if (!NumberQueue.contains(entry.number)) {
            String number = entry.number;
            synchronized (entries) {
                Iterator i = entries.iterator();
                while (i.hasNext()) {
                    if (PhoneNumberUtils.compare(((SmsAction) i.next()).number, number)) {
                        // Removing the first match is enough, since every add clears an older
                        // entry for the number.
                        i.remove();
                        break;
                    }
                }
                // New entries go to the end, so takeLast returns them before older ones.
                entries.add(entry);
            }
        }
    }

    public static boolean containsNumber(String number) {
        boolean contains;
        synchronized (entries) {
            contains = false;
            for (SmsAction numberEntry : entries) {
                if (PhoneNumberUtils.compare(number, numberEntry.number)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    public static boolean isEmpty() {
        boolean isEmpty;
        synchronized (entries) {
            isEmpty = entries.isEmpty();
        }
        return isEmpty;
    }
}
