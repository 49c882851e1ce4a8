package com.quadeno.callsmsblocker.model;

import android.content.Context;

import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.database.RegexDataHandler;
import com.quadeno.callsmsblocker.database.SelectQuery;

import java.util.HashSet;
import java.util.List;

/**
 * Loads the regex rules from the database into {@link RegexFilter}.
 */
public final class RegexLoaderTask implements Runnable {

	private final Context context;

    /**
     *
     * @param context a context given from an outside class. If this class is used to create a background
     * thread, outside context should come from an application component that has a longer life cycle,
     * such as <i>Application</i> or <i>Service</i>.
     */
	public RegexLoaderTask(Context context) {
        this.context = context;
	}

	@Override
	public final void run() {
		// Set first; addFilter and removeFilter rely on it.
		RegexFilter.database = new RegexDataHandler(context);

		// A new set replaces the old one before it is locked, so the lock covers only the new set
		// while it fills.
		RegexFilter.filters = new HashSet();

		synchronized (RegexFilter.filters) {
			SelectQuery query = new QueryBuilder()
				.columns(new String[]{"regex"})
				.table("regex")
				.query;

			List<String> list = RegexFilter.database.queryRegexes(query);

			for (final String rule : list) {
				// Every row is added, including empty ones; each pattern is compiled on first use.
				RegexFilter.filters.add(new RegexFilter(rule));
			}
		}
	}

}
