package com.quadeno.callsmsblocker;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.database.WhitelistDataHandler;
import com.quadeno.callsmsblocker.util.NumberNormalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class keeps the stored threads (numbers) in memory, keeps them in sync
 * with the database and notifies listeners about changes.
 *
 */
public final class ThreadManager {

    /**
     * Kept sorted by descending id after each add, and refilled as a whole by reloadThreads.
     */
    private static List threads = new ArrayList();
    // thread listeners
    private static Set listeners;
    // database
    private static WhitelistDataHandler database;

    private static boolean initialized;
    private static boolean changed;

    public synchronized static boolean isChanged() {
        return changed;
    }

    public synchronized static void setChanged(boolean changed) {
        ThreadManager.changed = changed;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Initializes the manager and loads the threads; only the first call has an effect.
     * @param context
     */
    public synchronized static void init(Context context) {
        // Only the first call does work. The class lock keeps two callers from initializing twice.
        if (!initialized) {
            threads = new ArrayList();
            database = new WhitelistDataHandler(context);
            listeners = new HashSet();
            // Only addThread and removeThread set this back to true.
            changed = false;
            reloadThreads();
            initialized = true;
        }
    }

    /**
     * Reload threads from the database and notify listeners.
     */
    public synchronized static void refresh() {
        // reload threads
        reloadThreads();
        // notify when being reloaded
        synchronized (listeners) {
            for (ThreadListener l : (Set<ThreadListener>) listeners) {
                // Listeners receive the live list, not a copy.
                l.onThreadsReloaded(threads);
            }
        }
    }

    private static void reloadThreads() {
        // load whitelisted numbers from database
        synchronized (threads) {
            // The list is emptied and refilled in place, so every thread keeps locking the same
            // list.
            threads.clear();
            threads.addAll(database.queryAllEntries());
        }
    }

    public static List getThreads() {
        // Returns a copy, so callers can iterate without holding the lock.
        List list = new ArrayList();
        synchronized (threads) {
            for (Iterator it = threads.iterator(); it.hasNext(); ) {
                BlockedNumber t = (BlockedNumber) it.next();
                list.add(t);
            }
        }
        return list;
    }

    public static boolean isWhitelisted(String address) {
        // Both the address and the stored entries are compared through compare or
        // equalsIgnoreCase; the first hit wins.
        String number = NumberNormalizer.normalize(address);
        synchronized (threads) {
            for (Iterator iter = threads.iterator(); iter.hasNext(); ) {
                BlockedNumber t = (BlockedNumber)iter.next();
                if (PhoneNumberUtils.compare(number, t.address) || number.equalsIgnoreCase(t.address))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when added, -2 when the number is already whitelisted, and -1 when the number is empty
     * or the insert failed.
     */
    public static int addThread(String address) {
        int retval = -1;

        String number = NumberNormalizer.normalize(address);
        if (!TextUtils.isEmpty(number)) {
            // if number not whitelisted already, add it
            if (!isWhitelisted(number)) {
                // add number to database
                long id = database.insertEntry(new BlockedNumber(number));
                if (id > 0) {
                    // create BlockedNumber instance
                    BlockedNumber thread = new BlockedNumber(id, number);
                    // add thread to collection
                    synchronized (threads) {
                        threads.add(thread);
                        // Re-sorted after every add to keep the descending-id order that
                        // comparator defines.
                        Collections.sort(threads, comparator);
                    }
                    setChanged(true);
                    // number added, notify listeners
                    synchronized (listeners) {
                        for (ThreadListener l : (Set<ThreadListener>) listeners) {
                            l.onThreadAdded(thread);
                        }
                    }
                    retval = 0;
                }
            } else {
                retval = -2;
            }
        }

        return retval;
    }

    public static boolean removeThread(String address) {
        String number = NumberNormalizer.normalize(address);
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String[] args = { number };
        // remove number from database
        int result = database.deleteEntries("number=?", args);
        if (result > 0) {
            // remove selected thread from collection
            BlockedNumber thread = null;
            synchronized (threads) {
                for (Iterator it = threads.iterator(); it.hasNext(); ) {
                    BlockedNumber t = (BlockedNumber)it.next();
                    if (PhoneNumberUtils.compare(number, t.address)) {
                        thread = t;
                        it.remove();
                        break;
                    }
                }
            }
            // make sure the thread has been deleted
            if (thread != null) {
                setChanged(true);
                // number removed, notify listeners
                synchronized (listeners) {
                    for (ThreadListener listener : (Set<ThreadListener>) listeners) {
                        listener.onThreadRemoved(thread);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the thread collection sorted by descending ID.
     */
    public static Comparator comparator = new ThreadComparator();

    public static boolean addListener(ThreadListener listener) {
        if (listener == null)
            return false;
        else {
            synchronized (listeners) {
                // Set semantics: registering the same listener twice returns false.
                return listeners.add(listener);
            }
        }
    }

    public static boolean removeListener(ThreadListener listener) {
        if (listener == null)
            return false;
        else {
            synchronized (listeners) {
                return listeners.remove(listener);
            }
        }
    }

}
