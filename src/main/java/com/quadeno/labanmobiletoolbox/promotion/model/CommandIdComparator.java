/*
 * Orders commands by descending cdId, or by ascending updateId when both ids are negative; compare
 * only casts its arguments and defers to compareCommands.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

import java.util.Comparator;

/**
 * Command comparator, higher id first
 */
public final class CommandIdComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		return compareCommands((Command) o1, (Command) o2);
	}

	/**
	 * Compare two commands, higher id first; when both ids are negative,
	 * by ascending update id
	 *
	 * @param command1 first command
	 * @param command2 second command
	 * @return negative if command1 comes first, positive if command2 comes first, 0 if equal
	 */
	public static int compareCommands(Command command1, Command command2) {
		// When both ids are negative, sorts by ascending updateId. Otherwise sorts by descending
		// cdId, so ids 5 and 3 order as 5 then 3, and id 2 comes before -1.
		if (command1.getCdId() < 0 && command2.getCdId() < 0) {
			// Update ids 3 and 7 give 3 - 7 = -4, so the command with update id 3 comes first.
			return command1.getUpdateId() - command2.getUpdateId();
		} else {
			// signum keeps the result at -1, 0 or 1, so the long difference is never narrowed to
			// an int; equal ids give 0.
			return Long.signum(command2.getCdId() - command1.getCdId());
		}
	}
}
