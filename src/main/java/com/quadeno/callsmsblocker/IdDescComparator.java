package com.quadeno.callsmsblocker;

import com.quadeno.callsmsblocker.model.BlockRule;

import java.util.Comparator;

final class IdDescComparator implements Comparator {
	public final int compare(Object paramObject1, Object paramObject2) {
		BlockRule rule1 = (BlockRule) paramObject1;
		BlockRule rule2 = (BlockRule) paramObject2;

		// Higher ids sort first. signum maps the difference to -1, 0 or 1.
		return Long.signum(rule2.id - rule1.id);
	}
}
