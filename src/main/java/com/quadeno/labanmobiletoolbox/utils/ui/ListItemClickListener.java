/*
 * Maps an index picked in a list dialog back to the MenuEntry at that index, and feeds the same
 * OnEntrySelectedListener that popup menus use.
 */
package com.quadeno.labanmobiletoolbox.utils.ui;

import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ItemSelectedListener;

import java.util.List;

final class ListItemClickListener implements ItemSelectedListener {

    private final OnEntrySelectedListener listener;

    private final List entries;

    ListItemClickListener(OnEntrySelectedListener listener, List entries) {
        this.listener = listener;
        this.entries = entries;
    }

    @Override
    public final boolean onItemSelected(int position) {
        // Entries must be MenuEntry objects in the same order as the listed titles.
        listener.onSelected((MenuEntry) entries.get(position));
        // Reports the selection as handled.
        return true;
    }

}
