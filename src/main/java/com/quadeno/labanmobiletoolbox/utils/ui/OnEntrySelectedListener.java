/*
 * Callback receiving the MenuEntry chosen from a popup menu or a list dialog.
 */
package com.quadeno.labanmobiletoolbox.utils.ui;

public interface OnEntrySelectedListener {

    public void onSelected(MenuEntry entry);

}
