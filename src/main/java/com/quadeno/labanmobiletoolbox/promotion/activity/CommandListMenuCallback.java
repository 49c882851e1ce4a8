/*
 * Restores the command tree's list when the search action view collapses, by filtering the
 * activity's adapter with a parent id taken from the path view.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

/**
 * Closing the search box brings the tree back to the level the path shows.
 */
final class CommandListMenuCallback implements MenuItemCompat.OnActionExpandListener {
    private final CommandListActivity activity;

    CommandListMenuCallback(CommandListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search box expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // An empty path gives -1; otherwise the id comes from the path's top item, so a path
        // ending in category 12 filters by 12.
        activity.promoAdapter.filterByParentId(activity.pathView.isPathEmpty() ? -1 : activity.pathView.peekItem().categoryId);
        return true;
    }
}
