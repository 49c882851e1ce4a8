package com.quadeno.callsmsblocker.model;

import android.content.ContentValues;

/**
 * Record of a Phone Number (Call/Sms/Notification).
 *
 */
public class MessageRecord {

	/** The ID of this record */
	protected long id;

	/** The address (phone number) of this record */
	protected String address;

	/** The timestamp of this record */
	protected long date;

	/** The read state of this record */
    protected int readState;

    /** The message type of this record */
	protected int type;

	/** A user customized tag */
	protected String tag;

	/**
	 * Create a new message instance
	 */
	public MessageRecord() {

	}

	/**
	 * A new record has id 0, so toContentValues omits _id. It starts unread, with type 2.
	 */
	public MessageRecord(String address, long date, String tag) {
		this.id = 0;
		this.address = address;
		this.date = date;
		this.readState = 0;
		this.type = 2;
		this.tag = tag;
	}

	public MessageRecord(long id, String address, long date, int readState, int type, String tag) {
		this.id = id;
		this.address = address;
		this.date = date;
		this.readState = readState;
        this.type = type;
		this.tag = tag;
	}

	final public long getId() {
		return id;
	}

	final public void setId(final long id) {
		this.id = id;
	}

	final public String getAddress() {
		return address;
	}

	final public void setAddress(final String address) {
		this.address = address;
	}

	final public long getDate() {
		return date;
	}

	final public void setDate(final long time) {
		this.date = time;
	}

	final public boolean isRead() {
		// Only readState 1 counts as read; any other value reads as unread.
		return readState == 1;
	}

	final public int getReadState() {
        return readState;
    }

    final public void markRead() {
        this.readState = 1;
    }

    final public void setType(int type) {
        this.type = type;
    }

    final public String getTag() {
        return tag;
    }

    final public void setTag(String tag) {
        this.tag = tag;
    }

	/**
	 * Convert this object into an instance of ContentValues
	 *
	 * @return an instance of ContentValues
	 */
	public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        // put message ID, if present
        if (id > 0) {
        	values.put("_id", id);
        }

        // message address
        values.put("_address", address);
        // message date
        values.put("_date", date);
        // message type
        values.put("_type", type);
        // message read state
        values.put("_read", readState);
        // message tag
        values.put("_tag", tag);

        // return a ContentValues object
        return values;
    }
}
