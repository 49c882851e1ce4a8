/*
 * Orders NumberKey objects by id, highest first. Example: ids 5 and 9 give 1, which places 9
 * before 5.
 */
package com.quadeno.callsmsblocker;

import com.quadeno.callsmsblocker.model.NumberKey;

import java.util.Comparator;

final class RecentNumbersComparator implements Comparator {
	final RecentNumbers outer;

	RecentNumbersComparator(RecentNumbers recentNumbers) {
		outer = recentNumbers;
	}

	public final int compare(Object o1, Object o2) {
		NumberKey key1 = (NumberKey) o1;
		NumberKey key2 = (NumberKey) o2;

		return key2.id > key1.id ? 1 : key2.id == key1.id ? 0 : -1;
	}
}
