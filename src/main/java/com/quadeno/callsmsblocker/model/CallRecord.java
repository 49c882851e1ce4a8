/*
 * A MessageRecord for a call; its database values add an empty body and an _isMsg of 0, which
 * tells call rows apart from SMS rows.
 */
package com.quadeno.callsmsblocker.model;

import android.content.ContentValues;

/**
 * Record of a call.
 *
 */
public final class CallRecord extends MessageRecord {

    /**
     * Create a new call instance
     */
    public CallRecord() {
        super();
    }

    public CallRecord(long id, String address, long date, int readState, int type, String tag) {
        super(id, address, date, readState, type, tag);
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("_body", "");
        values.put("_isMsg", 0);
        return values;
    }

}
