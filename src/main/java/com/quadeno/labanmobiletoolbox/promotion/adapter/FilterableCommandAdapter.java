/*
 * Holds commands in two lists: the adapter's own list of shown items, and allItems, a full copy
 * kept for filtering. add, remove and clear go through methods that change both lists together,
 * while clearShownItems empties only the shown list. getFilter returns a CommandFilter built over
 * this adapter. Rows use the single-SIM command layout, with the validity text set in dark grey
 * before the description.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;

import java.util.ArrayList;
import java.util.List;

public final class FilterableCommandAdapter extends ArrayAdapter<Command> {

    private Filter filter;
    /*package*/ CommandActionListener actionListener;
    /*package*/ List allItems;

    public FilterableCommandAdapter(Context context, List<Command> objects, CommandActionListener actionListener) {
        super(context, 0, objects);
        this.actionListener = actionListener;
        filter = new CommandFilter(this);
        // Copied, so that emptying the shown items leaves this list intact.
        allItems = new ArrayList<>(objects);
    }

    /**
     * Routed through addCommand so that the overridden add also records the command in allItems.
     */
    @Override
    public final void add(Command command) {
        addCommand(command);
    }

    @Override
    public final void remove(Command command) {
        removeCommand(command);
    }

    /**
     * Checks the full list, so a command hidden by the current filter still counts as present.
     */
    public final boolean contains(Command command) {
        return allItems.contains(command);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        FilterCommandViewHolder holder;

        final View result;
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_promo_command, parent, false);
            holder = new FilterCommandViewHolder(this, convertView);

            result=convertView;
            convertView.setTag(holder);

        } else {
            holder = (FilterCommandViewHolder) convertView.getTag();
            result = convertView;
        }

        Command item = getItem(position);

        holder.nameView.setText(item.name);

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        Context context = getContext();
        // A date of 1 or more at either end puts the validity text and a " - " separator before
        // the description.
        if (item.getToDate() >= 1 || item.getFromDate() >= 1) {
            String timeSpan = item.getValidityText(context) + " - ";

            SpannableString spannableString = new SpannableString(timeSpan);
            // Opaque dark grey (ARGB 0xFF333333), spanning the whole prefix, the separator
            // included.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF333333);
            spannableString.setSpan(colorSpan, 0, timeSpan.length(), 0);
            contentBuilder.append(spannableString);
            contentBuilder.append(new SpannableString(item.getDescription()));
        } else {
            contentBuilder.append(new SpannableString(item.getDescription()));
        }

        holder.descriptionView.setText(contentBuilder);
        // The tag tells FilterCommandViewHolder.onClick which command the popup acts on; it is
        // reset each bind because rows are recycled.
        holder.overflowView.setTag(item);

        return result;
    }

    public final void addCommand(Command command) {
        allItems.add(command);
        super.add(command);
    }

    public final void removeCommand(Command command) {
        allItems.remove(command);
        super.remove(command);
    }

    /**
     * Empties both lists; clearShownItems empties only the shown one.
     */
    @Override
    public final void clear () {
        allItems.clear();
        super.clear();
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    // Clears only the shown items; the full list is kept for filtering.
    void clearShownItems() {
        super.clear();
    }
}
