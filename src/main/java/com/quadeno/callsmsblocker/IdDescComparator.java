/*
 * Sorts BlockRule objects by id, highest first, using the sign of the id difference.
 */
package com.quadeno.callsmsblocker;

import com.quadeno.callsmsblocker.model.BlockRule;

import java.util.Comparator;

final class IdDescComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		BlockRule rule1 = (BlockRule) o1;
		BlockRule rule2 = (BlockRule) o2;

		return Long.signum(rule2.id - rule1.id);
	}
}
