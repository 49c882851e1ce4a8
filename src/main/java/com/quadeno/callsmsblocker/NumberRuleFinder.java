/*
 * Lazy singleton that loads every GlobalBlacklistDataHandler entry once, at the first getInstance,
 * and then searches that list in memory. findRule returns the first entry whose number
 * PhoneNumberUtils.compare matches, or null; it is synchronized on the instance.
 */
package com.quadeno.callsmsblocker;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.quadeno.callsmsblocker.database.GlobalBlacklistDataHandler;
import com.quadeno.callsmsblocker.model.NameNumberEntry;

import java.util.Iterator;
import java.util.List;

public final class NumberRuleFinder {
	private GlobalBlacklistDataHandler store;
	private List entries;
	private static NumberRuleFinder instance;

	public synchronized static NumberRuleFinder getInstance(Context context) {
		if (instance == null) {
			instance = new NumberRuleFinder(context);
		}

		return instance;
	}

	private NumberRuleFinder(Context context) {
		// The application context is kept instead of the caller's, so it stays valid for the
		// singleton's lifetime.
		store = new GlobalBlacklistDataHandler(context.getApplicationContext());
		entries = store.getAll();
	}

	public synchronized NameNumberEntry findRule(String number) {
		Iterator iter = entries.iterator();
		NameNumberEntry entry;
		do {
			if (!iter.hasNext())
				return null;
			entry = (NameNumberEntry) iter.next();
		} while (!PhoneNumberUtils.compare(number, entry.number));

		return entry;
	}
}
