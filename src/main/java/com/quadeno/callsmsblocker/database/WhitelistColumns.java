/*
 * Projection of _id then number, the column order WhitelistDataHandler reads back as index 0 and
 * 1.
 */
package com.quadeno.callsmsblocker.database;

import android.provider.BaseColumns;

public final class WhitelistColumns implements BaseColumns {
    public static final String[] projection = {_ID, "number"};
}
