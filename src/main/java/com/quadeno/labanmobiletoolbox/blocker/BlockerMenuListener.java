/*
 * Applies the overflow menu choice for one rule row, fixed when the menu opens. Id 0 reopens the
 * edit dialog through the adapter, and id 1 hands the rule to BlacklistManager.removeRule.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.OnEntrySelectedListener;

final class BlockerMenuListener implements OnEntrySelectedListener {

    private final BlockRule rule;
    final BlockerListAdapter adapter;

    BlockerMenuListener(BlockerListAdapter adapter, BlockRule rule) {
        this.adapter = adapter;
        this.rule = rule;
    }

    public final void onSelected(MenuEntry item) {
        switch (item.id) {
            case 0:
                adapter.showEditDialog(rule);
                break;
            case 1:
                BlacklistManager.removeRule(rule);
                break;
        }
    }
}
