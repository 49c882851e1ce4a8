/*
 * Passes an entry chosen from a row's overflow popup to the adapter's actionListener, together
 * with the command stored when the popup opened.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.OnEntrySelectedListener;

final class OverflowMenuCallback implements OnEntrySelectedListener {
    private final Command command;
    final CommandItemHolder holder;

    OverflowMenuCallback(CommandItemHolder holder, Command command) {
        this.holder = holder;
        this.command = command;
    }

    @Override
    public final void onSelected(MenuEntry entry) {
        // The listener is looked up when an entry is chosen; if none is set, the choice is
        // dropped.
        if (holder.adapter.actionListener != null) {
            holder.adapter.actionListener.onCommandAction(entry.id, command);
        }
    }
}
