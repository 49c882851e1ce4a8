/*
 * Deletes the trusted numbers chosen in selection mode once confirmed: each is removed through
 * ThreadManager.removeThread by its address and dropped from the adapter only when that call
 * returns true.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import java.util.ArrayList;

import com.quadeno.callsmsblocker.BlockedNumber;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

final class ClearTrustedConfirm implements ConfirmListener {
    final ActionModeCallback owner;

    ClearTrustedConfirm(ActionModeCallback owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onConfirm() {
        // A copy of the selection taken before deactivate is what the loop walks while entries
        // leave the adapter.
        Iterable<BlockedNumber> selected = new ArrayList(this.owner.activity.whiteListAdapter.getSelected());
        // Notifications stay off during removal, so notifyDataSetChanged below refreshes the list
        // once.
        this.owner.activity.whiteListAdapter.setNotifyOnChange(false);
        this.owner.activity.whiteListAdapter.deactivate();
        for (BlockedNumber entry : selected) {
            if (ThreadManager.removeThread(entry.address)) {
                this.owner.activity.whiteListAdapter.remove(entry);
            }
        }
        this.owner.activity.whiteListAdapter.setNotifyOnChange(true);
        this.owner.activity.whiteListAdapter.notifyDataSetChanged();
        this.owner.activity.actionMode.finish();
        this.owner.changed = true;
        return true;
    }
}
