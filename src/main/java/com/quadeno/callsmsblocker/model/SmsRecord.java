/*
 * A MessageRecord for an SMS that adds the message body; its database values put the body under
 * _body and an _isMsg of 1 beside the base columns.
 */
package com.quadeno.callsmsblocker.model;

import android.content.ContentValues;

import java.util.Locale;

/**
 * Record of an SMS.
 *
 */
public final class SmsRecord extends MessageRecord {

    /** The text message */
    protected String body;

    /**
     * Create a new empty SMS instance.
     */
    public SmsRecord() {
        super();
        // Starts the tag as an empty string rather than null.
        this.tag = "";
    }

    public SmsRecord(String address, String body, long date, String tag) {
        // The base constructor sets id 0, read state 0 and type 2.
        super(address, date, tag);
        this.body = body;
    }

    public SmsRecord(long id, String address, String body, long date, int readState, int type, String tag) {
        super(id, address, date, readState, type, tag);
        this.body = body;
    }

    final public String getBody() {
        return body;
    }

    final public void setBody(String body) {
        this.body = body;
    }

    @Override
    final public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("_body", body);
        values.put("_isMsg", 1);
        return values;
    }

    @Override
    final public String toString() {
        // Locale.US keeps the number formatting the same whatever the device locale.
        return String.format(Locale.US, "{id=%d, address=%s, body=%s, type=%d, read=%d, date=%d}", id, address,
                body, type, readState, date);
    }
}
