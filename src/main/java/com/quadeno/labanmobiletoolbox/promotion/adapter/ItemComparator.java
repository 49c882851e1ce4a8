/*
 * Orders items for the promo list: null items first, then categories ahead of commands, and within
 * one kind by priority from highest down.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import com.quadeno.labanmobiletoolbox.promotion.model.Category;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.Item;

import java.util.Comparator;

final class ItemComparator implements Comparator {
    final PromoListAdapter adapter;

    // Categories come before commands; otherwise higher priority comes first.
    @Override
    public final int compare(Object o1, Object o2) {
        Item lhs = (Item) o1;
        Item rhs = (Item) o2;
        // A null lhs sorts first before rhs is checked, so two nulls give -1.
        if (lhs == null) {
            return -1;
        }
        if (rhs == null) {
            return 1;
        }
        // The kind check runs before priority, so any Category sorts ahead of any Command whatever
        // their priorities.
        if ((lhs instanceof Category) && (rhs instanceof Command)) {
            return -1;
        }
        if ((lhs instanceof Command) && (rhs instanceof Category)) {
            return 1;
        }
        // Descending priority: lhs 5 and rhs 2 give 2 - 5 = -3, so lhs comes first.
        return rhs.priority - lhs.priority;
    }

    ItemComparator(PromoListAdapter adapter) {
        this.adapter = adapter;
    }
}
