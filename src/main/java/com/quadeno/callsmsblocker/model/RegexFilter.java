package com.quadeno.callsmsblocker.model;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.callsmsblocker.database.RegexDataHandler;
import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.callsmsblocker.util.NumberNormalizer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class RegexFilter {

	private String pattern;
	private Pattern compiled;

	/**
	 * filters and database are set by RegexLoaderTask; addFilter, removeFilter and matches need
	 * it to have run.
	 */
	static HashSet filters;

	static RegexDataHandler database;

	public RegexFilter(final String p) {
		pattern = p;
		compiled = null;
	}

	/**
	 * Compiled lazily and cached. An invalid pattern is logged, the result stays null, and
	 * compiling is retried on each call.
	 */
	private Pattern compile() {
		if ( compiled == null ) {
			try {
				compiled = Pattern.compile(pattern);
			} catch (Exception e) {
				Log.e("Regex", e.toString());
			}
		}

		return compiled;
	}

	/**
	 * Add a regex rule to the database and cache.
	 *
	 * @param regex
	 *            a regular expression
	 */
	public static synchronized void addFilter(String regex) {
		if (TextUtils.isEmpty(regex))
			return;

		long id = database.insertRegex(regex);
		if (id > 0) {
			// added to db

			// add this rule to cache
			synchronized (filters) {
					// RegexFilter keeps Object identity for equality, so this set does not merge
					// two filters with the same pattern.
					filters.add(new RegexFilter(regex));
			}
		}
	}

	/**
	 * Remove a regex rule from the database and cache.
	 *
	 * @param regex
	 *            a regular expression
	 */
	public static synchronized void removeFilter(String regex) {
		if (TextUtils.isEmpty(regex))
			return;

		// sqlEscapeString quotes the value and doubles embedded quotes, so it's becomes 'it''s'.
		String selection = "regex=" + DatabaseUtils.sqlEscapeString(regex);

		int result = database.deleteRegex(selection);
		if (result > 0) {
			// remove this rule in cache
			synchronized (filters) {
				for (Iterator it = filters.iterator(); it.hasNext();) {
					RegexFilter rf = (RegexFilter) it.next();
					// The database match is exact, but cache removal ignores case; at most one
					// entry is removed.
					if (rf.pattern.equalsIgnoreCase(regex)) {
						it.remove();
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs RegexLoaderTask on the caller's thread when it has not run yet, so that matches has its
	 * filters when a message comes before the start-up loader.
	 */
	public static synchronized void load(Context context) {
		if (filters == null) {
			new RegexLoaderTask(context).run();
		}
	}

	/**
	 * check if text match one of filters
	 * @param text
	 */
	public static boolean matches(String text) {
		// Text is lowercased and stripped of special characters first, so patterns must be written
		// against that cleaned form.
		text = text.toLowerCase(Locales.VIETNAMESE);

		text = NumberNormalizer.removeSpecialChars(text);
		if ( !TextUtils.isEmpty(text) ) {
			synchronized(filters) {
				for (final Iterator it = filters.iterator(); it.hasNext();) {
					final RegexFilter filter = (RegexFilter)it.next();
					try {
						// matches() requires the whole cleaned text to match, not a substring. A
						// null compiled pattern throws here and is caught, skipping that filter.
						if ( filter.compile().matcher(text).matches() ) {
							return true;
						}
					}  catch (Exception e) {
						Log.e("Regex", e.toString());
						continue;
					}
				}
			}
		}
		else {
			// Text that is empty after cleaning never matches.
			Log.e("Regex", "After remove spec chars - text is null.");
		}

		return false;
	}
}
