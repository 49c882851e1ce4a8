/*
 * Receives the rule saved in BlockingOptionsDialog and writes it to the database by its id. It
 * then redraws the list and copies options and tag into the rule BlacklistManager holds, when one
 * is found, so the in-memory copy matches the database.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.database.BlacklistDataHandler;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.labanmobiletoolbox.utils.Callback;

final class RuleSaveCallback implements Callback {

    final BlockerListAdapter adapter;

    RuleSaveCallback(BlockerListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onResult(Object result) {
        BlockRule rule = (BlockRule) result;
        new BlacklistDataHandler(adapter.context).updateRule(rule, "_id=" + rule.id);
        adapter.notifyDataSetChanged();
        BlockRule r = BlacklistManager.findRule(rule);
        if (r != null) {
            r.options = rule.options;
            r.tag = rule.tag;
        }
    }
}
