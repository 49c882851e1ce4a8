/*
 * Carries out a popup choice for one message row: Open calls openMatchingCommands on the owning
 * activity, and Delete calls its confirmDelete, each with the message captured when the menu
 * opened.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.model.Message;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.OnEntrySelectedListener;

final class MessageMenuListener implements OnEntrySelectedListener {
    final MessageViewHolder holder;
    private final Message message;

    MessageMenuListener(final MessageViewHolder holder, final Message message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onSelected(MenuEntry entry) {
        // Any id other than the two actions is ignored.
        int id = entry.id;
        if (id == R.id.action_open) {
            holder.adapter.activity.openMatchingCommands(message);
        }

        else if (id == R.id.action_delete) {
            holder.adapter.activity.confirmDelete(message);
        }
    }
}
