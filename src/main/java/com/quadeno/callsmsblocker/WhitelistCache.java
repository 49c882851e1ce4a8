package com.quadeno.callsmsblocker;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.callsmsblocker.database.GlobalWhitelistDataHandler;
import com.quadeno.callsmsblocker.util.NumberNormalizer;

import java.util.HashSet;
import java.util.Iterator;

/**
 * This class keeps all phone numbers from the global whitelist database in memory, to make
 * whitelist matching faster. The cache is loaded by {@link #start(Context)} on a background thread.
 * @concurrency
 * The {@link #isChanged()} and {@link #setChanged(boolean)} methods are synchronized. The {@link #whitelist}
 * collection itself is not synchronized; operations on it from different threads
 * should be done while holding its lock:
 *
 *    synchronized (WhitelistCache.whitelist) {
 *        WhitelistCache.whitelist.add("1234");
 *        // ...
 *    }
 */
public class WhitelistCache {

    /**
     * Set by setChanged(true) after each successful add or remove; the loader never sets it.
     */
    private static boolean changed;
    private static boolean started;
    /**
     * Holds String numbers. Guarded by its own monitor: CacheLoaderTask clears and refills it
     * under that lock, so isWhitelisted waits until a load in progress finishes.
     */
    static HashSet whitelist = new HashSet();
    /**
     * Assigned by CacheLoaderTask; addToWhitelist and removeFromWhitelist need the loader to have
     * run first.
     */
    static GlobalWhitelistDataHandler db;

    static final String TAG = WhitelistCache.class.getSimpleName();

    /**
     * Check the changed flag of the cache. The flag is set after a number has been added to
     * or removed from the whitelist through this class.
     * @return true if the cache has changed; false otherwise.
     */
    public synchronized static boolean isChanged() {
        return changed;
    }

    /**
     * Set or clear the changed flag of the whitelist cache
     * @param changed true or false
     */
    public synchronized static void setChanged(boolean changed) {
        WhitelistCache.changed = changed;
    }

    /**
     * Starts a low priority background thread that loads the whitelist from the database.
     * The thread is started only once. This method returns quickly.
     */
    public synchronized static void start(Context context) {
        // Only the first call starts a loader; later calls do nothing, even with a different
        // context.
        if (!started) {
            Thread thread = new Thread(new CacheLoaderTask(context));
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            started = true;
        }
    }

    /**
     * This method checks if the given number is in the whitelist.
     * @param number a phone number to check. Note: this number should have been normalized
     * before being passed into this method.
     * @return true if number found in the whitelist; false otherwise.
     */
    public static boolean isWhitelisted(String number) {
        if (TextUtils.isEmpty(number)) return false;
        // An exact hit is a single hash lookup; otherwise every entry is scanned.
        synchronized (whitelist) {
            // If the whitelist contains the number, returns true.
            if (whitelist.contains(number)) return true;
            // otherwise compare each whitelisted entry as a phone number or case-insensitively
            for (Iterator it = whitelist.iterator(); it.hasNext(); ) {
                String num = (String)it.next();

                // PhoneNumberUtils.compare lets differently formatted numbers match, and
                // equalsIgnoreCase covers entries that are not numbers. Empty entries never match.
                if (!TextUtils.isEmpty(num) && (PhoneNumberUtils.compare(num, number) || num.equalsIgnoreCase(number))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Add a phone number to the whitelist database and cache.
     * @param number a phone number
     */
    public static void addToWhitelist(String number) {
        number = NumberNormalizer.normalize(number);
        if (TextUtils.isEmpty(number)) return;

        long result = db.addNumber(number);

        // The cache is updated only after the database reports a positive insert result, so it
        // never holds a number the insert rejected.
        if (result > 0) {
            // added to db
            setChanged(true);
            // add this number to the whitelist cache
            synchronized (whitelist) {
                try {
                    whitelist.add(number);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Remove a phone number from the whitelist database and cache.
     * @param number a phone number
     */
    public static void removeFromWhitelist(String number) {
        number = NumberNormalizer.normalize(number);
        if (TextUtils.isEmpty(number)) return;

        String selection = "number=?";
        String[] selectionArgs = new String[]{ number };

        int result = db.deleteNumbers(selection, selectionArgs);

        // Nothing changes in the cache unless the database deleted at least one row.
        if (result > 0) {
            setChanged(true);
            // remove this phone number from the whitelist cache
            synchronized (whitelist) {
                // The database delete matches the exact string, while this loop ignores case. It
                // removes at most one cache entry.
                for (Iterator it = whitelist.iterator(); it.hasNext(); ) {
                    try {
                        String val = (String)it.next();
                        if (val.equalsIgnoreCase(number)) {
                            it.remove();
                            break;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        }
    }

}
