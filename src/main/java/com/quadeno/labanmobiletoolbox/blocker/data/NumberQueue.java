/*
 * Static, synchronized stack of pending phone numbers. add appends a number unless it matches one
 * already queued or one held by NumberRegistry, and takeLast pops the newest. Matching uses
 * PhoneNumberUtils.compare, so differently formatted forms of one number count as the same.
 */
package com.quadeno.labanmobiletoolbox.blocker.data;

import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public final class NumberQueue {
    private static List<String> numbers = new ArrayList<>();

    public static String takeLast() {
        // An empty queue yields the empty string, not null.
        String number = "";
        synchronized (numbers) {
            if (!numbers.isEmpty()) {
                number = numbers.remove(numbers.size() - 1);
            }
        }
        return number;
    }

    // Adds the number unless it is registered or already queued.
    public static void add(String number) {
        // The registry check runs before this list's lock is taken, so only one of the two locks
        // is held at a time.
        if (!NumberRegistry.containsNumber(number)) {
            synchronized (numbers) {
                for (String item : numbers) {
                    if (PhoneNumberUtils.compare(item, number)) {
                        return;
                    }
                }
                numbers.add(number);
            }
        }
    }

    public static boolean isEmpty() {
        boolean isEmpty;
        synchronized (numbers) {
            isEmpty = numbers.isEmpty();
        }
        return isEmpty;
    }

    public static boolean contains(String number) {
        boolean contains;
        synchronized (numbers) {
            contains = false;
            for (String item : numbers) {
                if (PhoneNumberUtils.compare(item, number)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }
}
