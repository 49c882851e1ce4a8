/*
 * Orders commands by end date, earliest first, and passes tied dates to CommandIdComparator. Raw
 * Objects are cast to Command, so any other type throws ClassCastException.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

import java.util.Comparator;

/**
 * Command comparator by end date.
 * Commands with the same end date are ordered by CommandIdComparator.
 */
public final class CommandEndDateComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		Command command1 = (Command) o1;
		Command command2 = (Command) o2;

		// Starts at -1, so any pair the branch below doesn't match puts command1 first: 100
		// against 200 stays -1, while 0 against 100 gives 1 through the first clause.
		int result = -1;
		// Equal end dates fall back to CommandIdComparator. Different dates never compare as 0.
		// Earlier dates come first and dates below 1 go last, so 100, 200 and 0 order as 100, 200,
		// 0.
		if (command1.getToDate() == command2.getToDate()) {
			result = new CommandIdComparator().compare(command1, command2);
		} else if ((command1.getToDate() < 1 && command2.getToDate() > 1) || ((command1.getToDate() <= 1 || command2.getToDate() >= 1) && command1.getToDate() >= command2.getToDate())) {
			// command 1 sorts after command 2
			result = 1;
		}
		return result;
	}
}
