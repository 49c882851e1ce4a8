/*
 * Holds the name, description and overflow views of a FilterableCommandAdapter row. A click on the
 * overflow view shows an Open / Delete popup for the command in that view's tag and hands the
 * choice to a FilterCommandMenuListener.
 */
package com.quadeno.labanmobiletoolbox.promotion.adapter;

import android.view.View;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.OnEntrySelectedListener;
import com.quadeno.labanmobiletoolbox.utils.ui.PopupMenuHelper;

import java.util.ArrayList;
import java.util.List;

final class FilterCommandViewHolder implements View.OnClickListener {
    TextView descriptionView;
    TextView nameView;
    View overflowView;
    final FilterableCommandAdapter adapter;

    FilterCommandViewHolder(FilterableCommandAdapter adapter, View itemView) {
        this.adapter = adapter;
        descriptionView = (TextView) itemView.findViewById(R.id.tvDescription);
        nameView = (TextView) itemView.findViewById(R.id.tvName);
        overflowView = itemView.findViewById(R.id.img_overflow);
        // The holder itself is the click listener, so one listener per row serves every command
        // the row shows over time.
        overflowView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // FilterableCommandAdapter.getView sets this tag on each bind, so it names the command
        // currently displayed.
        final Command command = (Command) v.getTag();
        List<MenuEntry> menu = new ArrayList<>();
        menu.add(new MenuEntry(R.id.action_open, adapter.getContext().getString(R.string.open)));
        menu.add(new MenuEntry(R.id.action_delete, adapter.getContext().getString(R.string.delete)));

        OnEntrySelectedListener onEntrySelectedListener = new FilterCommandMenuListener(this, command);

        PopupMenuHelper.show(adapter.getContext(), menu, onEntrySelectedListener, v);

    }
}
