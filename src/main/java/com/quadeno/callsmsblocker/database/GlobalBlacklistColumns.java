/*
 * Names the global blacklist columns that GlobalBlacklistDataHandler reads; _id is left out
 * because entries carry no id.
 */
package com.quadeno.callsmsblocker.database;

import android.provider.BaseColumns;

public final class GlobalBlacklistColumns implements BaseColumns {
    public static final String[] columns = new String[]{"phone_number", "caller_id", "reported_count"};
}
