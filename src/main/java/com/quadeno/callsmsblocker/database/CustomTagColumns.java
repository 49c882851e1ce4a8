/*
 * Names the custom tag columns that getRecentTags requests.
 */
package com.quadeno.callsmsblocker.database;

import android.provider.BaseColumns;

public final class CustomTagColumns implements BaseColumns {
    public static final String[] columns = new String[]{"_id", "tag_name"};
}
