/*
 * Deletes the blocked records chosen in selection mode once the user confirms. Only records that
 * BlockRecordManager reports as deleted are taken out of the adapter, after which the list, the
 * options menu and the action mode are refreshed or finished.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import java.util.ArrayList;

import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.model.MessageRecord;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

final class ClearBlockedConfirm implements ConfirmListener {
    final ActionModeCallback owner;

    ClearBlockedConfirm(ActionModeCallback owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onConfirm() {
        // The selection is copied before deactivate so the loop walks a fixed list while the
        // adapter's contents change.
        Iterable<MessageRecord> selected = new ArrayList(this.owner.activity.blockedAdapter.getSelected());
        // With notifications off, the removals cause one refresh at the end instead of one per
        // entry.
        this.owner.activity.blockedAdapter.setNotifyOnChange(false);
        this.owner.activity.blockedAdapter.deactivate();
        for (MessageRecord entry : selected) {
            if (BlockRecordManager.deleteRecord(entry)) {
                this.owner.activity.blockedAdapter.remove(entry);
            }
        }
        this.owner.activity.blockedAdapter.setNotifyOnChange(true);
        this.owner.activity.blockedAdapter.notifyDataSetChanged();
        this.owner.activity.supportInvalidateOptionsMenu();
        this.owner.activity.actionMode.finish();
        // Marks the mode as finished for ActionModeCallback.onCleared.
        this.owner.changed = true;
        return true;
    }
}
