/*
 * Keeps an in-memory copy of the block rules stored through BlacklistDataHandler and answers
 * whether a number or a text is blocked. Rules of type 2 are phone numbers and rules of type 1 are
 * keyword texts. init must run first, because it creates the database handler and the listener
 * set, and methods that use either before then hit null. addRule and removeRule write to the
 * database first, then change the list and notify listeners, and notifying also sets the changed
 * flag. Every lookup and change locks the rules list itself.
 */
package com.quadeno.callsmsblocker;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.callsmsblocker.database.BlacklistColumns;
import com.quadeno.callsmsblocker.database.BlacklistDataHandler;
import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.database.SelectQuery;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.util.NumberNormalizer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class BlacklistManager {
	/**
	 * Orders BlockRule objects by id, highest first.
	 */
	public static Comparator ID_DESC_COMPARATOR = new IdDescComparator();
	/**
	 * Every successful add or remove sets this to true; only setChanged and init clear it.
	 */
	private static boolean changed;
	private static BlacklistDataHandler database;

	private static boolean initialized = false;
	/**
	 * Starts empty, so lookups made before init find nothing instead of failing; init replaces it
	 * once.
	 */
	private static List rules = new ArrayList();
	/**
	 * Null until init, so addListener, removeListener and the notify methods throw
	 * NullPointerException when they synchronize on it before then.
	 */
	private static Set listeners;

	public static synchronized boolean isChanged() {
		return changed;
	}

	public static synchronized void setChanged(boolean changed) {
		BlacklistManager.changed = changed;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Sets the changed flag, then calls every registered listener on the caller's thread.
	 */
	private static void notifyAdded(BlockRule rule) {
		setChanged(true);
		synchronized (listeners) {
			for (BlacklistListener listener : (Set<BlacklistListener>) listeners) {
				listener.onRuleAdded(rule);
			}
		}
	}

	/**
	 * Listeners run while the listener set is locked, so addListener and removeListener on other
	 * threads wait until every callback has finished.
	 */
	private static void notifyRemoved(BlockRule rule) {
		setChanged(true);
		synchronized (listeners) {
			for (BlacklistListener listener : (Set<BlacklistListener>) listeners) {
				listener.onRuleRemoved(rule);
			}
		}
	}

	/**
	 * Runs once per process, and later calls return at once even with a different Context.
	 * initialized turns true only after the first load succeeds, so if loadRules throws, the next
	 * call tries again.
	 */
	public static synchronized void init(Context context) {
		if (initialized)
			return;

		rules = new ArrayList();
		database = new BlacklistDataHandler(context);
		listeners = new HashSet();
		changed = false;
		loadRules();
		initialized = true;
	}

	/**
	 * Hands listeners the live shared list rather than a copy, outside the rules lock; unlike add
	 * and remove, it does not set the changed flag.
	 */
	public static synchronized void refresh() {
		loadRules();
		synchronized (listeners) {
			for (BlacklistListener listener : (Set<BlacklistListener>) listeners) {
				listener.onRulesReloaded(rules);
			}
		}
	}

	private static void loadRules() {
		// The list is refilled in place from queryRules, ordered by id descending, so every
		// thread keeps locking the same list.
		synchronized (rules) {
			rules.clear();

			// After a load the list runs from the highest id to the lowest; addRule later appends
			// at the end.
			SelectQuery select = new QueryBuilder()
					.columns(BlacklistColumns.columns).table("BlacklistTable")
					.orderBy("_id desc").query;
			rules.addAll(database.queryRules(select));
		}
	}

	/**
	 * The copy is made under the lock, but the BlockRule objects inside it are shared with the
	 * manager's list.
	 */
	public static List getRules() {
		List copy = new ArrayList();

		synchronized (rules) {
			Iterator iter = rules.iterator();
			while (iter.hasNext()) {
				BlockRule rule = (BlockRule) iter.next();
				copy.add(rule);
			}
			return copy;
		}
	}

	/**
	 * Null input and any rule equal to one already held give false. Only a positive id from the
	 * database counts as success, and exceptions are logged and give false.
	 */
	public static boolean addRule(BlockRule item) {
		if (item == null) {
			Log.w("Blacklist", "Null item");
			return false;
		}

		synchronized (rules) {
			for (BlockRule rule : (List<BlockRule>) rules) {
				if (rule.equals(item)) {
					Log.w("Blacklist", "Blacklist rule: " + item.rule
							+ " already existed");
					return false;
				}
			}
		}

		try {
			if (item.type == 2)
				item.rule = NumberNormalizer.normalize(item.rule);

			long id = database.insertRule(item);
			if (id > 0) {
				// The database id is written back into the item before it is listed and announced.
				item.id = id;
				synchronized (rules) {
					rules.add(item);
				}
				notifyAdded(item);
				return true;
			}
		} catch (Exception e) {
			Log.e("Blacklist", e.toString());
		}

		return false;
	}

	/**
	 * Removes the first number rule that PhoneNumberUtils.compare matches after normalization;
	 * with no match, removeRule gets null and returns false.
	 */
	public static boolean removeNumber(String number) {
		return removeRule(findNumberRule(number));
	}

	public static boolean removeRule(BlockRule item) {
		if (item != null) {
			try {
				String where = null;
				String[] selectionArgs = null;
				// A rule with a database id (not -1) is deleted by id; otherwise it is deleted by
				// type and rule text, both bound as selection arguments.
				if (item.id != -1L) {
					where = "_id=" + item.id;
				} else {
					where = "type=? AND rule=?";
					selectionArgs = new String[2];
					selectionArgs[0] = String.valueOf(item.type);
					selectionArgs[1] = item.rule;
				}

				if (database.deleteRule(where, selectionArgs) > 0) {
					synchronized (rules) {
						// remove relies on BlockRule.equals, so the object taken out may be a
						// different but equal instance.
						rules.remove(item);
					}
					notifyRemoved(item);
					return true;
				}
			} catch (Exception e) {
				Log.e("Blacklist", e.toString());
			}
		}

		return false;
	}

	public static boolean containsRule(BlockRule item) {
		if (item != null) {
			synchronized (rules) {
				Iterator iter = rules.iterator();
				while (iter.hasNext()) {
					BlockRule rule = (BlockRule) iter.next();
					if (rule.equals(item))
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * Checks number rules only, matching by PhoneNumberUtils.compare or by case-insensitive text;
	 * unlike checkNumber, it ignores the rule's SIM option. A number that normalizes to empty is
	 * never blocked.
	 */
	public static boolean isNumberBlocked(String number) {
		number = NumberNormalizer.normalize(number);

		if (!TextUtils.isEmpty(number)) {
			synchronized (rules) {
				for (BlockRule rule : (List<BlockRule>) rules) {
					if (rule.type == 2) {
						if (PhoneNumberUtils.compare(rule.rule, number)
								|| rule.rule.equalsIgnoreCase(number)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Needs an exact, case-sensitive match of the whole text against a keyword rule;
	 * TextUtils.equals also treats two nulls as equal.
	 */
	public static boolean isTextBlocked(String text) {
		synchronized (rules) {
			for (BlockRule rule : (List<BlockRule>) rules) {
				if (rule.type == 1) {
					if (TextUtils.equals(rule.rule, text)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	private static BlockRule findNumberRule(String number) {
		number = NumberNormalizer.normalize(number);

		if (!TextUtils.isEmpty(number)) {
			synchronized (rules) {
				for (BlockRule rule : (List<BlockRule>) rules) {
					if (rule.type == 2) {
						if (PhoneNumberUtils.compare(rule.rule, number)) {
							return rule;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns the held instance equal to item, which carries the database id, or null.
	 */
	public static BlockRule findRule(BlockRule item) {
		synchronized (rules) {
			Iterator iter = rules.iterator();
			while (true) {
				BlockRule rule;
				do {
					if (!iter.hasNext())
						return null;

					rule = (BlockRule) iter.next();
				} while (!rule.equals(item));

				return rule;
			}
		}
	}

	/**
	 * The raw number is compared without normalization. Example: for sim 1, rules with options 1
	 * or 3 are tried in list order, and the first match sets code 4 and puts the rule's tag into
	 * number; with no match, code stays 0.
	 */
	public static CheckResult checkNumber(String number, int sim) {
		CheckResult result = new CheckResult();

		if (!TextUtils.isEmpty(number)) {
			synchronized (rules) {
				Iterator iter = rules.iterator();
				while (iter.hasNext()) {
					BlockRule rule = (BlockRule) iter.next();
					// Phone rules apply to the given SIM or to all SIMs (3)
					if (rule.type != 2
							|| ((rule.options != sim) && (rule.options != 3))) {
						continue;
					}

					if (PhoneNumberUtils.compare(number, rule.rule)) {
						result.code = 4;
						result.number = rule.tag;
						return result;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns a new list of the keyword (type 1) rules, in the current list order.
	 */
	public static List getKeywordRules() {
		List rules = new ArrayList();

		synchronized (BlacklistManager.rules) {
			Iterator iter = BlacklistManager.rules.iterator();
			while (iter.hasNext()) {
				BlockRule rule = (BlockRule) iter.next();
				if (rule.type == 1)
					rules.add(rule);
			}

			return rules;
		}
	}

	/**
	 * Returns false for null or for a listener that is already registered, since the set holds
	 * each listener once.
	 */
	public static boolean addListener(BlacklistListener listener) {
		if (listener == null) {
			return false;
		}

		synchronized (listeners) {
			return listeners.add(listener);
		}
	}

	public static boolean removeListener(BlacklistListener listener) {
		if (listener == null) {
			return false;
		}

		synchronized (listeners) {
			return listeners.remove(listener);
		}
	}
}
