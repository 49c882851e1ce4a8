/*
 * Keeps a short list of recently used numbers, loaded once from CustomTagDataHandler when the lazy
 * singleton is created. addRecentNumber stores a number that is not already listed, then sorts the
 * list by id, newest first, and drops the last entry when the size passes three. Both methods
 * synchronize on the instance, so the contains check and the add run as one step.
 */
package com.quadeno.callsmsblocker;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.database.CustomTagDataHandler;
import com.quadeno.callsmsblocker.model.NumberKey;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class RecentNumbers {
	private CustomTagDataHandler storage;
	private List recentNumbers;
	private static RecentNumbers instance;

	public synchronized static RecentNumbers getInstance(Context context) {
		if (instance == null) {
			instance = new RecentNumbers(context);
		}

		return instance;
	}

	private RecentNumbers(Context context) {
		storage = new CustomTagDataHandler(context);
		recentNumbers = storage.getRecentTags();
	}

	private synchronized boolean containsRecentNumber(String number) {
		Iterator iter = recentNumbers.iterator();
		while (iter.hasNext()) {
			NumberKey key = (NumberKey) iter.next();
			if (TextUtils.equals(key.number, number))
				return true;
		}
		return false;
	}

	public synchronized boolean addRecentNumber(String number) {
		boolean result = false;

		if (!containsRecentNumber(number)) {
			NumberKey item = new NumberKey(number);
			long id = storage.insertTag(item);
			// Only a positive id from the insert adds the entry; otherwise the result is false and
			// the list is left unchanged.
			if (id > 0) {
				item.id = id;
				result = recentNumbers.add(item);
				if (result) {
					Collections.sort(recentNumbers, new RecentNumbersComparator(
							this));

					// Keep only the three newest entries
					int count = recentNumbers.size();
					if (count > 3) {
						// Example: a fourth entry makes the size 4, so the entry with the lowest
						// id leaves the list, while its stored row stays.
						recentNumbers.remove(count - 1);
					}
				}
			}
		}

		return result;
	}
}
