package com.quadeno.callsmsblocker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.callsmsblocker.database.GlobalWhitelistDataHandler;
import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.database.SelectQuery;

import java.util.List;

/**
 * Loads the numbers of the global whitelist table into {@link WhitelistCache}.
 */
final class CacheLoaderTask implements Runnable {

	private final Context context;

    /**
     *
     * @param context a context given from an outside class. If this class is used to create a background
     * thread, outside context should come from an application component that has a longer life cycle,
     * such as <i>Application</i> or <i>Service</i>.
     */
	CacheLoaderTask(Context context) {
        this.context = context;
	}

	@Override
	public final void run() {
        // The lock is held for the whole load, so readers never see a half-filled set.
        synchronized (WhitelistCache.whitelist) {
            try {
                // Cleared first, so if the query throws, the cache stays empty or partly filled.
                WhitelistCache.whitelist.clear();
                // WhitelistCache's add and remove methods depend on this assignment.
                WhitelistCache.db = new GlobalWhitelistDataHandler(context);

                SelectQuery query = new QueryBuilder()
                        .columns(new String[]{"number"})
                        .table("GlobalWhitelistTable")
                        .query;
                List<String> list = WhitelistCache.db.queryNumbers(query);

                for (String num : list) {
                    // Empty rows are skipped, in line with isWhitelisted, where an empty entry
                    // never matches.
                    if (!TextUtils.isEmpty(num))
                        WhitelistCache.whitelist.add(num);
                }
            } catch (Exception e) {
                Log.e(WhitelistCache.TAG, e.toString());
            }
        }
    }

}
