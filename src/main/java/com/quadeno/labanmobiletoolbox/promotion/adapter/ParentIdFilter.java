/*
 * Filters a PromoListAdapter's sourceItems by parent id. The matches are published into the
 * adapter's visibleItems and allItems, sorted by the adapter's comparator, and then the list is
 * notified.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.widget.Filter;

import com.quadeno.labanmobiletoolbox.promotion.model.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Keeps the source items whose parentId equals the constraint parsed as an int.
 */
final class ParentIdFilter extends Filter {
    final PromoListAdapter adapter;

    ParentIdFilter(PromoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        FilterResults result = new FilterResults();
        ArrayList<Item> filteredItems = new ArrayList();
        try {
            // A constraint such as "-1" keeps the items whose parentId is -1; any text that isn't
            // an int ends in the catch.
            int parentId = Integer.parseInt(constraint.toString());
            Iterator it = adapter.sourceItems.iterator();
            while (it.hasNext()) {
                Item item = (Item) it.next();
                if (item.parentId == parentId) {
                    filteredItems.add(item);
                }
            }
        } catch (NumberFormatException e) {
            // A bad constraint only logs the trace; the result stays empty, so the list is
            // cleared.
            e.printStackTrace();
        }
        result.count = filteredItems.size();
        result.values = filteredItems;
        return result;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        // The results list itself becomes visibleItems, with no copy made.
        adapter.visibleItems = (ArrayList) results.values;
        // The copy is taken before sorting, so allItems keeps source order while visibleItems is
        // sorted.
        adapter.allItems = new ArrayList(adapter.visibleItems);
        Collections.sort(adapter.visibleItems, adapter.comparator);
        // Notify runs after the sort, so the list redraws in comparator order.
        adapter.notifyDataSetChanged();
    }
}
