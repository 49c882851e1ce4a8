package com.quadeno.callsmsblocker;

import android.content.Context;

import com.quadeno.callsmsblocker.database.BlockedSmsDataHandler;
import com.quadeno.callsmsblocker.model.MessageRecord;

import java.util.HashSet;

/**
 * database and listeners are public fields, set up by init. They stay null until then.
 */
public final class BlockRecordManager {
	public static BlockedSmsDataHandler database;
	private static boolean changed;
	public static HashSet listeners;

	/**
	 * Sets up database and an empty listener set the first time; later calls keep both, with the
	 * listeners already added. AppInitTask, BlockerHomeActivity and the blocking path call it.
	 */
	public static synchronized void init(Context context) {
		if (database == null) {
			database = new BlockedSmsDataHandler(context);
			listeners = new HashSet();
		}
	}

	public static synchronized boolean isChanged() {
		return changed;
	}

	public static synchronized void setChanged(boolean changed) {
		BlockRecordManager.changed = changed;
	}

	private static void notifyDeleted(MessageRecord record) {
		setChanged(true);
		for (BlockRecordListener listener : (HashSet<BlockRecordListener>) listeners) {
			listener.onRecordDeleted(record);
		}
	}

	public static boolean insertRecord(MessageRecord record) {
		if (record == null) {
			return false;
		}

		try {
			long id = database.insertMessage(record);
			// Only a positive row id counts. The record gets that id before listeners see it.
			if (id > 0) {
				record.setId(id);
				setChanged(true);
				for (BlockRecordListener listener : (HashSet<BlockRecordListener>) listeners) {
					listener.onRecordAdded(record);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean addListener(BlockRecordListener listener) {
		if (listener == null) {
			return false;
		}

		synchronized (listeners) {
			return listeners.add(listener);
		}
	}

	/**
	 * changed is set only when markAllRead reports success, and no listener is called.
	 */
	public static void refresh() {
		if (database.markAllRead()) {
			setChanged(true);
		}
	}

	public static boolean deleteRecord(MessageRecord message) {
		if (message != null) {
			try {
				// Deletion matches on the record's id alone.
				String where = "_id=" + message.getId();

				if (database.deleteMessages(where) > 0) {
					notifyDeleted(message);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public static boolean removeListener(BlockRecordListener listener) {
		if (listener == null) {
			return false;
		}

		synchronized (listeners) {
			return listeners.remove(listener);
		}
	}
}
