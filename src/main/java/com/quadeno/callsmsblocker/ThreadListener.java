package com.quadeno.callsmsblocker;

import java.util.List;

/**
 * An interface to be called when threads are added, removed or reloaded.
 *
 */
public interface ThreadListener {
	void onThreadAdded(BlockedNumber thread);

	void onThreadRemoved(BlockedNumber thread);

	/**
	 * Receives ThreadManager's internal list itself, not a copy.
	 */
	void onThreadsReloaded(List threads);
}
