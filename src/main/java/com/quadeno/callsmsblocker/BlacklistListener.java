/*
 * Callbacks for blacklist changes: a rule added, a rule removed, or the whole list reloaded.
 */
package com.quadeno.callsmsblocker;

import com.quadeno.callsmsblocker.model.BlockRule;

import java.util.List;

public abstract interface BlacklistListener {
	public abstract void onRuleAdded(BlockRule rule);

	public abstract void onRulesReloaded(List rules);

	public abstract void onRuleRemoved(BlockRule rule);
}
