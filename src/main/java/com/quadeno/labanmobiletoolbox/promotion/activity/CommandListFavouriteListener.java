/*
 * Handles a row's menu choice in the command list: the open item shows the command's detail
 * screen, and the favourite item stores the command under the activity's current provider, then
 * confirms with a toast.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.widget.Toast;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.adapter.CommandActionListener;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;

/**
 * Row menu of the command tree: open the command, or add it to the favourites as a picked
 * command is.
 */
final class CommandListFavouriteListener implements CommandActionListener {
    private final CommandListActivity activity;

    CommandListFavouriteListener(CommandListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCommandAction(int menuId, Command command) {
        if (menuId == R.id.action_open) {
            activity.openCommandDetail(command);
        } else if (menuId == R.id.action_add_to_favourite && activity.addToFavourite(command)) {
            activity.commandStore.addFavourite(command, activity.currentProvider);
            Toast.makeText(activity, R.string.added_2_favourite_toast, Toast.LENGTH_SHORT).show();
        }
        // Returns true for every menu id, including ids matched by neither branch, so the choice
        // is always reported as handled.
        return true;
    }
}
