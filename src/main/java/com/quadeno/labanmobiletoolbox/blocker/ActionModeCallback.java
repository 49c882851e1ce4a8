/*
 * Drives the contextual selection mode of the blocker home screen for the page given by mode.
 * Creating the mode hides the add button and subscribes this callback to both list adapters'
 * selection-cleared events. The delete item opens a confirmation dialog whose listener removes the
 * selected entries, and ending the mode deactivates the page's adapter and unsubscribes. The
 * changed flag is shared with the confirm listeners so that a delete and a later cleared selection
 * do not both finish the mode.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.view.Menu;
import android.view.MenuItem;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.ui.OnSelectionClearedListener;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;

final class ActionModeCallback implements android.support.v7.view.ActionMode.Callback, OnSelectionClearedListener {
    final BlockerHomeActivity activity;
    /**
     * Set once the mode has been finished by a delete or by onCleared; onCleared checks it so
     * actionMode.finish() runs only once.
     */
    boolean changed;
    /**
     * Page the mode belongs to: 0 uses the blocked adapter and 2 the trusted adapter, the same
     * indices BlockerPagerAdapter gives those pages.
     */
    private int mode;

    public ActionModeCallback(BlockerHomeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    // Creates the action mode menu.
    @Override
    public final boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        this.activity.getMenuInflater().inflate(R.menu.actionmode_blocker_home, menu);
        this.activity.newBlockerFab.hide(true);
        this.activity.blockedAdapter.setListener(this);
        this.activity.whiteListAdapter.setListener(this);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    // Handles a click on an action mode menu item.
    @Override
    public final boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
        if (item.getItemId() != R.id.item_delete) {
            return false;
        }
        // Mode 1 has no dialog, so a delete there only consumes the click.
        switch (this.mode) {
            case 0:
                new DialogBuilder(this.activity).setTitle(R.string.delete).setMessage(R.string.clear_blocked_confirm).setNegativeButton(R.string.no, null).setPositiveButton(R.string.yes, new ClearBlockedConfirm(this)).show();
                break;
            case 2:
                new DialogBuilder(this.activity).setTitle(R.string.delete).setMessage(R.string.clear_trusted_confirm).setNegativeButton(R.string.no, null).setPositiveButton(R.string.yes, new ClearTrustedConfirm(this)).show();
                break;
            default:
                break;
        }
        return true;
    }

    // Clears the selection when the action mode ends.
    @Override
    public final void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
        switch (this.mode) {
            case 0:
                if (this.activity.blockedAdapter.isActive()) {
                    this.activity.blockedAdapter.deactivate();
                    break;
                }
                break;
            case 1:
            case 2:
                if (this.activity.whiteListAdapter.isActive()) {
                    this.activity.whiteListAdapter.deactivate();
                }
                this.activity.newBlockerFab.hide(false);
                break;
            default:
                break;
        }
        // Both listeners are dropped whatever the mode, undoing what onCreateActionMode set.
        this.activity.whiteListAdapter.setListener(null);
        this.activity.blockedAdapter.setListener(null);
    }

    @Override
    public final void onCleared() {
        if (!this.changed) {
            this.activity.actionMode.finish();
            this.changed = true;
        }
    }
}
