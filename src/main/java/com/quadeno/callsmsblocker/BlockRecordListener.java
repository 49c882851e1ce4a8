/*
 * Callbacks for blocked-message records: one added, one deleted, or the whole set changed.
 */
package com.quadeno.callsmsblocker;

import com.quadeno.callsmsblocker.model.MessageRecord;

public abstract interface BlockRecordListener {
	public abstract void onRecordAdded(MessageRecord record);

	public abstract void onRecordDeleted(MessageRecord record);

	public abstract void onRecordsChanged();
}
