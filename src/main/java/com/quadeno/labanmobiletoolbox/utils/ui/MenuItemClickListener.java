/*
 * Turns a PopupMenu click into a new MenuEntry built from the item's id and title, then passes it
 * on.
 */
package com.quadeno.labanmobiletoolbox.utils.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    private final OnEntrySelectedListener listener;

    MenuItemClickListener(OnEntrySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        listener.onSelected(new MenuEntry(item.getItemId(), item.getTitle().toString()));
        // Marks the click as consumed.
        return true;
    }

}
