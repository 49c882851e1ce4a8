/*
 * Sends a popup menu choice from a command row to the adapter's CommandActionListener, with the
 * command captured when the menu was opened.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.OnEntrySelectedListener;

final class CommandMenuListener implements OnEntrySelectedListener {
    final CommandViewHolder holder;
    private final Command command;

    CommandMenuListener(final CommandViewHolder holder, final Command command) {
        this.holder = holder;
        this.command = command;
    }

    @Override
    public final void onSelected(MenuEntry entry) {
        // A null listener makes the choice a no-op, and the returned boolean is not used.
        if (holder.adapter.actionListener != null)
            holder.adapter.actionListener.onCommandAction(entry.id, command);
    }
}
