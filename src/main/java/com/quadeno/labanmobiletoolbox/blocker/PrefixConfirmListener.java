/*
 * Applies a prefix conversion to the blacklist rules selected in a BlockedNumberAdapter when the
 * user confirms the dialog from PrefixDialogs. Each selected rule's number is rewritten and saved
 * to its database row by id, then BlacklistManager is marked changed and refreshed.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.database.BlacklistDataHandler;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.labanmobiletoolbox.numberprefix.PhoneProvinceLookup;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

import java.util.Iterator;

final class PrefixConfirmListener implements ConfirmListener
{

    public final boolean onConfirm()
    {
        BlacklistDataHandler dataHandler = new BlacklistDataHandler(context);
        // Each rule object is changed in place before its row is updated.
        for (Iterator iterator = adapter.getSelected().iterator(); iterator.hasNext();)
        {
            BlockRule rule = (BlockRule)iterator.next();
            rule.rule = mode != 0 ? PhoneProvinceLookup.toMobileFormat(rule.rule) : PhoneProvinceLookup.toLandlineFormat(rule.rule);
            dataHandler.updateRule(rule, "_id=" + rule.id);
        }

        // This runs even with nothing selected. The manager is marked changed and reloaded so its rules
        // match the updated rows.
        BlacklistManager.setChanged(true);
        BlacklistManager.refresh();
        return true;
    }

    private final Context context;

    private final BlockedNumberAdapter adapter;

    /**
     * PrefixDialogs passes its prefixType here: zero converts to landline format, any other value
     * to mobile format.
     */
    private final int mode;

    PrefixConfirmListener(Context context, BlockedNumberAdapter adapter, int mode)
    {
        this.context = context;
        this.adapter = adapter;
        this.mode = mode;
    }
}
