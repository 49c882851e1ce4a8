/*
 * Confirmation handler that empties the stored block records: it deletes messages with a null
 * filter, notifies every registered BlockRecordListener, and marks the manager as changed.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import java.util.HashSet;

import com.quadeno.callsmsblocker.BlockRecordListener;
import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

final class ClearAllConfirmListener implements ConfirmListener {
    final BlockerHomeActivity activity;

    ClearAllConfirmListener(BlockerHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onConfirm() {
        // The cast picks the String overload of deleteMessages for the null argument.
        BlockRecordManager.database.deleteMessages((String) null);
        for (BlockRecordListener listener : (HashSet<BlockRecordListener>) BlockRecordManager.listeners) {
            listener.onRecordsChanged();
        }
        // Listeners are told first, and the changed flag is set only after every one of them has
        // run.
        BlockRecordManager.setChanged(true);
        return true;
    }
}
