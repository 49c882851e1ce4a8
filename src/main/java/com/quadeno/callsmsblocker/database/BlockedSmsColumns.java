/*
 * Names the blocked_sms columns in the order that BlockedSmsDataHandler.queryMessages reads them
 * by position.
 */
package com.quadeno.callsmsblocker.database;

import android.provider.BaseColumns;

public final class BlockedSmsColumns implements BaseColumns {
    public static final String[] columns = new String[]{"_id", "_isMsg", "_address", "_body", "_date", "_read", "_type", "_tag"};
}
