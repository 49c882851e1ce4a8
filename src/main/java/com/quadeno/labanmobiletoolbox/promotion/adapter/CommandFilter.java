/*
 * Filters a FilterableCommandAdapter's full list by a text query. Filtering reads a copy of
 * allItems, and publishing replaces the shown items with the matches.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.widget.Filter;

import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.utils.DiacriticsRemover;

import java.util.ArrayList;

/**
 * Shows the commands of the full list whose name or description holds the query, ignoring case
 * and accents. An empty query shows them all.
 */
final class CommandFilter extends Filter {
    final FilterableCommandAdapter adapter;

    CommandFilter(FilterableCommandAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        // The query goes through the same normalize as each name and description, so both sides
        // compare in lowercase; for example, the query "Data" becomes "data" and matches a name
        // "DATA 3G".
        String query = normalize(constraint.toString());
        ArrayList<Command> filteredItems = new ArrayList<>();
        // performFiltering runs on the Filter's worker thread, so it walks a copy rather than the
        // live allItems list.
        for (Command command : new ArrayList<Command>(adapter.allItems)) {
            // A null name or description normalizes to the empty string, which contains only the
            // empty query.
            if (normalize(command.name).contains(query) || normalize(command.getDescription()).contains(query)) {
                filteredItems.add(command);
            }
        }
        FilterResults result = new FilterResults();
        result.count = filteredItems.size();
        result.values = filteredItems;
        return result;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        // addAll is not routed through add, so the full list is left as it is.
        adapter.clearShownItems();
        // publishResults runs on the UI thread; the values are the ArrayList built in
        // performFiltering.
        adapter.addAll((ArrayList<Command>) results.values);
    }

    private static String normalize(String text) {
        // Text is lowercased with the VIETNAMESE locale before removeDiacritics runs.
        return text == null ? "" : DiacriticsRemover.removeDiacritics(text.toLowerCase(DiacriticsRemover.VIETNAMESE));
    }
}
