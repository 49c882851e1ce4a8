/*
 * Plain holder pairing a menu item id with its display title.
 */
package com.quadeno.labanmobiletoolbox.utils.ui;

public final class MenuEntry {

    public int id;
    public String title;

    public MenuEntry(int id, String title) {
        this.id = id;
        this.title = title;
    }

}
