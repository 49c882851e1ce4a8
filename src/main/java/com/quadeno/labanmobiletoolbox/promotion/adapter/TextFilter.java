/*
 * Filters the promotion list by text. performFiltering asks PromoListAdapter.filterByText for the
 * matching items and packs them with their count. publishResults replaces the adapter's visible
 * items with that list, sorts it with the adapter's comparator and refreshes the list.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.widget.Filter;

import com.quadeno.labanmobiletoolbox.promotion.model.Item;

import java.util.ArrayList;
import java.util.Collections;

final class TextFilter extends Filter {
    final PromoListAdapter adapter;

    TextFilter(PromoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        PromoListAdapter adapter = this.adapter;
        FilterResults result = new FilterResults();
        ArrayList<Item> filteredItems = PromoListAdapter.filterByText(adapter, constraint.toString());
        // The count is simply the size of the returned list.
        result.count = filteredItems.size();
        result.values = filteredItems;
        return result;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        // Unlike ParentIdFilter, this leaves allItems untouched, so text filtering only narrows what
        // is shown.
        this.adapter.visibleItems = (ArrayList) results.values;
        // Sorting happens after filtering, so the shown order follows the comparator whatever
        // order filterByText returns.
        Collections.sort(this.adapter.visibleItems, this.adapter.comparator);
        this.adapter.notifyDataSetChanged();
    }
}
