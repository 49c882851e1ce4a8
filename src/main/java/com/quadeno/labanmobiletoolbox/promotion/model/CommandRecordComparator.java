/*
 * Sorts command records newest first by timestamp, and a null record compares as equal to any
 * other record.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

import java.util.Comparator;

public final class CommandRecordComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		CommandRecord one = (CommandRecord) o1;
		CommandRecord two = (CommandRecord) o2;
		return one != null && two != null
				? Long.signum(two.timestamp - one.timestamp)
				: 0;
	}
}
