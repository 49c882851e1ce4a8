/*
 * Dispatches a row-menu item id to the matching CommandListActivity method for the chosen command.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.adapter.CommandActionListener;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;

/**
 * Row menu of the favourites tab: open the command, or drop it from the favourites.
 */
final class CommandListActionListener implements CommandActionListener {
    private final CommandListActivity activity;

    CommandListActionListener(CommandListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCommandAction(int menuId, Command command) {
        if (menuId == R.id.action_open) {
            activity.openCommandDetail(command);
        } else if (menuId == R.id.action_delete) {
            activity.removeFromFavourite(command);
        }
        // True is returned for every id, including unknown ones, so the event counts as handled
        // even when nothing ran.
        return true;
    }
}
