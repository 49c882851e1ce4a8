/*
 * Shows a choice of MenuEntry items. Below Ice Cream Sandwich it uses a list dialog; otherwise it
 * uses a native PopupMenu anchored to the given view. Both paths report the picked entry through
 * one OnEntrySelectedListener.
 */
package com.quadeno.labanmobiletoolbox.utils.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.PopupMenu;

import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public final class PopupMenuHelper {

    @SuppressLint("NewApi")
    public static void show(Context context, List<MenuEntry> entries, OnEntrySelectedListener listener, View v) {
        // Titles are listed in entry order, so a clicked index maps back to the same entry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            List<String> items = new ArrayList<String>();
            for (MenuEntry entry : entries) {
                items.add(entry.title);
            }
            CustomDialog.showList(context, items, new ListItemClickListener(listener, entries));
        } else {
            PopupMenu popup = new PopupMenu(context, v);
            for (MenuEntry entry : entries) {
                // Entry ids become menu item ids, which MenuItemClickListener reads back into a
                // MenuEntry.
                popup.getMenu().add(0, entry.id, 0, entry.title);
            }
            popup.setOnMenuItemClickListener(new MenuItemClickListener(listener));
            popup.show();
        }
    }

}
