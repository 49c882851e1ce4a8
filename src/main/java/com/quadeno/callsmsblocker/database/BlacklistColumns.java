/*
 * Lists the blacklist column names in the order that positional cursor readers such as
 * BlacklistDataHandler.queryRules expect.
 */
package com.quadeno.callsmsblocker.database;

import android.provider.BaseColumns;

public final class BlacklistColumns implements BaseColumns {
    public static final String[] columns = new String[]{"_id", "rule", "type", "options", "tag", "rpt_stt"};
}
