/*
 * Passes an entry chosen in a FilterableCommandAdapter row's popup, with the command captured when
 * the popup opened, to that adapter's CommandActionListener.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.OnEntrySelectedListener;

final class FilterCommandMenuListener implements OnEntrySelectedListener {
    final FilterCommandViewHolder holder;
        private final Command command;

        FilterCommandMenuListener(final FilterCommandViewHolder holder, final Command command) {
            this.holder = holder;
            this.command = command;
        }

        @Override
        public final void onSelected(MenuEntry entry) {
            // Nothing happens when the adapter has no listener, and the returned boolean is
            // ignored.
            if (holder.adapter.actionListener != null)
                holder.adapter.actionListener.onCommandAction(entry.id, command);
        }
    }
